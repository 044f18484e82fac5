/*
 * Wraps one IntParam input with its own name, label and enabled flag, separate from the filter
 * name passed to FilterParams. Both constructors set applyValue to 3 and saveValue to 2; the
 * one-argument form leaves name, label and input null and enabled false.
 */
package droid.geometrycam.filters.core.params;

import java.util.ArrayList;
import java.util.List;

import droid.geometrycam.filters.core.FilterParams;
import droid.geometrycam.filters.core.IntParam;

public class NamedInputFilter extends FilterParams {

	public NamedInputFilter(String name) {
		super(name);

		this.applyValue = 3;
		this.saveValue = 2;
	}

	public NamedInputFilter(String filterName, String name, String label,
			IntParam input, boolean enabled) {

		super(filterName);

		this.name = name;
		this.label = label;
		this.input = input;

		this.applyValue = 3;
		this.saveValue = 2;
		this.enabled = enabled;

	}

	/**
	 * Returns a new one-element list holding the input, including null if none was set.
	 */
	@Override
	public List<IntParam> getParams() {

		List<IntParam> result = new ArrayList<IntParam>();
		result.add(this.input);
		return result;
	}

	private String name;
	private String label;
	private IntParam input;
	public boolean enabled;

	public void setInput(IntParam input) {
		this.input = input;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public String getName() {
		return name;
	}

	public IntParam getInput() {
		return input;
	}

	public void setName(String name) {
		this.name = name;
	}

}
