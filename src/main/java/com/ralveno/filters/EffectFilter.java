/*
 * Builds a chain of com.ralveno Filter objects from a group's child params and pushes a Bitmap or
 * Mat through it. Either initialize or the four-argument constructor must run before filtering.
 * With the no-argument constructor and no initialize, the chain is empty and both filter methods
 * return their input unchanged. All steps are set up with the same width, height and context.
 */
package com.ralveno.filters;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralveno.filters.edit.ImageFilterAWB;
import com.ralveno.filters.edit.ImageFilterBin;
import com.ralveno.filters.edit.ImageFilterBlurTypes;
import com.ralveno.filters.edit.ImageFilterClahe;
import com.ralveno.filters.edit.ImageFilterGlow;
import com.ralveno.filters.edit.ImageFilterGray;
import com.ralveno.filters.edit.ImageFilterHighPass;
import com.ralveno.filters.edit.ImageFilterMagicWrapper;
import com.ralveno.filters.edit.ImageFilterSaturation;

import droid.geometrycam.filters.core.FilterParams;
import droid.geometrycam.filters.edit.channelblend.ChannelBlendFilter;

import java.util.ArrayList;
import java.util.List;

import org.opencv.core.Mat;

/**
 * Runs the steps of an effect group in their order, each step's output the next one's input. The
 * filter class of a step is picked by the id of its params; a step whose kind has no filter class
 * leaves the picture as it is.
 */
public class EffectFilter {

    private final List<Filter> steps = new ArrayList<Filter>();

    public EffectFilter() {
    }

    public EffectFilter(int width, int height, droid.geometrycam.filters.core.Filter group, Context context) {
        initialize(width, height, group, context);
    }

    public boolean initialize(int width, int height, droid.geometrycam.filters.core.Filter group, Context context) {
        // Clearing first makes a second initialize replace the chain rather than append to it.
        steps.clear();
        for (FilterParams params : group.getChildren()) {
            Filter step = create(params.getId());
            if (step != null) {
                step.init(width, height, params, context);
                steps.add(step);
            }
        }
        // Returns true whatever the steps' init calls returned.
        return true;
    }

    /**
     * Matching is exact and case-sensitive: "HighPass" gives null while "highPass" gives a filter.
     * A null id throws NullPointerException from the string switch.
     */
    static Filter create(String id) {
        switch (id) {
            case "AWB": return new ImageFilterAWB();
            case "Bin": return new ImageFilterBin();
            case "BlurTypes": return new ImageFilterBlurTypes();
            case "ChannelBlend": return new ChannelBlendFilter();
            case "Clahe": return new ImageFilterClahe();
            case "Glow": return new ImageFilterGlow();
            case "Gray": return new ImageFilterGray();
            case "highPass": return new ImageFilterHighPass();
            case "HueSaturation": return new ImageFilterSaturation();
            case "Magic": return new ImageFilterMagicWrapper();
            default: return null;
        }
    }

    public Bitmap filterBitmap(Bitmap bitmap) {
        for (Filter step : steps) {
            // Each step's return value is fed on, so a step may hand back a new bitmap; with steps
            // A then B the result is B(A(bitmap)).
            bitmap = step.filterBitmap(bitmap);
        }
        return bitmap;
    }

    public Mat filterMat(Mat mat) {
        for (Filter step : steps) {
            mat = step.filterMat(mat);
        }
        return mat;
    }
}
