/*
 * Holds the camera activity but reads nothing from it; onShutter returns at once, so the shutter
 * moment triggers no app work.
 */
package droid.geometrycam.geogram.camera;

import android.hardware.Camera;

/**
 * Passing a shutter callback to takePicture is what makes the camera play its shutter sound;
 * nothing else happens here.
 */
class CameraShutterCallback implements Camera.ShutterCallback {
    final GeometryCameraActivity activity;

    CameraShutterCallback(GeometryCameraActivity activity) {
        this.activity = activity;
    }

    @Override
	public void onShutter() {
    }
}
