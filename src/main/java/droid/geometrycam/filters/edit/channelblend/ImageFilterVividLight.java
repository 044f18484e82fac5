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
 * Runs the native filter on an image and a mask image named by the params label. The mask is
 * cached across calls until release() or releaseResources().
 */
public class ImageFilterVividLight implements Filter, Releasable
{
	static String DISPLAY_NAME = "Image Filter VividLight";
	
	protected native void nativeApplyFilter(long src, long mask, int alpha);
	
	String blendName;
	
	Mat workMat = new Mat();
	Mat mask;
	
	
	private NamedInputFilter params;
	int width, height;
	Context context;
	
	public ImageFilterVividLight(int width, int height, NamedInputFilter params, Context context) {
		blendName = "VividLight";
		this.params = params;
		this.width = width;
		this.height = height;
		this.context = context;
	}

	/**
	 * Leaves params, width, height and context unset; init() must run before any apply call.
	 */
	public ImageFilterVividLight() {}
	
	@Override
	public Bitmap filterBitmap(Bitmap bitmap) {
		
			// load the mask (if required)
			if (mask == null || mask.empty()) {
				// Loaded only when no mask, or only the empty one of a failed load, is cached. A
				// changed label takes effect only after the mask field is cleared.
				mask = new Mat();
				// handle absolute path file names
				if (this.params.getLabel().startsWith("/")) {
					// A label starting with "/" is used as-is; otherwise
					// FileUtils.getBaseDir(context) is prefixed and must end with a separator.
					// CV_LOAD_IMAGE_UNCHANGED keeps any alpha channel.
					mask = Highgui.imread(this.params.getLabel(), Highgui.CV_LOAD_IMAGE_UNCHANGED);
				} else {
					mask = Highgui.imread(FileUtils.getBaseDir(context) + this.params.getLabel(), Highgui.CV_LOAD_IMAGE_UNCHANGED);
				}
				if (mask.empty())
					// cannot proceed without given mask image
					return null;
				Imgproc.resize(mask, mask, new Size(width,height));
					
				// Done once at load, so later bitmap calls skip it.
				Imgproc.cvtColor(mask, mask, Imgproc.COLOR_BGRA2RGBA);
			}
			
			// load the source image;
			if (this.params.getInputPath()==null) {
				try {
					workMat = new Mat();
					// True un-premultiplies alpha while copying from the Bitmap.
					Utils.bitmapToMat(bitmap, workMat, true);
					Imgproc.cvtColor(workMat, workMat, Imgproc.COLOR_RGBA2BGR);
				} catch (Exception e){
					Log.e(DISPLAY_NAME,"Unable to convert bitmap to Mat");
					return null;
				}
			}
			else {
				// With an input path the bitmap's pixels are ignored, yet the result is still
				// copied into it when no output path is set. CV_LOAD_IMAGE_COLOR reads three-channel color.
				workMat = Highgui.imread(params.getInputPath(), Highgui.CV_LOAD_IMAGE_COLOR);
			}            
 
            Imgproc.cvtColor(workMat, workMat, Imgproc.COLOR_BGR2RGBA);
            
            // The result is read back from workMat, so the native call must leave it there. The
            // input value is passed as alpha.
            nativeApplyFilter (workMat.getNativeObjAddr(), mask.getNativeObjAddr(), params.getInput().getValue());
          
            // When writing a file, the bitmap is returned untouched.
            if (params.getOutputPath()!=null)
            {
            	Imgproc.cvtColor(workMat, workMat, Imgproc.COLOR_RGBA2BGR);            	
            	Highgui.imwrite(params.getOutputPath(), workMat);
            	workMat.release();
            }
            else
            {
            	// convert back
	            Utils.matToBitmap(workMat, bitmap);
	            workMat.release();
            } 

            return bitmap;
	}

	@Override
	public Object filterObject(Object input) {
		// Always returns null.
		return null;
	}

	@Override
	public Mat filterMat(Mat mat) {
		
        	// load the mask (if required)
			if (mask == null || mask.empty()) {
				// Same lazy load as filterBitmap.
				mask = new Mat();
				// handle absolute path file names
				if (params.getLabel().startsWith("/")) {
					mask = Highgui.imread(params.getLabel(), Highgui.CV_LOAD_IMAGE_UNCHANGED);
				} else {
					mask = Highgui.imread(FileUtils.getBaseDir(context) + params.getLabel(), Highgui.CV_LOAD_IMAGE_UNCHANGED);			
				}
				if (mask.empty())
					// cannot proceed without given mask image
					return null;
				Imgproc.resize(mask, mask, new Size(width,height));
				Imgproc.cvtColor(mask, mask, Imgproc.COLOR_BGRA2RGBA);
			}
            
			// load the image;
            if (this.params.getInputPath()!=null)
            {
            	// With an input path the mat argument is ignored.
            	workMat = Highgui.imread(params.getInputPath(), Highgui.CV_LOAD_IMAGE_COLOR);
            }
            else
            {
            	workMat = mat.clone();
            }       
            
 
            if (mask.empty())
				// mask image unexpectedly empty
				return null;
            Imgproc.cvtColor(workMat, workMat, Imgproc.COLOR_BGRA2RGBA);         
            
            nativeApplyFilter (workMat.getNativeObjAddr(), mask.getNativeObjAddr(), this.params.getInput().getValue());
     
            Imgproc.cvtColor(workMat, workMat, Imgproc.COLOR_RGBA2BGR);
            
            // With an output path the original mat is returned unchanged.
            if (this.params.getOutputPath()!=null)
            {
            	// write to the output file
            	Highgui.imwrite(params.getOutputPath(), workMat);
            	workMat.release();
            	workMat = null;
            }
            else
            {
            	// Otherwise the caller gets the Mat from workMat.clone(). workMat is nulled, so
            	// release() skips it.
            	mat = workMat.clone();
            	workMat.release();
            	workMat = null;
            }
            
			return mat;
	}


	@Override
	public boolean release() {
		// release all natively allocated resources;
		if (workMat!=null) {
			workMat.release();
			workMat = null;
		}
		if (mask!=null) {
			mask.release();
			mask = null;
		}	
		return true;
	}


	@Override
	public boolean init(int w, int h, FilterParams filterParams, Context context) {
		// Throws ClassCastException unless params is a NamedInputFilter. A cached mask is kept
		// until releaseResources().
		params = (NamedInputFilter)filterParams;
		width = w;
		height = h;
		this.context  = context;
		return true;
	}


	@Override
	public boolean destroy() {
		return false;
	}


	@Override
	public boolean reinit(int width, int height, FilterParams filterParams, Context context) {
		// Ignores its arguments and returns false. Use init() then releaseResources() to change
		// label or size.
		return false;
	}

	@Override
	public void releaseResources() {
		// Drops only the mask, so the next apply reloads it from the label.
		if (mask!=null) {
			// clean up
			mask.release();
			mask=null;
		}		
	}
}
