package droid.geometrycam.editor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import droid.geometrycam.utils.FileUtils;

/**
 * Copies the chosen image to dataPath/input_hd.png, then opens the crop screen.
 */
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

            // The cast requires a FileInputStream. Any exception, a failed cast included, skips
            // the copy without notice.
            final FileInputStream imageStream = (FileInputStream) activity.getApplicationContext().getContentResolver().openInputStream(uri);
            final File inputFile_Hd = new File(FileUtils.dataPath + "input_hd.png");

            if (inputFile_Hd.exists()) {
                inputFile_Hd.delete();
                inputFile_Hd.createNewFile();
            }
            FileUtils.copyStream(imageStream, new FileOutputStream(inputFile_Hd));

        } catch (Exception e) {

        }
        // The result is always true, so onImageLoaded opens the crop screen whether or not the
        // copy worked.
        return true;

    }

    protected void onPostExecute(Boolean result) {

        onImageLoaded(result);
    }

    protected void onImageLoaded(final Boolean result) {
        super.onPostExecute(result);

        Intent intent = new Intent(activity.getApplicationContext(), GeometryCropActivity.class);
        activity.startActivity(intent);
    }


}
