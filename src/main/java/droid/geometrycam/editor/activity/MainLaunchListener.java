/*
 * Click handler that opens GeometryMainActivity from the front page; unlike the camera launcher,
 * it leaves the front page on the back stack.
 */
package droid.geometrycam.editor.activity;

import android.content.Intent;
import android.view.View;

class MainLaunchListener implements View.OnClickListener {
	
	final GeometryFrontPageActivity activity;

	MainLaunchListener(final GeometryFrontPageActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

        Intent i = new Intent(activity.getApplicationContext(), GeometryMainActivity.class);
        activity.startActivity(i);

	}
}
