/*
 * Front page hub: onCreate inflates the layout, loads a banner ad, reads the screen size and gives
 * each of the five image buttons its own listener object built with this activity. Picked images
 * come back through onActivityResult. Request code 100 copies a cached temp JPEG into the storage
 * directory and opens the crop screen. Request code 1 hands the picked URI to an ImageImportTask.
 * When either path throws, the system content picker is reopened with request code 1, so a failed
 * pick loops back into onActivityResult. The static block loads the OpenCV runtime and then the
 * native filter library.
 */
package droid.geometrycam.editor.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.opencv.android.OpenCVLoader;

import droid.geometrycam.config.Constants;
import droid.geometrycam.geometrycamera.R;
import droid.geometrycam.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * The NewApi suppression covers the whole class, including the FLAG_ACTIVITY_NEW_DOCUMENT flag
 * used in openMarket.
 */
@SuppressLint("NewApi")
public class GeometryFrontPageActivity extends AppCompatActivity {
    ImageView cameraButton, blurCamButton, albumButton, galleryButton, settingsButton;
    int screenWidth;
    int screenHeight;

    RelativeLayout frontPageContainer;


    /**
     * Name of the private SharedPreferences file that onCreate opens into prefs and prefsEditor.
     */
    String prefsName = "MainActivityPrefFileOveram";
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    DisplayMetrics metrics;


    static {
        // EditFilters is loaded only when OpenCV's debug initialization succeeds. A link failure
        // is printed and swallowed, so the class still initializes.
        if (OpenCVLoader.initDebug()) {
            try {
                System.loadLibrary("EditFilters");
            } catch (Exception | UnsatisfiedLinkError e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the store listing for packageName, first as a market: URI in the store app. If no
     * activity handles that URI, it opens the listing as a web URL instead. Any other exception is
     * swallowed. The flags keep the listing out of this task's history and open it as its own
     * document task.
     */
    void openMarket(String packageName) {
        try {
            Uri marketUri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent("android.intent.action.VIEW", marketUri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows the R.menu.main popup anchored at v; item clicks go to a FrontPageMenuListener built
     * with this activity.
     */
    void showPopupMenu(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        popup.getMenuInflater().inflate(R.menu.main, popup.getMenu());
        popup.setOnMenuItemClickListener(new FrontPageMenuListener(GeometryFrontPageActivity.this));
        popup.show(); //showing popup menu
    }

    /**
     * requestCode is the code passed to startActivityForResult (100 or 1), and resultCode the
     * result the other activity returned.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;
        // Constants.dialogSize and Constants.screenHeight get the screen width and height on every
        // result, before the request code is checked.
        Constants.dialogSize = screenWidth;
        Constants.screenHeight = screenHeight;

        // Request 100 expects temp-input.jpg to already sit in the external cache directory, and
        // data is not read on this path. On success the file is copied to
        // FileUtils.storageDirectory + "input_hd.png" and the temp file is deleted. This activity
        // then finishes and GeometryCropActivity starts.
        if ((requestCode == 100) && (resultCode == RESULT_OK)) {
            try {
                Uri inputUri = Uri.fromFile(new File(getExternalCacheDir() + "/temp-input.jpg"));
                try {
                    FileInputStream in = (FileInputStream) getApplicationContext().getContentResolver().openInputStream(inputUri);
                    File outputFile = new File(FileUtils.storageDirectory + "input_hd.png");
                    // An old input_hd.png is removed and recreated first, so the copy starts from
                    // an empty file.
                    if (outputFile.exists()) {
                        outputFile.delete();
                        outputFile.createNewFile();
                    }
                    FileOutputStream out = new FileOutputStream(outputFile);
                    FileUtils.copyStream(in, out);
                    new File(getExternalCacheDir() + "/temp-input.jpg").delete();
                    Intent cropIntent = new Intent(getApplicationContext(), GeometryCropActivity.class);
                    this.finish();
                    startActivity(cropIntent);
                    // The return skips the switch below, which has no case for 100 anyway.
                    return;
                } catch (Exception fnfe) {
                    fnfe.printStackTrace();
                    // Rethrowing sends every failure to the outer catch, which shows the
                    // gallery-failure toast and reopens the picker with request code 1.
                    throw fnfe;
                }
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), R.string.gallery_failure, Toast.LENGTH_LONG).show();
                Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
                gallery.setType("image/*");
                startActivityForResult(gallery, 1);
                e.printStackTrace();
            }
        }
        switch (requestCode) {
            case 1:
                // A cancelled or failed pick ends here with no message.
                if (resultCode != RESULT_OK)
                    return;
                try {
                    // If data is null, the NullPointerException lands in the catch below, which
                    // shows the toast and opens a new picker.
                    Uri imageUri = data.getData();
                    // The picked URI is passed as is; ImageImportTask does the import work.
                    new ImageImportTask(GeometryFrontPageActivity.this, imageUri).execute();
                    return;
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), R.string.gallery_failure, Toast.LENGTH_LONG).show();
                    Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
                    gallery.setType("image/*");
                    startActivityForResult(gallery, 1);
                    e.printStackTrace();
                    return;
                }

            default:
                break;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.front_screen);

        frontPageContainer = findViewById(R.id.frontPageContainer);

        // On API 17 and below the whole container is forced to software rendering.
        if (Build.VERSION.SDK_INT <= 17) {
            frontPageContainer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // Ad errors are ignored so the page still opens without a working AdView.
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            AdView adView = findViewById(R.id.adView);
            adView.loadAd(adRequest);
        } catch (Exception e) {
        }

        prefs = getSharedPreferences(prefsName, MODE_PRIVATE);
        prefsEditor = prefs.edit();

        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;


        // Each button's listener receives this activity; what a click does is defined in those
        // listener classes.
        galleryButton = findViewById(R.id.iv_gallery);
        galleryButton.setOnClickListener(new GalleryLaunchListener(this));

        cameraButton = findViewById(R.id.iv_camera);
        cameraButton.setOnClickListener(new CameraLaunchListener(this));

        blurCamButton = findViewById(R.id.iv_blurcam);
        blurCamButton.setOnClickListener(new MainLaunchListener(this));

        albumButton = findViewById(R.id.iv_album);
        albumButton.setOnClickListener(new PhotoListLaunchListener(this));

        settingsButton = findViewById(R.id.iv_setting_btn);
        settingsButton.setOnClickListener(new FrontPageButtonListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
