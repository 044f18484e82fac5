/*
 * Turns device tilt readings into a coarse screen orientation and a picture rotation, both stored
 * on the activity. Each reading is bucketed to 0, 90, 180 or 270, and a change from
 * lastOrientation sets isDirty. The picture rotation combines the reading, rounded to a multiple
 * of 90, with the sensor orientation of the camera at cameraIndex. When the orientation changed
 * and the camera info could be read, an active linear blur is rebuilt with an angle for the new
 * orientation and reinitialized on blurFilter.
 */
package droid.geometrycam.geogram.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.OrientationEventListener;

import com.ralveno.filters.edit.ImageFilterBlurTypes;

import droid.geometrycam.filters.core.BlurConfig;
import droid.geometrycam.filters.core.DoubleParam;
import droid.geometrycam.filters.core.FloatParam;
import droid.geometrycam.filters.core.IntParam;

class OrientationListener extends OrientationEventListener {
    final GeometryCameraActivity activity;

    OrientationListener(GeometryCameraActivity activity, Context context, int rate) {
        super(context, rate);
        this.activity = activity;
    }

    @Override
    public void onOrientationChanged(int rotation) {

        // -1 is OrientationEventListener.ORIENTATION_UNKNOWN, which is reported when the device
        // lies close to flat.
        if (rotation == -1) return;
        if (rotation >= 0) {
            // For example, a reading of 100 gives 270, 250 gives 90, and 136 to 224 give 180.
            if (rotation >= 0 && rotation <= 45 || rotation >= 315 && rotation <= 360) {
                activity.orientation = 0;
            } else if (rotation > 45 && rotation <= 135) {
                activity.orientation = 270;
            } else if (rotation >= 225 && rotation < 315) {
                activity.orientation = 90;
            } else {
                activity.orientation = 180;
            }
        }
        // isDirty is recomputed on every reading, so it is true only for the reading that changed
        // the orientation.
        if (activity.lastOrientation != activity.orientation) {
            activity.lastOrientation = activity.orientation;
            activity.isDirty = true;
        } else {
            activity.isDirty = false;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(activity.cameraIndex, info);
            // Integer division rounds to the nearest multiple of 90: 50 becomes 90, and 340
            // becomes 360, which the modulo below treats like 0.
            rotation = (rotation + 45) / 90 * 90;
            activity.pictureRotation = 0;
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // Front example: sensor 270 and rotation 90 give (270 - 90 + 360) % 360 = 180.
                activity.pictureRotation = (info.orientation - rotation + 360) % 360;
            } else { // back-facing
                // Example: sensor orientation 90 and rotation 90 give pictureRotation 180.
                activity.pictureRotation = (rotation + info.orientation) % 360;
            }

        } catch (Exception ex) {
            // With info nulled, the blur rebuild below is skipped for this change.
            info = null;
        }
        if (activity.isDirty && info != null) {
            activity.isDirty = false;
            activity.noOpHook();
            if (activity.overlayView != null && activity.overlayView.blurType != null) {

                if (activity.overlayView.blurType.contains("Linear")) {


                    int blurSteps = 0;

                    // Slider steps of 0–25, 26–50, 51–75 and above map to 0, 2, 4 and 8; for
                    // example, 60 gives 4.
                    if (activity.overlayView.blurSteps <= 25) {
                        blurSteps = 0;
                    } else if (activity.overlayView.blurSteps <= 50) {
                        blurSteps = 2;
                    } else if (activity.overlayView.blurSteps <= 75) {
                        blurSteps = 4;
                    } else {
                        blurSteps = 8;
                    }

                    // angle lies in -360..-90; for example, orientation 90 gives -270. For a front
                    // camera at orientation 0, blurAngle is -360 + 270 = -90.
                    activity.overlayView.linearBlurAngle = activity.orientation - 360;
                    boolean facingBack = (info.facing != Camera.CameraInfo.CAMERA_FACING_FRONT);
                    // Back cameras subtract 90, so orientation 90 gives -270 - 90 = -360. Front
                    // cameras add 90 at orientations 90 and 270, and 270 otherwise.
                    int blurAngle = facingBack ? activity.overlayView.linearBlurAngle - 90 : ((activity.orientation == 90 || activity.orientation == 270) ? activity.overlayView.linearBlurAngle + 90 : (activity.overlayView.linearBlurAngle + 90 + 180));
                    Log.i("current_Orientation ", "current_Orientation ==  " + activity.orientation + "   " + blurAngle + "  " + activity.overlayView.linearBlurAngle);
                    // Rebuilds the linear blur from the bucketed steps, the overlay's strength and
                    // the computed angle, then reinitializes the filter at the preview size.
                    activity.currentFilter = new BlurConfig("linearBlur", "linearBlur", null, new IntParam("", 0, blurSteps, 8), new FloatParam("", 0, activity.overlayView.blurStrength, 100f), new DoubleParam("", 0, blurAngle, 100d));
                    if (activity.blurFilter == null) {
                        activity.blurFilter = new ImageFilterBlurTypes();
                    }
                    activity.blurFilter.reinit(activity.previewWidth, activity.previewHeight, activity.currentFilter, activity.getApplicationContext());

                }
            }

        }
    }
}
