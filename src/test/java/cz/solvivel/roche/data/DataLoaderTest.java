/*
 * Checks under Robolectric that the bundled data files load through DataLoader. Every band file
 * parses into ResultRange bands that chain end to start, the risk table parses into InfoGroup
 * lists, and missing or malformed input gives null rather than partial data. InfoGroup.parseGroups
 * is also fed inline JSON to show which groups it drops.
 */
package cz.solvivel.roche.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.EnumSet;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataLoaderTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void everyBandFileTheScreensLoadParsesWhole() {
        // Every DataFile except the app text and the two tables is treated as a band file.
        for (DataFile file : EnumSet.complementOf(EnumSet.of(DataFile.app_info, DataFile.klinicke_hodnoceni_tabulka,
                DataFile.interpretace_vysledku_tabulka))) {
            List ranges = DataLoader.loadRanges(context, file);
            // Equal counts show that no JSON entry was dropped, because parsing skips bands that
            // have no title.
            assertEquals(file.name(), DataLoader.loadJsonArray(context, file).length(), ranges.size());
            for (int i = 0; i < ranges.size(); i++) {
                ResultRange band = (ResultRange) ranges.get(i);
                assertNotNull(file.name(), band.getHtmlInfo(context));
                // Files with "procenta" in the name and files starting with "interpretace" are
                // exempt from the shared-bound check.
                if (i > 0 && !file.name().contains("procenta") && !file.name().startsWith("interpretace")) {
                    ResultRange previous = (ResultRange) ranges.get(i - 1);
                    // Each band must start exactly where the previous one ends, on both the
                    // integer and the float scale, with a delta of 0.
                    assertEquals(file.name(), previous.max, band.min);
                    assertEquals(file.name(), previous.to, band.from, 0f);
                }
            }
        }
        assertTrue(DataLoader.loadAppInfo(context).startsWith("<h2>"));
    }

    @Test
    public void riskTableGroupsHaveKnownIconsAndANoneRow() {
        List groups = DataLoader.loadGroups(context, DataFile.klinicke_hodnoceni_tabulka);
        int none = 0;
        for (Object group : groups)
            for (Object item : ((InfoGroup) group).items) {
                assertNotEquals(-1, ((InfoItem) item).getIconResource());
                // Exactly one item across all groups may carry id 100.
                none += ((InfoItem) item).id == 100 ? 1 : 0;
            }
        assertEquals(3, groups.size());
        assertEquals(1, none);
    }

    @Test
    public void missingFileOrMalformedDataGivesNull() throws Exception {
        // This table gives null from loadJsonArray, and loadRanges and loadGroups pass that null
        // on unchanged.
        assertNull(DataLoader.loadJsonArray(context, DataFile.interpretace_vysledku_tabulka));
        assertNull(DataLoader.loadRanges(context, DataFile.interpretace_vysledku_tabulka));
        assertNull(DataLoader.loadGroups(context, DataFile.interpretace_vysledku_tabulka));
        assertNull(DataLoader.readHtml(context, "missing"));
        // One element that is not an object makes the whole list null instead of being skipped.
        assertNull(InfoGroup.parseGroups(new JSONArray("[1]")));
    }

    @Test
    public void groupMissingARequiredFieldIsDropped() throws Exception {
        // Only A survives, because the second group lacks a title, C's only item lacks text and D
        // has no data. The keys use lenient unquoted and single-quoted JSON.
        List groups = InfoGroup.parseGroups(new JSONArray("[{title: 'A', data: [{image: 'i', text: 't'}]},"
                + "{data: [{image: 'i', text: 't'}]}, {title: 'C', data: [{image: 'i'}]}, {title: 'D'}]"));
        assertEquals(1, groups.size());
        InfoItem item = (InfoItem) ((InfoGroup) groups.get(0)).items.get(0);
        assertEquals("t", item.text);
        // An item without an id gets 0.
        assertEquals(0, item.id);
    }
}
