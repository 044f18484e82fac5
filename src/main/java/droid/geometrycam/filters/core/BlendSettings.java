/*
 * Holds one integer parameter and three string options for a filter, with apply weight 3 and save
 * weight 2 fixed at construction. Only optionA can be changed later. getParams overrides the base
 * class, which returns null, and gives a new one-element list instead.
 */
package droid.geometrycam.filters.core;

import java.util.ArrayList;
import java.util.List;

public class BlendSettings extends FilterParams {
    private IntParam param;
    private String optionA;
    private String optionB;
    private String optionC;

    public BlendSettings(String id, IntParam param, String optionA, String optionB, String optionC) {
        super(id);
        this.param = param;
        this.optionA = optionA;
        this.optionB = optionB;
        this.optionC = optionC;
        // These are the weights a parent Filter compares when it takes the highest value among its
        // children.
        applyValue = 3;
        saveValue = 2;
    }

    public void setOptionA(String optionA) {
        this.optionA = optionA;
    }

    public IntParam getParam() {
        return param;
    }

    public String getOptionA() {
        return optionA;
    }

    public String getOptionB() {
        return optionB;
    }

    public String getOptionC() {
        return optionC;
    }

    @Override
    public List<IntParam> getParams() {
        List<IntParam> params = new ArrayList<IntParam>();
        // A null param still yields a list of size one that holds null.
        params.add(param);
        return params;
    }
}
