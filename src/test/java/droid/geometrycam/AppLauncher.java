/*
 * Drives the app from its launch intent in a loop: open builds each started activity, settles the
 * main looper, saves a screenshot and pushes it on a back stack; the loop then follows any further
 * started activity before acting. When nothing new starts, finished activities are popped and act
 * performs the scripted step for the top screen, chosen by its simple class name and by how often
 * that name has been visited. The run ends when a screen starts nothing and stays open, when act
 * returns false, when a started class cannot be loaded, when the stack empties, or after 30
 * screens.
 */
package droid.geometrycam;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import droid.geometrycam.editor.activity.MediaStoreRows;
import droid.geometrycam.geometrycamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): runs the app in Robolectric as Android would. It resolves the manifest's
 * MAIN/LAUNCHER activity, builds it, lets time pass, and follows each activity that the app starts, printing
 * each screen it reaches and saving a PNG of it under target/screens/. Where a screen waits for the user, it
 * does what the user would; where it waits for the device (a picked picture, camera frames and a picture), it
 * does the host's part. The walks from the front page: import, crop, editor, save, share screen; album and
 * viewer; settings menu and privacy policy; camera, capture, preview.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Opened activities, newest on top; finished ones are popped lazily by start.
     */
    private final Deque<Activity> backStack = new ArrayDeque<>();
    /**
     * Visits per simple class name, counted from 1, so act can script a different step on each
     * return to the same screen.
     */
    private final Map<String, Integer> visits = new HashMap<>();
    /**
     * Screens opened so far; also the numeric prefix of the screenshot file names.
     */
    private int screens;
    /**
     * Names of the opened screens in order.
     */
    final java.util.List<String> reached = new java.util.ArrayList<>();

    @Test
    public void start() throws Exception {
        // Granted up front so the app's permission checks pass without a dialog.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // A single back camera, registered with the shadow so the camera screen finds one to open.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Caps the walk at 30 opened screens.
        while (screens < 30) {
            if (next != null) {
                // A null from open means the class is not in the build; the run ends there.
                if (open(next) == null) {
                    return;
                }
                // An activity that starts another on opening, such as one that forwards at once,
                // is followed before anything is acted on.
                next = shadowOf(app).getNextStartedActivity();
                if (next != null) {
                    continue;
                }
            }
            // Removes screens that finished themselves, so the top is the one the user would see.
            while (!backStack.isEmpty() && backStack.peek().isFinishing()) {
                backStack.pop();
            }
            if (backStack.isEmpty()) {
                break;
            }
            Activity top = backStack.peek();
            String name = top.getClass().getSimpleName();
            // merge starts an unseen name at 1 and adds 1 on each later visit.
            int visit = visits.merge(name, 1, Integer::sum);
            if (!act(top, name, visit)) {
                break;
            }
            next = shadowOf(app).getNextStartedActivity();
            // If the top screen neither started anything nor finished, repeating the same step
            // would loop; if it finished, the next pass pops it and acts on the one below.
            if (next == null && !top.isFinishing()) {
                System.out.println("[launcher] stopped on " + name + ": it started no screen");
                break;
            }
        }
        System.out.println("[launcher] done: " + screens + " screens");
    }

    /** What the user (or the device) does on the screen on top; false ends the run. */
    private boolean act(Activity activity, String name, int visit) throws Exception {
        // On the front page the visit number picks the walk: 1 import, 2 album, 3 settings, 4
        // camera, and a fifth visit ends the run.
        switch (name) {
            case "GeometrySplashActivity":
                return true;
            case "GeometryFirstActivity":
                View start = (View) field(activity, "startEditingView");
                System.out.println("[launcher]   tap: start editing");
                start.performClick();
                return true;
            case "GeometryFrontPageActivity":
                if (visit == 1) {
                    System.out.println("[launcher]   tap: gallery; the picker returns a picture");
                    activity.findViewById(R.id.iv_gallery).performClick();
                    // The picker intent is taken from the activity's started-for-result queue so
                    // the result can be delivered against it.
                    Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
                    File picked = new File(app.getCacheDir(), "picked.jpg");
                    try (FileOutputStream out = new FileOutputStream(picked)) {
                        out.write(picture(900, 700));
                    }
                    // Hands back a file URI to a generated 900 x 700 JPEG as the picker's
                    // successful result.
                    shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                            new Intent().setData(android.net.Uri.fromFile(picked)));
                    settle(3);
                    return true;
                }
                if (visit == 2) {
                    System.out.println("[launcher]   the media scanner lists the saved pictures; tap: album");
                    // The saved paths recorded by the shadow media scanner are entered as rows
                    // with their file times, so the album has pictures to list.
                    MediaStoreRows rows = MediaStoreRows.register();
                    for (String path : ShadowMediaScannerConnection.getSavedPaths()) {
                        rows.add(path, new File(path).lastModified());
                    }
                    activity.findViewById(R.id.iv_album).performClick();
                    return true;
                }
                if (visit == 3) {
                    System.out.println("[launcher]   tap: settings, privacy policy");
                    activity.findViewById(R.id.iv_setting_btn).performClick();
                    settle(1);
                    // The settings button opens a popup; its ListView is found by type and the
                    // item at position 2 is clicked.
                    ListView items = find(shadowOf(app).getLatestPopupWindow().getContentView(), ListView.class);
                    items.performItemClick(items.getChildAt(2), 2, items.getItemIdAtPosition(2));
                    settle(1);
                    return true;
                }
                if (visit == 4) {
                    System.out.println("[launcher]   tap: camera");
                    activity.findViewById(R.id.iv_camera).performClick();
                    return true;
                }
                return false;
            case "GeometryCropActivity":
                System.out.println("[launcher]   tap: 1:1 ratio, apply");
                ViewGroup ratios = activity.findViewById(R.id.cropRatiosContainer);
                // The third child of the ratio container is clicked.
                ratios.getChildAt(2).performClick();
                ((View) field(activity, "applyView")).performClick();
                settle(5);
                return true;
            case "GeometryMainActivity":
                // On the first visit, a queued activity (the tutorial) is opened first; the editor
                // is scripted on a later visit, after the tutorial goes back.
                if (visit == 1 && shadowOf(app).peekNextStartedActivity() != null) {
                    return true; // the tutorial opened over the editor
                }
                System.out.println("[launcher]   tap: shapes, the first shape, blur, save");
                LinearLayout tools = (LinearLayout) field(activity, "level1Container");
                tools.findViewWithTag("shapes").performClick();
                settle(1);
                ((GridView) activity.findViewById(R.id.shapesGrid)).performItemClick(null, 0, 0);
                settle(1);
                tools.findViewWithTag("blur").performClick();
                settle(1);
                // The screenshot is taken before saving, while the blur is on screen.
                save(activity, String.format("%02d-%s-shape.png", screens, name));
                // The save button is driven with a raw down and up touch pair instead of
                // performClick.
                touch((View) field(activity, "saveButton"));
                settle(10);
                return true;
            case "GeometryPhotoListActivity":
                // The first visit waits for thumbnails and opens the first grid cell; later visits
                // go back.
                if (visit == 1) {
                    settle(5);
                    save(activity, String.format("%02d-%s-thumbnails.png", screens, name));
                    System.out.println("[launcher]   tap: the newest picture");
                    ViewGroup grid = activity.findViewById(R.id.recyclerview);
                    grid.getChildAt(0).findViewById(R.id.flGridCell).performClick();
                    return true;
                }
                System.out.println("[launcher]   back");
                activity.onBackPressed();
                return true;
            case "GeometryTutorialActivity":
                System.out.println("[launcher]   back");
                activity.onBackPressed();
                return true;
            case "GeometryCameraActivity":
                // A second camera visit ends the run.
                if (visit > 1) {
                    return false;
                }
                System.out.println("[launcher]   the camera hands frames; tap: shapes, the first shape, capture");
                Object surface = field(activity, "previewSurface");
                // parametersSet is forced to true, and a surface change with the activity's own
                // surface size is sent, standing in for the device surface coming up.
                field(surface, "parametersSet", true);
                shadowOf((android.view.SurfaceView) surface).getFakeSurfaceHolder().emitSurfaceChanged(0,
                        (int) field(activity, "surfaceWidth"), (int) field(activity, "surfaceHeight"));
                LinearLayout cameraTools = (LinearLayout) field(activity, "level1Container");
                cameraTools.findViewWithTag("shapes").performClick();
                settle(1);
                ((GridView) ((View) field(activity, "shapeContainer")).findViewById(R.id.shapesGrid))
                        .performItemClick(null, 0, 0);
                settle(1);
                Camera camera = (Camera) field(activity, "camera");
                int w = (int) field(activity, "previewWidth"), h = (int) field(activity, "previewHeight");
                // One preview frame of w * h * 3 / 2 zero bytes, the NV21 size for the preview
                // size.
                shadowOf(camera).invokePreviewCallback(new byte[w * h * 3 / 2]);
                settle(2);
                save(activity, String.format("%02d-%s-preview.png", screens, name));
                ((View) field(activity, "captureButton")).performClick();
                settle(3);
                ((Camera.PictureCallback) field(activity, "pictureCallback")).onPictureTaken(
                        picture((int) field(activity, "pictureWidth"), (int) field(activity, "pictureHeight")), camera);
                settle(10);
                return true;
            default:
                // Any other screen is sent back.
                System.out.println("[launcher]   back");
                activity.onBackPressed();
                settle(1);
                return true;
        }
    }

    /** Builds the activity the intent names, lets time pass on the main looper, prints and saves the screen. */
    private Activity open(Intent intent) throws Exception {
        // An implicit intent, such as a share, has no activity to build; the current top is
        // returned so the run goes on, or null when the stack is empty, which ends it.
        if (intent.getComponent() == null) {
            System.out.println("[launcher]   the system handles " + intent.getAction());
            return backStack.peek();
        }
        String name = intent.getComponent().getClassName();
        Class<? extends Activity> type;
        try {
            type = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("[launcher] stopped: " + name + " is not in the build");
            return null;
        }
        // setup runs the activity through create, start, resume and becoming visible; 20 seconds
        // of looper time then let it finish loading.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle(20);
        screens++;
        System.out.println("[launcher] screen " + screens + ": " + type.getSimpleName()
                + (activity.isFinishing() ? " (finished)" : ""));
        save(activity, String.format("%02d-%s.png", screens, type.getSimpleName()));
        backStack.push(activity);
        reached.add(type.getSimpleName());
        return activity;
    }

    /** Lets the given seconds pass on the main looper, in small steps so background tasks can post back. */
    private void settle(int seconds) throws InterruptedException {
        // Each second is 10 steps of 100 ms of looper time; the 5 ms real sleep lets background
        // threads post back between steps, so settle(3) advances 3 s of looper time in about 150
        // ms.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }

    private static void touch(View view) {
        long t = SystemClock.uptimeMillis();
        // A down and an up at (1, 1) with the same timestamps, so the view sees a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** A JPEG of coloured blocks, as the picker or the camera would hand one. */
    private static byte[] picture(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Red ramps with x and green with y; blue toggles between 0 and 200 on 50-pixel
                // blocks, so x 60, y 0 gives (1 + 0) % 2 = 1 and blue 200.
                bitmap.setPixel(x, y, Color.rgb(x * 255 / width, y * 255 / height, (x / 50 + y / 50) % 2 * 200));
            }
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // JPEG at quality 90.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        return jpeg.toByteArray();
    }

    /**
     * Depth-first search that returns the view itself or the first matching descendant, or null
     * when none matches.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Object field(Object owner, String name) throws Exception {
        return field(owner, name, null);
    }

    /**
     * Walks up the class chain until a class declares the name, sets the value when it is not
     * null, and returns the field's current value; a null value can therefore never be written.
     */
    private static Object field(Object owner, String name, Object value) throws Exception {
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                if (value != null) {
                    field.set(owner, value);
                }
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        // No class in the chain declares the field.
        throw new NoSuchFieldException(name);
    }

    private void save(Activity activity, String fileName) throws Exception {
        View view = activity.getWindow().getDecorView();
        // A decor view that was never laid out has zero size and cannot become a bitmap, so no
        // file is written.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory of the test run.
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, fileName))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[launcher]   saved target/screens/" + fileName);
    }
}
