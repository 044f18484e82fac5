/*
 * Holds two IntParam inputs, first and second, that are set after construction, and reports them
 * in that order through getParams.
 */
package droid.geometrycam.filters.core.params;

import java.util.ArrayList;
import java.util.List;

import droid.geometrycam.filters.core.FilterParams;
import droid.geometrycam.filters.core.IntParam;

public class DualInputFilter extends FilterParams {

	/**
	 * Sets no applyValue or saveValue, and leaves both inputs null until setFirst and setSecond.
	 */
	public DualInputFilter(String name) {

		super(name);

	}

	public void setFirst(IntParam first) {
		this.first = first;
	}

	public IntParam getFirst() {
		return first;
	}

	public void setSecond(IntParam second) {
		this.second = second;
	}

	public IntParam getSecond() {
		return second;
	}
	/**
	 * Builds a fresh two-element list on each call, first then second; inputs not yet set appear
	 * as null entries rather than being skipped.
	 */
	@Override
	public List<IntParam> getParams() {

		List<IntParam> result = new ArrayList<IntParam>();
		result.add(this.first);
		result.add(this.second);
		return result;
	}
	private IntParam first;
	private IntParam second;	
	

}
