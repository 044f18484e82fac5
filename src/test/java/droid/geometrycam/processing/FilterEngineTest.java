/*
 * Robolectric tests that drive FilterEngine.render through its key strings, where "Execute"
 * produces a preview, "Apply" a full-size result and "Save" a file. The optional first two
 * arguments carry a seek value and an action name. Before each test two plain pictures of one
 * colour are written into FileUtils.dataPath: input.png at 8×6 and input_hd.png at 16×12, so the
 * output width shows which of them was used. The configs are JSON files written by config, and
 * only the first render call of a test passes one. The later calls pass null and rely on the
 * engine keeping the loaded config, and any earlier transforms, between calls. Failures are
 * checked through the private code field of FilterException.
 */
package droid.geometrycam.processing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;

import droid.geometrycam.errors.FilterException;
import droid.geometrycam.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class FilterEngineTest {

    /**
     * The three channels are all distinct, so a hue turn, a channel swap or a blend that touches
     * only one channel changes the result measurably.
     */
    static final int COLOUR = Color.rgb(200, 60, 100);
    final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Paths are built as dir + name with no separator in between, so the tests rely on dataPath
     * ending in one.
     */
    final String dir = FileUtils.dataPath;

    @Before
    public void pictures() throws IOException {
        new File(dir).mkdirs();
        // The two sizes differ on purpose: a width of 8 in the output means it came from
        // input.png, and a width of 16 means it came from input_hd.png.
        writePng(dir + "input.png", plain(8, 6, COLOUR));
        writePng(dir + "input_hd.png", plain(16, 12, COLOUR));
    }

    public static Bitmap plain(int w, int h, int colour) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(colour);
        return b;
    }

    public static void writePng(String path, Bitmap b) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Single quotes keep the JSON readable inside Java strings and are turned into double quotes
     * before writing, so no value may contain an apostrophe; the full path is returned, ready to
     * pass to render.
     */
    public static String config(String name, String json) throws IOException {
        String path = FileUtils.dataPath + name;
        Files.write(new File(path).toPath(), json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        return path;
    }

    /**
     * Allows 3 per channel for rounding in the colour maths and in PNG and JPEG coding, so an
     * expected 93 accepts 90 to 96; alpha is never compared.
     */
    static void assertColour(int expected, int actual) {
        String msg = Integer.toHexString(expected) + " vs " + Integer.toHexString(actual);
        assertTrue(msg, Math.abs(Color.red(expected) - Color.red(actual)) <= 3
                && Math.abs(Color.green(expected) - Color.green(actual)) <= 3
                && Math.abs(Color.blue(expected) - Color.blue(actual)) <= 3);
    }

    // fully desaturated (saturationCurve -100), no hue turn: the grey of COLOUR
    static final int GREY = Color.rgb(93, 93, 93);

    @Test
    public void fxChainExecuteApplySave() throws IOException {
        String cfg = config("fx", "{'amount':2000,'rank':1,'path':'" + dir + "input_hd.png','hueSaturationConfig':{'order':1,"
                + "'saturationCurve':{'colorName':'saturation','rgbBlue':-100,'rgbRed':-100,'rgbGreen':100},"
                + "'hueCurve':{'colorName':'hue','rgbBlue':-180,'rgbRed':0,'rgbGreen':180}}}");
        FilterEngine engine = new FilterEngine();

        // The config's path names input_hd.png, yet the test expects a preview 8 wide, meaning
        // Execute renders from input.png.
        Bitmap preview = engine.render(-1, null, cfg, ctx, null, "Execute");
        assertEquals(8, preview.getWidth());
        assertColour(GREY, preview.getPixel(3, 3));

        // The config is null here, so Apply must reuse the config loaded by the Execute call
        // above; the result has the full 16×12 size with the same grey.
        Bitmap full = engine.render(-1, null, null, ctx, null, "Apply");
        assertEquals(16, full.getWidth());
        assertEquals(12, full.getHeight());
        assertColour(GREY, full.getPixel(10, 7));

        // Save returns null and writes into a GeometryCamera folder under external storage, using
        // a name built from an eight-digit and a six-digit stamp.
        assertEquals(null, engine.render(-1, null, null, ctx, null, "Save"));
        File[] saved = new File(Environment.getExternalStorageDirectory(), "GeometryCamera").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("GeometryCamera_\\d{8}_\\d{6}\\.jpg"));
        byte[] head = Files.readAllBytes(saved[0].toPath());
        // 0xFF 0xD8 is the JPEG start-of-image marker, which shows that the file holds JPEG data
        // and not just a .jpg name.
        assertEquals((byte) 0xFF, head[0]);
        assertEquals((byte) 0xD8, head[1]);
        Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(16, jpeg.getWidth());
        assertColour(COLOUR, jpeg.getPixel(8, 6));
        // Robolectric's shadow records every path passed to the media scanner, so this checks that
        // the saved file was handed to it.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getPath()));
    }

    @Test
    public void maskPreviewSeekbarsApply() throws IOException {
        // left half opaque grey, right half transparent
        Bitmap mask = plain(8, 6, Color.TRANSPARENT);
        // x runs from 0 to 3, which is the left half of the 8-pixel width; the right half keeps
        // alpha 0.
        for (int x = 0; x < 4; x++)
            for (int y = 0; y < 6; y++)
                mask.setPixel(x, y, Color.rgb(128, 128, 128));
        // The mask goes into the assets directory, where the config's blendTarget 'mask.png' names
        // it.
        writePng(FileUtils.getAssetsDir(ctx) + "mask.png", mask);
        String cfg = config("mask", "{'amount':3000,'rank':1,'path':'x','blendSource':'DARKEN',"
                + "'blendTarget':'mask.png','blendLabel':'mask.png',"
                + "'blendCurve':{'colorName':'opacity','rgbBlue':0,'rgbRed':100,'rgbGreen':100}}");
        FilterEngine engine = new FilterEngine();
        // DARKEN keeps the smaller value of each channel: min(200,128)=128, min(60,128)=60 and
        // min(100,128)=100 give (128, 60, 100).
        int dark = Color.rgb(128, 60, 100);
        // SCREEN gives 255 - (255-a)(255-b)/255 per channel with b = 128: red 255 - 55*127/255 ≈
        // 228, green 255 - 195*127/255 ≈ 158 and blue 255 - 155*127/255 ≈ 178.
        int screen = Color.rgb(228, 158, 178);

        Bitmap out = engine.render(-1, null, cfg, ctx, null, "Execute");
        // Only the left pixels meet the opaque grey, so the right side, under the transparent
        // mask, keeps COLOUR.
        assertColour(dark, out.getPixel(1, 3));
        assertColour(COLOUR, out.getPixel(6, 3));

        // The seek value is 0 and is unused by flip_x, which mirrors the mask so that the darkened
        // half moves to the right.
        out = engine.render(0, "flip_x", null, ctx, null, "Execute");
        assertColour(COLOUR, out.getPixel(1, 3));
        assertColour(dark, out.getPixel(6, 3));

        // Opacity 0 hides the mask, so even the side under the grey falls back to COLOUR.
        out = engine.render(0, "opacity", null, ctx, null, "Execute");
        assertColour(COLOUR, out.getPixel(6, 3));

        // Opacity must be raised back to 100 first; otherwise the SCREEN check below would still
        // see an invisible mask. The flip made earlier is kept.
        engine.render(100, "opacity", null, ctx, null, "Execute");
        out = engine.render(0, "blendmode_SCREEN", null, ctx, null, "Execute");
        assertColour(COLOUR, out.getPixel(1, 3));
        assertColour(screen, out.getPixel(6, 3));

        // flip then a quarter turn: the grey half moves to the bottom
        out = engine.render(0, "rotation_clock", null, ctx, null, "Execute");
        assertColour(COLOUR, out.getPixel(4, 0));
        assertColour(screen, out.getPixel(4, 5));

        // Apply blends the config's image (input.png for a mask) with the same transform and
        // saves the result
        engine.render(-1, null, null, ctx, null, "Apply");
        // Apply overwrites input_hd.png, so the file read back is the blended result, and its
        // width of 8 confirms it was built from the smaller picture.
        Bitmap saved = BitmapFactory.decodeFile(dir + "input_hd.png");
        assertEquals(8, saved.getWidth());
        assertColour(COLOUR, saved.getPixel(4, 0));
        assertColour(screen, saved.getPixel(4, 5));
    }

    /**
     * Reads the private int field code by reflection; if the field is renamed, getDeclaredField
     * throws NoSuchFieldException and the test fails.
     */
    static int code(FilterException e) throws Exception {
        Field f = FilterException.class.getDeclaredField("code");
        f.setAccessible(true);
        return f.getInt(e);
    }

    @Test
    public void badConfigEndsInItsCode() throws Exception {
        FilterEngine engine = new FilterEngine();
        // The first config is a file that does not exist and the second is truncated JSON; the
        // tests expect code 1002 for both.
        for (String cfg : new String[]{dir + "no_such_config", config("broken", "{'amount':2000,'grayConfig':")}) {
            try {
                engine.render(-1, null, cfg, ctx, null, "Execute");
                // fail() throws an AssertionError, which is not an Exception, so the catch below
                // cannot swallow it; a different exception type would fail the test at the cast.
                fail();
            } catch (Exception e) {
                assertEquals(1002, code((FilterException) e));
            }
        }
        String cfg = config("gray", "{'amount':2000,'grayConfig':{'order':1}}");
        // With both input pictures deleted, a valid config can only fail when the image is loaded,
        // and both Execute and Save must end with code 1005.
        new File(dir + "input.png").delete();
        new File(dir + "input_hd.png").delete();
        for (String key : new String[]{"Execute", "Save"}) {
            try {
                engine.render(-1, null, cfg, ctx, null, key);
                fail();
            } catch (Exception e) {
                assertEquals(key, 1005, code((FilterException) e));
            }
        }
    }
}
