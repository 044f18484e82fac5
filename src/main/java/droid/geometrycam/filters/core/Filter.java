/*
 * Composite parameters whose apply and save weights are the highest among a child list.
 * setChildren stores the list and recomputes both weights, and later edits to the list do not
 * update them.
 */
package droid.geometrycam.filters.core;

import java.util.List;

public class Filter extends FilterParams {

    private List<FilterParams> children;

    public Filter(String name) {
        super(name);
    }

    // highest apply or save value among the children
    private int maxValueFor(String composite) {
        int tmpApplyValue = 0, tmpSaveValue = 0;
        if (children == null)
            return 0;
        if (composite.equalsIgnoreCase("Apply")) {
            for (FilterParams params: children) {
                if (params.applyValue > tmpApplyValue)
                    tmpApplyValue = params.applyValue;
            }
        }
        if (composite.equalsIgnoreCase("Save")) {
            for (FilterParams params: children) {
                if (params.saveValue > tmpSaveValue)
                    tmpSaveValue = params.saveValue;
            }
        }
        // Only one maximum is filled per call, so this returns it. For example, child apply
        // weights 3 and 5 give 5 for Apply, and any other word gives 0.
        return tmpApplyValue > tmpSaveValue ? tmpApplyValue:tmpSaveValue;
    }

    public List<FilterParams> getChildren() {
        return children;
    }

    public void setChildren(List<FilterParams> children) {
        this.children = children;
        applyValue = maxValueFor("Apply");
        saveValue = maxValueFor("Save");
    }
}
