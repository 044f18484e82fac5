package com.ralveno.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import droid.geometrycam.processing.FilterEngine;
import droid.geometrycam.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

import static droid.geometrycam.processing.FilterEngineTest.config;
import static droid.geometrycam.processing.FilterEngineTest.plain;
import static droid.geometrycam.processing.FilterEngineTest.writePng;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EffectFilterTest {

    final Context ctx = RuntimeEnvironment.getApplication();

    static int[] pixels(Bitmap b) {
        int[] p = new int[b.getWidth() * b.getHeight()];
        b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return p;
    }

    static boolean grey(int[] pixels) {
        for (int p : pixels)
            if (Math.abs(Color.red(p) - Color.green(p)) > 2 || Math.abs(Color.green(p) - Color.blue(p)) > 2)
                return false;
        return true;
    }

    static String curve(String name, int min, int value, int max) {
        return "{'colorName':'" + name + "','rgbBlue':" + min + ",'rgbRed':" + value + ",'rgbGreen':" + max + "}";
    }

    @Test
    public void everyStepKindRunsInOneChain() throws Exception {
        String dir = FileUtils.dataPath;
        new File(dir).mkdirs();
        Bitmap in = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 32; x++)
            for (int y = 0; y < 24; y++)
                in.setPixel(x, y, Color.rgb(x * 8, 40 + y * 5, 120));
        writePng(dir + "input.png", in);
        writePng(dir + "input_hd.png", in);
        writePng(dir + "overlay.png", plain(8, 8, Color.argb(200, 90, 160, 30)));
        writePng(FileUtils.getAssetPath(ctx) + "blurmask.png", plain(8, 8, Color.argb(255, 0, 0, 0)));
        StringBuilder inverse = new StringBuilder();
        for (int i = 0; i < 768; i++)
            inverse.append(255 - i % 256).append(' ');
        String chain = "{'amount':2000,'rank':1,'path':'" + dir + "input_hd.png',"
                + "'awbConfig':{'order':1},"
                + "'binConfigs':[{'order':2,'label':'chain','binPath':'" + inverse + "'}],"
                + "'hueSaturationConfig':{'order':3,'label':'chain','hueCurve':" + curve("hue", -180, 40, 180)
                + ",'saturationCurve':" + curve("saturation", -100, 30, 100) + "},"
                + "'claheBasicConfig':{'order':4,'label':'chain','claheName':'8','claheMaskPath':'2.0','claheMaskName':'0'},"
                + "'highPassConfig':{'order':5,'label':'chain','highPassCurve':" + curve("amount", 0, 5, 10) + "},"
                + "'glowConfig':{'order':6,'label':'chain','glowAmount':5},"
                + "'blurTypesConfig':{'order':7,'label':'chain','blurType':'zoomBlur','maskFile':'blurmask.png',"
                + "'zoomRange':" + curve("strength", 0, 5, 10) + ",'radialCenter':" + curve("samples", 1, 8, 16)
                + ",'radialRange':{'rangeName':'zoom','minValue':0,'midValue':40,'maxValue':100}},"
                + "'channelBlendConfigs':[{'order':8,'label':'chain','blendMode':'DARKEN','channelName':'/overlay.png',"
                + "'curve':" + curve("opacity", 0, 100, 100) + "}],"
                + "'magicConfig':{'order':9,'label':'chain','magicMode':8,'magicStrength':2.0,'firstCurve':"
                + curve("saturation", -100, 20, 100) + ",'secondCurve':" + curve("clarity", -100, 30, 100)
                + ",'thirdCurve':" + curve("unused", 0, 0, 0) + "},"
                + "'grayConfig':{'order':10,'label':'chain'}}";

        int[] greyOnly = pixels(new FilterEngine().render(-1, null,
                config("grey", "{'amount':2000,'grayConfig':{'order':1}}"), ctx, null, "Execute"));
        FilterEngine engine = new FilterEngine();
        Bitmap preview = engine.render(-1, null, config("chain", chain), ctx, null, "Execute");
        assertEquals(32, preview.getWidth());
        assertTrue(grey(pixels(preview)));
        assertFalse(Arrays.equals(greyOnly, pixels(preview)));
        assertTrue(new File(FileUtils.getTempDirPath(ctx) + "temp_clahe_2.png").exists());

        Bitmap full = engine.render(-1, null, null, ctx, null, "Apply");
        assertEquals(24, full.getHeight());
        assertTrue(grey(pixels(full)));
        assertFalse(Arrays.equals(greyOnly, pixels(full)));
    }
}
