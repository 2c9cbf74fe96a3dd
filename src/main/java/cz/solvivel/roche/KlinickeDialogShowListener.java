/*
 * Once the dialog is on screen, gives its positive button a KlinickeIntervalClickListener built
 * from the stored dialog, input field and page, so that listener decides what the button does.
 */
package cz.solvivel.roche;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

class KlinickeDialogShowListener implements DialogInterface.OnShowListener {

    final KlinickeHodnoceniActivity activity;
    private final AlertDialog dialog;
    private final EditText input;
    private final PageType page;

    KlinickeDialogShowListener(KlinickeHodnoceniActivity activity, AlertDialog dialog, EditText input, PageType page) {
        this.activity = activity;
        this.dialog = dialog;
        this.input = input;
        this.page = page;

    }


    @Override
    public void onShow(DialogInterface dialogInterface) {

        // The button exists only after the dialog has been shown, which is why this runs in
        // onShow; setting a listener on it replaces the default handler that would close the
        // dialog on every press.
        Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        b.setOnClickListener(new KlinickeIntervalClickListener(this, input, page, dialog));

    }
}
