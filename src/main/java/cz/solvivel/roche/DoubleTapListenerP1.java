/*
 * Turns a double tap on page 1 of DiagnozaIcActivity into a call to showIntervalDialog with
 * PageType.Page1; single taps and the events inside the double tap stay unhandled.
 */
package cz.solvivel.roche;

import android.view.GestureDetector;
import android.view.MotionEvent;

class DoubleTapListenerP1 implements GestureDetector.OnDoubleTapListener {

    final DiagnozaIcActivity activity;

    DoubleTapListenerP1(DiagnozaIcActivity activity) {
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
        activity.showIntervalDialog(PageType.Page1);
        // True makes the detector's onTouchEvent report the second tap's down event as consumed.
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }
}
