/*
 * Applies an OpenCV median blur whose kernel size comes from the params target value. It reads
 * either the given Bitmap or an image file, and writes the result either back into the Bitmap or
 * to an output file. init stores the OutputSlotFilter that filterBitmap needs. filterMat and
 * filterObject return null and do no blurring.
 */
package com.ralveno.filters.edit;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralveno.filters.BaseImageFilter;

import droid.geometrycam.filters.core.FilterParams;
import droid.geometrycam.filters.core.params.OutputSlotFilter;
import droid.geometrycam.utils.FilterUtils;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.highgui.Highgui;
import org.opencv.imgproc.Imgproc;

public class ImageFilterMedianBlur extends BaseImageFilter {

    private Mat blurMat = new Mat();

    private String filterName;

    private OutputSlotFilter params;

    private int width;
    private int height;

    public ImageFilterMedianBlur() {
        this.setFilterName("Median Blur");
    }

    @Override
    public Bitmap filterBitmap(Bitmap bitmap) {
        if (params.getInputPath() == null) {
            try {
                Utils.bitmapToMat(bitmap, blurMat, true);
                Imgproc.cvtColor(blurMat, blurMat, Imgproc.COLOR_RGBA2BGR);
            } catch (Exception e) {
                // conversion failures are ignored
            }
        }
        else {
            // imread gives a three-channel BGR Mat, the same layout the bitmap branch produces.
            blurMat = Highgui.imread(params.getInputPath(), Highgui.CV_LOAD_IMAGE_COLOR);
        }
        // The value is truncated to int, so 5.8 becomes 5; OpenCV's medianBlur accepts only odd
        // sizes above 1.
        float size = params.getTarget().getValue();
        Mat blurredMat = new Mat(blurMat.rows(), blurMat.cols(), blurMat.type());
        Imgproc.medianBlur(blurMat, blurredMat, (int) size);
        // Both branches release the two Mats; when writing to a file, the bitmap is returned
        // unchanged.
        if (params.getOutputPath() != null){
            Highgui.imwrite(params.getOutputPath(), blurredMat);
            blurredMat.release();
            blurMat.release();            }
        else {
            // The result goes back to RGBA so matToBitmap can fill the caller's ARGB bitmap in
            // place.
            Imgproc.cvtColor(blurredMat, blurredMat, Imgproc.COLOR_BGR2RGBA);
            Utils.matToBitmap(blurredMat, bitmap);
            blurredMat.release();
            blurMat.release();
        }

        return bitmap;
    }

    @Override
    public Object filterObject(Object object) {
        FilterUtils.prepareFrame(params, width, height, object);

        return null;
    }

    @Override
    public Mat filterMat(Mat mat) {
        return null;
    }


    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    @Override
    public boolean release() {
        // Nothing is freed here, because filterBitmap releases its Mats at the end of each call.
        return false;
    }

    @Override
    public boolean init(int width, int height, FilterParams params, Context context) {
        this.setFilterName("Median Blur");
        this.width = width;
        this.height = height;
        this.params = (OutputSlotFilter) params;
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
