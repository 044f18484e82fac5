/*
 * Tests GeometryCropActivity against a picture whose colours reveal which region was cut and how
 * it was turned. Setup writes input_hd.png into FileUtils.appDirectory before the activity is
 * built. The tests then work the ratio buttons, the turn and flip buttons and the crop overlay,
 * read cropOverlay.cropRect and the preview bitmap, and finally inspect the two files apply
 * writes: input_hd.png and input.png. Apply does not start the next screen during the click
 * itself, so the apply helper polls the main looper for it.
 */
package droid.geometrycam.editor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import droid.geometrycam.utils.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class GeometryCropActivityTest {

    GeometryCropActivity crop;

    /** Imports a 1000 x 500 picture: red left half, blue right half, a green band along the top. */
    @Before
    public void open() throws Exception {
        Bitmap picture = Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        Paint paint = new Paint();
        canvas.drawColor(Color.BLUE);
        paint.setColor(Color.RED);
        canvas.drawRect(0, 0, 500, 500, paint);
        paint.setColor(Color.GREEN);
        canvas.drawRect(0, 0, 1000, 125, paint);
        // Apply reads this file back, which is why failedCrop deletes it to force an error.
        try (FileOutputStream out = new FileOutputStream(FileUtils.appDirectory + "input_hd.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        crop = Robolectric.buildActivity(GeometryCropActivity.class).setup().get();
    }

    /**
     * Clicks apply and waits up to 200 rounds of 20 ms real sleep plus 10 ms of looper time, about
     * 4 s of wall time. Returns null if no activity was started.
     */
    Intent apply() throws Exception {
        crop.applyView.performClick();
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            next = shadowOf(crop).getNextStartedActivity();
        }
        return next;
    }

    /** Each ratio shapes the rectangle; turns and flips, then apply, write the cropped picture and open the editor. */
    @Test
    public void ratiosTurnsAndApplyWriteTheCroppedPictureAndOpenTheEditor() throws Exception {
        // Index 0 is the free-form button with no ratio, so the loop starts at 1. Each later entry
        // is width over height for the button at the same child index; for example, child 3 is
        // 1/2, so a rectangle 200 high is 100 wide.
        float[] ratios = {0, 4 / 5f, 1, 1 / 2f, 3 / 4f, 9 / 16f, 2, 4 / 3f, 16 / 9f};
        for (int i = 1; i < ratios.length; i++) {
            crop.ratiosContainer.getChildAt(i).performClick();
            // The ratio is compared with a tolerance because the rectangle's sides are floats.
            assertEquals(ratios[i], crop.cropOverlay.cropRect.width() / crop.cropOverlay.cropRect.height(), 0.02);
        }
        // Left, right, right is one right turn; horizontal, vertical, vertical is one mirror:
        // together they turn the picture over its diagonal.
        for (View turn : new View[]{crop.rotateLeftView, crop.rotateRightView, crop.rotateRightView,
                crop.flipHorizontalView, crop.flipVerticalView, crop.flipVerticalView}) {
            turn.performClick();
        }
        Bitmap preview = crop.cropView.previewBitmap;
        // The 1000 x 500 picture turned over its diagonal becomes 500 x 1000, so the preview must
        // be taller than it is wide.
        assertTrue(preview.getHeight() > preview.getWidth());
        // Child 2 is the 1:1 ratio, which gives the centred square checked after apply.
        crop.ratiosContainer.getChildAt(2).performClick();

        Intent next = apply();
        assertEquals(GeometryMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(crop.isFinishing());
        // The square in the middle of the 500 x 1000 turned picture.
        Bitmap hd = BitmapFactory.decodeFile(FileUtils.appDirectory + "input_hd.png");
        assertEquals(500, hd.getWidth());
        assertEquals(500, hd.getHeight());
        // Output (x, y) is turned pixel (x, y + 250), which comes from original pixel (y + 250,
        // x). For example, (50, 100) comes from (350, 50) in the green band, (300, 100) from (350,
        // 300) in the red half, and (300, 400) from (650, 300) in the blue half.
        assertEquals(Color.GREEN, hd.getPixel(50, 100));
        assertEquals(Color.RED, hd.getPixel(300, 100));
        assertEquals(Color.BLUE, hd.getPixel(300, 400));
        Bitmap screen = BitmapFactory.decodeFile(FileUtils.appDirectory + "input.png");
        // input.png is the screen-size copy: the 500 px square is scaled down to the screen width
        // when the screen is narrower, and never scaled up.
        assertEquals(Math.min(500, crop.screenWidth), screen.getWidth());
        assertEquals(screen.getWidth(), screen.getHeight());
    }

    void touch(int action, float x, float y) {
        // Coordinates are in the overlay's own pixels, the same space as cropRect, so a rectangle
        // corner can be hit directly.
        crop.cropOverlay.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** Dragging a corner with a ratio set keeps the ratio and the rectangle inside the picture. */
    @Test
    public void cornerDragKeepsRatioInsideThePicture() {
        // Child 3 is the 1:2 ratio. At that ratio the largest rectangle is limited by the shown
        // picture's height, as the next assert checks.
        crop.ratiosContainer.getChildAt(3).performClick();
        RectF rect = crop.cropOverlay.cropRect;
        Bitmap shown = crop.cropOverlay.shown();
        float left = rect.left, h = shown.getHeight();
        assertEquals(h, rect.height(), 0.01);
        // Pull the bottom right corner in, then out past the picture.
        touch(MotionEvent.ACTION_DOWN, rect.right, rect.bottom);
        // Dragging the corner to half height moves the bottom to h/2, and the ratio sets the width
        // to h/4 measured from the unchanged left edge.
        touch(MotionEvent.ACTION_MOVE, left + h / 4, h / 2);
        assertEquals(h / 2, rect.height(), 0.01);
        assertEquals(0.5, rect.width() / rect.height(), 0.01);
        // With x far past the right edge, the rectangle grows to the largest size that fits even
        // though y is only 0.4h. It keeps the ratio and its left edge and spans the full height
        // from 0 to h.
        touch(MotionEvent.ACTION_MOVE, 3 * shown.getWidth(), h * 0.4f);
        assertEquals(0.5, rect.width() / rect.height(), 0.01);
        assertEquals(left, rect.left, 0.01);
        assertEquals(0, rect.top, 0.01);
        assertEquals(h, rect.bottom, 0.01);
        // Move the whole rectangle left past the edge.
        touch(MotionEvent.ACTION_UP, 0, 0);
        touch(MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY());
        touch(MotionEvent.ACTION_MOVE, 0, rect.centerY());
        // Moving the centre to x 0 would push the left edge negative, so it is clamped at 0.
        assertEquals(0, rect.left, 0.01);
    }

    /** A crop that fails still tells the user and goes on to the editor. */
    @Test
    public void failedCropToastsAndContinuesToTheEditor() throws Exception {
        // Removing the input makes the crop fail when apply runs.
        new File(FileUtils.appDirectory + "input_hd.png").delete();
        Intent next = apply();
        assertEquals("ERROR!! Continuing Without Crop", ShadowToast.getTextOfLatestToast());
        assertEquals(GeometryMainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void backReturnsToTheFrontPage() {
        // Back explicitly starts the front page and finishes the crop screen.
        crop.onBackPressed();
        assertEquals(GeometryFrontPageActivity.class.getName(), shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
        assertTrue(crop.isFinishing());
    }
}
