package droid.geometrycam.geogram.camera;

import android.content.DialogInterface;

/**
 * Empty button handler; it adds nothing to the dialog's default button behaviour.
 */
class DialogDismissListener implements DialogInterface.OnClickListener {
    final GeometryCameraActivity activity;

    DialogDismissListener(GeometryCameraActivity activity) {
        this.activity = activity;
    }

    @Override
	public void onClick(DialogInterface dialog, int which) {
    }
}
