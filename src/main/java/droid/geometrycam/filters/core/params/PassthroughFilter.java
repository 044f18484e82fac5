package droid.geometrycam.filters.core.params;

import droid.geometrycam.filters.core.FilterParams;

public class PassthroughFilter extends FilterParams {

	/**
	 * Adds no state of its own; it only sets w to 2 and kind to 1 after the name.
	 */
	public PassthroughFilter(String name) {

		super(name);
		this.w = 2;
		this.kind = 1;
	}

}
