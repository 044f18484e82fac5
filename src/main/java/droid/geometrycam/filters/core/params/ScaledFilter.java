/*
 * Binds a filter name to one IntParam target, fixed at construction with no setter, and sets
 * applyValue to 2 and saveValue to 1.
 */
package droid.geometrycam.filters.core.params;

import droid.geometrycam.filters.core.FilterParams;
import droid.geometrycam.filters.core.IntParam;

public class ScaledFilter extends FilterParams {

	private IntParam target;

	public ScaledFilter(String name, IntParam target) {

		super(name);

		this.target = target;
		this.applyValue = 2;
		this.saveValue = 1;

	}

	public IntParam getTarget() {
		return target;
	}

}
