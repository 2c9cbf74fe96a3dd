/*
 * Feeds every touch on the view it is set on into the activity's gestureDetectorPage3. The field
 * is read on each event, so the activity must create the detector before the first touch arrives.
 */
package cz.solvivel.roche;

import android.view.MotionEvent;
import android.view.View;

class InterpretacePage3TouchListener implements View.OnTouchListener {

    final InterpretaceVysledkuActivity activity;

    InterpretacePage3TouchListener(InterpretaceVysledkuActivity interpretaceVysledkuActivity) {
        this.activity = interpretaceVysledkuActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Forwards touches to the Page3 detector. Its result decides whether the view's own touch
        // handling is skipped.
        return activity.gestureDetectorPage3.onTouchEvent(event);

    }
}
