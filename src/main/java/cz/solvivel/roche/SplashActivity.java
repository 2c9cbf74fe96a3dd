package cz.solvivel.roche;

import android.os.Bundle;
import android.os.Handler;

import cz.tordaren.uitoolkit.BaseActivity;

public class SplashActivity extends BaseActivity {

	public static boolean splashStarted;

	public static boolean confirmPending;

	// back press is swallowed while the splash is shown
	@Override
	public void onBackPressed() {
		backPressed = true;
	}

	boolean backPressed;

	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_splash);

		backPressed = false;

		handler = new Handler();

		splashStarted = true;
		// Read and cleared by MainActivity.onResume to show the confirmation once.
		confirmPending = true;

		// The runnable runs with this activity after 2000 ms.
		handler.postDelayed(new SplashFinishRunnable(this), 2000);

	}

	// A splash recreated, e.g. on rotation, posts its own runnable; this one must not run too.
	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
