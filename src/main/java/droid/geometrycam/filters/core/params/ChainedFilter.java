/*
 * Refers to a NamedInputFilter source plus an index, and reports that source's parameters as its
 * own; applyValue is 3 and saveValue is 2.
 */
package droid.geometrycam.filters.core.params;

import java.util.List;

import droid.geometrycam.filters.core.FilterParams;
import droid.geometrycam.filters.core.IntParam;

public class ChainedFilter extends FilterParams {

	public ChainedFilter(String name) {
		super(name);
		this.applyValue = 3;
		this.saveValue = 2;
	}

	private int index;
	private NamedInputFilter source;

	public void setIndex(int index) {
		this.index = index;
	}

	public void setSource(NamedInputFilter source) {
		this.source = source;
	}

	public int getIndex() {
		return index;
	}

	public NamedInputFilter getSource() {
		return source;
	}

	/**
	 * Delegates to the source, so setSource must run first; with no source set this throws
	 * NullPointerException.
	 */
	@Override
	public List<IntParam> getParams() {
		
		return source.getParams();
		
	}

}
