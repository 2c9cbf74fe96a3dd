/*
 * Dialog button handler that cancels the dialog it is attached to, whichever button was pressed.
 */
package cz.solvivel.roche;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	
	final DiagnozaIcActivity mActivity;
	
	CancelDialogListener(DiagnozaIcActivity activity) {
		mActivity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
