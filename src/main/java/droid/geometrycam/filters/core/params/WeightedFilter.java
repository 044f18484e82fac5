package droid.geometrycam.filters.core.params;

import droid.geometrycam.filters.core.FilterParams;
import droid.geometrycam.filters.core.IntParam;

public class WeightedFilter extends FilterParams {

	private IntParam target;

	/**
	 * The target goes through setTarget, then applyValue and saveValue are set; weight starts at 0.
	 */
	public WeightedFilter(String name, IntParam target) {

		super(name);

		setTarget(target);

		this.applyValue = 2;
		this.saveValue = 2;
	}

	private float weight;

	public void setTarget(IntParam target) {
		this.target = target;
	}

	public float getWeight() {
		return weight;
	}

	public IntParam getTarget() {
		return target;
	}

}
