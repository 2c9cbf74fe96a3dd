/*
 * Tests toolkit pieces used across the screens. applyFontsToChildren picks a typeface for each
 * text view from its style bits, or RobotoThin for views tagged "roboto", and recurses into nested
 * layouts. VerticalSeekBar maps touch height to progress with its top at the maximum.
 * DatabaseManager hands out one shared database from its helper, and the helper can be swapped
 * with initializeInstance.
 */
package cz.solvivel.roche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.solvivel.roche.db.ConfigDbHelper;
import cz.tordaren.uitoolkit.BaseActivity;
import cz.tordaren.uitoolkit.FontStyle;
import cz.tordaren.uitoolkit.database.DatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ToolkitTest {

    @Test
    public void fontsArePickedByStyleBitsAndTheRobotoTag() {
        // The activity serves as the context for the views and as the object whose
        // applyFontsToChildren is tested.
        ConfirmActivity activity = Ui.open(ConfirmActivity.class);
        LinearLayout root = new LinearLayout(activity);
        Typeface[] styles = {Typeface.DEFAULT, Typeface.defaultFromStyle(Typeface.ITALIC),
                Typeface.DEFAULT_BOLD, Typeface.defaultFromStyle(Typeface.BOLD_ITALIC)};
        // One TextView per style, in the same order as the fonts array below, so child i is
        // checked against fonts[i].
        for (Typeface style : styles) {
            TextView view = new TextView(activity);
            view.setTypeface(style);
            root.addView(view);
        }
        // The tagged button sits one layout deeper, so it only gets a font if applyFontsToChildren
        // recurses. The tag must win over the button's default regular style.
        Button roboto = new Button(activity);
        roboto.setTag("roboto");
        LinearLayout nested = new LinearLayout(activity);
        nested.addView(roboto);
        root.addView(nested);

        activity.applyFontsToChildren(root);

        FontStyle[] fonts = {FontStyle.Regular, FontStyle.Italic, FontStyle.Bold, FontStyle.BoldItalic};
        // assertSame checks identity, so getFont must return the same Typeface object for a style
        // on every call.
        for (int i = 0; i < fonts.length; i++)
            assertSame(fonts[i].name(), BaseActivity.getFont(fonts[i], activity.getAssets()), ((TextView) root.getChildAt(i)).getTypeface());
        assertSame(BaseActivity.getFont(FontStyle.RobotoThin, activity.getAssets()), roboto.getTypeface());
        assertNotSame(BaseActivity.getFont(FontStyle.Regular, activity.getAssets()), roboto.getTypeface());
    }

    /**
     * Feeds an event at x = 10 straight to onTouchEvent, bypassing the window, and returns whether
     * the bar consumed it.
     */
    private static boolean touch(VerticalSeekBar bar, int action, float y) {
        return bar.onTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
    }

    @Test
    public void verticalSeekBarMapsTouchHeightToProgressWithTheTopAtMax() {
        VerticalSeekBar bar = new VerticalSeekBar(RuntimeEnvironment.getApplication());
        bar.setMax(100);
        // A 40 × 400 bar laid out at the origin, so y runs from 0 at the top to 400 at the bottom.
        bar.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 40, 400);

        // y = 100 is a quarter down, giving 100 − 100 × 100 / 400 = 75. y = 0 gives the maximum,
        // and y = 500, below the bar, is clamped to 0.
        assertTrue(touch(bar, MotionEvent.ACTION_DOWN, 100));
        assertEquals(75, bar.getProgress());
        touch(bar, MotionEvent.ACTION_MOVE, 0);
        assertEquals(100, bar.getProgress());
        touch(bar, MotionEvent.ACTION_UP, 500);
        assertEquals(0, bar.getProgress());

        // A disabled bar consumes no touch and keeps its progress.
        bar.setEnabled(false);
        assertFalse(touch(bar, MotionEvent.ACTION_DOWN, 200));
        assertEquals(0, bar.getProgress());
    }

    @Test
    public void databaseManagerHandsOutTheOneHelpersDatabase() {
        DatabaseManager manager = DatabaseManager.getInstance();
        // Different names return the same open database, all from one ConfigDbHelper.
        SQLiteDatabase database = manager.getDatabase("first");
        assertTrue(manager.getHelper() instanceof ConfigDbHelper);
        assertSame(database, manager.getDatabase("second"));
        assertTrue(database.isOpen());

        // initializeInstance replaces the helper held by the shared manager.
        ConfigDbHelper helper = new ConfigDbHelper(RuntimeEnvironment.getApplication());
        DatabaseManager.initializeInstance(helper);
        assertSame(helper, DatabaseManager.getInstance().getHelper());
    }
}
