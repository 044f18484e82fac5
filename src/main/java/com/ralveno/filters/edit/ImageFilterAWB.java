/*
 * Runs a native filter on an image held in OpenCV's BGR layout. filterBitmap reads from src, or
 * from an input file when the params name one. It sends the result to the output file when one is
 * named, and otherwise back into src. filterMat processes the caller's Mat in place. setParams or
 * init must supply the PassthroughFilter before any filtering.
 */
package com.ralveno.filters.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.highgui.Highgui;
import org.opencv.imgproc.Imgproc;

import com.ralveno.filters.BaseImageFilter;
import droid.geometrycam.filters.core.FilterParams;
import droid.geometrycam.filters.core.params.PassthroughFilter;
import droid.geometrycam.utils.FilterUtils;

public class ImageFilterAWB extends BaseImageFilter{
	
	private PassthroughFilter params;
	private Mat mat = new Mat();
	private String name = "AWB";
	private int width;
	private int height;
	private String logTag = "ImageFilterAWB";

	@Override
	public Bitmap filterBitmap(Bitmap src) {
		// bitmapToMat with unPremultiplyAlpha true yields RGBA, which is converted to BGR for the
		// native code. If either step throws, null is returned.
		if(params.getInputPath() == null) {
			try {
				Utils.bitmapToMat(src, mat, true);
				Imgproc.cvtColor(mat, mat, Imgproc.COLOR_RGBA2BGR);
			} catch(Exception ex) {
				Log.e(logTag, "Unable to convert bitmap to Mat");
				return null;//leave early
			}
		} else {
        // The file is loaded as a three-channel colour image.
        mat = Highgui.imread(params.getInputPath(), Highgui.CV_LOAD_IMAGE_COLOR);
		}

		// The native code works on the Mat at this address and changes it in place.
		nativeApplyFilter(mat.getNativeObjAddr());
		// When an output path is set, the result goes only to that file, and src is returned
		// unchanged.
		if(params.getOutputPath() != null) {
			Highgui.imwrite(params.getOutputPath(), mat);
			mat.release();
		} else {
			// matToBitmap needs src to match the Mat's size and to be ARGB_8888 or RGB_565.
			Imgproc.cvtColor(mat, mat, Imgproc.COLOR_BGR2RGBA);
			Utils.matToBitmap(mat, src);
			mat.release();
		}
		
		return src;
	}
	
	@Override
	public Object filterObject(Object src) {
		// The frame is prepared, but the result is neither filtered nor kept, and null is
		// returned.
		FilterUtils.prepareFrame(params, width, height, src);
		return null;
	}
	
	@Override
	public Mat filterMat(Mat src)
	{
		// The field Mat left over from filterBitmap is freed. src is then changed and returned as
		// the same object, in whatever channel order the caller supplies.
		if(mat != null)
            mat.release();

		nativeApplyFilter(src.getNativeObjAddr());
		return src;
	}

    /**
     * filterMat returns the same src it passes here, so the result must be written into that Mat.
     */
    protected native void nativeApplyFilter(long mat_addr);
	
	public void setParams(PassthroughFilter params) {
		this.params = params;
	}

	/**
	 * Mat.release frees only the pixel data, so the field stays usable for the next filterBitmap.
	 */
	@Override
	public boolean release() {

		if(mat != null) {
			mat.release();
		}
        return true;
    }

	@Override
	public boolean init(int width, int height, FilterParams params,Context context) {
		
		name = "AWB";
		this.width = width;
		this.height = height;

		setParams((PassthroughFilter)params);
		return true;
	}
	
	@Override
	public boolean destroy() {
		return super.destroy();
	}

	
	@Override
	public boolean reinit(int width, int height, FilterParams params,Context context) {
		return false;
	}
}
