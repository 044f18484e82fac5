/*
 * Builds a Vibrance step as a ScaledFilter holding vibranceCurve's built parameter, then copies
 * the shared settings. vibranceCurve must be set, or build() throws NullPointerException.
 */
package droid.geometrycam.effects.config.types;

import android.content.Context;

import droid.geometrycam.effects.config.BaseFilterConfig;
import droid.geometrycam.effects.config.ColorConfig;
import droid.geometrycam.effects.config.FilterConfig;
import droid.geometrycam.filters.core.FilterParams;
import droid.geometrycam.filters.core.params.ScaledFilter;

public class VibranceConfig extends BaseFilterConfig implements FilterConfig {

	private ColorConfig vibranceCurve;

	@Override
	public FilterParams createFilter(Context context, int width, int height) {
		ScaledFilter filter = new ScaledFilter("Vibrance", vibranceCurve.build());
		super.applyParams(filter, context);
		return filter;
	}
	
}
