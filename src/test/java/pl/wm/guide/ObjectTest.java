/*
 * Tests the object screens: pages opened from a category list, a description opened from the
 * category map, and the object, lake and trail maps. The path runs main menu button → tab host →
 * tab 0 list → row tap, which starts the paged ActivityObjects for a result; each page's map
 * action then starts the matching map activity. The static helpers listOf, open and page are also
 * used by MenuScreensTest, so they take the menu or pages they need as arguments.
 */
package pl.wm.guide;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.pelbevan.fragments.ActivityObjects;
import com.pelbevan.ruciane.lista.SectionListActivity;
import com.pelbevan.ruciane.norbert.ActivityMain;
import com.pelbevan.ruciane.norbert.MapaActivity;
import com.pelbevan.ruciane.norbert.MapaLakeActivity;
import com.pelbevan.ruciane.norbert.MapaObjectActivity;
import com.pelbevan.ruciane.norbert.MapaTrailActivity;
import com.pelbevan.ruciane.norbert.ObjectDescriptionActivity;
import com.pelbevan.ruciane.tabhost.TabHostActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

import pl.wm.domwarmiski.przewodnikpowarmii.R;
import pl.wm.history.HistoryObjectActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J13 the object pages, J14 the description from a map, J15 to J17 the object, lake and trail maps. */
public class ObjectTest extends AppTest {

    ActivityMain main;

    /**
     * Runs before every test: a new main menu and a resetOrigin call, so pages show "Od twojej
     * lokalizacji: ---" until a location is simulated.
     */
    @Before
    public void installed() {
        main = mainMenu();
        resetOrigin();
    }

    SectionListActivity list(String button) throws Exception {
        return listOf(main, button);
    }

    /**
     * Static so other test classes can reach a category list from any main menu; it always returns
     * tab 0 of the followed tab host.
     */
    static SectionListActivity listOf(ActivityMain main, String button) throws Exception {
        return CategoryTest.tab(follow(menuButton(main, button)), 0);
    }

    /** Taps the list row and returns the pages it opens. */
    static ActivityObjects open(SectionListActivity list, int row) throws Exception {
        // The row is tapped with the adapter's view for it and the row number as both position and
        // id. The list starts the pages for a result, so the intent is read from that queue; the
        // other queue of started intents is then cleared so a later getNextStartedActivity on the
        // list does not see this start again.
        ListView rows = list.getListView();
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
        ShadowActivity.IntentForResult opened = shadowOf(list).getNextStartedActivityForResult();
        shadowOf(list).clearNextStartedActivities();
        return follow(opened.intent);
    }

    /**
     * Finds the shown page by the tag FragmentPagerAdapter gives its items, built from the pager
     * id and the current item, and returns that fragment's view.
     */
    static View page(ActivityObjects pages) {
        ViewPager pager = pages.findViewById(R.id.pager);
        return pages.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + pager.getCurrentItem()).getView();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void objectPageShowsContactsPictureAndLiveDistanceAndDials() throws Exception {
        // Row 10 of button "4"'s list is the kayak rental, whose page and description screen are
        // checked below.
        ActivityObjects pages = open(list("4"), 10);
        assertEquals("Wypożyczalnia kajaków", pages.getSupportActionBar().getSubtitle());
        View page = page(pages);
        assertEquals(Arrays.asList("Wypożyczalnia kajaków", "Kategoria: Wypożyczalnie", "Od twojej lokalizacji: ---", "ul. Bartoszycka 3",
                "600 100 200\n600 100 201", "http://kayak.example", "kajaki@kayak.example", "Kajaki na Łynę, rezerwacje."), texts(page));
        Spanned description = (Spanned) ((TextView) page.findViewById(R.id.object_desc_opis)).getText();
        assertEquals("http://kayak.example", description.getSpans(0, description.length(), URLSpan.class)[0].getURL());
        ImageView picture = page.findViewById(R.id.object_desc_obrazek);
        waitFor(() -> picture.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) picture.getDrawable()).getBitmap().getHeight() == 200);

        // The object sits at 54.124, 20.576 (see the geo URI below), so the simulated location
        // lies 0.01° east on the same latitude, which the page shows as 654 m.
        simulateFix(54.1240, 20.5860);
        assertEquals("Od twojej lokalizacji: 654 m", text(page, R.id.toYou));

        // The number field holds two lines; tapping it dials only the first, with its spaces
        // removed: "600 100 200" becomes tel:600100200.
        page.findViewById(R.id.object_desc_numer).performClick();
        Intent dial = shadowOf(pages).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:600100200", dial.getDataString());

        // The geo URI repeats the object's coordinates as both the position and the query.
        assertEquals("geo:54.124,20.576?q=54.124,20.576", select(pages, R.id.action_navigate).getDataString());
        Intent map = select(pages, R.id.action_map);
        assertEquals(MapaObjectActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("54.124", map.getStringExtra("latitude"));

        ((ViewPager) pages.findViewById(R.id.pager)).setCurrentItem(7);
        idle();
        // Moving the pager to item 7 changes the action bar subtitle to that page's object.
        assertEquals("Przystań nad Łyną", pages.getSupportActionBar().getSubtitle());
    }

    @Test
    public void lakeAndTrailPagesOpenTheirMapsAndBackReturnsToTheRow() throws Exception {
        // The lake area is changed in the guide data before the list opens, so finding "1490.25
        // ha" proves the page reads it from the database.
        changeGuideData("UPDATE Geo_lake SET lake_area = ? WHERE lake_name = ?", "1490.25", "Symsar");
        TabHostActivity tabs = follow(menuButton(main, "4"));
        SectionListActivity list = CategoryTest.tab(tabs, 0);
        ActivityObjects pages = open(list, 5);
        View lake = page(pages);
        assertEquals("Jezioro Symsar", text(lake, R.id.object_naglowek));
        assertTrue(text(lake, R.id.object_desc_opis).contains("1490.25 ha"));
        // Lake pages hide the email field.
        assertEquals(View.GONE, lake.findViewById(R.id.object_desc_email).getVisibility());
        assertTrue(text(lake, R.id.object_desc_opis).endsWith("Maks. szerokość/długość:\t\t800 m / 3100 m\n\n"
                + "Dł. linii brzegowej:\t\t\t\t\t9000 m\n\nWysokość n.p.m.:\t\t\t\t\t112 m\n\n"));
        // The navigate action is visible on the lake page but hidden once the pager shows the
        // trail on item 1.
        assertTrue(menu(pages).findItem(R.id.action_navigate).isVisible());
        Intent lakeMap = select(pages, R.id.action_map);
        assertEquals(MapaLakeActivity.class.getName(), lakeMap.getComponent().getClassName());
        // The lake map intent carries the length "3100", the same value shown as the lake's
        // maximum length.
        assertEquals("3100", lakeMap.getStringExtra("length"));

        ((ViewPager) pages.findViewById(R.id.pager)).setCurrentItem(1);
        idle();
        assertFalse(menu(pages).findItem(R.id.action_navigate).isVisible());
        Intent trailMap = select(pages, R.id.action_map);
        assertEquals(MapaTrailActivity.class.getName(), trailMap.getComponent().getClassName());
        assertEquals(1, trailMap.getIntExtra("id", 0));

        ((ViewPager) pages.findViewById(R.id.pager)).setCurrentItem(2);
        idle();
        // Going back sets the pages' result, which the test hands to the tab host itself through
        // receiveResult; after that the list is expected to show row 4 first.
        pages.onBackPressed();
        shadowOf(tabs).receiveResult(pages.getIntent(), shadowOf(pages).getResultCode(), shadowOf(pages).getResultIntent());
        idle();
        assertEquals(4, list.getListView().getFirstVisiblePosition());
    }

    @Test
    public void descriptionFromTheCategoryMapShowsTheObjectAndDials() throws Exception {
        // Tab 1 of the same tab host is the category map.
        MapaActivity mapa = CategoryTest.tab(follow(menuButton(main, "4")), 1);
        GoogleMap map = map(mapa.getSupportFragmentManager());
        map.infoWindowClickListener.onInfoWindowClick(CategoryTest.marker(map, "Wypożyczalnia kajaków"));
        ObjectDescriptionActivity description = follow(shadowOf(mapa).getNextStartedActivity());
        assertEquals("Wypożyczalnia kajaków", description.getSupportActionBar().getSubtitle());
        assertEquals(Arrays.asList("Wypożyczalnia kajaków", "Kategoria: Wypożyczalnie", "Od twojej lokalizacji: ---", "ul. Bartoszycka 3",
                "600 100 200\n600 100 201", "http://kayak.example", "kajaki@kayak.example", "Kajaki na Łynę, rezerwacje."),
                texts(description.findViewById(android.R.id.content)));
        simulateFix(54.1240, 20.5860);
        assertEquals("Od twojej lokalizacji: 654 m", text(description.findViewById(android.R.id.content), R.id.toYou));
        description.findViewById(R.id.object_desc_numer).performClick();
        assertEquals("tel:600100200", shadowOf(description).getNextStartedActivity().getDataString());
        // A description opened from a map hides its own map action but still offers navigation.
        assertFalse(menu(description).findItem(R.id.action_map).isVisible());
        assertEquals("geo:54.124,20.576?q=54.124,20.576", select(description, R.id.action_navigate).getDataString());
    }

    @Test
    public void objectMapShowsTheHistoryNearbyAndOpensIt() throws Exception {
        ActivityObjects pages = open(list("3"), 5);
        assertEquals("Zamek Biskupów Warmińskich", pages.getSupportActionBar().getSubtitle());
        MapaObjectActivity object = follow(select(pages, R.id.action_map));
        GoogleMap map = map(object.getSupportFragmentManager());
        // The castle's map lists the historic events and persons near it together with the castle
        // itself, eight titles in all.
        assertEquals(Arrays.asList("Aneksja Warmii przez Prusy", "Ignacy Krasicki biskupem warmińskim", "Jan Dantyszek",
                "Lidzbark siedzibą biskupów warmińskich", "Mikołaj Kopernik na zamku lidzbarskim", "Nadanie praw miejskich",
                "Zajęcie Lidzbarka przez Armię Czerwoną", "Zamek Biskupów Warmińskich"), CategoryTest.titles(map));
        assertEquals(54.1250, map.camera.bounds.southwest.latitude, 1e-9);

        // Clicking a person's info window opens the history page with type "person" and that
        // person's id.
        map.infoWindowClickListener.onInfoWindowClick(CategoryTest.marker(map, "Jan Dantyszek"));
        Intent person = shadowOf(object).getNextStartedActivity();
        assertEquals(HistoryObjectActivity.class.getName(), person.getComponent().getClassName());
        assertEquals("person", person.getStringExtra("type"));
        assertEquals("3", person.getStringExtra("id"));
        // Navigation from the object map uses the castle's own coordinates, 54.1274, 20.5842.
        assertEquals("geo:54.1274,20.5842?q=54.1274,20.5842", select(object, R.id.action_navigate).getDataString());
        select(object, R.id.action_type);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
    }

    /** Navigate tapped while the map is still loading: the place is not known yet, so nothing starts. */
    @Test
    public void navigateBeforeTheMapIsReadyStartsNothing() throws Exception {
        ActivityObjects lake = open(list("4"), 5);
        // Each map activity is only created, started and resumed here, and navigate is selected at
        // once.
        MapaLakeActivity lakeMap = Robolectric.buildActivity(MapaLakeActivity.class, select(lake, R.id.action_map)).create().start().resume().get();
        assertNull(select(lakeMap, R.id.action_navigate));
        ActivityObjects castle = open(list("3"), 5);
        MapaObjectActivity objectMap = Robolectric.buildActivity(MapaObjectActivity.class, select(castle, R.id.action_map)).create().start().resume().get();
        assertNull(select(objectMap, R.id.action_navigate));
    }

    @Test
    public void lakeMapShowsTheObjectsNearItZoomedToItsSize() throws Exception {
        MapaLakeActivity lake = follow(select(open(list("4"), 5), R.id.action_map));
        GoogleMap map = map(lake.getSupportFragmentManager());
        // Two markers: the lake, whose snippet is its name, and one object near it; the zoom is
        // 13.5.
        assertEquals(2, map.markers.size());
        assertEquals("Symsar", map.markers.get(0).options.snippet);
        assertEquals(13.5f, map.camera.zoom, 0);
        // Clearing the camera first proves that action_center itself moves it back onto the lake.
        map.camera = null;
        select(lake, R.id.action_center);
        assertEquals(54.0850, map.camera.target.latitude, 1e-9);
        // Opening the nearby object starts the description screen with id "13" and view_type "1".
        map.infoWindowClickListener.onInfoWindowClick(CategoryTest.marker(map, "Ośrodek wypoczynkowy nad Symsarem"));
        Intent open = shadowOf(lake).getNextStartedActivity();
        assertEquals(ObjectDescriptionActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("13", open.getStringExtra("id"));
        assertEquals("1", open.getStringExtra("view_type"));
    }

    @Test
    public void trailMapDrawsTheTrailWithItsEndsAndNumberedPoints() throws Exception {
        ActivityObjects pages = open(list("4"), 2);
        MapaTrailActivity trail = follow(select(pages, R.id.action_map));
        GoogleMap map = map(trail.getSupportFragmentManager());
        // The trail line has four points, while the markers list both ends first and then three
        // numbered points.
        assertEquals(4, map.polylines.get(0).getPoints().size());
        List<String> titles = new java.util.ArrayList<String>();
        for (Marker marker : map.markers) {
            titles.add(marker.options.title);
        }
        assertEquals(Arrays.asList("Początek trasy", "Koniec trasy", "Start spływu", "Przystań w mieście", "Most"), titles);
        // Marker 0 is the trail start at latitude 54.15 and marker 1 the end at 54.08.
        assertEquals(54.15, map.markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(54.08, map.markers.get(1).getPosition().latitude, 1e-9);
        assertTrue(map.markers.get(2).options.icon.bitmap != null);
        // The camera bounds reach down to the end point's latitude, 54.08, so the whole trail is
        // framed.
        assertEquals(54.08, map.camera.bounds.southwest.latitude, 1e-9);
        assertEquals("Szlak kajakowy rzeki Łyny", trail.getSupportActionBar().getSubtitle());
    }
}
