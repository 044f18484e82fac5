/*
 * Adjusts saturation, and optionally rotates hue, by building an Android ColorMatrix from a
 * PairFilter. The second value drives saturation, and the first, when present, gives a hue angle
 * in degrees. filterBitmap draws the bitmap onto itself through that matrix, so it changes the
 * given bitmap in place. filterMat converts a BGR Mat to a temporary bitmap, runs the same steps
 * and copies the pixels back. params come from the constructor or from init and must be set before
 * filtering.
 */
package com.ralveno.filters.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.ralveno.filters.BaseImageFilter;

import droid.geometrycam.filters.core.FilterParams;
import droid.geometrycam.filters.core.params.PairFilter;
import droid.geometrycam.utils.FilterUtils;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class ImageFilterSaturation extends BaseImageFilter {

    private String filterName = "saturation";

    private PairFilter params;

    private int width;
    private int height;

    public ImageFilterSaturation(PairFilter params) {
        this.setParams(params);
    }

    public ImageFilterSaturation() {
    }

    float clamp(float value, float maxValue) {
        return Math.min(maxValue, Math.max(-maxValue, value));
    }

    /**
     * Maps a slider value to a ColorMatrix saturation factor: 0 gives 1 (no change), 50 gives 1.5,
     * -50 gives 0.5 and -100 gives 0 (fully gray).
     */
    public float toSaturationScale(int progressValue) {
        float value = 1f;

        if (progressValue > 0) {
            value = 1 + (progressValue * 1 / 100f);
        } else if (progressValue < 0) {
            value = (progressValue + 100) / 100f;
        }

        return value;
    }

    @Override
    public Bitmap filterBitmap(Bitmap bitmap) {
        // A canvas backed by the bitmap it draws needs a mutable bitmap; Android throws for an
        // immutable one.
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();

        ColorMatrix colorMatrix = new ColorMatrix();
        float saturationValue = toSaturationScale(params.getSecond().getValue());
        colorMatrix.setSaturation(saturationValue);

        // The hue rotation is post-concatenated, so it applies after the saturation change.
        if (params.getFirst() != null) {
            float hueValue = params.getFirst().getValue();
            applyHueRotation(colorMatrix, hueValue);
        }

        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
        paint.setColorFilter(filter);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return bitmap;
    }

    @Override
    public Object filterObject(Object object) {
        FilterUtils.prepareFrame(params, width, height, object);
        return null;
    }

    @Override
    public Mat filterMat(Mat mat) {
        Bitmap bitmap = Bitmap.createBitmap(mat.cols(), mat.rows(), Bitmap.Config.ARGB_8888);
        // matToBitmap needs RGBA data, so the BGR input is converted first, in place on the
        // caller's Mat.
        Imgproc.cvtColor(mat, mat,Imgproc.COLOR_BGR2RGBA);
        Utils.matToBitmap(mat, bitmap);
        mat.release();


        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();

        ColorMatrix colorMatrix = new ColorMatrix();
        float saturationValue = toSaturationScale(params.getSecond().getValue());
        colorMatrix.setSaturation(saturationValue);

        if (params.getFirst() != null) {
            float hueValue = params.getFirst().getValue();
            applyHueRotation(colorMatrix, hueValue);
        }

        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
        paint.setColorFilter(filter);
        canvas.drawBitmap(bitmap, 0, 0, paint);


        // Pixels are copied back into the same Mat object and turned back to BGR, so the caller
        // gets its own Mat holding the filtered image.
        Utils.bitmapToMat(bitmap, mat);
        Imgproc.cvtColor(mat, mat, Imgproc.COLOR_RGBA2BGR);
        // The temporary bitmap is freed at once, since only the Mat is returned.
        bitmap.recycle();
        return mat;
    }

    /**
     * Degrees are clamped to [-180, 180] and turned into radians: 90 gives about 1.571, and 270 is
     * clamped to 180, giving pi. An angle of zero leaves the matrix unchanged.
     */
    void applyHueRotation(ColorMatrix mat, float deg) {
        deg = clamp(deg, 180f) / 180f * (float) Math.PI;
        if (deg == 0) return;
        float cosVal = (float) Math.cos(deg);
        float sinVal = (float) Math.sin(deg);
        // Luminance weights for red, green and blue; at angle 0 (cos 1, sin 0), each color row
        // below reduces to the identity row.
        float lumR = 0.213f;
        float lumG = 0.715f;
        float lumB = 0.072f;
        // Laid out row by row with five columns per row; the fourth row passes alpha through, and
        // the fifth column, the offset, is zero in every row.
        float[] hueRotation = new float[]
                {
                        lumR + cosVal * (1 - lumR) + sinVal * (-lumR), lumG + cosVal * (-lumG) + sinVal * (-lumG), lumB + cosVal * (-lumB) + sinVal * (1 - lumB), 0, 0,
                        lumR + cosVal * (-lumR) + sinVal * (0.143f), lumG + cosVal * (1 - lumG) + sinVal * (0.140f), lumB + cosVal * (-lumB) + sinVal * (-0.283f), 0, 0,
                        lumR + cosVal * (-lumR) + sinVal * (-(1 - lumR)), lumG + cosVal * (-lumG) + sinVal * (lumG), lumB + cosVal * (1 - lumB) + sinVal * (lumB), 0, 0,
                        0, 0, 0, 1f, 0,
                        0, 0, 0, 0, 1f};
        mat.postConcat(new ColorMatrix(hueRotation));
    }

    public void setParams(PairFilter params) {
        this.params = params;
    }

    @Override
    public boolean release() {
        // Returns false; no native resources are kept between calls.
        return false;
    }

    @Override
    public boolean init(int width, int height, FilterParams params, Context context) {
        this.params = (PairFilter) params;
        this.width = width;
        this.height = height;
        return true;
    }

    @Override
    public boolean destroy() {
        return super.destroy();
    }

    @Override
    public boolean reinit(int width, int height, FilterParams params, Context context) {
        return false;
    }
}
