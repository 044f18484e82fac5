/*
 * Builds a gaussianBlur step as a WeightedFilter holding blurCurve's built parameter, then copies
 * the shared settings. FilterGroupConfig can hold one of these alone or several in a list, each
 * placed by its own order.
 */
package droid.geometrycam.effects.config.types;

import android.content.Context;

import droid.geometrycam.effects.config.BaseFilterConfig;
import droid.geometrycam.effects.config.ColorConfig;
import droid.geometrycam.effects.config.FilterConfig;
import droid.geometrycam.filters.core.FilterParams;
import droid.geometrycam.filters.core.params.WeightedFilter;

public class GaussianBlurConfig extends BaseFilterConfig implements FilterConfig {

	private ColorConfig blurCurve;

	@Override
	public FilterParams createFilter(Context context, int width, int height) {
		WeightedFilter filter = new WeightedFilter("gaussianBlur", blurCurve.build());
		super.applyParams(filter, context);
		return filter;
	}
	
}
