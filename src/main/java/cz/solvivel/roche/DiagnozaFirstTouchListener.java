/*
 * Forwards every touch on the first page's view to the activity's first gesture detector and
 * returns whether that detector consumed it.
 */
package cz.solvivel.roche;

import android.view.MotionEvent;
import android.view.View;

class DiagnozaFirstTouchListener implements View.OnTouchListener {

    final DiagnozaIcActivity activity;

    DiagnozaFirstTouchListener(DiagnozaIcActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return activity.gestureDetectorP1.onTouchEvent(motionEvent);
    }
}
