/*
 * Blends two image files, whose paths are the settings' label and title, into the picture at a
 * strength given by the clarity value, then applies a saturation pass. Both filter methods first
 * run CLAHE twice with those two paths as output paths, then decode the files as the original and
 * filtered layers. filterBitmap runs CLAHE only once and caches the layers; filterMat reruns CLAHE
 * on every call and clears the cache. settings must come from init or the three-argument
 * constructor before either method runs.
 */
package droid.geometrycam.effects.impl.magic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import com.ralveno.filters.Filter;
import com.ralveno.filters.edit.ImageFilterClahe;
import com.ralveno.filters.edit.ImageFilterSaturation;

import droid.geometrycam.filters.core.FilterParams;
import droid.geometrycam.filters.core.params.MixFilter;
import droid.geometrycam.filters.core.params.PairFilter;
import droid.geometrycam.filters.core.params.ValueFilter;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

@SuppressLint("NewApi")
public class MagicFilter implements Filter {

	MixFilter settings;
	int width;
	int height;
	String filterName = "Magic";
	Bitmap originalBitmap;
	Bitmap filteredBitmap;
	
	/**
	 * Set after the first CLAHE run in filterBitmap and never reset, not even by release or init.
	 */
	private boolean claheApplied = false;
	public MagicFilter(int width, int height, MixFilter settings) {

		this.width = width;
		this.height = height;
		this.settings = settings;
		
	}
	public MagicFilter()
	{
		
	}
	
	@Override
	public Bitmap filterBitmap(Bitmap bmp) {
		
		if(claheApplied == false)
		{
			// CLAHE works on a separate bitmap, not on bmp itself; both passes use that one bitmap
			// and differ only in output path.
			Bitmap claheInput = Bitmap.createBitmap(bmp);
			ValueFilter valF = new ValueFilter("Clahe");
			valF.setScale(settings.getWeight());
			valF.setCount(settings.getLevel());
			valF.setOutputPath(settings.getLabel());
			ImageFilterClahe clahe = new ImageFilterClahe(width, height, valF);
			clahe.filterBitmap(claheInput);

			valF.setOutputPath(settings.getTitle());
			clahe = new ImageFilterClahe(width, height, valF);
			clahe.filterBitmap(claheInput);
			claheApplied = true;
			claheInput.recycle();
		}
		// Decoded only when both layers are null: on the first call, or after filterMat or release
		// has cleared them.
		if(originalBitmap == null && filteredBitmap == null)
		{
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
			opt.inMutable = true;
			
			originalBitmap = BitmapFactory.decodeFile(settings.getLabel(),opt);
			filteredBitmap = BitmapFactory.decodeFile(settings.getTitle(),opt);
		}
		int clarity =  settings.getSecondary().getValue();
		
	
		float factor1;
		float factor2;
		
		// For clarity -100 to 0, the original is drawn over bmp at alpha 255 × (clarity + 100) /
		// 100. For example, -40 gives 0.6 and alpha 153, and 0 gives full opacity. bmp must be
		// mutable for the Canvas.
		if (clarity <= 0.0) {
		 factor1 = (clarity + 100)	/100f;
		 factor2 = 1f - factor1;
		
		Canvas canvas = new Canvas(bmp);
		
		Paint paint = new Paint();
		
		 paint.setAlpha((int) (255 * factor1));
		canvas.drawBitmap(originalBitmap, 0, 0, paint);

		}
		
		// For positive clarity, the original is drawn opaque and the filtered layer over it at
		// clarity percent; 30 gives 0.3 and alpha 76. Alpha stays within 0–255 only for clarity
		// from -100 to 100.
		if (clarity > 0.0) {
			// we want to see through the top layer to the bottom layer.
			
			// first figure out the relative transparency levels.
			 factor1 = (clarity / 100f);
			 factor2 = 1f - factor1;
			// draw the bottom layer, then the top layer with the computed alpha
			
			Canvas canvas = new Canvas(bmp);

			Paint paint = new Paint();
			canvas.drawBitmap(originalBitmap, 0, 0, null);
			 paint.setAlpha((int) (255 * factor1));
			canvas.drawBitmap(filteredBitmap, 0, 0, paint);
		}
		
	// Saturation comes from the settings' primary value. The value returned by sat.filterBitmap is
	// dropped, and bmp is returned.
	PairFilter saturationParams = new PairFilter("Saturation");
        saturationParams.setSecond(settings.getPrimary());
        ImageFilterSaturation sat = new ImageFilterSaturation(saturationParams);
        sat.filterBitmap(bmp);
		return bmp;
	}
	@Override
	public Object filterObject(Object buffer) {
		return null;
	}
	@Override
	public Mat filterMat(Mat mat) {
		// Clearing the cache makes the next filterBitmap call decode the label and title files
		// again.
		if(originalBitmap != null)
		{
			originalBitmap.recycle();
			originalBitmap = null;
		}
		if(filteredBitmap != null)
		{
			filteredBitmap.recycle();
			filteredBitmap = null;
		}
		ValueFilter valF = new ValueFilter("Clahe");
		valF.setScale(settings.getWeight());
		valF.setCount(settings.getLevel());
		valF.setOutputPath(settings.getLabel());
		Mat claheInput = mat.clone();
		
		ImageFilterClahe clahe = new ImageFilterClahe(mat.cols(),mat.rows(),valF);
		clahe.filterMat(claheInput);
		valF.setOutputPath(settings.getTitle());
		clahe = new ImageFilterClahe(mat.cols(),mat.rows(),valF);
		clahe.filterMat(claheInput);
		claheInput.release();
		int clarity =  settings.getSecondary().getValue();
		Log.i("ImageFilteragic", "Clarity =  "+clarity);
		
		if (clarity <= 0.0) {
			// mat is read as BGR here: it is converted to RGBA, copied into a new bitmap and
			// released, and then the original layer is drawn as in filterBitmap; clarity -20 gives
			// alpha 204.
			Bitmap bmp = Bitmap.createBitmap(mat.cols(), mat.rows(), Bitmap.Config.ARGB_8888);
			Imgproc.cvtColor(mat, mat, Imgproc.COLOR_BGR2RGBA);
			Utils.matToBitmap(mat, bmp);
			mat.release();
			
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
			opt.inMutable = true;
			
			originalBitmap = BitmapFactory.decodeFile(settings.getLabel(),opt);
			
			clarity += 100;
		 float factor1 = clarity	/100f;
		float factor2 = 1f - factor1;
		Canvas canvas = new Canvas(bmp);
		Paint paint = new Paint();
		paint.setAlpha((int) (255 * factor1));
		canvas.drawBitmap(originalBitmap, 0, 0, paint);
		
		
		
		originalBitmap.recycle();
		originalBitmap = null;
       
		 PairFilter saturationParams = new PairFilter("Saturation");
	        saturationParams.setSecond(settings.getPrimary());
	        ImageFilterSaturation sat = new ImageFilterSaturation(saturationParams);
	        sat.filterBitmap(bmp);
	        // The result is written back into mat and converted to BGR, so the returned Mat uses
	        // the same channel order as the input.
	        Utils.bitmapToMat(bmp, mat);
	        Imgproc.cvtColor(mat, mat, Imgproc.COLOR_RGBA2BGR);
			bmp.recycle();
		}
		
		else if (clarity <= 0.0) {
			mat = null;
		}
		
		else {
			// mat's own pixels are released without being drawn. The output is the filtered file
			// over the original file at clarity percent, so it takes the decoded files' size.
			mat.release();
			
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
			opt.inMutable = true;
			
			originalBitmap = BitmapFactory.decodeFile(settings.getLabel(),opt);
			filteredBitmap = BitmapFactory.decodeFile(settings.getTitle(),opt);
			
			// we want to see through the top layer to the bottom layer.
			
			// first figure out the relative transparency levels.
			float factor1 = (clarity / 100f);
			float factor2 = 1f - factor1;
			// draw the top layer over the bottom layer with the computed alpha
			
			Canvas canvas = new Canvas(originalBitmap);

			Paint paint = new Paint();
			
			 paint.setAlpha((int) (255 * factor1));
			canvas.drawBitmap(filteredBitmap, 0, 0, paint);
			
			 PairFilter saturationParams = new PairFilter("Saturation");
		        saturationParams.setSecond(settings.getPrimary());
		        ImageFilterSaturation sat = new ImageFilterSaturation(saturationParams);
		        sat.filterBitmap(originalBitmap);
		        filteredBitmap.recycle();
		        filteredBitmap = null;
		        Utils.bitmapToMat(originalBitmap, mat);
		        Imgproc.cvtColor(mat, mat, Imgproc.COLOR_RGBA2BGR);
		        // Both layers are recycled and nulled by this point, so this branch leaves nothing
		        // cached.
		        originalBitmap.recycle();
		        originalBitmap = null;
			  
		}
		
		return mat;
	}
	@Override
	public boolean release() {
		// Frees only the cached layers. claheApplied stays set, so a later filterBitmap decodes
		// the files again without rerunning CLAHE.
		if(originalBitmap != null)
		{
			originalBitmap.recycle();
			originalBitmap = null;
		}
		if(filteredBitmap != null)
		{
			filteredBitmap.recycle();
			filteredBitmap = null;
		}
		return true;
	}
	@Override
	public boolean init(int width, int height, FilterParams settings,
			Context appContext) {
		this.width = width;
		this.height = height;
		// settings must be a MixFilter, or the cast throws ClassCastException.
		this.settings = (MixFilter) settings;
		return true;
	}
	@Override
	public boolean destroy() {
		return false;
	}
	@Override
	public boolean reinit(int width, int height, FilterParams settings,Context appContext) {
		return false;
	}
}
