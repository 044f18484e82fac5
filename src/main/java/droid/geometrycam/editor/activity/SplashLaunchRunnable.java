/*
 * Runnable that opens GeometryFirstActivity and then finishes the splash activity, so Back from
 * the next screen skips the splash.
 */
package droid.geometrycam.editor.activity;

import android.content.Intent;

class SplashLaunchRunnable implements Runnable {
	
	final GeometrySplashActivity activity;
	
	SplashLaunchRunnable(GeometrySplashActivity activity)
	{
		this.activity = activity;
	}

    public void run() {
		
		Intent mainIntent = new Intent(activity, GeometryFirstActivity.class);
		activity.startActivity(mainIntent);
		activity.finish();
		
    }
	
}
