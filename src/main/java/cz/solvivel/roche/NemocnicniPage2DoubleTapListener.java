/*
 * Turns a double tap on page 2 of NemocnicniSledovaniActivity into a call to the activity's
 * showInputDialog with PageType.Page2; single taps and the events inside the double tap stay
 * unhandled.
 */
package cz.solvivel.roche;

import android.view.GestureDetector;
import android.view.MotionEvent;

class NemocnicniPage2DoubleTapListener implements GestureDetector.OnDoubleTapListener {

    final NemocnicniSledovaniActivity activity;

    NemocnicniPage2DoubleTapListener(NemocnicniSledovaniActivity activity) {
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
        activity.showInputDialog(PageType.Page2);
        // True makes the detector's onTouchEvent report the second tap's down event as consumed.
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }
}
