/*
 * Exercises GeometryMainActivity, the editor, end to end. A blocky random picture is written as
 * both input.png and input_hd.png in FileUtils.folderPath, the tutorial flag is set in the
 * editor's preferences, and tools are opened by their tags in the level-one toolbar. Slider rows
 * are driven through the SeekBarFragment panel. Most checks read screen(), which draws
 * backgroundView and then shapeView onto one bitmap, so blur, stroke, glow, overlay, effect,
 * revert, apply and save are all compared as pixels. AsyncTasks run inline and the main looper is
 * advanced by fixed amounts, so each helper returns with the queued UI work done.
 */
package droid.geometrycam.editor.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PathMeasure;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import droid.geometrycam.activity.GeometryPreviewActivity;
import droid.geometrycam.geometrycamera.GeometryTutorialActivity;
import droid.geometrycam.geometrycamera.PathShape;
import droid.geometrycam.geometrycamera.R;
import droid.geometrycam.utils.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class GeometryMainActivityTest {

    /**
     * Side of the square test picture in pixels; screen() draws at the same size.
     */
    static final int N = 300;
    Bitmap base;
    GeometryMainActivity main;

    /** A picture of 10 px blocks in random colours, so every blur changes block centres. */
    @Before
    public void picture() throws Exception {
        // AsyncTasks execute synchronously on the calling thread, so any work the editor starts
        // with them has finished when the call returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        base = Bitmap.createBitmap(N, N, Bitmap.Config.ARGB_8888);
        // The fixed seed keeps the picture identical across runs, so pixel comparisons are
        // repeatable.
        Random random = new Random(1);
        int[] pixels = new int[N * N];
        for (int y = 0; y < N; y++)
            for (int x = 0; x < N; x++)
                pixels[y * N + x] = x % 10 > 0 ? pixels[y * N + x - 1] : y % 10 > 0 ? pixels[(y - 1) * N + x]
                        : 0xff000000 | random.nextInt();
        base.setPixels(pixels, 0, N, 0, 0, N, N);
        // Both files hold the same picture, so the working copy and the full-size copy start
        // equal.
        new File(FileUtils.folderPath).mkdirs();
        for (String name : new String[]{"input.png", "input_hd.png"})
            try (FileOutputStream out = new FileOutputStream(FileUtils.folderPath + name)) {
                base.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
    }

    GeometryMainActivity start(boolean tutorialSeen) {
        // The key stores the opposite of tutorialSeen. commit() writes synchronously, so the value
        // is in place before the activity reads it during setup.
        prefs().edit().putBoolean("showTutonLaunch", !tutorialSeen).commit();
        main = Robolectric.buildActivity(GeometryMainActivity.class).setup().get();
        return main;
    }

    android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MainActivityPrefFileOveram", Context.MODE_PRIVATE);
    }

    void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    void tool(String tag) {
        // Clicks the toolbar item with that tag, then advances the looper 300 ms so the panel or
        // list it opens is in place.
        main.level1Container.findViewWithTag(tag).performClick();
        idle(300);
    }

    SeekbarOverlayFragment panel() {
        return (SeekbarOverlayFragment) main.getFragmentManager().findFragmentByTag("SeekBarFragment");
    }

    /** A user drag of slider row (0 or 1) to value, then its release. */
    void slide(int row, int value) {
        // setProgress reports fromUser false, so the listener is called by hand with true. The
        // following stop-tracking call makes the panel treat this as a finished user drag.
        SeekBar bar = panel().seekbarRows.get(row).getSeekbar();
        bar.setProgress(value);
        panel().onProgressChanged(bar, value, true);
        panel().onStopTrackingTouch(bar);
        idle(100);
    }

    void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        // Advances 2 s of looper time so that delayed work started by the tap can finish.
        idle(2000);
    }

    /** What the picture area shows: the BitmapView and the shape layer over it. */
    Bitmap screen() {
        // Draws the background first and the shape layer on top, in the same order the two views
        // are stacked.
        Bitmap shown = Bitmap.createBitmap(N, N, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shown);
        main.backgroundView.draw(canvas);
        main.shapeView.draw(canvas);
        return shown;
    }

    /**
     * Compares red, green and blue, each within the tolerance, and ignores alpha.
     */
    static boolean near(int a, int b, int tolerance) {
        return Math.abs(Color.red(a) - Color.red(b)) <= tolerance && Math.abs(Color.green(a) - Color.green(b)) <= tolerance
                && Math.abs(Color.blue(a) - Color.blue(b)) <= tolerance;
    }

    /** A point on the shape's outline. */
    float[] outline() {
        float[] pos = new float[2];
        // Takes the position at distance 0 along the outline path, which is its first point.
        new PathMeasure(main.shapeView.boundsPath, false).getPosTan(0, pos, null);
        return pos;
    }

    void motion(int action, float... xy) {
        // Each x, y pair becomes one pointer with ids 0, 1 and so on, so the pointer count is half
        // the number of values.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long t = SystemClock.uptimeMillis();
        main.shapeView.dispatchTouchEvent(MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        // Sleeps 20 ms so that successive events carry increasing times.
        SystemClock.sleep(20);
    }

    @Test
    public void shapePickSizeRotateDragPinchTurn() {
        start(true);
        tool("shapes");
        GridView grid = main.findViewById(R.id.shapesGrid);
        // Picks grid position 2. The assert expects the same path that PathShape returns for 603,
        // compared as points approximated to within 1 px.
        grid.performItemClick(null, 2, 2);
        assertArrayEquals(new PathShape().getShapePath(603).approximate(1), main.shapeView.shapePath.approximate(1), 0);

        // The second click on shapes, now that a shape is set, brings up the slider panel, whose
        // first row is Size.
        tool("shapes");
        assertEquals("Size", ((NamedSeekBar) panel().seekbarRows.get(0).getSeekbar()).getSeekbarName());
        slide(0, 80);
        assertEquals(80, main.shapeView.getSeekbarShapeSize());
        float rotation = main.shapeView.rotation;
        // Each click on rotationPlus turns the shape 5 degrees.
        panel().upperContainer.findViewWithTag("rotationPlus").performClick();
        assertEquals(rotation + 5, main.shapeView.rotation, 0.01);

        float x = main.shapeView.offsetX;
        // A one-finger drag 30 px to the right moves offsetX by exactly 30.
        motion(MotionEvent.ACTION_DOWN, 100, 100);
        motion(MotionEvent.ACTION_MOVE, 130, 110);
        motion(MotionEvent.ACTION_UP, 130, 110);
        assertEquals(x + 30, main.shapeView.offsetX, 0.01);

        // two fingers: spread apart (pinch) while turning by 45 degrees
        motion(MotionEvent.ACTION_DOWN, 100, 150);
        // The second pointer goes down at index 1, which is encoded in the action's pointer-index
        // bits.
        motion(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 150, 200, 150);
        // Each step spreads the fingers 10 px further apart on each side and lowers the second
        // finger 30 px. After 5 steps the span runs from (50, 150) to (250, 300), so it has grown
        // from 100 px to 250 px and changed direction.
        for (int i = 1; i <= 5; i++) motion(MotionEvent.ACTION_MOVE, 100 - 10 * i, 150, 200 + 10 * i, 150 + 30 * i);
        assertNotEquals(80, main.shapeView.getSeekbarShapeSize());
        // The pinch must also move the Size slider to the new size.
        assertEquals(main.shapeView.getSeekbarShapeSize(), panel().seekbarRows.get(0).getSeekbar().getProgress());
        // With a 1-degree tolerance, the rotation must now differ from its value before the pinch.
        assertNotEquals(rotation + 5, main.shapeView.rotation, 1);
    }

    @Test
    public void toolbarIsBuiltAgainWithItsView() {
        start(true);
        Level1Fragment bar = (Level1Fragment) main.getFragmentManager().findFragmentByTag("Level1Fragment");
        // Detaching and then attaching rebuilds the fragment's view; the assert checks that all 7
        // toolbar items are back in the new itemContainer.
        main.getFragmentManager().beginTransaction().detach(bar).commitNow();
        main.getFragmentManager().beginTransaction().attach(bar).commitNow();
        assertEquals(7, bar.itemContainer.getChildCount());
    }

    @Test
    public void effectsStripComesBackWhenTheScreenIsRecreated() {
        prefs().edit().putBoolean("showTutonLaunch", false).commit();
        ActivityController<GeometryMainActivity> screen = Robolectric.buildActivity(GeometryMainActivity.class).setup();
        main = screen.get();
        tool("effects");
        int thumbs = ((RecyclerView) main.findViewById(R.id.recyclerview)).getAdapter().getItemCount();
        // recreate() destroys and rebuilds the activity, and the new instance must show the
        // effects strip with the same number of thumbnails.
        main = screen.recreate().get();
        assertEquals(thumbs, ((RecyclerView) main.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void strokeGlowAndOverlay() {
        start(true);
        main.onShapeSelected(600, 1);
        float[] p = outline();

        tool("strokeWidth");
        slide(0, 100);
        // Row 0 is set to 100 and row 1 to 40, and the row 1 value appears below as the 40% colour
        // weight.
        slide(1, 40);
        // Taps a colour swatch, found by its view id in the panel's upper container.
        tap(panel().upperContainer.findViewById(136 + 7));
        // 40% red over the picture
        int under = base.getPixel((int) p[0], (int) p[1]);
        // Each channel is two fifths of the swatch colour plus three fifths of the pixel under the
        // outline, using integer arithmetic; the tolerance of 8 absorbs rounding.
        int mix = Color.rgb((478 + 3 * Color.red(under)) / 5, 3 * Color.green(under) / 5, (48 + 3 * Color.blue(under)) / 5);
        assertTrue(near(mix, screen().getPixel((int) p[0], (int) p[1]), 8));

        Bitmap before = screen();
        tool("glow");
        slide(0, 100);
        tap(panel().upperContainer.findViewById(136 + 22));
        Bitmap glowing = screen();
        int changed = 0;
        // Glow spreads out from the outline, so more than 4 of the 8 pixels lying 6 to 13 px right
        // of the outline point must change.
        for (int d = 6; d < 14; d++)
            if (glowing.getPixel((int) p[0] + d, (int) p[1]) != before.getPixel((int) p[0] + d, (int) p[1])) changed++;
        assertTrue(changed > 4);

        tool("colorOverlay");
        slide(0, 100);
        tap(panel().upperContainer.findViewById(136 + 22));
        Bitmap overlaid = screen();
        // The centre lies inside the shape and takes the overlay colour, while (5, 5) lies outside
        // and must keep the original pixel.
        assertTrue(near(Color.rgb(28, 152, 58), overlaid.getPixel(N / 2, N / 2), 3));
        assertEquals(base.getPixel(5, 5), overlaid.getPixel(5, 5));
    }

    @Test
    public void eachBlurInsideAndOutside() {
        start(true);
        main.onShapeSelected(600, 1);
        tool("blur");
        Bitmap gaussian = screen();
        // The default blur acts inside the shape: the centre changes and corner block (5, 5)
        // stays. blurButton switches to blurring outside, which reverses both results.
        assertNotEquals(base.getPixel(N / 2, N / 2), gaussian.getPixel(N / 2, N / 2));
        assertEquals(base.getPixel(5, 5), gaussian.getPixel(5, 5));
        main.blurButton.performClick();
        Bitmap outside = screen();
        assertEquals(base.getPixel(N / 2, N / 2), outside.getPixel(N / 2, N / 2));
        assertNotEquals(base.getPixel(5, 5), outside.getPixel(5, 5));

        // the rest is sampled outside the shape, away from the centre of the radial and zoom blurs
        slide(0, 90);
        // Row 0 at 90 changes the blur, which shows outside the shape at (25, 25).
        assertNotEquals(outside.getPixel(25, 25), screen().getPixel(25, 25));
        for (String tag : new String[]{"ZoomBlur", "RadialBlur", "LinearBlur", "MedianBlur"}) {
            Bitmap previous = screen();
            panel().upperContainer.findViewWithTag(tag).performClick();
            idle(100);
            Bitmap blurred = screen();
            int changed = 0;
            // Samples block centres 5, 15, …, 295 along the diagonal but skips 70 to 230, leaving
            // 14 samples; more than 3 of them must change.
            for (int x = 5; x < N; x += 10)
                if ((x < 70 || x > 230) && blurred.getPixel(x, x) != previous.getPixel(x, x)) changed++;
            assertTrue(tag, changed > 3);
        }
        // Row 1 is tested on the radial blur: moving it to 10 must change pixel (15, 15).
        panel().upperContainer.findViewWithTag("RadialBlur").performClick();
        idle(100);
        Bitmap strength = screen();
        slide(1, 10);
        assertNotEquals(strength.getPixel(15, 15), screen().getPixel(15, 15));
    }

    /** Copies the shipped data (the "filter" config and its images) as the first launch does. */
    static void shippedData() throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("root/installables.zip");
             ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; )
                if (!e.isDirectory())
                    try (FileOutputStream out = new FileOutputStream(FileUtils.appDirectory + e.getName())) {
                        // transferTo copies only the current entry, because ZipInputStream reports
                        // end of stream at the end of each entry.
                        zip.transferTo(out);
                    }
        }
    }

    /**
     * Loads the shipped data, opens effects, clicks the second thumbnail row, and waits 2.5 s of
     * looper time. Returns the effect bitmap held by the shape view.
     */
    Bitmap effect() throws Exception {
        shippedData();
        tool("effects");
        ViewGroup list = main.findViewById(R.id.recyclerview);
        list.getChildAt(1).findViewById(R.id.ll_row).performClick();
        idle(2500);
        return main.shapeView.effectBitmap;
    }

    @Test
    public void effectThumbnailRunsTheFilterChain() throws Exception {
        start(true);
        Bitmap result = effect();
        assertTrue(main.shapeView.effectApplied);
        assertNotEquals(base.getPixel(5, 5), result.getPixel(5, 5));
        assertEquals(result.getPixel(5, 5), screen().getPixel(5, 5));
        // Applying an effect enables saving.
        assertTrue(main.canSave);
    }

    @Test
    public void revertUndoesShapeBlurAndEffect() throws Exception {
        start(true);
        effect();
        main.onShapeSelected(300, 2);
        tool("blur");
        // Revert asks for confirmation first. OK clears the shape and the effect and restores the
        // exact original pixels.
        main.revertButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.alertOK).performClick();
        idle(100);
        assertNull(main.shapeView.shapePath);
        assertFalse(main.shapeView.effectApplied);
        assertTrue(screen().sameAs(base));
    }

    @Test
    public void applyShapeBakesIntoTheWorkingImage() {
        start(true);
        main.onShapeSelected(600, 1);
        tool("blur");
        Bitmap shown = screen();
        // Apply writes what is on screen into input.png and clears the shape, so the screen still
        // looks the same afterwards without the shape layer.
        tap(main.applyButton);
        assertNull(main.shapeView.shapePath);
        Bitmap working = BitmapFactory.decodeFile(FileUtils.folderPath + "input.png");
        assertTrue(working.sameAs(shown));
        assertTrue(screen().sameAs(shown));
    }

    String save() {
        // Save starts GeometryPreviewActivity with the saved file's path in imageAddress, the
        // extra the preview tests also read.
        tap(main.saveButton);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(GeometryPreviewActivity.class.getName(), share.getComponent().getClassName());
        return share.getStringExtra("imageAddress");
    }

    @Test
    public void saveHoldsShapeBlurAndEffectThenShares() throws Exception {
        start(true);
        effect();
        main.onShapeSelected(600, 1);
        tool("blur");
        Bitmap shown = screen();
        Bitmap saved = BitmapFactory.decodeFile(save());
        // Samples diagonal points inside and outside the shape, plus one outline point. The
        // tolerance of 20 allows small differences between the saved file and the screen.
        for (int x : new int[]{5, 55, 155, 255})
            assertTrue(near(shown.getPixel(x, x), saved.getPixel(x, x), 20));
        float[] p = outline();
        assertTrue(near(shown.getPixel((int) p[0], (int) p[1]), saved.getPixel((int) p[0], (int) p[1]), 20));
        assertTrue(main.isFinishing());
        // Each save increments SAVE_COUNT, here from 0 to 1.
        assertEquals(1, prefs().getInt("SAVE_COUNT", 0));
    }

    @Test
    public void saveWhileAnotherEffectIsShown() {
        start(true);
        // Switches the effect name away from the one shown; the save must still write a file.
        main.defaultEffectName = "sepia";
        assertTrue(new File(save()).exists());
    }

    @Test
    public void rateUsAtTheFifthSave() {
        // With 4 saves already counted, this save is the fifth, so the rate-us dialog appears and
        // the editor stays open until it is answered.
        prefs().edit().putInt("SAVE_COUNT", 4).commit();
        start(true);
        save();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(main.isFinishing());
        dialog.findViewById(R.id.alertOK).performClick();
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // Accepting starts a VIEW intent and sets DONT_SHOW_AGAIN.
        assertTrue(prefs().getBoolean("DONT_SHOW_AGAIN", false));
    }

    @Test
    public void backClosesPanelThenAsksToLeave() {
        start(true);
        tool("colorOverlay");
        // The first back only closes the open slider panel; the second one asks to leave.
        main.onBackPressed();
        idle(500);
        assertNull(panel());
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Go back to the main page?", ((TextView) dialog.findViewById(R.id.alertMessage)).getText().toString());
        dialog.findViewById(R.id.alertOK).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void tutorialOnFirstStartAndFromTheToolbar() {
        // showTutonLaunch set to true makes the editor start the tutorial on launch and then clear
        // the flag.
        start(false);
        assertEquals(GeometryTutorialActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(prefs().getBoolean("showTutonLaunch", true));
        tool("tutorials");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(GeometryTutorialActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<GeometryTutorialActivity> tutorial = Robolectric.buildActivity(GeometryTutorialActivity.class, intent).setup();
        ViewGroup layout = (ViewGroup) tutorial.get().findViewById(android.R.id.content);
        ViewGroup steps = (ViewGroup) layout.getChildAt(0);
        // The last child of the tutorial's step layout closes the tutorial.
        steps.getChildAt(steps.getChildCount() - 1).performClick();
        assertTrue(tutorial.get().isFinishing());
    }
}
