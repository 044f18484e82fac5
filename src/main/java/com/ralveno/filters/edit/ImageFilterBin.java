/*
 * Applies native per-pixel processing driven by the int table in the TableFilter params. Stills go
 * through filterBitmap, which reads from src or an input file and writes to an output file or a
 * bitmap. Live frames go through filterObject, which prepares a Mat with FilterUtils and runs the
 * live native variant. It returns either that Mat or a reused cached bitmap.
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
import droid.geometrycam.filters.core.params.TableFilter;
import droid.geometrycam.utils.FilterUtils;

public class ImageFilterBin extends BaseImageFilter {
	private TableFilter params;
	private Mat mat = new Mat();
	String name = "Bin";
	int width;
	int height;
	private String logTag = "ImageFilterBin";
	
	/**
	 * Created at the init size on the first live frame without outputAsMat, then reused by every
	 * later frame. Only destroy recycles it.
	 */
	Bitmap cachedBitmap = null;

	public ImageFilterBin(){}

	/**
	 * Sets size and params without init. With the no-argument constructor, params stays null until
	 * init or reinit.
	 */
	public ImageFilterBin(int width, int height, TableFilter params) {
		this.width = width;
		this.height = height;

		this .params = params;
	}
	
	@Override
	public Bitmap filterBitmap(Bitmap src) {
		
		if(params.getInputPath() == null)
		{
			try
			{
				Utils.bitmapToMat(src, mat, true);
				Imgproc.cvtColor(mat, mat, Imgproc.COLOR_RGBA2BGR);
			}
			catch(Exception e)
			{
				Log.e(logTag, "Unable to convert bitmap to Mat");
				e.printStackTrace();
				
				return null;//leave early
			}
		}
		else
		{
			// imread with default flags loads a three-channel BGR image, the same layout as the
			// converted bitmap.
			mat = Highgui.imread(params.getInputPath());
		}
		// The native code changes mat in place using the table.
		nativeApplyFilter(mat.getNativeObjAddr(), params.getTable());
		if(params.getOutputPath() != null)
		{
			Highgui.imwrite(params.getOutputPath(), mat);
			mat.release();
		}
		else
		{
			Imgproc.cvtColor(mat, mat, Imgproc.COLOR_BGR2RGBA);
			// src is replaced by a copy sized to the image, because matToBitmap needs the
			// Mat and bitmap sizes to match.
			src = Bitmap.createScaledBitmap(src, mat.cols(), mat.rows(), false);
			Utils.matToBitmap(mat, src);
			mat.release();
		}
		
		return src;
	}
	
	@Override
	public Object filterObject(Object src) {
		
		// getParams returns the same params field. The prepared frame is cast to Mat below, so
		// prepareFrame must return a Mat for these params.
		Object frame = FilterUtils.prepareFrame(getParams(), width, height, src);
		
		if(cachedBitmap == null && !params.outputAsMat)
		{
			// It is sized from the init width and height, so matToBitmap below needs the prepared
			// frame to have that size.
			cachedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}
		
		nativeApplyFilterLive(((Mat)frame).getNativeObjAddr(), params.getTable());
		// With outputAsMat set, the Mat itself is returned and no bitmap is created.
		if(!params.outputAsMat)
		{
			Utils.matToBitmap((Mat)frame, cachedBitmap);
			frame = cachedBitmap;
		}
		
		return frame;
	}
	
	@Override
	public Mat filterMat(Mat src)
	{
		if(mat != null)
			mat.release();
			
		// filterMat frees the field Mat and then runs the still variant on src in place, not the
		// live one.
		nativeApplyFilter(src.getNativeObjAddr(), params.getTable());
	
		return src;
	}


    protected native void nativeApplyFilter(long mat_addr, int[] table);
    protected native void nativeApplyFilterLive(long mat_addr, int[] table);

	/**
	 * release frees only the Mat data and leaves cachedBitmap for later frames.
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
		
		name = "Bin";
		this.width = width;
		this.height = height;
		this.params = (TableFilter)params;
		
		return true;
	}
	
	@Override
	public boolean destroy() {
		if(mat != null) {
			mat.release();
		}
		// Unlike release, destroy also recycles the cached bitmap, so the next live frame
		// allocates a new one.
		if(cachedBitmap != null)
		{
			cachedBitmap.recycle();
			cachedBitmap = null;
		}
		return super.destroy();
	}

	
	@Override
	public boolean reinit(int width, int height, FilterParams params,Context context) {
		
		// Makes the same assignments as init and returns true.
		name = "Bin";
		this.width = width;
		this.height = height;
		this.params = (TableFilter)params;
		
		return true;
	}

	public TableFilter getParams() {
		return params;
	}

}
