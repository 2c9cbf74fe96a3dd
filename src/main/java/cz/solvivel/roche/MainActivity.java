/*
 * Home screen with two tab pages of buttons that open the app's sections, plus an info button that
 * opens InfoActivity with the bundled info HTML. SplashActivity sets confirmPending, so the first
 * onResume after a splash opens ConfirmActivity for a result, and the app finishes unless the user
 * confirmed. onStart and onStop report the screen to analytics through EasyTracker.
 */
package cz.solvivel.roche;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.analytics.tracking.android.EasyTracker;

import cz.solvivel.roche.data.DataFile;
import cz.solvivel.roche.data.DataLoader;
import cz.solvivel.roche.data.ResultRange;
import cz.tordaren.uitoolkit.BaseActivity;

import java.util.List;

import org.json.JSONArray;

public class MainActivity extends BaseActivity implements View.OnClickListener {

	public void openInfo() {

		String content = DataLoader.readHtml(this, "info");

		Bundle bundle = new Bundle();
		bundle.putString("page_content", content);
		startActivityWithExtras(InfoActivity.class, bundle);

	}

	public void openConfirm() {
		// Request code 5000 is the one onActivityResult checks.
		startActivityForResult(new Intent(this, ConfirmActivity.class), 5000);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == 5000) {
			// the app closes unless the user confirmed
			if (data != null && data.hasExtra("confirm") && data.getBooleanExtra("confirm", false)) {
				return;
			}
			finish();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

			case R.id.btn_diagnoza_ic:
				startActivityTo(DiagnozaIcActivity.class);
				break;
			case R.id.btn_klinicke_hodnoceni:
				startActivityTo(KlinickeHodnoceniActivity.class);
				break;
			case R.id.btn_ambulatni_sledovani:
				startActivityTo(AmbulatniSledovaniActivity.class);
				break;
			case R.id.btn_nemocnicni_sledovani:
				startActivityTo(NemocnicniSledovaniActivity.class);
				break;
			case R.id.btn_interpretace_vysledku:
				startActivityTo(InterpretaceVysledkuActivity.class);
				break;

			case R.id.btn_info:
				openInfo();
				break;

			// A tab switch swaps the visible page, its corner decoration and the button
			// backgrounds; the active tab gets the white background.
			case R.id.btn_page1: {
				setViewVisible(R.id.page1, true);
				setViewVisible(R.id.page2, false);

				setViewVisible(R.id.levy_roh, true);
				setViewVisible(R.id.pravy_roh, false);

				setButtonBackgroundRes(R.id.btn_page1, R.drawable.bg_tab_button_white);
				setButtonBackgroundRes(R.id.btn_page2, R.drawable.bg_tab_button_green);

				// Fonts are applied to the whole view tree again after each tab switch, as in
				// onCreate.
				applyFontsToRoot();
				break;
			}
			case R.id.btn_page2: {
				setViewVisible(R.id.page1, false);
				setViewVisible(R.id.page2, true);

				setViewVisible(R.id.levy_roh, false);
				setViewVisible(R.id.pravy_roh, true);

				setButtonBackgroundRes(R.id.btn_page1, R.drawable.bg_tab_button_green);
				setButtonBackgroundRes(R.id.btn_page2, R.drawable.bg_tab_button_white);

				applyFontsToRoot();
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		bindClick(R.id.btn_info, this);

		bindClick(R.id.btn_page1, this);
		bindClick(R.id.btn_page2, this);

		bindClick(R.id.btn_diagnoza_ic, this);
		bindClick(R.id.btn_nemocnicni_sledovani, this);
		bindClick(R.id.btn_ambulatni_sledovani, this);
		bindClick(R.id.btn_klinicke_hodnoceni, this);
		bindClick(R.id.btn_interpretace_vysledku, this);

		// preloads the data files; any failure is ignored
		try {

			// The loaded data and looked-up values are discarded, and the first exception skips
			// the rest of the block.
			DataLoader.loadGroups(this, DataFile.klinicke_hodnoceni_tabulka);

			List<ResultRange> rules = DataLoader.loadRanges(this, DataFile.akutni_stavy_50);
			ResultRange.getLastMax(rules);
			ResultRange.getFirstMin(rules);

			ResultRange.findRangeForInt(rules, 320);

			JSONArray array = DataLoader.loadJsonArray(this, DataFile.akutni_stavy_50);

			int len = array.length();

			for (int i = 0; i < len; i++) {
				array.getJSONObject(i);
			}
		} catch (Exception ex) {

		}

		// The screen starts on the first tab, in the same state that btn_page1 sets.
		setViewVisible(R.id.page1, true);
		setViewVisible(R.id.page2, false);

		setViewVisible(R.id.levy_roh, true);
		setViewVisible(R.id.pravy_roh, false);

		setButtonBackgroundRes(R.id.btn_page1, R.drawable.bg_tab_button_white);
		setButtonBackgroundRes(R.id.btn_page2, R.drawable.bg_tab_button_green);

		applyFontsToRoot();
	}

	@Override
	protected void onResume() {

		super.onResume();

		if (SplashActivity.confirmPending) {
			// The flag is cleared before opening, so the confirm screen appears once per splash
			// and not on every later resume.
			SplashActivity.confirmPending = false;
			openConfirm();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Paired with activityStop in onStop.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();

		EasyTracker.getInstance(this).activityStop(this);
	}

}
