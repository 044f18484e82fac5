/*
 * Checks ChannelBlendFilter's twenty blend modes and its handling of the blend image. setUp loads
 * OpenCV and the EditFilters native library, then writes a 6×4 overlay of colour (192, 64, 32) to
 * storage. Each test builds a filter from a NamedInputFilter naming the mode and the overlay, then
 * runs Bitmaps or Mats through it. Three paths are compared against the same expected colours:
 * filterBitmap, filterMat and filterObject. Other tests check that switching or re-initialising
 * releases the previous delegate's blend Mat, and that a missing overlay file makes every filter
 * call return null.
 */
package droid.geometrycam.filters.edit.channelblend;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import droid.geometrycam.filters.core.IntParam;
import droid.geometrycam.filters.core.params.NamedInputFilter;
import droid.geometrycam.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChannelBlendFilterTest {

    // mode, then the expected R, G, B for base (64, 192, 128) under an opaque blend (192, 64, 32)
    static final Object[][] MODES = {
            {"NORMAL", 192, 64, 32}, {"MULTIPLY", 48, 48, 16}, {"SCREEN", 208, 208, 144},
            {"OVERLAY", 96, 161, 33}, {"HARDLIGHT", 161, 96, 32}, {"SOFTLIGHT", 96, 168, 80},
            {"COLORBURN", 1, 4, 0}, {"COLORDODGE", 255, 255, 146}, {"LINEARBURN", 1, 1, 0},
            {"LINEARDODGE", 255, 255, 160}, {"VIVIDLIGHT", 130, 129, 0}, {"LINEARLIGHT", 193, 65, 0},
            {"PINLIGHT", 129, 128, 64}, {"HARDMIX", 255, 255, 0}, {"DARKEN", 64, 64, 32},
            {"LIGHTEN", 192, 192, 128}, {"DIFFERENCE", 128, 128, 96}, {"EXCLUSION", 160, 160, 128},
            {"SUBTRACT", 0, 128, 96}, {"DIVIDE", 85, 255, 255}};

    final Context ctx = RuntimeEnvironment.getApplication();
    String overlay;

    @Before
    public void setUp() throws Exception {
        // OpenCV and the native filter library must both be loaded before any filter is built,
        // since the filters call into them.
        OpenCVLoader.initDebug();
        System.loadLibrary("EditFilters");
        overlay = FileUtils.getStoragePath(ctx) + "blend_test.png";
        // The overlay is written fresh before every test, so each test reads the same blend
        // colour.
        write(overlay, plain(6, 4, Color.rgb(192, 64, 32)));
    }

    static Bitmap plain(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    static void write(String path, Bitmap b) throws Exception {
        try (FileOutputStream out = new FileOutputStream(path)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Each channel may differ by up to 2, which allows for rounding in the native and OpenCV
     * arithmetic. On failure the message shows the mode and the actual colour in hex.
     */
    static void assertRgb(String mode, int expected, int actual) {
        assertTrue(mode + ": " + Integer.toHexString(actual),
                Math.abs(Color.red(expected) - Color.red(actual)) <= 2
                        && Math.abs(Color.green(expected) - Color.green(actual)) <= 2
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) <= 2);
    }

    ChannelBlendFilter filter(String mode, String label) {
        // Filters are built at the 6×4 test size, with opacity at full strength (100).
        return new ChannelBlendFilter(6, 4,
                new NamedInputFilter("ChannelBlend", mode, label, new IntParam("opacity", 0, 100, 100), false), ctx);
    }

    @Test
    public void everyModeBlendsBitmapAndMat() {
        for (Object[] m : MODES) {
            String mode = (String) m[0];
            int expected = Color.rgb((Integer) m[1], (Integer) m[2], (Integer) m[3]);
            ChannelBlendFilter cbf = filter(mode, overlay);
            // The delegate's class is expected to be named ImageFilter plus the mode, ignoring
            // case; for example, "COLORBURN" gives ImageFilterColorBurn.
            assertTrue(mode, cbf.getDelegate().getClass().getSimpleName().equalsIgnoreCase("ImageFilter" + mode));

            Bitmap out = cbf.filterBitmap(plain(6, 4, Color.rgb(64, 192, 128)));
            assertRgb(mode, expected, out.getPixel(3, 2));
            // a second call reuses the loaded blend image
            assertRgb(mode, expected, cbf.filterBitmap(plain(6, 4, Color.rgb(64, 192, 128))).getPixel(1, 1));

            for (int i = 0; i < 2; i++) {
                // The Mat is in BGR order, so Scalar(128, 192, 64) is the same base colour as RGB
                // (64, 192, 128). The result is read back as px[2], px[1], px[0].
                Mat bgr = new Mat(4, 6, CvType.CV_8UC3, new Scalar(128, 192, 64));
                double[] px = cbf.filterMat(bgr).get(2, 3);
                assertRgb(mode + " mat", expected, Color.rgb((int) px[2], (int) px[1], (int) px[0]));
            }
            // Even after release, the next filterBitmap call still returns the blended colour, so
            // release must not leave the filter unusable.
            cbf.release();
            assertRgb(mode + " after release", expected, cbf.filterBitmap(plain(6, 4, Color.rgb(64, 192, 128))).getPixel(0, 0));
        }
    }

    @Test
    public void opacityAndMaskAlphaScaleTheBlend() throws Exception {
        Bitmap half = plain(6, 4, Color.argb(255, 0, 0, 0));
        // Makes the left half (x < 3) fully transparent. The right half stays opaque black, which
        // under MULTIPLY pushes the base toward zero.
        for (int x = 0; x < 3; x++)
            for (int y = 0; y < 4; y++)
                half.setPixel(x, y, Color.argb(0, 0, 0, 0));
        write(FileUtils.getStoragePath(ctx) + "blend_half.png", half);
        NamedInputFilter params = new NamedInputFilter("ChannelBlend", "MULTIPLY", "blend_half.png",
                new IntParam("opacity", 0, 50, 100), false);
        // At (1, 1) the mask is transparent, so the base (200, 100, 40) is unchanged. At (4, 1)
        // the blend is black at opacity 50 of 100, so the result is halfway: (100, 50, 20).
        Bitmap out = new ChannelBlendFilter(6, 4, params, ctx).filterBitmap(plain(6, 4, Color.rgb(200, 100, 40)));
        assertRgb("transparent mask", Color.rgb(200, 100, 40), out.getPixel(1, 1));
        assertRgb("half opacity", Color.rgb(100, 50, 20), out.getPixel(4, 1));
    }

    @Test
    public void changeBlendModeSwitchesTheDelegate() {
        ChannelBlendFilter cbf = filter("DARKEN", overlay);
        assertRgb("darken", Color.rgb(64, 64, 32), cbf.filterBitmap(plain(6, 4, Color.rgb(64, 192, 128))).getPixel(0, 0));
        // After the mode switch the delegate is replaced and the next call uses SCREEN, giving
        // (208, 208, 144) for the same base.
        cbf.changeBlendMode(6, 4, "SCREEN");
        assertTrue(cbf.getDelegate() instanceof ImageFilterScreen);
        assertRgb("screen", Color.rgb(208, 208, 144), cbf.filterBitmap(plain(6, 4, Color.rgb(64, 192, 128))).getPixel(0, 0));
    }

    @Test
    public void reinitAndInitReleaseTheOldDelegate() {
        NamedInputFilter p = new NamedInputFilter("ChannelBlend", "COLORBURN", overlay, new IntParam("o", 0, 100, 100), false);
        ChannelBlendFilter cbf = new ChannelBlendFilter(6, 4, p, ctx);
        for (int i = 0; i < 2; i++) {
            // Captures the delegate before the switch, so the assert checks the object that was
            // replaced.
            ImageFilterColorBurn old = (ImageFilterColorBurn) cbf.getDelegate();
            // Filtering first loads the blend Mat, so the null check below shows that reinit or
            // init released it.
            cbf.filterBitmap(plain(6, 4, Color.GRAY));
            if (i == 0) cbf.reinit(6, 4, p, ctx); else cbf.init(6, 4, p, ctx);
            assertNull("blend image kept, call " + i, old.blendMat);
        }
    }

    @Test
    public void missingBlendImageGivesNull() {
        for (String mode : new String[]{"COLORBURN", "SUBTRACT", "VIVIDLIGHT"}) {
            // A path that does not exist leaves the delegate with no blend image for these modes.
            ChannelBlendFilter cbf = filter(mode, "/no/such/blend.png");
            assertNull(mode, cbf.filterBitmap(plain(6, 4, Color.GRAY)));
            // A second call must not succeed by accident after the failed first load.
            assertNull(mode + " again", cbf.filterBitmap(plain(6, 4, Color.GRAY)));
            assertNull(mode, cbf.filterMat(new Mat(4, 6, CvType.CV_8UC3, new Scalar(1, 2, 3))));
        }
    }

    @Test
    public void darkenLiveBlendsTheFrame() {
        ChannelBlendFilter cbf = filter("DARKEN", overlay);
        cbf.reinit(6, 4, new NamedInputFilter("ChannelBlend", "DARKEN", overlay, new IntParam("o", 0, 100, 100), false), ctx);
        // Unlike filterMat, this Scalar is read in R, G, B order. The expected darken (64, 64, 32)
        // equals min((64, 192, 128), (192, 64, 32)), which only holds if the first channel is red.
        // The result is a Bitmap.
        Bitmap frame = (Bitmap) cbf.filterObject(new Mat(4, 6, CvType.CV_8UC3, new Scalar(64, 192, 128)));
        assertEquals(6, frame.getWidth());
        assertRgb("live darken", Color.rgb(64, 64, 32), frame.getPixel(2, 3));
    }
}
