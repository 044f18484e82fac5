/*
 * Click handler on the first screen that passes control to the activity's goToFrontPage method.
 */
package droid.geometrycam.editor.activity;

import android.view.View;

class FirstActivityClickListener implements View.OnClickListener {
	
	final GeometryFirstActivity activity;

	FirstActivityClickListener(final GeometryFirstActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		
			activity.goToFrontPage();
		} 
	
}
