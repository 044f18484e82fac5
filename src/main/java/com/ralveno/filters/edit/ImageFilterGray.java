/*
 * Converts images to grayscale with OpenCV through three entry points: filterBitmap works on a
 * Bitmap or on a file read from the input path, filterObject turns a prepared frame into gray and
 * returns a Mat or a reused Bitmap, and filterMat converts a Mat in place. filterBitmap and
 * filterObject read params, so init or reinit must run before them. The grayMat field is shared by
 * filterBitmap and filterObject, and destroy frees it together with the cached Bitmap.
 */
package com.ralveno.filters.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.ralveno.filters.BaseImageFilter;

import droid.geometrycam.filters.core.FilterParams;
import droid.geometrycam.filters.core.params.EmptyFilter;
import droid.geometrycam.utils.FilterUtils;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.highgui.Highgui;
import org.opencv.imgproc.Imgproc;

public class ImageFilterGray extends BaseImageFilter {

    private String logTag = "ImageFilterGray";
    private int width;

    private int height;



    private Mat grayMat = new Mat();

    Bitmap cachedBitmap = null;

    private String filterName = "Gray";

    private EmptyFilter params;

    @Override
    public Bitmap filterBitmap(Bitmap bitmap) {
        // Without an input path the given bitmap is the source; converting to gray and back to
        // RGBA keeps four channels, so matToBitmap can copy the result into the same ARGB bitmap.
        if (params.getInputPath() == null) {
            try {
                Utils.bitmapToMat(bitmap, grayMat,true);
                Imgproc.cvtColor(grayMat, grayMat, Imgproc.COLOR_RGBA2GRAY);
                Imgproc.cvtColor(grayMat, grayMat, Imgproc.COLOR_GRAY2RGBA);
            } catch (Exception e) {
                Log.e(logTag, "Unable to convert bitmap to Mat");
                return null;
            }

        }
        else {
            // The file is loaded as a single channel, so with an output path it is written as a
            // one-channel image.
            grayMat = Highgui.imread(params.getInputPath(), Highgui.CV_LOAD_IMAGE_GRAYSCALE);
        }
        // With an output path the result goes to disk, and the caller's bitmap is returned
        // unchanged.
        if (params.getOutputPath() != null){
            Highgui.imwrite(params.getOutputPath(), grayMat);
            grayMat.release();
        }
        else {
            Utils.matToBitmap(grayMat, bitmap);
            grayMat.release();
        }


        return bitmap;
    }

    @Override
    public Object filterObject(Object object) {
        Object out = FilterUtils.prepareFrame(params, width, height, object);
        // The bitmap is made once, at the width and height from init, and the same instance is
        // returned on every later call until destroy.
        if (cachedBitmap == null) {
            if (!params.outputAsMat) {
                cachedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
        }

        if (params.inputFormat == null){
            Imgproc.cvtColor((Mat)out, grayMat, Imgproc.COLOR_RGB2GRAY);
        }
        else if (params.inputFormat.equals("yuvMat")){
            Imgproc.cvtColor((Mat)out, grayMat, Imgproc.COLOR_YUV2GRAY_NV21);
        }
        else {
            Imgproc.cvtColor((Mat)out, grayMat, Imgproc.COLOR_RGB2GRAY);
        }


        // The Mat is turned back into three channels and the field itself is returned, so the next
        // call overwrites what the caller holds.
        if (params.outputAsMat) {
            Imgproc.cvtColor(grayMat, grayMat, Imgproc.COLOR_GRAY2RGB);
            return grayMat;
        }
        else {
            Utils.matToBitmap(grayMat, cachedBitmap);
            return cachedBitmap;
        }
    }

    @Override
    public Mat filterMat(Mat mat) {
        if (grayMat != null) {
            grayMat.release();
        }

        // Works in place on the caller's Mat, read as BGR, and returns the same object with three
        // equal channels.
        Imgproc.cvtColor(mat, mat, Imgproc.COLOR_BGR2GRAY);
        Imgproc.cvtColor(mat, mat, Imgproc.COLOR_GRAY2RGB);

        return mat;
    }

    public void setParams(EmptyFilter params) {
        this.params = params;
    }

    @Override
    public boolean release() {
        if (grayMat != null) {
            grayMat.release();
        }
        return true;
    }

    @Override
    public boolean init(int width, int height, FilterParams params, Context context) {
        this.filterName = "Gray";
        this.width = width;
        this.height = height;
        // The cast throws ClassCastException unless params is an EmptyFilter.
        this.setParams((EmptyFilter) params);

        return true;
    }

    @Override
    public boolean destroy() {
        if(grayMat!=null){
            grayMat.release();
        }

        if(cachedBitmap!=null){
            cachedBitmap.recycle();
            // Cleared so that a later filterObject creates a fresh bitmap rather than using a
            // recycled one.
            cachedBitmap = null;
        }

        return super.destroy();
    }

    @Override
    public boolean reinit(int width, int height, FilterParams params, Context context) {
        this.filterName = "Gray";
        this.width = width;
        this.height = height;
        this.setParams((EmptyFilter) params);
        return true;
    }

}
