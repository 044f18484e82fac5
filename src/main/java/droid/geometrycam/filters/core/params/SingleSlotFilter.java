/*
 * Exposes one IntParam target; the protected constructor passes a null name, so only subclasses or
 * package code create one.
 */
package droid.geometrycam.filters.core.params;

import droid.geometrycam.filters.core.FilterParams;
import droid.geometrycam.filters.core.IntParam;

public class SingleSlotFilter extends FilterParams {

	private IntParam target;

	public IntParam getTarget() {
		return this.target;
	}

	protected SingleSlotFilter() {

		super(null);
	}

}
