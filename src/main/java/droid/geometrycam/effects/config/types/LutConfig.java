/*
 * Builds a Lut step as a LabelFilter over lutPath, taken as configured with no directory prefix,
 * then copies the shared settings onto it.
 */
package droid.geometrycam.effects.config.types;

import android.content.Context;

import droid.geometrycam.effects.config.BaseFilterConfig;
import droid.geometrycam.effects.config.FilterConfig;
import droid.geometrycam.filters.core.FilterParams;
import droid.geometrycam.filters.core.params.LabelFilter;

public class LutConfig extends BaseFilterConfig implements FilterConfig {

	private String lutPath;

	@Override
	public FilterParams createFilter(Context context, int width, int height) {
		LabelFilter filter = new LabelFilter("Lut",lutPath);
		super.applyParams(filter, context);
		return filter;
	}
	
}
