/*
 * Full-screen viewer for one saved image whose path arrives in the "imagepath" extra. onCreate
 * decodes the image into bitmap, shows it, and loads a banner and an interstitial ad. Clicks are
 * routed through onClick by view id. Back goes through onBackPressed, which first shows the
 * interstitial if it has loaded. Share opens a drop-down PopupWindow whose two rows get
 * ShareMenuListener and SetAsClickListener. Delete removes the file, drops its MediaStore row and
 * starts the photo list.
 */
package droid.geometrycam.editor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import droid.geometrycam.geometrycamera.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class GeometryImage_Activity extends Activity implements View.OnClickListener {

    ImageButton backButton, shareButton, deleteButton;
    String imagePath, appName;
    Context context;
    Bitmap bitmap;
    PopupWindow popupWindow;
    private InterstitialAd interstitialAd;
    Uri imageUri;
    Uri outputUri;
    File imageFile;

    final Boolean saveBitmap() {
        try {
            Bitmap tempBmp = bitmap;
            imageUri = Uri.parse("file://" + imagePath);
            // try-with-resources closes the stream even when compress or flush throws.
            try (FileOutputStream fos = new FileOutputStream(imageFile)) {
                tempBmp.compress(Bitmap.CompressFormat.PNG, 70, fos);
                fos.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @SuppressLint("NewApi")
    public static void removeFromMediaStore(ContentResolver resolver, File file) {
        try {
            String path = null;

            try {
                path = file.getCanonicalPath();
            } catch (IOException e) {
                path = file.getAbsolutePath();
            }

            Uri uri = MediaStore.Files.getContentUri("external");
            int result = resolver.delete(uri, MediaStore.Files.FileColumns.DATA + "=?", new String[]{path});

            if (result == 0) {
                final String absolutePath = file.getAbsolutePath();
                if (!absolutePath.equals(path)) {
                    resolver.delete(uri, MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
                }
            }
        } catch (Exception e) {
        }
    }


    /**
     * Each call builds a new PopupWindow from R.layout.pop_window and shows it 20 pixels below
     * anchorButton.
     */
    public void showSharePopup(Context context2, ImageButton anchorButton) {
        LayoutInflater layoutInflater = null;
        this.popupWindow = new PopupWindow(GeometryImage_Activity.this);
        // A background drawable is set so the focusable, outside-touchable popup closes when
        // touched outside it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        layoutInflater = getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.pop_window, null);
        popupWindow.setContentView(view);
        LinearLayout shareimage = view.findViewById(R.id.llshareimg);
        LinearLayout setas = view.findViewById(R.id.llsetas);
        shareimage.setOnClickListener(new ShareMenuListener(GeometryImage_Activity.this));
        setas.setOnClickListener(new SetAsClickListener(GeometryImage_Activity.this));

        popupWindow.setFocusable(true);
        popupWindow.setWindowLayoutMode(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(anchorButton, 0, 20);
    }

    /**
     * Shows the interstitial only if it has loaded, then always continues with the normal back
     * handling. A null ad or a failure to show is swallowed.
     */
    public void onBackPressed() {
        try {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();

            }
        } catch (Exception e) {
        }
        super.onBackPressed();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back_gallary:
                onBackPressed();
                break;

            case R.id.btn_share:
                GeometryImage_Activity.this.showSharePopup(getApplicationContext(), shareButton);
                break;

            // The path is read again from the extras. On a successful delete, the photo list is
            // started with the clear flags, the MediaStore row is removed, and the activity backs
            // out. When the file is missing or cannot be deleted, only the closing onBackPressed
            // runs.
            case R.id.btn_delete:
                String file = getIntent().getExtras().getString("imagepath");
                String filepath = Environment.getExternalStorageDirectory().toString();

                File f = new File(file);
                if (f.exists()) {
                    if (f.delete()) {
                        Log.e("-->", "file Deleted :" + file);
                        Intent in = new Intent(getApplicationContext(), GeometryPhotoListActivity.class);
                        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(in);
                        removeFromMediaStore(getContentResolver(), f);
                        onBackPressed();
                    } else {
                        Log.e("-->", "file not Deleted :" + file);
                    }
                }

                onBackPressed();
                break;
            default:
                break;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen stays on and the status bar is hidden while the image is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.image_effect_act);

        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            AdView adView = findViewById(R.id.adView);
            adView.loadAd(adRequest);
        } catch (Exception e) {
        }

        try {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(this.getString(R.string.full));

            AdRequest interstitialRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(interstitialRequest);
        } catch (Exception e) {
        }

        context = this;
        // The "imagepath" extra is required; without any extras getExtras() returns null and this
        // line throws.
        imagePath = getIntent().getExtras().getString("imagepath");
        imageFile = new File(imagePath);
        BitmapFactory.Options bfo = new BitmapFactory.Options();
        // decodeFile returns null for an unreadable file, and the ImageView then shows nothing.
        Bitmap bitmapFile = BitmapFactory.decodeFile(imagePath, bfo);
        ImageView scalingImage = findViewById(R.id.displayimage);
        scalingImage.setImageBitmap(bitmapFile);
        bitmap = bitmapFile;
        appName = getResources().getString(R.string.app_name);

        backButton = findViewById(R.id.btn_back_gallary);
        backButton.setOnClickListener(this);

        shareButton = findViewById(R.id.btn_share);
        shareButton.setOnClickListener(this);

        deleteButton = findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(this);
    }
}
