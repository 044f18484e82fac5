package droid.geometrycam.filters.core.params;

import droid.geometrycam.filters.core.FilterParams;

public class EmptyFilter extends FilterParams {

	/**
	 * Holds nothing beyond the name; sets applyValue to 2 and saveValue to 1.
	 */
	public EmptyFilter(String name) {

		super(name);
		this.applyValue = 2;
		this.saveValue = 1;
	}

}
