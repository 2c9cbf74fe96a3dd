/*
 * Forwards each received broadcast's extras, null when the intent carries none, to
 * onExtrasReceived on the BaseActivity it was built for.
 */
package cz.tordaren.uitoolkit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

class ExtrasReceiver extends BroadcastReceiver {

    final BaseActivity activity;

    ExtrasReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();

        activity.onExtrasReceived(extras);
    }
}
