/*
 * Builds the AWB step: a PassthroughFilter named AWB whose only settings are the shared ones that
 * applyParams copies from this config.
 */
package droid.geometrycam.effects.config.types;

import android.content.Context;

import droid.geometrycam.effects.config.BaseFilterConfig;
import droid.geometrycam.effects.config.FilterConfig;
import droid.geometrycam.filters.core.FilterParams;
import droid.geometrycam.filters.core.params.PassthroughFilter;

public class AwbConfig extends BaseFilterConfig implements FilterConfig {

	@Override
	public FilterParams createFilter(Context context, int width, int height) {
		PassthroughFilter filter = new PassthroughFilter("AWB");
		super.applyParams(filter, context);
		return filter;
	}

}
