package droid.geometrycam.effects.config.types;

import android.content.Context;

import droid.geometrycam.effects.config.BaseFilterConfig;
import droid.geometrycam.effects.config.ColorConfig;
import droid.geometrycam.effects.config.FilterConfig;
import droid.geometrycam.filters.core.FilterParams;
import droid.geometrycam.filters.core.params.PairFilter;

public class HueSaturationConfig extends BaseFilterConfig implements FilterConfig {

	private ColorConfig hueCurve;
	private ColorConfig saturationCurve;

	/**
	 * The saturation curve goes to the second input and the hue curve to the first; both must be
	 * set or build() throws NullPointerException.
	 */
	@Override
	public FilterParams createFilter(Context context, int width, int height) {
		PairFilter filter = new PairFilter("HueSaturation", saturationCurve.build(), hueCurve.build());
		super.applyParams(filter, context);
		return filter;
	}
	
}
