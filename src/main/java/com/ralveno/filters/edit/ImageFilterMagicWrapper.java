/*
 * Adapts a MagicFilter to the BaseImageFilter interface. init copies the amount, steps and three
 * source values from a BlendFilter into a MixFilter, points it at two temp PNG paths and builds
 * the MagicFilter. filterBitmap and filterMat then hand their input straight to that processor.
 * release frees the processor and deletes the two temp files. init must run before any filter or
 * release call, because magicProcessor and context stay null until then.
 */
package com.ralveno.filters.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.ralveno.filters.BaseImageFilter;

import droid.geometrycam.effects.impl.magic.MagicFilter;
import droid.geometrycam.filters.core.FilterParams;
import droid.geometrycam.filters.core.params.BlendFilter;
import droid.geometrycam.filters.core.params.MixFilter;
import droid.geometrycam.utils.FileUtils;
import droid.geometrycam.utils.FilterUtils;

import java.io.File;

import org.opencv.core.Mat;

public class ImageFilterMagicWrapper extends BaseImageFilter {

    MagicFilter magicProcessor;
    BlendFilter params;
    MixFilter magicConfig;
    int width;
    int height;
    private String filterName = "Magic";

    /**
     * This field is set by init and used for the temp file paths.
     */
    Context context;

    @Override
    public Bitmap filterBitmap(Bitmap bitmap) {
        Log.i("ImageFilterMagicWrap","mageFilterMagicWrapper apply called");
        return magicProcessor.filterBitmap(bitmap);
    }

    @Override
    public Object filterObject(Object object) {
        // The frame is prepared, but its result is dropped and null is returned.
        FilterUtils.prepareFrame(params, width, height, object);
        return null;
    }

    @Override
    public Mat filterMat(Mat mat) {
        return magicProcessor.filterMat(mat);
    }

    @Override
    public boolean release() {
        magicProcessor.release();
        // These are the same paths given to the MixFilter in init, so both temp files are removed
        // once the processor is released.
        if ((new File(FileUtils.getTempDirPath(context) + "temp_clahe_1.png")).exists()) {
            (new File(FileUtils.getTempDirPath(context) + "temp_clahe_1.png")).delete();
        }
        if ((new File(FileUtils.getTempDirPath(context) + "temp_clahe_2.png")).exists()) {
            (new File(FileUtils.getTempDirPath(context) + "temp_clahe_2.png")).delete();
        }
        return true;
    }

    @Override
    public boolean init(int width, int height, FilterParams params, Context context) {
        this.filterName = "Magic";
        this.width = width;
        this.height = height;
        // The cast fails for any FilterParams type other than BlendFilter.
        this.params = (BlendFilter) params;
        this.context = context;

        magicConfig = new MixFilter("magic", this.params.getPrimary(), this.params.getSecondary(), this.params.getTertiary());
        magicConfig.setWeight(this.params.getAmount());
        magicConfig.setLevel(this.params.getSteps());
        // Label and title carry the two temp file paths, each built from the app temp directory
        // plus a fixed file name.
        magicConfig.setLabel(FileUtils.getTempDirPath(context) + "temp_clahe_1.png");
        magicConfig.setTitle(FileUtils.getTempDirPath(context) + "temp_clahe_2.png");
        magicProcessor = new MagicFilter(width, height, magicConfig);

        // Any files already at these paths are deleted after the processor is built, so stale
        // files from an earlier run do not remain.
        if ((new File(FileUtils.getTempDirPath(context) + "temp_clahe_1.png")).exists()) {
            (new File(FileUtils.getTempDirPath(context) + "temp_clahe_1.png")).delete();
        }
        if ((new File(FileUtils.getTempDirPath(context) + "temp_clahe_2.png")).exists()) {
            (new File(FileUtils.getTempDirPath(context) + "temp_clahe_2.png")).delete();
        }
        Log.i("ImageFilterMagicWrap","mageFilterMagicWrapper initialized");
        return true;
    }

    @Override
    public boolean destroy() {
        return super.destroy();
    }

    @Override
    public boolean reinit(int width, int height, FilterParams params, Context context) {
        // Returns false without touching any state; a new size or new params need a fresh init.
        return false;
    }
}
