/*
 * Tests application start-up: the splash opens the main menu after its delay, back during the
 * splash cancels that, and the database with its Config table is already in place. The application
 * shadow records activity starts, so a null next start means nothing was launched.
 */
package cz.solvivel.roche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;

import java.time.Duration;

import cz.tordaren.uitoolkit.database.DatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Robolectric records every startActivity on the application here, and getNextStartedActivity
     * pops them in order.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    @Test
    public void splashOpensMainAfterTwoSeconds() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // Nothing has started after 1900 ms, but after 200 ms more, 2100 ms in all, MainActivity
        // has. The splash delay therefore lies between these two times, and the splash finishes
        // itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(app.getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MainActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backDuringSplashClosesItWithoutMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // Back finishes the splash, and the delayed start never fires even after the full 2 s.
        splash.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertNull(app.getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void applicationOpensRocheDatabaseWithConfigTable() {
        // The test does no set-up of its own, so the database and its Config table must come from
        // application start. sqlite_master is SQLite's own table list, queried with bound
        // arguments.
        Cursor tables = DatabaseManager.getInstance().getDatabase("StartTest").rawQuery(
                "SELECT name FROM sqlite_master WHERE type = ? AND name = ?", new String[] {"table", "Config"});

        assertEquals(1, tables.getCount());
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("roche").exists());
    }
}
