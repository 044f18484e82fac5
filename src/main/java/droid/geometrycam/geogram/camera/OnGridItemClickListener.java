package droid.geometrycam.geogram.camera;

/*
 * To communicate with the GeometryCamera activity
 * in case of grid item is selected
 */

interface OnGridItemClickListener {
	
	/**
	 * category is the numeric category tag, and shapePos is one-based.
	 */
	void onGridItemSelected(int category, int shapePos);
	
}
