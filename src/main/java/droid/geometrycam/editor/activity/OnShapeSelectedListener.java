package droid.geometrycam.editor.activity;

/**
 * category is the selected category's numeric tag, and shapeIndex is the 1-based grid position.
 */
interface OnShapeSelectedListener 
{
	// Called when a shape is clicked on sub category menu
	public void onShapeSelected(int category, int shapeIndex);
}
