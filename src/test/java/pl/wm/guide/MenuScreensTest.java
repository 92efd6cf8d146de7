/*
 * Tests the main menu's other screens: help and its data download, the two about pages, the button
 * for another app, and the custom font and image widgets. Most tests find a menu entry by its
 * visible text through word() and follow the intent it starts; the help tests then poll with
 * waitFor until the background download finishes. The last test reuses ObjectTest's static helpers
 * to open an object page and check its picture's scaling.
 */
package pl.wm.guide;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelbevan.ruciane.baza.DatabaseControlReadOnly;
import com.pelbevan.ruciane.norbert.ActivityDomWarminski;
import com.pelbevan.ruciane.norbert.ActivityMain;
import com.pelbevan.ruciane.norbert.ActivityWarmiaMazury;
import com.pelbevan.ruciane.norbert.PomocActivity;
import com.pelbevan.widget.CustomTagFont;
import com.pelbevan.widget.ScaleImageView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import pl.wm.domwarmiski.przewodnikpowarmii.R;
import pl.wm.other.FontFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J4 help and its download, J19 the about screens, J20 the other app, J21 the widgets of the layouts. */
public class MenuScreensTest extends AppTest {

    ActivityMain main;

    /**
     * Runs before every test and rebuilds only the main menu; unlike the history and object tests,
     * resetOrigin is not called.
     */
    @Before
    public void installed() {
        main = mainMenu();
    }

    /**
     * Picks the first touchable view under the menu's content whose texts include the exact word,
     * clicks it and returns the intent it started; no match fails the test with an AssertionError.
     */
    Intent word(String text) {
        for (View view : main.findViewById(android.R.id.content).getTouchables()) {
            if (texts(view).contains(text)) {
                return click(main, view);
            }
        }
        throw new AssertionError("no button " + text);
    }

    @Test
    public void helpOffersTheUpdateAndDownloadsIt() throws Exception {
        PomocActivity help = follow(word("Pomoc"));
        assertEquals("Pomoc", help.getSupportActionBar().getSubtitle());
        assertTrue(((TextView) help.findViewById(R.id.pomoc_opis)).getText().toString().startsWith("Przewodnik po Warmii, to aplikacja mobilna"));
        // The download action appears only once the help screen has learned of an update, so the
        // test polls for it before selecting it.
        waitFor(() -> menu(help).findItem(R.id.action_download) != null);
        select(help, R.id.action_download);
        waitFor(() -> "Pobieranie zakończone".equals(ShadowToast.getTextOfLatestToast()));
        // A finished download leaves the database version at "1790000000" and removes the download
        // action from the menu.
        assertEquals("1790000000", new DatabaseControlReadOnly(help).getVersion());
        assertNull(menu(help).findItem(R.id.action_download));
    }

    @Test
    public void helpFromTheDialogDownloadsAtOnce() throws Exception {
        // With from_dialog set the download starts without the menu action; the test waits for the
        // toast and for a thumbnail written under APP_DIR/temp.
        start(PomocActivity.class, intent(PomocActivity.class).putExtra("from_dialog", true));
        waitFor(() -> "Pobieranie zakończone".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> new File(APP_DIR, "temp/events_thumb_2.png").isFile());
        assertEquals("1790000000", new DatabaseControlReadOnly(main).getVersion());
    }

    @Test
    public void aboutScreensShowTheirPagesWithLogosFromAssets() throws Exception {
        ActivityDomWarminski dom = follow(word("Dom Warmiński"));
        assertEquals("Dom Warmiński", dom.getSupportActionBar().getSubtitle());
        WebView page = dom.findViewById(R.id.webView);
        // The page HTML is loaded against the assets img folder as base URL, so the relative src
        // "dom_warminski.png" resolves to an asset that the test then opens.
        assertEquals("file:///android_asset/img/", shadowOf(page).getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<img src=\"dom_warminski.png\""));
        assertNotNull(dom.getAssets().open("img/dom_warminski.png"));

        ActivityWarmiaMazury warmia = follow(word("Urząd Marszałkowski"));
        String html = shadowOf((WebView) warmia.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<img src=\"warmia_mazury.png\"") && html.contains("USŁUGI I HANDEL"));
        assertNotNull(warmia.getAssets().open("img/warmia_mazury.png"));
    }

    @Test
    public void otherAppOpensWhenInstalledElseItsStorePage() throws Exception {
        // With nothing installed for the package, the button's intent is the store page for it.
        assertEquals("market://details?id=pl.wm.zamkigotyckie", menuButton(main, "app").getDataString());

        // Registers a launcher activity for the package with the shadow package manager, so the
        // same button now resolves to that activity's explicit component.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "pl.wm.zamkigotyckie";
        launcher.activityInfo.name = "pl.wm.zamkigotyckie.Start";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("pl.wm.zamkigotyckie"), launcher);
        assertEquals("pl.wm.zamkigotyckie.Start", menuButton(main, "app").getComponent().getClassName());
    }

    @Test
    public void menuWordsTakeTheirFontFromTheTagAndPicturesKeepTheirShape() throws Exception {
        // The view tagged "1" is a menu button; its first child holds a font asset path as its tag
        // and must use the very Typeface instance FontFactory caches for that path.
        View button = main.findViewById(android.R.id.content).findViewWithTag("1");
        CustomTagFont word = (CustomTagFont) ((android.view.ViewGroup) button).getChildAt(0);
        assertEquals("fonts/DejaVuSerifCondensed-Bold.ttf", word.getTag());
        assertSame(FontFactory.getInstance().getFont("fonts/DejaVuSerifCondensed-Bold.ttf", main), word.getTypeface());
        assertNotEquals(android.graphics.Typeface.DEFAULT, word.getTypeface());

        // an object page's 320x200 picture, laid out in the page's scroll view
        ScaleImageView picture = ObjectTest.page(ObjectTest.open(ObjectTest.listOf(main, "4"), 10)).findViewById(R.id.object_desc_obrazek);
        // Waits until the 200-pixel-high bitmap is set and the view has a width; the height must
        // keep the 320x200 ratio in integer arithmetic, so a width of 480 gives 300.
        waitFor(() -> picture.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) picture.getDrawable()).getBitmap().getHeight() == 200 && picture.getWidth() > 0);
        assertEquals(picture.getWidth() * 200 / 320, picture.getHeight());
    }
}
