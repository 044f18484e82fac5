/*
 * Shifts color channels by a progress value through a 768-entry lookup table applied by
 * ImageFilterBin. buildLookupTable turns the params target into three 256-entry channel tables.
 * filterBitmap and filterMat each rebuild the table from the current params, wrap it in a
 * TableFilter and hand the image to a new ImageFilterBin. init stores the size and params and
 * builds the table once. filterObject only prepares the frame and returns null.
 */
package com.ralveno.filters.edit;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralveno.filters.BaseImageFilter;

import droid.geometrycam.filters.core.FilterParams;
import droid.geometrycam.filters.core.params.InputSlotFilter;
import droid.geometrycam.filters.core.params.TableFilter;
import droid.geometrycam.utils.FilterUtils;

import java.util.ArrayList;
import java.util.List;

import org.opencv.core.Mat;

public class ImageFilterTemperature extends BaseImageFilter {

    private String filterName = "tempreature";

    private InputSlotFilter params;

    private int width;

    private int height;

    private int [] lookupTable = new int[768];

    /**
     * Builds a 768-entry table of three 256-entry channels: the first two channels are shifted
     * for positive progress, the third one for negative progress.
     */
    private int[] buildLookupTable(InputSlotFilter params) {
        int progress = params.getTarget().getValue();
        List<Integer> shiftedLookupTable = new ArrayList<Integer>();
        List<Integer> combinedLookupTable = new ArrayList<Integer>();
        List<Integer>identityLookupTable=new ArrayList<Integer>();

        // Identity channel: entry x maps to x.
        for (int x=0;x<256;x++){ identityLookupTable.add(x); }

        for(int x=0;x<256;x++){
            // Every entry is offset by the magnitude of progress whatever its sign, so progress
            // -20 and 20 both give clampChannel(20 + x).
            shiftedLookupTable.add(FilterUtils.clampChannel(Math.abs(progress)+x));
        }
        // The three branches cover every int, so the result always holds 768 entries. For example,
        // progress 20 shifts channels one and two, progress -20 shifts only channel three, and 0
        // leaves all three as identity.
        if (progress>0){
            combinedLookupTable.addAll(shiftedLookupTable);
            combinedLookupTable.addAll(shiftedLookupTable);
            combinedLookupTable.addAll(identityLookupTable);
        }
        else if (progress<0){
            combinedLookupTable.addAll(identityLookupTable);
            combinedLookupTable.addAll(identityLookupTable);
            combinedLookupTable.addAll(shiftedLookupTable);
        }

        else if(progress==0){
            combinedLookupTable.addAll(identityLookupTable);
            combinedLookupTable.addAll(identityLookupTable);
            combinedLookupTable.addAll(identityLookupTable);
        }
        Integer[] array = combinedLookupTable.toArray(new Integer[0]);
        // Unboxed to int[] for TableFilter.
        return org.apache.commons.lang3.ArrayUtils.toPrimitive(array);
    }

    public ImageFilterTemperature() {
    }

    @Override
    public Bitmap filterBitmap(Bitmap bitmap) {
        // The table is rebuilt on each call, so params changed after init still take effect.
        lookupTable = buildLookupTable(params);
        TableFilter filter = new TableFilter("bin",lookupTable);
        // Passes the output path on to the TableFilter given to ImageFilterBin.
        if (params.getOutputPath() != null){
            filter.setOutputPath(params.getOutputPath());
        }
        // Sized from init's width and height rather than the bitmap's, whereas filterMat uses the
        // Mat's own size.
        ImageFilterBin imageFilterBin = new ImageFilterBin(width, height, filter);
        bitmap = imageFilterBin.filterBitmap(bitmap);
        return bitmap;
    }

    @Override
    public Object filterObject(Object object) {
        FilterUtils.prepareFrame(params, width, height, object);
        return null;
    }

    @Override
    public Mat filterMat(Mat mat) {
        lookupTable = buildLookupTable(params);
        TableFilter filter = new TableFilter("bin",lookupTable);
        ImageFilterBin imageFilterBin = new ImageFilterBin(mat.cols(), mat.rows(), filter);

        return imageFilterBin.filterMat(mat);
    }

    public void setParams(InputSlotFilter params) {
        this.params = params;
    }

    @Override
    public boolean release() {
        return false;
    }

    @Override
    public boolean init(int width, int height, FilterParams params, Context context) {
        this.filterName = "tempreature";
        this.width = width;
        this.height = height;
        this.setParams((InputSlotFilter) params);
        lookupTable = buildLookupTable(this.params);
        return true;
    }

    @Override
    public boolean destroy() {
        return super.destroy();
    }

    @Override
    public boolean reinit(int width, int height, FilterParams params, Context context) {
        // Returns false and keeps the old size, params and table.
        return false;
    }


}
