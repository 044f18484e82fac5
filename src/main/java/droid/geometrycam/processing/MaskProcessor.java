/*
 * Applies a channel-blend mask to a bitmap, keeping a MaskAdapter between calls. Execute without a
 * seekbar key builds the adapter from the JSON config at the input's size and filters the input;
 * Execute with a key passes the key and value to the adapter, then filters again. Apply loads the
 * image at the filter's imagePath, runs a new MaskFilter on it with the adapter engine's matrix,
 * and writes the result with ImageUtils.saveMat. Execute returns the filtered bitmap; Apply and
 * any other key return inImg as passed in.
 */
package droid.geometrycam.processing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

import com.ralveno.filters.MaskFilter;

import droid.geometrycam.errors.FilterException;
import droid.geometrycam.filters.core.BlendSettings;
import droid.geometrycam.processing.adapters.MaskAdapter;
import droid.geometrycam.effects.config.types.ChannelBlendAltConfig;
import droid.geometrycam.json.JsonFileReader;
import droid.geometrycam.utils.ImageUtils;

import org.opencv.core.Mat;

public class MaskProcessor {

    private final String tag = "Mask";
    String scriptAddress;
    MaskAdapter adapter;

    public MaskProcessor() {
        scriptAddress = null;
    }

    public Bitmap process(String execKey, int sbProgressValue, String sbKey, String effectsConfigFile, Bitmap inImg, Context context) {
        try {
            if (execKey.equalsIgnoreCase("Execute")) {
                Log.i(tag, "execute inside Mask seekbar name = " + sbKey);
                if (sbKey == null) {
                    adapter = new MaskAdapter(new JsonFileReader<ChannelBlendAltConfig>().
                            readJsonFile(effectsConfigFile, ChannelBlendAltConfig.class),  inImg.getWidth(), inImg.getHeight(), context, false);
                    inImg = adapter.apply(inImg);
                } else {
                    if (adapter == null) {
                        FilterException e = new FilterException();
                        e.setMessage("maskAdapter is null.To use seekbar, initialize maskAdapter first");
                        e.setCode(1000);
                        throw e;
                    }
                    // The image size is passed for blendmode keys, which hand it to the engine's
                    // setOutput; other keys ignore it.
                    adapter.setParameter(inImg.getWidth(), inImg.getHeight(),  sbProgressValue, sbKey);
                    inImg = adapter.apply(inImg);
                }
            } else if (execKey.equalsIgnoreCase("Apply")) {
                Log.i(tag, "Apply inside Mask ");
                if (adapter == null) {
                    FilterException e = new FilterException();
                    e.setMessage("maskAdapter is null.To apply, initialize maskAdapter first");
                    e.setCode(1000);
                    throw e;
                }
                BlendSettings filter = adapter.getFilter();
                Mat src = ImageUtils.loadMat(filter.imagePath, context);
                // The matrix is read from the adapter's engine so the new engine, sized to the
                // loaded image, gets the same mask transform through transformMask.
                Matrix matrix = adapter.getEngine().getMatrix();
                MaskFilter engine = new MaskFilter(src.cols(),
                        src.rows(), filter, context);
                engine.transformMask(matrix);
                src = engine.filterMat(src);
                // A false from saveMat becomes code 1006 with no message; FilterEngine logs it and
                // returns null.
                boolean success = ImageUtils.saveMat(src, context);
                if (!success) {
                    FilterException ex = new FilterException();
                    ex.setCode(1006);
                    throw ex;
                }


            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
        // For Apply the result goes only to disk, so the caller gets inImg back as it was passed
        // in.
        return inImg;
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
