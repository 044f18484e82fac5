package com.ralveno.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import droid.geometrycam.effects.config.FilterGroupConfig;
import droid.geometrycam.filters.core.Filter;
import droid.geometrycam.json.JsonFileReader;
import droid.geometrycam.utils.FileUtils;
import droid.geometrycam.utils.ImageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static droid.geometrycam.processing.FilterEngineTest.config;
import static droid.geometrycam.processing.FilterEngineTest.plain;
import static droid.geometrycam.processing.FilterEngineTest.writePng;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EffectFilterTest {

    final Context ctx = RuntimeEnvironment.getApplication();
    final String dir = FileUtils.dataPath;

    static String curve(String name, int min, int value, int max) {
        return "{'colorName':'" + name + "','rgbBlue':" + min + ",'rgbRed':" + value + ",'rgbGreen':" + max + "}";
    }

    // The chain's steps without their order; Gray comes first and ChannelBlend's coloured overlay
    // after it, so the colour steps still have colour to work on.
    String[] steps() {
        StringBuilder inverse = new StringBuilder();
        for (int i = 0; i < 768; i++)
            inverse.append(255 - i % 256).append(' ');
        return new String[]{
                "'grayConfig':{'order':%d,'label':'chain'}",
                "'channelBlendConfigs':[{'order':%d,'label':'chain','blendMode':'DARKEN','channelName':'/overlay.png',"
                        + "'curve':" + curve("opacity", 0, 100, 100) + "}]",
                "'awbConfig':{'order':%d}",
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

    // FxProcessor's Apply path: the group from the config, run by EffectFilter on a Mat of its image.
    Mat run(String[] steps, int skip) throws Exception {
        StringBuilder json = new StringBuilder("{'amount':2000,'rank':1,'path':'" + dir + "input_hd.png'");
        int order = 0;
        for (int i = 0; i < steps.length; i++)
            if (i != skip)
                json.append(',').append(String.format(steps[i], ++order));
        Filter group = (Filter) new JsonFileReader<FilterGroupConfig>().readJsonFile(
                config("chain", json + "}"), FilterGroupConfig.class).createFilter(ctx, 32, 24);
        assertEquals(order, group.getChildren().size());
        Mat src = ImageUtils.loadMat(group.imagePath, ctx);
        return new EffectFilter(src.cols(), src.rows(), group, ctx).filterMat(src);
    }

    @Test
    public void everyStepKindRunsInOneChain() throws Exception {
        OpenCVLoader.initDebug();
        System.loadLibrary("EditFilters");
        new File(dir).mkdirs();
        Bitmap in = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 32; x++)
            for (int y = 0; y < 24; y++)
                in.setPixel(x, y, Color.rgb(x * 8, 40 + y * 5, 120));
        writePng(dir + "input_hd.png", in);
        writePng(dir + "overlay.png", plain(8, 8, Color.argb(200, 90, 160, 30)));

        String[] steps = steps();
        Mat full = run(steps, -1);
        assertEquals(32, full.cols());
        assertEquals(0, Core.norm(full, run(steps, -1), Core.NORM_INF), 0);
        // Each step changes the chain's result: leaving it out gives another picture.
        for (int i = 0; i < steps.length; i++)
            assertTrue(steps[i].substring(0, 20), Core.norm(full, run(steps, i), Core.NORM_INF) > 0);
    }
}
