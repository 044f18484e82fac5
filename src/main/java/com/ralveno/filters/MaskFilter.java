/*
 * Blends frames with a mask image through a ChannelBlendFilter. The mask image is chosen from the
 * settings by frame orientation. The constructor copies the chosen asset image to an overlay file
 * and builds the blend filter over that path, and filterBitmap and filterMat simply delegate to
 * it. rotateMask and flipMask add steps to the shared matrix and re-render the asset through it,
 * while transformMask renders the asset through the caller's matrix alone. Each of the three
 * writes the result over the overlay file, then releases the blend filter's delegate. appContext
 * must be set by the constructor or by init before any of them runs.
 */
package com.ralveno.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.opencv.core.Mat;

import droid.geometrycam.filters.core.BlendSettings;
import droid.geometrycam.filters.core.FilterParams;
import droid.geometrycam.filters.core.params.NamedInputFilter;
import droid.geometrycam.filters.edit.channelblend.ChannelBlendFilter;
import droid.geometrycam.filters.edit.channelblend.Releasable;
import droid.geometrycam.utils.FileUtils;

public class MaskFilter implements Filter{
	
	static String TAG = "Image Filter Mask";
	/**
	 * maskMat and tempMat are touched only by release, which also sets them to null, so a second
	 * call skips both.
	 */
	Mat maskMat = new Mat();
	Mat tempMat = new Mat();
	/**
	 * Rotations and flips post-concatenate onto this matrix and nothing here resets it, so each
	 * rotateMask or flipMask call builds on every earlier one.
	 */
	private Matrix matrix = new Matrix();
	
	String maskName = "Mask";
	ChannelBlendFilter channelBlendFilter;
	NamedInputFilter channelBlendConfig;
	
	//for transform
	String overlayName;
	String imageName;
	Context appContext;
	/**
	 * Holds the extension with its leading dot. For example, "mask.png" gives ".png" and an
	 * overlayName of "mask_overlay.png". The transform methods re-encode only ".png" and ".jpg".
	 */
	String extension;
	
	private BlendSettings settings;
	boolean alpha;
	
	/**
	 * Frames with height >= width use option B as the asset name, and landscape frames use option
	 * C. For example, 720x1280 picks B and 1280x720 picks C. Option A and getParam are handed to
	 * the blend filter as its mode and parameter.
	 */
	public MaskFilter(int width, int height, BlendSettings bs, Context context)
	{
		
		settings = bs;
		
		if(height >= width)
			imageName = bs.getOptionB();
		else
			imageName = bs.getOptionC();
		
		// lastIndexOf returns -1 when the name has no dot, and substring(-1) throws, so the asset
		// name needs an extension.
		extension = imageName.substring(imageName.lastIndexOf('.'));
		overlayName = "mask_overlay" + extension;
		File sourceFile = new File(FileUtils.getOverlayDir(context) + overlayName);
		// Any earlier overlay file is removed. If there is none, delete just returns false.
		sourceFile.delete();
		
		try
		{
			// copy the mask image to the overlay file read by the blend filter
			FileUtils.copyStream(new FileInputStream(new File(FileUtils.getAssetsDir(context) + imageName)),
					new FileOutputStream(new File(FileUtils.tempDir + overlayName)));
			// If the copy throws, the exception is only printed, and channelBlendFilter and
			// appContext stay unset until init builds them.
			channelBlendConfig = new NamedInputFilter("ChannelBlend", 
					settings.getOptionA(), FileUtils.tempDir + overlayName, settings.getParam(), alpha);
			channelBlendFilter = new ChannelBlendFilter(width, height, channelBlendConfig, context);
			
			appContext = context;
			
		}catch(FileNotFoundException e)
		{
			e.printStackTrace();
		}catch(IOException e)
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * filterBitmap and filterMat both pass the frame straight to the blend filter, while
	 * filterObject returns null.
	 */
	@Override
	public Bitmap filterBitmap(Bitmap bitmap_src) {
			return channelBlendFilter.filterBitmap(bitmap_src);
	}
	
	@Override
	public Object filterObject(Object bitmap_src)
	{
		return null;
	}
	
	@Override
	public Mat filterMat(Mat mat_src)
	{
		return channelBlendFilter.filterMat(mat_src);
	}
	
	/**
	 * Option A is updated before the blend mode is switched, so a later init, which reads option
	 * A, rebuilds with the same mode.
	 */
	public void setOutput(int width, int height, String output)
	{
		settings.setOptionA(output);
		channelBlendFilter.changeBlendMode(width, height, output);
	}
	
	/**
	 * Applies only the given transform to the untouched asset image. Rotations and flips stored in the
	 * matrix field are not included.
	 */
	public void transformMask(Matrix transform)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// The asset file is decoded, not the overlay, so earlier re-encodes never compound.
		// decodeFile returns null for an unreadable file, and the log line below then throws
		// NullPointerException.
		Bitmap src_bitmap = BitmapFactory.decodeFile(FileUtils.getAssetsDir(appContext) + imageName, options);
		Log.i(TAG, "mask tranform height and width = " + src_bitmap.getHeight() + "  " + src_bitmap.getWidth());
		// With filter true, the result is smoothed. The output size follows the transformed
		// bounding box, so a 90 degree turn of 400x600 gives 600x400.
		Bitmap transformedBitmap = Bitmap.createBitmap(src_bitmap,  0, 0, src_bitmap.getWidth(), src_bitmap.getHeight(), transform, true);
		
		OutputStream outStream;
		try {
			outStream = new FileOutputStream(new File(FileUtils.getOverlayDir(appContext) + overlayName));
			// Quality 100 matters only for JPEG. For any extension other than .png or .jpg, the
			// file is opened and truncated but nothing is written.
			if(extension.equalsIgnoreCase(".png")){
				transformedBitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
			}
			if(extension.equalsIgnoreCase(".jpg")){
				transformedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
			}
			
			try {
				// releaseResources is reached only after a successful close. On either exception
				// path the bitmap is still recycled, but the delegate keeps what it had.
				outStream.flush();
				outStream.close();
				Log.i(TAG, "bitmap transform successful");
				transformedBitmap.recycle();
				
				//reload the mask overlay in the blend filter
				((Releasable)channelBlendFilter.getDelegate()).releaseResources();
				
				
			} catch (IOException e) {
				e.printStackTrace();
				transformedBitmap.recycle();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			transformedBitmap.recycle();
		}
		
	}
	
	/**
	 * "clock", in any case, post-rotates matrix by +90 degrees, which is clockwise on screen since
	 * y points down. Any other string rotates by -90. Because rotations accumulate, two "clock"
	 * calls give 180 degrees from the asset, and an earlier flip is kept. The file write and
	 * release then follow the same steps as transformMask.
	 */
	public void rotateMask(String degree)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap src_bitmap = BitmapFactory.decodeFile(FileUtils.getAssetsDir(appContext) + imageName, options);
		Log.i(TAG, "mask rotation height and width = " + src_bitmap.getHeight() + "  " + src_bitmap.getWidth());
		Bitmap transformedBitmap;
		if(degree.equalsIgnoreCase("clock")){
			matrix.postRotate(90);
			transformedBitmap = Bitmap.createBitmap(src_bitmap,  0, 0, src_bitmap.getWidth(), src_bitmap.getHeight(), matrix, true);
		}
		else{
			matrix.postRotate(-90);
			transformedBitmap = Bitmap.createBitmap(src_bitmap,  0, 0, src_bitmap.getWidth(), src_bitmap.getHeight(), matrix, true);
 		}
		
		
		OutputStream outStream;
		try {
			outStream = new FileOutputStream(new File(FileUtils.getOverlayDir(appContext) + overlayName));
			if(extension.equalsIgnoreCase(".png")){
				transformedBitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
			}
			if(extension.equalsIgnoreCase(".jpg")){
				transformedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
			}
			
			try {
				outStream.flush();
				outStream.close();
				Log.i(TAG, "bitmap rotation successful");
				transformedBitmap.recycle();
				
				//reload the mask overlay in the blend filter
				((Releasable)channelBlendFilter.getDelegate()).releaseResources();
				
				
			} catch (IOException e) {
				e.printStackTrace();
				transformedBitmap.recycle();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			transformedBitmap.recycle();
		}
	}

	/**
	 * Only the two Mats are freed here, not the blend filter, and true is always returned.
	 */
	@Override
	public boolean release() {

		if(maskMat != null) {
			maskMat.release();
			maskMat = null;
		}
		if(tempMat != null) {
			tempMat.release();
			tempMat = null;
		}
		return true;
    }


	/**
	 * Unlike the constructor, init neither chooses nor copies a mask. It points a new blend filter
	 * at the overlay path the constructor derived. Passing params that are not BlendSettings
	 * throws ClassCastException.
	 */
	@Override
	public boolean init(int width, int height, FilterParams params, Context context) {
		maskName = "Mask";
		settings = (BlendSettings)params;
		
		channelBlendConfig = new NamedInputFilter("ChannelBlend", 
				settings.getOptionA(), FileUtils.tempDir + overlayName, settings.getParam(), alpha);
		channelBlendFilter = new ChannelBlendFilter(width, height, channelBlendConfig, context);
		appContext = context;
		
		return true;
	}
	
	/**
	 * "x", in any case, mirrors left-right through scale(-1, 1), and any other value mirrors
	 * top-bottom. Flips accumulate with rotations in matrix, so a second flip on the same axis
	 * cancels the first. createBitmap shifts the result back to the origin, so the negative scale
	 * does not move it out of the bitmap.
	 */
	public void flipMask(String axis){
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap src_bitmap = BitmapFactory.decodeFile(FileUtils.getAssetsDir(appContext) + imageName, options);
		Log.i(TAG, "mask flip height and width = " + src_bitmap.getHeight() + "  " + src_bitmap.getWidth());
		Bitmap transformedBitmap;
		if(axis.equalsIgnoreCase("x")){
			matrix.postScale(-1, 1);
			transformedBitmap = Bitmap.createBitmap(src_bitmap,  0, 0, src_bitmap.getWidth(), src_bitmap.getHeight(), matrix, true);
		}
		else{
			matrix.postScale(1, -1);
			transformedBitmap = Bitmap.createBitmap(src_bitmap,  0, 0, src_bitmap.getWidth(), src_bitmap.getHeight(), matrix, true);
		}
		
		
		OutputStream outStream;
		try {
			outStream = new FileOutputStream(new File(FileUtils.getOverlayDir(appContext) + overlayName));
			if(extension.equalsIgnoreCase(".png")){
				transformedBitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
			}
			if(extension.equalsIgnoreCase(".jpg")){
				transformedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
			}
			
			try {
				outStream.flush();
				outStream.close();
				Log.i(TAG, "bitmap flip successful");
				transformedBitmap.recycle();
				
				//reload the mask overlay in the blend filter
				((Releasable)channelBlendFilter.getDelegate()).releaseResources();
				
				
			} catch (IOException e) {
				e.printStackTrace();
				transformedBitmap.recycle();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			transformedBitmap.recycle();
		}
	}

	/**
	 * reinit and destroy change nothing and return false.
	 */
	@Override
	public boolean reinit(int width, int height, FilterParams params,
			Context context) {
		
		return false;
	}

	@Override
	public boolean destroy() {
		return false;
	}


	/**
	 * Returns the live matrix, not a copy, so a caller's changes carry into later rotate and flip
	 * calls.
	 */
	public Matrix getMatrix() {
		return matrix;
	}

}
