/*
 * Click handler that sends every click to the photo list activity's onBackPressed, just like
 * pressing Back.
 */
package droid.geometrycam.editor.activity;

import android.view.View;

class PhotoListBackListener implements View.OnClickListener {
	
	final GeometryPhotoListActivity activity;
		
	PhotoListBackListener(GeometryPhotoListActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		this.activity.onBackPressed();		
	}
}
