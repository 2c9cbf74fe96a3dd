/*
 * Plain JUnit checks for two AppUtils helpers: colour blending at both ends and in the middle, and
 * filling of %# marks.
 */
package cz.solvivel.roche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class AppUtilsTest {

    @Test
    public void interpolateColorBlendsEachChannel() {
        // At 0 and at 1 the result is the start or the end colour unchanged, with its alpha.
        assertEquals(0xFF102030, AppUtils.interpolateColor(0f, 0xFF102030, 0x80FFFFFF));
        assertEquals(0x80FFFFFF, AppUtils.interpolateColor(1f, 0xFF102030, 0x80FFFFFF));
        // Half-way from 0x00 to 0xFF is 127.5, and the expected 0x7F per channel is that value cut
        // down, not rounded up to 0x80.
        assertEquals(0xFF7F7F7F, AppUtils.interpolateColor(0.5f, 0xFF000000, 0xFFFFFFFF));
    }

    @Test
    public void replacePlaceholderFillsEveryMark() {
        assertEquals("<p>x</p><i>x</i>", AppUtils.replacePlaceholder("<p>%#</p><i>%#</i>", "x"));
        // Text without a %# mark yields null, not the unchanged input, and a mark at the very
        // start is filled as well.
        assertNull(AppUtils.replacePlaceholder("<p></p>", "x"));
        assertEquals("x</p>", AppUtils.replacePlaceholder("%#</p>", "x"));
    }
}
