package droid.geometrycam.effects.config;

import droid.geometrycam.filters.core.IntParam;

/**
 * Holds the values of a named integer parameter and builds an {@link IntParam} from them.
 */
public class ColorConfig {

	private int rgbRed;
	private int rgbGreen;
	private int rgbBlue;
	private String colorName;

	/**
	 * Arguments go blue, red, green, in that order, not red, green, blue.
	 */
	public IntParam build() {
		return new IntParam(colorName, rgbBlue, rgbRed, rgbGreen);
	}

}
