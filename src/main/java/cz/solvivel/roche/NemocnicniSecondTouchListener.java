/*
 * Forwards every touch on the second page's view to the activity's second gesture detector and
 * returns whether that detector consumed it.
 */
package cz.solvivel.roche;

import android.view.MotionEvent;
import android.view.View;

class NemocnicniSecondTouchListener implements View.OnTouchListener {

    final NemocnicniSledovaniActivity activity;

    NemocnicniSecondTouchListener(NemocnicniSledovaniActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return activity.gestureP2.onTouchEvent(motionEvent);
    }
}
