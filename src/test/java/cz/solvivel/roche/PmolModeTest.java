/*
 * Picks the second entry of the units spinner on ConfirmActivity, then opens the hospital
 * monitoring and diagnosis screens. The test checks that labels, help text, scale labels, the
 * dialog interval and the bands are all in pmol/L. The choice has to outlive ConfirmActivity,
 * because the later screens are separate activities that read it when they start.
 */
package cz.solvivel.roche;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PmolModeTest {

    @Test
    public void pmolChoiceSwitchesLabelsAndBandsOfTheScreens() {
        ConfirmActivity confirm = Ui.open(ConfirmActivity.class);
        ((Spinner) confirm.findViewById(R.id.jednotky)).setSelection(1);
        // Runs the main looper so the spinner selection is delivered before the next screens are
        // opened.
        Ui.idle();

        NemocnicniSledovaniActivity n = Ui.open(NemocnicniSledovaniActivity.class);
        assertEquals("Koncentrace (pmol/L)", Ui.text(n, R.id.text_p1_koncentrace));
        assertEquals(n.getString(R.string.davkovaní_mol), Ui.text(n, R.id.page1_help));
        // The scale labels must match these strings exactly, spacing included.
        assertArrayEquals(new String[] {"35  pmol/L", "177  pmol/L"}, ((StupniceView) n.findViewById(R.id.stupnice_p1)).labels);

        Ui.doubleTap(n, R.id.text_p1_zmena_value);
        // In pmol/L the admission dialog allows 0 - 590, and 100 then lands in the elevated band.
        assertEquals("Interval 0 - 590 pmol/L", ((TextView) Ui.dialog().findViewById(R.id.textInterval)).getText());
        Ui.enter("100");
        assertEquals("100 pmol/L", Ui.text(n, R.id.text_p1));
        assertEquals("Zvýšená hodnota", Ui.text(n, R.id.text_p1_line1));

        DiagnozaIcActivity d = Ui.open(DiagnozaIcActivity.class);
        // On the diagnosis screen 40 pmol/L falls in the grey zone.
        Ui.enterValue(d, R.id.text_p1_koncentrace_value, "40");
        assertEquals("40 pmol/L", Ui.text(d, R.id.text_p1));
        assertEquals("Šedá zóna", Ui.text(d, R.id.text_p1_line1));
    }
}
