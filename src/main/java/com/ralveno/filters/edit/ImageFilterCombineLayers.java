/*
 * Combines an RGBA bitmap with an overlay image through one native routine, which takes both Mats
 * plus an alignment value and a curve type. init reads the overlay from the path in the config tag
 * and resizes it. filterBitmap converts the bitmap, blends into baseMat and copies the result
 * back. The live and Mat entry points return null, and reinit returns false without loading
 * anything.
 */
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
 * Blends a base image with an overlay image that init loads from a file.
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
    public Bitmap filterBitmap (Bitmap bitmap) {

        try {
            // Both Mats are released after one call, so init must run again before the next one
            // to reload the overlay.
            Utils.bitmapToMat(bitmap, baseMat, true);

            // The rank goes in as alignX and the target value as curveType. The base is RGBA from
            // the bitmap, while the overlay is three-channel BGR from imread.
            nativeApplyFilter(baseMat.getNativeObjAddr(), overlayMat.getNativeObjAddr(),
                    params.getRank(), params.getTarget().getValue());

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
    public Object filterObject(Object in) {

        // The prepared frame is discarded and null is returned.
        FilterUtils.prepareFrame(params, width, height, in);

        return null;

    }

    @Override
    public Mat filterMat(Mat ioMat) {



        return null;
    }

    @Override
    public boolean release() {

        if (baseMat!=null)
            baseMat.release();

        if (overlayMat!=null)
            overlayMat.release();

        return true;

    }

    @Override
    public boolean init(int width, int height, FilterParams parameter, Context context) {

        filterName = "CombineLayers";

        this.width = width;
        this.height = height;

        setParams((SlotFilter) parameter);

        // The overlay is scaled to the init width and height. The base image keeps the size of
        // the bitmap passed in.
        Mat overlayUnscaled = org.opencv.highgui.Highgui.imread(this.params.getTag(), Highgui.CV_LOAD_IMAGE_COLOR);
        Imgproc.resize(overlayUnscaled, overlayMat, new Size(this.width, this.height));
        overlayUnscaled.release();

        return true;
    }

    @Override
    public boolean destroy() {

        return super.destroy();
    }

    /**
     * Returns false and does not load the overlay; only init reads it.
     */
    @Override
    public boolean reinit(int width, int height, FilterParams parameter, Context context) {
        return false;
    }

};
