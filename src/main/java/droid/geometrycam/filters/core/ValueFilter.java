/*
 * Settings carrying a single fixed integer, with apply and save weights both 2.
 */
package droid.geometrycam.filters.core;

public class ValueFilter extends FilterParams {

    int value;

    public ValueFilter(String name, int value) {
        super(name);
        this.value = value;
        applyValue = 2;
        saveValue = 2;
    }

    public int getValue() {
        return value;
    }
}
