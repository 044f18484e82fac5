/*
 * Builds a ColorOverlay step as a ChainedFilter whose source is a ChannelBlend NamedInputFilter.
 * overlayAlpha becomes the chain's index, and overlayBlend and the built curve set up the inner
 * blend.
 */
package droid.geometrycam.effects.config.types;

import android.content.Context;

import droid.geometrycam.effects.config.BaseFilterConfig;
import droid.geometrycam.effects.config.ColorConfig;
import droid.geometrycam.effects.config.FilterConfig;
import droid.geometrycam.filters.core.FilterParams;
import droid.geometrycam.filters.core.params.ChainedFilter;
import droid.geometrycam.filters.core.params.NamedInputFilter;

public class ColorOverlayConfig extends BaseFilterConfig implements FilterConfig {

	private String overlayBlend;
	private ColorConfig overlayCurve;
	private int overlayAlpha;

	@Override
	public FilterParams createFilter(Context context, int width, int height) {
		ChainedFilter alphaFilter = new ChainedFilter("ColorOverlay");
		alphaFilter.setIndex(overlayAlpha);
		
		NamedInputFilter namedFilter = new NamedInputFilter("ChannelBlend");
		namedFilter.setName(overlayBlend);
		namedFilter.setInput(overlayCurve.build());
		alphaFilter.setSource(namedFilter);
		// The shared settings go only onto the outer ChainedFilter; the inner NamedInputFilter
		// does not receive them.
		super.applyParams(alphaFilter, context);
		return alphaFilter;
	}
	
}
