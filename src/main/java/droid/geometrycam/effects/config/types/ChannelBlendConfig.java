/*
 * Builds a ChannelBlend step as a NamedInputFilter from the blend mode, channel name, built curve
 * and invert flag, then copies the shared settings onto it.
 */
package droid.geometrycam.effects.config.types;

import android.content.Context;

import droid.geometrycam.effects.config.BaseFilterConfig;
import droid.geometrycam.effects.config.ColorConfig;
import droid.geometrycam.effects.config.FilterConfig;
import droid.geometrycam.filters.core.FilterParams;
import droid.geometrycam.filters.core.params.NamedInputFilter;
import droid.geometrycam.utils.FileUtils;

public class ChannelBlendConfig extends BaseFilterConfig implements FilterConfig {

	private String blendMode;
	private boolean invert;
	private String channelName;
	private ColorConfig curve;

	@Override
	public FilterParams createFilter(Context context, int width, int height) {
		NamedInputFilter filter = new NamedInputFilter("ChannelBlend", blendMode, channelName,curve.build(),invert);
		// a leading slash marks a path relative to the storage directory
		if(channelName.startsWith("/"))
		{
		
		// For example, "/mask.png" becomes the storage path followed by mask.png. A null
		// channelName fails at startsWith.
		filter.setLabel(FileUtils.getStoragePath(context)+channelName.substring(1));
		}
		super.applyParams(filter, context);
		return filter;
	}
	
}
