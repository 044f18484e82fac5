/*
 * Runs a live camera screen on which the user places a shape overlay and applies blur, stroke and
 * colour-overlay effects to it. onResume opens a camera and restores its preview and picture sizes
 * from shared preferences per camera facing; when no filter speed is stored, onPreviewFrame stops
 * the preview and posts a restart, and calibrateSpeed times the native filter, stores the result
 * and calls onResume again so configureCameraSize can pick sizes. Preview frames are handed
 * through frameData to frameRunnable on the main looper, one at a time while processing is false.
 * Tool fragments call back into onIconSelected, applyStringParam, applyIntParam and applyColor,
 * which write into overlayView, the native blurFilter and the seek-value fields. The camera and
 * its views are torn down in the same order in releaseCamera, the switch-camera branch of onClick
 * and onPause.
 */
package droid.geometrycam.geogram.camera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralveno.filters.artistic.ImageFilterBasicArtistic;
import com.ralveno.filters.edit.ImageFilterBlurTypes;

import droid.geometrycam.activity.DemoOverlayView;
import droid.geometrycam.config.Constants;
import droid.geometrycam.editor.activity.BlurAlertDialog;
import droid.geometrycam.editor.activity.DialogResultListener;
import droid.geometrycam.editor.activity.GeometryFrontPageActivity;
import droid.geometrycam.filters.core.BlurConfig;
import droid.geometrycam.filters.core.DoubleParam;
import droid.geometrycam.filters.core.FloatParam;
import droid.geometrycam.filters.core.IntParam;
import droid.geometrycam.geometrycamera.R;

import java.util.List;

import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;

/**
 * Serves as its own autofocus, preview, click, dialog and tool-fragment callback, so fragments and
 * camera callbacks all land on the fields of this one instance.
 */
@SuppressLint("NewApi")
public class GeometryCameraActivity extends Activity
implements Camera.AutoFocusCallback, Camera.PreviewCallback, View.OnClickListener, DialogResultListener, OnLevel1ClickListener, OnEffectChangeListener, OnGridItemClickListener{

	/**
	 * Null between teardown (onPause, releaseCamera, camera switch) and the next onResume; helpers
	 * such as hasFocusModes, setFocusMode and restorePreviewSize use it without a null check, so
	 * they may only run while a camera is open.
	 */
	Camera 					camera;
	public FrameLayout 		previewContainer = null, surfaceContainer = null;
	CheckBox 				flashCheckBox, optionCheckBox, previewCheckBox, toggleCheckBox;
	public CameraPreview 	previewSurface;
	
	ImageView 				captureButton;
	TextView 				effectNameView;
	VerticalSeekBar 		exposureSeekBar;
	BlurAlertDialog 		exitDialog;
	
	LinearLayout.LayoutParams 	modeButtonParams;
	LinearLayout.LayoutParams 	switchButtonParams;
	LinearLayout.LayoutParams 	moreButtonParams;
	RelativeLayout.LayoutParams captureButtonParams;
	LinearLayout.LayoutParams 	bottomBarParams;
	LinearLayout.LayoutParams 	panelParams;
	LinearLayout.LayoutParams 	exposureLayoutParams;
	RelativeLayout.LayoutParams overlayRelativeParams;
	RelativeLayout.LayoutParams layoutParamsRef;
	
	LinearLayout 			topImagesContainer;
	LinearLayout			seekFragmentContainer, shapeContainer;
	public LinearLayout		level1Container;
	LinearLayout			settingsPanel, optionsPanel, effectsPanel, colorPanel, shapePanel, filterPanel;
	
	/**
	 * frameBuffer is reallocated in onResume with one and a half rows per preview row, the layout
	 * of an NV21 frame, and released in onDestroy.
	 */
	Mat 					previewMat, frameBuffer;
	
	/**
	 * exposureController points at backExposureController or frontExposureController, chosen in
	 * openCamera, so each facing keeps its own exposure index across switches.
	 */
	Selection 				exposureController;
	IntValueHolder			backExposureController;
	IndexHolder 			frontExposureController;

	OrientationEventListener orientationListener;
	
	BlurOverlayView 		overlayView;
	RelativeLayout 			mainContainer;
	/**
	 * Allocated only in the blur branch of onIconSelected; slot 0 holds the amount and slot 1 the
	 * second slider value for each blur kind, and applyStringParam reads them without a null
	 * check.
	 */
	public int[] 			radialSettings, linearSettings, zoomSettings, medianSettings, gaussianSettings;
	int[] 					seekBarValues;
	public int 				seekBarCount;
	public String[] 		seekBarLabels;
	
	SharedPreferences.Editor 	prefsEditor;
	
	ImageFilterBlurTypes 	blurFilter;
	MatrixImageView 		blurSurface;
	BlurConfig 				currentFilter;
	
	ImageView 				modeButton, switchCameraButton, moreButton;
	
	/**
	 * exposureKey, switchCamKey, captureKey and effectModeKey are view tags; onClick compares the
	 * clicked view's tag against switchCamKey and captureKey.
	 */
	String 					exposureKey="exposure", 
			switchCamKey="switchCam", 
			effectModeKey="effectMode",
			captureKey="capture",expSwitchKey="expSwitch", 
			prevSwitchKey="prevSwitch", instaSwitchKey="instaSwitch",hdImageKey="hdImage",
			powerButtonKey="powerButtonCapture";
	int 					selectedColor = Color.parseColor("#e91e63");
	public int 				pictureFormat = ImageFormat.JPEG;
	public int 				previewFormat = ImageFormat.NV21;
	/**
	 * Start-up values only; restorePreviewSize or configureCameraSize overwrites them before
	 * onResume builds the views from them.
	 */
	public int 				previewWidth=640, 
			previewHeight=480, 
			pictureWidth=800, 
			pictureHeight=600, 
			surfaceWidth=720, 
			surfaceHeight=960;
	int 					effectMode = 0;
	DisplayMetrics			displayMetrics;
	
	public int 				screenWidth, screenHeight;
	public double 			controlsHeight;
	int 					topMargin, iconSize, buttonSize;
	
	SharedPreferences 		prefs;
	
	boolean 				settingsOpen=false, needsExposureRefresh=false, previewOn=false,autoExposure=false, captureBusy=false, callbackOn=false, iconsOn=false,
			filterEnabled=false, blurActive=false, effectActive=false, hdImageEnabled=false;
	
	/**
	 * Stays null until openBackCamera or openFrontCamera sets "back" or "front"; it is appended to
	 * every stored size key, so each facing keeps its own sizes.
	 */
	String 					prefFileName = "ArtisticCameraPrefFile", cameraFacing=null;
	boolean 				firstLaunch = true;
	/**
	 * Multipliers applied to the measured filter time in configureCameraSize; consecutive pairs
	 * bracket targetFrameTime to choose the preview size limit.
	 */
	double[] 				scaleTable = {0.6200000047683716, 1.0, 1.6100000143051147, 2.3299999237060547, 3.2300000190734863,
			4.150000095367432, 5.449999809265137, 6.699999809265137, 8.350000381469727, 10.0};
	/**
	 * Millisecond time that configureCameraSize compares against cameraSpeed scaled by scaleTable.
	 */
	double 					targetFrameTime = 47.0;
	public int 				cameraIndex = 0;
	int 					cameraCount = 1;
	public int 				minExposure, maxExposure;
	
	int 					modeIndex=0;
	boolean 				isDirty=false;
	DemoOverlayView 		demoLayout=null;
	int 					orientation = 0,lastOrientation=0, pictureRotation=0;
	TextView 				titleView,hintView,subtitleView,processingText, statusView;
	
	String 					shapesKey="shapes", strokeWidthKey="strokeWidth",blurKey="blur", effectsKey="effects",colorOverlayKey="colorOverlay";
	public String 			currentTool=null;
	
	/**
	 * -1000 in a slot means no stored value for the current tool; restoreSeekValues fills these
	 * from the per-tool fields below, which use the same -1000 marker.
	 */
	public int[] 			seekValues = {-1000,-1000};
	
	int 					secondAmount=-1000,firstAmount=-1000,strokeWidthValue=-1000,strokeAlphaValue=-1000, colorOverlayValue=-1000,shapeSizeValue=-1000;
	
	int 					toolbarColor=Color.argb(255, 65, 61, 61);
	
	public boolean 			gaussianEnabled=true, blurDefault = true;
	boolean 				firstRun=false;
	
	/**
	 * Fractions of the screen width reserved above and below the preview; onResume centres the
	 * surface in the remaining height.
	 */
	double 					topRatio=0.11,bottomRatio=0.1;

	/**
	 * -100000 for shapeRotation, shapeOffsetX and shapeOffsetY and -1 for shapeScale are the reset values;
	 * switching camera and recalibrating set them again before onResume passes them to the
	 * overlay.
	 */
	public float 			shapeRotation=-100000.0f, shapeScale=-1.0f, shapeOffsetX=-100000.0f, shapeOffsetY=-100000.0f;

	boolean 				switchingCamera=false,processing=false;
	/**
	 * Latest preview buffer, stored by onPreviewFrame and read by frameRunnable on the main
	 * thread; the array is passed on as received.
	 */
	byte[] 					frameData=null;
	
	float 					processedFrames=0f,processingMillis=0f;
	Bitmap 					bitmapBuffer=null;
	int 					processMode = 1;
	
	/**
	 * Posted to mainHandler once per accepted preview frame.
	 */
	private Runnable 		frameRunnable = new FilterRunnable(this);
	
	Handler 				mainHandler = new Handler(Looper.getMainLooper());
	
	/**
	 * Posted from onPreviewFrame when no filter speed is stored yet.
	 */
	Runnable        		restartRunnable = new ActivityRunnable(this);
	
	/**
	 * Seek-bar positions per facing, restored by applyExposureCompensation; 50 is the middle of
	 * the 0–100 bar, which applyExposure maps to zero compensation.
	 */
	int 					backExposureProgress=50,frontExposureProgress=50;
	public float 			scale=1.0f,maxScale=10.0f;
	
	float 					cameraSpeed=0f;
	
	public String 			selectedEffect=null;
	String 					lastBlurTag=null;
	
	String 					colorOverlayArgb="255,0,0,0", strokeColorArgb="255,255,255,255", rotationPlusKey = "rotationPlus", rotationMinusKey = "rotationMinus";
	
	Camera.ShutterCallback 	shutterCallback = new CameraShutterCallback(this);
	Camera.PictureCallback 	pictureCallback = new PictureTakenCallback(this);

	int 					shapeType=-1;
	
	/**
	 * purchaseRequest is the request code that onActivityResult checks; zoomIndex is reset to 0 in
	 * each onResume and moved by the volume keys.
	 */
	int 					facingBack = 1, purchaseRequest=2, zoomIndex=0;

	static {
        // Loads OpenCV and then the native EditFilters library when the class is first used; a
        // failed load is only printed, and onResume retries it when a Mat cannot be created.
        if (OpenCVLoader.initDebug()) {
			try {
				System.loadLibrary("EditFilters");
				Log.i("", "Successfully Loaded Libraries");
			} catch (Exception | UnsatisfiedLinkError e) {
				e.printStackTrace();
			}
		}
    }
	
	/**
	 * Measures the average time in milliseconds of one pass of the artistic filter on a square frame of the given size.
	 */
	public float measureFilterTime(int speedTestWidth) {

		// The time is averaged over this many passes; each pass converts a gray plane, runs the
		// artistic filter and copies the result into a bitmap, the same work a preview frame
		// needs.
		int iterations = 150;
		ImageFilterBasicArtistic edge = new ImageFilterBasicArtistic();

		Mat tempMat = new Mat(speedTestWidth, speedTestWidth, CvType.CV_8UC1);
		Mat tempS = new Mat(speedTestWidth, speedTestWidth, CvType.CV_8UC1);
		Mat tempH = new Mat(speedTestWidth, speedTestWidth, CvType.CV_8UC1);
		Mat tempE = new Mat(speedTestWidth, speedTestWidth, CvType.CV_8UC1);
		Mat tempDst = new Mat(speedTestWidth, speedTestWidth, CvType.CV_8UC1);

		// Sized like an NV21 frame: for a width of 400 this is 600 rows of 400 bytes, of which
		// COLOR_YUV2GRAY_420 keeps the top 400 rows as the gray image.
		Mat tempMat_yuv = new Mat(speedTestWidth / 2 + speedTestWidth,
				speedTestWidth, CvType.CV_8UC1);
		Mat tempMat_yuv_gray = new Mat();
		Scalar s = new Scalar(255.0);

		Bitmap temp = Bitmap.createBitmap(speedTestWidth, speedTestWidth,
				Bitmap.Config.ARGB_8888);
		Long startTime = System.currentTimeMillis();
		for (int i = 0; i < iterations; ++i) {
			Imgproc.cvtColor(tempMat_yuv, tempMat_yuv_gray, Imgproc.COLOR_YUV2GRAY_420);
			tempDst.setTo(s);
			// The last two arguments scale with the test width; for 400 each is (int)(11.0 * 400 /
			// 800.0) = 5.
			edge.applyArtisticFilter(tempMat_yuv_gray, tempDst,
					tempMat, tempS, tempH, tempE, 128, 100, 200, 120, 180, 10,
					(int) (11.0 * speedTestWidth / 800.0),(int) (11.0 * speedTestWidth / 800.0)
					);
			Utils.matToBitmap(tempDst, temp);
		}

		// Total elapsed milliseconds divided by the pass count; 3000 ms over 150 passes gives
		// 20.0, which calibrateSpeed stores as CameraSpeedValue.
		float millisPerPass = Long.valueOf(
				System.currentTimeMillis() - startTime) / (float) iterations;

		tempMat.release();
		tempS.release();
		tempH.release();
		tempE.release();
		tempDst.release();

		tempMat_yuv.release();
		tempMat_yuv_gray.release();
		temp.recycle();
		System.gc();

		return millisPerPass;
	}
	
	@Override
	public void onCancelClicked() {
		// Clears the capture-in-progress flag and closes the exit dialog that onBackPressed or
		// onKeyUp opened.
		if(captureBusy) {
			captureBusy=false;
		}
		
		if(exitDialog!=null) exitDialog.releaseAndDismiss();
	}
	
	/**
	 * Picks preview and picture sizes that suit the measured device speed and stores them per camera facing.
	 */
	public void configureCameraSize(float speedOfDevice){
		
		// The demo overlay is added once, on the first sizing pass, until Back or a tap dismisses
		// it, which stores showDemolayout as false.
		if(prefs.getBoolean("showDemolayout", true) && demoLayout==null){
			demoLayout = new DemoOverlayView(this);
			demoLayout.setSize(screenHeight, screenWidth);

			demoLayout.setOnClickListener(new HideDemoClickListener(this));
			mainContainer.addView(demoLayout);
		}
		
		// The result stored in cameraSpeed is milliseconds per filter pass, as returned by
		// measureFilterTime.
		cameraSpeed = speedOfDevice;
		double lowEnd=0.0, highEnd=1.0;
		int posInArray=0;
		double maxDim;
		// A filter slow enough that even the smallest multiplier reaches the target gives a fixed
		// 300 limit, which is also stored as maxPreviewDimension; this happens once cameraSpeed is
		// at least about 75.8 ms.
		if(targetFrameTime<=(cameraSpeed*scaleTable[0])){
			prefsEditor.putFloat("maxPreviewDimension", 300.0f);
			prefsEditor.apply();
			maxDim = 300.0;
		}
		else{
			// Finds the first pair of scaled multipliers that brackets targetFrameTime; with no
			// such pair the loop ends on the last pair and the formula below extrapolates past it.
			for(int i=0; i<(scaleTable.length-1); i++){
				lowEnd = scaleTable[i]*cameraSpeed;
				highEnd = cameraSpeed*scaleTable[i+1];
				posInArray = i;
				if(lowEnd<=targetFrameTime && highEnd>=targetFrameTime){
					break;
				}
			}
			// Each bracket step adds 100 and the position inside the bracket adds up to 100 more;
			// with cameraSpeed 10 the pair 41.5 to 54.5 at index 5 brackets 47, giving 800 + 5.5 *
			// 100 / 13 ≈ 842.3, then 1263.5 after the 1.5 factor.
			maxDim = posInArray*100+300+(targetFrameTime-lowEnd)*100.0/(highEnd-lowEnd);
		}
	   
		// allow for preview aspect ratios that differ from the screen
		maxDim *= 1.5;
		
		List<Camera.Size> previewSizeList = camera.getParameters().getSupportedPreviewSizes();
		// Accepted preview ratios run from 1.2 up to the screen's height-to-width ratio plus
		// 0.025; on a 720 by 1280 screen that is 1.2 to about 1.803.
		double maxAspectRatio = screenHeight*1.0/screenWidth + 0.025;
		double tempWidth=0, tempHeight=0;
		// largest landscape preview within the size limit whose aspect ratio fits the screen
		for(int i=0; i<previewSizeList.size(); i++){
			double ratio = 1.0*previewSizeList.get(i).width/(previewSizeList.get(i).height*1.0);
			Log.i("preview", "previw  "+previewSizeList.get(i).width+"  "+previewSizeList.get(i).height);
			if(ratio >= 1.2 && ratio <= maxAspectRatio){
				double area = previewSizeList.get(i).height*previewSizeList.get(i).width;
				if(area <= maxDim*maxDim && area > tempWidth*tempHeight){
					tempWidth = previewSizeList.get(i).width;
					tempHeight = previewSizeList.get(i).height;
				}
			}
		}
		this.previewWidth = (int)tempWidth;
		this.previewHeight = (int)tempHeight;

		if(this.previewWidth==0 || this.previewHeight==0){
			// otherwise the smallest preview whose aspect ratio fits the screen
			double offeringWidth=10000, offeringHeight=10000;
			for(int i=0; i<previewSizeList.size(); i++){
				double ratio = 1.0*previewSizeList.get(i).width/(previewSizeList.get(i).height*1.0);
				if(ratio >= 1.2 && ratio <= maxAspectRatio &&
						previewSizeList.get(i).height*previewSizeList.get(i).width < offeringWidth*offeringHeight){
					tempWidth = previewSizeList.get(i).width;
					tempHeight = previewSizeList.get(i).height;
					offeringWidth = tempWidth;
					offeringHeight = tempHeight;
				}
			}
		}
		this.previewWidth = (int)tempWidth;
		this.previewHeight = (int)tempHeight;
		
		if(this.previewWidth==0 || this.previewHeight==0){
			// otherwise the largest landscape preview within the size limit
			for(int i=0; i<previewSizeList.size(); i++){
				if(previewSizeList.get(i).width>=previewSizeList.get(i).height){
					double area = previewSizeList.get(i).height*previewSizeList.get(i).width;
					if(area <= maxDim*maxDim && area > tempWidth*tempHeight){
						tempWidth = previewSizeList.get(i).width;
						tempHeight = previewSizeList.get(i).height;
					}
				}
			}
		}
		this.previewWidth = (int)tempWidth;
		this.previewHeight = (int)tempHeight;
		
		if(this.previewWidth==0 || this.previewHeight==0){
			// otherwise the smallest landscape preview
			double offeringWidth=10000, offeringHeight=10000;
			for(int i=0; i<previewSizeList.size(); i++){
				if(previewSizeList.get(i).width>=previewSizeList.get(i).height &&
						previewSizeList.get(i).height*previewSizeList.get(i).width < offeringWidth*offeringHeight){
					tempWidth = previewSizeList.get(i).width;
					tempHeight = previewSizeList.get(i).height;
					offeringWidth = tempWidth;
					offeringHeight = tempHeight;
				}
			}
		}
		this.previewWidth = (int)tempWidth;
		this.previewHeight = (int)tempHeight;
		
		//free previewSizes
		previewSizeList.clear();

		// Picture sizes are chosen after the preview because the accepted aspect ratio comes from
		// the preview size just picked.
		List<Camera.Size> pictureSizeList = camera.getParameters().getSupportedPictureSizes();
		double previewAspectRatio = 1.0*previewWidth/(1.0*previewHeight);
		double maxPictureWidth=0, maxPictureHeight=0;
		this.pictureWidth = 0;
		this.pictureHeight = 0;
		for(int i=0; i<pictureSizeList.size(); i++){
			Log.i("picture", "pictureSizeList   "+pictureSizeList.get(i).width+"   "+pictureSizeList.get(i).height);
			// Keeps the widest picture whose width-to-height ratio does not exceed the preview's
			// and whose width lies strictly between Constants.previewWidth and
			// Constants.cameraHeight.
			if(pictureSizeList.get(i).width*1.0/(pictureSizeList.get(i).height*1.0) <= previewAspectRatio &&
					pictureSizeList.get(i).width > Constants.previewWidth && pictureSizeList.get(i).width < Constants.cameraHeight && pictureSizeList.get(i).width > this.pictureWidth){
				this.pictureWidth = pictureSizeList.get(i).width;
				this.pictureHeight = pictureSizeList.get(i).height;
			}
		}
		if(this.pictureWidth==0 || this.pictureHeight==0){
			// fall back to the largest picture size
			for(int i=0; i<pictureSizeList.size(); i++){
				// Uses >=, so among sizes of equal area the later one in the list wins.
				if(pictureSizeList.get(i).height*pictureSizeList.get(i).width >= maxPictureWidth*maxPictureHeight){
					maxPictureWidth = pictureSizeList.get(i).width;
					maxPictureHeight = pictureSizeList.get(i).height;
				}
			}
			this.pictureWidth = (int)maxPictureWidth;
			this.pictureHeight = (int)maxPictureHeight;
		}
		
		//save preview and surface layout
		double aspectRatio = this.previewWidth*1.0/this.previewHeight;
		// The surface fills the screen width and takes its height from the preview ratio: a 640 by
		// 480 preview on a 720-wide screen gives a 720 by 960 surface.
		this.surfaceWidth = this.screenWidth;
		this.surfaceHeight = (int)(aspectRatio*this.surfaceWidth);
		
		// Keys are suffixed with the facing, such as previewWidthback, which restorePreviewSize
		// reads back on the next resume.
		prefsEditor.putInt("previewWidth"+cameraFacing, this.previewWidth);
		prefsEditor.putInt("previewHeight"+cameraFacing, this.previewHeight);
		prefsEditor.putInt("pictureWidth"+cameraFacing, this.pictureWidth);
		prefsEditor.putInt("pictureHeight"+cameraFacing, this.pictureHeight);
		prefsEditor.putInt("surfaceWidth"+cameraFacing, this.surfaceWidth);
		prefsEditor.putInt("surfaceHeight"+cameraFacing, this.surfaceHeight);
		prefsEditor.apply();
		
		Camera.Parameters applyParams = camera.getParameters();
		applyParams.setPreviewSize(this.previewWidth, this.previewHeight);
		applyParams.setPictureSize(this.pictureWidth, this.pictureHeight);
		camera.setParameters(applyParams);
	}
	
	/**
	 * The shape type is category + shapePos: category 600 and shapePos 3 give type 603.
	 */
	@Override
	public void onGridItemSelected(int category, int shapePos) {
		if(overlayView!=null){
			shapeType = category+shapePos;
			overlayView.setType(category+shapePos);
		}
		
		if(getFragmentManager().findFragmentByTag("ShapeCategoryCamera") != null){
			if(getFragmentManager().findFragmentByTag("Level1FragmentCamera") != null){
				((Level1Fragment) getFragmentManager().findFragmentByTag("Level1FragmentCamera")).clearIconFilter(currentTool);
			}
			hideShapeCategory();
		}
	}
	
	@Override
	public void onIconSelected(String name) {
		// Clearing firstRun and restoring the seek values must happen before the branches below,
		// which fill seekBarValues and open the seek-bar fragment that reads them.
		currentTool = name;
		firstRun = false;
		restoreSeekValues();
		
		// Any open settings panel is removed first, so a tool change never leaves it on screen.
		layoutParamsRef = new RelativeLayout.LayoutParams(screenWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsRef.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		if(settingsPanel!=null) {
			settingsPanel.removeAllViews();
			if(mainContainer!=null) {
				mainContainer.removeView(settingsPanel);
				settingsPanel = null;
			}
			settingsOpen = false;
		}
				
		// Each effect tool needs an existing shape on the overlay; without one a toast is shown
		// and the tool's icon highlight is cleared in the level-1 fragment.
		if(currentTool.equals(blurKey)){
			if(overlayView!=null){
				if(overlayView.shapePath!=null){
				// Resets the per-blur settings to fresh defaults each time the blur tool is
				// chosen, so earlier slider positions for radial, linear, zoom and median are not
				// kept.
				radialSettings = new int[2];
				linearSettings = new int[2];
				zoomSettings = new int[2];
				medianSettings = new int[2];
				gaussianSettings = new int[2];
				seekBarCount = 2;
				seekBarLabels = new String[2];
				seekBarLabels[0] = "Amount";
				seekBarLabels[1] = "Strength";
				
				zoomSettings[0] = 30;
				zoomSettings[1] = 90;
				
				radialSettings[0] = 18;
				radialSettings[1] = 90;
				
				linearSettings[0] = 25;
				linearSettings[1] = 90;
				
				medianSettings[0] = 50;
				medianSettings[1] = 50;
				
				seekBarValues = new int[2];
				seekBarValues[0] = 50;
				seekBarValues[1] = 50;
				
				gaussianSettings[0] = 50;
				gaussianSettings[1] = 50;
				
				// with Gaussian selected before a shape, Gaussian stays the only blur on the new shape
				if(this.gaussianEnabled && this.blurDefault){
					this.overlayView.blurType = "GaussianBlur";
					this.overlayView.blurStrength = 50;
					this.overlayView.blurSteps = 50;
					
					// Dropping the native filter and currentFilter leaves only the Gaussian
					// settings on the overlay.
					if(blurFilter != null){
						if(blurSurface!=null) blurSurface.bitmap = null;
						blurFilter.release();
						blurFilter = null;
					}
					
					currentFilter = null;
				}
				this.getFragmentManager().beginTransaction()
				.replace(R.id.seekFragmentCamera, new CameraSeekbarFragment(), "SeekBarFragmentCamera")
				.commit();
				}else{
					Toast.makeText(getApplicationContext(), "Please choose a shape to apply the Blur", 200).show();
					if(this.getFragmentManager().findFragmentByTag("Level1FragmentCamera") != null){
						((Level1Fragment) this.getFragmentManager().findFragmentByTag("Level1FragmentCamera")).clearIconFilter(blurKey);
					}
				}
			}
			
		}else if(currentTool.equals(strokeWidthKey)){
			if(overlayView!=null){
				if(overlayView.shapePath!=null){
				seekBarCount = 2;
				seekBarLabels = new String[2];
				seekBarLabels[0] = "Width";
				seekBarLabels[1] = "Opacity";
				
				seekBarValues = new int[2];
				// The seek bar shows stroke width times five, the same scale restoreSeekValues
				// uses; a width of 4.0 shows as 20.
				seekBarValues[0] = (int)(overlayView.strokeWidth*5.0);
				seekBarValues[1] = 100;
				
				getFragmentManager().beginTransaction()
				.replace(R.id.seekFragmentCamera, new CameraSeekbarFragment(), "SeekBarFragmentCamera")
				.commit();
				}else{
					Toast.makeText(getApplicationContext(), "Please choose a shape to apply the Stroke", 200).show();
					if(getFragmentManager().findFragmentByTag("Level1FragmentCamera") != null){
						((Level1Fragment) this.getFragmentManager().findFragmentByTag("Level1FragmentCamera")).clearIconFilter(strokeWidthKey);
					}
				}
			}
			
		}else if(currentTool.equals(colorOverlayKey)){
			if(overlayView!=null){
				if(overlayView.shapePath!=null){
				seekBarCount = 1;
				// seekBarCount limits the fragment to one slider even though two label slots are
				// allocated.
				seekBarLabels = new String[2];
				seekBarLabels[0] = "Amount";
				seekBarValues = new int[1];
				seekBarValues[0] = 0;
				getFragmentManager().beginTransaction()
				.replace(R.id.seekFragmentCamera, new CameraSeekbarFragment(), "SeekBarFragmentCamera")
				.commit();
				}else{
					Toast.makeText(getApplicationContext(), "Please choose a shape to apply the ColorOverlay", 200).show();
					if(this.getFragmentManager().findFragmentByTag("Level1FragmentCamera") != null){
						((Level1Fragment) getFragmentManager().findFragmentByTag("Level1FragmentCamera")).clearIconFilter(colorOverlayKey);
					}
				}
			}
		}else if(currentTool.equals(shapesKey) && overlayView!=null){
			if(overlayView.shapePath!=null) {
				seekBarCount = 1;
				seekBarLabels = new String[1];
				seekBarLabels[0] = "Size";
				seekBarValues = new int[1];
				// With a shape present, the shapes tool shows a size slider; without one,
				// seekBarCount drops to 0 and the shape category picker opens in its place.
				seekBarValues[0] = overlayView.getSeekbarShapeSize();
				getFragmentManager().beginTransaction()
				.replace(R.id.seekFragmentCamera, new CameraSeekbarFragment(), "SeekBarFragmentCamera")
				.commit();
			}
			else {
				seekBarCount=0;
				getFragmentManager().beginTransaction()
				.replace(R.id.shapeParentFragmentCamera, new ShapeCategoryFragment(),"ShapeCategoryCamera")
				.commit();
			}
		}
	}

	@Override
	public void applyIntParam(String name, int amount, int repFactor) {
		selectedEffect  = (name);
		// Writes two slots, so seekBarValues must hold two entries, as the blur and stroke
		// branches of onIconSelected allocate; the colour-overlay and shapes branches allocate
		// one.
		seekBarValues[0] = amount;
		seekBarValues[1] = repFactor;
		firstAmount = amount;
		secondAmount = repFactor;
		applyBlurFilter(name, amount, repFactor);
		Log.i("CaMERAAAAA Activity", " tag   "+name+"  "+amount+"  "+repFactor);
	}
	
	@Override
	public void applyStringParam(String name, String seekTag, int amount) {
		
		// Dispatches a slider change by the current tool and the slider's label; nothing happens
		// while no tool has been chosen.
		if(currentTool!=null){
			if(currentTool.equalsIgnoreCase(strokeWidthKey)){
				
				if(seekTag.equalsIgnoreCase("Width")){
					strokeWidthValue = amount;
					overlayView.setStrokeWidth(strokeWidthValue);
					seekValues[0] = amount;
				}else if(seekTag.equalsIgnoreCase("Opacity")){
					strokeAlphaValue = amount;
					overlayView.setStrokeAlpha(strokeAlphaValue);
					seekValues[1] = amount;
				}
			}else if(currentTool.equalsIgnoreCase(blurKey)){
				
				Log.i("Main", " Seekchange    "+amount+" tag of seek "+seekTag);
				// The Amount slider updates slot 0 of the settings of the selected blur kind and
				// reapplies it; a null selectedEffect is treated as Gaussian.
				if(seekTag.equalsIgnoreCase("Amount")){
					Log.i("Main", " Seekchange inside if    "+amount+" tag of seek "+seekTag);
					firstAmount = amount;
					seekValues[0] = amount;
					
					if(selectedEffect==null){
						gaussianSettings[0] = amount;
						applyBlurFilter("Gaussian", amount, 0);
					}else if(selectedEffect.contains("Radial")){
						radialSettings[0] = amount;
						applyBlurFilter("Radial", radialSettings[0], radialSettings[1]);
					}else if(selectedEffect.contains("Zoom")){
						zoomSettings[0] = amount;
						applyBlurFilter("Zoom", zoomSettings[0], zoomSettings[1]);
					}else if(selectedEffect.contains("Linear")){
						linearSettings[0] = amount;
						applyBlurFilter("Linear", linearSettings[0], linearSettings[1]);
					}else if(selectedEffect.contains("Median")){
						// Median values are only stored; no filter is rebuilt for them.
						medianSettings[0] = amount;
					}else if(selectedEffect.contains("Gaussian")){
						gaussianSettings[0] = amount;
						applyBlurFilter("Gaussian", gaussianSettings[0], 0);
					}
					
				}else{
					
					// Every other slider label is treated as the second value; Gaussian stores it
					// but is reapplied with 0 as its second argument.
					secondAmount = amount;
					seekValues[1] = amount;
					if(selectedEffect!=null){
						if(selectedEffect.contains("Radial")){
							radialSettings[1] = amount;
							applyBlurFilter("Radial", radialSettings[0], radialSettings[1]);
						}else if(selectedEffect.contains("Zoom")){
							zoomSettings[1] = amount;
							applyBlurFilter("Zoom", zoomSettings[0], zoomSettings[1]);
						}else if(selectedEffect.contains("Linear")){
							linearSettings[1] = amount;
							applyBlurFilter("Linear", linearSettings[0], linearSettings[1]);
						}else if(selectedEffect.contains("Median")){
							medianSettings[1] = amount;
						}else if(selectedEffect.contains("Gaussian")){
							gaussianSettings[1] = amount;
							applyBlurFilter("Gaussian", gaussianSettings[0], 0);
						}
					}
					
				}
			}else if(currentTool.equalsIgnoreCase(colorOverlayKey)){
				
				if(seekTag.equalsIgnoreCase("Amount")){
					colorOverlayValue = amount;
					overlayView.setOverlayAlpha(colorOverlayValue);
					seekValues[0] = amount;
				}
			}else if(currentTool.equalsIgnoreCase(shapesKey) && seekTag.equalsIgnoreCase("Size")){
				shapeSizeValue = amount;
				overlayView.setSeekbarShapeSize(shapeSizeValue);
				seekValues[0] = amount;
			}
		}
		
	}
	
	public void setExposureVisible(boolean isVisible) {
		if(camera!=null){
			// The bar stays hidden when the camera reports no compensation range, whatever
			// isVisible asks for.
			if(!hasExposureSupport()){
				
				if(cameraFacing!=null) {
					Toast.makeText(getApplicationContext(), " Exposure Not Supported in "+cameraFacing+" camera", Toast.LENGTH_SHORT).show();
				}
				else {
					Toast.makeText(getApplicationContext(), "Error in Exposure... Please try again..!!", Toast.LENGTH_SHORT).show();
				}
				
				exposureSeekBar.setVisibility(View.INVISIBLE);
				exposureSeekBar.setEnabled(false);
				exposureSeekBar.setClickable(false);
			}
			else{
				if(isVisible){
					exposureSeekBar.setVisibility(View.VISIBLE);
					exposureSeekBar.setEnabled(true);
					exposureSeekBar.setClickable(true);
				}else{
					exposureSeekBar.setVisibility(View.INVISIBLE);
					exposureSeekBar.setEnabled(false);
					exposureSeekBar.setClickable(false);
				}
			}
		}
		
	}

	@Override
	public void onOkClicked() {
		Intent myIntent = new Intent(getApplicationContext(), GeometryFrontPageActivity.class);
		// Confirming the exit dialog finishes this screen and opens the front page.
		finish();
		startActivity(myIntent);
	}
	
	public void applyExposure(int progress) {
		if(this.hasExposureSupport()){
			
			// Skipped when either bound is 0, even though hasExposureSupport accepts a range with
			// one non-zero bound.
			if(minExposure!=0 && maxExposure!=0){
				float range = maxExposure-minExposure;
				// progress values around the middle of the bar map to no compensation
				float deadZone = 100.0f/(2.0f*range);
				int exposure;
				// With a compensation range of −12 to 12 the dead zone is 100/48 ≈ 2.08; progress
				// 75 gives ceil(0.24 * 75) − 12 = 6, progress 20 gives floor(4.8) − 12 = −8, and
				// progress 50 gives 0.
				if(progress >= (50.0f + deadZone)){
					exposure = (int)(Math.ceil(range/exposureSeekBar.getMax()*progress) + minExposure);
				}else if(progress <= 50.0f-deadZone){
					exposure = (int)(Math.floor(range/exposureSeekBar.getMax()*progress) + minExposure);
				}else{
					exposure=0;
				}
				
				Camera.Parameters p = camera.getParameters();
				p.setExposureCompensation(exposure);
				Log.i("Params", "final exposure "+exposure+"  "+progress+"  "+range+"  "+deadZone);
		    	camera.setParameters(p);
		    	// Stores the applied index so applyExposureCompensation can reapply it after
		    	// settings are refreshed.
		    	exposureController.setIndex(exposure);
			}
		}
	}
	
	/**
	 * argb is a colour written as "a,r,g,b" decimal integers, like the colorOverlayArgb default.
	 * Fewer than four parts, or a part that is not a number, throws. currentTool must be non-null.
	 */
	@Override
	public void applyColor(String argb) {
		
		String[] argbComponents = argb.split(",");
		
		// Other tools ignore the colour; the string is split even then, so a malformed value only
		// throws on the two branches that parse it.
		if(currentTool.equals(strokeWidthKey)){
			strokeColorArgb = argb;
			overlayView.setPathColor(Color.argb(Integer.parseInt(argbComponents[0]), Integer.parseInt(argbComponents[1]),Integer.parseInt(argbComponents[2]), Integer.parseInt(argbComponents[3])));
		}else if(currentTool.equals(colorOverlayKey)){
			colorOverlayArgb = argb;
			overlayView.setColorOverlay(Color.argb(Integer.parseInt(argbComponents[0]), Integer.parseInt(argbComponents[1]),Integer.parseInt(argbComponents[2]), Integer.parseInt(argbComponents[3])));
		}
		
	}
	
	public void applyBlurFilter(String name, int value1, int value2){
		
		// Remembered so onResume can pass the last blur kind back into overlayView.applyConfig
		// after the camera is reopened.
		lastBlurTag  = name;
		if(overlayView!=null && name!=null){
			overlayView.blurType = name;
			overlayView.blurStrength = value1;
			overlayView.blurSteps = value2;
			Log.i("CameraActivity", " tag   "+name+"  "+value1+"  "+value2);
			
			int strength;
			
			// Buckets the second value into a step strength: up to 25 gives 0, up to 50 gives 2,
			// up to 75 gives 4, and anything higher, such as 90, gives 8.
			if(overlayView.blurSteps<=25){
				strength = 0;
			}else if(overlayView.blurSteps<=50){
				strength = 2;
			}else if(overlayView.blurSteps<=75){
				strength = 4;
			}else{
				strength = 8;
			}
			
			if(name.contains("Radial") ){
				// The amount is mapped onto 0–45; an amount of 18 gives 8.1.
				double radialFactor = 45.0*(value1/100.0);
				
				// The two configurations differ only in the middle value of the second IntParam, 1
				// for the back camera and -1 otherwise; cameraFacing must be non-null here.
				if(cameraFacing.equalsIgnoreCase("back")){
					currentFilter = new BlurConfig("radialBlur","radialBlur", 
							null, 
							new IntParam("",0,strength,8), 
							new IntParam("",-1,1,1), 
							new DoubleParam("",0.0,radialFactor,45.0));	 
				}else{
					currentFilter = new BlurConfig("radialBlur","radialBlur", 
							null, 
							new IntParam("",0,strength,8), 
							new IntParam("",-1,-1,1), 
							new DoubleParam("",0.0,radialFactor,45.0));	
				}
				
				// The native filter is created on first use and reinitialised for the preview size
				// on each change.
				if(blurFilter == null) blurFilter = new ImageFilterBlurTypes();
				blurFilter.reinit(previewWidth, previewHeight, currentFilter, getApplicationContext());
			}
			else if(name.contains("Zoom") ){
				double zoomFactor1 = overlayView.blurStrength;
				IntParam Ip = new IntParam("",0,strength,8);
				DoubleParam Dp = new DoubleParam("",0.0,zoomFactor1,100.0);
				
				currentFilter = new BlurConfig("zoomBlur","zoomBlur", 
						null, 
						Ip, 
						Dp, 
						new IntParam("",1,1,-1));	
				
				if(blurFilter == null) blurFilter = new ImageFilterBlurTypes();
				blurFilter.reinit(previewWidth, previewHeight, currentFilter, getApplicationContext());
			}
			else if(name.contains("Linear")){
				
				// The angle follows the device orientation; at orientation 90 the base angle is
				// −270, giving −360 for the back camera and −180 for the front one, while the
				// front camera in orientations other than 90 and 270 adds 270 instead.
				overlayView.linearBlurAngle = orientation - 360;
				// blur direction depends on the camera facing and the device orientation
				int angle;
				if(!cameraFacing.equals("front")){
					angle = overlayView.linearBlurAngle-90;
				}else if(orientation !=90 && orientation !=270){
					angle = overlayView.linearBlurAngle+270;
				}else{
					angle = overlayView.linearBlurAngle+90;
				}
				Log.i("onuppervie clicked alex  ","onuppervie clicked alex   =="+orientation+"   "+angle+"  "+overlayView.linearBlurAngle);
				
				currentFilter = new BlurConfig("linearBlur","linearBlur",
						null,
						new IntParam("",0,strength,8),
						new FloatParam("",0.0f,overlayView.blurStrength,100.0f),
						new DoubleParam("",0.0,angle,100.0));
				if(blurFilter == null) blurFilter = new ImageFilterBlurTypes();
				blurFilter.reinit(previewWidth, previewHeight, currentFilter, getApplicationContext());
			}
			else if(overlayView.blurType.contains("Gaussian")){
				if(blurFilter != null){
					if(blurSurface!=null) blurSurface.bitmap  = null;
					
					blurFilter.release();
					blurFilter = null;
				}
				currentFilter = null;
				
			}else if(overlayView.blurType.contains("resetblur")){
				
				// A resetblur name also clears blurType on the overlay, leaving no blur kind for
				// onResume to restore.
				if(blurFilter != null){
					if(blurSurface!=null)blurSurface.bitmap = null;
					blurFilter.release();
					blurFilter = null;
				}
				currentFilter = null;
				overlayView.blurType=null;
			}
		}
		
	}
	
	public void noOpHook() {
	}

	public void setShapeSize(int progress) {
		Log.i("CameraActivity", "CameraActivity"+progress);
		// shapeSizeValue is always updated; only when the seek bar is showing for the shapes tool
		// is its first slider moved to match, which requires currentTool to be non-null.
		if(this.getFragmentManager().findFragmentByTag("SeekBarFragmentCamera") != null) {
			Log.i("CameraActivity", "SeekBarFragment"+progress);
			if(currentTool.equals(shapesKey)) {
				seekValues[0]=progress;
				shapeSizeValue = progress;

				((CameraSeekbarFragment)this.getFragmentManager().findFragmentByTag("SeekBarFragmentCamera")).setFirstSeekbarValue(progress);
			}
			else {
				shapeSizeValue = progress;
			}
		}
		else {
			shapeSizeValue = progress;
		}
	}

	@Override
	public void selectCategory(String tag) {
		
		// The rotation tags turn the current shape and leave the fragments alone.
		if(tag.equals(rotationPlusKey) || tag.equals(rotationMinusKey)){
			if(overlayView!=null) overlayView.nudgeRotation(tag);
		} else{
			// Any open seek bar is removed and its icon highlight cleared before the shape
			// category picker replaces it.
			if(this.getFragmentManager().findFragmentByTag("SeekBarFragmentCamera") != null){
				
				if(this.getFragmentManager().findFragmentByTag("Level1FragmentCamera") != null){
					((Level1Fragment) this.getFragmentManager().findFragmentByTag("Level1FragmentCamera")).clearIconFilter(currentTool);
				}
				
				this.getFragmentManager().beginTransaction().remove(this.getFragmentManager().findFragmentByTag("SeekBarFragmentCamera")).commit();
				if(seekFragmentContainer!=null) seekFragmentContainer.removeAllViews();
				
			}
			
			this.getFragmentManager().beginTransaction()
			.replace(R.id.shapeParentFragmentCamera, new ShapeCategoryFragment(),"ShapeCategoryCamera")
			.commit();
		}
		
	}
	
	void restoreSeekValues(){
		// Copies the stored value for the current tool into seekValues, or -1000 where none has
		// been set; currentTool must be non-null.
		if(currentTool.equalsIgnoreCase(strokeWidthKey)){
			if(this.strokeWidthValue != -1000){
				// Once a width has been stored, the overlay's current stroke width times five
				// replaces it.
				if(overlayView!=null) strokeWidthValue = (int)(overlayView.strokeWidth*5.0f);
				seekValues[0] = strokeWidthValue;
			}else{
				seekValues[0] = -1000;
			}
			
			if(this.strokeAlphaValue != -1000)seekValues[1] = strokeAlphaValue;
			else{
				seekValues[1] = -1000;
			}
		}else if(currentTool.equalsIgnoreCase(colorOverlayKey)){
			if(this.colorOverlayValue != -1000)seekValues[0] = colorOverlayValue;
			else{
				seekValues[0] = -1000;
			}
		}else if(currentTool.equalsIgnoreCase(blurKey)){
				if(overlayView==null){
					Toast.makeText(getApplicationContext(), "Please choose a shape to apply the Blur", 200).show();
					if(getFragmentManager().findFragmentByTag("Level1FragmentCamera") != null){
						((Level1Fragment)getFragmentManager().findFragmentByTag("Level1FragmentCamera")).clearIconFilter(blurKey);
					}
				}else if(overlayView.shapePath!=null){
					// With the Gaussian default active, the blur tag and both amounts are reset to
					// Gaussian at 50, and seekValues keeps whatever it held.
					if(this.gaussianEnabled && this.blurDefault){
						lastBlurTag = "GaussianBlur";
						firstAmount = 50 ;
						secondAmount = 50 ;
					}else{
						if(this.firstAmount != -1000)seekValues[0] = firstAmount;
						else{
							seekValues[0] = -1000;
						}
						if(this.secondAmount!= -1000)seekValues[1] = secondAmount;
						else{
							seekValues[1] = -1000;
						}
					}
				}
		
		}else if(currentTool.equalsIgnoreCase(shapesKey)){
			if(this.shapeSizeValue != -1000)seekValues[0] = shapeSizeValue;
			else{
				seekValues[0] = -1000;
			}
			
		}
		
	}
	
	public void releaseCamera(){
		
		if(exposureSeekBar!=null){
			exposureSeekBar.setVisibility(View.INVISIBLE);
			exposureSeekBar.setEnabled(false);
			exposureSeekBar.setClickable(false);
	  	}
		// Teardown order: stop the preview, drop the frame Mat and callback, detach the preview
		// surface, release the overlay, native filter and bitmap, clear the containers, and
		// release the camera last through the local reference.
		if(camera!=null){
			Camera m = camera;
			camera.stopPreview();
			if(previewMat!=null){
				previewMat.release();
				previewMat = null;
			}
			m.setPreviewCallback(null);
			if(previewSurface!=null){
				previewSurface.activity = null;
				previewSurface.camera = null;
			}
			previewSurface = null;
			if(overlayView!=null) overlayView.release();
			if(blurSurface!=null) blurSurface.clearImage();
			overlayView = null;
			blurSurface = null;
			
			if(blurFilter!=null){
					blurFilter.release();
					blurFilter = null;
			}
			
			if(bitmapBuffer!=null){
				bitmapBuffer.recycle();
				bitmapBuffer = null;
			}
			
			if(previewContainer!=null)
				previewContainer.removeAllViews();
			if(surfaceContainer!=null)
				surfaceContainer.removeAllViews();
			
			previewContainer = null;
			m.release();
			camera = null;
			
			if(previewSurface!=null) previewSurface.camera =null;
		}
	}
	
	public void calibrateSpeed(){
		// A 400-pixel square is timed; the stored value is read by restorePreviewSize on later
		// launches.
		cameraSpeed = measureFilterTime((400));
		prefsEditor.putFloat("CameraSpeedValue", cameraSpeed);
		prefsEditor.apply();
		releaseCamera();
		// Resets the shape transform so onResume passes the reset values to the overlay.
		shapeRotation = -100000;
		shapeScale = -1;
		shapeOffsetX = -100000;
		shapeOffsetY = -100000;
		// Reopens the camera directly; with cameraSpeed now above 0 and no stored sizes,
		// restorePreviewSize goes on to configureCameraSize.
		onResume();
		if(effectNameView!=null) effectNameView.setAlpha(0.0f);
		
	}
	
	void refreshCameraSettings(){
		if(camera!=null){
			// Applies flash, then exposure, then focus to the camera just opened.
			setFlashMode();
			applyExposureCompensation();
			setFocusMode();
			if(needsExposureRefresh) applyExposureCompensation();
		}	
	}
	
	public int setFocusMode(){
	
		if(hasFocusModes()){
	 		Camera.Parameters p = camera.getParameters();
	 		List<String> focusModes = p.getSupportedFocusModes();
	 		
		 	// Continuous picture focus is preferred; otherwise auto focus is set and one focus run
		 	// is started with this activity as the callback.
		 	if(focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)){
		 		p.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
		 		camera.setParameters(p);
		 	}else if(focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)){
		 		p.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
		 		camera.setParameters(p);
		 		camera.cancelAutoFocus();
		 		camera.autoFocus(this);
		 	}
		}
		// Always returns 0.
		return 0;
	}
	
	public boolean hasFocusModes(){
		Camera.Parameters p = camera.getParameters();
		List<String> focusModes = p.getSupportedFocusModes();
		if(focusModes!= null && !focusModes.isEmpty() && focusModes.size()!=0){
			return true;
		}
		return false;
	}
	
	public int applyExposureCompensation(){
		
		if(!this.hasExposureSupport()){
			
			exposureSeekBar.setVisibility(View.INVISIBLE);
			exposureSeekBar.setEnabled(false);
			exposureSeekBar.setClickable(false);
	
		}else{
			
			// An index of 0 means no compensation was chosen, so the bar is simply centred at 50.
			if(exposureController.getIndex()!=0){
				Camera.Parameters p = camera.getParameters();
				p.setExposureCompensation(exposureController.getIndex());
		    	camera.setParameters(p);
		    	if(cameraFacing=="front"){
		    		exposureSeekBar.setProgress(frontExposureProgress);
		    	}else{
		    		exposureSeekBar.setProgress(backExposureProgress);
		    	}
			}else{
				exposureSeekBar.setProgress(50);
			}
		}
		return 0;
	
	}
	
	public void saveExposureProgress(){
		// Applies the bar position first, then stores it for the current facing so
		// applyExposureCompensation can restore it.
		applyExposure(exposureSeekBar.progress);
		if(cameraFacing == "front"){
			frontExposureProgress = exposureSeekBar.progress;
		}else{
			backExposureProgress = exposureSeekBar.progress;
		}
	}
	
	public boolean hasExposureSupport(){
		
		if(camera!=null){
			Camera.Parameters p = camera.getParameters();
			// Also refreshes minExposure and maxExposure, which applyExposure reads right after
			// this call.
			minExposure = p.getMinExposureCompensation();
			maxExposure = p.getMaxExposureCompensation();
			
			if(minExposure!=0 || maxExposure!=0){
				return true;
			}
		}
		
		return false;
		
	}
	
	public void setFlashMode(){
		
		if(hasFlashModes() && camera!=null){
			
			Camera.Parameters p = camera.getParameters();
			List<String> flashModes = p.getSupportedFlashModes();
			// Prefers off, then auto, then red-eye; if none is offered the parameters are written
			// back unchanged.
			if(flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)){
				p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			}else if(flashModes.contains(Camera.Parameters.FLASH_MODE_AUTO)){
				p.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
			}else if(flashModes.contains(Camera.Parameters.FLASH_MODE_RED_EYE)){
				p.setFlashMode(Camera.Parameters.FLASH_MODE_RED_EYE);
			}
			camera.setParameters(p);
			
		}
	}
	
	public boolean hasFlashModes(){
		if(camera == null) return false;
		
		Camera.Parameters p = camera.getParameters();
		List<String> flashModes = p.getSupportedFlashModes();
		
		if(flashModes==null){
			return false;
		}else if(flashModes.isEmpty()){
			return false;
		}else if(flashModes.size()==1 && flashModes.get(0).equals(Camera.Parameters.FLASH_MODE_OFF)){
			return false;
		}else{
			return true;
		}
	}

	public boolean restorePreviewSize() {
		
		previewWidth = prefs.getInt("previewWidth"+cameraFacing, 0);
		previewHeight = prefs.getInt("previewHeight"+cameraFacing, 0);
		cameraSpeed = prefs.getFloat("CameraSpeedValue", 0f);
		
		// Stored sizes for this facing are applied as they are, with no check against the camera's
		// current size lists.
		if(this.previewWidth != 0 && previewHeight != 0){
			Camera.Parameters p = camera.getParameters();
			
			pictureWidth = prefs.getInt("pictureWidth"+cameraFacing, 0);
			pictureHeight = prefs.getInt("pictureHeight"+cameraFacing, 0);
			surfaceWidth = prefs.getInt("surfaceWidth"+cameraFacing, 0);
			surfaceHeight = prefs.getInt("surfaceHeight"+cameraFacing, 0);
			p.setPreviewSize(previewWidth, previewHeight);
			p.setPictureSize(pictureWidth,pictureHeight);
			camera.setParameters(p);
		}
		else if(cameraSpeed > 0){
			configureCameraSize(cameraSpeed);
		}
		else{
			Toast.makeText(getApplicationContext(), "Initializing Camera ... Please Wait..!!", Toast.LENGTH_LONG).show();
			effectNameView.setText("Initializing ...");
			effectNameView.setVisibility(View.VISIBLE);
			effectNameView.setAlpha(1.0f);
			effectNameView.invalidate();
			// First run with no speed: the first listed preview and picture sizes are used and the
			// surface matches the preview, until onPreviewFrame starts calibration.
			Camera.Parameters p = camera.getParameters();
			List<Camera.Size> previewSizes = p.getSupportedPreviewSizes();
			previewWidth = previewSizes.get(0).width;
			previewHeight = previewSizes.get(0).height;
			surfaceWidth = previewWidth;
			surfaceHeight = previewHeight;
			previewSizes.clear();
			List<Camera.Size> pictureSizeList = p.getSupportedPictureSizes();
			pictureWidth = pictureSizeList.get(0).width;
			pictureHeight = pictureSizeList.get(0).height;
			pictureSizeList.clear();	
		}
		
		// Always returns true, so onResume always goes on to build the preview.
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("Camera", "OnAcitivityResult line 1");
		// Only the purchase request is handled; its result is mirrored into HD_IMAGE_PURCHASED,
		// and any result other than OK stores false.
		if(requestCode == purchaseRequest){
			Log.i("Camera", "result code ok --1");
			if(resultCode==Activity.RESULT_OK){
				Log.i("Camera", "result code ok 1");
				SharedPreferences preferenceForiabHelper = getSharedPreferences("Shared_pref_online", 0);
				boolean isObjectPurchased = preferenceForiabHelper.getBoolean("saveHdImage",false);
            	
				if(isObjectPurchased){
					if(prefsEditor!=null) prefsEditor.putBoolean("HD_IMAGE_PURCHASED", true).apply();
					Log.i("Camera", "result code ok 2");
				}else{
					if(prefsEditor!=null) prefsEditor.putBoolean("HD_IMAGE_PURCHASED", false).apply();
					Log.i("Camera", "result code ok 3");	
				}
			}else{
				Log.i("Camera", "result code ok 4   "+resultCode);
				if(prefsEditor!=null) prefsEditor.putBoolean("HD_IMAGE_PURCHASED", false).apply();
			}
		}else{
			Log.i("CameraActivity","Else mein aaya on activity result"+ resultCode );
		}
		
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
	}
	
	@Override
	public void onBackPressed() {
		Log.i("Camera", "onBackPress");
		// Back closes the topmost item in this order: demo overlay, settings panel, seek bar,
		// shape category picker, and only then the exit dialog.
		if(prefs.getBoolean("showDemolayout", true) && demoLayout!=null){
			if(mainContainer!=null) mainContainer.removeView(demoLayout);
			prefsEditor.putBoolean("showDemolayout",false);
			prefsEditor.apply();
		} else if(settingsOpen ){
			if(settingsPanel!=null) {
				settingsPanel.removeAllViews();
				if(mainContainer!=null) {
					mainContainer.removeView(settingsPanel);
					settingsPanel = null;
				}
				settingsOpen = false;
			}	
		Log.i("Camarea", "isSettingsClcikcef");
		}else if( this.getFragmentManager().findFragmentByTag("SeekBarFragmentCamera") != null){
			if(this.getFragmentManager().findFragmentByTag("Level1FragmentCamera") != null){
				((Level1Fragment) this.getFragmentManager().findFragmentByTag("Level1FragmentCamera")).clearIconFilter(currentTool);
			}
			hideSeekBar();
		}else if( this.getFragmentManager().findFragmentByTag("ShapeCategoryCamera") != null){
			if(this.getFragmentManager().findFragmentByTag("Level1FragmentCamera") != null){
				((Level1Fragment) this.getFragmentManager().findFragmentByTag("Level1FragmentCamera")).clearIconFilter(currentTool);
			}
			hideShapeCategory();
		}
		else{
			try{

				exitDialog = new BlurAlertDialog(GeometryCameraActivity.this, R.style.Theme_Custom_Dialog);

				exitDialog.setCancelable(true);
				exitDialog.setShowTwoButtons(true);
				exitDialog.setCanceledOnTouchOutside(false);
				exitDialog.setScreenWidth(screenWidth);
				exitDialog.setTitleColor(getResources().getColor(R.color.SelectedColor));
				exitDialog.setMessageColor(getResources().getColor(R.color.cameraBgColor));
				exitDialog.setExtraSpacing(screenHeight);

				try{
					final StringBuilder builder = new StringBuilder(getText(R.string.exit).length());
					builder.append(getText(R.string.exit));
					exitDialog.setDialogTitle(builder.toString());
				}catch(Exception e){
					exitDialog.setDialogTitle("Exit");
				}
				exitDialog.setDialogMessage("Go back to the main page?");

				exitDialog.show();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		String tag = v.getTag().toString(); 
		if(tag!=null){
			if(tag.equals(switchCamKey)){
				
				// Same teardown as releaseCamera; switchingCamera is raised first and onResume
				// lowers it once the new views are built.
				if(camera!=null){
					switchingCamera = true;
					Camera m = camera;
					m.stopPreview();
					if(previewMat!=null){
							previewMat.release();
							previewMat = null;
					}
						
					m.setPreviewCallback(null);
					if(previewSurface!=null){
						previewSurface.activity = null;
						previewSurface.camera = null;
					}
					previewSurface = null;
					if(overlayView!=null) overlayView.release();
					if(blurSurface!=null) blurSurface.clearImage();
					overlayView = null;
					blurSurface = null;
					
					if(blurFilter!=null){
						blurFilter.release();
						blurFilter = null;
				    }
					
					if(bitmapBuffer!=null){
						bitmapBuffer.recycle();
						bitmapBuffer = null;
					}  
					
				    if(previewContainer!=null)
						previewContainer.removeAllViews();
					if(surfaceContainer!=null)
						surfaceContainer.removeAllViews();
					previewContainer = null;
					m.release();
					camera = null;
					if(previewSurface!=null){
						previewSurface.camera = null;
					}
						
					// Flipping cameraFacing before onResume makes openCamera open the other camera
					// and pick its exposure holder.
					if(cameraFacing.equals("front")){
						cameraFacing = "back";
					}else{
						cameraFacing = "front";
					}
					
					shapeRotation = -100000;
					shapeScale = -1;
					shapeOffsetX = -100000;
					shapeOffsetY = -100000;
					onResume();
				}
				
			}else if(tag.equals(captureKey) && previewSurface!=null && previewSurface.previewRunning){
				captureButton.setClickable(false);
				captureButton.setEnabled(false);
				// Clearing previewRunning stops onPreviewFrame from posting frames and blocks a
				// second capture until the picture has been handled.
				previewSurface.previewRunning = false;
            	if(camera!=null){
            		// Orientation updates are paused for the capture; PictureSaveTask and onResume enable them again.
            		orientationListener.disable();
            		camera.takePicture(shutterCallback, null, pictureCallback);
            	}else{
            		captureButton.setClickable(true);
					captureButton.setEnabled(true);
            		previewSurface.previewRunning = true;
            	}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.blur_camera);	
	
		selectedColor =getResources().getColor( R.color.SelectedColor);
		
		seekFragmentContainer = findViewById(R.id.seekFragmentCamera);
		mainContainer = findViewById(R.id.mainCameraParent);
		level1Container = findViewById(R.id.level1FragmentCamera);
		shapeContainer = findViewById(R.id.shapeParentFragmentCamera);
		topImagesContainer = findViewById(R.id.topImagesContainerCamera);
		
		displayMetrics = new DisplayMetrics();
		((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
    	screenWidth = displayMetrics.widthPixels;
    	screenHeight = displayMetrics.heightPixels;
		Constants.dialogSize = displayMetrics.widthPixels; 
		Constants.screenHeight = displayMetrics.heightPixels; 
    	// On a 720-wide screen with density 2 this is 130.9 + 22 + 40 ≈ 192.9; the middle term
    	// uses integer division, 2160 / 98 = 22.
    	controlsHeight = screenWidth/11.0*2.0 + screenWidth*3/98 + 20.0f*this.getResources().getDisplayMetrics().density;
    	iconSize = screenWidth/10;
    	buttonSize = screenWidth/10;
    	topMargin = screenWidth/33/3;
		
		prefs = getSharedPreferences(prefFileName,0);
		prefsEditor = prefs.edit();
		
		overlayView = new BlurOverlayView(getApplicationContext());
		blurSurface = new MatrixImageView(getApplicationContext());
		
		captureButtonParams = new RelativeLayout.LayoutParams(
				(int)(buttonSize*1.6), (int)(buttonSize*1.6));
		captureButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		// Centres the capture button: on a 720-wide screen it is 115 pixels wide and starts at 360
		// − 57 = 303.
		captureButtonParams.leftMargin = (int)(screenWidth*0.5 - screenWidth*2/25);
		
		captureButton = findViewById(R.id.captureCamera);
		captureButton.setImageResource(R.drawable.capture);
		captureButton.setTag(captureKey);
		captureButton.setLayoutParams(captureButtonParams);
		captureButton.setOnClickListener(this);
		
		/**Mode Button
		 **/
		modeButton = new ImageView(this);
		modeButton.setTag(effectModeKey);
		modeButton.setImageResource(R.drawable.mode1);
		modeButton.setId(61550);
		
		modeButtonParams =  new LinearLayout.LayoutParams(
				buttonSize, buttonSize);
		modeButtonParams.leftMargin = screenWidth*3/140;
		modeButtonParams.topMargin = topMargin;
		modeButton.setLayoutParams(modeButtonParams);
		modeButton.setOnClickListener(new ModeToggleListener(this));
		
		/**Switch camera button 
		 **/
		switchCameraButton = new ImageView(this);
		switchCameraButton.setTag(switchCamKey);
		switchCameraButton.setImageResource(R.drawable.switch_camera);
		switchCameraButton.setId(61551);
		switchCameraButton.setClickable(false);
		switchCameraButton.setEnabled(false);
		switchCameraButton.setVisibility(View.INVISIBLE);
		
		switchButtonParams = new LinearLayout.LayoutParams(
				buttonSize, buttonSize);
		switchButtonParams.leftMargin = screenWidth*46/140;
		switchButtonParams.topMargin = topMargin;
		switchCameraButton.setLayoutParams(switchButtonParams);
		
		/* More items button
		  */
		moreButton = new ImageView(this);
		moreButton.setImageResource(R.drawable.more_items);
		moreButton.setId(61552);
		moreButton.setColorFilter(selectedColor);
		
		moreButtonParams = new LinearLayout.LayoutParams(
				buttonSize, buttonSize);
		moreButtonParams.leftMargin = screenWidth*46/140;
		
		moreButtonParams.topMargin = topMargin;
		moreButton.setLayoutParams(moreButtonParams);
		moreButton.setOnClickListener(new MoreButtonClickListener(this));
		
		topImagesContainer.addView(modeButton);
		topImagesContainer.addView(switchCameraButton);
		topImagesContainer.addView(moreButton);
		
		seekFragmentContainer.setOnClickListener(new NoOpClickListener(this));
		
		this.getFragmentManager().beginTransaction()
		.replace(R.id.level1FragmentCamera, new Level1Fragment(), "Level1FragmentCamera")
		.commit(); 
		
		backExposureController = new IntValueHolder();
		frontExposureController = new IndexHolder();
		
    	exposureSeekBar = new VerticalSeekBar(this);
    	// The bar runs from 0 to 100, the scale applyExposure divides by through getMax.
    	exposureSeekBar.setMax(100);

    	RelativeLayout.LayoutParams exposureParams = new RelativeLayout.LayoutParams((int)(screenWidth/17.5f),(int) (screenHeight/2.75f));
    	exposureParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    	exposureParams.setMargins(0, screenHeight/3, screenWidth/30, 0);
    	exposureSeekBar.setLayoutParams(exposureParams);
    	exposureSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.dialog_progress));
    	exposureSeekBar.setThumb(getResources().getDrawable( R.drawable.seek_thumb_khaali));
    	exposureSeekBar.setProgress(0);
    	exposureSeekBar.setVisibility(View.INVISIBLE);
    	exposureSeekBar.setEnabled(false);
    	mainContainer.addView(exposureSeekBar);
    	
    	effectNameView = this.findViewById(R.id.effectName);
    	Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
    	effectNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,32);
    	effectNameView.setTypeface(font);
	
    	surfaceContainer = findViewById(R.id.surfaceContainerArtistic);
		// Created here but enabled only in onResume and disabled in onPause and during a capture.
		orientationListener = new OrientationListener(this, this, SensorManager.SENSOR_DELAY_NORMAL);
	} 
	
	@Override
	protected void onDestroy() {
		
		// frameBuffer holds native memory that is not tied to the camera teardown, so it is
		// released here.
		if(frameBuffer!=null){
			frameBuffer.release();
			frameBuffer = null;
		}
		
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN){
			if(zoomIndex>0){
				zoomIndex--;
				applyZoom();
			} 
			Log.i("in if ", " in if   "+zoomIndex+"keycode " +keyCode);
		}else if(keyCode == KeyEvent.KEYCODE_VOLUME_UP){
			// zoomIndex is not capped here; applyZoom clamps it to the camera's maximum, so
			// presses past the maximum must be undone before zoom goes down again.
			zoomIndex++;
			applyZoom();
			Log.i("in else if", "in else if  "+zoomIndex+"  keycode   "+keyCode);
		}else if(keyCode != KeyEvent.KEYCODE_POWER){
			handled = super.onKeyDown(keyCode, event);
		}else {
			Log.i("in else if", "in else if   powerbutton");
		}
		return handled;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Log.i("Camera", "onkeyup");
		// Since this override never calls super, every key-up is consumed here and Back follows
		// the same order as onBackPressed.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(prefs.getBoolean("showDemolayout", true) && demoLayout!=null){
				if(mainContainer!=null) mainContainer.removeView(demoLayout);
				prefsEditor.putBoolean("showDemolayout",false);
				prefsEditor.apply();
				
			} else if(settingsOpen ){
				if(settingsPanel!=null) {
					settingsPanel.removeAllViews();
					if(mainContainer!=null) {
						mainContainer.removeView(settingsPanel);
						settingsPanel = null;
					}
					settingsOpen = false;
				}	
			Log.i("Camarea", "isSettingsClcikcef");
			}else if( this.getFragmentManager().findFragmentByTag("SeekBarFragmentCamera") != null){
				if(this.getFragmentManager().findFragmentByTag("Level1FragmentCamera") != null){
					((Level1Fragment) this.getFragmentManager().findFragmentByTag("Level1FragmentCamera")).clearIconFilter(currentTool);
				}
				hideSeekBar();
			}else if( this.getFragmentManager().findFragmentByTag("ShapeCategoryCamera") != null){
				if(this.getFragmentManager().findFragmentByTag("Level1FragmentCamera") != null){
					((Level1Fragment) this.getFragmentManager().findFragmentByTag("Level1FragmentCamera")).clearIconFilter(currentTool);
				}
				hideShapeCategory();
			}else{
				try{
					exitDialog = new BlurAlertDialog(GeometryCameraActivity.this, R.style.Theme_Custom_Dialog);

					exitDialog.setCancelable(true);
					exitDialog.setShowTwoButtons(true);
					exitDialog.setCanceledOnTouchOutside(false);
					exitDialog.setBackgroundResource(android.R.drawable.dialog_holo_light_frame);
					exitDialog.setScreenWidth(screenWidth);
					exitDialog.setTitleColor(getResources().getColor(R.color.SelectedColor));
					exitDialog.setMessageColor(getResources().getColor(R.color.cameraBgColor));
					exitDialog.setExtraSpacing(screenHeight);

					try{
						final StringBuilder builder = new StringBuilder(getText(R.string.exit).length());
						builder.append(getText(R.string.exit));
						exitDialog.setDialogTitle(builder.toString());
					}catch(Exception e){
						exitDialog.setDialogTitle("Exit");
					}
					exitDialog.setDialogMessage("Go back to the main page?");

					exitDialog.show();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		} else if(keyCode == KeyEvent.KEYCODE_POWER){
			Log.i("in else if", "in key up  power");
		}
		return true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		orientationListener.disable();
		Log.i("Camera", "onPause");

		if(settingsOpen && settingsPanel!=null) {
			settingsPanel.removeAllViews();
			if(mainContainer!=null) {
				mainContainer.removeView(settingsPanel);
				settingsPanel = null;
			}
			settingsOpen = false;
		}
		
		// Fragments are removed on pause and the level-1 fragment is added back in onPostResume.
		if(this.getFragmentManager().findFragmentByTag("ShapeCategoryCamera") != null){
			this.getFragmentManager().beginTransaction().remove(this.getFragmentManager().findFragmentByTag("ShapeCategoryCamera")).commit();
			if(shapeContainer!=null)shapeContainer.removeAllViews();
		}
		
		if(this.getFragmentManager().findFragmentByTag("SeekBarFragmentCamera") != null){
			this.getFragmentManager().beginTransaction().remove(this.getFragmentManager().findFragmentByTag("SeekBarFragmentCamera")).commit();
			if(seekFragmentContainer!=null) seekFragmentContainer.removeAllViews();
		}
		
		if(this.getFragmentManager().findFragmentByTag("Level1FragmentCamera") != null){
			this.getFragmentManager().beginTransaction().remove(this.getFragmentManager().findFragmentByTag("Level1FragmentCamera")).commit();
			if(level1Container!=null) level1Container.removeAllViews();
		}
		
		if(exposureSeekBar!=null){
			exposureSeekBar.setVisibility(View.INVISIBLE);
			exposureSeekBar.setEnabled(false);
			exposureSeekBar.setClickable(false);
	  	}
		// Same teardown order as releaseCamera, so the camera is free for other apps while paused.
		if(camera!=null){
			camera.stopPreview();
			if(previewMat!=null){
				previewMat.release();
				previewMat = null;
			}
			camera.setPreviewCallback(null);
			if(previewSurface!=null){
				previewSurface.activity = null;
				previewSurface.camera = null;
			}
			previewSurface = null;
			if(overlayView!=null) overlayView.release();
			if(blurSurface!=null) blurSurface.clearImage();
			overlayView = null;
			blurSurface = null;
			
			if(blurFilter!=null){
					blurFilter.release();
					blurFilter = null;
			}
			
			if(bitmapBuffer!=null){
				bitmapBuffer.recycle();
				bitmapBuffer = null;
			}
			
			if(previewContainer!=null)
				previewContainer.removeAllViews();
			if(surfaceContainer!=null)
				surfaceContainer.removeAllViews();
			
			previewContainer = null;
			camera.release();
			camera = null;
			
			if(previewSurface!=null) previewSurface.camera =null;
		}
	}

	@Override
	protected void onPostResume() {
		Log.i("Camera", "onPostResume");
		// Re-adds the tool fragment that onPause removed.
		if(this.getFragmentManager().findFragmentByTag("Level1FragmentCamera") == null){
			this.getFragmentManager().beginTransaction()
			.replace(R.id.level1FragmentCamera, new Level1Fragment(), "Level1FragmentCamera")
			.commit(); 
		}
		super.onPostResume();
	}
	
	@Override
	public void onPreviewFrame(byte[] data, Camera previewCamera) {
		
		// without a measured speed the camera is released and the speed is measured first
		if(cameraSpeed == 0){
			if(camera!=null){
				// The callback is cleared before stopping, so no further frame reaches this
				// method; calibrateSpeed releases the camera and its views.
				camera.setPreviewCallback(null);
				camera.stopPreview();
			}
			new Handler(Looper.getMainLooper()).post(restartRunnable);
		}
		else if(!processing && previewSurface.previewRunning){
			frameData = data;
			mainHandler.post(frameRunnable );
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();
		
		orientationListener.enable();
		
		Log.i("Camera", "onResume");
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
		Constants.dialogSize = displayMetrics.widthPixels; 
		Constants.screenHeight = displayMetrics.heightPixels; 

		screenWidth = displayMetrics.widthPixels;
    	screenHeight = displayMetrics.heightPixels;
    	if(prefs!=null) previewOn = prefs.getBoolean("PREVIEW_ON", true);
    	
    	// The HD flag is read from the shared purchase file and copied into this screen's own
    	// preferences on every resume.
    	SharedPreferences preferenceForiabHelper = getSharedPreferences("Shared_pref_online", 0);
		boolean isObjectPurchased = preferenceForiabHelper.getBoolean("saveHdImage",false);
		if(isObjectPurchased) { 
			hdImageEnabled = true;
			prefsEditor.putBoolean("HD_IMAGE_PURCHASED", true).apply();
		}else {
			hdImageEnabled = false;
			prefsEditor.putBoolean("HD_IMAGE_PURCHASED", false).apply();
		}
    	// Zoom always restarts at 0 because the camera is reopened.
    	zoomIndex = 0;
    	
    	// creating a Mat fails when the native libraries were unloaded, so they are loaded again
		try {
			new Mat();
        }catch (UnsatisfiedLinkError e) {
        	Log.i("Library udd gyi", "Library udd gyi");
        	if (OpenCVLoader.initDebug()) {
        		try {
    				System.loadLibrary("EditFilters");
    				Log.i("", "Successfully Loaded Libraries");
    			} catch (Exception | UnsatisfiedLinkError loadError) {
    				Log.i("load bhi nai hui library", "load bhi nai hui library");
    				loadError.printStackTrace();
    				e.printStackTrace();
    			}
    		}
        }
		
    try{
    	// Any exception in this block, including the RuntimeException that openCamera throws when
    	// the camera cannot be opened, is only printed.
    	camera = openCamera();
    	if(restorePreviewSize()){
        	refreshCameraSettings();
        	
        	//clear the old frame buffer
        	if(frameBuffer!=null) frameBuffer.release();
        	// Sized for one NV21 frame: 640 by 480 gives 720 rows of 640 bytes.
        	frameBuffer = new Mat(previewHeight + previewHeight/2, previewWidth, CvType.CV_8UC1);
        	
        	double bottomPadding = bottomRatio*screenWidth + 11.0f*this.getResources().getDisplayMetrics().density;
        	double topPadding = topRatio*screenWidth;
            double left =  (this.screenWidth-surfaceWidth)/2.0;
            // On a 720 by 1280 screen with density 2, bottom padding is 72 + 22 = 94 and top
            // padding 79.2; a 960-high surface fits in the remaining 1106.8, so top = 73.4 + 79.2
            // ≈ 152.6 and left is 0.
            double top = (surfaceHeight < (screenHeight-bottomPadding-topPadding)) ? (screenHeight-bottomPadding-topPadding - surfaceHeight)/2.0 + topPadding : 0.0;
           
            FrameLayout.LayoutParams blurLayoutParams = new FrameLayout.LayoutParams(surfaceWidth, surfaceHeight, Gravity.NO_GRAVITY);
        	blurLayoutParams.setMargins((int)left, (int)top, 0, 0);
        	
        	blurSurface = new MatrixImageView(getApplicationContext());
            blurSurface.setLayoutParams(blurLayoutParams);
        	
        	overlayView = new BlurOverlayView(getApplicationContext());
        	overlayView.initialize(blurSurface,surfaceWidth, surfaceHeight, previewWidth, previewHeight,this);
        	overlayView.updateInverseMatrix(previewWidth, previewHeight, surfaceWidth,surfaceHeight,cameraFacing);
        	Log.i("Camera", "blur type and amount "+lastBlurTag+"  "+firstAmount+" rep "+secondAmount);
        	overlayView.applyConfig(this, shapeType, lastBlurTag, firstAmount, secondAmount, colorOverlayValue, colorOverlayArgb, strokeWidthValue, strokeAlphaValue, strokeColorArgb, shapeRotation, shapeScale, shapeOffsetX, shapeOffsetY);
        	overlayView.setLayoutParams(blurLayoutParams);
        	
        	previewSurface = new CameraPreview(this, camera, this);
        	// The camera surface is only 1 by 1 pixel; the visible image comes from blurSurface
        	// and overlayView layered over it.
        	previewSurface.setLayoutParams(new FrameLayout.LayoutParams(1, 1, Gravity.CENTER));
        	
        	previewContainer = new FrameLayout(this.getApplicationContext());
        	FrameLayout.LayoutParams previewLayoutParams = new FrameLayout.LayoutParams(this.screenWidth, this.screenHeight, Gravity.TOP);
        	previewLayoutParams.setMargins(0, 0, 0, 0);
        	
        	previewContainer.setLayoutParams(previewLayoutParams);
        	
        	surfaceContainer.addView(previewContainer);
        	// Children are added in drawing order, so the overlay is drawn above the image
        	// surface.
        	previewContainer.addView(previewSurface);
        	previewContainer.addView(blurSurface);
        	previewContainer.addView(overlayView);
        	
        	switchingCamera = false;
        }
    }catch (Exception e){
        e.printStackTrace();
    }
    }
    
    public Camera openCamera(){
    	try{
    		Camera returnCamera;
	    	// With no facing chosen yet, the back camera is tried first and the front one is the
	    	// fallback.
	    	if(cameraFacing == null){
				returnCamera = openBackCamera();
				exposureController = backExposureController;
				if(returnCamera == null){
					returnCamera = openFrontCamera();
					exposureController = frontExposureController;
				}
			}else if(cameraFacing.equals("back")){	
				returnCamera = openBackCamera();
				exposureController = backExposureController;
			}else if(cameraFacing.equals("front")){
				returnCamera = openFrontCamera();
				exposureController = frontExposureController;
			}else{
				returnCamera = null;
			}
	    	return returnCamera;
	    }catch (Exception e) {
    		// The dialog is shown and the failure is rethrown, so the caller's catch in onResume
    		// sees it.
    		new AlertDialog.Builder(this)
            .setTitle("Unable to launch Camera")
            .setMessage("Camera already in use somewhere. You'll have to comeback later!")
            .setPositiveButton("OK", new DialogDismissListener(this))
            .setIcon(android.R.drawable.ic_dialog_alert)
            .show();
    		throw new RuntimeException(e);
    	}
    }
    
    public Camera openBackCamera(){
		Camera.CameraInfo info = new Camera.CameraInfo();
		int numberOfCameras = Camera.getNumberOfCameras();
		// The switch button is enabled only on devices with more than one camera.
		if(numberOfCameras>1){
			switchCameraButton.setClickable(true);
			switchCameraButton.setEnabled(true);
			switchCameraButton.setVisibility(View.VISIBLE);
			switchCameraButton.setOnClickListener(this);
			cameraCount = 2;
		}
		// The loop uses the cameraIndex field, so it ends on the opened camera's index, or on the
		// camera count when no back camera exists.
		for(cameraIndex = 0; cameraIndex<numberOfCameras; cameraIndex++){
    		Camera.getCameraInfo(cameraIndex, info);
    		if(info.facing == Camera.CameraInfo.CAMERA_FACING_BACK){
    			Camera openedCamera = Camera.open(cameraIndex);
    			cameraFacing = "back";
    			prefsEditor.putString("Camera_Facing", cameraFacing);
    			prefsEditor.apply();
    			return openedCamera;
    		}	
		}
    	return null;
    }
    
    public Camera openFrontCamera(){
    	Camera.CameraInfo info = new Camera.CameraInfo();
    	int numberOfCameras = Camera.getNumberOfCameras();
    	if(numberOfCameras>1){
			switchCameraButton.setClickable(true);
			switchCameraButton.setEnabled(true);
			switchCameraButton.setVisibility(View.VISIBLE);
			switchCameraButton.setOnClickListener(this);
			cameraCount = 2;
    	}
    	// Same search as openBackCamera for the front-facing camera, also saving the facing to
    	// preferences.
    	for(cameraIndex = 0; cameraIndex<numberOfCameras; cameraIndex++){
    		Camera.getCameraInfo(cameraIndex, info);
    		if(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT){
    			Camera openedCamera = Camera.open(cameraIndex);
    			cameraFacing = "front";
    			prefsEditor.putString("Camera_Facing", cameraFacing);
    			prefsEditor.apply();
    			return openedCamera;
    		}
    	}
    	
    	return null;
    }

    void hideShapeCategory(){
    	// The animation listener runs the actual removal when the slide-out ends.
    	Animation slideOut = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_out_down);
		slideOut.setDuration(150);
		if(shapeContainer!=null) shapeContainer.startAnimation(slideOut);
		slideOut.setAnimationListener(new ShapeCategoryAnimationListener(this));
	}
	
    void hideSeekBar(){
		// The fragment removal is left to the animation listener after this short slide-out.
		Animation hideSeekBar = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_out_seek_bottom);
		hideSeekBar.setDuration(100);
		hideSeekBar.setInterpolator(new AnticipateInterpolator());
		if(seekFragmentContainer!=null) seekFragmentContainer.startAnimation(hideSeekBar);
		hideSeekBar.setAnimationListener(new SeekBarAnimationListener(this));
	}

	void applyZoom(){
		if(camera!=null){
			Camera.Parameters p = camera.getParameters();
			if(p.isZoomSupported()) {
				int maxZoom = p.getMaxZoom();
				
				// Negative indexes are ignored and indexes past the maximum use the maximum; a
				// camera without zoom support is left unchanged.
				if(zoomIndex>=0){
					if(zoomIndex<=maxZoom){
						p.setZoom(zoomIndex);
					} else{
						p.setZoom(maxZoom);
					}
					camera.setParameters(p);
				}
			}
		}
	}

}
