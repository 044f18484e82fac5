/*
 * Mutable Selection holding an index that starts at 0 and a label left null.
 */
package droid.geometrycam.geogram.camera;

public class IndexHolder implements Selection {
    int index = 0;
    String label;

    IndexHolder() {
        label = null;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
    }
}
