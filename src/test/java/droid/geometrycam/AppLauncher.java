package droid.geometrycam;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): runs the app in Robolectric as Android would. It resolves the manifest's
 * MAIN/LAUNCHER activity, builds it, lets time pass, and follows each activity that the app starts, printing
 * each screen it reaches and saving a PNG of it under target/screens/. Where a screen waits for the user, it
 * does what the user would (a tap on the start button).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    private final Application app = RuntimeEnvironment.getApplication();
    private int screens;

    @Test
    public void start() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (next != null && screens < 20) {
            Activity activity = open(next);
            if (activity == null) {
                return;
            }
            next = shadowOf(app).getNextStartedActivity();
            if (next == null && activity.getClass().getSimpleName().equals("GeometryFirstActivity")) {
                next = tapStartButton(activity);
            }
        }
        System.out.println("[launcher] no further screen was started");
    }

    /** Builds the activity the intent names, lets 20 s pass on the main looper, prints and saves the screen. */
    private Activity open(Intent intent) throws Exception {
        String name = intent.getComponent().getClassName();
        Class<? extends Activity> type;
        try {
            type = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("[launcher] stopped: " + name + " is not in the build yet");
            return null;
        }
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle(20);
        screens++;
        System.out.println("[launcher] screen " + screens + ": " + type.getSimpleName()
                + (activity.isFinishing() ? " (finished)" : ""));
        save(activity, String.format("%02d-%s.png", screens, type.getSimpleName()));
        return activity;
    }

    /** Lets the given seconds pass on the main looper, in small steps so background tasks can post back. */
    private void settle(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }

    private Intent tapStartButton(Activity first) throws Exception {
        View root = first.findViewById(android.R.id.content);
        View button = findClickable((android.view.ViewGroup) root);
        if (button == null) {
            System.out.println("[launcher] stopped: the start button did not show");
            return null;
        }
        button.performClick();
        settle(1);
        return shadowOf(app).getNextStartedActivity();
    }

    private View findClickable(android.view.ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && child.isClickable() && child.hasOnClickListeners()) {
                return child;
            }
            if (child instanceof android.view.ViewGroup) {
                View found = findClickable((android.view.ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void save(Activity activity, String fileName) throws Exception {
        View view = activity.getWindow().getDecorView();
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("launcher.screens", "target/screens"));
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, fileName))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[launcher]   saved " + new File(dir, fileName).getPath());
    }
}
