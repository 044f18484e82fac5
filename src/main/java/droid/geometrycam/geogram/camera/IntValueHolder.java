/*
 * Holds one int that serves as the Selection index: getIndex returns it and setIndex overwrites
 * it, while label starts null.
 */
package droid.geometrycam.geogram.camera;

public class IntValueHolder implements Selection
{
    int value;
    String label;

    public IntValueHolder()
    {
        super();
        label = null;
        value = 0;
    }

    @Override
    public int getIndex()
    {
        return value;
    }

    @Override
    public void setIndex(int index)
    {
        value = index;
    }
}
