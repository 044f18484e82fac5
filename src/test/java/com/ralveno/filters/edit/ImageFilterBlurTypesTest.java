/*
 * Runs ImageFilterBlurTypes in each of its three kinds, zoom, radial and linear, over a white
 * square on black, once as a still bitmap and once as a live NV21-shaped Mat, and checks that each
 * kind reaches only its own probe spot. config(type) builds the BlurConfig for a kind and
 * assertSmearedOnlyTo samples SPOTS, whose index matches the type. A further test parses a
 * BlurTypesConfig from JSON with Gson and checks that its radial range reaches the created filter.
 */
package com.ralveno.filters.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.gson.Gson;

import droid.geometrycam.effects.config.types.BlurTypesConfig;
import droid.geometrycam.filters.core.BlurConfig;
import droid.geometrycam.filters.core.DoubleParam;
import droid.geometrycam.filters.core.FloatParam;
import droid.geometrycam.filters.core.IntParam;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ImageFilterBlurTypesTest {

    final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Shared strength parameter for all three configs.
     */
    static final IntParam LAYERS = new IntParam("strength", 0, 4, 8);
    // a white square right of and above the centre: zoom pushes it outward (up), the spin turns it
    // to the left, the linear blur at 0 degrees smears it to the right
    static final int[][] SPOTS = {{44, 4}, {34, 8}, {51, 15}};

    @Before
    public void setUp() {
        OpenCVLoader.initDebug();
        System.loadLibrary("EditFilters");
    }

    /**
     * Type 0 is zoom, 1 radial, anything else linear, matching the SPOTS order.
     */
    static BlurConfig config(int type) {
        if (type == 0)
            return new BlurConfig("BlurTypes", "zoomBlur", null, LAYERS, new DoubleParam("zoom", 0, 40, 100), new IntParam("n", 1, 1, -1));
        if (type == 1)
            return new BlurConfig("BlurTypes", "radialBlur", null, LAYERS, new IntParam("n", 1, 1, -1), new DoubleParam("deg", 0, 30, 45));
        return new BlurConfig("BlurTypes", "linearBlur", null, LAYERS, new FloatParam("len", 0, 40, 100), new DoubleParam("deg", -90, 0, 270));
    }

    /** Checks that the blur of the given type reached its own spot and none of the others. */
    static void assertSmearedOnlyTo(int type, Bitmap out, int scale) {
        for (int s = 0; s < 3; s++) {
            // Live output is half size, so coordinates are divided by scale; green suffices on a
            // black-and-white image.
            int v = Color.green(out.getPixel(SPOTS[s][0] / scale, SPOTS[s][1] / scale));
            // The matching spot must be lit above 20 and every other spot must stay below 10.
            assertTrue("type " + type + " spot " + s + ": " + v, s == type ? v > 20 : v < 10);
        }
    }

    @Test
    public void radialConfigTakesItsRadialRange() {
        // Gson's fromJson reads leniently, so the single-quoted JSON parses; the radialRange
        // midValue of 30 must become the filter's offset value.
        BlurConfig radial = (BlurConfig) new Gson().fromJson("{'blurType':'radialBlur','zoomRange':{'rgbRed':4},"
                + "'radialCenter':{'rgbRed':1},'radialRange':{'midValue':30}}", BlurTypesConfig.class).createFilter(ctx, 64, 64);
        assertEquals(30, radial.getOffsetParam().getValue(), 0);
    }

    @Test
    public void stillBlursOfEachType() {
        for (int type = 0; type < 3; type++) {
            // 64 x 64 black with a white 8 x 8 square at x 40..47, y 8..15, right of and above the
            // centre.
            Bitmap in = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            in.eraseColor(Color.BLACK);
            for (int x = 40; x < 48; x++)
                for (int y = 8; y < 16; y++)
                    in.setPixel(x, y, Color.WHITE);
            ImageFilterBlurTypes blur = new ImageFilterBlurTypes();
            blur.init(64, 64, config(type), ctx);
            assertSmearedOnlyTo(type, blur.filterBitmap(in), 1);
        }
    }

    @Test
    public void liveBlursOfEachTypeOnNv21Frames() {
        for (int type = 0; type < 3; type++) {
            // 96 rows of 64 bytes form an NV21 frame of 64 x 64: 64 luma rows, then 32 chroma rows
            // left at the neutral 128.
            Mat frame = new Mat(96, 64, CvType.CV_8UC1, new Scalar(128));
            // The luma plane is black apart from the same white square as the still test.
            frame.rowRange(0, 64).setTo(new Scalar(0));
            frame.submat(8, 16, 40, 48).setTo(new Scalar(255));
            ImageFilterBlurTypes blur = new ImageFilterBlurTypes();
            // reinit is used here in place of init.
            blur.reinit(64, 64, config(type), ctx);
            Bitmap out = (Bitmap) blur.filterObject(frame);
            // The live path returns a half-width bitmap, 32 for a 64-pixel frame, hence scale 2
            // below.
            assertEquals(32, out.getWidth());
            assertSmearedOnlyTo(type, out, 2);
        }
    }
}
