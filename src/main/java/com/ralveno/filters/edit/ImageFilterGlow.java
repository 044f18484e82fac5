/*
 * Runs a native filter that takes a level from the config value and works in place on Mats.
 * filterBitmap wraps filterMat around an RGBA copy of the bitmap. filterObject prepares a preview
 * frame and, unless Mat output is asked for, copies it into a reused bitmap of the init size,
 * which destroy frees.
 */
package com.ralveno.filters.edit;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralveno.filters.BaseImageFilter;
import droid.geometrycam.filters.core.FilterParams;
import droid.geometrycam.filters.core.ValueFilter;
import droid.geometrycam.utils.FilterUtils;

import org.opencv.android.Utils;
import org.opencv.core.Mat;

public class ImageFilterGlow extends BaseImageFilter{

    ValueFilter params;

    int width, height;


    protected native void nativeApplyFilterLive(long imgAddr, int level);

    Bitmap outputBitmap = null;


    @Override 
    public Bitmap filterBitmap(Bitmap bitmap) {

        // The glow runs in place on the bitmap's RGBA Mat, and the result is copied back into the bitmap.
        Mat mat = new Mat();
        Utils.bitmapToMat(bitmap, mat);
        // filterMat returns the same Mat it was given, so the result is read straight from mat
        // before it is released.
        Utils.matToBitmap(filterMat(mat), bitmap);
        mat.release();
        return bitmap;
    }



    /**
     * Holds nothing to free here; only destroy recycles outputBitmap.
     */
    @Override
    public boolean release() {
        return true;
    }

    @Override
    public Object filterObject(Object in) {

        in = FilterUtils.prepareFrame(params, width, height, in);

        nativeApplyFilterLive(((Mat)in).getNativeObjAddr(), params.getValue());


        // With outputAsMat set, the prepared Mat itself is returned. Otherwise the shared
        // outputBitmap is returned and is overwritten every frame.
        if (!params.outputAsMat) {


            if (outputBitmap==null) {
                outputBitmap = Bitmap.createBitmap(
                        width,
                        height,
                        Bitmap.Config.ARGB_8888
                );
            }

            Utils.matToBitmap(((Mat)in), outputBitmap);
            in = outputBitmap;
        }

        return in;
    }


    @Override
    public Mat filterMat(Mat ioMat)
    {

        nativeApplyFilterLive(ioMat.getNativeObjAddr(), params.getValue());

        return ioMat;
    }




    @Override
    public boolean init(int width, int height, FilterParams parameter, Context context) {


        this.width = width;
        this.height = height;

        this.params = (ValueFilter) parameter;


        return true;
    }

    @Override
    public boolean destroy() {

        if (outputBitmap!=null) {
            outputBitmap.recycle();
            outputBitmap = null;
        }

        return super.destroy();
    }

    @Override
    public boolean reinit(int width, int height, FilterParams parameter, Context context) {

        this.width = width;
        this.height = height;

        this.params = (ValueFilter)parameter;


        return true;


    }


};
