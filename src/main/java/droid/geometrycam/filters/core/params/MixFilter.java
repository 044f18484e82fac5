/*
 * Carries three IntParam inputs together with a weight, a level, a label and a title, all mutable
 * after construction. The constructor fills only the inputs, so weight and level start at 0 and
 * label and title at null until their setters run; applyValue is 3 and saveValue is 2.
 */
package droid.geometrycam.filters.core.params;

import droid.geometrycam.filters.core.FilterParams;
import droid.geometrycam.filters.core.IntParam;

public class MixFilter extends FilterParams {

	/**
	 * Arguments arrive in C, B, A order: inputC becomes primary, inputB secondary and inputA
	 * tertiary.
	 */
	public MixFilter(String filterName, IntParam inputC, IntParam inputB, IntParam inputA) {

		super(filterName);

		setPrimary(inputC);
		setSecondary(inputB);
		setTertiary(inputA);

		this.applyValue = 3;
		this.saveValue = 2;

	}
	public void setWeight(float weight) {
		this.weight = weight;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setPrimary(IntParam primary) {
		this.primary = primary;
	}

	public void setLabel(String label) {
		this.label = label;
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

	public int getLevel() {
		return level;
	}

	public float getWeight() {
		return weight;
	}

	public String getLabel() {
		return label;
	}

	private float weight;
	private int level;
	private IntParam primary;
	private String label;
	private IntParam secondary;
	private IntParam tertiary;

	public void setTitle(String title) {

		this.title = title;
	}

	private String title;

	public String getTitle() {
		return title;
	}
}
