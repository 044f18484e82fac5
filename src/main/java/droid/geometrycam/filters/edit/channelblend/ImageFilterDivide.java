/*
 * Produces a blended image by passing a working image and a cached blend image to
 * nativeApplyFilter, with a mode taken from settings.getInput(). filterBitmap works on RGBA Mats
 * and copies the result into the Bitmap it was given. filterMat works on a clone of the caller's
 * Mat and returns a new BGR Mat. Either writes to settings.getOutputPath() instead when one is
 * set. The blend image is read from disk only when blendMat is null or empty, so settings must be
 * supplied by init or the constructor before the first call.
 */
package droid.geometrycam.filters.edit.channelblend;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.ralveno.filters.Filter;
import droid.geometrycam.filters.core.FilterParams;
import droid.geometrycam.filters.core.params.NamedInputFilter;
import droid.geometrycam.utils.FileUtils;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.highgui.Highgui;
import org.opencv.imgproc.Imgproc;

public class ImageFilterDivide implements Filter, Releasable {
    int width;
    int height;
    Context context;
    String filterName;
    /**
     * Loaded lazily and kept between calls; freed by release and releaseResources.
     */
    Mat blendMat;
    static String logTag = "Image Filter Divide";
    Mat workMat = new Mat();
    private NamedInputFilter settings;


    /**
     * Leaves settings null, so init must run before any filter call.
     */
    public ImageFilterDivide() {

    }

    public ImageFilterDivide(int w, int h, NamedInputFilter settings, Context context){
        filterName = "Darken";
        this.settings = settings;

        width = w;
        height = h;
        this.context = context;
    }

    @Override
    public Bitmap filterBitmap(Bitmap source) {

        //Check if blend image is already loaded
        if( blendMat == null || blendMat.empty()){
            blendMat = new Mat();

            if(settings.getLabel().startsWith("/")) {
                blendMat = Highgui.imread(settings.getLabel(), Highgui.CV_LOAD_IMAGE_UNCHANGED);
            }else
            {
                // Relative labels are resolved against the path from
                // FileUtils.getStoragePath(context) by string joining.
                blendMat = Highgui.imread(FileUtils.getStoragePath(context)+settings.getLabel(), Highgui.CV_LOAD_IMAGE_UNCHANGED);
            }


            if(blendMat.empty()){
                return null;
            }
            // Resized in place to the filter's width and height, the size the working image is
            // expected to have.
            Imgproc.resize(blendMat, blendMat, new Size(width, height));

            // Reordered to RGBA, the channel order of the working image built below.
            Imgproc.cvtColor(blendMat, blendMat, Imgproc.COLOR_BGRA2RGBA);
        }

        //No source image was given, then source = current image being displayed
        if (settings.getInputPath() == null ) {
            try {

                workMat = new Mat();
                Utils.bitmapToMat(source,workMat,true);

            }catch (Exception e)
            {
                Log.e(logTag,"Unable to convert bitmap to Mat");
                return null;
            }
        } else {
            workMat = Highgui.imread(settings.getInputPath(), Highgui.CV_LOAD_IMAGE_COLOR);
            // The file overrides source; its BGR pixels become RGBA to line up with the blend.
            Imgproc.cvtColor(workMat, workMat, Imgproc.COLOR_BGR2RGBA);
        }


        nativeApplyFilter(workMat.getNativeObjAddr(), blendMat.getNativeObjAddr(), settings.getInput().getValue());
        if(settings.getOutputPath() != null) {

            // Converted to BGR for imwrite; in this branch the result exists only in the file.
            Imgproc.cvtColor(workMat, workMat, Imgproc.COLOR_RGBA2BGR);
            Highgui.imwrite(settings.getOutputPath(),workMat);
            workMat.release();
        }else {
            // Reuses the caller's bitmap as the destination, so no new bitmap is allocated.
            Utils.matToBitmap(workMat, source);
            workMat.release();
        }

        return source;
    }

    @Override
    public Object filterObject(Object source) {
        return null;
    }

    @Override
    public Mat filterMat(Mat source) {

        //Check if blend image is already loaded
        if( blendMat == null || blendMat.empty()){
            blendMat = new Mat();

            if(settings.getLabel().startsWith("/")) {
                blendMat = Highgui.imread(settings.getLabel(), Highgui.CV_LOAD_IMAGE_UNCHANGED);
            }else
            {
                blendMat = Highgui.imread(FileUtils.getStoragePath(context)+settings.getLabel(), Highgui.CV_LOAD_IMAGE_UNCHANGED);
            }


            if(blendMat.empty()){
                return null;
            }
            Imgproc.resize(blendMat, blendMat, new Size(width, height));
            Imgproc.cvtColor(blendMat, blendMat, Imgproc.COLOR_BGRA2RGBA);
        }

        //No source image was given, then source = current image being displayed
        if (settings.getInputPath() != null) {
            workMat = Highgui.imread(settings.getInputPath(), Highgui.CV_LOAD_IMAGE_COLOR);
        } else {

            // Cloned so the native code never writes into the caller's Mat.
            workMat = source.clone();

        }


        if(blendMat.empty()){
            return null;
        }
        Imgproc.cvtColor(workMat, workMat, Imgproc.COLOR_BGRA2RGBA);
        // The mode is fetched from settings on each call rather than cached, while the blend image
        // stays cached.
        nativeApplyFilter(workMat.getNativeObjAddr(), blendMat.getNativeObjAddr(), settings.getInput().getValue());
        Imgproc.cvtColor(workMat, workMat, Imgproc.COLOR_RGBA2BGR);
        if(settings.getOutputPath() != null) {

            Highgui.imwrite(settings.getOutputPath(),workMat);
            workMat.release();
            workMat = null;
        }else {
            // A clone survives the release of workMat; the caller owns the returned Mat.
            source = workMat.clone();
            workMat.release();
            workMat = null;

        }

        return source;
    }

    /**
     * Frees and nulls both Mats and always reports true.
     */
    @Override
    public boolean release() {

        if(workMat != null){
            workMat.release();
            workMat = null;
        }

        if ( blendMat != null){
            blendMat.release();
            blendMat = null;
        }



        return true;
    }

    @Override
    public boolean init(int w, int h, FilterParams params, Context context) {
        settings = (NamedInputFilter) params;
        width = w;
        height = h;
        this.context = context;
        return true;
    }


    protected native void nativeApplyFilter(long srcMat, long blendMat, int mode);

    @Override
    public boolean destroy() {
        // Leaves both Mats allocated and returns false.
        return false;
    }

    @Override
    public boolean reinit(int w, int h, FilterParams params, Context context) {
        return false;
    }

    @Override
    public void releaseResources() {
        // Only the blend image is freed, forcing a fresh read of the blend file on the next filter
        // call.
        if(blendMat != null){
            blendMat.release();
            blendMat = null;
        }

    }




}
