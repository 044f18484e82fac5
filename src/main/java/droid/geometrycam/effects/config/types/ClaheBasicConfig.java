/*
 * Builds a Clahe step as a ValueFilter from the name, mask path and mask name, in that order.
 * Unlike ClaheConfig, it passes no strength and no boolean flag.
 */
package droid.geometrycam.effects.config.types;

import android.content.Context;

import droid.geometrycam.effects.config.BaseFilterConfig;
import droid.geometrycam.effects.config.FilterConfig;
import droid.geometrycam.filters.core.FilterParams;
import droid.geometrycam.filters.core.params.ValueFilter;

public class ClaheBasicConfig extends BaseFilterConfig implements FilterConfig {

	private String claheMaskPath;
	private String claheMaskName;
	private String claheName;

	@Override
	public FilterParams createFilter(Context context, int width, int height) {
		ValueFilter filter = new ValueFilter("Clahe", claheName, claheMaskPath, claheMaskName);
		super.applyParams(filter, context);
		return filter;
	}
	
}
