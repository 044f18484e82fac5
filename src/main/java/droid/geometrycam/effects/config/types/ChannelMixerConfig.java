/*
 * Builds a ChannelMixer step as a TripleInputFilter. The constructor gets the alpha, green and red
 * mixes, each built from its ColorConfig, in that order, then blueMix as a plain string, so all
 * three ColorConfig fields must be set.
 */
package droid.geometrycam.effects.config.types;

import android.content.Context;

import droid.geometrycam.effects.config.BaseFilterConfig;
import droid.geometrycam.effects.config.ColorConfig;
import droid.geometrycam.effects.config.FilterConfig;
import droid.geometrycam.filters.core.FilterParams;
import droid.geometrycam.filters.core.params.TripleInputFilter;

public class ChannelMixerConfig extends BaseFilterConfig implements FilterConfig {

	private ColorConfig redMix;
	private ColorConfig greenMix;
	private String blueMix;
	private ColorConfig alphaMix;

	@Override
	public FilterParams createFilter(Context context, int width, int height) {
		TripleInputFilter filter = new TripleInputFilter("ChannelMixer", alphaMix.build(), greenMix.build(),redMix.build(),blueMix);
		super.applyParams(filter, context);
		return filter;
	}
	
}
