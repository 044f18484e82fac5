/*
 * Checks which intent each front-page button and menu item starts. Started activities are read
 * from the application shadow, except the gallery pick, which starts for a result and is read from
 * the activity shadow. The pick's answer is fed back with receiveResult to cover an imported file,
 * a cancel, and an OK with no data. After an import the crop screen is not started during the
 * result callback itself, so that test polls the main looper until it appears.
 */
package droid.geometrycam.editor.activity;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import droid.geometrycam.geogram.camera.GeometryCameraActivity;
import droid.geometrycam.geometrycamera.R;
import droid.geometrycam.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FrontPageTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private GeometryFrontPageActivity front;

    @Before
    public void open() {
        front = Robolectric.buildActivity(GeometryFrontPageActivity.class).setup().get();
    }

    /**
     * Clicks a view and returns the class name of the next activity started anywhere in the app.
     * Each call consumes one entry from the shadow's queue, so the calls must follow the clicks in
     * order.
     */
    private String clickAndGetStarted(int id) {
        front.findViewById(id).performClick();
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void eachButtonOpensItsScreen() {
        // The gallery button starts a GET_CONTENT picker for any image with request code 1. The
        // pick tests below feed their results back against this same request.
        front.findViewById(R.id.iv_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(front).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        assertEquals(1, pick.requestCode);
        assertEquals(GeometryMainActivity.class.getName(), clickAndGetStarted(R.id.iv_blurcam));
        assertEquals(GeometryPhotoListActivity.class.getName(), clickAndGetStarted(R.id.iv_album));
        // The settings button opens a popup instead of starting an activity, so it is checked
        // through the latest popup window.
        front.findViewById(R.id.iv_setting_btn).performClick();
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
        assertEquals(GeometryCameraActivity.class.getName(), clickAndGetStarted(R.id.iv_camera));
        // Opening the camera also finishes the front page.
        assertTrue(front.isFinishing());
    }

    @Test
    public void menuRatesSharesAndOpensPrivacyPolicy() {
        FrontPageMenuListener menu = new FrontPageMenuListener(front);
        // With checkActivities on, Robolectric throws for intents that no activity can handle. A
        // fake browser with an http VIEW filter is therefore registered, so only the web store
        // link can resolve and rate-us must fall back to it.
        shadowOf(app).checkActivities(true);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("web", "web.Browser"));
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName("web", "web.Browser"), web);
        menu.onMenuItemClick(new RoboMenuItem(R.id.menu_rateus));
        assertEquals(Uri.parse("http://play.google.com/store/apps/details?id=" + app.getPackageName()),
                shadowOf(app).getNextStartedActivity().getData());
        // With the check off, the market-scheme intent is accepted too. The next rate-us click
        // then records the market link, which shows the listener uses market when it can start and
        // the http link otherwise.
        shadowOf(app).checkActivities(false);

        menu.onMenuItemClick(new RoboMenuItem(R.id.menu_rateus));
        assertEquals("market", shadowOf(app).getNextStartedActivity().getData().getScheme());

        menu.onMenuItemClick(new RoboMenuItem(R.id.menu_tellafriend));
        // Tell-a-friend wraps an ACTION_SEND in a chooser, and its text must end with the store
        // details link for this package.
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + app.getPackageName()));

        menu.onMenuItemClick(new RoboMenuItem(R.id.menu_privacyurl));
        assertEquals(GeometryPrivacyPolicyActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickedPictureIsImportedAndCropOpens() throws Exception {
        File picked = new File(app.getCacheDir(), "picked.jpg");
        // The data starts with the two JPEG start-of-image bytes; the remaining bytes are filler,
        // since the test compares them only byte for byte.
        byte[] bytes = {(byte) 0xff, (byte) 0xd8, 1, 2, 3};
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(bytes);
        }
        front.findViewById(R.id.iv_gallery).performClick();
        Intent pick = shadowOf(front).getNextStartedActivityForResult().intent;
        // Hands the picker's answer back as if the user had chosen the cache file.
        shadowOf(front).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = null;
        // Polls up to 100 times, each round sleeping 20 ms of real time and advancing the main
        // looper 10 ms. That gives about 2 s of wall time for the import to post the crop start;
        // if it never does, crop stays null and the next line fails.
        for (int i = 0; i < 100 && crop == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            crop = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(GeometryCropActivity.class.getName(), crop.getComponent().getClassName());
        // The import copies the picked bytes unchanged into input_hd.png, despite the png name.
        assertArrayEquals(bytes, Files.readAllBytes(new File(FileUtils.dataPath + "input_hd.png").toPath()));
    }

    @Test
    public void cancelledPickReturnsAndEmptyPickReopensPicker() {
        front.findViewById(R.id.iv_gallery).performClick();
        Intent pick = shadowOf(front).getNextStartedActivityForResult().intent;
        // A cancelled pick starts nothing and leaves the front page open.
        shadowOf(front).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(front).getNextStartedActivityForResult());
        assertFalse(front.isFinishing());

        // RESULT_OK with no data counts as a failed pick: the gallery_failure toast shows and the
        // picker is started again with request code 1.
        shadowOf(front).receiveResult(pick, Activity.RESULT_OK, null);
        assertEquals(front.getString(R.string.gallery_failure), ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(front).getNextStartedActivityForResult().requestCode);
    }
}
