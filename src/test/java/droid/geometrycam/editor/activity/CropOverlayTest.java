package droid.geometrycam.editor.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import droid.geometrycam.geometrycamera.BitmapView;
import droid.geometrycam.utils.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class CropOverlayTest {

    /** A w x h picture: red on the left half, blue on the right, a green band along the top. */
    static Bitmap picture(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < w; x++)
            for (int y = 0; y < h; y++)
                b.setPixel(x, y, y < h / 4 ? Color.GREEN : x < w / 2 ? Color.RED : Color.BLUE);
        return b;
    }

    static CropOverlay overlay(Bitmap preview) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BitmapView lower = new BitmapView(activity);
        lower.bitmap = preview;
        lower.previewBitmap = preview.copy(Bitmap.Config.ARGB_8888, true);
        CropOverlay overlay = new CropOverlay(activity);
        overlay.setBitmap(preview, 100, 100, false);
        overlay.setLowerView(lower);
        return overlay;
    }

    static void touch(CropOverlay overlay, int action, float x, float y) {
        overlay.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** Dragging a corner with a ratio set keeps the ratio and the rectangle inside the picture. */
    @Test
    public void cornerDragKeepsRatioInsideThePicture() {
        CropOverlay overlay = overlay(picture(200, 100));
        overlay.setCropRatio("1:2");
        assertEquals(50, overlay.cropRect.width(), 0.01);
        assertEquals(100, overlay.cropRect.height(), 0.01);
        // Pull the bottom right corner up and right, past the picture.
        touch(overlay, MotionEvent.ACTION_DOWN, overlay.cropRect.right, overlay.cropRect.bottom);
        touch(overlay, MotionEvent.ACTION_MOVE, 300, 40);
        assertEquals(0.5, overlay.cropRect.width() / overlay.cropRect.height(), 0.01);
        assertEquals(75, overlay.cropRect.left, 0.01);
        assertEquals(0, overlay.cropRect.top, 0.01);
        // Move the whole rectangle left past the edge.
        touch(overlay, MotionEvent.ACTION_UP, 0, 0);
        touch(overlay, MotionEvent.ACTION_DOWN, overlay.cropRect.centerX(), overlay.cropRect.centerY());
        touch(overlay, MotionEvent.ACTION_MOVE, 0, overlay.cropRect.centerY());
        assertEquals(0, overlay.cropRect.left, 0.01);
    }

    /** crop() maps the on-screen rectangle and the turns onto the full-size picture. */
    @Test
    public void cropTurnsAndCutsTheFullSizePicture() throws Exception {
        // The preview is half the size of input_hd.png.
        try (FileOutputStream out = new FileOutputStream(FileUtils.appDirectory + "input_hd.png")) {
            picture(400, 200).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CropOverlay overlay = overlay(picture(200, 100));
        overlay.setRotationFlip("RotateRight");
        overlay.setRotationFlip("FlipHorizontal");
        // Turned right the picture is 100 x 200, fitted into the 200 x 100 box: 50 x 100.
        assertEquals(50, overlay.lowerView.previewBitmap.getWidth());
        assertEquals(100, overlay.lowerView.previewBitmap.getHeight());
        overlay.cropRect.set(0, 0, 50, 50);
        assertEquals("success", overlay.crop());
        Bitmap hd = BitmapFactory.decodeFile(FileUtils.appDirectory + "input_hd.png");
        Bitmap small = BitmapFactory.decodeFile(FileUtils.appDirectory + "input.png");
        assertEquals(200, hd.getWidth());
        assertEquals(200, hd.getHeight());
        assertEquals(100, small.getWidth());
        // Turned right, the green top band is on the right; the flip brings it to the left. The
        // upper half holds the picture's former left half: red.
        assertEquals(Color.GREEN, hd.getPixel(10, 100));
        assertEquals(Color.RED, hd.getPixel(190, 100));
    }
}
