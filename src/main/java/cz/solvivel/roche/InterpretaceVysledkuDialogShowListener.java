/*
 * Once the dialog is shown, replaces its positive button's click handler with an
 * InterpretaceIntervalClickListener. That listener receives the text field, the result holder and
 * the dialog, and so it decides what the button does.
 */
package cz.solvivel.roche;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

class InterpretaceVysledkuDialogShowListener implements DialogInterface.OnShowListener {

	final InterpretaceVysledkuActivity activity;
	private final AlertDialog dialog;
	private final EditText textField;
	private final PageType resultHolder;

	InterpretaceVysledkuDialogShowListener(
			InterpretaceVysledkuActivity activity,
			AlertDialog dialog,
			EditText textField,
			PageType resultHolder) {
		this.activity = activity;
		this.dialog = dialog;
		this.textField = textField;
		this.resultHolder = resultHolder;
	}

	// the positive button gets its own listener so the dialog is not closed automatically
	@Override
	public void onShow(DialogInterface dialogInterface) {

		// An AlertDialog has its buttons only after it is shown, which is why this lookup runs
		// from onShow.
		Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

		button.setOnClickListener(new InterpretaceIntervalClickListener(this, textField, resultHolder, dialog));

	}
}
