/*
 * Robolectric tests for the main menu. Its two tabs swap the visible page, the corner views and
 * the tab backgrounds, each tool button starts its screen, and the info button starts InfoActivity
 * with HTML in page_content. SplashActivity.confirmPending is cleared before MainActivity is
 * built, so every test opens the menu with that flag off.
 */
package cz.solvivel.roche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity a;

    @Before
    public void open() {
        SplashActivity.confirmPending = false;
        a = Ui.open(MainActivity.class);
    }

    /**
     * Robolectric's drawable shadow gives the resource id the background was inflated from, so
     * tabs are compared by drawable resource id, not by drawable object.
     */
    private int background(int id) {
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /**
     * page1 pairs with levy_roh and page2 with pravy_roh: the shown page's corner must be visible
     * and the other page and corner gone.
     */
    private void assertPage(int shown, int hidden, int shownCorner, int hiddenCorner) {
        assertEquals(View.VISIBLE, a.findViewById(shown).getVisibility());
        assertEquals(View.GONE, a.findViewById(hidden).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(shownCorner).getVisibility());
        assertEquals(View.GONE, a.findViewById(hiddenCorner).getVisibility());
    }

    @Test
    public void tabsSwitchPagesCornersAndBackgrounds() {
        assertPage(R.id.page1, R.id.page2, R.id.levy_roh, R.id.pravy_roh);
        // The active tab has the white background and the inactive one the green background.
        assertEquals(R.drawable.bg_tab_button_white, background(R.id.btn_page1));

        Ui.click(a, R.id.btn_page2);
        assertPage(R.id.page2, R.id.page1, R.id.pravy_roh, R.id.levy_roh);
        assertEquals(R.drawable.bg_tab_button_green, background(R.id.btn_page1));
        assertEquals(R.drawable.bg_tab_button_white, background(R.id.btn_page2));

        Ui.click(a, R.id.btn_page1);
        assertPage(R.id.page1, R.id.page2, R.id.levy_roh, R.id.pravy_roh);
    }

    @Test
    public void buttonsOpenTheToolScreens() {
        int[] buttons = {R.id.btn_diagnoza_ic, R.id.btn_klinicke_hodnoceni, R.id.btn_interpretace_vysledku,
                R.id.btn_ambulatni_sledovani, R.id.btn_nemocnicni_sledovani};
        Class<?>[] screens = {DiagnozaIcActivity.class, KlinickeHodnoceniActivity.class, InterpretaceVysledkuActivity.class,
                AmbulatniSledovaniActivity.class, NemocnicniSledovaniActivity.class};
        // The buttons and screens arrays are paired by index. nextStarted pops the oldest started
        // intent, so each click is checked against its own intent only.
        for (int i = 0; i < buttons.length; i++) {
            Ui.click(a, buttons[i]);
            assertEquals(screens[i].getName(), Ui.nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void infoButtonOpensTheInfoPage() {
        Ui.click(a, R.id.btn_info);
        Intent info = Ui.nextStarted();
        assertEquals(InfoActivity.class.getName(), info.getComponent().getClassName());
        // The info screen receives its whole page as an HTML string in the page_content extra.
        assertTrue(info.getStringExtra("page_content").startsWith("<h2>O aplikaci</h2><p>Aplikace pomáhá"));
    }
}
