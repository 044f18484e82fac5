package droid.geometrycam.filters.core.params;

import droid.geometrycam.filters.core.FilterParams;
import droid.geometrycam.filters.core.IntParam;

public class WrapperFilter extends FilterParams {

	private IntParam target;

	public WrapperFilter(String filterName, IntParam target) {

		// Does not set applyValue or saveValue, so both keep the values FilterParams gives them.
		super(filterName);

		this.target = target;

	}

	public IntParam getTarget() {
		return target;
	}

}
