/*
 * Runs the first-launch screen. If the DATA_COPIED preference is already true, it forwards
 * straight to GeometryFrontPageActivity. Otherwise it builds a progress bar, a loading message, a
 * front image and a hidden start-editing button, posts FrontImageAnimator to run after three
 * seconds and starts a CopyDataTask. FrontImageAnimator, FirstActivityClickListener and
 * CopyDataTask each receive this activity, so they can reach its fields and unzipArchive.
 * goToFrontPage and onDestroy both set launchFinished and remove the pending runnable, so it does
 * not run after the screen is left.
 */
package droid.geometrycam.editor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import droid.geometrycam.geometrycamera.R;
import droid.geometrycam.utils.FileUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@SuppressLint("NewApi")
public class GeometryFirstActivity extends Activity {

	int screenWidth;
	int screenHeight;
	DisplayMetrics displayMetrics;
	RelativeLayout rootLayout;

	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;

	ImageView frontImageView = null;
	ImageView startEditingView;
	TextView loadingText;
	ProgressBar progressBar;

	// For Delaying front image view in Main Thread
	boolean launchFinished = false;
	/**
	 * Bound to the main looper, so the delayed runnable runs on the UI thread.
	 */
	Handler handler = new Handler(Looper.getMainLooper());
	int progressStep = 0;
	int stepCount = 5;
	boolean progressComplete = false;

	/**
	 * Created with this activity; onCreate posts it, and goToFrontPage and onDestroy remove it.
	 */
	Runnable delayedStartRunnable = new FrontImageAnimator(this);

	/**
	 * This preference file holds the DATA_COPIED flag read in onCreate.
	 */
	String prefFileName = "MainActivityPrefFileOveram";

	boolean copySucceeded = true;
	boolean copyFinished = false;

	// Function to unpack zip
	final boolean unzipArchive(String archiveFolder, String archiveName) {

		// Reads archiveFolder + archiveName but extracts into FileUtils.appDirectory, not
		// archiveFolder. Entry names are appended as is, so appDirectory must end with a
		// separator. Returns true only when all entries were written; an IOException returns false
		// and may leave files partly written.
		try (ZipInputStream zipInputStream = new ZipInputStream(
				new BufferedInputStream(new FileInputStream(new StringBuilder(
						String.valueOf(archiveFolder)).append(archiveName).toString())))) {

			int size;
			final int buffLen = 1024;

			ZipEntry zipEntry;
			byte[] buffer = new byte[buffLen];

			// The loop ends when getNextEntry returns null; each file entry is copied in 1 KB
			// chunks.
			while ((zipEntry = zipInputStream.getNextEntry()) != null) {
				String name = zipEntry.getName();
				File unzipFile = new File(FileUtils.appDirectory);

				// The target directory is recreated before each entry if it is missing.
				if (!unzipFile.exists()) {
					unzipFile.mkdirs();
				}

				if (zipEntry.isDirectory()) {
					File fmd = new File((new StringBuilder(String.valueOf(FileUtils.appDirectory)))
							.append(name).toString());
					fmd.mkdirs();

					Log.i("MainActiviyt unpack zip ", " fmd.getPath "
							+ fmd.getAbsolutePath());

					continue;
				}

				// A nested file's parent folder exists only if an earlier directory entry created
				// it; otherwise opening the stream throws an IOException and the method returns
				// false.
				try (FileOutputStream out = new FileOutputStream(new StringBuilder(
						String.valueOf(FileUtils.appDirectory)).append(name).toString())) {
					while ((size = zipInputStream.read(buffer)) != -1) {
						out.write(buffer, 0, size);
					}
				}
				zipInputStream.closeEntry();
			}
			zipInputStream.close();

			return true;

		} catch (IOException ioe) {
			ioe.printStackTrace();
		}

		return false;

	}

	// Go To Front Page
	public void goToFrontPage() {
		launchFinished = true;
		try {
			// Removing the callback stops a pending delayed start from running after the screen is
			// left; any exception here is ignored.
			handler.removeCallbacks(delayedStartRunnable);
		} catch (Exception e) {

		}
		Intent mainIntent = new Intent(getApplicationContext(),
				GeometryFrontPageActivity.class);
		startActivity(mainIntent);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		displayMetrics = new DisplayMetrics();
		((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
		// DATA_COPIED is false by default, which selects the first-launch branch below.
		prefs = this.getSharedPreferences(prefFileName, MODE_PRIVATE);
		prefsEditor = prefs.edit();

		boolean dataCopied = prefs.getBoolean("DATA_COPIED", false);
		if (dataCopied) {

			// This branch skips setContentView, so rootLayout and frontImageView stay null; that
			// is why onDestroy checks them.
			Intent mainIntent = new Intent(getApplicationContext(),
					GeometryFrontPageActivity.class);
			startActivity(mainIntent);
			finish();
		} else {
			// First launch content
			setContentView(R.layout.first_launch_activity);

			rootLayout = findViewById(R.id.first_launch_papa);

			progressBar = new ProgressBar(this, null,
					android.R.attr.progressBarStyleHorizontal);
			// Progress Layout Params
			RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, screenHeight / 40);
			progressParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			progressParams.setMargins(0, screenHeight / 50, 0, 0);

			progressBar.setLayoutParams(progressParams);

			progressBar.setId(1234098);
			progressBar.setProgressDrawable(getResources().getDrawable(
					R.drawable.dialog_progress));

			rootLayout.addView(progressBar);

			loadingText = new TextView(this);
			RelativeLayout.LayoutParams loadingTextParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			loadingTextParams.addRule(RelativeLayout.BELOW,
					progressBar.getId());
			loadingTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			loadingTextParams.setMargins(0, screenHeight / 50, 0, 0);

			loadingText.setLayoutParams(loadingTextParams);
			loadingText.setGravity(Gravity.CENTER);

			loadingText.setId(54368456);
			loadingText
					.setText("Loading... Preparing Application for the first time");

			// loadingTextSize is the 14 dp text height in pixels and is used only in the layout
			// arithmetic; setTextSize gets the dp value directly.
			final float density = getResources().getDisplayMetrics().density;
			float textSizeDp = 14;

			float loadingTextSize = textSizeDp * density;
			loadingText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

			Typeface loadingTextTypeface = Typeface.createFromAsset(
					getAssets(), "fonts/Roboto-Regular.ttf");
			loadingText.setTypeface(loadingTextTypeface);
			loadingText.setTextColor(Color.argb(255, 25, 25, 25));

			rootLayout.addView(loadingText);

			startEditingView = new ImageView(this);

			int startEditingWidth = 0;
			int startEditingHeight = 0;

			int margin = screenHeight / 50;
			int progressHeight = screenHeight / 40;
			int textWidth = (int) (screenWidth * 0.9);
			// Button height is the text height plus the progress bar and three margins, and width
			// is 5.53 times that height; if this is wider than 90% of the screen, the button is
			// refitted to that width. Example at 1080x1920, density 3: margin 38, progress 48,
			// height 42+48+114 = 204. Width 1128 exceeds 972, so the button becomes 972x175.
			startEditingHeight = (int) (textSizeDp * density) + progressHeight
					+ margin + margin + margin;

			startEditingWidth = (int) (startEditingHeight * 5.53);

			if (startEditingWidth > textWidth) {
				startEditingHeight = (int) (textWidth * 1.0 / 5.53);
				startEditingWidth = textWidth;
			}

			int frontImageHeight = 0, frontImageWidth = 0, marginSpacing = 0;

			frontImageView = new ImageView(this);
			frontImageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			// The front image gets the height left under the progress bar and text, at a
			// width-to-height ratio of 1:1.5. If full screen width would make it too tall, the
			// width is reduced and centred using marginSpacing. Example at 1080x1920: 1716 is
			// available and 1.5*1080 = 1620 fits, so the image is 1080x1620 with no side margin.
			frontImageHeight = screenHeight - progressHeight - margin - margin
					- (int) loadingTextSize - margin;
			frontImageWidth = screenWidth;

			int h = (int) (1.5 * frontImageWidth);
			if (h > frontImageHeight) {
				frontImageWidth = (int) (frontImageHeight * 1.0 / 1.5);
				marginSpacing = (screenWidth - frontImageWidth) / 2;
			} else {
				frontImageHeight = h;
			}

			// Layout Front Image
			RelativeLayout.LayoutParams frontImageParams = new RelativeLayout.LayoutParams(
					frontImageWidth, frontImageHeight);
			frontImageParams.addRule(RelativeLayout.BELOW,
					loadingText.getId());
			frontImageParams.setMargins(marginSpacing, screenHeight / 50, 0, 0);

			frontImageView.setImageResource(R.drawable.front_1);
			frontImageView.setId(1796358);
			frontImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			frontImageView.setLayoutParams(frontImageParams);

			rootLayout.addView(frontImageView);

			// Start Editing View
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					startEditingWidth, startEditingHeight);
			layoutParams.addRule(RelativeLayout.ABOVE, frontImageView.getId());
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			layoutParams
					.setMargins(0, screenHeight / 60, 0, 0);

			startEditingView.setImageResource(R.drawable.start_editing);
			startEditingView.setLayoutParams(layoutParams);
			// Hidden, disabled and unclickable at creation, so taps on it are ignored until these
			// settings change.
			startEditingView.setVisibility(View.INVISIBLE);
			startEditingView.setClickable(false);
			startEditingView.setEnabled(false);

			startEditingView
					.setOnClickListener(new FirstActivityClickListener(this));

			rootLayout.addView(startEditingView);

			// The runnable is posted with a 3000 ms delay before the copy task starts.
			handler.postDelayed(delayedStartRunnable, 3000);
			// Start Data Copy Task
			new CopyDataTask(this).execute();
		}
	}

	@Override
	protected void onDestroy() {
		// Image resources are cleared and child views removed so the activity's drawables are
		// released.
		if (frontImageView != null) {
			frontImageView.setImageResource(0);
			frontImageView.setImageDrawable(null);
			frontImageView.setBackgroundResource(0);
			frontImageView = null;
		}

		if (rootLayout != null) {
			rootLayout.removeAllViews();
			rootLayout = null;

		}

		// The flag is also set and the callback removed here, which covers exits not made through
		// goToFrontPage.
		launchFinished = true;
		try {

			if (handler != null) {
				handler.removeCallbacks(delayedStartRunnable);
			}
		} catch (Exception e) {

		}

		Log.i("PEHLI  Activity destroy", "PEHLI  Activity destroy");

		super.onDestroy();
	}

}
