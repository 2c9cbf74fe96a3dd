/*
 * Gesture callbacks for the Klinicke screen that act on nothing. Every boolean callback returns
 * false and every void one is empty, so a GestureDetector using it reports no gesture as handled.
 */
package cz.solvivel.roche;

import android.view.GestureDetector;
import android.view.MotionEvent;

class KlinickeGestureListener implements GestureDetector.OnGestureListener {

    final KlinickeHodnoceniActivity activity;

    KlinickeGestureListener(KlinickeHodnoceniActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onDown(MotionEvent e) {

        // Returning false makes the detector's onTouchEvent report the down event as unhandled.
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // A fling is detected but has no effect.
        return false;
    }

}
