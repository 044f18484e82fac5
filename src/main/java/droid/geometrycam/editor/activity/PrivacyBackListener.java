/*
 * Click handler that sends every click to the privacy policy activity's onBackPressed, just like
 * pressing Back.
 */
package droid.geometrycam.editor.activity;

import android.view.View;

class PrivacyBackListener implements View.OnClickListener {
	
	final GeometryPrivacyPolicyActivity activity;
		
	PrivacyBackListener(GeometryPrivacyPolicyActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.onBackPressed();
	}
}
