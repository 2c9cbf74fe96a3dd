package cz.solvivel.roche;

import android.view.MotionEvent;
import android.view.View;

class NemocnicniPage1TouchListener implements View.OnTouchListener {

    final NemocnicniSledovaniActivity activity;

    NemocnicniPage1TouchListener(NemocnicniSledovaniActivity activity) {
        this.activity = activity;
    }

    /**
     * Returning false lets the view's own onTouchEvent run after the gesture detector.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return activity.gestureP1.onTouchEvent(motionEvent);
    }
}
