/*
 * Forwards every touch on the second page's view to the activity's second gesture detector and
 * returns whether that detector consumed it.
 */
package cz.solvivel.roche;

import android.view.MotionEvent;
import android.view.View;

class DiagnozaSecondTouchListener implements View.OnTouchListener {

    final DiagnozaIcActivity activity;

    DiagnozaSecondTouchListener(DiagnozaIcActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return activity.gestureDetectorP2.onTouchEvent(motionEvent);
    }
}
