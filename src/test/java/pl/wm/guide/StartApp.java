package pl.wm.guide;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a launcher does, with the server stand-in running: the manifest's
 * MAIN/LAUNCHER activity, the splash time, then prints the screen it leads to and the dialog
 * its update check shows.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppTest.startServer(AppTest.SERVER_DATA);
        try {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(AppTest.PACKAGE);
            ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
            Activity splash = AppTest.follow(launch.setClassName(AppTest.PACKAGE, launcher.activityInfo.name));
            System.out.println("Started " + splash.getLocalClassName());
            Thread.sleep(2500);
            AppTest.idle();
            Activity next = AppTest.follow(shadowOf(splash).getNextStartedActivity());
            System.out.println("Then " + next.getLocalClassName() + ":");
            for (String text : AppTest.texts(next.findViewById(android.R.id.content))) {
                System.out.println("  " + text);
            }
            // The update check runs on AsyncTask's serial executor: a task queued behind it runs
            // once the check is done, and the looper then shows its dialog.
            CountDownLatch checked = new CountDownLatch(1);
            AsyncTask.SERIAL_EXECUTOR.execute(checked::countDown);
            AppTest.waitFor(() -> checked.getCount() == 0);
            AppTest.idle();
            AlertDialog dialog = StartTest.findDialog(StartTest.UPDATE_TITLE);
            if (dialog != null) {
                System.out.println("Dialog: " + shadowOf(dialog).getTitle());
                System.out.println("  " + shadowOf(dialog).getMessage());
                System.out.println("  [" + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "] ["
                        + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "]");
            }
        } finally {
            AppTest.stopServer();
        }
    }
}
