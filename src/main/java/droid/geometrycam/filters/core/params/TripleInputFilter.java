/*
 * Gathers three IntParam inputs named A, B and C plus a label under a filter name, with applyValue
 * 2 and saveValue 1. The inputs go through setters, which can replace them later; the label is
 * fixed at construction.
 */
package droid.geometrycam.filters.core.params;

import droid.geometrycam.filters.core.FilterParams;
import droid.geometrycam.filters.core.IntParam;

public class TripleInputFilter extends FilterParams {

	public TripleInputFilter(String name, IntParam inputA, IntParam inputB, IntParam inputC, String label) {

		super(name);

		setInputA(inputA);
		setInputB(inputB);
		setInputC(inputC);
		
		this.label = label;
		this.applyValue = 2;
		this.saveValue = 1;

	}
	
	private IntParam inputA;
	private IntParam inputB;
	private IntParam inputC;
	private String label;

	public void setInputA(IntParam inputA) {
		this.inputA = inputA;
	}

	public void setInputB(IntParam inputB) {
		this.inputB = inputB;
	}

	public void setInputC(IntParam inputC) {
		this.inputC = inputC;
	}

}
