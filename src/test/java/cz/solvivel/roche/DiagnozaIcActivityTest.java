/*
 * Robolectric tests for DiagnozaIcActivity and its two pages. Each test opens a fresh activity and
 * sets the first page's value by slider drag or tap, plus and minus steps, or the double-tap entry
 * dialog. It then checks the number, the text with its unit, the band sentence and its colour, the
 * arrow beside the slider, the scale's labels and thresholds, and the content the buttons start.
 * The age buttons swap the bands and the scale but keep the value. The second page holds its own
 * value and bands.
 */
package cz.solvivel.roche;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiagnozaIcActivityTest {

    private DiagnozaIcActivity a;

    @Before
    public void open() {
        a = Ui.open(DiagnozaIcActivity.class);
    }

    /**
     * getCurrentTextColor gives the colour for the view's current state, after any colour state
     * list is resolved.
     */
    private int color(int id) {
        return ((TextView) a.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void sliderDragShowsBandValueColourAndArrow() {
        View arrow = a.findViewById(R.id.arrow_p1_right);
        // The arrow's starting y is the reference: a higher value must move the arrow up, to a
        // smaller y.
        float bottom = arrow.getY();

        // Half the bar gives progress 500, since the top of the bar is 1000.
        Ui.drag(a, R.id.vertical_p1_seekbar, 0.5f);

        assertEquals(500, ((SeekBar) a.findViewById(R.id.vertical_p1_seekbar)).getProgress());
        // to 50 years: 450..5000 ng/L over 0.33..1 of the scale
        assertEquals("1604", Ui.text(a, R.id.text_p1_koncentrace_value));
        // Worked: (0.5 - 0.33) / 0.67 ≈ 0.254 of the 450..5000 span, so 450 + 0.254 × 4550 ≈
        // 1604.48, which is shown as 1604. The text_p1 field adds the unit.
        assertEquals("1604 ng/L", Ui.text(a, R.id.text_p1));
        assertEquals("Akutní srdeční selhání je pravděpodobné", Ui.text(a, R.id.text_p1_line1));
        int orange = a.getResources().getColor(R.color.slider_oranzova);
        int red = a.getResources().getColor(R.color.slider_cervena);
        // The colour fraction counts from 0.13 over the remaining 0.87: (0.5 - 0.13) / 0.87 ≈
        // 0.425 of the way from the orange resource to the red one.
        assertEquals(AppUtils.interpolateColor((0.5f - 0.13f) / 0.87f, orange, red), color(R.id.text_p1_koncentrace_value));
        assertTrue(arrow.getY() < bottom);
    }

    @Test
    public void plusAndMinusStepFromTheBottomAndStopAtIt() {
        // Two plus steps on a new screen give 2, which is in the lowest band, and that band's
        // sentence is drawn in the green resource colour.
        Ui.click(a, R.id.btn_p1_plus);
        Ui.click(a, R.id.btn_p1_plus);
        assertEquals("2", Ui.text(a, R.id.text_p1_koncentrace_value));
        assertEquals("Akutní srdeční selhání je nepravděpodobné", Ui.text(a, R.id.text_p1_line1));
        assertEquals(a.getResources().getColor(R.color.slider_zelena), color(R.id.text_p1_line1));

        // Four minus steps from 2 stop at 0 instead of going below it.
        for (int i = 0; i < 4; i++)
            Ui.click(a, R.id.btn_p1_minus);
        assertEquals("0", Ui.text(a, R.id.text_p1_koncentrace_value));

        // the steps left the bar at the bottom; one tap still sets the value
        Ui.tap(a, R.id.vertical_p1_seekbar, 0.5f);
        assertEquals("1604", Ui.text(a, R.id.text_p1_koncentrace_value));
        assertEquals("Akutní srdeční selhání je pravděpodobné", Ui.text(a, R.id.text_p1_line1));
    }

    @Test
    public void doubleTapOnValueOpensDialogThatChecksTheInterval() {
        // The dialog shows the page's interval, 0 to 5000 ng/L.
        Ui.doubleTap(a, R.id.text_p1_koncentrace_value);
        assertTrue(Ui.dialog().isShowing());
        assertEquals("Interval 0 - 5000 ng/L", ((TextView) Ui.dialog().findViewById(R.id.textInterval)).getText());

        // Empty input neither closes the dialog nor sets an error.
        EditText edit = Ui.enter("");
        assertTrue(Ui.dialog().isShowing());
        assertNull(edit.getError());

        // 5001 is one over the top: the error is shown, the dialog stays open, and the page still
        // shows the ellipsis of an unset value.
        edit = Ui.enter("5001");
        assertTrue(Ui.dialog().isShowing());
        assertEquals("Hodnota mimo interval.", edit.getError().toString());
        assertEquals("…", Ui.text(a, R.id.text_p1_koncentrace_value));

        // 5000 itself is accepted. At the top it is shown with ≥, and the bar sits at its maximum
        // of 1000.
        Ui.enter("5000");
        assertFalse(Ui.dialog().isShowing());
        assertEquals("≥ 5000", Ui.text(a, R.id.text_p1_koncentrace_value));
        assertEquals(1000, ((SeekBar) a.findViewById(R.id.vertical_p1_seekbar)).getProgress());
    }

    @Test
    public void ageRadioReloadsBandsAndScaleForTheKeptValue() {
        // 600 is above the 450 label, so it falls in the top band. The labels carry two spaces
        // before the unit, and the arrays must match them character for character.
        Ui.enterValue(a, R.id.text_p1_koncentrace_value, "600");
        assertEquals("Akutní srdeční selhání je pravděpodobné", Ui.text(a, R.id.text_p1_line1));
        assertArrayEquals(new String[] {"300  ng/L", "450  ng/L"}, ((StupniceView) a.findViewById(R.id.stupnice_p1)).labels);

        // Another age keeps 600 but moves the upper label to 900, so 600 now lies between 300 and
        // 900, in the middle band. The thresholds sit at 0.13 and 0.43 of the scale.
        Ui.click(a, R.id.btn_p1_50_do_75);

        assertEquals("600", Ui.text(a, R.id.text_p1_koncentrace_value));
        assertEquals("Šedá zóna", Ui.text(a, R.id.text_p1_line1));
        StupniceView scale = a.findViewById(R.id.stupnice_p1);
        assertArrayEquals(new String[] {"300  ng/L", "900  ng/L"}, scale.labels);
        assertArrayEquals(new float[] {0.13f, 0.43f}, scale.thresholds, 0f);
    }

    @Test
    public void chronicPageHasItsOwnTabBandsAndValue() {
        // Switching to the second page hides page1 and shows page2 and pravy_roh. The page2 arrow
        // rests at the bottom, at the container height minus the arrow height.
        Ui.click(a, R.id.btn_page2);
        assertEquals(View.GONE, a.findViewById(R.id.page1).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.page2).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.pravy_roh).getVisibility());
        View arrow = a.findViewById(R.id.arrow_p2_right);
        assertEquals(a.findViewById(R.id.seek_p2_container).getHeight() - arrow.getHeight(), arrow.getY(), 0f);

        Ui.enterValue(a, R.id.text_p2_koncentrace_value, "200");
        assertEquals("Chronické srdeční selhání je možné", Ui.text(a, R.id.text_p2_line1));

        // Another age on this page turns the same 200 into a different sentence, while the first
        // page still shows the ellipsis, so each page keeps its own value.
        Ui.click(a, R.id.btn_p2_nad_75);
        assertEquals("Chronické srdeční selhání je nepravděpodobné", Ui.text(a, R.id.text_p2_line1));
        assertEquals("…", Ui.text(a, R.id.text_p1_koncentrace_value));
    }

    @Test
    public void diagnosisButtonOpensTheBandsPageAndInfoButtonTheAppInfo() {
        // With no value set, the diagnosis button starts nothing.
        Ui.click(a, R.id.btn_p1_diagnoza);
        assertNull(Ui.nextStarted());

        // 350, between the 300 and 450 labels, starts the middle band's content, while 1000 starts
        // a whole HTML document instead.
        Ui.enterValue(a, R.id.text_p1_koncentrace_value, "350");
        Ui.click(a, R.id.btn_p1_diagnoza);
        assertTrue(Ui.startedContent().startsWith("<p>Koncentrace v šedé zóně"));

        Ui.enterValue(a, R.id.text_p1_koncentrace_value, "1000");
        Ui.click(a, R.id.btn_p1_diagnoza);
        assertTrue(Ui.startedContent().contains("<!DOCTYPE HTML>"));

        // The info button starts its help content whatever the value is.
        Ui.click(a, R.id.btn_info);
        assertTrue(Ui.startedContent().startsWith("<h2>Nápověda</h2>"));
    }

    @Test
    public void scaleWithOneBandDrawsWithoutThresholds() {
        // The bitmap uses the scale's laid-out size, which must be non-zero for createBitmap. With
        // empty lists the scale must still draw and keep no labels.
        StupniceView scale = a.findViewById(R.id.stupnice_p1);
        scale.setLabelsAndThresholds(Collections.emptyList(), Collections.emptyList());
        scale.draw(new Canvas(Bitmap.createBitmap(scale.getWidth(), scale.getHeight(), Bitmap.Config.ARGB_8888)));
        assertEquals(0, scale.labels.length);
    }
}
