/*
 * Reads and writes images for the editor: OpenCV handles Mats in BGR order, and Android's encoder
 * handles bitmaps.
 */
package droid.geometrycam.utils;

import android.content.Context;
import android.graphics.Bitmap;

import org.opencv.core.Mat;
import org.opencv.highgui.Highgui;

import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    /** Reads an image file as a BGR Mat; the Mat is empty when the file cannot be read. */
    public static Mat loadMat(String path, Context context) {
        // CV_LOAD_IMAGE_COLOR always yields three channels, dropping alpha and expanding gray.
        return Highgui.imread(path, Highgui.CV_LOAD_IMAGE_COLOR);
    }

    /** Writes a BGR Mat over the full-size working image, the one Save stores. */
    public static boolean saveMat(Mat mat, Context context) {
        // A null or empty Mat returns false without reaching imwrite.
        return mat != null && !mat.empty()
                && Highgui.imwrite(FileUtils.getStoragePath(context) + "input_hd.png", mat);
    }

    /** Encodes the bitmap to path, as JPEG (quality 100) when jpeg is set, else as PNG. */
    public static boolean saveBitmap(Bitmap bitmap, String path, Context context, boolean jpeg) {
        // try-with-resources closes the stream even when compress fails; for PNG, the quality
        // value of 100 has no effect.
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(jpeg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}
