/*
 * Checks one filter chain built from JSON that holds every step kind. The chain runs through
 * EffectFilter on a Mat read from disk and through EffectAdapter on a bitmap. Results must repeat,
 * every step must change both results, and a glow-only chain must only brighten. Setup writes
 * input_hd.png and overlay.png into the app folder before any config that names them is read; run
 * numbers the steps fragments, joins them into one config and can leave one out.
 */
package com.ralveno.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import droid.geometrycam.effects.config.FilterGroupConfig;
import droid.geometrycam.filters.core.Filter;
import droid.geometrycam.json.JsonFileReader;
import droid.geometrycam.processing.adapters.EffectAdapter;
import droid.geometrycam.utils.FileUtils;
import droid.geometrycam.utils.ImageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static droid.geometrycam.processing.FilterEngineTest.config;
import static droid.geometrycam.processing.FilterEngineTest.plain;
import static droid.geometrycam.processing.FilterEngineTest.writePng;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EffectFilterTest {

    final Context ctx = RuntimeEnvironment.getApplication();
    final String dir = FileUtils.dataPath;

    static String curve(String name, int min, int value, int max) {
        // Example: curve("hue", -180, 40, 180) gives
        // {'colorName':'hue','rgbBlue':-180,'rgbRed':40,'rgbGreen':180}, so min, value and max
        // land in those three keys.
        return "{'colorName':'" + name + "','rgbBlue':" + min + ",'rgbRed':" + value + ",'rgbGreen':" + max + "}";
    }

    // The chain's steps without their order; Gray comes first and ChannelBlend's coloured overlay
    // after it, so the colour steps still have colour to work on.
    String[] steps() {
        StringBuilder inverse = new StringBuilder();
        // 768 numbers, space-separated: 255 down to 0, three times.
        for (int i = 0; i < 768; i++)
            inverse.append(255 - i % 256).append(' ');
        // Each entry has one %d for its order. Its index here is what run's skip and the glow
        // check refer to, so glowConfig must stay at index 7.
        return new String[]{
                "'grayConfig':{'order':%d,'label':'chain'}",
                "'channelBlendConfigs':[{'order':%d,'label':'chain','blendMode':'DARKEN','channelName':'/overlay.png',"
                        + "'curve':" + curve("opacity", 0, 100, 100) + "}]",
                "'awbConfig':{'order':%d,'label':'chain'}",
                "'binConfigs':[{'order':%d,'label':'chain','binPath':'" + inverse + "'}]",
                "'hueSaturationConfig':{'order':%d,'label':'chain','hueCurve':" + curve("hue", -180, 40, 180)
                        + ",'saturationCurve':" + curve("saturation", -100, 30, 100) + "}",
                "'claheBasicConfig':{'order':%d,'label':'chain','claheName':'8','claheMaskPath':'2.0','claheMaskName':'0'}",
                "'highPassConfig':{'order':%d,'label':'chain','highPassCurve':" + curve("amount", 0, 5, 10) + "}",
                "'glowConfig':{'order':%d,'label':'chain','glowAmount':5}",
                "'blurTypesConfig':{'order':%d,'label':'chain','blurType':'zoomBlur',"
                        + "'zoomRange':" + curve("strength", 0, 5, 10) + ",'radialCenter':" + curve("samples", 1, 8, 16)
                        + ",'radialRange':{'rangeName':'zoom','minValue':0,'midValue':40,'maxValue':100}}",
                "'magicConfig':{'order':%d,'label':'chain','magicMode':8,'magicStrength':2.0,'firstCurve':"
                        + curve("saturation", -100, 20, 100) + ",'secondCurve':" + curve("clarity", -100, 30, 100)
                        + ",'thirdCurve':" + curve("unused", 0, 0, 0) + "}"};
    }

    // FxProcessor's two paths on the group from the config: Apply runs EffectFilter on a Mat of the
    // config's image, Execute (EffectAdapter) on a mutable copy of the picture.
    Mat[] run(String[] steps, int skip, Bitmap picture) throws Exception {
        // path names the input_hd.png the test writes, which becomes the group's imagePath.
        StringBuilder json = new StringBuilder("{'amount':2000,'rank':1,'path':'" + dir + "input_hd.png'");
        int order = 0;
        for (int i = 0; i < steps.length; i++)
            if (i != skip)
                json.append(',').append(String.format(steps[i], ++order));
        FilterGroupConfig config = new JsonFileReader<FilterGroupConfig>().readJsonFile(
                config("chain", json + "}"), FilterGroupConfig.class);
        // 32 × 24 matches the test picture.
        Filter group = (Filter) config.createFilter(ctx, 32, 24);
        // Every appended step must become a child; a fragment the reader dropped would fail here.
        assertEquals(order, group.getChildren().size());
        Mat src = ImageUtils.loadMat(group.imagePath, ctx);
        Mat applied = new EffectFilter(src.cols(), src.rows(), group, ctx).filterMat(src);
        // Copying gives a mutable bitmap and keeps the caller's picture unchanged between runs.
        Bitmap preview = new EffectAdapter(config, 32, 24, ctx, false).apply(picture.copy(Bitmap.Config.ARGB_8888, true));
        assertNotNull("Execute gives no picture", preview);
        Mat executed = new Mat();
        Utils.bitmapToMat(preview, executed);
        return new Mat[]{applied, executed};
    }

    @Test
    public void everyStepKindRunsInOneChain() throws Exception {
        // Both native libraries must load before any Mat or filter is created.
        OpenCVLoader.initDebug();
        System.loadLibrary("EditFilters");
        new File(dir).mkdirs();
        Bitmap in = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 32; x++)
            for (int y = 0; y < 24; y++)
                in.setPixel(x, y, Color.rgb(x * 8, 40 + y * 5, 120));
        writePng(dir + "input_hd.png", in);
        // A semi-transparent green 8 × 8 overlay, smaller than the picture.
        writePng(dir + "overlay.png", plain(8, 8, Color.argb(200, 90, 160, 30)));

        String[] steps = steps();
        Mat[] full = run(steps, -1, in);
        assertEquals(32, full[0].cols());
        // Repeatability: a second full run must match the first exactly, with a largest difference
        // of 0.
        assertEquals(0, Core.norm(full[0], run(steps, -1, in)[0], Core.NORM_INF), 0);
        // Each step changes the chain's result on both paths: leaving it out gives another picture.
        for (int i = 0; i < steps.length; i++) {
            Mat[] without = run(steps, i, in);
            for (int path = 0; path < 2; path++)
                assertTrue(path + steps[i].substring(0, 20), Core.norm(full[path], without[path], Core.NORM_INF) > 0);
        }

        // Glow alone on Execute: a brighter picture, no pixel darker.
        Mat lit = run(new String[]{steps[7]}, -1, in)[1], before = new Mat(), darker = new Mat();
        // The input is converted to the same RGBA layout as the Execute output, so the two can be
        // subtracted.
        Utils.bitmapToMat(in, before);
        // Core.subtract saturates at 0, so darker is nonzero only where the input exceeds the
        // output, that is, where glow darkened a pixel.
        Core.subtract(before, lit, darker);
        assertEquals(0, Core.norm(darker, Core.NORM_INF), 0);
        // The L1 sum over all channels grows, so at least one pixel got brighter.
        assertTrue(Core.norm(lit, Core.NORM_L1) > Core.norm(before, Core.NORM_L1));
    }
}
