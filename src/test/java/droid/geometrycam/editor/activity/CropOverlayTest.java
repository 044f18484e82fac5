package droid.geometrycam.editor.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import droid.geometrycam.geometrycamera.BitmapView;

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
}
