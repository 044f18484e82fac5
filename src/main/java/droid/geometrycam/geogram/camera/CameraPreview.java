/*
 * Shows the camera preview on a SurfaceView and configures the camera the first time the surface
 * gets a size. Each surfaceChanged runs three steps in order. initPreview attaches the surface
 * and, on its first successful pass, picks picture and preview formats into the activity's fields
 * and applies them with the activity's sizes. startPreview then sends frames to the activity's
 * preview callback if that configuration succeeded. setCameraOrientation turns the display
 * rotation and the camera's sensor info into a display angle. The parametersSet flag is what links
 * the first two steps.
 */
package droid.geometrycam.geogram.camera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import java.util.List;

@SuppressLint("NewApi")
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    public SurfaceHolder holder;
    public Camera camera;
    public Context context;
    public GeometryCameraActivity activity;
    /**
     * Becomes true once setParameters succeeds in initPreview; until then startPreview does
     * nothing, and afterwards initPreview skips reconfiguration.
     */
    boolean parametersSet = false;
    /**
     * Set after a successful preview start; nothing in this class resets it.
     */
    boolean previewRunning = false;
    String TAG = "CameraPreview";
    /**
     * Last angle passed to setDisplayOrientation by setCameraOrientation, in the range 0 to 359
     * degrees.
     */
    public int displayOrientation = 0;

    public CameraPreview(Context context, Camera camera, GeometryCameraActivity activity) {
        super(context);

        this.camera = camera;
        this.context = context;
        holder = getHolder();
        this.activity = activity;
        // Registering this view as the callback is what lets surfaceChanged drive initPreview,
        // startPreview and the orientation setup.
        holder.addCallback(this);
    }

    /**
     * Needs both a camera and applied parameters; any exception is only logged, and previewRunning
     * keeps its old value.
     */
    public void startPreview() {
        try {
            if (parametersSet && camera != null) {
                camera.startPreview();
                camera.setPreviewCallback(activity);
                previewRunning = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "error starting preview");
        }
    }

    /**
     * w and h are unused, because sizes come from the activity's fields. The surface is attached
     * on every call. Any Throwable is logged and shown as a long toast, and leaves parametersSet
     * false, so the next surfaceChanged tries again.
     */
    public void initPreview(int w, int h) {
        if (camera != null && holder.getSurface() != null) {
            try {
                camera.setPreviewDisplay(holder);
                Log.i(TAG, "init preview mein aa gaya");

                if (!parametersSet) {
                    Camera.Parameters p = camera.getParameters();
                    // Both choosers write activity.pictureFormat and activity.previewFormat, which
                    // the setters below read, so the choosers must run first.
                    choosePictureFormat();
                    choosePreviewFormat();

                    // pictureFormat is -100 here when the camera offers none of JPEG, NV21 or
                    // YUY2.
                    p.setPictureFormat(activity.pictureFormat);
                    // previewFormat is -1 here when neither NV21 nor YV12 is offered.
                    p.setPreviewFormat(activity.previewFormat);
                    p.setPreviewSize(activity.previewWidth, activity.previewHeight);
                    p.setPictureSize(activity.pictureWidth, activity.pictureHeight);


                    camera.setParameters(p);
                    parametersSet = true;
                }
            } catch (Throwable t) {
                Log.e(TAG, "Exception in setPreviewDisplay()", t);
                Toast.makeText(context,
                        "UNABLE TO START CAMERA PREVIEW",
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The angle is applied to the camera passed in, while this.camera only decides whether
     * anything happens.
     */
    public void setCameraOrientation(Activity activity, int cameraId, Camera camera) {

        // the preview's own camera decides whether to apply the given camera's orientation
        if (this.camera != null) {
            boolean result = false;
            // Reads the parameters and writes them back as a probe; if either call throws, the
            // display orientation is left unchanged.
            try {
                Camera.Parameters parameters = camera.getParameters();
                camera.setParameters(parameters);
                result = true;
            } catch (Exception e) {
            }

            if (result) {
                Camera.CameraInfo info =
                        new Camera.CameraInfo();
                Camera.getCameraInfo(cameraId, info);
                int rotation = activity.getWindowManager().getDefaultDisplay()
                        .getRotation();
                int degrees = 0;
                // A rotation value not listed here keeps degrees at 0.
                switch (rotation) {
                    case Surface.ROTATION_0:
                        degrees = 0;
                        break;
                    case Surface.ROTATION_90:
                        degrees = 90;
                        break;
                    case Surface.ROTATION_180:
                        degrees = 180;
                        break;
                    case Surface.ROTATION_270:
                        degrees = 270;
                        break;
                }

                int angle;
                int finalAngle;
                // Front example: sensor orientation 270 with display 0 gives angle 270, and
                // finalAngle (360 - 270) % 360 = 90.
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    angle = (info.orientation + degrees) % 360;
                    finalAngle = (360 - angle) % 360;  // compensate the mirror
                    Log.i("angle", "angle  result front  " + finalAngle);
                } else {  // back-facing
                    // Back example: sensor 90 with display 270 gives (90 - 270 + 360) % 360 = 180;
                    // adding 360 keeps the remainder from going negative.
                    finalAngle = (info.orientation - degrees + 360) % 360;
                    Log.i("angle", "angle  result back  " + finalAngle);
                }
                camera.setDisplayOrientation(finalAngle);
                this.displayOrientation = finalAngle;
            }
        }
    }

    /**
     * Preference order is JPEG, then NV21, then YUY2, written to activity.pictureFormat, with -100
     * when none match. Always returns 0.
     */
    public int choosePictureFormat() {
        Camera.Parameters parameters = camera.getParameters();
        List<Integer> supportedPictureFormats = parameters.getSupportedPictureFormats();
        boolean picFound = false;
        for (int i = 0; i < supportedPictureFormats.size(); i++) {
            // The Integer from the list is unboxed, so formats compare by value.
            if (supportedPictureFormats.get(i) == ImageFormat.JPEG) {
                activity.pictureFormat = ImageFormat.JPEG;
                picFound = true;
                break;
            }
        }

        // Each later pass runs only when the earlier ones found nothing, so JPEG wins even if NV21
        // appears earlier in the list.
        if (!picFound) {
            for (int i = 0; i < supportedPictureFormats.size(); i++) {
                if (supportedPictureFormats.get(i) == ImageFormat.NV21) {
                    activity.pictureFormat = ImageFormat.NV21;
                    picFound = true;
                    break;
                }
            }
        }

        if (!picFound) {
            for (int i = 0; i < supportedPictureFormats.size(); i++) {
                if (supportedPictureFormats.get(i) == ImageFormat.YUY2) {
                    activity.pictureFormat = ImageFormat.YUY2;
                    picFound = true;
                    break;
                }
            }
        }


        if (!picFound) {
            activity.pictureFormat = -100;
        }


        return 0;
    }

    /**
     * Preference order is NV21, then YV12, written to activity.previewFormat, with -1 when none
     * match. Always returns 0.
     */
    public int choosePreviewFormat() {
        Camera.Parameters parameters = camera.getParameters();
        List<Integer> supportedPreviewFormats = parameters.getSupportedPreviewFormats();
        boolean previewFound = false;
        for (int i = 0; i < supportedPreviewFormats.size(); i++) {
            if (supportedPreviewFormats.get(i) == ImageFormat.NV21) {

                activity.previewFormat = ImageFormat.NV21;
                previewFound = true;
                break;
            }
        }
        // YV12 is searched only when no NV21 entry exists, whatever the list order.
        if (!previewFound) {
            for (int i = 0; i < supportedPreviewFormats.size(); i++) {
                if (supportedPreviewFormats.get(i) == ImageFormat.YV12) {

                    activity.previewFormat = ImageFormat.YV12;
                    previewFound = true;
                    break;
                }
            }
        }


        if (!previewFound) {
            activity.previewFormat = -1;
        }


        return 0;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        Log.i(TAG, "surfaceChanged called");
        initPreview(w, h);
        startPreview();
        setCameraOrientation(activity, activity.cameraIndex, camera);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.i(TAG, "surfaceCreated called");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.i(TAG, "surfaceDestroyed called");
    }
}
