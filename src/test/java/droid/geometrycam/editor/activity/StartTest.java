/*
 * Robolectric tests for the launch flow: the splash screen's permission gate and delay, and the
 * first-run data copy. The copy happens on a background thread. Tests therefore use firstLaunch,
 * which sleeps in real time and advances the main looper until copyFinished is set. The data tests
 * depend on FileUtils paths on the host file system: one replaces installables.zip with a link
 * whose writes fail, and one deletes the filter file so the copy has to recreate it. The second
 * launch in the last test relies on the DATA_COPIED flag written by the first.
 */
package droid.geometrycam.editor.activity;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import droid.geometrycam.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static void idle(long millis) {
        // Advances the main looper's clock, so postDelayed work scheduled within that span runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void splashWithPermissionsOpensFirstLaunchAfterFourSeconds() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        GeometrySplashActivity splash = Robolectric.buildActivity(GeometrySplashActivity.class).setup().get();
        // After 3.9 s nothing has started. Another 0.2 s, 4.1 s in all, passes the four-second
        // delay, so the delay is at least 3.9 s and at most 4.1 s.
        idle(3900);
        assertNull(shadowOf(app).getNextStartedActivity());
        idle(200);
        assertEquals(GeometryFirstActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashWithRefusedPermissionToastsAndCloses() {
        GeometrySplashActivity splash = Robolectric.buildActivity(GeometrySplashActivity.class).setup().get();
        // Reads back the permissions the splash asked for, so the result below answers with the
        // same array.
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).getNextStartedActivity(); // the system's permission dialog
        splash.onRequestPermissionsResult(201, asked, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("Premission not granted", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        // Five seconds is past the splash delay, so a pending launch would have fired by now; none
        // did.
        idle(5000);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private static GeometryFirstActivity firstLaunch() throws Exception {
        GeometryFirstActivity first = Robolectric.buildActivity(GeometryFirstActivity.class).setup().get();
        // Polls up to 200 times, about 10 s of real sleep, with 10 ms of looper time each pass so
        // the copy's completion callback can post.
        for (int i = 0; i < 200 && !first.copyFinished; i++) {
            Thread.sleep(50);
            idle(10);
        }
        return first;
    }

    /** A copy that fails on a full disk is not marked done, so the next launch copies again. */
    @Test
    public void failedCopyIsNotMarkedDone() throws Exception {
        Path zip = Paths.get(FileUtils.dataPath + "installables.zip");
        Files.deleteIfExists(zip);
        // Writes to this link fail as on a full disk, so copying the zip raises an error partway
        // through.
        Files.createSymbolicLink(zip, Paths.get("/dev/full"));
        try {
            GeometryFirstActivity first = firstLaunch();
            assertFalse(first.prefs.getBoolean("DATA_COPIED", false));
            assertTrue(first.isFinishing());
        } finally {
            // Removes the link even if an assert fails, so later tests find a normal path.
            Files.delete(zip);
        }
    }

    @Test
    public void firstLaunchCopiesDataShowsStartButtonAndSecondLaunchSkipsToFrontPage() throws Exception {
        // Deletes the filter entry so the assert below proves the copy recreated it, not an
        // earlier run.
        new File(FileUtils.dataPath + "filter").delete();
        GeometryFirstActivity first = firstLaunch();
        assertTrue(first.prefs.getBoolean("DATA_COPIED", false));
        assertTrue(new File(FileUtils.dataPath + "installables.zip").exists());
        assertTrue(new File(FileUtils.appDirectory + "filter").exists());
        assertEquals(View.INVISIBLE, first.startEditingView.getVisibility());
        // The start button stays invisible right after the copy, and 15 s of looper time is enough
        // for it to appear.
        idle(15000);
        assertEquals(View.VISIBLE, first.startEditingView.getVisibility());
        first.startEditingView.performClick();
        assertEquals(GeometryFrontPageActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // DATA_COPIED is already true, so this launch goes straight to the front page without
        // inflating the start button, and startEditingView stays null.
        GeometryFirstActivity again = Robolectric.buildActivity(GeometryFirstActivity.class).setup().get();
        assertEquals(GeometryFrontPageActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
        assertNull(again.startEditingView);
    }
}
