/*
 * Drives GeometryPreviewActivity on a real JPEG file. The @Before method writes a blue 400 x 300
 * picture into the GeometryCamera folder on external storage, then builds the screen with
 * imageAddress pointing at that file and a GaussianBlur effect tag. Each test then checks one
 * thing: the scaled bitmap, the share chooser, or deletion. Every test gets a fresh file and
 * activity, so the delete test leaves nothing behind for the others.
 */
package droid.geometrycam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GeometryPreviewActivityTest {

    /**
     * The saved JPEG. The share test compares its Uri with the one sent, and the delete test
     * checks that it is gone.
     */
    File picture;
    GeometryPreviewActivity activity;

    /** Opens the preview as the camera's PictureSaveTask does, on a saved 400 x 300 JPEG. */
    @Before
    public void openPreviewOfASavedPicture() throws Exception {
        picture = new File(Environment.getExternalStorageDirectory(), "GeometryCamera/GeometryCamera_1.jpg");
        // FileOutputStream cannot create a file whose folder does not exist, so the folder must be
        // made first.
        picture.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GeometryPreviewActivity.class)
                .putExtra("imageAddress", picture.getPath()).putExtra("effectNameTag", "GaussianBlur");
        // setup() runs create, start and resume, so the bitmap and the share and delete containers
        // are already built when the tests read them.
        activity = Robolectric.buildActivity(GeometryPreviewActivity.class, intent).setup().get();
    }

    /**
     * Sends a down and an up event with the same timestamp at point (1, 1) inside the view, so the
     * pair reads as a quick tap rather than a press.
     */
    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void showsThePictureFittedToTheScreenWidth() {
        assertEquals(activity.screenWidth, activity.bitmap.getWidth());
        // A 400 x 300 picture scaled to the screen width keeps its 4:3 shape, so its height is
        // three quarters of its width. For example, a 320 px screen gives 240.
        assertEquals(activity.screenWidth * 3 / 4, activity.bitmap.getHeight());
        // JPEG compression shifts colours slightly, so the blue channel is checked against a
        // threshold rather than for equality.
        assertTrue(Color.blue(activity.bitmap.getPixel(10, 10)) > 200);
    }

    @Test
    public void shareSendsTheJpegToAChooser() {
        tap(activity.shareContainer);
        // The chooser is the started intent; the actual send intent travels inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(picture), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteRemovesTheFileAndCloses() {
        tap(activity.deleteContainer);
        assertFalse(picture.exists());
        assertTrue(activity.isFinishing());
    }
}
