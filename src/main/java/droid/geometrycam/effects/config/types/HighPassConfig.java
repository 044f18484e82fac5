/*
 * Builds a highPass step as a WrapperFilter around highPassCurve's built parameter, then copies
 * the shared settings. highPassCurve must be set, or build() throws NullPointerException.
 */
package droid.geometrycam.effects.config.types;

import android.content.Context;

import droid.geometrycam.effects.config.BaseFilterConfig;
import droid.geometrycam.effects.config.ColorConfig;
import droid.geometrycam.effects.config.FilterConfig;
import droid.geometrycam.filters.core.FilterParams;
import droid.geometrycam.filters.core.params.WrapperFilter;

public class HighPassConfig extends BaseFilterConfig implements FilterConfig {

	private ColorConfig highPassCurve;

	@Override
	public FilterParams createFilter(Context context, int width, int height) {
		WrapperFilter filter = new WrapperFilter("highPass", highPassCurve.build());
		super.applyParams(filter, context);
		return filter;
	}
	
}
