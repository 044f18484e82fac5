/*
 * Click handler that opens GeometryPhotoListActivity from the front page; the front page is not
 * finished, so Back returns to it.
 */
package droid.geometrycam.editor.activity;

import android.content.Intent;
import android.view.View;

class PhotoListLaunchListener implements View.OnClickListener {
	
	final GeometryFrontPageActivity activity;

	PhotoListLaunchListener(final GeometryFrontPageActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

        Intent photoListIntent = new Intent(activity.getApplicationContext(), GeometryPhotoListActivity.class);
        activity.startActivity(photoListIntent);

	}
}
