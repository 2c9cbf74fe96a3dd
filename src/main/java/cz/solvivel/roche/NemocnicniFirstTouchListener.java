/*
 * Forwards every touch on the first page's view to the activity's first gesture detector and
 * returns whether that detector consumed it.
 */
package cz.solvivel.roche;

import android.view.MotionEvent;
import android.view.View;

class NemocnicniFirstTouchListener implements View.OnTouchListener {

    final NemocnicniSledovaniActivity activity;

    NemocnicniFirstTouchListener(NemocnicniSledovaniActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return activity.gestureP1.onTouchEvent(motionEvent);
    }
}
