/*
 * Animation listener that acts only when an animation ends. It removes the fragment tagged
 * SeekBarFragmentCamera if present, empties seekFragmentContainer, and sets blurDefault.
 */
package droid.geometrycam.geogram.camera;

import android.view.animation.Animation;

class SeekBarAnimationListener implements Animation.AnimationListener {
    final GeometryCameraActivity activity;

    SeekBarAnimationListener(GeometryCameraActivity activity) {
        this.activity = activity;
    }


    @Override
	public void onAnimationStart(Animation animation) {

    }

    @Override
	public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        try {
            // The tag lookup comes first so that remove is never handed a missing fragment.
            if (activity.getFragmentManager().findFragmentByTag("SeekBarFragmentCamera") != null) {
                activity.getFragmentManager().beginTransaction().remove(activity.getFragmentManager().findFragmentByTag("SeekBarFragmentCamera")).commit();
            }

            if (activity.seekFragmentContainer != null) {
                activity.seekFragmentContainer.removeAllViews();
            }
            activity.blurDefault = true;
        } catch (Exception e) {
            // blurDefault is set on both the normal and the exception path, so a failed removal
            // still restores it.
            activity.blurDefault = true;
            e.printStackTrace();
        }
    }
}
