/*
 * Opens category screens from the main menu's buttons tagged 3, 4 and 5, each a tab host whose
 * LISTA tab runs a sectioned list and whose MAPA tab runs a map activity. It reads them through
 * Robolectric shadows and the test map's public markers, polylines, polygons and camera. The
 * filter tests go through the host's options menu and the subcategory dialog, checking that a
 * choice confirmed on one tab shows on the other and that Anuluj restores the last confirmed
 * choice.
 */
package pl.wm.guide;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.pelbevan.ruciane.lista.SectionListActivity;
import com.pelbevan.ruciane.norbert.ActivityMain;
import com.pelbevan.ruciane.norbert.MapaActivity;
import com.pelbevan.ruciane.norbert.ObjectDescriptionActivity;
import com.pelbevan.ruciane.tabhost.TabHostActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import pl.wm.domwarmiski.przewodnikpowarmii.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J10 to J12: the category lists and maps and the filter, through the tab host and its menu.
 */
public class CategoryTest extends AppTest {

    ActivityMain main;

    @Before
    public void installed() {
        main = mainMenu();
        // Runs after the menu's first start has installed the bundled data, so the distances below
        // are measured from the gmina centre.
        resetOrigin();
    }

    TabHostActivity category(String button) throws Exception {
        return follow(menuButton(main, button));
    }

    /** Taps the tab's indicator (0 LISTA, 1 MAPA) and returns the activity the host runs in it. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T tab(TabHostActivity tabs, int index) {
        TabHost host = tabs.findViewById(android.R.id.tabhost);
        host.getTabWidget().getChildTabViewAt(index).performClick();
        idle();
        // Tab contents run inside the host's LocalActivityManager, read by reflection, and the
        // current tab's tag names the activity it holds.
        return (T) ((LocalActivityManager) ReflectionHelpers.getField(tabs, "mLocalActivityManager")).getActivity(host.getCurrentTabTag());
    }

    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row's visible texts are joined with " | ", so a section header stays a single
            // word.
            rows.add(String.join(" | ", texts(list.getAdapter().getView(i, null, list))));
        }
        return rows;
    }

    static Bitmap thumbnail(ListView list, int row) {
        ImageView picture = list.getAdapter().getView(row, null, list).findViewById(R.id.row_ikona_mala);
        // Assumes the list sets its thumbnails as BitmapDrawables.
        return ((BitmapDrawable) picture.getDrawable()).getBitmap();
    }

    @Test
    public void activeRestListsTrailsLakesAndSubcategoriesNearestFirst() throws Exception {
        TabHostActivity tabs = category("4");
        assertEquals("Aktywny wypoczynek", tabs.getSupportActionBar().getSubtitle());
        assertTrue(texts(tabs.findViewById(android.R.id.tabhost)).containsAll(Arrays.asList("LISTA", "MAPA")));
        ListView list = ((SectionListActivity) tab(tabs, 0)).getListView();
        // Sections keep a fixed order, and the rows in each are sorted nearest first: Ignalin at
        // 2.9 km comes before Symsar at 7.1 km. The bicycle trail shows 0.0 km from the centre.
        assertEquals(Arrays.asList("Szlaki", "Szlak rowerowy wokół Lidzbarka | odległość: 0.0 km", "Szlak kajakowy rzeki Łyny | odległość: 3.4 km",
                "Jeziora", "Ignalin | odległość: 2.9 km", "Symsar | odległość: 7.1 km",
                "Kąpieliska", "Kąpielisko Ignalin | odległość: 2.8 km", "Ośrodek wypoczynkowy nad Symsarem | odległość: 6.7 km",
                "Wypożyczalnie", "Wypożyczalnia kajaków | odległość: 0.4 km", "Inne", "Przystań nad Łyną | odległość: 0.7 km"), rows(list));
        // Thumbnails come out 64 pixels wide.
        assertEquals(64, thumbnail(list, 2).getWidth());
        // Rows 1 and 4 get the very same Bitmap object, while row 2 gets a different one.
        assertSame(thumbnail(list, 1), thumbnail(list, 4));
        assertNotSame(thumbnail(list, 1), thumbnail(list, 2));
    }

    @Test
    public void placesToSeeHaveNoTrailOrLakeSections() throws Exception {
        // The list has no Szlaki or Jeziora sections, and each remaining row is sorted nearest
        // first within its section.
        ListView list = ((SectionListActivity) tab(category("3"), 0)).getListView();
        assertEquals(Arrays.asList("Muzea", "Oranżeria Krasickiego | odległość: 0.3 km", "Zabytki", "Kościół św. Apostołów Piotra i Pawła | odległość: 0.1 km",
                "Brama Wysoka | odległość: 0.2 km", "Zamek Biskupów Warmińskich | odległość: 0.3 km", "Inne", "Park Miejski | odległość: 0.5 km"), rows(list));
    }

    @Test
    public void categoryAbsentFromTheDataOpensWithoutTabs() throws Exception {
        // Removes every object of the trade category, whose id comes from the string resource.
        changeGuideData("DELETE FROM Object WHERE main_o_id = ?", main.getString(R.string.Categories_handel));
        TabHostActivity tabs = category("5");
        assertEquals("Handel i usługi", tabs.getSupportActionBar().getSubtitle());
        // No tab is added, so the host has no current tab and the menu shows no items.
        assertNull(((TabHost) tabs.findViewById(android.R.id.tabhost)).getCurrentTabTag());
        assertFalse(menu(tabs).hasVisibleItems());
    }

    static AlertDialog filterDialog() {
        idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Wybierz podkategorie: ", String.valueOf(shadowOf(dialog).getTitle()));
        return dialog;
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    /** Ticks or unticks the dialog's row, as a tap on it does. */
    static void tap(AlertDialog dialog, int row) {
        ListView rows = dialog.getListView();
        // performClick returns true only if a listener handled the tap on the row.
        assertTrue(rows.getAdapter().getView(row, null, rows).performClick());
    }

    @Test
    public void filterAppliesConfirmsRefusesEmptyAndCancelRestores() throws Exception {
        TabHostActivity tabs = category("4");
        SectionListActivity list = tab(tabs, 0);
        select(tabs, R.id.action_filtr);
        AlertDialog dialog = filterDialog();
        assertEquals(Arrays.asList("Szlaki", "Jeziora", "Kąpieliska", "Wypożyczalnie", "Inne"), rows(dialog.getListView()));
        // The neutral button unticks every row, so the positive press that follows is refused with
        // a toast.
        press(dialog, DialogInterface.BUTTON_NEUTRAL);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Musisz zaznaczyć conajmniej jedną podkategorię.", ShadowToast.getTextOfLatestToast());
        // The refusal keeps the dialog open with its choice intact.
        assertTrue(dialog.isShowing());
        tap(dialog, 2);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
        // Only the third subcategory's section and rows remain.
        assertEquals(Arrays.asList("Kąpieliska", "Kąpielisko Ignalin | odległość: 2.8 km", "Ośrodek wypoczynkowy nad Symsarem | odległość: 6.7 km"),
                rows(list.getListView()));

        select(tabs, R.id.action_filtr);
        dialog = filterDialog();
        // Rows 0 and 2 are flipped and then cancelled, so the reopened dialog must show the
        // earlier confirmed choice of row 2 alone.
        tap(dialog, 0);
        tap(dialog, 2);
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        select(tabs, R.id.action_filtr);
        assertEquals(Arrays.asList(false, false, true, false, false), ticked(filterDialog()));
    }

    static List<Boolean> ticked(AlertDialog dialog) {
        ListView rows = dialog.getListView();
        List<Boolean> ticked = new ArrayList<Boolean>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Reads each row's zaznacz checkbox from a freshly built view.
            ticked.add(((android.widget.CheckBox) rows.getAdapter().getView(i, null, rows).findViewById(R.id.zaznacz)).isChecked());
        }
        return ticked;
    }

    static Marker marker(GoogleMap map, String title) {
        for (Marker marker : map.markers) {
            if (title.equals(marker.options.title)) {
                return marker;
            }
        }
        throw new AssertionError("no marker " + title);
    }

    static List<String> titles(GoogleMap map) {
        List<String> titles = new ArrayList<String>();
        for (Marker marker : map.markers) {
            titles.add(marker.options.title);
        }
        // Sorted, so the comparisons don't depend on the order markers were added.
        titles.sort(null);
        return titles;
    }

    @Test
    public void categoryMapColoursSubcategoriesAndFollowsTheListFilter() throws Exception {
        TabHostActivity tabs = category("4");
        MapaActivity mapa = tab(tabs, 1);
        GoogleMap map = map(mapa.getSupportFragmentManager());
        // Six markers for the lakes, bathing places, rental and other objects. Trails appear as
        // lines and areas, not markers.
        assertEquals(Arrays.asList("Jezioro Ignalin", "Jezioro Symsar", "Kąpielisko Ignalin", "Ośrodek wypoczynkowy nad Symsarem", "Przystań nad Łyną", "Wypożyczalnia kajaków"),
                titles(map));
        // Lakes use the boat drawable.
        assertEquals(R.drawable.boat, marker(map, "Jezioro Symsar").options.icon.resourceId);
        int bathing = marker(map, "Kąpielisko Ignalin").options.icon.resourceId;
        assertEquals(bathing, marker(map, "Ośrodek wypoczynkowy nad Symsarem").options.icon.resourceId);
        // Bathing places share one icon, while rental and other get two more, so three distinct
        // icons in all.
        assertEquals(3, new HashSet<Integer>(Arrays.asList(bathing, marker(map, "Wypożyczalnia kajaków").options.icon.resourceId,
                marker(map, "Przystań nad Łyną").options.icon.resourceId)).size());
        assertEquals(1, map.polylines.size());
        // The single polyline has four points, and one polygon is drawn as well.
        assertEquals(4, map.polylines.get(0).getPoints().size());
        assertEquals(1, map.polygons.size());

        // Cleared first, so the next assertion proves that action_center moved the camera.
        map.camera = null;
        select(tabs, R.id.action_center);
        // The centring moves the camera to bounds whose south-west latitude is 54.0850.
        assertEquals(54.0850, map.camera.bounds.southwest.latitude, 1e-9);
        select(tabs, R.id.action_type);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());

        // The id and view_type extras are passed as strings, not ints.
        map.infoWindowClickListener.onInfoWindowClick(marker(map, "Jezioro Symsar"));
        Intent open = shadowOf(mapa).getNextStartedActivity();
        assertEquals(ObjectDescriptionActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1", open.getStringExtra("id"));
        assertEquals("2", open.getStringExtra("view_type"));

        // Switches to the list so that the filter is set there and checked on the map.
        tab(tabs, 0);
        select(tabs, R.id.action_filtr);
        AlertDialog dialog = filterDialog();
        press(dialog, DialogInterface.BUTTON_NEUTRAL);
        tap(dialog, 2);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        tab(tabs, 1);
        // The map keeps only the bathing places ticked on the list, and the trail line goes with
        // its unticked section.
        assertEquals(Arrays.asList("Kąpielisko Ignalin", "Ośrodek wypoczynkowy nad Symsarem"), titles(map));
        assertEquals(0, map.polylines.size());
    }

    @Test
    public void mapFilterShowsItsChoiceAndTheListFollows() throws Exception {
        TabHostActivity tabs = category("5");
        MapaActivity mapa = tab(tabs, 1);
        GoogleMap map = map(mapa.getSupportFragmentManager());
        // Four markers in the trade category before any filter.
        assertEquals(4, map.markers.size());
        select(tabs, R.id.action_filtr);
        AlertDialog dialog = filterDialog();
        // Tapping row 0 leaves three of the four markers, all outside that row's subcategory.
        tap(dialog, 0);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Gospodarstwo agroturystyczne", "Hotel Krasicki", "Stacja paliw"), titles(map));
        SectionListActivity list = tab(tabs, 0);
        // The list shows the same choice that was confirmed on the map.
        assertEquals(Arrays.asList("Noclegi", "Hotel Krasicki | odległość: 0.3 km", "Gospodarstwo agroturystyczne | odległość: 3.1 km",
                "Inne", "Stacja paliw | odległość: 0.9 km"), rows(list.getListView()));

        // Anuluj on the list restores the choice confirmed on the map.
        select(tabs, R.id.action_filtr);
        dialog = filterDialog();
        // Records the confirmed ticks before a change that is then cancelled.
        List<Boolean> confirmed = ticked(dialog);
        tap(dialog, 0);
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        select(tabs, R.id.action_filtr);
        assertEquals(confirmed, ticked(filterDialog()));
    }
}
