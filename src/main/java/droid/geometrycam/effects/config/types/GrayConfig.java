/*
 * Builds a Gray step as an EmptyFilter with no settings of its own; only the shared flags, key and
 * paths from applyParams are set on it.
 */
package droid.geometrycam.effects.config.types;

import android.content.Context;

import droid.geometrycam.effects.config.BaseFilterConfig;
import droid.geometrycam.effects.config.FilterConfig;
import droid.geometrycam.filters.core.FilterParams;
import droid.geometrycam.filters.core.params.EmptyFilter;

public class GrayConfig extends BaseFilterConfig implements FilterConfig {

	@Override
	public FilterParams createFilter(Context context, int width, int height) {
		EmptyFilter filter = new EmptyFilter("Gray");
		super.applyParams(filter, context);
		return filter;
	}
	
}
