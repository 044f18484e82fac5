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
import droid.geometrycam.utils.FileUtils;
import droid.geometrycam.utils.FilterUtils;

/**
 * Applies the table from params through native code, both to a still image and to live frames.
 */
public class ImageFilterBin extends BaseImageFilter {
	private TableFilter params;
	private Mat mat = new Mat();
	String name = "Bin";
	int width;
	int height;
	private String logTag = "ImageFilterBin";
	
	Bitmap cachedBitmap = null;

	public ImageFilterBin(){}

	public ImageFilterBin(int width, int height, TableFilter params) {
		this.width = width;
		this.height = height;

		this .params = params;
	}
	
	@Override
	public Bitmap applyToBitmap(Bitmap src) {
		
		if(FileUtils.tempDir + "input_hd.png" == null)
		{
			try
			{
				Utils.bitmapToMat(src, mat, true);
				Imgproc.a(mat, mat, 3);
			}
			catch(Exception e)
			{
				Log.e(logTag, "Unable to convert bitmap to Mat");
				e.printStackTrace();
				src = null;
				
				return src;//leave early
			}
		}
		// Always reads input_hd.png from the temp dir. src only supplies the bitmap that receives
		// the result.
		mat = Highgui.imread(FileUtils.tempDir + "input_hd.png");
		nativeApplyFilter(mat.m(), params.getTable());
		if(params.getOutputPath() != null)
		{
			Highgui.imwrite(params.getOutputPath(), mat);
			mat.g();
		}
		else
		{
			Imgproc.a(mat, mat, 2);
			// src is replaced by a copy sized to the loaded image, because matToBitmap needs the
			// Mat and bitmap sizes to match.
			src = Bitmap.createScaledBitmap(src, mat.b(), mat.h(), false);
			Utils.matToBitmap(mat, src);
			mat.g();
		}
		
		return src;
	}
	
	@Override
	public Object applyToObject(Object src) {
		
		Object src_temp = FilterUtils.prepareFrame(getParams(), width, height, previewWidth, previewHeight, src);
		
		// One width x height ARGB_8888 bitmap is allocated and reused for every frame. The
		// prepared Mat must have that size, and each frame overwrites the bitmap returned for the
		// previous one.
		if(cachedBitmap == null && !params.matOutput)
		{
			cachedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}
		
		nativeApplyFilterLive(((Mat)src_temp).m(), params.getTable());
		// With matOutput set, the Mat itself is returned and no bitmap is created.
		if(!params.matOutput)
		{
			Utils.matToBitmap((Mat)src_temp, cachedBitmap);
			src_temp = cachedBitmap;
		}
		
		return src_temp;
	}
	
	@Override
	public Mat applyToMat(Mat src)
	{
		if(mat != null)
			mat.g();
			
		nativeApplyFilter(src.m(), params.getTable());
	
		return src;
	}


    protected native void nativeApplyFilter(long mat_addr, int[] table);
    protected native void nativeApplyFilterLive(long mat_addr, int[] table);

	@Override
	public boolean release() {
	
		if(mat != null) {
			mat.g();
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
	public boolean releaseAll() {
		if(mat != null) {
			mat.g();
		}
		// Unlike release, releaseAll also recycles the cached bitmap, so the next live frame
		// allocates a new one.
		if(cachedBitmap != null)
		{
			cachedBitmap.recycle();
			cachedBitmap = null;
		}
		return super.releaseAll();
	}

	
	@Override
	public boolean initLive(int width, int height, FilterParams params,Context context) {
		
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
