/*
 * Builds a Map step as a TableLabelFilter; the constructor takes mapName before mapFile. The file
 * name is passed as configured, and the shared settings are copied on afterwards.
 */
package droid.geometrycam.effects.config.types;

import android.content.Context;

import droid.geometrycam.effects.config.BaseFilterConfig;
import droid.geometrycam.effects.config.FilterConfig;
import droid.geometrycam.filters.core.FilterParams;
import droid.geometrycam.filters.core.params.TableLabelFilter;

public class MapConfig extends BaseFilterConfig implements FilterConfig {

	private String mapFile;
	private String mapName;

	@Override
	public FilterParams createFilter(Context context, int width, int height) {
		TableLabelFilter filter = new TableLabelFilter("Map",mapName,mapFile);
		super.applyParams(filter, context);
		return filter;
	}
	
}
