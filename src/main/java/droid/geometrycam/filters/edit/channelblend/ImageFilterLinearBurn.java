/*
 * Only the native call differs; JNI binds it by this class's name, and a missing export throws
 * UnsatisfiedLinkError.
 */
package droid.geometrycam.filters.edit.channelblend;

import android.content.Context;

import droid.geometrycam.filters.core.params.NamedInputFilter;

/**
 * LinearBurn blend: the ColorBurn steps with this mode's own native per-pixel formula.
 */
public class ImageFilterLinearBurn extends ImageFilterColorBurn {

    public ImageFilterLinearBurn(int w, int h, NamedInputFilter settings, Context context) {
        super(w, h, settings, context);
        // Set after super returns, so the parent constructor never sees this name.
        filterName = "LinearBurn";
    }

    @Override
    protected native void nativeApplyFilter(long srcMat, long blendMat, int mode);
}
