package droid.geometrycam.filters.core.params;

import droid.geometrycam.filters.core.FilterParams;
import droid.geometrycam.filters.core.IntParam;

public class SelectorFilter extends FilterParams {

	/**
	 * Routes the target through setTarget, so it can be replaced after construction.
	 */
	public SelectorFilter(String name, IntParam target) {
		super(name);
		setTarget(target);
		this.w = 3;
		this.kind = 2;
	}

	public void setTarget(IntParam target) {
		this.target = target;
	}

	public IntParam getTarget() {
		return target;
	}

	private IntParam target;
}
