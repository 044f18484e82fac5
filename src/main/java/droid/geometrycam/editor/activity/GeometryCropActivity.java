/*
 * Shows the image saved as input_hd.png in the app directory on a crop screen. onCreate builds a
 * top row of rotate, flip and apply buttons and a row of crop-ratio buttons. It then calls
 * loadCropImage, which decodes and scales the image to fit the space left and stacks a BitmapView
 * under a CropOverlay. Every button goes through onClick, which uses the view's string tag to
 * change the overlay's ratio, change its rotation or flip, or start a CropImageTask. onDestroy
 * releases the overlay and the view bitmaps, and onResume copies the current display size into
 * Constants.
 */
package droid.geometrycam.editor.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import droid.geometrycam.config.Constants;
import droid.geometrycam.helpers.LoadingDialog;
import droid.geometrycam.geometrycamera.BitmapView;
import droid.geometrycam.geometrycamera.R;
import droid.geometrycam.utils.FileUtils;

import org.opencv.android.OpenCVLoader;

public class GeometryCropActivity extends Activity implements View.OnClickListener {
	RelativeLayout mainLayout;
	DisplayMetrics displayMetrics;
	int screenWidth;
	int screenHeight;
	int ratioSize;
	int spacing;
	int tinySpacing;

	BitmapView cropView;
	LinearLayout.LayoutParams ratioParams;
	RelativeLayout.LayoutParams applyParams;
	/**
	 * onClick matches tags by string, so each button's tag must equal one of these values; the
	 * ratio tags are also the exact strings passed to CropOverlay.setCropRatio.
	 */
	String freeTag = "free";
	String instaTag = "insta";

	String ratio1x1Tag = "1:1";
	String ratio1x2Tag = "1:2";
	String ratio3x4Tag = "3:4";

	String ratio16x9Tag = "16:9";
	String ratio4x3Tag = "4:3";
	String ratio2x1Tag = "2:1";

	String ratio9x16Tag = "9:16";
	String applyTag = "APPLY";
	/**
	 * These tags are passed unchanged to CropOverlay.setRotationFlip as the command to run.
	 */
	final String rotateLeftTag = "RotateLeft", rotateRightTag = "RotateRight",
			flipVerticalTag = "FlipVertical",
			flipHorizontalTag = "FlipHorizontal";

	ImageView freeRatioView;
	ImageView instaRatioView;

	ImageView ratio1x1View;
	ImageView ratio1x2View;
	ImageView ratio3x4View;

	ImageView ratio16x9View;
	ImageView ratio4x3View;

	ImageView ratio2x1View;
	ImageView ratio9x16View;
	ImageView applyView;

	ImageView rotateLeftView;
	ImageView rotateRightView;
	ImageView flipVerticalView;
	ImageView flipHorizontalView;

	LoadingDialog loadingDialog;

	/**
	 * Opaque grey used as the colour filter for every unselected button.
	 */
	int inactiveColor = Color.argb(255, 110, 110, 110);
	/**
	 * onCreate replaces this with the SelectedColor resource before any button uses it.
	 */
	int selectedColor = Color.parseColor("#e91e63");

	LinearLayout ratiosContainer;
	RelativeLayout cropContainer;
	CropOverlay cropOverlay;
	/**
	 * Starts as true here, and onClick starts a CropImageTask only while it is true.
	 */
	boolean applyEnabled = true;

	static {
		// Loading libs
		if (OpenCVLoader.initDebug()) {
			// The native library is loaded only if OpenCV initialised; a failure to load it is
			// printed and swallowed, so the class still loads.
			try {
				System.loadLibrary("EditFilters");
				Log.i("", "Successfully Loaded Libraries");
			} catch (Exception | UnsatisfiedLinkError e) {
				e.printStackTrace();
			}
		}
	}



	/**
	 * Doubles the sample size while both half dimensions divided by it still exceed the request,
	 * so the decoded bitmap stays roughly at or above the requested size in both dimensions.
	 * options must already hold outWidth and outHeight from a bounds-only decode. Example: a
	 * 4000x3000 image asked for at 1000x750 has halves of 2000x1500. At 1 both exceed the request,
	 * so the size becomes 2; at 2, 1500/2 = 750 is not above 750, so 2 is returned. A request at
	 * least as large as the image returns 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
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

	public void loadCropImage() {
		final float density = getResources().getDisplayMetrics().density;

		// Available height is the screen height minus two bands of 0.185 times the screen width
		// and 10 dp; available width is 95% of the screen width. Example on 1080x1920 at density
		// 3: maxHeight = 1920 - 199.8 - 199.8 - 30 = 1490 and maxWidth = 1026.
		int maxHeight = (int) (screenHeight
				- ((double) screenWidth * 0.185f) - ((double) screenWidth * 0.185f) - (10 * density));
		int maxWidth = (int) (screenWidth - ((double) screenWidth * 0.05f));

		// Decode image size only
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without allocating pixels; the same
		// options object is reused for the real decode below.
		options.inJustDecodeBounds = true;

		String inputPath = (new StringBuilder(String.valueOf(FileUtils.appDirectory))).append(
				"input_hd.png").toString();

		BitmapFactory.decodeFile(inputPath, options);

		double actualHeight = options.outHeight;
		double actualWidth = options.outWidth;

		double imgRatio = actualWidth * 1.0 / actualHeight;

		// The image is first fitted to the full available width; if that makes it too tall, it is
		// refitted to the available height. Example: a 4000x3000 image at maxWidth 1026 gets
		// height 769, which fits under 1490. A 1000x3000 image would need 3078, so it becomes 1490
		// high and 496 wide.
		int heightToSet = (int) (maxWidth * 1.0 / imgRatio);
		int widthToSet = maxWidth;

		int finalHeight = 0;
		int finalWidth = 0;

		if (heightToSet > maxHeight) {

			finalHeight = maxHeight;
			finalWidth = (int) (finalHeight * 1.0 * imgRatio);

		} else {

			finalHeight = heightToSet;
			finalWidth = widthToSet;
		}

		// Make width and height as even
		if (finalWidth % 2 == 1) {
			finalWidth++;
		}

		if (finalHeight % 2 == 1) {
			finalHeight++;
		}

		Bitmap inputBitmap;
		// The sample size is computed against the final display size, so the decode is at least
		// about that large before createScaledBitmap resamples it exactly.
		int sampleSize = calculateInSampleSize(options, finalWidth, finalHeight);

		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		// Turning off density scaling makes the decoded size depend only on inSampleSize.
		options.inScaled = false;

		// On OutOfMemoryError the decode is retried twice, each time doubling the sample size
		// again; a third failure is not caught and propagates out of onCreate.
		try {
			inputBitmap = BitmapFactory.decodeFile(inputPath, options);
		} catch (OutOfMemoryError e) {
			sampleSize = sampleSize * 2;
			try {
				options.inSampleSize = sampleSize;
				inputBitmap = BitmapFactory.decodeFile(inputPath, options);
				e.printStackTrace();
			} catch (OutOfMemoryError e1) {
				sampleSize = sampleSize * 2;
				options.inSampleSize = sampleSize;
				inputBitmap = BitmapFactory.decodeFile(inputPath, options);
				e1.printStackTrace();
			}
		}

		// Scaling to finalWidth x finalHeight gives the on-screen bitmap exactly the fitted size,
		// whatever sample size the decode used.
		inputBitmap = Bitmap.createScaledBitmap(inputBitmap, finalWidth,
				finalHeight, true);

		cropView = new BitmapView(getApplicationContext());
		cropView.bitmap = inputBitmap;
		// The view keeps the scaled bitmap and a separate mutable ARGB_8888 copy as its preview;
		// onDestroy frees both through recycleBitmaps.
		cropView.previewBitmap = inputBitmap.copy(Bitmap.Config.ARGB_8888, true);

		cropOverlay = new CropOverlay(getApplicationContext());
		// The overlay gets the same bitmap plus the screen size, and setLowerView links it to
		// cropView.
		cropOverlay.setBitmap(inputBitmap, screenWidth, screenHeight, false);
		cropOverlay.setLowerView(cropView);

		// The overlay is added after cropView, so it is drawn on top of the image.
		cropContainer.addView(cropView);
		cropContainer.addView(cropOverlay);

	}

	// Open Main Screen
	void openMainScreen() {
		// Opens GeometryMainActivity with a fade transition and finishes this screen so it does
		// not stay in the back stack.
		Intent mainIntent = new Intent(getApplicationContext(),
				GeometryMainActivity.class);
		startActivity(mainIntent);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back goes to GeometryFrontPageActivity rather than to the screen that launched this one,
		// and finishes the crop screen.
		Intent i = new Intent(getApplicationContext(),
				GeometryFrontPageActivity.class);
		finish();
		startActivity(i);
	}

	@Override
	public void onClick(View v) {

		// Every click first clears the highlight on all four rotate and flip buttons. This leaves
		// at most one of them highlighted, and none after a ratio or apply click.
		rotateLeftView.setColorFilter(inactiveColor);
		rotateRightView.setColorFilter(inactiveColor);
		flipVerticalView.setColorFilter(inactiveColor);
		flipHorizontalView.setColorFilter(inactiveColor);

		// getTag() must be non-null for every view using this listener, which holds for all views
		// registered in onCreate. Any tag that is not a rotate or flip tag is treated as either
		// APPLY or a ratio.
		if (!v.getTag().toString().equals(rotateLeftTag)
				&& !v.getTag().toString().equals(rotateRightTag)
				&& !v.getTag().toString().equals(flipVerticalTag)
				&& !v.getTag().toString().equals(flipHorizontalTag)) {

			if (!v.getTag().toString().equals(applyTag)) {

				// The cast assumes every child of ratiosContainer is an ImageView, which holds for
				// the ratio buttons added in onCreate.
				for (int i = 0; i < ratiosContainer.getChildCount(); i++) {

					((ImageView) ratiosContainer.getChildAt(i))
							.setColorFilter(inactiveColor);

				}

				// Without an overlay, all ratio highlights stay cleared and no ratio is applied.
				if (cropOverlay != null) {
					((ImageView) v).setColorFilter(selectedColor);
					cropOverlay.setCropRatio(v.getTag().toString());
				}

			} else {

				// Only while applyEnabled is true: highlight apply, clear all ratio highlights and
				// start a CropImageTask with this activity. The rotate and flip highlights were
				// already cleared above.
				if (applyEnabled) {
					applyView.setColorFilter(getResources().getColor(
							R.color.SelectedColor));
					for (int i = 0; i < ratiosContainer.getChildCount(); i++) {

						((ImageView) ratiosContainer.getChildAt(i))
								.setColorFilter(inactiveColor);
					}
					new CropImageTask(this).execute();

				}
			}

		} else {

			if (v.getTag().toString().equals(rotateLeftTag)) {
				rotateLeftView.setColorFilter(getResources().getColor(
						R.color.SelectedColor));
			} else if (v.getTag().toString().equals(rotateRightTag)) {
				rotateRightView.setColorFilter(getResources().getColor(
						R.color.SelectedColor));
			} else if (v.getTag().toString().equals(flipVerticalTag)) {
				flipVerticalView.setColorFilter(getResources().getColor(
						R.color.SelectedColor));
			} else if (v.getTag().toString().equals(flipHorizontalTag)) {
				flipHorizontalView.setColorFilter(getResources().getColor(
						R.color.SelectedColor));
			}

			// The tag string itself is the command passed to the overlay.
			if (cropOverlay != null) {
				Log.i("tag", "**** " + v.getTag().toString());
				cropOverlay.setRotationFlip(v.getTag().toString());
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blurbluractivity_crop);

		// Failures while setting up the ad are caught and ignored, so the crop screen still opens.
		try {

			// Load Ad
			AdRequest adRequest = new AdRequest.Builder().build();

			AdView adView = findViewById(R.id.adView);
			adView.loadAd(adRequest);
		} catch (Exception e) {
		}

		mainLayout = findViewById(R.id.mainCrop);

		displayMetrics = new DisplayMetrics();
		((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
		// The default display's size drives every size below and the fitting done in
		// loadCropImage.
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;

		selectedColor = getResources().getColor(R.color.SelectedColor);

		// Example at 1080 px width: ratio buttons are 135 px with 30 px spacing, and top-row
		// buttons are 1080/9 = 120 px.
		ratioSize = screenWidth / 8;
		spacing = screenWidth / 36;
		tinySpacing = screenWidth / 99;

		// Apply sits at the top right, one spacing in from the edge.
		applyParams = new RelativeLayout.LayoutParams(screenWidth / 9,
				screenWidth / 9);
		applyParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		applyParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		applyParams.rightMargin = spacing;

		applyView = findViewById(R.id.applyCrop);
		applyView.setColorFilter(inactiveColor);
		applyView.setPadding(9, 9, 9, 9);
		applyView.setImageResource(R.drawable.apply);
		applyView.setLayoutParams(applyParams);

		applyView.setTag(applyTag);
		applyView.setOnClickListener(this);

		// Rotate Left
		RelativeLayout.LayoutParams rotateLeftParams = new RelativeLayout.LayoutParams(
				screenWidth / 9, screenWidth / 9);
		rotateLeftParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// Top-row buttons are placed left to right at spacing + k*(button + spacing), so at 1080
		// px the four left margins are 30, 180, 330 and 480.
		rotateLeftParams.leftMargin = spacing;

		rotateLeftView = new ImageView(this);
		rotateLeftView.setPadding(8, 8, 8, 8);
		rotateLeftView.setColorFilter(inactiveColor);
		rotateLeftView.setImageResource(R.drawable.rotate_minus);
		rotateLeftView.setLayoutParams(rotateLeftParams);

		rotateLeftView.setTag(rotateLeftTag);
		rotateLeftView.setOnClickListener(this);

		// Rotate Right
		RelativeLayout.LayoutParams rotateRightParams = new RelativeLayout.LayoutParams(
				screenWidth / 9, screenWidth / 9);
		rotateRightParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rotateRightParams.leftMargin = spacing + (screenWidth / 9) + spacing;

		rotateRightView = new ImageView(this);
		rotateRightView.setPadding(8, 8, 8, 8);
		rotateRightView.setImageResource(R.drawable.rotate_plus);
		rotateRightView.setLayoutParams(rotateRightParams);

		rotateRightView.setTag(rotateRightTag);
		rotateRightView.setColorFilter(inactiveColor);
		rotateRightView.setOnClickListener(this);

		// Flip Vertical

		RelativeLayout.LayoutParams flipVerticalParams = new RelativeLayout.LayoutParams(
				screenWidth / 9, screenWidth / 9);
		flipVerticalParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		flipVerticalParams.leftMargin = (spacing * 3) + ((screenWidth / 9) * 2);

		flipVerticalView = new ImageView(this);
		flipVerticalView.setPadding(8, 8, 8, 8);
		flipVerticalView.setImageResource(R.drawable.flip_horizontal);
		flipVerticalView.setLayoutParams(flipVerticalParams);

		flipVerticalView.setTag(flipVerticalTag);
		flipVerticalView.setColorFilter(inactiveColor);
		flipVerticalView.setOnClickListener(this);

		// Flip Horizontal View

		RelativeLayout.LayoutParams flipHorizontalViewParams = new RelativeLayout.LayoutParams(
				screenWidth / 9, screenWidth / 9);
		flipHorizontalViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		flipHorizontalViewParams.leftMargin = (spacing * 4) + ((screenWidth / 9) * 3);

		flipHorizontalView = new ImageView(this);
		flipHorizontalView.setPadding(8, 8, 8, 8);
		flipHorizontalView.setImageResource(R.drawable.flip_vertical);
		flipHorizontalView.setLayoutParams(flipHorizontalViewParams);

		flipHorizontalView.setTag(flipHorizontalTag);
		flipHorizontalView.setColorFilter(inactiveColor);
		flipHorizontalView.setOnClickListener(this);

		mainLayout.addView(flipVerticalView);
		mainLayout.addView(flipHorizontalView);
		mainLayout.addView(rotateLeftView);
		mainLayout.addView(rotateRightView);

		ratiosContainer = findViewById(R.id.cropRatiosContainer);
		cropContainer = findViewById(R.id.cropImageView);

		// All ratio buttons share this one LayoutParams object, so changing it changes every one
		// of them.
		ratioParams = new LinearLayout.LayoutParams(ratioSize, ratioSize);
		ratioParams.leftMargin = spacing;
		ratioParams.rightMargin = spacing;

		// Free Ratio View

		freeRatioView = new ImageView(this);
		freeRatioView.setId(81120);
		freeRatioView.setImageResource(R.drawable.crop_free);

		freeRatioView.setTag(freeTag);
		// Free is the only ratio button highlighted at start; the others begin grey.
		freeRatioView.setColorFilter(selectedColor);
		freeRatioView.setLayoutParams(ratioParams);
		freeRatioView.setOnClickListener(this);
		ratiosContainer.addView(freeRatioView);

		// Insta Ratio View

		instaRatioView = new ImageView(this);
		instaRatioView.setId(81121);
		instaRatioView.setImageResource(R.drawable.insta_size);

		instaRatioView.setTag(instaTag);
		instaRatioView.setColorFilter(inactiveColor);
		instaRatioView.setLayoutParams(ratioParams);
		instaRatioView.setOnClickListener(this);
		ratiosContainer.addView(instaRatioView);

		// Ratio 1:1 View

		ratio1x1View = new ImageView(this);
		ratio1x1View.setId(81122);
		ratio1x1View.setImageResource(R.drawable.crop_1_1);

		ratio1x1View.setTag(ratio1x1Tag);
		ratio1x1View.setColorFilter(inactiveColor);
		ratio1x1View.setLayoutParams(ratioParams);
		ratio1x1View.setOnClickListener(this);
		ratiosContainer.addView(ratio1x1View);

		// Ratio 1:2 View

		ratio1x2View = new ImageView(this);
		ratio1x2View.setId(81123);
		ratio1x2View.setImageResource(R.drawable.crop_1_2);

		ratio1x2View.setTag(ratio1x2Tag);
		ratio1x2View.setColorFilter(inactiveColor);
		ratio1x2View.setLayoutParams(ratioParams);
		ratio1x2View.setOnClickListener(this);
		ratiosContainer.addView(ratio1x2View);

		// Ratio 3:4 View
		ratio3x4View = new ImageView(this);
		ratio3x4View.setId(81124);

		ratio3x4View.setImageResource(R.drawable.crop_3_4);

		ratio3x4View.setTag(ratio3x4Tag);
		ratio3x4View.setColorFilter(inactiveColor);
		ratio3x4View.setLayoutParams(ratioParams);
		ratio3x4View.setOnClickListener(this);
		ratiosContainer.addView(ratio3x4View);

		// Ratio 9:16 View

		ratio9x16View = new ImageView(this);
		ratio9x16View.setId(81125);
		ratio9x16View.setImageResource(R.drawable.crop_9_16);

		ratio9x16View.setTag(ratio9x16Tag);
		ratio9x16View.setColorFilter(inactiveColor);
		ratio9x16View.setLayoutParams(ratioParams);
		ratio9x16View.setOnClickListener(this);
		ratiosContainer.addView(ratio9x16View);

		// Ratio 2:1

		ratio2x1View = new ImageView(this);
		ratio2x1View.setId(81126);
		ratio2x1View.setImageResource(R.drawable.crop_2_1);

		ratio2x1View.setTag(ratio2x1Tag);
		ratio2x1View.setColorFilter(inactiveColor);
		ratio2x1View.setLayoutParams(ratioParams);
		ratio2x1View.setOnClickListener(this);
		ratiosContainer.addView(ratio2x1View);

		// Ratio 4:3

		ratio4x3View = new ImageView(this);
		ratio4x3View.setId(81127);
		ratio4x3View.setImageResource(R.drawable.crop_4_3);

		ratio4x3View.setTag(ratio4x3Tag);
		ratio4x3View.setColorFilter(inactiveColor);
		ratio4x3View.setLayoutParams(ratioParams);
		ratio4x3View.setOnClickListener(this);
		ratiosContainer.addView(ratio4x3View);

		// Ratio 16:9
		ratio16x9View = new ImageView(this);
		ratio16x9View.setId(81128);
		ratio16x9View.setImageResource(R.drawable.crop_16_9);

		ratio16x9View.setTag(ratio16x9Tag);
		ratio16x9View.setColorFilter(inactiveColor);
		ratio16x9View.setLayoutParams(ratioParams);
		ratio16x9View.setOnClickListener(this);
		ratiosContainer.addView(ratio16x9View);

		// Must run after screenWidth, screenHeight and cropContainer are set above, since
		// loadCropImage uses all three.
		loadCropImage();

	}

	@Override
	protected void onDestroy() {

		// The overlay is released and the view's bitmaps recycled before the references are
		// dropped and the container is emptied.
		if (cropOverlay != null) {
			cropOverlay.release();
		}

		if (cropView != null) {
			cropView.recycleBitmaps();
		}

		cropOverlay = null;
		cropView = null;

		if (cropContainer != null) {
			cropContainer.removeAllViews();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {

		super.onResume();
		if (cropOverlay != null) {
			cropOverlay.resume();
		}

		// Screen metrics are re-read on every resume: width goes into Constants.dialogSize and
		// height into Constants.screenHeight.
		displayMetrics = new DisplayMetrics();
		((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);

		Constants.dialogSize = displayMetrics.widthPixels;
		Constants.screenHeight = displayMetrics.heightPixels;

	}

}
