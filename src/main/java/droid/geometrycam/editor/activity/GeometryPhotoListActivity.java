/*
 * Grid of this app's saved photos. onCreate sets up a three-column RecyclerView with a
 * PhotoGridAdapter and calls loadPhotos. loadPhotos queries MediaStore for images whose path
 * contains "GeometryCamera" and swaps that cursor into the adapter. The "activity" extra replaces
 * the "photos" default in sourceActivity and is null when the extra is absent.
 */
package droid.geometrycam.editor.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import droid.geometrycam.geometrycamera.R;

public class GeometryPhotoListActivity extends Activity {

    String sourceActivity = "photos";

    RecyclerView listPhoto;
    PhotoGridAdapter photoAdapter;

    public void loadPhotos() {
        // The % wildcards on both sides make the LIKE match the folder name anywhere in the file
        // path.
        String[] args = {
                "%GeometryCamera%"
        };

        final String[] columns = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.ImageColumns.DATE_ADDED

        };

        ContentResolver cr = this.getContentResolver();
        // Rows are sorted newest first by DATE_TAKEN, which the ORDER BY can use even though it is
        // not in the projection.
        final Cursor mImageCursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, MediaStore.Images.Media.DATA + " like ? ", args, MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");

        // The new cursor is handed over only when the adapter exists, which onCreate ensures by
        // creating the adapter before calling this.
        if (photoAdapter != null) {
            photoAdapter.swapCursor(mImageCursor);
            photoAdapter.notifyDataSetChanged();
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.bluractivity_video_list);

        try {
            AdRequest adRequest1 = new AdRequest.Builder().build();
            AdView adView = findViewById(R.id.adView);
            adView.loadAd(adRequest1);

        } catch (Exception e) {
        }

        findViewById(R.id.btn_back_gallary).setOnClickListener(new PhotoListBackListener(this));

        listPhoto = findViewById(R.id.recyclerview);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        listPhoto.setLayoutManager(layoutManager);


        // A started activity always has an intent, so in practice the adapter is always created
        // and the photos loaded.
        if (getIntent() != null) {
            sourceActivity = getIntent().getStringExtra("activity");
            photoAdapter = new PhotoGridAdapter(GeometryPhotoListActivity.this);
            listPhoto.setAdapter(photoAdapter);
            loadPhotos();
        }
    }

}
