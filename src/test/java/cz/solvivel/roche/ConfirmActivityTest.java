/*
 * Robolectric tests for ConfirmActivity, which MainActivity requests for a result when it first
 * shows. Before each test the launch is replayed from the splash, keeping the MainActivity
 * controller and the request's intent, and ConfirmActivity is built from that intent. returnToMain
 * then hands the confirmation's result code and data back to MainActivity as the answer to that
 * same request. Whether MainActivity is finishing afterwards shows whether the app keeps running.
 */
package cz.solvivel.roche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.Spinner;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ConfirmActivityTest {

    private ActivityController<MainActivity> main;
    private Intent confirmIntent;
    private ConfirmActivity confirm;

    /** The user's path: the splash, then the first main screen, which asks for the confirmation. */
    @Before
    public void startFromSplash() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Two seconds on the paused clock let the splash's delayed start of MainActivity fire
        // before that intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        main = Robolectric.buildActivity(MainActivity.class, Ui.nextStarted()).setup();
        ShadowActivity.IntentForResult request = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(ConfirmActivity.class.getName(), request.intent.getComponent().getClassName());
        // The request code is pinned, so a change on the MainActivity side fails here.
        assertEquals(5000, request.requestCode);
        confirmIntent = request.intent;
        // Emptying the queue before the confirmation is built means the later null checks only see
        // starts that happen after this point.
        while (Ui.nextStarted() != null) {
            // the started intents so far are taken
        }
        confirm = Robolectric.buildActivity(ConfirmActivity.class, confirmIntent).setup().get();
    }

    private void returnToMain() {
        ShadowActivity shadow = shadowOf(confirm);
        // The result arrives under confirmIntent, so MainActivity matches it to its own request as
        // it would on a real return.
        shadowOf(main.get()).receiveResult(confirmIntent, shadow.getResultCode(), shadow.getResultIntent());
    }

    @Test
    public void confirmationOpensOnceAndCheckedOkKeepsTheApp() {
        ((CheckBox) confirm.findViewById(R.id.check)).setChecked(true);
        Ui.click(confirm, R.id.btnOK);
        assertTrue(confirm.isFinishing());
        returnToMain();

        main.pause().resume();
        assertFalse(main.get().isFinishing());
        assertNull(Ui.nextStarted());
    }

    @Test
    public void uncheckedOkOrBackClosesTheApp() {
        // OK with the box left unchecked makes MainActivity finish too.
        Ui.click(confirm, R.id.btnOK);
        returnToMain();
        assertTrue(main.get().isFinishing());

        // The whole launch is replayed so that the back press is tried on a fresh confirmation and
        // main screen. Back counts the same as refusing.
        startFromSplash();
        confirm.onBackPressed();
        returnToMain();
        assertTrue(main.get().isFinishing());
    }

    @Test
    public void spinnerChoosesAndKeepsTheUnit() {
        Spinner units = confirm.findViewById(R.id.jednotky);
        // The unit list has two entries in this order, and the default position 0 is read as not
        // molar.
        assertEquals(2, units.getCount());
        assertEquals("ng/L", units.getItemAtPosition(0));
        assertEquals("pmol/L", units.getItemAtPosition(1));
        assertFalse(AppUtils.isMeasureMol(confirm));

        units.setSelection(1);
        // The looper is idled after each selection so that the selection callback has run before
        // the stored choice is read.
        Ui.idle();
        assertTrue(AppUtils.isMeasureMol(confirm));

        // A new ConfirmActivity built without the request intent comes back at position 1, so the
        // choice is kept outside the activity, and choosing 0 there clears it again.
        ConfirmActivity again = Robolectric.buildActivity(ConfirmActivity.class).setup().get();
        Ui.idle();
        assertEquals(1, ((Spinner) again.findViewById(R.id.jednotky)).getSelectedItemPosition());
        assertTrue(AppUtils.isMeasureMol(again));

        ((Spinner) again.findViewById(R.id.jednotky)).setSelection(0);
        Ui.idle();
        assertFalse(AppUtils.isMeasureMol(again));
    }
}
