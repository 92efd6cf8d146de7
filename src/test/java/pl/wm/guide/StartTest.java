package pl.wm.guide;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.ImageView;

import com.pelbevan.ruciane.baza.DataHelperFrirstCreate;
import com.pelbevan.ruciane.baza.DatabaseControlReadOnly;
import com.pelbevan.ruciane.lokalizacja.GPSTrackerTheBestLocation;
import com.pelbevan.ruciane.norbert.ActivityMain;
import com.pelbevan.ruciane.norbert.SplashActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import pl.wm.domwarmiski.przewodnikpowarmii.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1 start, J2 the main menu's first run, J3 the database update at start. */
public class StartTest extends AppTest {

    /**
     * Title of the update offer dialog; StartApp looks up the same title.
     */
    static final String UPDATE_TITLE = "Istnieje nowa wersja bazy danych!";

    @Test
    public void splashShowsItsImageThenOpensTheMainMenu() throws Exception {
        SplashActivity splash = start(SplashActivity.class, intent(SplashActivity.class));
        ImageView image = splash.findViewById(R.id.splash);
        waitFor(() -> image.getDrawable() != null);
        // While the image is showing, no activity has been started yet, so the menu only opens
        // after the splash time.
        assertNull(shadowOf(splash).getNextStartedActivity());
        waitFor(splash::isFinishing);
        assertEquals(ActivityMain.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstRunInstallsTheDatabasesAndPicturesAndTracksTheLocation() throws Exception {
        ActivityMain main = mainMenu();
        assertTrue(new File(APP_DIR, "databases/db_lw2806.db").isFile());
        assertTrue(new File(APP_DIR, "databases/db_user2.sqlite").isFile());
        assertTrue(new File(APP_DIR, "temp/1_1.jpg").isFile());
        // The bundled database's version; the update and error tests compare against it to show
        // whether a download replaced it.
        assertEquals("1767225600", new DatabaseControlReadOnly(main).getVersion());

        simulateFix(54.13, 20.59);
        assertEquals(54.13, GPSTrackerTheBestLocation.location.getLatitude(), 1e-9);
    }

    @Test
    public void gpsOffDialogOpensTheLocationSettings() throws Exception {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Turned off before the main menu starts, because the GPS check runs at start.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ActivityMain main = mainMenu();
        AlertDialog dialog = findDialog("Ustawienia GPS");
        assertEquals("GPS jest wyłączony. Przejść do ustawień GPS?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the posted click handling so the settings intent is started before it is read.
        idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void newerDatabaseIsOfferedAndDownloadedWithItsPictures() throws Exception {
        ActivityMain main = mainMenu();
        waitFor(() -> findDialog(UPDATE_TITLE) != null);
        findDialog(UPDATE_TITLE).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The toast alone does not mean the pictures are there, so the next line waits for the new
        // picture as well.
        waitFor(() -> "Pobieranie zakończone".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> new File(APP_DIR, "temp/2_1.jpg").isFile());
        assertEquals("1790000000", new DatabaseControlReadOnly(main).getVersion());
        assertEquals("Otwarcie Muzeum Warmińskiego", new DatabaseControlReadOnly(main).getEvent("8")[1]);
        // The download's temporary copy is removed once it is installed.
        assertFalse(new File(APP_DIR, "databases_temp/db_lw2806.db").exists());
    }

    @Test
    public void cancelKeepsTheBundledDatabase() throws Exception {
        ActivityMain main = mainMenu();
        waitFor(() -> findDialog(UPDATE_TITLE) != null);
        AlertDialog dialog = findDialog(UPDATE_TITLE);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // The sleep and second idle give any work started by the dialog time to finish, so an
        // unchanged version really means nothing was installed.
        Thread.sleep(300);
        idle();
        assertEquals("1767225600", new DatabaseControlReadOnly(main).getVersion());
    }

    @Test
    public void databaseUnderTwelveHoursOldIsNotChecked() throws Exception {
        new DataHelperFrirstCreate(RuntimeEnvironment.getApplication()).copyDataBase();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(APP_DIR, "databases/db_lw2806.db").getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
        // u_date is written in seconds: now/1000 - 11*3600, which is 39600 s ago, under the
        // twelve-hour limit in the test name.
        db.execSQL("UPDATE Version SET u_date = ?", new Object[] { System.currentTimeMillis() / 1000 - 11 * 3600 });
        db.close();
        mainMenu();
        // Gives the check time to show its dialog had it run, so the null below means it was
        // skipped.
        Thread.sleep(1500);
        idle();
        assertNull(findDialog(UPDATE_TITLE));
    }

    @Test
    public void missingFileAndStoppedServerGiveTheirMessages() throws Exception {
        // An empty data folder makes the server answer every file with not found.
        File data = Files.createTempDirectory("server").toFile();
        startServer(data);
        ActivityMain main = mainMenu();
        main.activityHandler.startDownload();
        waitFor(() -> "Nie znaleziono pliku na serwerze".equals(ShadowToast.getTextOfLatestToast()));

        // With no server, the download fails to connect and gives a different message from a
        // missing file.
        stopServer();
        main.activityHandler.startDownload();
        waitFor(() -> "Błąd pobierania. Sprawdź połączenie z internetem.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1767225600", new DatabaseControlReadOnly(main).getVersion());
    }

    /**
     * Scans every dialog Robolectric recorded as shown, returns the first that is still showing
     * with exactly this title, and returns null when none matches; String.valueOf turns a null
     * title into a string, so it never matches a real title.
     */
    static AlertDialog findDialog(String title) {
        for (android.app.Dialog dialog : ShadowAlertDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && title.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }
}
