/*
 * Applies an FX filter group to a bitmap, choosing the work by execKey. Execute with no seekbar
 * key builds a new EffectAdapter from the JSON config sized to the input and filters it; Execute
 * with a key needs that adapter, changes one parameter and filters the input again. Apply reruns
 * the adapter's filter on the image at its imagePath through a fresh EffectFilter and returns an
 * ARGB bitmap; Save copies input_hd.png into a public folder. The adapter is the state shared
 * between calls, and a missing adapter, a missing file or an I/O error surfaces as FilterException
 * code 1000, 1005 or 1003.
 */
package droid.geometrycam.processing;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.ralveno.filters.EffectFilter;

import droid.geometrycam.errors.FilterException;
import droid.geometrycam.filters.core.Filter;
import droid.geometrycam.processing.adapters.EffectAdapter;
import droid.geometrycam.effects.config.FilterGroupConfig;
import droid.geometrycam.json.JsonFileReader;
import droid.geometrycam.utils.FileUtils;
import droid.geometrycam.utils.ImageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class FxProcessor {

    private String tag = "Fx";
    EffectAdapter adapter;

    public Bitmap process(String execKey, int sbProgressValue, String sbKey, String effectsConfigFile, Bitmap inImg, Context context) {
        Bitmap outImg = null;
        try {
            // Keys are compared case-insensitively; a key matching none of Execute, Apply or Save
            // falls through and returns null.
            if (!execKey.equalsIgnoreCase("Execute")) {
                if (!execKey.equalsIgnoreCase("Apply")) {
                    if (execKey.equalsIgnoreCase("Save")) {
                        File sdCard = Environment.getExternalStorageDirectory();
                        File dir = new File(sdCard, "GeometryCamera");
                        boolean dirReady = true;
                        if (!dir.exists()) {
                            dirReady = dir.mkdirs();
                        }
                        // dirReady stays true when the directory already existed. A failed mkdirs is
                        // only logged, and null is returned.
                        if (dirReady == true) {
                            String imagePath = dir.getPath() + File.separator + "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
                            try {
                                FileInputStream fis = new FileInputStream(new File( FileUtils.appDir+"input_hd.png"));
                                FileOutputStream fos = new FileOutputStream(new File(imagePath));
                                FileUtils.copy(fis, fos);
                                FileUtils.addToGallery(imagePath, context);
                            } catch (FileNotFoundException e) {
                                FilterException fe = new FilterException();
                                fe.setMessage(e.getMessage());
                                fe.setCode(1005);
                                throw fe;
                            } catch (IOException e) {
                                FilterException fe = new FilterException();
                                fe.setMessage(e.getMessage());
                                fe.setCode(1003);
                                throw fe;
                            }
                        } else {
                            Log.i(tag, "failed to create directory");
                        }
                    }
                } else {
                    // Apply depends on the adapter from an earlier Execute; without it code 1000
                    // is thrown.
                    if (adapter == null) {
                        FilterException e = new FilterException();
                        e.setMessage("fxAdapter is null.To use seekbar, initialize sketchAdapter first");
                        e.setCode(1000);
                        throw e;
                    }
                    Filter filter = adapter.getFilter();
                    // The filter runs on the image at filter.imagePath with a new EffectFilter
                    // sized to that image, so the result's size follows the stored file rather
                    // than inImg.
                    Mat mSrc = ImageUtils.loadMat(filter.imagePath, context),
                        mDst= new EffectFilter(mSrc.cols(), mSrc.rows(), filter, context).filterMat(mSrc);
                    // Channels are reordered from BGR to RGB in place before matToBitmap copies
                    // them into an ARGB_8888 bitmap of the same size as the Mat.
                    Imgproc.cvtColor(mDst, mDst, Imgproc.COLOR_BGR2RGB);
                    outImg = Bitmap.createBitmap(mDst.cols(),mDst.rows(),Bitmap.Config.ARGB_8888);
                    Utils.matToBitmap(mDst, outImg);
                    mDst.release();
                }
            } else if (sbKey == null) {
                Log.i(tag, "Inside Fx , Execute called, seekbar name == null");
                // Each Execute without a seekbar key replaces the adapter, discarding earlier
                // seekbar settings; the final false selects EffectAdapter's sized engine
                // constructor.
                adapter = new EffectAdapter(new JsonFileReader<FilterGroupConfig>().
                        readJsonFile(effectsConfigFile, FilterGroupConfig.class), inImg.getWidth(), inImg.getHeight(), context, false);
                outImg = adapter.apply(inImg);
            } else {
                Log.i(tag, "Inside Fx , Execute called, seekbar name == null");
                if (adapter == null) {
                    FilterException e = new FilterException();
                    e.setMessage("fxAdapter is null.To use seekbar, initialize sketchAdapter first");
                    e.setCode(1000);
                    throw e;
                }
                // inImg is the bitmap FilterEngine decoded for this Execute, so each seekbar step
                // filters the file input again rather than the previous output.
                adapter.setSeekbarValue(sbProgressValue, sbKey);
                outImg = adapter.apply(inImg);
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
        // Save, an unknown key and a failed directory creation all reach here with null.
        return outImg;
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased, so the original throwable propagates unchanged.
        throw (T) thrown;
    }
}
