/*
 * Builds a Percentage Level Adjust step as a DualInputFilter, then copies the shared settings onto
 * it.
 */
package droid.geometrycam.effects.config.types;

import android.content.Context;

import droid.geometrycam.effects.config.BaseFilterConfig;
import droid.geometrycam.effects.config.ColorConfig;
import droid.geometrycam.effects.config.FilterConfig;
import droid.geometrycam.filters.core.FilterParams;
import droid.geometrycam.filters.core.params.DualInputFilter;

public class PercentageLevelConfig extends BaseFilterConfig implements FilterConfig {

	private ColorConfig levelLow;
	private ColorConfig levelHigh;

	@Override
	public FilterParams createFilter(Context context, int width, int height) {
		DualInputFilter filter = new DualInputFilter("Percentage Level Adjust");
		// The pairing is crossed: levelLow fills the second input and levelHigh the first. Both
		// must be set, or build() throws NullPointerException.
		filter.setSecond(levelLow.build());
		filter.setFirst(levelHigh.build());
		super.applyParams(filter, context);
		return filter;
	}
	
}
