/*
 * Holds two IntParam inputs and reports them second-first through getParams; both constructors set
 * applyValue to 1 and saveValue to 2.
 */
package droid.geometrycam.filters.core.params;

import java.util.ArrayList;
import java.util.List;

import droid.geometrycam.filters.core.FilterParams;
import droid.geometrycam.filters.core.IntParam;

public class PairFilter extends FilterParams {

	/**
	 * Leaves both inputs null until setFirst and setSecond are called.
	 */
	public PairFilter(String name) {

		super(name);
		this.applyValue = 1;
		this.saveValue = 2;
	}

	/**
	 * Takes the second input before the first, the same order getParams returns.
	 */
	public PairFilter(String filterName, IntParam inputB, IntParam inputA) {
		super(filterName);

		this.setSecond(inputB);
		this.setFirst(inputA);

		this.applyValue = 1;
		this.saveValue = 2;

	}

	public void setSecond(IntParam inputB) {
		this.second = inputB;
	}

	public IntParam getSecond() {
		return second;
	}

	public void setFirst(IntParam inputA) {
		this.first = inputA;
	}

	public IntParam getFirst() {
		return first;
	}

	private IntParam second;
	private IntParam first;

	/**
	 * Order matters to callers that index the list: with new PairFilter(n, b, a), index 0 is b and
	 * index 1 is a.
	 */
	@Override
	public List<IntParam> getParams() {

		List<IntParam> result = new ArrayList<IntParam>();
		result.add(this.second);
		result.add(this.first);
		return result;
	}

}
