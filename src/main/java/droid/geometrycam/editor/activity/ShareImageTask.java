/*
 * Saves the edited bitmap on a background thread, then shares the saved file on the UI thread
 * through an ACTION_SEND chooser. The background step returns null; the file is found through
 * activity.imageUri, and its file Uri is also kept in activity.outputUri.
 */
package droid.geometrycam.editor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.File;

class ShareImageTask extends AsyncTask<Void, Void, Bitmap> {

    final GeometryImage_Activity activity;

    ShareImageTask(final GeometryImage_Activity activity) {
        super();
        this.activity = activity;
    }

    protected Bitmap doInBackground(Void... params) {
        return shareInBackground(params);
    }

    protected void onPreExecute() {

    }

    protected Bitmap shareInBackground(Void... params) {

        activity.saveBitmap();
        return null;
    }

    protected void onPostExecute(Bitmap result) {

        onShareReady(result);
    }

    /**
     * Runs only after saveBitmap has returned in the background, so the file is written before the
     * chooser opens.
     */
    protected void onShareReady(final Bitmap result) {


        final Intent share = new Intent(Intent.ACTION_SEND);
        activity.outputUri = Uri.fromFile(new File(activity.imageUri.getPath()));
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, activity.outputUri);

        activity.startActivity(Intent.createChooser(share, "Share Image"));
    }


}
