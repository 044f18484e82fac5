/*
 * Wraps an FX filter built from a FilterGroupConfig together with the native EffectFilter that
 * runs it. The constructor builds the filter for the given size, collects the integer parameters
 * of its children and creates the engine; apply then filters bitmaps, and setSeekbarValue changes
 * a parameter by name before the next apply.
 */
package droid.geometrycam.processing.adapters;

import android.content.Context;
import android.graphics.Bitmap;

import droid.geometrycam.filters.core.Filter;
import droid.geometrycam.filters.core.FilterParams;
import droid.geometrycam.filters.core.IntParam;
import droid.geometrycam.effects.config.FilterGroupConfig;

import java.util.ArrayList;
import java.util.List;

public class EffectAdapter {
    private com.ralveno.filters.EffectFilter engine;
    private Filter filter;
    private List<IntParam> seekbars;

    public EffectAdapter(FilterGroupConfig config, int width, int height, Context context, boolean init) {
        filter = (Filter) config.createFilter( context,width, height);
        seekbars = new ArrayList<>();
        // Params without integer values are skipped. seekbars holds the IntParam objects that
        // getParams returned.
        for (FilterParams fp : filter.getChildren()) {
            if (fp.getParams() != null) {
                seekbars.addAll(fp.getParams());
            }
        }
        // With init true the engine is made empty and then initialized; otherwise the sized
        // constructor is used. Both processors pass false.
        if(init) {
            engine = new com.ralveno.filters.EffectFilter();
            engine.initialize(width, height, filter, context);
        }
        else
            engine = new com.ralveno.filters.EffectFilter(width, height, filter, context);
    }

    public Bitmap apply(Bitmap bitmap) {
        return engine.filterBitmap(bitmap);
    }
    public Filter getFilter() {
        return filter;
    }



    /**
     * Looks up the parameter by case-insensitive name and sets only the first match; an unknown
     * key changes nothing.
     */
    public void setSeekbarValue(int val, String key) {
        for (IntParam param : seekbars) {
            if(param.getName().equalsIgnoreCase(key)) {
                param.setValue(val);
                break;
            }
        }
    }
}
