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
 * Runs the native filter on an image and a mask image named by the params label. The mask is kept
 * in a field across calls until release() or releaseResources() clears it.
 */
public class ImageFilterSubtract implements Filter, Releasable
{
	static String DISPLAY_NAME = "Image Filter Subtract";
	
	protected native void nativeApplyFilter(long src, long mask, int alpha);
	
	String blendName;
	
	Mat workMat = new Mat();
	Mat mask;
	
	
	private NamedInputFilter params;
	int width, height;
	Context context;
	
	public ImageFilterSubtract(int width, int height, NamedInputFilter params, Context context) {
		blendName = "Subtract";
		this.params = params;
		this.width = width;
		this.height = height;
		this.context = context;
	}

	/**
	 * Leaves params, width, height and context unset, so init() must run before any apply call.
	 */
	public ImageFilterSubtract() {}
	
	@Override
	public Bitmap filterBitmap(Bitmap bitmap) {
		
			// load the mask (if required)
			if (mask == null || mask.empty()) {
				// Loaded only when no mask, or only the empty one of a failed load, is cached, so
				// later calls reuse it. A changed label has no effect until the mask field is cleared.
				mask = new Mat();
				// handle absolute path file names
				if (this.params.getLabel().startsWith("/")) {
					// A label starting with "/" is used as-is. Otherwise it is appended to
					// FileUtils.getBaseDir(context), which must then end with a separator.
					// CV_LOAD_IMAGE_UNCHANGED reads the file unchanged, keeping any alpha channel.
					mask = Highgui.imread(this.params.getLabel(), Highgui.CV_LOAD_IMAGE_UNCHANGED);
				} else {
					mask = Highgui.imread(FileUtils.getBaseDir(context) + this.params.getLabel(), Highgui.CV_LOAD_IMAGE_UNCHANGED);
				}
				if (mask.empty())
					// cannot proceed without given mask image
					return null;
				Imgproc.resize(mask, mask, new Size(width,height));
					
				// Done once here at load time, so later bitmap calls reuse the mask without
				// repeating this step.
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
				// With an input path the bitmap's pixels are ignored. CV_LOAD_IMAGE_COLOR reads the file as
				// three-channel color. The result is still copied into the bitmap below when no
				// output path is set.
				workMat = Highgui.imread(params.getInputPath(), Highgui.CV_LOAD_IMAGE_COLOR);
			}            
 
            Imgproc.cvtColor(workMat, workMat, Imgproc.COLOR_BGR2RGBA);
            
            // The result is read back from workMat, so the native call must leave its output
            // there. The params input value is passed as alpha.
            nativeApplyFilter (workMat.getNativeObjAddr(), mask.getNativeObjAddr(), params.getInput().getValue());
          
            // When writing a file, the bitmap comes back untouched.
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
            
            // With an output path the file is written and the original mat is returned unchanged.
            if (this.params.getOutputPath()!=null)
            {
            	// write to the output file
            	Highgui.imwrite(params.getOutputPath(), workMat);
            	workMat.release();
            	workMat = null;
            }
            else
            {
            	// Otherwise the caller gets the Mat from workMat.clone(), not the argument. workMat is
            	// nulled, so release() skips it.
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
		// Throws ClassCastException unless params is a NamedInputFilter. An already cached mask is
		// kept, so a new label or size applies only after releaseResources().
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
		// Ignores its arguments and returns false. To change the label or size, use init()
		// followed by releaseResources().
		return false;
	}

	@Override
	public void releaseResources() {
		// Drops only the mask and keeps params, so the next apply call reloads it from the label.
		if (mask!=null) {
			// clean up
			mask.release();
			mask=null;
		}		
	}
}
