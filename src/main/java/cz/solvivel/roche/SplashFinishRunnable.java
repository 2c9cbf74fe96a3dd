/*
 * Closes the splash screen when run and, only if its backPressed flag is unset, starts
 * MainActivity with a slide transition. Calling finish first removes the splash either way.
 */
package cz.solvivel.roche;

import android.content.Intent;

class SplashFinishRunnable implements Runnable {
    final SplashActivity activity;

    SplashFinishRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();

        if (!activity.backPressed) {
            Intent mainIntent = new Intent(activity, MainActivity.class);
            activity.startActivity(mainIntent);
            activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
    }
}
