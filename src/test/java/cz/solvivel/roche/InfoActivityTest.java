/*
 * Robolectric tests for InfoActivity, which is started with HTML in the page_content extra. The
 * tests read back the last data loaded into the WebView. A fragment is wrapped in an html page
 * that keeps no %# mark, while a document starting with <!DOCTYPE HTML> is loaded unchanged. The
 * close image is tinted while pressed; after release the tint clears and the page closes after a
 * delay, while on cancel the tint clears at once and the page stays open.
 */
package cz.solvivel.roche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

    /**
     * Builds InfoActivity and takes it through to resume with the given content in its intent.
     */
    private InfoActivity open(String content) {
        return Robolectric.buildActivity(InfoActivity.class, new Intent().putExtra("page_content", content)).setup().get();
    }

    /**
     * Returns the data of the last loadDataWithBaseURL call on the page's WebView; content loaded
     * by any other load method would not show here.
     */
    private String loaded(InfoActivity info) {
        return shadowOf((WebView) info.findViewById(R.id.web)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void contentIsShownInsideTheContainerOnEveryResume() {
        ActivityController<InfoActivity> controller = Robolectric.buildActivity(InfoActivity.class,
                new Intent().putExtra("page_content", "<p>Obsah</p>")).setup();
        String page = loaded(controller.get());
        assertTrue(page.startsWith("<html>"));
        // The fragment sits on its own line between the body tags.
        assertTrue(page.contains("<body>\n<p>Obsah</p>\n</body>"));
        assertFalse(page.contains("%#"));

        // After a pause and resume the loaded data must equal the first page, so a reload does not
        // wrap the content a second time.
        controller.pause().resume();
        assertEquals(page, loaded(controller.get()));
    }

    @Test
    public void wholeHtmlDocumentIsShownAsItIs() {
        // Content starting with <!DOCTYPE HTML> is passed through without wrapping.
        String document = "<!DOCTYPE HTML><html><body>Stránka</body></html>";
        assertEquals(document, loaded(open(document)));
    }

    @Test
    public void closeButtonTintsWhilePressedAndClosesThePage() {
        InfoActivity info = open("<p>Obsah</p>");
        Ui.idle();
        ImageView close = info.findViewById(R.id.btnCloseExt);
        long t = SystemClock.uptimeMillis();

        // All the events share one down time t and carry their own later event times. The tint is
        // set on down and stays through a move and the release.
        Ui.touch(info, close, MotionEvent.ACTION_DOWN, t, t, 0.5f);
        assertNotNull(close.getDrawable().getColorFilter());
        Ui.touch(info, close, MotionEvent.ACTION_MOVE, t, t + 20, 0.6f);
        assertNotNull(close.getDrawable().getColorFilter());
        Ui.touch(info, close, MotionEvent.ACTION_UP, t, t + 50, 0.5f);
        assertNotNull(close.getDrawable().getColorFilter());

        // Only after 100 ms more on the clock is the tint cleared and the page finishing, so both
        // wait on a delayed step after release.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNull(close.getDrawable().getColorFilter());
        assertTrue(info.isFinishing());
    }

    @Test
    public void cancelledPressClearsTheTintWithoutClosing() {
        InfoActivity info = open("<p>Obsah</p>");
        Ui.idle();
        ImageView close = info.findViewById(R.id.btnCloseExt);
        long t = SystemClock.uptimeMillis();

        // A cancel right after the down clears the tint at once and leaves the page open.
        Ui.touch(info, close, MotionEvent.ACTION_DOWN, t, t, 0.5f);
        Ui.touch(info, close, MotionEvent.ACTION_CANCEL, t, t + 50, 0.5f);
        assertNull(close.getDrawable().getColorFilter());
        assertFalse(info.isFinishing());
    }
}
