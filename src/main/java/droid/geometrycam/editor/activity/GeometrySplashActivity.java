/*
 * Splash screen that waits for storage and camera permissions before posting launchRunnable to run
 * after 4000 ms on the Handler. On Android 6.0 or later, if checkPermissions finds any of the
 * three denied, it requests all three with code 201. onRequestPermissionsResult then schedules the
 * launch only when the results it checks come back granted, and otherwise shows a toast and
 * finishes. Back and onDestroy remove the pending runnable, so the launch does not fire once the
 * splash is gone.
 */
package droid.geometrycam.editor.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import droid.geometrycam.geometrycamera.R;

public class GeometrySplashActivity extends Activity {

    /**
     * Created during construction on the main thread, so the posted runnable runs on the UI
     * thread.
     */
    Handler handler = new Handler();

    /**
     * SplashLaunchRunnable receives this activity; what it starts is defined there.
     */
    Runnable launchRunnable = new SplashLaunchRunnable(this);

    public void scheduleLaunch() {
        handler.postDelayed(launchRunnable, 4000);
    }

    boolean checkPermissions() {
        // Below API 23 these results do not matter, because the version test below skips the
        // request and returns true.
        boolean writeDenied = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
        boolean readDenied = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
        boolean cameraDenied = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED;

        // If any permission above is not granted, request them all; otherwise go on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (writeDenied || readDenied || cameraDenied)) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA}, 201);
            return false;
        }

        return true;
    }

    public void onBackPressed() {
        try {
            handler.removeCallbacks(launchRunnable);
        } catch (Exception e) {
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(launchRunnable);
        super.onDestroy();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bluractivity_splash);

        // Permission granted before then
       if (checkPermissions()) {
            scheduleLaunch();
       }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 201:
                // grantResults follow the order of the requested array: write storage, read
                // storage, camera. An empty array, which an interrupted request returns, takes the
                // else branch.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED &&  grantResults[2] == PackageManager.PERMISSION_GRANTED) {

                    scheduleLaunch();

                } else {
                    Toast.makeText(GeometrySplashActivity.this, "Premission not granted", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
        }
    }
}
