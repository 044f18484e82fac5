/*
 * Exercises MaskFilter with a ChannelBlend in MULTIPLY mode. setUp writes an 8 × 6 mask whose left
 * half is opaque gray and right half transparent; each test checks that pixels under the gray half
 * change and pixels under the transparent half keep the base colour. The preview path blends onto
 * bitmaps and the apply path onto a BGR Mat of another size. Later tests change the mode and the
 * orientation between filterBitmap calls.
 */
package com.ralveno.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;

import droid.geometrycam.filters.core.BlendSettings;
import droid.geometrycam.filters.core.IntParam;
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
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MaskFilterTest {

    /**
     * MULTIPLIED is BASE times 100/255 per channel: 200 gives about 78, 150 about 59, 100 about
     * 39.
     */
    static final int BASE = Color.rgb(200, 150, 100), MULTIPLIED = Color.rgb(78, 59, 39);
    final Context ctx = RuntimeEnvironment.getApplication();
    BlendSettings settings;

    @Before
    public void setUp() throws Exception {
        OpenCVLoader.initDebug();
        System.loadLibrary("EditFilters");
        // left half an opaque gray, right half transparent
        Bitmap mask = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 8; x++)
            for (int y = 0; y < 6; y++)
                mask.setPixel(x, y, x < 4 ? Color.rgb(100, 100, 100) : Color.TRANSPARENT);
        // Only mask_landscape.png is written, and every picture used here is wider than it is
        // tall.
        try (FileOutputStream out = new FileOutputStream(FileUtils.getAssetsDir(ctx) + "mask_landscape.png")) {
            mask.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Opacity at its maximum, so the blend is applied in full.
        settings = new BlendSettings("ChannelBlend", new IntParam("opacity", 0, 100, 100),
                "MULTIPLY", "mask_portrait.png", "mask_landscape.png");
    }

    static Bitmap base() {
        Bitmap b = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        b.eraseColor(BASE);
        return b;
    }

    static void assertNear(int expected, int actual) {
        // Allows 2 per channel for rounding in the blend; the message shows the actual colour in
        // hex.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) <= 2
                && Math.abs(Color.green(expected) - Color.green(actual)) <= 2
                && Math.abs(Color.blue(expected) - Color.blue(actual)) <= 2);
    }

    @Test
    public void previewBlendsTheMaskOntoTheBitmap() {
        Bitmap out = new MaskFilter(8, 6, settings, ctx).filterBitmap(base());
        // Column 1 lies under the gray half and column 6 under the transparent half.
        assertNear(MULTIPLIED, out.getPixel(1, 3));
        assertNear(BASE, out.getPixel(6, 3));
    }

    @Test
    public void applyBlendsTheMaskOntoTheFullSizeMat() {
        MaskFilter engine = new MaskFilter(16, 12, settings, ctx);
        // An identity transform, so the mask keeps its orientation on the larger Mat.
        engine.transformMask(new Matrix());
        // Scalar(100, 150, 200) in BGR order is BASE; the reads below swap channels back to RGB.
        Mat out = engine.filterMat(new Mat(12, 16, CvType.CV_8UC3, new Scalar(100, 150, 200)));
        // Row 6, columns 2 and 13: one on each half of the 16-wide picture.
        double[] left = out.get(6, 2), right = out.get(6, 13);
        assertNear(MULTIPLIED, Color.rgb((int) left[2], (int) left[1], (int) left[0]));
        assertNear(BASE, Color.rgb((int) right[2], (int) right[1], (int) right[0]));
    }

    @Test
    public void changeBlendModeBlendsInTheNewMode() {
        MaskFilter engine = new MaskFilter(8, 6, settings, ctx);
        // One blend before the mode change, so setOutput acts on an engine that has already run.
        engine.filterBitmap(base());
        engine.setOutput(8, 6, "SCREEN");
        assertEquals("SCREEN", settings.getOptionA());
        Bitmap out = engine.filterBitmap(base());
        // Screen gives 255 − (255 − a)(255 − 100)/255: 200 gives 222, 150 gives 191, 100 gives
        // 161.
        assertNear(Color.rgb(222, 191, 161), out.getPixel(1, 3));
    }

    @Test
    public void rotatedAndFlippedMaskIsTheOneBlended() {
        MaskFilter engine = new MaskFilter(8, 6, settings, ctx);
        engine.filterBitmap(base());
        engine.rotateMask("clock");
        // the left half turned to the top
        Bitmap out = engine.filterBitmap(base());
        // Row 1 is in the top half and row 4 in the bottom, both in column 4.
        assertNear(MULTIPLIED, out.getPixel(4, 1));
        assertNear(BASE, out.getPixel(4, 4));
        // A flip in y swaps top and bottom, so the gray moves to row 4.
        engine.flipMask("y");
        out = engine.filterBitmap(base());
        assertNear(BASE, out.getPixel(4, 1));
        assertNear(MULTIPLIED, out.getPixel(4, 4));
        // Undoes the y flip and the rotation, leaving only the x mirror for the next check.
        engine.flipMask("y");
        engine.rotateMask("anti");
        engine.flipMask("x");
        // the transforms add up to a mirror of the original: gray on the right
        out = engine.filterBitmap(base());
        assertNear(BASE, out.getPixel(1, 3));
        assertNear(MULTIPLIED, out.getPixel(6, 3));
    }
}
