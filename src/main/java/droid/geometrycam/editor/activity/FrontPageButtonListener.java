/*
 * Click handler that opens the activity's popup menu, anchored on its settingsButton.
 */
package droid.geometrycam.editor.activity;

import android.view.View;

class FrontPageButtonListener implements View.OnClickListener {
	
	final GeometryFrontPageActivity activity;
	
	FrontPageButtonListener(final GeometryFrontPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

   activity.showPopupMenu(activity.settingsButton);

	}
}
