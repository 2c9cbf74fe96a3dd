/*
 * Robolectric tests drive the result-interpretation screen through the Ui helper the way a user
 * would. They tap rows of the risk table on the first page, then set values on the second and
 * third pages with the plus and minus buttons, slider taps and the double-tap value dialog. Each
 * check covers the labels, the background colours or the HTML handed to the info page. Every test
 * starts from a fresh activity built in open(). Most tests first pick the no-risk row because the
 * page tabs depend on a risk level being chosen. The row positions are borrowed from
 * KlinickeHodnoceniActivityTest, so both screens are expected to list the same risk table.
 */
package cz.solvivel.roche;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cz.solvivel.roche.data.InfoItem;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InterpretaceVysledkuActivityTest {

    /**
     * Rebuilt before every test, so no selected row or entered value carries over between tests.
     */
    private InterpretaceVysledkuActivity a;

    @Before
    public void open() {
        a = Ui.open(InterpretaceVysledkuActivity.class);
    }

    /**
     * The tab is clicked first so that the page holding gramsText is shown when the double tap is
     * dispatched through the window.
     */
    private void enter(int tab, int gramsText, String value) {
        Ui.click(a, tab);
        Ui.enterValue(a, gramsText, value);
    }

    @Test
    public void riskTableSetsTheRiskLevel() {
        // The single no-risk row gives low risk and already enables the third page.
        Ui.tapRow(a, KlinickeHodnoceniActivityTest.ROW_NONE);
        assertEquals("Nízké riziko", Ui.text(a, R.id.text_p1));
        assertTrue(a.findViewById(R.id.btn_page3).isEnabled());

        // Picking both risk rows replaces the no-risk choice, and the two factors together give
        // high risk on the red background.
        Ui.tapRow(a, KlinickeHodnoceniActivityTest.ROW_HEART_FAILURE);
        Ui.tapRow(a, KlinickeHodnoceniActivityTest.ROW_ISCHEMIA);
        assertEquals("Vysoké riziko", Ui.text(a, R.id.text_p1));
        assertEquals(a.getResources().getColor(R.color.slider_cervena), Ui.background(a, R.id.text_p1));

        // Tapping the same two rows again deselects them, so no row is selected, the label falls
        // back to the ellipsis and the second page tab is disabled again.
        Ui.tapRow(a, KlinickeHodnoceniActivityTest.ROW_HEART_FAILURE);
        Ui.tapRow(a, KlinickeHodnoceniActivityTest.ROW_ISCHEMIA);
        assertEquals("…", Ui.text(a, R.id.text_p1));
        assertFalse(a.findViewById(R.id.btn_page2).isEnabled());
    }

    @Test
    public void valueBySliderStepsAndDialog() {
        Ui.tapRow(a, KlinickeHodnoceniActivityTest.ROW_NONE);
        Ui.click(a, R.id.btn_page2);
        // Minus at zero leaves the value at 0, and a following plus gives 1, so steps move by one
        // and stop at the bottom.
        Ui.click(a, R.id.btn_p2_minus);
        assertEquals("0", Ui.text(a, R.id.text_p2_zmena_value));
        Ui.click(a, R.id.btn_p2_plus);
        assertEquals("1", Ui.text(a, R.id.text_p2_zmena_value));

        // Under low risk the slider covers 1800..10000 ng/L over its upper half, so a tap at 0.75
        // gives 1800 + 0.5 × 8200 = 5900.
        Ui.tap(a, R.id.vertical_p2_seekbar, 0.75f);
        assertEquals("5900", Ui.text(a, R.id.text_p2_zmena_value));
        assertEquals("5900 ng/L", Ui.text(a, R.id.text_p2));
        assertEquals("Vysoká koncentrace", Ui.text(a, R.id.text_p2_line1));

        Ui.doubleTap(a, R.id.text_p2_zmena_gramy);
        // A value outside the interval sets an error on the input field, and the dialog stays open
        // for the next entry; 400 is accepted, closes it and falls in the elevated band.
        assertEquals("Hodnota mimo interval.", Ui.enter("-1").getError().toString());
        Ui.enter("400");
        assertFalse(Ui.dialog().isShowing());
        assertEquals("Zvýšená koncentrace", Ui.text(a, R.id.text_p2_line1));
    }

    @Test
    public void thirdPageTakesItsInterpretationFromTheChangeWhenBothValuesAreSet() {
        Ui.tapRow(a, KlinickeHodnoceniActivityTest.ROW_NONE);
        // With only the third page set, 800 is read as a plain concentration.
        enter(R.id.btn_page3, R.id.text_p3_zmena_gramy, "800");
        assertEquals("Zvýšená koncentrace", Ui.text(a, R.id.text_p3_line1));
        Ui.click(a, R.id.btn_p3_prognoza);
        assertTrue(Ui.startedContent().startsWith("<p>Zvýšená koncentrace při nízkém"));

        // Once the second page also holds 400, the third page interprets the change instead: 400
        // to 800 is shown as 100 %.
        enter(R.id.btn_page2, R.id.text_p2_zmena_gramy, "400");
        Ui.click(a, R.id.btn_page3);
        assertEquals("Výrazná změna koncentrace", Ui.text(a, R.id.text_p3_line1));
        assertEquals("100", Ui.text(a, R.id.text_p3_zmena_procenta));
        Ui.click(a, R.id.btn_p3_prognoza);
        assertEquals("<p>Změna je výrazná a vyžaduje okamžité posouzení při nízkém klinickém riziku.</p>",
                Ui.startedContent());

        // 600 is 50 % over 400 and 420 is 5 %, and each lands in a lower change band.
        Ui.enterValue(a, R.id.text_p3_zmena_gramy, "600");
        assertEquals("Významná změna koncentrace", Ui.text(a, R.id.text_p3_line1));

        Ui.enterValue(a, R.id.text_p3_zmena_gramy, "420");
        assertEquals("Bez významné změny", Ui.text(a, R.id.text_p3_line1));

        // 30 to 39 is also a 30 % change, yet the label speaks of a small change of a low value,
        // so the band depends on the size of the values as well as on the percentage.
        enter(R.id.btn_page2, R.id.text_p2_zmena_gramy, "30");
        enter(R.id.btn_page3, R.id.text_p3_zmena_gramy, "39");
        assertEquals("30", Ui.text(a, R.id.text_p3_zmena_procenta));
        assertEquals("Malá změna nízké hodnoty", Ui.text(a, R.id.text_p3_line1));
    }

    @Test
    public void plusAtTheTopKeepsTheValueInItsBand() {
        Ui.tapRow(a, KlinickeHodnoceniActivityTest.ROW_NONE);
        // 10000 is the top of the range, so plus there keeps the value at 10000 and the band stays
        // high.
        enter(R.id.btn_page2, R.id.text_p2_zmena_gramy, "10000");
        Ui.click(a, R.id.btn_p2_plus);
        assertEquals("10000 ng/L", Ui.text(a, R.id.text_p2));
        assertEquals("Vysoká koncentrace", Ui.text(a, R.id.text_p2_line1));
    }

    @Test
    public void pmolModeShowsPmolLabels() {
        // The unit choice is saved first and the activity is opened again, so the new instance
        // starts with pmol/L.
        AppUtils.saveMeasureMol(RuntimeEnvironment.getApplication(), true);
        a = Ui.open(InterpretaceVysledkuActivity.class);
        Ui.tapRow(a, KlinickeHodnoceniActivityTest.ROW_NONE);
        Ui.click(a, R.id.btn_page2);
        assertEquals(" pmol/L", Ui.text(a, R.id.text_p2_zmena_jednotky));
        assertArrayEquals(new String[] {"35 pmol/L", "212 pmol/L"}, ((StupniceView) a.findViewById(R.id.stupnice_p2)).labels);

        Ui.doubleTap(a, R.id.text_p2_zmena_gramy);
        // In pmol/L the dialog interval is 0 - 1180 and entered values are shown with the pmol/L
        // suffix.
        assertEquals("Interval 0 - 1180 pmol/L", ((TextView) Ui.dialog().findViewById(R.id.textInterval)).getText());
        Ui.enter("100");
        assertEquals("100 pmol/L", Ui.text(a, R.id.text_p2));
    }

    @Test
    public void recycledRowDropsTheIconOfTheRowItShowedBefore() {
        InfoItem withIcon = new InfoItem(), withoutIcon = new InfoItem();
        withIcon.image = "icoHearth.png";
        // The adapter gets two items, and only the first has an image.
        InterpretaceSegmentAdapter adapter = new InterpretaceSegmentAdapter(a, a, R.layout.segment_list_row, R.id.tv, Arrays.asList(withIcon, withoutIcon));
        View row = adapter.getView(0, null, a.findViewById(R.id.list1));
        assertNotNull(((ImageView) row.findViewById(R.id.iv)).getDrawable());
        // The row built for position 0 is passed back as convertView for position 1, which has no
        // image, so the reused ImageView must be cleared rather than keep the earlier icon.
        adapter.getView(1, row, a.findViewById(R.id.list1));
        assertNull(((ImageView) row.findViewById(R.id.iv)).getDrawable());
    }
}
