/*
 * Capture callback that passes each picture's bytes to a new PictureSaveTask, then restarts the
 * camera's preview right away.
 */
package droid.geometrycam.geogram.camera;

import android.hardware.Camera;

class PictureTakenCallback implements Camera.PictureCallback {
    final GeometryCameraActivity activity;

    PictureTakenCallback(GeometryCameraActivity activity) {
        this.activity = activity;
    }

    @Override
	public void onPictureTaken(byte[] data, Camera camera) {
        new PictureSaveTask(activity).execute(data);
        camera.startPreview();

    }
}
