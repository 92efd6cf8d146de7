/*
 * Drives the calendar screen, opened from the main menu's button tagged 6, against the events
 * server: the list it fills, the row's expand toggle, the calendar-editor intents built from an
 * event's day and times, and which stored events the user database still returns. Before each test
 * the default zone is set to UTC, so instants built by at() match the app's own date handling.
 */
package pl.wm.guide;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbevan.events.CalendarActivity;
import com.pelbevan.events.Event;
import com.pelbevan.ruciane.norbert.ActivityMain;
import com.pelbevan.ruciane.user.DatabaseControlUserReadOnly;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import pl.wm.domwarmiski.przewodnikpowarmii.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J18 the calendar: events kept in the user database and refreshed from the events server. */
public class CalendarTest extends AppTest {

    ActivityMain main;

    @Before
    public void installed() {
        // Set before the menu opens, so every date the app formats or parses in the test uses the
        // same zone as at().
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        main = mainMenu();
    }

    CalendarActivity calendar() throws Exception {
        return follow(menuButton(main, "6"));
    }

    static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((Event) list.getAdapter().getItem(i)).title);
        }
        return titles;
    }

    static long at(int year, int month, int day, int hour, int minute) {
        Calendar time = Calendar.getInstance();
        // clear() drops the seconds and milliseconds that set() leaves alone. The month is taken
        // 1-based and shifted to Calendar's 0-based one, so at(2031, 6, 20, 18, 30) is 20 June
        // 2031, 18:30 UTC.
        time.clear();
        time.set(year, month - 1, day, hour, minute);
        return time.getTimeInMillis();
    }

    @Test
    public void calendarFillsFromTheServerAndKeepsItsRows() throws Exception {
        CalendarActivity calendar = calendar();
        TextView info = calendar.findViewById(R.id.info_download);
        // Read straight after the screen opens, while the download is still running.
        assertEquals("Pobieranie nowych wydarzeń ...", info.getText().toString());
        ListView list = calendar.findViewById(R.id.list);
        // waitFor lets the download thread and the main looper run until rows appear.
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(View.GONE, info.getVisibility());
        assertEquals(Arrays.asList("Dni Lidzbarka Warmińskiego", "Jarmark Warmiński", "Lidzbarskie Wieczory Humoru i Satyry"), titles(list));
        View row = list.getAdapter().getView(0, null, list);
        // Texts in view order: day, month abbreviation, title and times. The description is not
        // among them while the row is collapsed.
        assertEquals(Arrays.asList("20", "Cze", "Dni Lidzbarka Warmińskiego", "od: 18:30 do: 20:15"), texts(row));

        // The first click on zwin shows the description as a fifth text, and the second click
        // hides it again.
        row.findViewById(R.id.zwin).performClick();
        assertEquals("Koncerty i jarmark na dziedzińcu zamku.", texts(row).get(4));
        row.findViewById(R.id.zwin).performClick();
        assertEquals(4, texts(row).size());

        // With no server, the second screen must hide the notice and still list the three rows
        // kept in the user database.
        stopServer();
        CalendarActivity again = calendar();
        assertEquals(View.GONE, again.findViewById(R.id.info_download).getVisibility());
        assertEquals(3, titles((ListView) again.findViewById(R.id.list)).size());
    }

    @Test
    public void addOpensTheCalendarEditorWithTimesAndPlace() throws Exception {
        CalendarActivity calendar = calendar();
        ListView list = calendar.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getCount() == 3);

        // The first event has a start, an end and a place, so all three land in the editor's
        // extras.
        Intent festival = add(calendar, list, 0);
        assertEquals(Intent.ACTION_EDIT, festival.getAction());
        assertEquals("Dni Lidzbarka Warmińskiego", festival.getStringExtra("title"));
        assertFalse(festival.getBooleanExtra("allDay", true));
        assertEquals(at(2031, 6, 20, 18, 30), festival.getLongExtra("beginTime", 0));
        assertEquals(at(2031, 6, 20, 20, 15), festival.getLongExtra("endTime", 0));
        assertEquals("Zamek, Lidzbark Warmiński", festival.getStringExtra("eventLocation"));

        Intent fair = add(calendar, list, 1);
        // An event with no times and no place becomes an all-day entry without time or location
        // extras.
        assertTrue(fair.getBooleanExtra("allDay", false));
        assertFalse(fair.hasExtra("beginTime") || fair.hasExtra("endTime") || fair.hasExtra("eventLocation"));

        Intent evening = add(calendar, list, 2);
        assertEquals(at(2032, 6, 10, 20, 0), evening.getLongExtra("beginTime", 0));
        // This event has a start time but no end, so only beginTime is set.
        assertFalse(evening.hasExtra("endTime"));
    }

    @Test
    public void addEndsAtTheGivenTimeWhenTheStartHasNoTimeOrNoMinutes() throws Exception {
        DatabaseControlUserReadOnly db = new DatabaseControlUserReadOnly(main);
        // The text "null" fills an absent field. Koncert has only an end time, and Spacer has a
        // start hour of "18" with no minutes.
        db.addEvent(new Event(60, 1939766400, "Koncert", "", "null", "21:30", "null"));
        db.addEvent(new Event(61, 1939852800, "Spacer", "", "18", "20:15", "null"));
        CalendarActivity calendar = calendar();
        ListView list = calendar.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getCount() == 5);
        // With no start time, the end still falls on the event's own day at the given 21:30.
        assertEquals(at(2031, 6, 21, 21, 30), add(calendar, list, titles(list).indexOf("Koncert")).getLongExtra("endTime", 0));
        Intent walk = add(calendar, list, titles(list).indexOf("Spacer"));
        // A bare hour is read as on the hour, 18:00.
        assertEquals(at(2031, 6, 22, 18, 0), walk.getLongExtra("beginTime", 0));
        assertEquals(at(2031, 6, 22, 20, 15), walk.getLongExtra("endTime", 0));
    }

    static Intent add(CalendarActivity calendar, ListView list, int row) {
        // Each call builds a fresh row view and clicks its add button; the shadow records the
        // intent that starts.
        list.getAdapter().getView(row, null, list).findViewById(R.id.add).performClick();
        return shadowOf(calendar).getNextStartedActivity();
    }

    @Test
    public void eventsStayListedUntilADayHasPassed() throws Exception {
        DatabaseControlUserReadOnly db = new DatabaseControlUserReadOnly(main);
        int now = (int) (System.currentTimeMillis() / 1000);
        // Twelve hours ago is less than a day, two days ago is more, and the third is in the
        // future but flagged as removed.
        Event recent = new Event(50, now - 12 * 3600, "Wczoraj wieczorem", "", "null", "null", "null");
        Event old = new Event(51, now - 2 * 86400, "Przedwczoraj", "", "null", "null", "null");
        Event removed = new Event(52, now + 86400, "Odwołane", "", "null", "null", "null");
        removed.removed = 1;
        db.addEvent(recent);
        db.addEvent(old);
        db.addEvent(removed);
        List<String> titles = new ArrayList<String>();
        for (Event event : db.getAllEvents()) {
            titles.add(event.title);
        }
        // Only the recent event comes back: both the two-day-old one and the removed one are left
        // out.
        assertEquals(Arrays.asList("Wczoraj wieczorem"), titles);
    }
}
