/*
 * Named integer with a range; unlike the other parameter types, its value can be changed, either
 * directly or as a percentage of the range.
 */
package droid.geometrycam.filters.core;

public class IntParam {

    private String name;
    private int min;
    private int max;
    private int value;

    public IntParam(String name, int min, int value, int max) {

        this.name = name;
        this.min = min;
        this.max = max;
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    // maps a 0-100 percentage onto the min..max range
    public void setPercent(int percent) {
        // With min 10 and max 30, a percent of 50 gives 10 + 20*50/100 = 20. The cast truncates,
        // and percents outside 0..100 land outside the range.
        this.value = (int) (min + ((float)(max - min) * percent) / 100);
    }

    @Override
    public String toString() {
        return name + " : " + min + " < " + value + " < " + max;
    }

}
