/*
 * Builds a Bin step as a TableFilter over binPath, then copies the shared settings onto it.
 * binPath is passed as configured, with no storage or asset directory prefixed.
 */
package droid.geometrycam.effects.config.types;

import android.content.Context;

import droid.geometrycam.effects.config.BaseFilterConfig;
import droid.geometrycam.effects.config.FilterConfig;
import droid.geometrycam.filters.core.FilterParams;
import droid.geometrycam.filters.core.params.TableFilter;

public class BinConfig extends BaseFilterConfig implements FilterConfig {

	private String binPath;

	@Override
	public FilterParams createFilter(Context context, int width, int height) {
		TableFilter filter = new TableFilter("Bin",binPath);
		super.applyParams(filter, context);
		return filter;
	}
	
}
