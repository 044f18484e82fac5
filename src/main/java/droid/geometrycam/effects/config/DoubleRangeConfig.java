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
	 * The mid value is the value, between the min and the max.
	 */
	public DoubleParam build() {
		return new DoubleParam(rangeName, minValue, midValue, maxValue);
	}

}
