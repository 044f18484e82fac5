/*
 * Runnable that, when run, calls calibrateSpeed on the activity it was built with.
 */
package droid.geometrycam.geogram.camera;

class ActivityRunnable implements Runnable {
    final GeometryCameraActivity activity;

    ActivityRunnable(GeometryCameraActivity activity) {
        this.activity = activity;
    }

    @Override
	public void run() {
        activity.calibrateSpeed();
    }
}
