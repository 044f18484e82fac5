/*
 * Contract for objects whose integer index can be read and set.
 */
package droid.geometrycam.geogram.camera;

public interface Selection {
    int getIndex();

    void setIndex(int position);
}
