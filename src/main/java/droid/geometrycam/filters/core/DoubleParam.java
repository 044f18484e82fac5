/*
 * Named double with a range, fixed at construction; constructor arguments come in min, value, max
 * order and the value is never clamped to the range.
 */
package droid.geometrycam.filters.core;

public class DoubleParam {

    private String name;
    private double min;
    private double max;
    private double value;

    public DoubleParam(String name, double min, double value, double max) {

        this.name = name;
        this.min = min;
        this.max = max;
        this.value = value;
    }

    public double getValue() {
        return value;
    }

    @Override
    public String toString() {
        return name + " : " + min + " < " + value + " < " + max;
    }
}
