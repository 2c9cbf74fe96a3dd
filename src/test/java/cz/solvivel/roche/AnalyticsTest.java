/*
 * Runs each listed screen through setup and stop in turn. It then checks that the messages logged
 * under the EasyTracker tag are exactly one start line and one stop line per screen, named by the
 * screen's simple class name. The lines must come in launch order with nothing else among them.
 * SplashActivity.confirmPending is set to false before any screen is built.
 */
package cz.solvivel.roche;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void everyScreenReportsItsStartAndStop() {
        SplashActivity.confirmPending = false;
        List<Class<? extends Activity>> screens = List.of(MainActivity.class, DiagnozaIcActivity.class,
                KlinickeHodnoceniActivity.class, InterpretaceVysledkuActivity.class,
                AmbulatniSledovaniActivity.class, NemocnicniSledovaniActivity.class);
        List<String> expected = new ArrayList<>();
        for (Class<? extends Activity> screen : screens) {
            // setup drives the screen through create, start and resume, and stop ends its visible
            // life, so each screen adds its start line before its stop line.
            Robolectric.buildActivity(screen).setup().stop();
            expected.add("activityStart " + screen.getSimpleName());
            expected.add("activityStop " + screen.getSimpleName());
        }

        List<String> reported = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EasyTracker"))
            reported.add(item.msg);
        // The whole lists must match: one missing, extra or reordered line for any screen fails
        // the test.
        assertEquals(expected, reported);
    }
}
