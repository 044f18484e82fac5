/*
 * The heavy work runs off the UI thread in doInBackground, which hands the saved path to
 * onPostExecute on the UI thread. There the activity's capture controls, preview surface and
 * orientation listener are turned back on whether or not saving worked. A null path means the JPEG
 * failed to decode, so the scan and the preview are skipped.
 */
package droid.geometrycam.geogram.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Environment;

import droid.geometrycam.activity.GeometryPreviewActivity;
import droid.geometrycam.config.Constants;
import droid.geometrycam.utils.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.MatOfInt;
import org.opencv.imgcodecs.Imgcodecs;

/**
 * Renders a taken JPEG as the preview shows it (shape, blur, stroke, colour overlay), turns it
 * upright for the device orientation and saves it under GeometryCamera; then capture is enabled
 * again and, with PREVIEW_ON, the preview screen opens. Without HD_IMAGE_PURCHASED the picture is
 * kept within Constants.maxWidth x maxHeight.
 */
class PictureSaveTask extends AsyncTask<byte[], Void, String> {
    final GeometryCameraActivity activity;

    PictureSaveTask(GeometryCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(byte[]... data) {
        Bitmap picture = BitmapFactory.decodeByteArray(data[0], 0, data[0].length);
        if (picture == null) return null;
        // The shape state is in view coordinates, so the landscape sensor picture is first turned
        // (and mirrored for the front camera) the way the overlay's transformMatrix shows frames.
        Matrix toView = new Matrix();
        if (!activity.hdImageEnabled) {
            // Height and width are swapped because the 90 degree turn follows. A 4000x3000 picture
            // with limits 1080 x 1920 gets min(1, 0.36, 0.48) = 0.36 and ends as 1080x1440.
            float scale = Math.min(1f, Math.min(Constants.maxWidth / (float) picture.getHeight(), Constants.maxHeight / (float) picture.getWidth()));
            toView.postScale(scale, scale);
        }
        toView.postRotate(90);
        if (!"back".equals(activity.cameraFacing)) toView.postScale(1f, -1f);
        Bitmap viewBitmap = Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), toView, true);
        Mat mat = new Mat();
        Utils.bitmapToMat(viewBitmap, mat);
        // The bitmap is copied into the Mat, so it can be recycled before the overlay works on the
        // frame.
        viewBitmap.recycle();
        activity.overlayView.processFrame(mat);
        // pictureRotation turns the sensor picture upright; the view step above turned it 90 (for the
        // mirrored front picture, a mirrored 270), so the rest of the turn is left.
        int turn = (("back".equals(activity.cameraFacing) ? activity.pictureRotation - 90 : 270 - activity.pictureRotation) + 360) % 360;
        if (turn != 0) {
            // Any turn other than 90 or 180 is done counterclockwise.
            Core.rotate(mat, mat, turn == 90 ? Core.ROTATE_90_CLOCKWISE
                    : turn == 180 ? Core.ROTATE_180 : Core.ROTATE_90_COUNTERCLOCKWISE);
        }
        File dir = new File(Environment.getExternalStorageDirectory(), "GeometryCamera");
        dir.mkdirs();
        // Files are named by capture time to the second.
        String path = dir.getPath() + File.separator + "GeometryCamera_"
                + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
        Imgcodecs.imwrite(path, mat, new MatOfInt(Imgcodecs.IMWRITE_JPEG_QUALITY, Constants.jpegQuality));
        mat.release();
        return path;
    }

    @Override
    protected void onPostExecute(String path) {
        activity.captureButton.setClickable(true);
        activity.captureButton.setEnabled(true);
        if (activity.previewSurface != null) activity.previewSurface.previewRunning = true;
        activity.orientationListener.enable();
        if (path == null) return;
        FileUtils.scanMediaFile(path, activity.getApplicationContext());
        if (activity.previewOn) {
            Intent intent = new Intent(activity, GeometryPreviewActivity.class);
            // The preview screen gets the file path and the selected effect's tag.
            intent.putExtra("imageAddress", path);
            intent.putExtra("effectNameTag", activity.selectedEffect);
            activity.startActivity(intent);
        }
    }
}
