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

/**
 * Blends a source image with a blend image read from the file named by settings.getLabel(). The
 * per-pixel work happens in nativeApplyFilter, using the mode from settings.getInput().
 */
public class ImageFilterDifference implements Filter, Releasable {
    int width;
    int height;
    Context context;
    String filterName;
    Mat blendMat;
    static String logTag = "Image Filter Difference";
    Mat workMat = new Mat();
    private NamedInputFilter settings;


    /**
     * Leaves settings null, so configure must run before any filter call.
     */
    public ImageFilterDifference() {

    }

    public ImageFilterDifference(int w, int h, NamedInputFilter settings, Context context){
        filterName = "Difference";
        this.settings = settings;

        width = w;
        height = h;
        this.context = context;
    }

    @Override
    public Bitmap filterBitmap(Bitmap source) {

        //Check if blend image is already loaded
        if( blendMat == null){
            // The blend image is loaded once and then reused by later calls until release or
            // releaseResources clears blendMat.
            blendMat = new Mat();

            // A label starting with "/" is read as an absolute path. Any other label is appended
            // as is to FileUtils.getStoragePath(context).
            if(settings.getLabel().startsWith("/")) {
                Imgproc.a(Highgui.imread(settings.getLabel(), Highgui.CV_LOAD_IMAGE_UNCHANGED),blendMat,new Size(width, height));
            }else
            {
                Imgproc.a(Highgui.imread(FileUtils.getStoragePath(context)+settings.getLabel(), Highgui.CV_LOAD_IMAGE_UNCHANGED),blendMat,new Size(width, height));
            }


            if(blendMat.d()){
                return null;
            }

            Imgproc.a(blendMat, blendMat, 5);
        }

        //No source image was given, then source = current image being displayed
        if (settings.getSourcePath() == null ) {
            try {

                Utils.bitmapToMat(source,workMat,true);

            }catch (Exception e)
            {
                Log.e(logTag,"Unable to convert bitmap to Mat");
                return null;
            }
        }

        workMat = Highgui.imread(settings.getSourcePath(), Highgui.CV_LOAD_IMAGE_COLOR);
        Imgproc.a(workMat, workMat, 2);


        nativeApplyFilter(workMat.m(), blendMat.m(), settings.getInput().getMode());
        // With an output path, the result goes only to that file and the caller's bitmap is
        // returned untouched.
        if(settings.getOutputPath() != null) {

            Imgproc.a(workMat, workMat, 3);
            Highgui.imwrite(settings.getOutputPath(),workMat);
            workMat.g();
        }else {
            Utils.matToBitmap(workMat, source);
            workMat.g();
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
        if( blendMat == null){
            blendMat = new Mat();

            if(settings.getLabel().startsWith("/")) {
                Imgproc.a(Highgui.imread(settings.getLabel(), Highgui.CV_LOAD_IMAGE_UNCHANGED),blendMat,new Size(width, height));
            }else
            {
                Imgproc.a(Highgui.imread(FileUtils.getStoragePath(context)+settings.getLabel(), Highgui.CV_LOAD_IMAGE_UNCHANGED),blendMat,new Size(width, height));
            }


            if(blendMat.d()){
                return null;
            }
        }

        //No source image was given, then source = current image being displayed
        if (settings.getSourcePath() != null) {
            workMat = Highgui.imread(settings.getSourcePath(), Highgui.CV_LOAD_IMAGE_COLOR);
        } else {

            workMat = source.a();

        }


        if(blendMat.d()){
            return null;
        }
        Imgproc.a(blendMat, blendMat, 5);
        Imgproc.a(workMat, workMat, 5);
        nativeApplyFilter(workMat.m(), blendMat.m(), settings.getInput().getMode());
        Imgproc.a(workMat, workMat, 3);
        // With an output path, the returned Mat is the caller's own source, not the filtered
        // result.
        if(settings.getOutputPath() != null) {

            Highgui.imwrite(settings.getOutputPath(),workMat);
            workMat.g();
            workMat = null;
        }else {
            source = workMat.a();
            workMat.g();
            workMat = null;

        }

        return source;
    }

    @Override
    public boolean release() {

        // Clears both images, so the next filter call reloads the blend image from its label.
        if(workMat != null){
            workMat.g();
            workMat = null;
        }

        if ( blendMat != null){
            blendMat.g();
            blendMat = null;
        }



        return true;
    }

    @Override
    public boolean configure(int w, int h, FilterParams params, Context context) {
        // Any other FilterParams type fails this cast with ClassCastException. blendMat is not
        // reset here, so a changed label takes effect only after a release.
        settings = (NamedInputFilter) params;
        width = w;
        height = h;
        this.context = context;
        return true;
    }


    protected native void nativeApplyFilter(long srcMat, long blendMat, int mode);

    @Override
    public boolean releaseAll() {
        // Clears nothing. Use release or releaseResources to drop the images.
        return false;
    }

    @Override
    public boolean prepare(int w, int h, FilterParams params, Context context) {
        return false;
    }

    @Override
    public void releaseResources() {
        // Only the blend image is dropped. workMat is kept.
        if(blendMat != null){
            blendMat.g();
            blendMat = null;
        }

    }




}
