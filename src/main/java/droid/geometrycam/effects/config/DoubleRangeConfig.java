package droid.geometrycam.effects.config;

import droid.geometrycam.filters.core.DoubleParam;

/**
 * Holds the values of a named double parameter and builds a {@link DoubleParam} from them.
 */
public class DoubleRangeConfig {

	private double minValue;
	private double midValue;
	private double maxValue;
	private String rangeName;

	/**
	 * Passes the mid value first, then the min, then the max.
	 */
	public DoubleParam build() {
		return new DoubleParam(rangeName, midValue, minValue, maxValue);
	}

}
