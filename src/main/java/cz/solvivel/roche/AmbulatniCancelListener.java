/*
 * Dialog button handler that cancels the dialog whose button was pressed, whatever button index
 * arrives.
 */
package cz.solvivel.roche;

import android.content.DialogInterface;

class AmbulatniCancelListener implements DialogInterface.OnClickListener {

    final AmbulatniSledovaniActivity activity;

    AmbulatniCancelListener(AmbulatniSledovaniActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        dialog.cancel();
    }
}
