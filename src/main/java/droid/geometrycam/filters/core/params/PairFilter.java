package droid.geometrycam.filters.core.params;

import java.util.ArrayList;
import java.util.List;

import droid.geometrycam.filters.core.FilterParams;
import droid.geometrycam.filters.core.IntParam;

public class PairFilter extends FilterParams {

	public PairFilter(String name) {

		super(name);
		this.w = 1;
		this.kind = 2;
	}

	/**
	 * Takes the second input before the first, the same order getInputs returns.
	 */
	public PairFilter(String filterName, IntParam inputB, IntParam inputA) {
		super(filterName);

		this.setSecond(inputB);
		this.setFirst(inputA);

		this.w = 1;
		this.kind = 2;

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

	@Override
	public List<IntParam> getInputs() {

		List<IntParam> result = new ArrayList<IntParam>();
		result.add(this.second);
		result.add(this.first);
		return result;
	}

}
