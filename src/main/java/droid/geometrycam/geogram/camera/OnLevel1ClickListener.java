package droid.geometrycam.geogram.camera;

/*
 * To communicate with the GeometryCamera activity
 * in case an icon is clicked
 */

public interface OnLevel1ClickListener {
	
	/*
	 * TAG is the custom tag on the SeekbarIconView which is passed
	 * to the activity
	 */
	void onIconSelected(String TAG);
	
}
