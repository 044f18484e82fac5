/*
 * Click handler that opens GeometryCameraActivity from the front page, finishing the front page
 * first so that it does not stay on the back stack.
 */
package droid.geometrycam.editor.activity;

import android.content.Intent;
import android.view.View;

import droid.geometrycam.geogram.camera.GeometryCameraActivity;

class CameraLaunchListener implements View.OnClickListener {
	
	final GeometryFrontPageActivity activity;

	CameraLaunchListener(final GeometryFrontPageActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

        Intent i = new Intent(activity.getApplicationContext(), GeometryCameraActivity.class);
        activity.finish();
        activity.startActivity(i);

	}
}
