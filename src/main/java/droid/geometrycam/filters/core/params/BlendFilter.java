/*
 * Bundles three IntParam inputs with a step count and a float amount under a filter name, and sets
 * applyValue to 3 and saveValue to 2. The three inputs can be swapped later through their setters,
 * while steps and amount are fixed once constructed.
 */
package droid.geometrycam.filters.core.params;

import droid.geometrycam.filters.core.FilterParams;
import droid.geometrycam.filters.core.IntParam;

public class BlendFilter extends FilterParams {

	public BlendFilter(String name, IntParam primary, IntParam secondary, IntParam tertiary,
			int steps, float amount) {

		super(name);

		setPrimary(primary);
		setSecondary(secondary);
		setTertiary(tertiary);
		this.steps = steps;
		this.amount = amount;

		// These run after super(name), so they replace whatever FilterParams assigned.
		this.applyValue = 3;
		this.saveValue = 2;
	}

	private IntParam primary;
	private IntParam secondary;
	private IntParam tertiary;

	public void setPrimary(IntParam primary) {
		this.primary = primary;
	}

	public IntParam getPrimary() {
		return primary;
	}

	public void setSecondary(IntParam secondary) {
		this.secondary = secondary;
	}

	public IntParam getSecondary() {
		return secondary;
	}

	public void setTertiary(IntParam tertiary) {
		this.tertiary = tertiary;
	}

	public IntParam getTertiary() {
		return tertiary;
	}

	private int steps;
	private float amount;

	public int getSteps() {
		return steps;
	}

	public float getAmount() {
		return amount;
	}

}
