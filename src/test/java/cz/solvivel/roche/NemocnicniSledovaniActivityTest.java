/*
 * Robolectric tests for the hospital monitoring screen. Page 1 holds the admission value and page
 * 2 the discharge value. Page 2 stays covered by page2_clona until it gets a value. Once both
 * values exist, the second page shows the percentage change, which selects one of two bands and
 * the matching info text.
 */
package cz.solvivel.roche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NemocnicniSledovaniActivityTest {

    private NemocnicniSledovaniActivity a;

    @Before
    public void open() {
        a = Ui.open(NemocnicniSledovaniActivity.class);
    }

    @Test
    public void admissionValueBySliderStepsAndDialog() {
        // Plus gives 1, and two minuses stop at 0. At zero the value field shows the ellipsis, not
        // a number.
        Ui.click(a, R.id.btn_p1_plus);
        assertEquals("1 ng/L", Ui.text(a, R.id.text_p1));
        Ui.click(a, R.id.btn_p1_minus);
        Ui.click(a, R.id.btn_p1_minus);
        assertEquals("0 ng/L", Ui.text(a, R.id.text_p1));
        assertEquals("…", Ui.text(a, R.id.text_p1_zmena_value));

        // A tap at three quarters of the slider height gives 3250 ng/L, which falls in the high
        // band.
        Ui.tap(a, R.id.vertical_p1_seekbar, 0.75f);
        assertEquals("3250 ng/L", Ui.text(a, R.id.text_p1));
        assertEquals("Vysoká hodnota", Ui.text(a, R.id.text_p1_line1));

        Ui.doubleTap(a, R.id.text_p1_zmena_value);
        // 5001 is rejected, so the admission dialog accepts up to 5000 ng/L.
        assertEquals("Hodnota mimo interval.", Ui.enter("5001").getError().toString());
        Ui.enter("1000");
        assertEquals("1000 ng/L", Ui.text(a, R.id.text_p1));
        assertEquals("Zvýšená hodnota", Ui.text(a, R.id.text_p1_line1));
        Ui.click(a, R.id.btn_p1_prognoza);
        assertTrue(Ui.startedContent().startsWith("<p>Zvýšená koncentrace při přijetí"));
    }

    @Test
    public void dischargePageIsCoveredUntilAValueIsSet() {
        Ui.click(a, R.id.btn_page2);
        assertEquals(View.VISIBLE, a.findViewById(R.id.page2_clona).getVisibility());

        // Entering a value removes the cover. The plus that follows raises 199 to 200, which is
        // still in the low band.
        Ui.enterValue(a, R.id.text_p2_zmena_value, "199");
        assertEquals(View.GONE, a.findViewById(R.id.page2_clona).getVisibility());
        Ui.click(a, R.id.btn_p2_plus);
        assertEquals("Nízká hodnota", Ui.text(a, R.id.text_p2_line1));
        Ui.click(a, R.id.btn_p2_prognoza);
        assertTrue(Ui.startedContent().startsWith("<p>Nízká koncentrace při propuštění"));
    }

    @Test
    public void changeInPercentPicksOneOfTwoBands() {
        // The admission value is set first because the second page only shows a percentage when
        // page 1 has a value.
        Ui.enterValue(a, R.id.text_p1_zmena_value, "30");
        Ui.click(a, R.id.btn_page2);

        // 30 to 21 is (21 − 30) / 30 = −30 %. The field shows it as "-30 %" and the graph as −0.3,
        // which reaches the band for a fall of 30 % or more.
        Ui.enterValue(a, R.id.text_p2_zmena_value, "21");
        assertEquals("-30 %", Ui.text(a, R.id.text_p2_zmena_value));
        assertEquals(-0.3f, ((GraphView) a.findViewById(R.id.graf_p2)).percent, 1e-6f);
        assertEquals("Pokles o 30 % a více", Ui.text(a, R.id.text_p2_line1));
        Ui.click(a, R.id.btn_p2_prognoza);
        assertTrue(Ui.startedContent().startsWith("<p>Pokles koncentrace o 30 %"));

        // 30 to 22 is about −26.7 %, short of 30 %, so the other band applies.
        Ui.enterValue(a, R.id.text_p2_zmena_value, "22");
        assertEquals("Pokles menší než 30 % nebo vzestup", Ui.text(a, R.id.text_p2_line1));
        Ui.click(a, R.id.btn_p2_prognoza);
        assertTrue(Ui.startedContent().startsWith("<p>Koncentrace neklesla"));
    }
}
