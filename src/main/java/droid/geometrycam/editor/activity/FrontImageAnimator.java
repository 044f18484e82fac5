/*
 * Drives the launch screen one step per run. Each run advances progressStep, moves the progress
 * bar until the fifth image, swaps in the matching front image, then reposts
 * activity.delayedStartRunnable after 3000 ms. State is shared with GeometryFirstActivity and
 * CopyDataTask through activity fields. When both copyFinished and progressComplete hold, the
 * progress bar and loading text give way to the start button. If launchFinished is set or
 * frontImageView is null, a run does nothing and posts nothing.
 */
package droid.geometrycam.editor.activity;

import android.view.View;

import droid.geometrycam.geometrycamera.R;

class FrontImageAnimator implements Runnable {
	
	final GeometryFirstActivity activity;

	FrontImageAnimator(final GeometryFirstActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {


		// Cycles the startup images every 3 seconds and shows the start button once everything is ready
		if ((!activity.launchFinished) && (activity.frontImageView != null))
		try{
			// progressStep wraps within 0..stepCount-1, so stepCount must be non-zero.
			// Progress is (step+1)*100/stepCount; with 5 that gives 20, 40, 60, 80, 100.
			activity.progressStep++;
			activity.progressStep %= activity.stepCount;

            if (!activity.progressComplete) {
                activity.progressBar.setProgress((((activity.progressStep+1) * 100) / activity.stepCount));
            }

			// progressStep values 0 to 4 map to front_1 to front_5; any higher step, possible only
			// when stepCount is above 5, leaves the image unchanged.
			if (activity.progressStep == 0) {
				activity.frontImageView.setImageResource(0);
				activity.frontImageView.setImageDrawable(null);
				activity.frontImageView.setImageResource(R.drawable.front_1);
			} else if (activity.progressStep == 1) {
				activity.frontImageView.setImageResource(0);
				activity.frontImageView.setImageDrawable(null);
				activity.frontImageView.setImageResource(R.drawable.front_2);
			} else if (activity.progressStep == 2) {
				activity.frontImageView.setImageResource(0);
				activity.frontImageView.setImageDrawable(null);
				activity.frontImageView.setImageResource(R.drawable.front_3);
			} else if (activity.progressStep == 3) {
				activity.frontImageView.setImageResource(0);
				activity.frontImageView.setImageDrawable(null);
				activity.frontImageView.setImageResource(R.drawable.front_4);
			} else if (activity.progressStep == 4) {
				activity.frontImageView.setImageResource(0);
				activity.frontImageView.setImageDrawable(null);
				activity.frontImageView.setImageResource(R.drawable.front_5);

                // Reaching the fifth image stops progress updates. The start button can appear
                // once CopyDataTask sets copyFinished.
                activity.progressComplete = true;

            }

            // Whichever happens second, the copy finishing or the fifth image being reached, makes
            // the start button appear on the run that follows.
            if ((activity.copyFinished) && (activity.progressComplete)) {
                if ((activity.startEditingView != null) && (activity.progressBar != null) && ((activity.loadingText != null))) {
                    activity.startEditingView.setVisibility(View.VISIBLE);
                    activity.startEditingView.setClickable(true);
                    activity.startEditingView.setEnabled(true);

                    activity.progressBar.setVisibility(View.INVISIBLE);
                    activity.progressBar.setClickable(false);
                    activity.progressBar.setEnabled(false);

                    activity.loadingText.setVisibility(View.INVISIBLE);
                    activity.loadingText.setClickable(false);
                    activity.loadingText.setEnabled(false);

                }
            }
            activity.frontImageView.postInvalidate();
			// The repost is the last step in the try, so an exception or Error earlier in the run
			// ends the cycle.
			activity.handler.postDelayed(activity.delayedStartRunnable,3000);
		}catch (final Exception ex){
			ex.printStackTrace();
		}catch (final Error error){

            if (activity.frontImageView != null) {
                activity.frontImageView.setImageResource(0);
                activity.frontImageView.setImageDrawable(null);
            }
        }

	}
}
