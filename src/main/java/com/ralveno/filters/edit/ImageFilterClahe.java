/*
 * Sends images to two native routines, with the config's scale and count as the clip-limit and
 * grid-size arguments. The float routine handles bitmaps and Mats whose config is disabled. The
 * int live routine, which also takes a method, handles preview frames and Mats whose config is
 * enabled. init or the constructor set the frame size and the ValueFilter. filterObject reuses
 * liveMat and outputBitmap across frames, and destroy frees them.
 */
package com.ralveno.filters.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.ralveno.filters.BaseImageFilter;
import droid.geometrycam.filters.core.FilterParams;
import droid.geometrycam.filters.core.params.ValueFilter;
import droid.geometrycam.utils.FilterUtils;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.highgui.Highgui;
import org.opencv.imgproc.Imgproc;

public class ImageFilterClahe extends BaseImageFilter{
    
    private String logTag = "ImageFilterClahe";

    private Mat workMat = new Mat();
    Mat liveMat;
    Bitmap outputBitmap = null;

    private ValueFilter params;
    private int width, height;
    private String filterName = "clahe";


    protected native void nativeApplyFilter(long imgAddr, float clipLimit, int gridSize);
    protected native void nativeApplyFilterLive(long imgAddr, int clipLimit, int gridSize, int method);


    public ImageFilterClahe(){
        
    }

    public ImageFilterClahe(int width, int height, ValueFilter params) {
        
        this.width = width;
        this.height = height;
        setParams(params);
    }
    
    public void setParams(ValueFilter params) {
        this.params = params;
    }
    
    /**
     * The source is the bitmap, or the file at the input path when one is set. The result always
     * goes back into the bitmap, and also to the output path when one is set.
     */
    @Override 
    public Bitmap filterBitmap (Bitmap bitmap) {                     
        
        if (params.getInputPath() == null) {

            try {
                Utils.bitmapToMat(bitmap, workMat, true);
                Imgproc.cvtColor(workMat, workMat, Imgproc.COLOR_RGBA2BGR);
            }
            catch (Exception e) {
                Log.e(logTag, "Unable to convert bitmap to Mat");
                return null;
            }
        } else {
            // imread returns BGR directly, the same order the bitmap branch converts to.
            workMat = org.opencv.highgui.Highgui.imread(params.getInputPath(), Highgui.CV_LOAD_IMAGE_COLOR);
        }
        
        nativeApplyFilter(workMat.getNativeObjAddr(), params.getScale(), params.getCount());        
        
        if (params.getOutputPath() != null) {
            
            // The file is written in BGR before the Mat is converted for the bitmap.
            org.opencv.highgui.Highgui.imwrite(params.getOutputPath(), workMat);        
            Imgproc.cvtColor(workMat, workMat, Imgproc.COLOR_BGR2RGBA);
            Utils.matToBitmap(workMat, bitmap);
            workMat.release();
            
        } else {
            
            Imgproc.cvtColor(workMat, workMat, Imgproc.COLOR_BGR2RGBA);
            Utils.matToBitmap(workMat, bitmap);
            workMat.release();
        }

        
        return bitmap;
    }
    
    

    @Override
    public Object filterObject(Object in) {

        in = FilterUtils.prepareFrame(params, width, height, in);


        if (liveMat==null)
            liveMat = new Mat();


        Imgproc.cvtColor((Mat)in, liveMat, Imgproc.COLOR_YUV2GRAY_NV21);


        // The scale is cut to an int, so 2.7 becomes 2.
        nativeApplyFilterLive(liveMat.getNativeObjAddr(), (int)params.getScale(), params.getCount(), params.getMode());


        // liveMat is gray and shared across frames. outputBitmap is width by height from init, so
        // the prepared frame must be that size.
        if (params.outputAsMat) {

            return liveMat;

        } else {


            if (outputBitmap==null) {
                outputBitmap = Bitmap.createBitmap(
                        width,
                        height,
                        Bitmap.Config.ARGB_8888
                );
            }

            Utils.matToBitmap(liveMat, outputBitmap);
            return outputBitmap;


        }

    }


    @Override
    public Mat filterMat(Mat inMat) {

        // With an enabled config, the live routine runs on an RGB copy and a new BGR Mat is
        // returned, with inMat released. Otherwise inMat is filtered in place, optionally saved,
        // and returned.
        if (params.isEnabled()) {


            Mat outMat = new Mat();


            Imgproc.cvtColor(inMat, outMat, Imgproc.COLOR_BGR2RGB);
            inMat.release();

            nativeApplyFilterLive(outMat.getNativeObjAddr(), (int)params.getScale(), params.getCount(), params.getMode());
            Imgproc.cvtColor(outMat, outMat, Imgproc.COLOR_RGB2BGR);

            return outMat;


        } else {


            nativeApplyFilter(inMat.getNativeObjAddr(), params.getScale(), params.getCount());
            if (params.getOutputPath() != null) {
                if (!org.opencv.highgui.Highgui.imwrite(params.getOutputPath(), inMat))
                    Log.i(logTag, "Clahe Image cannot be saved");
                return inMat;
            }
            else
                return inMat;
        }
    }




    @Override
    public boolean release() {


        // workMat is released but the object is kept, so a later filterBitmap can reuse it.
        if (workMat!=null)
            workMat.release();



        if (outputBitmap!=null) {
            outputBitmap.recycle();
            outputBitmap = null;
        }

        return true;
    }

    @Override
    public boolean init(int width, int height, FilterParams parameter, Context context) {
        this.width = width;
        this.height = height;
        setParams((ValueFilter)parameter);

        return true;
    }

    @Override
    public boolean destroy() {


        if (outputBitmap!=null) {
            outputBitmap.recycle();
            outputBitmap = null;
        }

        if (liveMat!=null) {
            liveMat.release();
            liveMat = null;
        }

        return super.destroy();
    }

    /**
     * Only the size and config change; an outputBitmap made earlier keeps its old size.
     */
    @Override
    public boolean reinit(int width, int height, FilterParams parameter, Context context) {

        filterName = "clahe";

        this.width = width;
        this.height = height;

        params = (ValueFilter)parameter;

        return true;
    }




};
