/*
 * Robolectric tests of the history screens, reached from the main menu: the events timeline
 * (button "1"), the people timeline (button "2"), the events map swapped into the timeline's
 * container, the history object page, and the history map activity. Every test starts from the
 * main menu built in installed(), then drives activities through the AppTest helpers (follow,
 * select, map, idle). The local click helper taps a list row and returns the intent that tap
 * started, which tests either inspect or follow into the next screen.
 */
package pl.wm.guide;

import android.app.Activity;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.pelbevan.ruciane.norbert.ActivityMain;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

import pl.wm.domwarmiski.przewodnikpowarmii.R;
import pl.wm.history.EventMapFragment;
import pl.wm.history.HistoryObjectActivity;
import pl.wm.history.HistortMapActivity;
import pl.wm.history.TimeActivity;
import pl.wm.history.TimeFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J5 and J6 the timelines, J7 the events map, J8 the history object, J9 the history map. */
public class HistoryTest extends AppTest {

    ActivityMain main;

    /**
     * Runs before every test: main is replaced by a newly built main menu and resetOrigin from the
     * base class is called, so each test opens its screens from the same starting point.
     */
    @Before
    public void installed() {
        main = mainMenu();
        resetOrigin();
    }

    /**
     * Follows the intent started by the named main menu button and expects a TimeActivity; as the
     * tests show, "1" gives the seven-event timeline and "2" the five-person one.
     */
    TimeActivity timeline(String button) throws Exception {
        return follow(menuButton(main, button));
    }

    /**
     * The row view comes from the adapter with no recycled view, and the position doubles as the
     * item id. idle lets the tap's queued work run before the started intent is read;
     * getNextStartedActivity also removes that intent, so the next call sees only a later start.
     */
    static Intent click(Activity activity, ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Texts come in view-tree order from the window's content root, so whole pages can be compared
     * as one list.
     */
    static List<String> content(Activity activity) {
        return texts(activity.findViewById(android.R.id.content));
    }

    @Test
    public void eventsTimelineListsEventsBesideTheirYears() throws Exception {
        TimeActivity time = timeline("1");
        ListView list = time.findViewById(R.id.listview);
        assertEquals(7, list.getAdapter().getCount());
        assertEquals(Arrays.asList("Zajęcie Lidzbarka przez Armię Czerwoną", "01.1945", "Odległość: 0.1 km", "Koniec wojny w Lidzbarku."),
                texts(list.getAdapter().getView(0, null, list)));
        assertEquals("1350", texts(list.getAdapter().getView(5, null, list)).get(1));
        assertEquals("12.08.1308", texts(list.getAdapter().getView(6, null, list)).get(1));
        // The year column holds one marker per event, newest first, so marker i matches list row i
        // (row 5 is 1350, row 6 is 1308).
        assertEquals(Arrays.asList("1945", "1772", "1767", "1503", "1466", "1350", "1308"), texts(time.findViewById(R.id.date)));

        // Row 3 is the 1503 event, the Copernicus event whose page is checked in
        // eventPageShowsItsPeopleAndOpensThemWithBackReturning; its id extra is the string "4".
        Intent open = click(time, list, 3);
        assertEquals("event", open.getStringExtra("type"));
        assertEquals("4", open.getStringExtra("id"));
    }

    @Test
    public void peopleTimelineShowsDatesAndCategories() throws Exception {
        TimeActivity time = timeline("2");
        ListView list = time.findViewById(R.id.listview);
        assertEquals(5, list.getAdapter().getCount());
        assertEquals(Arrays.asList("Ignacy Krasicki", "Literatura", "\u2736 03.02.1735", "\u271e 14.03.1801", "Poeta, książę poetów polskich, biskup warmiński."),
                texts(list.getAdapter().getView(0, null, list)));
        // Only name, category, birth and death lines are compared here; subList(0, 4) leaves out
        // any later lines of the row.
        assertEquals(Arrays.asList("Marcin Kromer", "Historia", "\u2736 1512", "\u271e 03.1589"), texts(list.getAdapter().getView(1, null, list)).subList(0, 4));
        assertEquals(Arrays.asList("1735", "1512", "1485", "1473", "1447"), texts(time.findViewById(R.id.date)));
        // Row 1 is Marcin Kromer with id "5", the same person opened directly in
        // personWithoutPlacesOrEventsHasNoMap.
        Intent open = click(time, list, 1);
        assertEquals("person", open.getStringExtra("type"));
        assertEquals("5", open.getStringExtra("id"));
    }

    @Test
    public void yearTapAndListScrollMoveTheOtherColumn() throws Exception {
        TimeActivity time = timeline("1");
        ScrollView years = time.findViewById(R.id.scrollView);
        ListView list = time.findViewById(R.id.listview);
        RelativeLayout markers = time.findViewById(R.id.date);

        // Tapping the fourth year marker (1503) must bring list row 3 to the top; the year
        // column's offset is read only after settle(years) has run.
        markers.getChildAt(3).performClick();
        settle(years);
        assertEquals(3, list.getFirstVisiblePosition());
        assertEquals(562, years.getScrollY());

        TimeFragment fragment = (TimeFragment) time.getSupportFragmentManager().findFragmentById(R.id.container_time);
        // The fragment's scroll listener is told a touch scroll began before setSelection, so the
        // list move is treated as the user's and the year column is expected to follow it.
        fragment.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        list.setSelection(1);
        settle(years);
        assertEquals(213, years.getScrollY());
    }

    @Test
    public void eventsMapShowsEveryEventInsideTheGmina() throws Exception {
        TimeActivity time = timeline("1");
        // select yields null because the map action starts no activity; it swaps an
        // EventMapFragment into the same container, as the cast on the next line relies on.
        assertNull(select(time, R.id.action_map));
        EventMapFragment fragment = (EventMapFragment) time.getSupportFragmentManager().findFragmentById(R.id.container_time);
        GoogleMap map = map(fragment.getChildFragmentManager());
        // One marker per timeline event (seven), plus a polygon of nine points; the camera is
        // framed by bounds rather than a single point.
        assertEquals(7, map.markers.size());
        assertEquals(9, map.polygons.get(0).points.size());
        assertEquals(53.0102, map.camera.bounds.southwest.latitude, 1e-9);

        // Clearing the camera first proves that action_center itself sets it again.
        map.camera = null;
        select(time, R.id.action_center);
        assertEquals(54.1283, map.camera.bounds.northeast.latitude, 1e-9);
        select(time, R.id.action_type);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());

        Marker copernicus = marker(map, "Mikołaj Kopernik na zamku lidzbarskim");
        // Clicking the info window of the 1503 event opens its history page with the same id "4"
        // that the list row carries.
        map.infoWindowClickListener.onInfoWindowClick(copernicus);
        Intent open = shadowOf(time).getNextStartedActivity();
        assertEquals(HistoryObjectActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("4", open.getStringExtra("id"));

        select(time, R.id.action_os);
        assertTrue(time.getSupportFragmentManager().findFragmentById(R.id.container_time) instanceof TimeFragment);
    }

    @Test
    public void recreatedTimelineKeepsTheMapItShowedAndItsMenu() throws Exception {
        // The activity is built through a controller from the menu button's intent, rather than
        // followed, so that it can be recreated after the map action.
        ActivityController<TimeActivity> controller = Robolectric.buildActivity(TimeActivity.class, menuButton(main, "1")).setup();
        select(controller.get(), R.id.action_map);
        TimeActivity time = controller.recreate().get();
        idle();
        // After recreation the container must hold only the restored map fragment, and the menu
        // must still offer action_os to return to the list.
        assertEquals(1, time.getSupportFragmentManager().getFragments().size());
        assertTrue(time.getSupportFragmentManager().findFragmentById(R.id.container_time) instanceof EventMapFragment);
        assertNotNull(menu(time).findItem(R.id.action_os));
    }

    /**
     * Returns the first marker whose title matches exactly; if none matches, an AssertionError
     * naming the title fails the test.
     */
    static Marker marker(GoogleMap map, String title) {
        for (Marker marker : map.markers) {
            if (title.equals(marker.options.title)) {
                return marker;
            }
        }
        throw new AssertionError("no marker " + title);
    }

    /**
     * Carries the same string extras, "type" and "id", that a timeline row tap puts on its intent.
     */
    static Intent history(String type, String id) {
        return intent(HistoryObjectActivity.class).putExtra("type", type).putExtra("id", id);
    }

    @Test
    public void eventPageShowsItsPeopleAndOpensThemWithBackReturning() throws Exception {
        TimeActivity time = timeline("1");
        // The event page lists the event, then each linked person with name, category, birth (✶)
        // and death (✞) lines.
        HistoryObjectActivity page = follow(click(time, (ListView) time.findViewById(R.id.listview), 3));
        assertEquals(Arrays.asList("Mikołaj Kopernik na zamku lidzbarskim", "Miejsce: Lidzbark Warmiński", "Data: 1503",
                "Kopernik jest lekarzem i sekretarzem swojego wuja, biskupa Łukasza Watzenrode.",
                "Mikołaj Kopernik", "Astronomia", "\u2736 19.02.1473", "\u271e 24.05.1543",
                "Łukasz Watzenrode", "Duchowieństwo", "\u2736 10.1447", "\u271e 29.03.1512"), content(page));
        ImageView picture = page.findViewById(R.id.picture);
        waitFor(() -> picture.getDrawable() != null);

        // Person rows are tagged "id,type"; tapping "1,person" shows Copernicus inside the same
        // activity and adds his distance line.
        page.findViewById(android.R.id.content).findViewWithTag("1,person").performClick();
        idle();
        List<String> person = content(page);
        assertTrue(person.containsAll(Arrays.asList("Mikołaj Kopernik", "Astronomia", "Mikołaj Kopernik na zamku lidzbarskim", "Odległość: 0.3 km")));
        // On a person page the map intent carries type 2 and the person id; after going back, the
        // event page's map intent carries type 1 and event id "4".
        Intent map = select(page, R.id.action_map);
        assertEquals(2, map.getIntExtra("type", 0));
        assertEquals("1", map.getStringExtra("id"));

        // Back restores the event content in the same activity instead of closing it.
        page.onBackPressed();
        idle();
        assertFalse(content(page).contains("Odległość: 0.3 km"));
        assertEquals("Mikołaj Kopernik na zamku lidzbarskim", content(page).get(0));
        map = select(page, R.id.action_map);
        assertEquals(1, map.getIntExtra("type", 0));
        assertEquals("4", map.getStringExtra("id"));
    }

    @Test
    public void personWithoutPlacesOrEventsHasNoMap() throws Exception {
        HistoryObjectActivity page = start(HistoryObjectActivity.class, history("person", "5"));
        // Kromer is the person with no linked place or event, so the page shows only his own lines
        // and no map action.
        assertEquals(Arrays.asList("Marcin Kromer", "Historia", "\u2736 1512", "\u271e 03.1589", "Historyk i biskup warmiński."), content(page));
        assertNull(menu(page).findItem(R.id.action_map));
    }

    @Test
    public void historyMapShowsPersonsEventsAndPlaces() throws Exception {
        // The person map holds three markers, two of which carry his birth and death dates as ISO
        // snippets (19.02.1473 becomes 1473-02-19).
        HistortMapActivity person = start(HistortMapActivity.class, intent(HistortMapActivity.class).putExtra("type", 2).putExtra("id", "1"));
        GoogleMap map = map(person.getSupportFragmentManager());
        assertEquals(3, map.markers.size());
        List<String> places = new java.util.ArrayList<String>();
        for (Marker marker : map.markers) {
            places.add(marker.options.snippet);
        }
        assertTrue(places.containsAll(Arrays.asList("1473-02-19", "1543-05-24")));
        assertEquals(53.0102, map.camera.bounds.southwest.latitude, 1e-9);
        map.infoWindowClickListener.onInfoWindowClick(marker(map, "Mikołaj Kopernik na zamku lidzbarskim"));
        Intent open = shadowOf(person).getNextStartedActivity();
        assertEquals("event", open.getStringExtra("type"));
        assertEquals("4", open.getStringExtra("id"));
        // getBooleanExtra defaults to true here, so the assertion passes only when haveMap is
        // present and set to false.
        assertFalse(open.getBooleanExtra("haveMap", true));

        HistortMapActivity event = start(HistortMapActivity.class, intent(HistortMapActivity.class).putExtra("type", 1).putExtra("id", "4"));
        GoogleMap eventMap = map(event.getSupportFragmentManager());
        // An event map shows its single marker centred at zoom 15 instead of fitting bounds.
        assertEquals(1, eventMap.markers.size());
        assertEquals(15, eventMap.camera.zoom, 0);
        select(event, R.id.action_type);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, eventMap.getMapType());
    }
}
