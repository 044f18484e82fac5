/*
 * Groups an integer parameter, a PorterDuff blend mode and three integer values, all read through
 * getters. Its only constructor is protected and passes a null id, leaving apply and save weights
 * at 0.
 */
package droid.geometrycam.filters.core;

import android.graphics.PorterDuff;

import java.util.ArrayList;
import java.util.List;

public class VignetteParams extends FilterParams {

    private IntParam param;
	private PorterDuff.Mode mode;
	private int valueA,valueB,valueC;


	protected VignetteParams() {
		super(null);
		
		
    }
	 
	public PorterDuff.Mode getMode() {
        return mode;
    }
    public IntParam getParam() {
        return param;
    }

	public int getValueB() {
		return valueB;
	}

	public int getValueC() {
		return valueC;
	}
	public int getValueA() {
		return valueA;
	}

    @Override
    public List<IntParam> getParams() {
        List<IntParam> params = new ArrayList<IntParam>();
        // Yields a one-element list even when param is null.
        params.add(param);
        return params;
    }
}
