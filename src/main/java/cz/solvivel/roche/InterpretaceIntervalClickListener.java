/*
 * Checks the whole number typed into an Interpretace dialog against the bounds of the chosen
 * page's intervals. When the number fits, it is stored on the activity, the dialog is closed and
 * setPageValue applies it. The bounds come from ResultRange over intervalsPage2 or intervalsPage3,
 * and the value passed on is the one just stored in valuePage2 or valuePage3. A number outside the
 * bounds puts an error on the field and keeps the dialog open. Empty text does nothing.
 */
package cz.solvivel.roche;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import cz.solvivel.roche.data.ResultRange;

class InterpretaceIntervalClickListener implements View.OnClickListener {

    final InterpretaceVysledkuDialogShowListener owner;
    private final EditText input;
    private final PageType page;
    private final AlertDialog dialog;

    InterpretaceIntervalClickListener(InterpretaceVysledkuDialogShowListener owner, EditText input, PageType page, AlertDialog dialog) {
        this.owner = owner;
        this.input = input;
        this.page = page;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        String numStr;
        int min, max;
        // Both bounds start at 0, so for a page other than Page2 or Page3 only 0 passes the check,
        // and then the dialog is dismissed without any value being stored.
        min = max = 0;
        numStr = input.getText().toString();
        try {
            if (!TextUtils.isEmpty(numStr)) {
                switch (page) {
                    case Page2:
                        min = ResultRange.getFirstMin(owner.activity.intervalsPage2);
                        max = ResultRange.getLastMax(owner.activity.intervalsPage2);
                        break;
                    case Page3:
                        min = ResultRange.getFirstMin(owner.activity.intervalsPage3);
                        max = ResultRange.getLastMax(owner.activity.intervalsPage3);
                        break;
                    default:
                        break;
                }
                // Text that is not a number, or that overflows an int (for example "12a" or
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
                            owner.activity.valuePage2 = i;

                            break;
                        case Page3:
                            owner.activity.valuePage3 = i;
                            break;
                        default:
                            break;
                    }
                    // The dialog is closed before the page is updated with the stored value.
                    dialog.dismiss();
                    switch (page) {
                        case Page2:
                            owner.activity.setPageValue(PageType.Page2, owner.activity.valuePage2);
                            break;
                        case Page3:
                            owner.activity.setPageValue(PageType.Page3, owner.activity.valuePage3);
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
