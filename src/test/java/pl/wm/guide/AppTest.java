package pl.wm.guide;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbevan.ruciane.baza.DatabaseControlReadOnly;
import com.pelbevan.ruciane.lokalizacja.GPSTrackerTheBestLocation;
import com.pelbevan.ruciane.norbert.ActivityMain;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import guide.GuideServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test on a fresh install: the app's data/data folder emptied, the server stand-in
 * running on port 80 (stubs/hosts points the app's server names here), no location fix yet.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    public static final String PACKAGE = "pl.wm.domwarmiski.przewodnikpowarmii";
    public static final File APP_DIR = new File("data/data/" + PACKAGE);
    public static final File SERVER_DATA = new File(System.getProperty("basedir"), "stubs/server/data");

    private static HttpServer server;

    @Before
    public void freshInstall() throws Exception {
        delete(APP_DIR);
        APP_DIR.mkdirs();
        GPSTrackerTheBestLocation.location = null;
        startServer(SERVER_DATA);
    }

    @After
    public void stopServerAfter() {
        stopServer();
    }

    public static void startServer(File data) throws Exception {
        stopServer();
        server = GuideServer.start(80, data);
    }

    public static void stopServer() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** The main menu, as the splash opens it; its first start installs the bundled data. */
    public static ActivityMain mainMenu() {
        return start(ActivityMain.class, intent(ActivityMain.class));
    }

    /** Clicks the view and returns the intent of the screen it started. */
    public static Intent click(Activity activity, View view) {
        assertTrue(view.performClick());
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Starts the activity an intent of the app names, with that intent. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Intent intent) throws ClassNotFoundException {
        return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    public static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background threads and the main looper run until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }
    }

    public static void simulateFix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(fix);
        idle();
    }

    /** The distances of lists and pages start from the gmina centre until a fix arrives. */
    public static void resetOrigin() {
        new DatabaseControlReadOnly(RuntimeEnvironment.getApplication()).inCommunity();
    }

    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
