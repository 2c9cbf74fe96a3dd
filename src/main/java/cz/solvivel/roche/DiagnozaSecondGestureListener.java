/*
 * Gesture callbacks for a second detector that likewise act on nothing. Every boolean callback
 * returns false, so no down, tap, scroll or fling counts as handled. Show-press and long-press do
 * nothing. The activity field is stored but no callback reads it.
 */
package cz.solvivel.roche;

import android.view.GestureDetector;
import android.view.MotionEvent;

class DiagnozaSecondGestureListener implements GestureDetector.OnGestureListener {

    final DiagnozaIcActivity activity;

    DiagnozaSecondGestureListener(DiagnozaIcActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
