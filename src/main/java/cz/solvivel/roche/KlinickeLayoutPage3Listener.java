/*
 * One-shot layout hook for the Klinicke Page3 layout. On the first global layout it unregisters
 * itself, then posts a KlinickeLayoutPage3Runnable that calls moveArrow for Page3.
 */
package cz.solvivel.roche;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

class KlinickeLayoutPage3Listener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final RelativeLayout layout;
    final KlinickeHodnoceniActivity activity;

    KlinickeLayoutPage3Listener(KlinickeHodnoceniActivity activity, RelativeLayout l) {
        this.layout = l;
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // From Jelly Bean (API 16) on, the method is removeOnGlobalLayoutListener; older versions
        // only have the earlier name.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
            layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }

        // Posting runs the arrow move after the current layout pass.
        layout.post(new KlinickeLayoutPage3Runnable(this));
    }
}
