/*
 * Builds a Sharpness step as a SelectorFilter holding sharpnessCurve's built parameter, then
 * copies the shared settings. sharpnessCurve must be set, or build() throws NullPointerException.
 */
package droid.geometrycam.effects.config.types;

import android.content.Context;

import droid.geometrycam.effects.config.BaseFilterConfig;
import droid.geometrycam.effects.config.ColorConfig;
import droid.geometrycam.effects.config.FilterConfig;
import droid.geometrycam.filters.core.FilterParams;
import droid.geometrycam.filters.core.params.SelectorFilter;

public class SharpnessConfig extends BaseFilterConfig implements FilterConfig {

	private ColorConfig sharpnessCurve;

	@Override
	public FilterParams createFilter(Context context, int width, int height) {
		SelectorFilter filter = new SelectorFilter("Sharpness", sharpnessCurve.build());
		super.applyParams(filter, context);
		return filter;
	}
	
}
