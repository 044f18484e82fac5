/*
 * Holds a count, a float scale and an offset, optionally with a mode and an enabled flag, under a
 * filter name; every constructor sets applyValue to 3 and saveValue to 2. The string constructors
 * parse their numeric arguments, while the one-argument form leaves all values at zero and enabled
 * false.
 */
package droid.geometrycam.filters.core.params;

import droid.geometrycam.filters.core.FilterParams;

public class ValueFilter extends FilterParams {

	public ValueFilter(String name) {

		super(name);

		this.applyValue = 3;
		this.saveValue = 2;
	}

	public ValueFilter(String filterName, String count, String scale,
			String offset) {

		super(filterName);

		// Parsing is strict: "3" gives 3, but " 3" or "3.0" throws NumberFormatException; scale
		// accepts decimals such as "1.5".
		this.count = Integer.parseInt(count);
		this.scale = Float.parseFloat(scale);
		this.offset = Integer.parseInt(offset);

		this.applyValue = 3;
		this.saveValue = 2;

	}

	public ValueFilter(String filterName, String count, String scale,
			String offset, int mode, boolean enabled) {
		super(filterName);

		this.count = Integer.parseInt(count);
		this.scale = Float.parseFloat(scale);
		this.offset = Integer.parseInt(offset);

		this.mode = mode;
		this.enabled = enabled;
		this.applyValue = 3;
		this.saveValue = 2;

	}

	private int count;
	private float scale;
	private int offset;

	int mode;
	boolean enabled;

	public void setScale(float scale) {
		this.scale = scale;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public int getMode() {
		return mode;
	}

	public int getCount() {
		return count;
	}

	public float getScale() {
		return scale;
	}

}
