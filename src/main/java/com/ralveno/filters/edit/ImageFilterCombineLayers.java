package com.ralveno.filters.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.ralveno.filters.BaseImageFilter;
import droid.geometrycam.filters.core.FilterParams;
import droid.geometrycam.filters.core.params.SlotFilter;
import droid.geometrycam.utils.FilterUtils;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.highgui.Highgui;
import org.opencv.imgproc.Imgproc;

/**
 * Blends a base image with an overlay image that setup loads from a file.
 */
public class ImageFilterCombineLayers extends BaseImageFilter{

    String logTag = "ImageFilterCombineLayers";

    private SlotFilter params;
    private String filterName = "overlay";
    private int width, height;
    private Mat baseMat = new Mat(), overlayMat = new Mat();


    protected native void nativeApplyFilter(long src1Addr, long src2Addr, int alignX, int curveType);



    public ImageFilterCombineLayers(){

    }


    public void setParams(SlotFilter params) {
        this.params = params;
    }



    @Override 
    public Bitmap applyToBitmap (Bitmap bitmap) {

        try {
            // Both Mats are released after one call, so setup must run again before the next one
            // to reload the overlay.
            Utils.bitmapToMat(bitmap, baseMat, true);

            nativeApplyFilter(baseMat.getNativeObjAddr(), overlayMat.getNativeObjAddr(),
                    params.getAlignX(), params.getCurveType().getValue());

            Utils.matToBitmap(baseMat, bitmap);
            baseMat.release();
            overlayMat.release();


        } catch(Exception e) {

            Log.e(logTag, "Unable to convert bitmap to Mat");
            return null;
        }

        return bitmap;
    }

    @Override
    public Object applyLive(Object in) {

        FilterUtils.prepareLiveInput(params, width, height, primaryLiveOption, secondaryLiveOption, in);

        return null;

    }

    @Override
    public Mat applyToMat(Mat ioMat) {



        return null;
    }

    @Override
    public boolean stop() {

        if (baseMat!=null)
            baseMat.release();

        if (overlayMat!=null)
            overlayMat.release();

        return true;

    }

    @Override
    public boolean setup(int width, int height, FilterParams parameter, Context context) {

        filterName = "CombineLayers";

        this.width = width;
        this.height = height;

        setParams((SlotFilter) parameter);

        // The overlay is scaled to the setup width and height. The base image keeps the size of
        // the bitmap passed in.
        Mat overlayUnscaled = org.opencv.highgui.Highgui.imread(this.params.getOverlayPath(), Highgui.CV_LOAD_IMAGE_COLOR);
        Imgproc.resize(overlayUnscaled, overlayMat, new Size(this.width, this.height));

        return true;
    }

    @Override
    public boolean dispose() {

        return super.dispose();
    }

    @Override
    public boolean setupLive(int width, int height, FilterParams parameter, Context context) {
        // Live use is not set up; returning false reports that to the caller.
        return false;
    }

};
