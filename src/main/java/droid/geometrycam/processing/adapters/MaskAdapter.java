/*
 * Wraps a blend-settings filter built from a channel-blend config together with the MaskFilter
 * engine that applies it. setParameter routes a seekbar key either to the engine (blend mode,
 * rotation, flip) or to a named integer parameter of the filter, and apply filters bitmaps with
 * the current state; getEngine exposes the engine so MaskProcessor can reuse its matrix.
 */
package droid.geometrycam.processing.adapters;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralveno.filters.MaskFilter;

import droid.geometrycam.filters.core.BlendSettings;
import droid.geometrycam.filters.core.IntParam;
import droid.geometrycam.effects.config.types.ChannelBlendAltConfig;

public class MaskAdapter {
    private MaskFilter engine;
    private BlendSettings filter;

    public MaskAdapter(ChannelBlendAltConfig config, int width, int height, Context context, boolean init) {
        filter = (BlendSettings) config.createFilter( context,width, height);
        engine = new MaskFilter(width, height, filter, context);
        // init additionally runs reinit after construction.
        if (init)
            engine.reinit(width, height, filter, context);
    }


    public Bitmap apply(Bitmap bitmap) {
        return engine.filterBitmap(bitmap);
    }

    public BlendSettings getFilter() {
        return filter;
    }

    // The value follows the key's prefix and one separator character.
    public void setParameter(int width,int height,int val, String key) {

        // With a null filter every key is ignored.
        if (filter != null) {
            // Prefixes are checked case-sensitively in this order. For example "blendmode_x" gives
            // substring(10) = "x" after the nine-letter prefix and its separator, "rotation:90"
            // gives "90", and "flip_h" gives "h". A key equal to a bare prefix is too short, and
            // substring throws StringIndexOutOfBoundsException. val is used only for named
            // parameters, and width and height only for blendmode.
            if (key.startsWith("blendmode"))
                engine.setOutput(width, height,key.substring(10));
            else if (key.startsWith("rotation"))
                engine.rotateMask(key.substring(9));
            else if (key.startsWith("flip"))
                engine.flipMask(key.substring(5));
            else
                for (IntParam param : filter.getParams()) {
                    // Other keys set the first parameter whose name matches case-insensitively; no
                    // match changes nothing.
                    if(param.getName().equalsIgnoreCase(key)) {
                        param.setValue(val);
                        break;
                    }
                }
        }

    }

    public MaskFilter getEngine() {
        return engine;
    }
}
