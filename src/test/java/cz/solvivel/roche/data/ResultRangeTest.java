/*
 * Exercises ResultRange on three bands that are parsed again before each test. Their integer scale
 * runs 0–300–450–5000 and is paired with the float scale 0–0.13–0.33–1. The lookup, mapping,
 * list-end, label and mol-parsing tests use these bands. selectRange and the change classifiers
 * get lists of blank ResultRange objects, where only identity matters.
 */
package cz.solvivel.roche.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import cz.solvivel.roche.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResultRangeTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private List ranges;

    @Before
    public void parse() throws Exception {
        // The middle band gives from and to as strings, which still parse as floats. The mol
        // bounds are not used here, since band 2 maps up to 5000 rather than 590.
        ranges = ResultRange.parseRanges(context, new JSONArray(
                "[{min: 0, max: 300, min_mol: 0, max_mol: 35, from: 0, to: 0.13, title: 'a', info: 'A', min_text: 'lt'},"
                + "{min: 300, max: 450, from: '0.13', to: '0.33', title: 'b', info: 'B', max_text: 'x'},"
                + "{min: 450, max: 5000, max_mol: 590, from: 0.33, to: 1, title: 'c', info: 'C', max_text: 'gt'}]"));
    }

    private ResultRange band(int index) {
        return (ResultRange) ranges.get(index);
    }

    @Test
    public void sharedBoundsBelongToTheUpperBandAndTheLastBandKeepsItsEnd() {
        // A value on a shared bound such as 300 goes to the upper band, and only the last band's
        // max is inclusive. Anything outside 0–5000, or outside 0–1 on the float scale, gives
        // null.
        assertSame(band(1), ResultRange.findRangeForInt(ranges, 300));
        assertSame(band(0), ResultRange.findRangeForInt(ranges, 299));
        assertSame(band(2), ResultRange.findRangeForInt(ranges, 5000));
        assertNull(ResultRange.findRangeForInt(ranges, 5001));
        assertNull(ResultRange.findRangeForInt(ranges, -1));

        assertSame(band(1), ResultRange.findRangeForFloat(ranges, 0.13f));
        assertSame(band(2), ResultRange.findRangeForFloat(ranges, 1f));
        assertNull(ResultRange.findRangeForFloat(ranges, 1.001f));
    }

    @Test
    public void valuesMapLinearlyBetweenTheBandsIntervals() {
        // In band 2, 0.5 lies (0.5 − 0.33) / 0.67 ≈ 0.254 of the way along, and 450 + 0.254 × 4550
        // ≈ 1604.48 gives 1604. In band 0, 150 is half of 0–300, so it maps to 0.065.
        assertEquals(1604, band(2).mapToInt(0.5f));
        assertEquals(450, band(2).mapToInt(0.33f));
        assertEquals(0.33f, band(2).mapToFloat(450), 1e-6f);
        assertEquals(1f, band(2).mapToFloat(5000), 1e-6f);
        assertEquals(0.065f, band(0).mapToFloat(150), 1e-6f);
    }

    @Test
    public void endsOfAnEmptyOrMissingListAreMinusOne() {
        assertEquals(0, ResultRange.getFirstMin(ranges));
        assertEquals(5000, ResultRange.getLastMax(ranges));
        assertEquals(-1, ResultRange.getFirstMin(new ArrayList()));
        assertEquals(-1, ResultRange.getLastMax(null));
    }

    @Test
    public void parsingTakesMolBoundsInMolModeAndDropsABandWithoutTitle() throws Exception {
        assertEquals(3, ranges.size());
        assertEquals(0.13f, band(1).from, 0f);

        // Switching the stored unit to mol affects only parses made after it, not the bands built
        // in parse.
        AppUtils.saveMeasureMol(context, true);
        List mol = ResultRange.parseRanges(context, new JSONArray(
                "[{min: 300, max: 450, min_mol: 35, max_mol: 53, title: 'b', info: 'B'}, {min: 450, max: 5000, info: 'C'},"
                + "{min: 450, max: 5000, max_mol: 590, title: 'c', info: 'C'}]"));
        // The entry without a title is dropped. The last band has max_mol but no min_mol, so each
        // bound falls back to its plain value on its own, giving 450–590.
        assertEquals(2, mol.size());
        assertEquals(35, ((ResultRange) mol.get(0)).min);
        assertEquals(53, ((ResultRange) mol.get(0)).max);
        assertEquals(450, ((ResultRange) mol.get(1)).min);
        assertEquals(590, ((ResultRange) mol.get(1)).max);

        assertNull(ResultRange.parseRanges(context, new JSONArray("['no band']")));
    }

    @Test
    public void boundLabelsComeFromTheirTexts() {
        // A min_text of 'lt' gives "≤ " and a max_text of 'gt' gives "≥ ". A missing text, or
        // another one such as 'x', gives an empty label.
        assertEquals("≤ ", band(0).getMinLabel(context));
        assertEquals("", band(0).getMaxLabel(context));
        assertEquals("", band(1).getMaxLabel(context));
        assertEquals("≥ ", band(2).getMaxLabel(context));
    }

    @Test
    public void selectRangeNeedsFiveBandsAndPicksByValueChangeAndWeight() {
        // With only three bands, selectRange returns null.
        assertNull(ResultRange.selectRange(ranges, 500, 50, 100, 400, 500));
        // Five distinct blank bands let assertSame tell which index was chosen, while nCopies only
        // sizes the list.
        List five = new ArrayList(Collections.nCopies(5, null));
        for (int i = 0; i < 5; i++)
            five.set(i, new ResultRange(context));
        // value below 14, or a change below 30 %
        assertSame(five.get(0), ResultRange.selectRange(five, 13, 100, 100, 400, 13));
        assertSame(five.get(0), ResultRange.selectRange(five, 500, 29, 100, 400, 500));
        // a large change of a small value that moved by less than 10
        assertSame(five.get(1), ResultRange.selectRange(five, 15, 50, 5, 10, 15));
        assertSame(five.get(2), ResultRange.selectRange(five, 60, 30, 9, 50, 60));
        // a large change over 14 units, the largest from 100 %
        assertSame(five.get(3), ResultRange.selectRange(five, 600, 50, 200, 400, 600));
        assertSame(five.get(4), ResultRange.selectRange(five, 800, 100, 400, 400, 800));
    }

    @Test
    public void changeClassesSplitAtThirtyPercent() {
        List three = new ArrayList(Collections.nCopies(3, null));
        for (int i = 0; i < 3; i++)
            three.set(i, new ResultRange(context));
        // Below −30 picks the first band, above 30 the second, and −30 to 30 inclusive the third.
        // A two-band list gives null.
        assertSame(three.get(0), ResultRange.classifyThreeRanges(three, -30.1f));
        assertSame(three.get(2), ResultRange.classifyThreeRanges(three, -30f));
        assertSame(three.get(2), ResultRange.classifyThreeRanges(three, 30f));
        assertSame(three.get(1), ResultRange.classifyThreeRanges(three, 30.1f));
        assertNull(ResultRange.classifyThreeRanges(ranges.subList(0, 2), 0f));

        List two = three.subList(0, 2);
        // With two bands the split is inclusive at −30: −30 picks the first band and −29.9 the
        // second. NaN or a three-band list gives null.
        assertSame(two.get(0), ResultRange.classifyTwoRanges(two, -30f));
        assertSame(two.get(1), ResultRange.classifyTwoRanges(two, -29.9f));
        assertNull(ResultRange.classifyTwoRanges(two, Float.NaN));
        assertNull(ResultRange.classifyTwoRanges(three, -50f));
    }
}
