/*
 * Turns a double tap on page 3 of InterpretaceVysledkuActivity into a call to the activity's
 * showValueDialog with PageType.Page3; single taps and the events inside the double tap stay
 * unhandled.
 */
package cz.solvivel.roche;

import android.view.GestureDetector;
import android.view.MotionEvent;

class Page3DoubleTapListener implements GestureDetector.OnDoubleTapListener {

    final InterpretaceVysledkuActivity activity;

    Page3DoubleTapListener(InterpretaceVysledkuActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    /**
     * A double tap on the value opens the dialog for typing it in.
     */
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        activity.showValueDialog(PageType.Page3);
        // True makes the detector's onTouchEvent report the second tap's down event as consumed.
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }
}
