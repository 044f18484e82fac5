/*
 * Builds a ChannelBlend step as BlendSettings from blendCurve's built parameter and the source,
 * target and label strings, then copies the shared settings. blendCurve must be set, or build() on
 * it throws NullPointerException.
 */
package droid.geometrycam.effects.config.types;

import android.content.Context;

import droid.geometrycam.effects.config.BaseFilterConfig;
import droid.geometrycam.effects.config.ColorConfig;
import droid.geometrycam.effects.config.FilterConfig;
import droid.geometrycam.filters.core.BlendSettings;
import droid.geometrycam.filters.core.FilterParams;

public class ChannelBlendAltConfig extends BaseFilterConfig implements FilterConfig {

	private ColorConfig blendCurve;
	private String blendLabel;
	private String blendSource;
	private String blendTarget;

	@Override
	public FilterParams createFilter(Context context, int width, int height) {
		BlendSettings filter = new BlendSettings("ChannelBlend", blendCurve.build(), blendSource, blendTarget,blendLabel);
		super.applyParams(filter, context);
		return filter;
	}
	
}
