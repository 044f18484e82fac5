/*
 * Checks that a gallery pick that cannot be decoded shows the failure toast and never starts an
 * explicit activity. The pick result is a file URI in the cache dir that does not exist. The
 * import runs off the main thread, so the test waits in a loop for the toast.
 */
package droid.geometrycam.editor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import droid.geometrycam.geometrycamera.R;

@RunWith(RobolectricTestRunner.class)
public class ImageImportTaskTest {

    /** A picked picture that cannot be read leaves a message on the front page instead of opening the crop screen. */
    @Test
    public void unreadablePickStaysOnTheFrontPage() throws Exception {
        GeometryFrontPageActivity front = Robolectric.buildActivity(GeometryFrontPageActivity.class).setup().get();
        front.findViewById(R.id.iv_gallery).performClick();
        // Takes the picker intent the gallery button started, so the result can be sent back under
        // the same request.
        Intent pick = shadowOf(front).getNextStartedActivityForResult().intent;
        shadowOf(front).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(front.getCacheDir(), "missing.jpg"))));
        // Polls up to 200 times, about 4 seconds of real sleep. Each pass also advances the main
        // looper by 10 ms so the background task's result can post its toast.
        for (int i = 0; i < 200 && ShadowToast.shownToastCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertEquals(front.getString(R.string.gallery_failure), ShadowToast.getTextOfLatestToast());
        // Drains every started intent and requires each one to have no component. Any explicit
        // intent, such as one for the crop screen, would fail the test.
        for (Intent started; (started = shadowOf(front).getNextStartedActivity()) != null; )
            assertNull(started.getComponent());
    }
}
