package cz.solvivel.roche;

import android.view.MotionEvent;
import android.view.View;

class AmbulatniPage1TouchListener implements View.OnTouchListener {

    final AmbulatniSledovaniActivity activity;

    AmbulatniPage1TouchListener(AmbulatniSledovaniActivity activity) {
        this.activity = activity;
    }

    /**
     * Returning false lets the view's own onTouchEvent run after the gesture detector.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return activity.p1GestureDetector.onTouchEvent(motionEvent);
    }
}
