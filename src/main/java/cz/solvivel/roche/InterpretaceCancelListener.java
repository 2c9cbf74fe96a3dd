/*
 * Dialog button handler that cancels whichever dialog sends the click, whatever button was
 * pressed.
 */
package cz.solvivel.roche;

import android.content.DialogInterface;

class InterpretaceCancelListener implements DialogInterface.OnClickListener {

    final InterpretaceVysledkuActivity activity;

    InterpretaceCancelListener(InterpretaceVysledkuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Unlike dismiss, cancel also fires the dialog's cancel listener if one is set.
        dialog.cancel();

    }
}
