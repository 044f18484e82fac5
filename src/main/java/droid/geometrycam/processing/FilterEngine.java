/*
 * Runs one filter step per render call: it may read a JSON config, loads or saves images on disk,
 * and hands the work to an FX or mask processor chosen by the config's amount. State persists
 * across calls: the last config values, the input bitmap decoded on Execute, the last output, and
 * lazily created processors whose adapters are built on Execute and reused by later seekbar and
 * Apply calls. A seekbar or Apply call before any Execute finds no adapter and yields null. A
 * FilterException raised inside a processor is logged and becomes a null result; anything else
 * propagates unchanged.
 */
package droid.geometrycam.processing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import droid.geometrycam.errors.FilterException;
import droid.geometrycam.effects.config.BaseFilterConfig;
import droid.geometrycam.json.JsonFileReader;
import droid.geometrycam.utils.FileUtils;
import droid.geometrycam.utils.ImageUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.opencv.android.OpenCVLoader;

@SuppressLint("NewApi")
public class FilterEngine {

    String tag = "Master";

    int filterIndex;
    int filterType;
    FxProcessor fxProcessor;
    MaskProcessor maskProcessor;


    int mode = 0;
    BaseFilterConfig script;
    Bitmap inputBitmap = null, outputBitmap = null;
    public static int version = 2;


    public FilterEngine() {

    }

    static {
        // The native filter library is loaded only when OpenCV's debug initialisation succeeds; a
        // failed load is only printed, and the class still initialises.
        if (!OpenCVLoader.initDebug()) {
        } else {
            try {
                System.loadLibrary("EditFilters");
                Log.i("", "Successfully Loaded Libraries");

            } catch (Exception | UnsatisfiedLinkError e) {
                e.printStackTrace();
            }
        }
    }


    public Bitmap render(int sbProgressValue, String sbKey, String effectsConfigFile, Context context, String event, String execKey) {
        try {
            if (effectsConfigFile != null) {
                script = new JsonFileReader<BaseFilterConfig>().readJsonFile(effectsConfigFile, BaseFilterConfig.class);
                // amount picks the processor in the switch below; level and rank are stored as
                // filterIndex and mode. With no config file these fields keep their values from
                // the previous call.
                filterType = script.getAmount();
                filterIndex = script.getLevel();
                mode = script.getRank();
                Log.i(tag, "scriptAddress Not Null");
            }
            // While mode is 0, seekbar progress events are ignored and return null without
            // touching the processors.
            if (event != null && mode == 0 && event.equalsIgnoreCase("progressChange")) {

                return null;
            }
            BitmapFactory.Options bOpt = new BitmapFactory.Options();
            bOpt.inMutable = true;
            // Only Execute reloads input.png from the working directory, decoded mutable; every
            // other key reuses the bitmap decoded by the last Execute.
            if (execKey.equalsIgnoreCase("Execute")) {
                Log.i(tag, "loaded a new input");
                inputBitmap = BitmapFactory.decodeFile(FileUtils.getWorkingDir(context)+"input.png", bOpt);
                if (inputBitmap == null) {
                    // A missing or undecodable file gives code 1005 with no message, so getMessage
                    // returns null.
                    FilterException e = new FilterException();
                    e.setCode(1005);
                    throw e;
                }
            }
            // Save never reaches a processor: it exports input_hd.png from the app directory, not
            // the working-dir input, and always returns null.
            if (execKey.equalsIgnoreCase("Save")) {
                File sdCard = Environment.getExternalStorageDirectory();
                File dir = new File(sdCard, "GeometryCamera");
                if (!dir.exists() && !dir.mkdirs()) {
                    Log.i(tag, "failed to create directory");
                    return null;
                }
                String imagePath = dir.getPath() + File.separator + "GeometryCamera" + "_" + new SimpleDateFormat(
                        "yyyyMMdd_HHmmss").format(new Date())
                        + ".jpg";

                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap bmp = BitmapFactory.decodeFile(FileUtils.appDir+"input_hd.png",opts);
                if (bmp == null) {
                    FilterException e = new FilterException();
                    e.setCode(1005);
                    throw e;
                }
                ImageUtils.saveBitmap(bmp, imagePath, context,true);
                FileUtils.addToGallery(imagePath, context);
                bmp.recycle();
                return null;
            }
            // 2000 goes to FxProcessor, 3000 and 4000 to MaskProcessor; processors are created on
            // first use and kept, so adapters built on Execute survive to later calls.
            switch (filterType) {
                case 2000:
                    if (fxProcessor == null)
                        fxProcessor = new FxProcessor();
                    try {
                        // process() throws FilterException without declaring it; this lets it be caught here
                        if (false) {
                            throw (FilterException) null;
                        }
                        Log.i(tag, "calling FX");

                        outputBitmap = fxProcessor.process(execKey, sbProgressValue, sbKey, effectsConfigFile, inputBitmap, context);
                    } catch (FilterException e) {
                        Log.e(tag, String.valueOf(e.getMessage()));
                        // A failed FX step clears outputBitmap, so the caller gets null rather
                        // than the previous result.
                        outputBitmap = null;
                    }

                    break;
                // 3000 has no break and falls into 4000, which finds the processor already set;
                // both types share one MaskProcessor.
                case 3000:
                    if (maskProcessor == null)
                        maskProcessor = new MaskProcessor();
                case 4000:
                    if (maskProcessor == null)
                        maskProcessor = new MaskProcessor();
                    try {
                        // process() throws FilterException without declaring it; this lets it be caught here
                        if (false) {
                            throw (FilterException) null;
                        }
                        outputBitmap = maskProcessor.process(execKey, sbProgressValue, sbKey, effectsConfigFile, inputBitmap, context);
                    } catch (FilterException e) {
                        Log.e(tag, String.valueOf(e.getMessage()));
                        outputBitmap = null;
                    }
                    break;
                // Any other type leaves outputBitmap as it was, so the previous call's result is
                // returned again.
                default:
                    break;
            }
            if (outputBitmap != null)
                outputBitmap.setHasAlpha(true);

            return outputBitmap;
        } catch (Throwable throwable) {
            // Catching Throwable and rethrowing it unchanged lets checked exceptions such as
            // FilterException leave render without a throws clause.
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the original object is thrown; the RuntimeException
        // return type exists only so callers can write throw rethrow(...) and the compiler treats
        // that path as ending.
        throw (T) thrown;
    }
}
