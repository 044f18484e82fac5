/*
 * Builds a Clahe step as a ValueFilter from the name, mask path, mask name and strength, with the
 * final flag fixed to true. strength is package-private and starts at 0.
 */
package droid.geometrycam.effects.config.types;

import android.content.Context;

import droid.geometrycam.effects.config.BaseFilterConfig;
import droid.geometrycam.effects.config.FilterConfig;
import droid.geometrycam.filters.core.FilterParams;
import droid.geometrycam.filters.core.params.ValueFilter;

public class ClaheConfig extends BaseFilterConfig implements FilterConfig {

	private String claheName;
	private String claheMaskName;
	private String claheMaskPath;
	int strength;

	@Override
	public FilterParams createFilter(Context context, int width, int height) {
		ValueFilter filter = new ValueFilter("Clahe", claheName, claheMaskPath, claheMaskName, strength,true);
		super.applyParams(filter, context);
		return filter;
	}
	
}
