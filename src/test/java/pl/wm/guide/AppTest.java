package pl.wm.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import guide.GuideServer;
import pl.wm.domwarmiski.przewodnikpowarmii.R;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test on a fresh install: the app's data/data folder emptied, the server stand-in
 * running on port 80 (stubs/hosts points the app's server names here), no location fix yet.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {AppTest.RealTabHost.class, AppTest.RealTabSpec.class, AppTest.NoSdkSandbox.class})
public abstract class AppTest {

    /** Robolectric's own TabHost and TabSpec shadows never start intent tabs: these let the real ones run. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /** Robolectric has no SDK sandbox, so no tab's intent is one of its activities. */
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class NoSdkSandbox {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }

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

    /** Changes the installed guide database, as a downloaded one may differ from the bundled one. */
    public static void changeGuideData(String sql, Object... values) {
        String name = "db_" + RuntimeEnvironment.getApplication().getString(R.string.gmina_hash) + ".db";
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(APP_DIR, "databases/" + name).getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL(sql, values);
        db.close();
    }

    /** Taps the main menu's button with that tag and returns the intent it starts. */
    public static Intent menuButton(ActivityMain main, String tag) {
        return click(main, main.findViewById(android.R.id.content).findViewWithTag(tag));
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

    /** The options menu as the action bar builds it. */
    public static Menu menu(Activity activity) {
        Menu menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        return menu;
    }

    /** Selects a menu item and returns the intent of the screen it started, if any. */
    public static Intent select(Activity activity, int item) {
        assertTrue(activity.onOptionsItemSelected(menu(activity).findItem(item)));
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The stand-in map of the fragment manager's map fragment. */
    public static GoogleMap map(FragmentManager fragments) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) fragments.findFragmentById(R.id.map)).getMapAsync(ready -> map[0] = ready);
        idle();
        return map[0];
    }

    /** Runs the frames of a smooth scroll to its end; drawing, which would drive it, is the renderer's part. */
    public static void settle(View scrolling) {
        for (int frame = 0; frame < 100; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            scrolling.computeScroll();
        }
    }

    public static void simulateFix(double latitude, double longitude) {
        simulateFix(latitude, longitude, System.currentTimeMillis(), 10);
    }

    /** A fix from the GPS provider, the five seconds the trackers ask between fixes later. */
    public static void simulateFix(double latitude, double longitude, long time, float accuracy) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(accuracy);
        fix.setTime(time);
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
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
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0) {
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
