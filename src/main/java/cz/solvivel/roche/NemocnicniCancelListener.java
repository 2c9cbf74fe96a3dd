/*
 * Dialog button handler that cancels the dialog whose button was pressed, whatever button index
 * arrives.
 */
package cz.solvivel.roche;

import android.content.DialogInterface;

class NemocnicniCancelListener implements DialogInterface.OnClickListener {

    final NemocnicniSledovaniActivity activity;

    NemocnicniCancelListener(NemocnicniSledovaniActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        dialog.cancel();
    }
}
