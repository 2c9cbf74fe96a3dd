/*
 * Hooks the value dialog's positive button once the dialog is shown. It replaces the default click
 * handling, which would close the dialog, with DiagnozaValueClickListener, so that invalid input
 * can keep the dialog open.
 */
package cz.solvivel.roche;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

class DiagnozaDialogShowListener implements DialogInterface.OnShowListener {
    final DiagnozaIcActivity activity;
    private final AlertDialog dialog;
    private final EditText input;
    private final PageType page;

    DiagnozaDialogShowListener(DiagnozaIcActivity activity, AlertDialog dialog, EditText input, PageType page) {
        this.activity = activity;
        this.dialog = dialog;
        this.input = input;
        this.page = page;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // The dialog's buttons exist only after it has been shown, which is why the button is
        // looked up here in onShow.
        Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        b.setOnClickListener(new DiagnozaValueClickListener(this, input, page, dialog));
    }
}
