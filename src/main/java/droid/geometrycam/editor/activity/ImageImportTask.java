/*
 * Copies a picked image from a content Uri into FileUtils.dataPath as input_hd.png on a background
 * thread. On success it opens GeometryCropActivity with no extras; on failure it shows the
 * gallery_failure toast and stays on the front page. The task holds the activity and Uri from its
 * constructor.
 */
package droid.geometrycam.editor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import droid.geometrycam.geometrycamera.R;
import droid.geometrycam.utils.FileUtils;

class ImageImportTask extends AsyncTask<Void, Void, Boolean> {

    final GeometryFrontPageActivity activity;

    Uri uri;

    public ImageImportTask(final GeometryFrontPageActivity activity, Uri imageUri) {
        super();
        this.activity = activity;
        this.uri = imageUri;
    }

    protected Boolean doInBackground(Void... params) {
        return loadImageInBackground(params);
    }

    protected Boolean loadImageInBackground(Void... params) {

        try {

            // Any exception skips the copy and gives false.
            final InputStream imageStream = activity.getApplicationContext().getContentResolver().openInputStream(uri);
            final File inputFile_Hd = new File(FileUtils.dataPath + "input_hd.png");

            // An existing file is deleted and recreated empty, so the copy always writes a fresh
            // file; a missing file is created when the FileOutputStream opens it.
            if (inputFile_Hd.exists()) {
                inputFile_Hd.delete();
                inputFile_Hd.createNewFile();
            }
            FileUtils.copyStream(imageStream, new FileOutputStream(inputFile_Hd));

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;

    }

    protected void onPostExecute(Boolean result) {

        onImageLoaded(result);
    }

    /**
     * Runs on the UI thread; result is never null, because the background step returns only true
     * or false.
     */
    protected void onImageLoaded(final Boolean result) {
        super.onPostExecute(result);

        // A failed copy shows a toast and stays on this screen; the crop screen is not opened.
        if (!result) {
            Toast.makeText(activity.getApplicationContext(), R.string.gallery_failure, Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(activity.getApplicationContext(), GeometryCropActivity.class);
        activity.startActivity(intent);
    }


}
