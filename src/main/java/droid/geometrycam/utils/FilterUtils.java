/*
 * Converts camera and bitmap frames into OpenCV Mats for the filters, and clamps colour channel
 * values.
 */
package droid.geometrycam.utils;

import android.graphics.Bitmap;

import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;

import droid.geometrycam.filters.core.FilterParams;

public class FilterUtils {

    /**
     * Brings a live frame into a Mat: a Mat is used as it is, NV21 preview bytes become a
     * (height + height/2) x width single-channel Mat, and a Bitmap becomes an RGBA Mat.
     */
    public static Object prepareFrame(FilterParams params, int width, int height, Object frame) {
        if (frame instanceof byte[]) {
            // NV21 is a full-size Y plane followed by a half-height interleaved VU plane, hence
            // height × 1.5 rows. Example: 640 × 480 gives 720 rows.
            Mat yuv = new Mat(height + height / 2, width, CvType.CV_8UC1);
            yuv.put(0, 0, (byte[]) frame);
            return yuv;
        }
        if (frame instanceof Bitmap) {
            Mat rgba = new Mat();
            Utils.bitmapToMat((Bitmap) frame, rgba);
            return rgba;
        }
        // Anything else, a Mat or not, passes through unchanged.
        return frame;
    }

    /** Clamps a channel value to 0..255. */
    public static int clampChannel(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
