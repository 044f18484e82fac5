/*
 * Float counterpart of DoubleParam: a named value with a range, fixed at construction in min,
 * value, max order, with no clamping.
 */
package droid.geometrycam.filters.core;

public class FloatParam {
private String name;
    private float min;
    private float max;
    private float value;

    public FloatParam(String name, float min, float value, float max) {

        this.name = name;
        this.min = min;
        this.max = max;
        this.value = value;
    }

    public float getValue() {
        return value;
    }

    @Override
    public String toString() {
        return name + " : " + min + " < " + value + " < " + max;
    }

}
