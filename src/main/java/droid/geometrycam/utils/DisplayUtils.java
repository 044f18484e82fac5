/*
 * Helper that returns the display width in pixels from system-wide resources.
 */
package droid.geometrycam.utils;

import android.content.res.Resources;

public class DisplayUtils {

    /** Width of the screen in pixels; needs no Context. */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
