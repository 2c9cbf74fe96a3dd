/*
 * Static helpers shared by the screen tests. They build activities, run the main looper briefly
 * after each action, read texts and backgrounds, synthesize touches, and work the value dialog.
 * Each action ends with idle(), so posted work such as dialog dismissal or list layout runs before
 * the caller asserts. Touches are placed in window coordinates, so the target view must be laid
 * out on the shown page. Slider helpers take a height from 0 at the bottom to 1 at the top and
 * turn it into a fraction measured from the top of the view.
 */
package cz.solvivel.roche;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Drives screens the way a user does: touches go through the activity's window.
 */
final class Ui {

    static <T extends Activity> T open(Class<T> cls) {
        // setup() takes the activity through create, start, resume and becoming visible, so its
        // views are laid out before idle() runs posted work.
        T activity = Robolectric.buildActivity(cls).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        // Moves the main looper clock forward 50 ms and runs what falls due in that time. Longer
        // delays stay queued, such as the splash's two seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void click(Activity activity, int id) {
        // performClick calls the click listener directly, without a touch.
        activity.findViewById(id).performClick();
        idle();
    }

    static Intent nextStarted() {
        // Pops the oldest recorded activity start, or null when there is none.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The page_content that the last started activity (the info page) was given. */
    static String startedContent() {
        return nextStarted().getStringExtra("page_content");
    }

    static void touch(Activity activity, View view, int action, long downTime, long time, float fractionY) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // Aims at the view's horizontal centre and at fractionY of its height from the top. For a
        // view at window y 100 with height 400, 0.25 gives y = 200.
        float x = location[0] + view.getWidth() / 2f;
        float y = location[1] + view.getHeight() * fractionY;
        MotionEvent event = MotionEvent.obtain(downTime, time, action, x, y, 0);
        activity.dispatchTouchEvent(event);
        // The event is recycled after dispatch, so nothing may keep a reference to it.
        event.recycle();
    }

    static void doubleTap(Activity activity, int id) {
        View view = activity.findViewById(id);
        long t = SystemClock.uptimeMillis();
        // Two presses 50 ms long, starting 150 ms apart, both at the view's centre. Each pair
        // shares its downTime as one gesture.
        touch(activity, view, MotionEvent.ACTION_DOWN, t, t, 0.5f);
        touch(activity, view, MotionEvent.ACTION_UP, t, t + 50, 0.5f);
        touch(activity, view, MotionEvent.ACTION_DOWN, t + 150, t + 150, 0.5f);
        touch(activity, view, MotionEvent.ACTION_UP, t + 150, t + 200, 0.5f);
        idle();
    }

    /** Drags a vertical slider from near the given height to it: 0 is its bottom, 1 its top. */
    static void drag(Activity activity, int id, float height) {
        View view = activity.findViewById(id);
        long t = SystemClock.uptimeMillis();
        // The press starts 5 % of the height below the target (1.05 − height) and then moves to
        // it, so the slider sees a real move. For height 0 the press begins just below the view.
        touch(activity, view, MotionEvent.ACTION_DOWN, t, t, 1.05f - height);
        touch(activity, view, MotionEvent.ACTION_MOVE, t, t + 30, 1f - height);
        touch(activity, view, MotionEvent.ACTION_UP, t, t + 50, 1f - height);
        idle();
    }

    /** One tap on a vertical slider at the given height: down and up at one point. */
    static void tap(Activity activity, int id, float height) {
        View view = activity.findViewById(id);
        long t = SystemClock.uptimeMillis();
        // Down and up at one point. For height 0.75 that point is a quarter of the view's height
        // from its top.
        touch(activity, view, MotionEvent.ACTION_DOWN, t, t, 1f - height);
        touch(activity, view, MotionEvent.ACTION_UP, t, t + 50, 1f - height);
        idle();
    }

    /** Taps the row at the given position of a risk table (list1), scrolling it into view. */
    static void tapRow(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.list1);
        // setSelection scrolls the row into view, and idle() lets the list lay it out. ListView
        // holds views only for visible rows, so the child index is the position minus the first
        // visible position.
        list.setSelection(position);
        idle();
        // The click goes to the row's ram view, not to the row itself.
        list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.ram).performClick();
        idle();
    }

    static int background(Activity activity, int id) {
        // Only works when the background is a ColorDrawable, otherwise the cast fails.
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    /** Opens a page's value dialog by double tapping the value text and enters the value. */
    static void enterValue(Activity activity, int valueText, String value) {
        doubleTap(activity, valueText);
        enter(value);
    }

    static AlertDialog dialog() {
        // Robolectric keeps the most recently shown alert dialog, so this is the one the last
        // double tap opened.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Types into the open value dialog and presses OK; returns the dialog's input field. */
    static EditText enter(String value) {
        AlertDialog dialog = dialog();
        EditText edit = dialog.findViewById(R.id.edit);
        edit.setText(value);
        // The input field is returned so callers can read its error after a rejected value, when
        // the dialog stays open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return edit;
    }
}
