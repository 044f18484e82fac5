/*
 * Click handler that moves the activity's processing mode forward by one on each tap, wrapping
 * after the fourth, and swaps modeButton's image to match.
 */
package droid.geometrycam.geogram.camera;

import android.util.Log;
import android.view.View;

import droid.geometrycam.geometrycamera.R;

class ModeToggleListener implements View.OnClickListener {
    final GeometryCameraActivity activity;

    ModeToggleListener(GeometryCameraActivity activity) {
        this.activity = activity;
    }

    /**
     * modeIndex cycles 0–3, so processMode runs 1, 2, 3, 4, 1… For example, modeIndex 3 wraps to
     * 0, giving processMode 1. The button image follows processMode.
     */
    @Override
	public void onClick(View view) {
        // The increment comes before the modulo, so a starting modeIndex of 0 makes the first tap
        // select processMode 2.
        activity.modeIndex++;
        activity.modeIndex = activity.modeIndex % 4;
        activity.processMode = (activity.modeIndex) + 1;
        // These four cases cover every value the modulo yields for a non-negative modeIndex.
        if (activity.processMode == 1) {
            activity.modeButton.setImageResource(R.drawable.mode1);
        } else if (activity.processMode == 2) {
            activity.modeButton.setImageResource(R.drawable.mode2);
        } else if (activity.processMode == 3) {
            activity.modeButton.setImageResource(R.drawable.mode3);
        } else if (activity.processMode == 4) {
            activity.modeButton.setImageResource(R.drawable.mode4);
        }
        Log.i("CameraActivity", "value of mode " + (activity.processMode));
    }
}
