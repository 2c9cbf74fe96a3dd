/*
 * Positive-button handler for a page's value dialog. It parses the typed integer and accepts it
 * only inside that page's range, from the first item's minimum to the last item's maximum. On
 * success it stores the value on the activity, dismisses the dialog, calls setCloneVisible with
 * false for the page and selects the matching segment. An out-of-range number leaves the dialog
 * open with an error on the field. Empty text or any exception returns silently, also leaving the
 * dialog open.
 */
package cz.solvivel.roche;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cz.solvivel.roche.data.ResultRange;

class NemocnicniValueClickListener implements View.OnClickListener {

    final NemocnicniDialogShowListener owner;
    private final EditText input;
    private final PageType page;
    private final AlertDialog dialog;

    NemocnicniValueClickListener(NemocnicniDialogShowListener owner, EditText input,
                                 PageType page, AlertDialog dialog) {
        this.owner = owner;
        this.input = input;
        this.page = page;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        String inputValue = input.getText().toString();
        // Page3 matches no case below, so its bounds stay 0 and 0.
        int minRange = 0;
        int maxRange = 0;
        try {
            if (!TextUtils.isEmpty(inputValue)) {
                switch (page) {
                    case Page1:
                        minRange = ResultRange.getFirstMin(owner.activity.page1Items);
                        maxRange = ResultRange.getLastMax(owner.activity.page1Items);
                        break;
                    case Page2:
                        minRange = ResultRange.getFirstMin(owner.activity.page2Items);
                        maxRange = ResultRange.getLastMax(owner.activity.page2Items);
                        break;
                }
                // Text such as "7x", or a number beyond the int range, throws here and lands in
                // the silent catch.
                int value = Integer.valueOf(inputValue);
                // Inclusive bounds: with items spanning 30 to 180, both 30 and 180 are accepted
                // and 181 is rejected.
                if (value >= minRange && value <= maxRange) {
                    input.setError(null);
                    switch (page) {
                        case Page1:
                            owner.activity.page1Value = value;
                            break;
                        case Page2:
                            owner.activity.page2Value = value;
                            break;
                    }
                    dialog.dismiss();
                    // This call takes the page directly, so unlike the switches around it, it runs
                    // for Page3 as well.
                    owner.activity.setCloneVisible(page, false);

                    // selectSegment reads the value stored a few lines above, after the dialog has
                    // closed.
                    switch (page) {
                        case Page1:
                            owner.activity.selectSegment(PageType.Page1, owner.activity.page1Value);
                            break;
                        case Page2:
                            owner.activity.selectSegment(PageType.Page2, owner.activity.page2Value);
                            break;
                    }
                } else {
                    input.setError("Hodnota mimo interval.");
                }
            }
        } catch (Exception e) {
            return;
        }
    }
}
