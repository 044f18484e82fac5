/*
 * Blends a working image with a blend image in native code, along two routes. The editing route,
 * filterBitmap and filterMat, reads the blend file lazily as RGBA at width by height and runs
 * nativeApplyFilter on a fresh workMat. The live route, filterObject, runs nativeApplyFilterFast
 * or nativeApplyFilterLive on the caller's Mat. It uses the blend that reinit read and rotated to
 * suit the camera facing stored in shared preferences. The two routes share blendMat, so whichever
 * loads it first decides the blend the other uses until release or releaseResources clears it.
 */
package droid.geometrycam.filters.edit.channelblend;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;

import com.ralveno.filters.Filter;
import droid.geometrycam.filters.core.FilterParams;
import droid.geometrycam.filters.core.params.NamedInputFilter;
import droid.geometrycam.utils.FileUtils;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.highgui.Highgui;
import org.opencv.imgproc.Imgproc;

/**
 * Blends a source image with a blend image read from the file named by settings.getLabel().
 * filterObject is the live path, and it needs reinit to have loaded the blend image first.
 */
public class ImageFilterDarken implements Filter, Releasable {
    int width;
    int height;
    Context context;
    String filterName;
    Mat blendMat;
    /**
     * Output bitmap for filterObject, created once at width by height and overwritten on every
     * call.
     */
    Bitmap cachedBitmap = null;
    static String logTag = "Image Filter Darken";
    Mat workMat = new Mat();
    private NamedInputFilter settings;


    /**
     * Leaves settings null, so init or reinit must run before any filter call.
     */
    public ImageFilterDarken() {

    }

    public ImageFilterDarken(int w, int h, NamedInputFilter settings, Context context){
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
                blendMat = Highgui.imread(FileUtils.getStoragePath(context)+settings.getLabel(), Highgui.CV_LOAD_IMAGE_UNCHANGED);
            }


            // An empty read makes the call return null and leaves blendMat empty, so the next call
            // retries the file.
            if(blendMat.empty()){
                return null;
            }
            Imgproc.resize(blendMat, blendMat, new Size(width, height));

            Imgproc.cvtColor(blendMat, blendMat, Imgproc.COLOR_BGRA2RGBA);
        }

        //No source image was given, then source = current image being displayed
        if (settings.getInputPath() == null ) {
            try {

                workMat = new Mat();
                // Un-premultiplied RGBA, the same four-channel order the blend was converted to
                // above.
                Utils.bitmapToMat(source,workMat,true);

            }catch (Exception e)
            {
                Log.e(logTag,"Unable to convert bitmap to Mat");
                return null;
            }
        } else {
            workMat = Highgui.imread(settings.getInputPath(), Highgui.CV_LOAD_IMAGE_COLOR);
            Imgproc.cvtColor(workMat, workMat, Imgproc.COLOR_BGR2RGBA);
        }


        nativeApplyFilter(workMat.getNativeObjAddr(), blendMat.getNativeObjAddr(), settings.getInput().getValue());
        if(settings.getOutputPath() != null) {

            Imgproc.cvtColor(workMat, workMat, Imgproc.COLOR_RGBA2BGR);
            Highgui.imwrite(settings.getOutputPath(),workMat);
            workMat.release();
        }else {
            // Writes the result into the bitmap passed in; sizes match because workMat was made
            // from that bitmap.
            Utils.matToBitmap(workMat, source);
            workMat.release();
        }

        return source;
    }

    @Override
    public Object filterObject(Object source) {

        // blendMat is used here without a null check, so calling this before reinit throws
        // NullPointerException.
        int mode = settings.getInput().getValue();
        // settings.enabled picks between the two native variants; both get the same mode value,
        // and the result is read back from the caller's Mat.
        if(settings.enabled) {
            nativeApplyFilterFast(((Mat)source).getNativeObjAddr(), blendMat.getNativeObjAddr(), mode);
        }else{
            nativeApplyFilterLive(((Mat)source).getNativeObjAddr(), blendMat.getNativeObjAddr(), mode);
        }

        if(!settings.outputAsMat){
            //source is a Mat
            if(cachedBitmap == null) {
                // matToBitmap needs the bitmap to match the Mat in size, so source must be width
                // by height; for example a 1280 by 720 Mat needs init or reinit called with w 1280
                // and h 720.
                cachedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            Utils.matToBitmap((Mat)source, cachedBitmap);
            // The caller receives the shared cachedBitmap, which the next call overwrites, so it
            // must be copied to be kept.
            source = cachedBitmap;
        }
        return source;
    }

    protected native void nativeApplyFilterFast(long srcMat, long lutMat, int mode);

    protected native void nativeApplyFilterLive(long srcMat, long lutMat, int mode);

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

            // Cloned so the caller's Mat is left unchanged.
            workMat = source.clone();

        }


        if(blendMat.empty()){
            return null;
        }
        Imgproc.cvtColor(workMat, workMat, Imgproc.COLOR_BGRA2RGBA);
        nativeApplyFilter(workMat.getNativeObjAddr(), blendMat.getNativeObjAddr(), settings.getInput().getValue());
        Imgproc.cvtColor(workMat, workMat, Imgproc.COLOR_RGBA2BGR);
        if(settings.getOutputPath() != null) {

            Highgui.imwrite(settings.getOutputPath(),workMat);
            workMat.release();
            workMat = null;
        }else {
            // The result is handed back as a new Mat in BGR order; workMat is freed and nulled.
            source = workMat.clone();
            workMat.release();
            workMat = null;

        }

        return source;
    }

    @Override
    public boolean release() {


        // Clears the work and blend images. cachedBitmap survives; only destroy recycles it.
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
        // Leaves blendMat and cachedBitmap as they are, so a width or height change here does not
        // resize an existing cached bitmap.
        settings = (NamedInputFilter) params;
        width = w;
        height = h;
        this.context = context;
        return true;
    }


    protected native void nativeApplyFilter(long srcMat, long blendMat, int mode);


    @Override
    public boolean destroy() {
        if(workMat != null){
            workMat.release();
            workMat = null;
        }

        if ( blendMat != null){
            blendMat.release();
            blendMat = null;
        }
        if(cachedBitmap != null){
            cachedBitmap.recycle();
            cachedBitmap = null;
        }

        return true;
    }

    @Override
    public boolean reinit(int w, int h, FilterParams params, Context context) {

            // Unlike init, this also loads the blend at once, reading it as three-channel BGR and
            // turning it into RGB.
            settings = (NamedInputFilter)params;
            width = w;
            height = h;
            this.context = context;
            blendMat = new Mat();
            if(settings.getLabel().startsWith("/")) {
                // Resizing to Size(height, width) makes the image height columns wide and width
                // rows tall. The transpose below turns it back: with w 1280 and h 720 it is
                // resized to 720 columns by 1280 rows, then transposed to 1280 by 720.
                Imgproc.resize(Highgui.imread(settings.getLabel(), Highgui.CV_LOAD_IMAGE_COLOR),blendMat,new Size(height, width));
                Imgproc.cvtColor(blendMat, blendMat, Imgproc.COLOR_BGR2RGB);
            }else
            {
                Imgproc.resize(Highgui.imread(FileUtils.getStoragePath(context)+settings.getLabel(), Highgui.CV_LOAD_IMAGE_COLOR),blendMat,new Size(height, width));
                Imgproc.cvtColor(blendMat, blendMat, Imgproc.COLOR_BGR2RGB);
            }
            SharedPreferences prefs =  context.getSharedPreferences("ArtisticCameraPrefFile", context.MODE_PRIVATE);

            // orient the blend image according to the camera in use
            String camFacing = prefs.getString("Camera_Facing", "");
            // A missing key yields "", so any value other than "back", in any letter case, takes
            // the front-camera branch.
            if (camFacing.equalsIgnoreCase("back")) {
                // Transpose then flip around the x axis: a quarter turn counterclockwise.
                Core.flip(blendMat.t(), blendMat, 0);
            } else {
                // Front camera: mirror left to right, transpose, then mirror again.
                Core.flip(blendMat, blendMat, 1);
                Core.flip(blendMat.t(), blendMat, 1);
            }

        return true;
    }

    @Override
    public void releaseResources() {
        // Frees only blendMat; filterBitmap and filterMat will reread it, but filterObject needs
        // another reinit first.
        if(blendMat != null){
            blendMat.release();
            blendMat = null;
        }

    }




}
