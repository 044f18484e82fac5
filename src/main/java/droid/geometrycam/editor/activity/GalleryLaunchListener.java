/*
 * Click handler for the front page that launches a content picker for one image of any type,
 * started from the held activity so the result reaches it.
 */
package droid.geometrycam.editor.activity;

import android.content.Intent;
import android.view.View;

class GalleryLaunchListener implements View.OnClickListener {
	
	final GeometryFrontPageActivity activity;

	GalleryLaunchListener(final GeometryFrontPageActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

        // Opens the system picker; the pick comes back to onActivityResult as request 1.
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
        gallery.setType("image/*");
        activity.startActivityForResult(gallery, 1);

	}
}
