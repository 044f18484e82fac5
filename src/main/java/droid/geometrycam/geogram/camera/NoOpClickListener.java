/*
 * Click listener that ignores every click; the activity it stores is never used.
 */
package droid.geometrycam.geogram.camera;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    final GeometryCameraActivity activity;

    NoOpClickListener(GeometryCameraActivity activity) {
        this.activity = activity;
    }

    @Override
	public void onClick(View view) {
    }
}
