/*
 * Drives the update flow from MainActivity's tab 3 to an installed APK. The update button starts
 * UpdateActivity, and its button downloads the APK from a local UpdateServer into gjcr.apk on
 * external storage, then starts an ACTION_VIEW intent for the installer. openFromTab3 sets the
 * storage permissions before either activity is built, because UpdateActivity checks them during
 * its setup. awaitDownload waits for ApkDownloader's threads while idling the main looper, so
 * progress they post reaches the views. tearDown destroys both activities, stops the server, and
 * clears the static progress handler and the downloaded file, so each test starts with none of
 * them.
 */
package com.ralneria.gjcr1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralneria.gjcr.R;
import com.ralneria.gjcr1.activity.MainActivity;
import com.ralneria.gjcr1.activity.UpdateActivity;
import com.ralneria.gjcr1.common.GameConfig;
import com.ralneria.gjcr1.host.UpdateServer;
import com.ralneria.gjcr1.utils.ApkDownloader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

/** Issue 11: tab 3's update button opens UpdateActivity, which downloads the new APK. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /**
     * Both storage permissions are granted or denied together. The permission-request test expects
     * exactly this array, in this order.
     */
    private static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private UpdateServer server;
    private ActivityController<MainActivity> main;
    private ActivityController<UpdateActivity> update;

    @After
    public void tearDown() {
        if (update != null) {
            update.pause().stop().destroy();
        }
        if (main != null) {
            main.pause().stop().destroy();
        }
        if (server != null) {
            server.stop();
        }
        // progressHandler is static, so without this it would outlive the test that set it.
        UpdateActivity.progressHandler = null;
        // If there is no file, delete just returns false, so this step also holds after the
        // failed-download test.
        apkFile().delete();
        OnlineRig.resetShared();
    }

    /** Launches the main screen, clicks tab 3's update button, builds the UpdateActivity it started. */
    private UpdateActivity openFromTab3(boolean granted) {
        // Permissions are set on the application's shadow before any activity is built, so both
        // activities see them from their first check.
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        }
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().showTab(3);
        // Idling lets showTab's work finish, so the tab's update button exists before it is
        // clicked.
        idle();
        // performClick returns true only when a click listener is set, so this also checks that
        // the button is wired.
        assertTrue(main.get().findViewById(R.id.tv_doupdate).performClick());
        // Robolectric only records the started intent. Building UpdateActivity from it below plays
        // the launch forward.
        Intent started = shadowOf(main.get()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(UpdateActivity.class.getName(), started.getComponent().getClassName());
        update = Robolectric.buildActivity(UpdateActivity.class, started).setup();
        return update.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the download thread has ended (or 10 s have passed). */
    private static void awaitDownload() throws InterruptedException {
        // 10_000_000_000 ns is 10 s. nanoTime is used because it does not jump when the wall clock
        // changes.
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (System.nanoTime() < deadline && downloaderRunning()) {
            // Each pass drains the main looper, so progress updates the download thread posted are
            // handled while it is still running.
            idle();
            Thread.sleep(50);
        }
        // A final drain handles messages posted just before the thread ended, such as the last
        // progress update and the installer launch.
        idle();
        assertFalse(downloaderRunning());
    }

    private static boolean downloaderRunning() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Matches live threads whose class name starts with ApkDownloader's name plus "$",
            // meaning nested or anonymous classes of ApkDownloader. A download on a thread of any
            // other class would not be waited for.
            if (t.isAlive() && t.getClass().getName().startsWith(ApkDownloader.class.getName() + "$")) {
                return true;
            }
        }
        return false;
    }

    private static File apkFile() {
        return new File(Environment.getExternalStorageDirectory(), "gjcr.apk");
    }

    @Test
    public void downloadReachesHundredAndHandsTheFileToTheInstaller() throws Exception {
        server = new UpdateServer(300_000);
        server.start();
        UpdateActivity activity = openFromTab3(true);
        TextView text = activity.findViewById(R.id.textview_id);
        assertEquals("当前版本:" + GameConfig.getVersionName(), text.getText().toString());

        activity.findViewById(R.id.button_id).performClick();
        awaitDownload();

        // The final progress text and the ProgressBar both reach 100 once the whole body has been
        // written.
        assertEquals("下载进度：100%", text.getText().toString());
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.progressBar_id)).getProgress());
        // The saved file must equal, byte for byte, what the server served.
        assertArrayEquals(server.apk(), Files.readAllBytes(apkFile().toPath()));
        Intent installer = shadowOf(activity).getNextStartedActivity();
        assertNotNull(installer);
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals(Uri.fromFile(apkFile()), installer.getData());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingFileOrServerDownStartsNoInstaller() throws Exception {
        server = new UpdateServer(-1);
        server.start();
        UpdateActivity activity = openFromTab3(true);
        TextView text = activity.findViewById(R.id.textview_id);
        String version = text.getText().toString();

        // The first click goes to the running server that was built with -1. The second click,
        // after stop, finds no server. In both cases no file may be written, no intent started and
        // the activity must stay open.
        activity.findViewById(R.id.button_id).performClick();
        awaitDownload();
        assertFalse(apkFile().exists());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        // The version label stays as it was, so a failed download writes no progress text over it.
        assertEquals(version, text.getText().toString());

        server.stop();
        // Setting server to null keeps tearDown from stopping it a second time.
        server = null;
        activity.findViewById(R.id.button_id).performClick();
        awaitDownload();
        assertFalse(apkFile().exists());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void storagePermissionIsAskedOnlyWhenNotGranted() {
        UpdateActivity denied = openFromTab3(false);
        ShadowActivity.PermissionsRequest request = shadowOf(denied).getLastRequestedPermission();
        assertNotNull(request);
        assertEquals(1, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);
        // tearDown is called by hand here to destroy the denied pair of activities and reset
        // shared state in the middle of the test. Nulling update and main afterwards stops the
        // @After call from destroying them again.
        tearDown();
        update = null;
        main = null;

        UpdateActivity granted = openFromTab3(true);
        // With both permissions already granted, UpdateActivity makes no request at all.
        assertNull(shadowOf(granted).getLastRequestedPermission());
    }
}
