package droid.geometrycam.filters.core.params;

import droid.geometrycam.filters.core.FilterParams;

public class EmptyFilter extends FilterParams {

	/**
	 * Holds nothing beyond the name; sets w to 2 and kind to 1.
	 */
	public EmptyFilter(String name) {

		super(name);
		this.w = 2;
		this.kind = 1;
	}

}
