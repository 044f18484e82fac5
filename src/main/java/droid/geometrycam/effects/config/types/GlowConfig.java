/*
 * Builds a Glow step as a ValueFilter holding glowAmount, which is 0 unless assigned, then copies
 * the shared settings. This is the core ValueFilter, not the params one used by the Clahe configs.
 */
package droid.geometrycam.effects.config.types;

import android.content.Context;

import droid.geometrycam.effects.config.BaseFilterConfig;
import droid.geometrycam.effects.config.FilterConfig;
import droid.geometrycam.filters.core.FilterParams;
import droid.geometrycam.filters.core.ValueFilter;

public class GlowConfig extends BaseFilterConfig implements FilterConfig {

	private int glowAmount;

	@Override
	public FilterParams createFilter(Context context, int width, int height) {

		ValueFilter filter = new ValueFilter("Glow", glowAmount);
		super.applyParams(filter, context);
		return filter;

	}
}
