/*
 * Builds a Magic step as a BlendFilter from three built curves, an integer mode and a float
 * strength, in that argument order, then copies the shared settings. All three ColorConfig fields
 * must be set, or build() throws NullPointerException.
 */
package droid.geometrycam.effects.config.types;

import android.content.Context;

import droid.geometrycam.effects.config.BaseFilterConfig;
import droid.geometrycam.effects.config.ColorConfig;
import droid.geometrycam.effects.config.FilterConfig;
import droid.geometrycam.filters.core.FilterParams;
import droid.geometrycam.filters.core.params.BlendFilter;

public class MagicConfig extends BaseFilterConfig implements FilterConfig {

	private ColorConfig firstCurve;
	private ColorConfig secondCurve;
	private ColorConfig thirdCurve;
	private int magicMode;
	private float magicStrength;

	@Override
	public FilterParams createFilter(Context context, int width, int height) {
		BlendFilter filter = new BlendFilter("Magic", firstCurve.build(), secondCurve.build(),thirdCurve.build(),magicMode,magicStrength);
		super.applyParams(filter, context);
		return filter;
	}
	
}
