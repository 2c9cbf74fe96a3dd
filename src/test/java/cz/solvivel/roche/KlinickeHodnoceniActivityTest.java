/*
 * Robolectric tests for the clinical-assessment screen. They cover how selecting risk-table rows
 * sets the risk label, colour and page tabs, how the second-page bands follow the risk level, and
 * how values on the second and third pages give the percentage change and graph. Another test
 * covers row recycling in KlinickeSegmentAdapter. The ROW_ constants are package-visible so
 * InterpretaceVysledkuActivityTest taps the same rows. selected() reads selection from the
 * adapter's InfoItem, which lets tests check rows without relying on their views.
 */
package cz.solvivel.roche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import cz.solvivel.roche.data.InfoItem;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KlinickeHodnoceniActivityTest {

    // positions in the risk table: group headers at 0, 4 and 7
    static final int ROW_HEART_FAILURE = 1, ROW_ISCHEMIA = 2, ROW_NONE = 10;

    /**
     * Rebuilt before every test, so each one starts with no row selected.
     */
    private KlinickeHodnoceniActivity a;

    @Before
    public void open() {
        a = Ui.open(KlinickeHodnoceniActivity.class);
    }

    /**
     * getItemAtPosition returns the data item for any position, so this works for rows scrolled
     * out of view.
     */
    private boolean selected(int position) {
        return ((InfoItem) ((ListView) a.findViewById(R.id.list1)).getItemAtPosition(position)).selected;
    }

    @Test
    public void riskTableSelectionSetsRiskLevelAndEnablesPages() {
        // Before any row is tapped, the second page tab is disabled.
        assertFalse(a.findViewById(R.id.btn_page2).isEnabled());

        // Heart failure alone gives high risk on orange, and adding ischemia keeps the label but
        // turns the background red.
        Ui.tapRow(a, ROW_HEART_FAILURE);
        assertEquals("Vysoké riziko", Ui.text(a, R.id.text_p1));
        assertEquals(a.getResources().getColor(R.color.slider_oranzova), Ui.background(a, R.id.text_p1));
        assertTrue(a.findViewById(R.id.btn_page2).isEnabled());
        assertTrue(a.findViewById(R.id.btn_page3).isEnabled());

        Ui.tapRow(a, ROW_ISCHEMIA);
        assertEquals(a.getResources().getColor(R.color.slider_cervena), Ui.background(a, R.id.text_p1));

        // The no-risk row is exclusive: choosing it clears the risk rows, and choosing a risk row
        // clears it.
        Ui.tapRow(a, ROW_NONE);
        assertEquals("Nízké riziko", Ui.text(a, R.id.text_p1));
        assertEquals(a.getResources().getColor(R.color.slider_zelena), Ui.background(a, R.id.text_p1));
        assertFalse(selected(ROW_HEART_FAILURE) || selected(ROW_ISCHEMIA));

        Ui.tapRow(a, ROW_HEART_FAILURE);
        assertFalse(selected(ROW_NONE));
        // Tapping the only selected row deselects it, and with nothing selected the label shows
        // the ellipsis and the second page tab is disabled.
        Ui.tapRow(a, ROW_HEART_FAILURE);
        assertEquals("…", Ui.text(a, R.id.text_p1));
        assertFalse(a.findViewById(R.id.btn_page2).isEnabled());
    }

    @Test
    public void secondPageBandsFollowTheRiskLevel() {
        Ui.tapRow(a, ROW_HEART_FAILURE);
        Ui.click(a, R.id.btn_page2);
        // prostredni_roh is shown together with the second page.
        assertEquals(View.VISIBLE, a.findViewById(R.id.page2).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.prostredni_roh).getVisibility());
        Ui.doubleTap(a, R.id.text_p2_zmena_gramy);
        // 10001 is rejected, so 10000 is the ng/L ceiling of the dialog.
        assertEquals("Hodnota mimo interval.", Ui.enter("10001").getError().toString());
        Ui.enter("500");
        assertEquals("500", Ui.text(a, R.id.text_p2_zmena_value));
        assertEquals("500 ng/L", Ui.text(a, R.id.text_p2));
        // Under the high risk set by heart failure, 500 is a high concentration.
        assertEquals("Vysoká koncentrace", Ui.text(a, R.id.text_p2_line1));

        Ui.click(a, R.id.btn_page1);
        // The value survives the switch back to page 1. Under low risk the same 500 falls in the
        // elevated band, so the bands are chosen by risk level.
        Ui.tapRow(a, ROW_NONE);
        Ui.click(a, R.id.btn_page2);
        assertEquals("Zvýšená koncentrace", Ui.text(a, R.id.text_p2_line1));

        // The prognosis button starts the info page with HTML matching the band and the risk
        // level.
        Ui.click(a, R.id.btn_p2_prognoza);
        assertEquals("<p>Zvýšená koncentrace při nízkém klinickém riziku: sledujte vývoj a zopakujte měření za 3 hodiny.</p>",
                Ui.startedContent());
    }

    @Test
    public void sliderAndStepsSetTheValue() {
        Ui.tapRow(a, ROW_NONE);
        Ui.click(a, R.id.btn_page2);

        // Plus then minus returns to 0.
        Ui.click(a, R.id.btn_p2_plus);
        assertEquals("1", Ui.text(a, R.id.text_p2_zmena_value));
        Ui.click(a, R.id.btn_p2_minus);
        assertEquals("0", Ui.text(a, R.id.text_p2_zmena_value));

        // a tap after a step that left the bar where it was
        Ui.tap(a, R.id.vertical_p2_seekbar, 0.75f);
        // low risk: 1800..10000 ng/L over 0.5..1
        assertEquals("5900", Ui.text(a, R.id.text_p2_zmena_value));
        // 5900 lies in the top band for low risk.
        assertEquals("Vysoká koncentrace", Ui.text(a, R.id.text_p2_line1));
    }

    @Test
    public void bothValuesGiveTheChangeAndTheGraph() {
        Ui.tapRow(a, ROW_NONE);
        Ui.click(a, R.id.btn_page2);
        Ui.enterValue(a, R.id.text_p2_zmena_gramy, "30");
        // With only the second page set there is no change to show, so the percentage field holds
        // the ellipsis.
        assertEquals("…", Ui.text(a, R.id.text_p2_zmena_procenta));

        Ui.click(a, R.id.btn_page3);
        Ui.enterValue(a, R.id.text_p3_zmena_gramy, "39");
        // (39 − 30) / 30 = 30 %. The difference of 9 appears in the value field, and the graph
        // gets the change as the fraction 0.3 rather than as a percentage.
        assertEquals("30", Ui.text(a, R.id.text_p3_zmena_procenta));
        assertEquals("9", Ui.text(a, R.id.text_p3_zmena_gramy));
        assertEquals(0.3f, ((GraphView) a.findViewById(R.id.graf_p3)).percent, 1e-6f);
        assertEquals(View.VISIBLE, a.findViewById(R.id.text_p3_procenta).getVisibility());

        Ui.click(a, R.id.btn_page2);
        // The second page shows the same change once both values exist.
        assertEquals("30", Ui.text(a, R.id.text_p2_zmena_procenta));

        Ui.click(a, R.id.btn_page3);
        // A drag near the bottom of the third page slider gives a low value. The page then shows
        // the prognosis text, not the graph label, and the info content speaks of low
        // concentration.
        Ui.drag(a, R.id.vertical_p3_seekbar, 0.1f);
        assertEquals(View.VISIBLE, a.findViewById(R.id.text_p3_prognoza_content).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.text_p3_prognoza_graf).getVisibility());

        Ui.click(a, R.id.btn_p3_prognoza);
        assertTrue(Ui.startedContent().startsWith("<p>Nízká koncentrace při nízkém"));
    }

    @Test
    public void recycledRowDropsTheIconOfTheRowItShowedBefore() {
        InfoItem withIcon = new InfoItem(), withoutIcon = new InfoItem();
        withIcon.image = "icoHearth.png";
        // The first item has an image and the second has none.
        KlinickeSegmentAdapter adapter = new KlinickeSegmentAdapter(a, a, R.layout.segment_list_row, R.id.tv, Arrays.asList(withIcon, withoutIcon));
        View row = adapter.getView(0, null, a.findViewById(R.id.list1));
        assertNotNull(((ImageView) row.findViewById(R.id.iv)).getDrawable());
        // The row built for position 0 is reused for position 1, so its icon must be dropped.
        adapter.getView(1, row, a.findViewById(R.id.list1));
        assertNull(((ImageView) row.findViewById(R.id.iv)).getDrawable());
    }
}
