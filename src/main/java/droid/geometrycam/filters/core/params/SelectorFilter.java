/*
 * Associates a filter name with a replaceable IntParam target, which the constructor routes
 * through setTarget, and sets applyValue to 3 and saveValue to 2.
 */
package droid.geometrycam.filters.core.params;

import droid.geometrycam.filters.core.FilterParams;
import droid.geometrycam.filters.core.IntParam;

public class SelectorFilter extends FilterParams {

	public SelectorFilter(String name, IntParam target) {
		super(name);
		setTarget(target);
		this.applyValue = 3;
		this.saveValue = 2;
	}

	public void setTarget(IntParam target) {
		this.target = target;
	}

	public IntParam getTarget() {
		return target;
	}

	private IntParam target;
}
