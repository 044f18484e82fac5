package droid.geometrycam.filters.core.params;

import droid.geometrycam.filters.core.FilterParams;

public class PassthroughFilter extends FilterParams {

	/**
	 * Adds no state of its own; it only sets applyValue to 2 and saveValue to 1 after the name.
	 */
	public PassthroughFilter(String name) {

		super(name);
		this.applyValue = 2;
		this.saveValue = 1;
	}

}
