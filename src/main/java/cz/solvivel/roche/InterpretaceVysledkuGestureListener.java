/*
 * Answers every gesture callback with false or nothing, so a GestureDetector fed through this
 * listener treats no touch as consumed and reacts to no gesture.
 */
package cz.solvivel.roche;

import android.view.GestureDetector;
import android.view.MotionEvent;

class InterpretaceVysledkuGestureListener implements GestureDetector.OnGestureListener {

    final InterpretaceVysledkuActivity activity;

    InterpretaceVysledkuGestureListener(InterpretaceVysledkuActivity activity) {
        this.activity = activity;
    }

    /**
     * A false result here makes the detector's onTouchEvent also return false for the down event.
     */
    @Override
    public boolean onDown(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent arg0) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent arg0) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent arg0) {
        return false;
    }

}
