/*
 * Pairs a filter name with a changeable text string and sets applyValue to 2 and saveValue to 1.
 */
package droid.geometrycam.filters.core.params;

import droid.geometrycam.filters.core.FilterParams;

public class LabelFilter extends FilterParams {

	public LabelFilter(String name, String text) {

		super(name);

		setText(text);

		this.applyValue = 2;
		this.saveValue = 1;

	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	private String text;

}
