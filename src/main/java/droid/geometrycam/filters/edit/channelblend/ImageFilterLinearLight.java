/*
 * Only the native call differs; JNI binds it by this class's name, and a missing export throws
 * UnsatisfiedLinkError.
 */
package droid.geometrycam.filters.edit.channelblend;

import android.content.Context;

import droid.geometrycam.filters.core.params.NamedInputFilter;

/**
 * LinearLight blend: the ColorBurn steps with this mode's own native per-pixel formula.
 */
public class ImageFilterLinearLight extends ImageFilterColorBurn {

    public ImageFilterLinearLight(int w, int h, NamedInputFilter settings, Context context) {
        super(w, h, settings, context);
        // Set after super returns, so the parent constructor never sees this name.
        filterName = "LinearLight";
    }

    @Override
    protected native void nativeApplyFilter(long srcMat, long blendMat, int mode);
}
