/*
 * Shows a captured image scaled to fit the screen above a bottom bar whose two halves hold the
 * share and delete controls. onCreate reads the image path from the intent and decodes the file
 * twice: once for bounds only, then with a power-of-two sample size from calculateSampleSize. The
 * decoded bitmap is then scaled to the exact fit. ShareTouchListener and DeleteTouchListener read
 * imagePath and shareImage from this activity, so onCreate must set both before any touch arrives.
 * Back press releases the bitmap, asks FileUtils to scan the file if it still exists, and
 * finishes.
 */
package droid.geometrycam.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import droid.geometrycam.geometrycamera.R;
import droid.geometrycam.utils.FileUtils;

import java.io.File;

public class GeometryPreviewActivity extends Activity {

	ImageView clickedImage;
	ImageView shareImage;
	LinearLayout shareContainer;
	ImageView deleteImage;
	LinearLayout deleteContainer;
	String imagePath;
	Bitmap bitmap;

 	RelativeLayout.LayoutParams shareLayoutParams, deleteLayoutParams;
 	RelativeLayout.LayoutParams imageLayoutParams;
 	LinearLayout.LayoutParams shareIconParams, deleteIconParams;
 	
	
	String effectName = "";
	
	public int screenHeight, screenWidth;
	DisplayMetrics displayMetrics;
	
	RelativeLayout mainContainer;
	
	boolean visible = true;
	
	String deleteLabel = "delete", saveLabel = "save", shareLabel = "share";
	String rotateLabel = "rotate", flipLabel = "flip", editLabel = "edit";
	
	int accentColor = Color.argb(255, 30, 160, 180);
	
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_image_share);
		
		AdView mAdView=null;
		try{
		
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView = (AdView) findViewById(R.id.adView);
			mAdView.loadAd(adRequest);
		}catch(Exception e){
			
		}
		
		// getExtras() returns null when the intent carries no extras, in which case this line
		// throws.
		imagePath = getIntent().getExtras().getString("imageAddress");
		effectName = getIntent().getExtras().getString("effectNameTag");
		
		displayMetrics = new DisplayMetrics();
		((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);

		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
		
		mainContainer = findViewById(R.id.mainShareContainer);
		shareContainer = findViewById(R.id.shareClickedImageContainer);
		deleteContainer = findViewById(R.id.deleteClickedImageContainer);
		
		// The bar is screenWidth/9 tall and each half is half the screen wide; on a 1080-wide
		// screen that is 540 by 120, and the delete half starts at x = 544.
		shareLayoutParams = new RelativeLayout.LayoutParams(screenWidth/2, screenWidth/9);
		shareLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		shareLayoutParams.rightMargin = screenWidth/2 + screenWidth/250;
		
		
		deleteLayoutParams = new RelativeLayout.LayoutParams(screenWidth/2, screenWidth/9);
		deleteLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		deleteLayoutParams.leftMargin = screenWidth/2 + screenWidth/250;
		
		deleteContainer.setLayoutParams(deleteLayoutParams);
		shareContainer.setLayoutParams(shareLayoutParams);

		clickedImage = findViewById(R.id.clickedImage);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only outWidth and outHeight are filled and the returned
		// bitmap is null.
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
		int imgWidth = options.outWidth;
		int imgHeight = options.outHeight;
		
		// The ratio is width over height; for example, a 3000 by 4000 image gives 0.75.
		double ratio = (imgWidth * 1.0/imgHeight * 1.0);

		// The image is fitted to the screen width first. On a 1080 by 1920 screen a 0.75 image
		// becomes 1080 by 1440, which fits below the 1800-pixel limit (1920 - 120).
		imgWidth = screenWidth;
		
		imgHeight = (int)(imgWidth/ratio);
		
		// A tall image is refitted to the height instead: a ratio of 1/3 would give 3240, so it
		// becomes 600 by 1800.
		if(imgHeight > screenHeight - screenWidth/9){
			
			imgHeight = screenHeight - screenWidth/9;
			imgWidth = (int)(imgHeight * ratio);
		
		}

		// For 3000 by 4000 decoded toward 1080 by 1440, the sample size is 2, so the decode is
		// 1500 by 2000 before the exact scale.
		options.inSampleSize = calculateSampleSize(options, imgWidth, imgHeight);
		options.inJustDecodeBounds = false;
		options.inScaled = false;
	    options.inMutable = true;
	    bitmap = BitmapFactory.decodeFile(imagePath, options);
		
		this.bitmap = Bitmap.createScaledBitmap(bitmap, imgWidth, imgHeight, true);
		
		clickedImage.setImageBitmap(this.bitmap);
		
		// Centers the image vertically in the space above the bar: (1800 - 1440)/2 = 180.
		int topMargin = (int)((screenHeight - screenWidth/9 - imgHeight )/2.0);
		
		imageLayoutParams = new RelativeLayout.LayoutParams(imgWidth, imgHeight);
		imageLayoutParams.setMargins((screenWidth - imgWidth)/2, topMargin, 0, 0);
	
		clickedImage.setLayoutParams(imageLayoutParams);
		
		shareIconParams = new LinearLayout.LayoutParams(screenWidth/12, screenWidth/12);
		shareIconParams.setMargins(screenWidth*3/16, screenWidth/72 , 0, 0);
		
		deleteIconParams = new LinearLayout.LayoutParams((int)(screenWidth/11.5), (int)(screenWidth/11.5));
		deleteIconParams.setMargins(screenWidth*3/16, (int)(2.5*screenWidth/207) , 0, 0);
		
		shareImage = findViewById(R.id.shareClickedImage);
		shareImage.setLayoutParams(shareIconParams);
		shareImage.setTag("shareImage");
		
		shareContainer.setOnTouchListener(new ShareTouchListener(this));
	
		shareImage.setImageResource(R.drawable.share);
		
		deleteImage = findViewById(R.id.deleteClickedImage);
		deleteImage.setLayoutParams(deleteIconParams);
		deleteImage.setTag("deleteImage");
	
		deleteImage.setImageResource(R.drawable.delete);

		deleteContainer.setOnTouchListener(new DeleteTouchListener(this));
	
	}

	@Override
	public void onBackPressed() {
		
		 if(clickedImage != null){
			 
			 // The view is cleared before the recycle so that it never draws a recycled bitmap.
			 clickedImage.setImageBitmap(null);
				
				if(bitmap!=null){
				
					 bitmap.recycle();
					 bitmap = null;
				
				}
		 }
	
			File mediaFile = new File(imagePath); 
	    	if(mediaFile.exists()){
	    	
	    		FileUtils.scanMediaFile(imagePath, getApplicationContext());
	    	}
	    	
		finish();
		
	}

	
	/**
	 * Doubles the sample size while both half-dimensions, divided by it, still exceed the request,
	 * so the decoded image stays at least as large as requested. It returns 1 when the image
	 * already fits within the request.
	 */
	public static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		

	    // Raw height and width of image
	    final int height = options.outHeight;
	    final int width = options.outWidth;
	    int inSampleSize = 1;

	    if (height > reqHeight || width > reqWidth) {

	      final int halfHeight = height / 2;
	      final int halfWidth = width / 2;
	      while ((halfHeight / inSampleSize) > reqHeight
	              && (halfWidth / inSampleSize) > reqWidth) {
	          inSampleSize *= 2;
	      }
	    }

	    return inSampleSize;
		
	}
}
