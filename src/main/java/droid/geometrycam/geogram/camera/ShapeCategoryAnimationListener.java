/*
 * When an animation ends, removes the fragment tagged ShapeCategoryCamera and empties
 * shapeContainer; the start and repeat callbacks do nothing.
 */
package droid.geometrycam.geogram.camera;

import android.view.animation.Animation;

class ShapeCategoryAnimationListener implements Animation.AnimationListener {
    final GeometryCameraActivity activity;

    ShapeCategoryAnimationListener(GeometryCameraActivity activity) {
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
            if (activity.getFragmentManager().findFragmentByTag("ShapeCategoryCamera") != null) {
                // The cast throws ClassCastException if another fragment type holds this tag, and
                // the catch below then skips clearing shapeContainer.
                activity.getFragmentManager().beginTransaction().remove((ShapeCategoryFragment) activity.getFragmentManager().findFragmentByTag("ShapeCategoryCamera")).commit();

            }
            if (activity.shapeContainer != null) {
                activity.shapeContainer.removeAllViews();
            }
        } catch (Exception e) {
            // Any exception is printed and swallowed, so ending the animation never throws.
            e.printStackTrace();
        }
    }
}
