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
     * frameCount cycles 0–3, so sampleSize runs 1, 2, 3, 4, 1… For example, frameCount 3 wraps to
     * 0, giving sampleSize 1. The button image follows sampleSize.
     */
    @Override
	public void onClick(View view) {
        activity.frameCount++;
        activity.frameCount = activity.frameCount % 4;
        activity.sampleSize = (activity.frameCount) + 1;
        if (activity.sampleSize == 1) {
            activity.modeButton.setImageResource(R.drawable.mode1);
        } else if (activity.sampleSize == 2) {
            activity.modeButton.setImageResource(R.drawable.mode2);
        } else if (activity.sampleSize == 3) {
            activity.modeButton.setImageResource(R.drawable.mode3);
        } else if (activity.sampleSize == 4) {
            activity.modeButton.setImageResource(R.drawable.mode4);
        }
        Log.i("CameraActivity", "value of mode " + (activity.sampleSize));
    }
}
