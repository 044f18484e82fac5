package droid.geometrycam.effects.config;

import droid.geometrycam.filters.core.FloatParam;

/**
 * Holds the values of a named float parameter and builds a {@link FloatParam} from them.
 */
public class FloatRangeConfig {

	private float minValue;
	private float midValue;
	private float maxValue;
	private String rangeName;

	/**
	 * Passes the mid value first, then the min, then the max.
	 */
	public FloatParam build() {
		return new FloatParam(rangeName, midValue, minValue, maxValue);
	}

}
