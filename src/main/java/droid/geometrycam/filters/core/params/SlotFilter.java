/*
 * Exposes a target, a rank and a tag through getters alone; its protected constructor passes a
 * null name, so only subclasses or package code create one.
 */
package droid.geometrycam.filters.core.params;

import droid.geometrycam.filters.core.FilterParams;
import droid.geometrycam.filters.core.IntParam;

public class SlotFilter extends FilterParams {

	private IntParam target;
	private int rank;

	private String tag;

	public IntParam getTarget() {
		return this.target;
	}

	public int getRank() {
		return this.rank;
	}

	public String getTag() {
		return this.tag;
	}

	protected SlotFilter() {

		super(null);
	}

}
