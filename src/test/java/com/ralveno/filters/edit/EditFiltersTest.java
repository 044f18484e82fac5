/*
 * Robolectric tests that run each edit filter once on small made-up inputs (solid or ramped
 * bitmaps, OpenCV Mats, NV21 byte frames, PNG files) and check a property of the result rather
 * than exact pixels. setUp loads OpenCV and the EditFilters native library before every test, so
 * every filter and Mat is created after its native code exists. The static helpers build inputs
 * and measure outputs: plain and ramp make bitmaps, range measures the green spread, assertRgb
 * compares with a tolerance of 2. Each filter is configured by a params object, usually passed to
 * init(width, height, params, ctx) before filtering.
 */
package com.ralveno.filters.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import droid.geometrycam.filters.core.IntParam;
import droid.geometrycam.filters.core.params.BlendFilter;
import droid.geometrycam.filters.core.params.EmptyFilter;
import droid.geometrycam.filters.core.params.InputSlotFilter;
import droid.geometrycam.filters.core.params.OutputSlotFilter;
import droid.geometrycam.filters.core.params.PairFilter;
import droid.geometrycam.filters.core.params.PassthroughFilter;
import droid.geometrycam.filters.core.params.SlotFilter;
import droid.geometrycam.filters.core.params.TableFilter;
import droid.geometrycam.filters.core.params.ValueFilter;
import droid.geometrycam.filters.core.params.WrapperFilter;
import droid.geometrycam.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;
import org.opencv.highgui.Highgui;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EditFiltersTest {

    /**
     * Robolectric's application, handed to every init and to the temp-dir lookups.
     */
    final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Both libraries must be loaded before any Mat is built, because OpenCV's Mat constructors
        // call native code.
        OpenCVLoader.initDebug();
        System.loadLibrary("EditFilters");
    }

    static Bitmap plain(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /** Gray levels lo..lo+span over a 16 x 16 diagonal ramp. */
    static Bitmap ramp(int lo, int span) {
        Bitmap b = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 16; x++)
            for (int y = 0; y < 16; y++) {
                // x + y runs from 0 to 30, so the offset runs from 0 to span; for ramp(100, 12)
                // the corner (0,0) is 100 and (15,15) is 112, and integer division repeats some
                // steps in between.
                int v = lo + (x + y) * span / 30;
                b.setPixel(x, y, Color.rgb(v, v, v));
            }
        return b;
    }

    /**
     * Reads only the green channel, which is enough for the gray inputs used here; a single-colour
     * bitmap gives 0, and ramp(100, 12) gives 12.
     */
    static int range(Bitmap b) {
        int lo = 255, hi = 0;
        for (int x = 0; x < b.getWidth(); x++)
            for (int y = 0; y < b.getHeight(); y++) {
                lo = Math.min(lo, Color.green(b.getPixel(x, y)));
                hi = Math.max(hi, Color.green(b.getPixel(x, y)));
            }
        return hi - lo;
    }

    static void assertRgb(int r, int g, int b, int actual) {
        // Each channel may be off by 2 levels to absorb rounding; the hex of the actual pixel is
        // the failure message.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(actual) - r) <= 2
                && Math.abs(Color.green(actual) - g) <= 2 && Math.abs(Color.blue(actual) - b) <= 2);
    }

    static IntParam value(int v) {
        // Wraps v in an IntParam named "value" with -200 and 200 around it; the filters under test
        // read their number from it.
        return new IntParam("value", -200, v, 200);
    }

    @Test
    public void awbRemovesAColourCast() {
        // Every pixel has red 150..210 above green 100..144 above blue 50..76, a strong cast
        // toward red.
        Bitmap in = Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 16; x++)
            for (int y = 0; y < 12; y++)
                in.setPixel(x, y, Color.rgb(150 + 4 * x, 100 + 4 * y, 50 + x + y));
        ImageFilterAWB awb = new ImageFilterAWB();
        awb.init(16, 12, new PassthroughFilter("AWB"), ctx);
        Bitmap out = awb.filterBitmap(in);
        long[] sum = new long[3];
        for (int x = 0; x < 16; x++)
            for (int y = 0; y < 12; y++) {
                int p = out.getPixel(x, y);
                sum[0] += Color.red(p);
                sum[1] += Color.green(p);
                sum[2] += Color.blue(p);
            }
        // Over 192 pixels, a sum gap below 3 * 192 means the channel means differ by less than 3
        // levels; before the filter the red and blue means differ by well over 100.
        assertTrue(Arrays.toString(sum), Math.abs(sum[0] - sum[2]) < 3 * 192 && Math.abs(sum[1] - sum[2]) < 3 * 192);
    }

    @Test
    public void binLooksUpEachChannelStillLiveAndThroughTemperature() {
        // Three 256-entry blocks: inverted, identity and halved; for (200, 100, 60) the expected
        // (55, 100, 30) is 255 - 200, 100 and 60 / 2, so the first block maps red and the third
        // maps blue.
        int[] table = new int[768];
        for (int i = 0; i < 256; i++) {
            table[i] = 255 - i;
            table[256 + i] = i;
            table[512 + i] = i / 2;
        }
        ImageFilterBin bin = new ImageFilterBin();
        bin.init(4, 3, new TableFilter("Bin", table), ctx);
        assertRgb(55, 100, 30, bin.filterBitmap(plain(4, 3, Color.rgb(200, 100, 60))).getPixel(1, 1));
        // Mat(3, 4) is 3 rows by 4 columns, matching init(4, 3); the live path must give the same
        // pixel as the still path for the same three values.
        Bitmap live = (Bitmap) bin.filterObject(new Mat(3, 4, CvType.CV_8UC3, new Scalar(200, 100, 60)));
        assertRgb(55, 100, 30, live.getPixel(2, 2));

        ImageFilterTemperature warm = new ImageFilterTemperature();
        // With a target of 30, gray 100 is expected to become (130, 130, 100): red and green rise
        // by 30, blue stays.
        warm.init(4, 3, new InputSlotFilter() {
            @Override
            public IntParam getTarget() {
                return value(30);
            }
        }, ctx);
        assertRgb(130, 130, 100, warm.filterBitmap(plain(4, 3, Color.rgb(100, 100, 100))).getPixel(0, 0));
    }

    @Test
    public void claheRaisesLocalContrast() {
        // The ramp's green spread is 12, so the assertion demands that the filter at least double
        // it.
        ImageFilterClahe clahe = new ImageFilterClahe(16, 16, new ValueFilter("Clahe", "2", "4.0", "0"));
        assertTrue(range(clahe.filterBitmap(ramp(100, 12))) >= 24);
    }

    @Test
    public void glowBrightensAroundLightAreas() {
        // 32 x 32 dark Mat with a 4 x 4 white square at rows and columns 14..17.
        Mat m = new Mat(32, 32, CvType.CV_8UC3, new Scalar(20, 20, 20));
        m.submat(14, 18, 14, 18).setTo(new Scalar(255, 255, 255));
        ImageFilterGlow glow = new ImageFilterGlow();
        glow.init(32, 32, new droid.geometrycam.filters.core.ValueFilter("Glow", 60), ctx);
        // The filter works on m in place; the assertions read m afterwards.
        glow.filterMat(m);
        // brighter near the light than far from it, and brighter than before everywhere
        assertTrue(m.get(16, 21)[0] > m.get(16, 30)[0] + 3 && m.get(16, 30)[0] > 20);
        // The centre of the square stays almost white.
        assertTrue(m.get(16, 16)[0] > 250);
    }

    @Test
    public void grayTurnsStillsAndNv21FramesToLuminance() {
        ImageFilterGray gray = new ImageFilterGray();
        EmptyFilter params = new EmptyFilter("Gray");
        gray.init(4, 2, params, ctx);
        // Pure red becomes about 76, which is 0.299 x 255, the red weight of the usual luma
        // formula.
        assertRgb(76, 76, 76, gray.filterBitmap(plain(4, 2, Color.RED)).getPixel(1, 1));
        // The params object is changed after init, so the filter must read inputFormat when
        // filterObject runs.
        params.inputFormat = "yuvMat";
        // An NV21 frame of 4 x 2 needs 12 bytes: 8 of luma and 4 of interleaved chroma; with every
        // byte 90 the luma, and so the gray output, is 90.
        byte[] nv21 = new byte[4 * 2 * 3 / 2];
        Arrays.fill(nv21, (byte) 90);
        Bitmap frame = (Bitmap) gray.filterObject(nv21);
        assertRgb(90, 90, 90, frame.getPixel(3, 1));
    }

    @Test
    public void highPassFlattensAreasAndKeepsEdgesFromFileToFile() {
        // 16 rows by 32 columns, dark on the left half and light from column 16, so the edge lies
        // between columns 15 and 16.
        Mat in = new Mat(16, 32, CvType.CV_8UC3, new Scalar(50, 50, 50));
        in.colRange(16, 32).setTo(new Scalar(200, 200, 200));
        String dir = FileUtils.getTempDirPath(ctx);
        Highgui.imwrite(dir + "hp_in.png", in);
        WrapperFilter params = new WrapperFilter("highPass", value(2));
        params.setInputPath(dir + "hp_in.png");
        params.setOutputPath(dir + "hp_out.png");
        ImageFilterHighPass hp = new ImageFilterHighPass();
        hp.init(32, 16, params, ctx);
        // This filter reads the input path and writes the output path; the black bitmap passed
        // here is not what the assertions examine.
        hp.filterBitmap(plain(32, 16, Color.BLACK));
        Mat out = Highgui.imread(dir + "hp_out.png");
        // Flat areas far from the edge come out at mid gray 128, within 2.
        assertEquals(128, out.get(8, 2)[1], 2);
        assertEquals(128, out.get(8, 29)[1], 2);
        // Next to the edge the dark side drops below 100 and the light side rises above 156.
        assertTrue(out.get(8, 15)[1] < 100 && out.get(8, 16)[1] > 156);
    }

    @Test
    public void saturationAndHueChangeColours() {
        PairFilter params = new PairFilter("HueSaturation");
        // The second value at -100 is expected to remove all colour, leaving equal red, green and
        // blue.
        params.setSecond(value(-100));
        params.setFirst(value(0));
        ImageFilterSaturation sat = new ImageFilterSaturation(params);
        int p = sat.filterBitmap(plain(2, 2, Color.rgb(200, 40, 40))).getPixel(0, 0);
        assertTrue(Color.red(p) == Color.green(p) && Color.green(p) == Color.blue(p));
        // The same params and filter are reused, so the filter must read the pair each time it
        // filters.
        params.setSecond(value(0));
        params.setFirst(value(120));
        // Scalar(40, 40, 200) is red in OpenCV's BGR order; a first value of 120 must leave green
        // clearly ahead of both others.
        double[] bgr = sat.filterMat(new Mat(2, 2, CvType.CV_8UC3, new Scalar(40, 40, 200))).get(1, 1);
        assertTrue(Arrays.toString(bgr), bgr[1] > bgr[2] + 60 && bgr[1] > bgr[0]);
    }

    @Test
    public void medianBlurRemovesASpeck() {
        Bitmap in = plain(9, 9, Color.rgb(100, 60, 20));
        // A single white speck in the centre of an otherwise uniform 9 x 9 image.
        in.setPixel(4, 4, Color.WHITE);
        ImageFilterMedianBlur median = new ImageFilterMedianBlur();
        median.init(9, 9, new OutputSlotFilter() {
            @Override
            public IntParam getTarget() {
                return value(3);
            }
        }, ctx);
        // The median over the speck's neighbourhood is the surrounding colour, so the speck
        // vanishes.
        assertRgb(100, 60, 20, median.filterBitmap(in).getPixel(4, 4));
    }

    @Test
    public void magicWrapperRunsMagicFilter() {
        ImageFilterMagicWrapper magic = new ImageFilterMagicWrapper();
        // The result must at least double the ramp's spread of 12, the same check as the CLAHE
        // test.
        magic.init(16, 16, new BlendFilter("Magic", value(0), value(100), value(0), 2, 4.0f), ctx);
        assertTrue(range(magic.filterBitmap(ramp(100, 12))) >= 24);
        magic.release();
        // release is expected to delete the temporary file the filter wrote.
        assertFalse(new File(FileUtils.getTempDirPath(ctx) + "temp_clahe_1.png").exists());
    }

    @Test
    public void combineLayersBlendsTheOverlayInItsMode() throws Exception {
        // The overlay is a 3 x 3 PNG in the temp dir, smaller than the 6 x 4 image it is combined
        // with; getTag hands over its path.
        final String overlay = FileUtils.getTempDirPath(ctx) + "combine_overlay.png";
        try (FileOutputStream out = new FileOutputStream(overlay)) {
            plain(3, 3, Color.rgb(200, 100, 50)).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageFilterCombineLayers combine = new ImageFilterCombineLayers();
        combine.init(6, 4, new SlotFilter() {
            @Override
            public IntParam getTarget() {
                return value(1); // multiply
            }

            @Override
            public String getTag() {
                return overlay;
            }
        }, ctx);
        // Multiply: 100 x 200 / 255 is about 78, 200 x 100 / 255 is about 78, and 255 x 50 / 255
        // is 50.
        assertRgb(78, 78, 50, combine.filterBitmap(plain(6, 4, Color.rgb(100, 200, 255))).getPixel(2, 2));
    }
}
