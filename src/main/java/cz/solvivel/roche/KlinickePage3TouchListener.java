/*
 * Feeds every touch on its view into the activity's gestureDetectorP3. The field is read anew on
 * each event, so the detector must exist before the first touch.
 */
package cz.solvivel.roche;

import android.view.MotionEvent;
import android.view.View;

class KlinickePage3TouchListener implements View.OnTouchListener {

    final KlinickeHodnoceniActivity activity;

    KlinickePage3TouchListener(KlinickeHodnoceniActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Forwards touches to the P3 detector. Its result decides whether the view's own handling
        // is skipped.
        return activity.gestureDetectorP3.onTouchEvent(event);

    }
}
