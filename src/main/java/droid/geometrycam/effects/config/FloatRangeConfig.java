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
	 * The mid value is the value, between the min and the max.
	 */
	public FloatParam build() {
		return new FloatParam(rangeName, minValue, midValue, maxValue);
	}

}
