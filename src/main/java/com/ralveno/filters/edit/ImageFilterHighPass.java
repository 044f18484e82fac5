/*
 * Runs a native filter on BGR Mats, with an amount taken from the config target. filterBitmap
 * reads from the input path when one is set and writes to the output path when one is set.
 * filterMat works in place on the caller's Mat. The live entry point only prepares the frame and
 * returns null, and release and reinit both return false.
 */
package com.ralveno.filters.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.ralveno.filters.BaseImageFilter;
import droid.geometrycam.filters.core.FilterParams;
import droid.geometrycam.filters.core.params.WrapperFilter;
import droid.geometrycam.utils.FilterUtils;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.highgui.Highgui;
import org.opencv.imgproc.Imgproc;

public class ImageFilterHighPass extends BaseImageFilter{



    private String logTag = "High Pass Filter";
    private Mat workMat = new Mat();

    private WrapperFilter params;
    private String filterName;
    private int width, height;



    protected native void nativeApplyFilter(long imgAddr, int highPassAmnt);


    public ImageFilterHighPass(){

        // init replaces this name with HighPass.
        setFilterName("High Pass");
    }


    @Override 
    public Bitmap filterBitmap (Bitmap bitmap) {


        if (params.getInputPath() == null) {


            try {
                Utils.bitmapToMat(bitmap, workMat, true);
                Imgproc.cvtColor(workMat, workMat, Imgproc.COLOR_RGBA2BGR);


            } catch(Exception e) {

                Log.e(logTag, "Unable to convert bitmap to Mat");
                return null;
            }
        } else {
            workMat = org.opencv.highgui.Highgui.imread(params.getInputPath(), Highgui.CV_LOAD_IMAGE_COLOR);
        }

        // The amount comes from the target value; the native call changes workMat in place.
        nativeApplyFilter(workMat.getNativeObjAddr(), params.getTarget().getValue());


        // With an output path the result goes only to the file, and the bitmap is returned with
        // its original pixels.
        if (params.getOutputPath() != null) {


            org.opencv.highgui.Highgui.imwrite(params.getOutputPath(), workMat);
            workMat.release();


        } else  {


            Imgproc.cvtColor(workMat, workMat, Imgproc.COLOR_BGR2RGBA);


            org.opencv.android.Utils.matToBitmap(workMat, bitmap);

            workMat.release();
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
        // Frees any pixels left in workMat by filterBitmap; ioMat is then filtered in place and
        // returned.
        if (workMat!=null)
            workMat.release();

        nativeApplyFilter(ioMat.getNativeObjAddr(), params.getTarget().getValue());

        return ioMat;
    }



    public void setFilterName(String name) {
        filterName = name;
    }


    @Override
    public boolean release() {
        // Returns false and releases nothing; workMat is freed by filterBitmap and filterMat.
        return false;
    }

    @Override
    public boolean init(int width, int height, FilterParams parameter, Context context) {

        setFilterName("HighPass");
        this.width = width;
        this.height = height;

        this.params = (WrapperFilter) parameter;
        return true;
    }

    @Override
    public boolean destroy() {

        return super.destroy();
    }

    @Override
    public boolean reinit(int width, int height, FilterParams parameter, Context context) {
        return false;
    }

};
