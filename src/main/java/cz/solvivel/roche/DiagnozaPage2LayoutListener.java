/*
 * One-shot layout callback. On the first global layout of the second page's layout, it unregisters
 * itself and then posts the runnable that moves that page's arrow to zero.
 */
package cz.solvivel.roche;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

class DiagnozaPage2LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final DiagnozaIcActivity activity;
    private final RelativeLayout layout;

    DiagnozaPage2LayoutListener(DiagnozaIcActivity activity, RelativeLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void onGlobalLayout() {
        // The replacement removal method exists only from API 16, so older platforms need the
        // older name.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
            layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        layout.post(new DiagnozaPage2ShowRunnable(this));
    }
}
