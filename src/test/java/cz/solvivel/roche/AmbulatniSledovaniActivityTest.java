/*
 * Robolectric tests for AmbulatniSledovaniActivity. Each test gets a fresh activity and sets the
 * earlier value on the first page and the later value on the second page. The values are set by
 * plus and minus steps, slider taps or the entry dialog. Each test then checks the shown value
 * with its unit, the band text under it, the change in percent and the content that the second
 * page's button starts.
 */
package cz.solvivel.roche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AmbulatniSledovaniActivityTest {

    private AmbulatniSledovaniActivity a;

    @Before
    public void open() {
        a = Ui.open(AmbulatniSledovaniActivity.class);
    }

    @Test
    public void previousValueBySliderStepsAndDialog() {
        // Two plus steps on a new screen give 2, so one step is 1 ng/L.
        Ui.click(a, R.id.btn_p1_plus);
        Ui.click(a, R.id.btn_p1_plus);
        assertEquals("2 ng/L", Ui.text(a, R.id.text_p1));
        // Three minus steps from 2 end at 0, not -1, so the value is held at the bottom of its
        // range.
        for (int i = 0; i < 3; i++)
            Ui.click(a, R.id.btn_p1_minus);
        assertEquals("0 ng/L", Ui.text(a, R.id.text_p1));

        // The slider tap is expected to give 5500 ng/L, which lands in the band whose text is
        // checked next.
        Ui.tap(a, R.id.vertical_p1_seekbar, 0.75f);
        assertEquals("5500 ng/L", Ui.text(a, R.id.text_p1));
        assertEquals("Vysoká hodnota", Ui.text(a, R.id.text_p1_line1));

        // The dialog opens from a double tap on the first page's change field, yet it sets the
        // first value. After 10001 is refused with an error, the same dialog still takes 400.
        Ui.doubleTap(a, R.id.text_p1_zmena_value);
        assertEquals("Hodnota mimo interval.", Ui.enter("10001").getError().toString());
        Ui.enter("400");
        assertFalse(Ui.dialog().isShowing());
        assertEquals("400 ng/L", Ui.text(a, R.id.text_p1));
        assertEquals("Zvýšená hodnota", Ui.text(a, R.id.text_p1_line1));
        // Without a later value there is no change to show, so the change field keeps the
        // ellipsis.
        assertEquals("…", Ui.text(a, R.id.text_p1_zmena_value));
    }

    @Test
    public void plusAtTheTopKeepsTheValueInItsBand() {
        Ui.enterValue(a, R.id.text_p1_zmena_value, "10000");
        // 10000 is the top of the range: plus leaves it there and keeps its band, and minus steps
        // down by one to 9999.
        Ui.click(a, R.id.btn_p1_plus);
        assertEquals("10000 ng/L", Ui.text(a, R.id.text_p1));
        assertEquals("Vysoká hodnota", Ui.text(a, R.id.text_p1_line1));
        Ui.click(a, R.id.btn_p1_minus);
        assertEquals("9999 ng/L", Ui.text(a, R.id.text_p1));
    }

    @Test
    public void nextValueAloneUsesItsOwnBand() {
        Ui.click(a, R.id.btn_page2);
        // Only the later value is set, so 600 is judged by the second page's own bands, no change
        // is shown, and the button starts the content for a raised later value.
        Ui.enterValue(a, R.id.text_p2_zmena_value, "600");
        assertEquals("Zvýšená hodnota", Ui.text(a, R.id.text_p2_line1));
        assertEquals("…", Ui.text(a, R.id.text_p2_zmena_value));
        Ui.click(a, R.id.btn_p2_prognoza);
        assertTrue(Ui.startedContent().startsWith("<p>Zvýšená koncentrace při následném měření"));
    }

    @Test
    public void changeInPercentPicksOneOfThreeBands() {
        // With 400 before and 600 after, the change is (600 - 400) / 400 = 0.5. It is shown as 50
        // % and handed to the graph as the fraction 0.5. Being above +30 %, it picks the rising
        // band.
        Ui.enterValue(a, R.id.text_p1_zmena_value, "400");
        Ui.click(a, R.id.btn_page2);

        Ui.enterValue(a, R.id.text_p2_zmena_value, "600");
        assertEquals("50 %", Ui.text(a, R.id.text_p2_zmena_value));
        assertEquals(0.5f, ((GraphView) a.findViewById(R.id.graf_p2)).percent, 1e-6f);
        assertEquals("Vzestup o více než 30 %", Ui.text(a, R.id.text_p2_line1));
        Ui.click(a, R.id.btn_p2_prognoza);
        assertTrue(Ui.startedContent().startsWith("<p>Koncentrace stoupla"));

        // 300 gives (300 - 400) / 400 = -0.25, shown as -25 %, which lies within 30 % either way
        // and so picks the middle band.
        Ui.enterValue(a, R.id.text_p2_zmena_value, "300");
        assertEquals("-25 %", Ui.text(a, R.id.text_p2_zmena_value));
        assertEquals("Změna do 30 %", Ui.text(a, R.id.text_p2_line1));

        // 200 gives (200 - 400) / 400 = -50 %, which is below -30 %, so the falling band and its
        // own content follow.
        Ui.enterValue(a, R.id.text_p2_zmena_value, "200");
        assertEquals("Pokles o více než 30 %", Ui.text(a, R.id.text_p2_line1));
        Ui.click(a, R.id.btn_p2_prognoza);
        assertTrue(Ui.startedContent().startsWith("<p>Koncentrace klesla"));

        // The first page shows the same change, taken from the latest later value.
        Ui.click(a, R.id.btn_page1);
        assertEquals("-50 %", Ui.text(a, R.id.text_p1_zmena_value));
    }
}
