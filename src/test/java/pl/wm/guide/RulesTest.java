/*
 * Robolectric tests of three app rules: each starts an activity through helpers from AppTest,
 * ObjectTest and CategoryTest, then checks what the app shows or starts. The fix test reads the
 * static GPSTrackerTheBestLocation.location after each simulated fix, so each fix is judged
 * against the one kept before it.
 */
package pl.wm.guide;

import android.widget.ListView;

import com.pelbevan.fragments.ActivityObjects;
import com.pelbevan.ruciane.lista.SectionListActivity;
import com.pelbevan.ruciane.lokalizacja.GPSTrackerTheBestLocation;
import com.pelbevan.ruciane.norbert.ActivityMain;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import pl.wm.domwarmiski.przewodnikpowarmii.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The rules the jobs rest on: the best fix, the origin of distances, a contact without a number. */
public class RulesTest extends AppTest {

    @Test
    public void bestFixKeepsTheMoreAccurateUnlessMuchNewerAndOnlyWhileShown() {
        ActivityController<ActivityMain> main = Robolectric.buildActivity(ActivityMain.class).setup();
        long now = System.currentTimeMillis();
        simulateFix(54.10, 20.58, now, 10);
        simulateFix(54.20, 20.58, now + 60000, 500);
        // One minute newer with accuracy 500 does not replace the fix with accuracy 10, so 54.10
        // stays.
        assertEquals(54.10, GPSTrackerTheBestLocation.location.getLatitude(), 1e-9);
        simulateFix(54.30, 20.58, now + 3 * 60000, 500);
        // Three minutes newer wins despite accuracy 500, so the limit for much newer lies between
        // one and three minutes.
        assertEquals(54.30, GPSTrackerTheBestLocation.location.getLatitude(), 1e-9);
        main.pause();
        simulateFix(54.40, 20.58, now + 10 * 60000, 5);
        // Once paused, even a newer and more accurate fix is ignored.
        assertEquals(54.30, GPSTrackerTheBestLocation.location.getLatitude(), 1e-9);
    }

    @Test
    public void distancesStartFromAFixInTheGminaElseFromItsCentre() throws Exception {
        ActivityMain main = mainMenu();
        simulateFix(54.0850, 20.6650);
        ListView near = ObjectTest.listOf(main, "4").getListView();
        assertEquals("Symsar | odległość: 0.0 km", CategoryTest.rows(near).get(4));

        simulateFix(50.0614, 19.9366);
        ListView far = ObjectTest.listOf(main, "4").getListView();
        // A fix far outside the gmina falls back to its centre, giving 7.1 km, and Symsar moves
        // from row 4 to row 5.
        assertEquals("Symsar | odległość: 7.1 km", CategoryTest.rows(far).get(5));
    }

    @Test
    public void contactWithoutNumberDialsNothing() throws Exception {
        ActivityMain main = mainMenu();
        resetOrigin();
        SectionListActivity list = ObjectTest.listOf(main, "3");
        ActivityObjects pages = ObjectTest.open(list, 4);
        // Item 4 must be the contact without a number, or the click below proves nothing.
        assertEquals("Brama Wysoka", pages.getSupportActionBar().getSubtitle());
        ObjectTest.page(pages).findViewById(R.id.object_desc_numer).performClick();
        assertNull(shadowOf(pages).getNextStartedActivity());
    }
}
