/*
 * Robolectric tests for the live camera screen: preview frames, shape and blur overlays, zoom,
 * camera switching, the demo overlay, capture, settings and back handling. twoCameras registers a
 * back and a front camera before each test. open writes the speed and demo preferences, builds the
 * activity, then marks the fake surface ready. Frames are NV21 checkerboards pushed through the
 * camera's preview callback, and the main looper is advanced so the results reach the views. mixed
 * measures blur: a sharp checkerboard has only the lumas 40 and 220, while blurred pixels fall
 * between them.
 */
package droid.geometrycam.geogram.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.SeekBar;

import droid.geometrycam.activity.DemoOverlayView;
import droid.geometrycam.activity.GeometryPreviewActivity;
import droid.geometrycam.geometrycamera.R;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaScannerConnection;

@RunWith(RobolectricTestRunner.class)
public class GeometryCameraActivityTest {

    Context context = RuntimeEnvironment.getApplication();
    /**
     * The activity reads and writes these same preferences, so tests can preset values and inspect
     * the results.
     */
    SharedPreferences prefs = context.getSharedPreferences("ArtisticCameraPrefFile", 0);

    @Before
    public void twoCameras() {
        // Clears camera info left by earlier tests, so camera 0 is the back camera and camera 1 is
        // the front.
        ShadowCamera.clearCameraInfo();
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
    }

    static void addCamera(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(id, info);
    }

    /** Opens the screen as the front page's CameraLaunchListener does; speed 0 means never measured. */
    GeometryCameraActivity open(float speed, boolean demo) {
        // commit writes synchronously, so the activity sees these values when it starts.
        prefs.edit().putFloat("CameraSpeedValue", speed).putBoolean("showDemolayout", demo).commit();
        GeometryCameraActivity activity = Robolectric.buildActivity(GeometryCameraActivity.class,
                new Intent(context, GeometryCameraActivity.class)).setup().get();
        surfaceReady(activity);
        return activity;
    }

    /** The host's part: Robolectric's surface has no Surface to hand the camera, so its parameters count as set. */
    static void surfaceReady(GeometryCameraActivity activity) {
        activity.previewSurface.parametersSet = true;
        // Sends surfaceChanged with the activity's own surface size, which is what starts the
        // preview.
        shadowOf(activity.previewSurface).getFakeSurfaceHolder().emitSurfaceChanged(0, activity.surfaceWidth, activity.surfaceHeight);
    }

    /** An NV21 preview frame: a 16-pixel checkerboard of luma 40 and 220, chroma v (128 = grey). */
    static byte[] frame(GeometryCameraActivity activity, int v) {
        int w = activity.previewWidth, h = activity.previewHeight;
        // NV21 holds w·h luma bytes followed by w·h/2 interleaved chroma bytes. For example,
        // 640×480 gives 460800 bytes.
        byte[] nv21 = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                nv21[y * w + x] = (byte) (((x / 16 + y / 16) % 2 == 0) ? 40 : 220);
        for (int i = w * h; i < nv21.length; i += 2) {
            // In NV21 the V byte comes before U in each pair. With U held at 128, a V of 200 tints
            // the frame red and a V of 128 leaves it grey.
            nv21[i] = (byte) v;
            nv21[i + 1] = (byte) 128;
        }
        return nv21;
    }

    static void deliver(GeometryCameraActivity activity, byte[] nv21) {
        // Hands the frame to the callback the activity installed on the shadow camera, then idles
        // so posted work runs.
        shadowOf(activity.camera).invokePreviewCallback(nv21);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Gives background work up to 500 rounds of one second of looper time plus 20 ms of real
        // sleep.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
    }

    static void tool(GeometryCameraActivity activity, String tag) {
        activity.level1Container.findViewWithTag(tag).performClick();
        idle();
    }

    static void pressBack(GeometryCameraActivity activity) {
        // Both the down and the up events are sent, since the back handling may act on either one.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** Share of pixels in the window between the checkerboard's two lumas. */
    static float mixed(Bitmap bitmap, int left, int top, int width, int height) {
        int count = 0;
        for (int y = top; y < top + height; y++)
            for (int x = left; x < left + width; x++) {
                int g = Color.green(bitmap.getPixel(x, y));
                // Green stands in for luma, since the frames are grey. Only values strictly
                // between 70 and 190 count, so an unblurred checkerboard scores 0.
                if (g > 70 && g < 190) count++;
            }
        return count / (float) (width * height);
    }

    static float mixed(Bitmap bitmap) {
        return mixed(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    /** Places the first basic shape through the shape picker. */
    static void placeShape(GeometryCameraActivity activity) {
        tool(activity, "shapes");
        GridView grid = activity.shapeContainer.findViewById(R.id.shapesGrid);
        // Clicks grid item 0 with no view, which selects the first shape.
        grid.performItemClick(null, 0, 0);
        idle();
    }

    @Test
    public void framesReachTheOverlayInColourAndInGrey() {
        GeometryCameraActivity activity = open(10f, false);
        deliver(activity, frame(activity, 200));
        int pixel = activity.overlayView.sourceBitmap.getPixel(8, 8);
        // The red tint from V = 200 shows the colour path: red must exceed blue by more than 40.
        assertTrue(Color.red(pixel) > Color.blue(pixel) + 40);

        activity.modeButton.performClick();
        // After the mode button, processMode is 2. In that mode the same tinted frame comes out
        // with equal red and blue, i.e. grey.
        assertEquals(2, activity.processMode);
        deliver(activity, frame(activity, 200));
        pixel = activity.overlayView.sourceBitmap.getPixel(8, 8);
        assertEquals(Color.red(pixel), Color.blue(pixel));
    }

    @Test
    public void eachBlurRunsLiveAndShowsThroughTheShape() {
        GeometryCameraActivity activity = open(10f, false);
        placeShape(activity);
        tool(activity, "blur");
        for (String blur : new String[] {"GaussianBlur", "ZoomBlur", "RadialBlur", "LinearBlur"}) {
            activity.seekFragmentContainer.findViewWithTag(blur).performClick();
            deliver(activity, frame(activity, 128));
            // Over 70% of the blur surface's pixels are between the two lumas, while the sharp
            // overlay source keeps none.
            assertTrue(blur, mixed(activity.blurSurface.bitmap) > 0.7f);
            assertEquals(0f, mixed(activity.overlayView.sourceBitmap), 0f);
            // the sharp layer is cut out inside the shape, so the blurred surface below shows there
            activity.overlayView.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
            // The point (320, 240) lies inside the placed shape and is transparent there; (2, 2)
            // lies outside and stays opaque.
            assertEquals(0, Color.alpha(activity.overlayView.resultBitmap.getPixel(320, 240)));
            assertEquals(255, Color.alpha(activity.overlayView.resultBitmap.getPixel(2, 2)));
        }
    }

    @Test
    public void volumeKeysZoomAndTheSwitchOpensTheFrontCamera() {
        GeometryCameraActivity activity = open(10f, false);
        Camera back = activity.camera;
        Camera.Parameters parameters = back.getParameters();
        parameters.set("zoom-supported", "true");
        parameters.set("max-zoom", 2);
        back.setParameters(parameters);
        // Three volume-up presses with max-zoom 2 leave the zoom at 2, so zoom is clamped at the
        // maximum.
        for (int i = 0; i < 3; i++) activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(2, back.getParameters().getZoom());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(1, back.getParameters().getZoom());

        activity.switchCameraButton.performClick();
        // Switching releases the back camera before opening camera 1 and records "front" in the
        // preferences.
        assertTrue(shadowOf(back).isReleased());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals("front", prefs.getString("Camera_Facing", null));
        // The reopened camera needs its surface marked ready again before frames reach the
        // overlay.
        surfaceReady(activity);
        deliver(activity, frame(activity, 128));
        assertEquals(activity.previewWidth, activity.overlayView.sourceBitmap.getWidth());
    }

    @Test
    public void firstFrameMeasuresTheSpeedThenTheDemoHidesOnTap() {
        // A speed of 0 means the speed has never been measured, so the demo overlay is held back
        // until the first frame.
        GeometryCameraActivity activity = open(0f, true);
        Camera first = activity.camera;
        assertNull(activity.demoLayout);
        deliver(activity, frame(activity, 128));
        // The first frame stores a positive speed and the preview and surface sizes, with keys
        // suffixed "back" for the back camera.
        assertTrue(prefs.getFloat("CameraSpeedValue", 0f) > 0f);
        assertEquals(activity.previewWidth, prefs.getInt("previewWidthback", 0));
        assertEquals(activity.surfaceHeight, prefs.getInt("surfaceHeightback", 0));
        // the first camera and its views are gone, only the reopened one is left
        assertTrue(shadowOf(first).isReleased());
        // Only one surface view remains after the reopen.
        assertEquals(1, activity.surfaceContainer.getChildCount());

        DemoOverlayView demo = activity.demoLayout;
        assertEquals(activity.mainContainer, demo.getParent());
        demo.performClick();
        assertNull(demo.getParent());
        // Tapping the demo removes it and clears the flag, so the demo is not shown on later
        // launches.
        assertFalse(prefs.getBoolean("showDemolayout", true));
    }

    @Test
    public void theDemoShowsOnceAcrossSizingPassesAndBackHidesIt() {
        GeometryCameraActivity activity = open(10f, true);
        // The switch causes another sizing pass; the count below shows the demo is not added a
        // second time.
        activity.switchCameraButton.performClick();
        int demos = 0;
        for (int i = 0; i < activity.mainContainer.getChildCount(); i++)
            if (activity.mainContainer.getChildAt(i) instanceof DemoOverlayView) demos++;
        assertEquals(1, demos);
        DemoOverlayView demo = activity.demoLayout;
        // the hints scale with the screen height
        assertEquals((int) (activity.screenHeight / 2.5), demo.getChildAt(2).getLayoutParams().width);
        pressBack(activity);
        // Back removes the demo and saves the flag as false, the same as a tap does.
        assertNull(demo.getParent());
        assertFalse(prefs.getBoolean("showDemolayout", true));
    }

    @Test
    public void shapeStrokeAndColourOverlayToolsWorkAsInTheEditor() {
        GeometryCameraActivity activity = open(10f, false);
        placeShape(activity);
        // The grid's first shape is expected to set shapeType to 601.
        assertEquals(601, activity.overlayView.shapeType);
        tool(activity, "shapes");
        activity.seekFragmentContainer.findViewWithTag("rotationPlus").performClick();
        // One press of rotationPlus turns the shape by 5 degrees.
        assertEquals(5f, activity.overlayView.rotation, 0f);
        float offset = activity.overlayView.offsetX;
        touch(activity.overlayView, MotionEvent.ACTION_DOWN, 100, 100);
        touch(activity.overlayView, MotionEvent.ACTION_MOVE, 130, 100);
        // A drag of 30 px to the right moves offsetX by the same 30 px.
        assertEquals(offset + 30, activity.overlayView.offsetX, 0.01f);

        tool(activity, "strokeWidth");
        // Colour swatches are looked up by ID, from 136 upward. The first is white and the one at
        // 136 + 7 is red.
        View white = activity.seekFragmentContainer.findViewById(136);
        assertEquals(Color.WHITE, ((GradientDrawable) white.getBackground()).getColor().getDefaultColor());
        View red = activity.seekFragmentContainer.findViewById(136 + 7);
        // A swatch is chosen on ACTION_UP, not on a click.
        touch(red, MotionEvent.ACTION_UP, 1, 1);
        assertEquals(Color.argb(255, 239, 0, 24), activity.overlayView.strokePaint.getColor());
        float width = activity.overlayView.strokeWidth;
        SeekBar bar = activity.seekFragmentContainer.findViewById(8745);
        // The progress change is sent to the listener directly, as if from the user, and must
        // widen the stroke.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 80, true);
        assertTrue(activity.overlayView.strokeWidth > width);

        tool(activity, "colorOverlay");
        // The same red swatch is chosen for the overlay, and progress 100 below applies it at full
        // strength.
        touch(activity.seekFragmentContainer.findViewById(136 + 7), MotionEvent.ACTION_UP, 1, 1);
        bar = activity.seekFragmentContainer.findViewById(8745);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 100, true);
        deliver(activity, frame(activity, 128));
        activity.overlayView.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        int inside = activity.overlayView.resultBitmap.getPixel(320, 240);
        int outside = activity.overlayView.resultBitmap.getPixel(2, 2);
        // Inside the shape red exceeds blue by more than 100. Outside, red and blue stay within 8
        // of each other, so the tint stays inside the shape.
        assertTrue(Color.red(inside) > Color.blue(inside) + 100);
        assertEquals(Color.red(outside), Color.blue(outside), 8);
    }

    @Test
    public void captureSavesThePictureWithShapeAndBlurAndOpensThePreview() throws Exception {
        GeometryCameraActivity activity = open(10f, false);
        placeShape(activity);
        tool(activity, "blur");
        deliver(activity, frame(activity, 128));
        // the device is turned a quarter clockwise (left side up)
        activity.orientationListener.onOrientationChanged(90);
        activity.captureButton.performClick();
        // The button stays disabled while the capture is in progress and is enabled again when it
        // ends.
        assertFalse(activity.captureButton.isEnabled());
        waitUntil(() -> activity.captureButton.isEnabled());

        // the device hands the JPEG of the picture size
        Bitmap picture = Bitmap.createBitmap(activity.pictureWidth, activity.pictureHeight, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < picture.getHeight(); y++)
            for (int x = 0; x < picture.getWidth(); x++)
                picture.setPixel(x, y, x < 32 && y < 32 ? Color.RED : ((x / 16 + y / 16) % 2 == 0) ? Color.rgb(40, 40, 40) : Color.rgb(220, 220, 220));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
        // The JPEG is passed straight to the activity's picture callback, as the camera would pass
        // it.
        activity.pictureCallback.onPictureTaken(jpeg.toByteArray(), activity.camera);
        Intent[] started = new Intent[1];
        // Saving is asynchronous, so the test waits until the preview activity has been started.
        waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);

        assertEquals(GeometryPreviewActivity.class.getName(), started[0].getComponent().getClassName());
        String path = started[0].getStringExtra("imageAddress");
        // The saved path was passed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
        Bitmap saved = BitmapFactory.decodeFile(path);
        // upright for the turned device: landscape, the sensor's first corner at the bottom right
        assertEquals(activity.pictureWidth, saved.getWidth());
        assertEquals(activity.pictureHeight, saved.getHeight());
        assertTrue(Color.red(saved.getPixel(saved.getWidth() - 8, saved.getHeight() - 8)) > 180);
        int cx = saved.getWidth() / 2, cy = saved.getHeight() / 2;
        // The centre, inside the shape, shows the blur (over 90% mixed pixels). The top-left
        // corner, outside the shape, stays sharp (under 30%).
        assertTrue(mixed(saved, cx - 20, cy - 20, 40, 40) > 0.9f);
        assertTrue(mixed(saved, 0, 0, 40, 40) < 0.3f);
        assertTrue(activity.captureButton.isEnabled());
    }

    @Test
    public void theSettingsPanelOpensAndClosesAndTheExposureBarChangesExposure() {
        GeometryCameraActivity activity = open(10f, false);
        activity.moreButton.performClick();
        View panel = activity.settingsPanel;
        assertEquals(activity.mainContainer, panel.getParent());
        ((CheckBox) panel.findViewWithTag("prevSwitch")).performClick();
        assertFalse(prefs.getBoolean("PREVIEW_ON", true));
        ((CheckBox) panel.findViewWithTag("expSwitch")).performClick();
        assertEquals(View.VISIBLE, activity.exposureSeekBar.getVisibility());
        // Lets layout run so the exposure bar has a real height for the touch below.
        idle();
        // A touch one tenth of the way down the bar sets exposure compensation to 5.
        touch(activity.exposureSeekBar, MotionEvent.ACTION_DOWN, 5, activity.exposureSeekBar.getHeight() / 10f);
        assertEquals(5, activity.camera.getParameters().getExposureCompensation());

        // A second press of the more button removes the panel and clears settingsOpen.
        activity.moreButton.performClick();
        assertNull(panel.getParent());
        assertFalse(activity.settingsOpen);
    }

    @Test
    public void backClosesTheTopPanelFirstThenOkInTheExitDialogReturnsToTheFrontPage() {
        GeometryCameraActivity activity = open(10f, false);
        tool(activity, "shapes");
        activity.moreButton.performClick();
        // The first back closes only the settings panel; the shape fragment stays.
        pressBack(activity);
        assertFalse(activity.settingsOpen);
        assertNotEquals(null, activity.getFragmentManager().findFragmentByTag("ShapeCategoryCamera"));
        pressBack(activity);
        assertNull(activity.getFragmentManager().findFragmentByTag("ShapeCategoryCamera"));
        // The third back, with nothing left open, shows the exit dialog instead of leaving.
        pressBack(activity);
        assertTrue(activity.exitDialog.isShowing());
        activity.exitDialog.findViewById(R.id.alertOK).performClick();
        // The OK button starts the front page by class name and finishes the camera screen.
        assertEquals("droid.geometrycam.editor.activity.GeometryFrontPageActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
