/*
 * Checks the whole number typed into a Klinicke dialog against the bounds of the chosen page's
 * concentrations. When the number fits, it is stored as p2Position or p3Position, the dialog is
 * closed and applySeekValue receives that stored position. The bounds come from ResultRange over
 * p2Concentrations or p3Concentrations. A number outside the bounds puts an error on the field and
 * keeps the dialog open. Empty text does nothing.
 */
package cz.solvivel.roche;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import cz.solvivel.roche.data.ResultRange;

class KlinickeIntervalClickListener implements View.OnClickListener {

    final KlinickeDialogShowListener owner;
    private final EditText input;
    private final PageType page;
    private final AlertDialog dialog;

    KlinickeIntervalClickListener(KlinickeDialogShowListener owner, EditText input, PageType page, AlertDialog dialog) {
        this.owner = owner;
        this.input = input;
        this.page = page;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        String numStr;
        int min, max;
        // Both bounds start at 0, so for a page other than Page2 or Page3 only 0 passes, and then
        // the dialog is dismissed without any value being stored.
        min = max = 0;
        numStr = input.getText().toString();
        try {
            if (!TextUtils.isEmpty(numStr)) {
                switch (page) {
                    case Page2:
                        min = ResultRange.getFirstMin(owner.activity.p2Concentrations);
                        max = ResultRange.getLastMax(owner.activity.p2Concentrations);

                        break;
                    case Page3:
                        min = ResultRange.getFirstMin(owner.activity.p3Concentrations);
                        max = ResultRange.getLastMax(owner.activity.p3Concentrations);
                        break;

                    default:
                        break;
                }
                // Text that is not a number, or that overflows an int (for example "5x" or
                // "99999999999"), throws here and lands in the catch. The dialog then stays open
                // with no error shown.
                int i = Integer.valueOf(numStr);
                // Both ends are inclusive: with bounds 10 and 20, both 10 and 20 are accepted and
                // 21 is not.
                if ((i >= min) && (i <= max)) {
                    // Clears any earlier out-of-range error on the field.
                    input.setError(null);
                    switch (page) {
                        case Page2:
                            owner.activity.p2Position = i;
                            break;
                        case Page3:
                            owner.activity.p3Position = i;
                            break;

                        default:
                            break;
                    }
                    // The dialog is closed before the seek value is applied.
                    dialog.dismiss();
                    switch (page) {
                        case Page2:
                            owner.activity.applySeekValue(PageType.Page2, owner.activity.p2Position);
                            break;
                        case Page3:
                            owner.activity.applySeekValue(PageType.Page3, owner.activity.p3Position);
                            break;

                        default:
                            break;
                    }
                } else {
                    input.setError("Hodnota mimo interval.");
                }
            }
        } catch (Exception ex) {
            // invalid input is ignored
        }
    }
}
