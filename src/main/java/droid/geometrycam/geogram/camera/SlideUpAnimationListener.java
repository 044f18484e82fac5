/*
 * Stores the shape category fragment but never reads it; start, repeat and end are all empty, so
 * attaching this listener changes nothing.
 */
package droid.geometrycam.geogram.camera;

import android.view.animation.Animation;

/**
 * The shape picker needs no work around its slide-in.
 */
class SlideUpAnimationListener implements Animation.AnimationListener {
    final ShapeCategoryFragment fragment;

    SlideUpAnimationListener(ShapeCategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
	public void onAnimationStart(Animation animation) {
    }

    @Override
	public void onAnimationRepeat(Animation animation) {
    }

    @Override
	public void onAnimationEnd(Animation animation) {
    }
}
