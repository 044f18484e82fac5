/*
 * Click handler that, while the showDemolayout preference is true or unset, disables the demo
 * layout and removes it from mainContainer. It then stores false, so later clicks do nothing.
 */
package droid.geometrycam.geogram.camera;

import android.view.View;

class HideDemoClickListener implements View.OnClickListener {
    final GeometryCameraActivity activity;

    HideDemoClickListener(GeometryCameraActivity activity) {
        this.activity = activity;
    }

    @Override
	public void onClick(View view) {
        boolean isVisible;
        // A missing preference counts as true.
        if (activity.prefs.getBoolean("showDemolayout", true)) {
            isVisible = true;
        } else {
            isVisible = false;
        }
        if (isVisible) {
            activity.demoLayout.setClickable(false);
            activity.demoLayout.setEnabled(false);
            activity.mainContainer.removeView(activity.demoLayout);
            activity.prefsEditor.putBoolean("showDemolayout", false);
            activity.prefsEditor.apply();
        }
    }
}
