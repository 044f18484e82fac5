/*
 * First step of the save delay: clears the filter preview, queues a SaveApplyRunnable on the same
 * handler 500 ms later so saving follows the reset, and unqueues itself.
 */
package droid.geometrycam.editor.activity;

import android.os.Handler;

class SaveDelayRunnable implements Runnable {
    final GeometryMainActivity activity;
    private final Handler handler;

    SaveDelayRunnable(GeometryMainActivity activity, Handler saveHandler) {
        this.activity = activity;
        this.handler = saveHandler;
    }


    @Override
    public void run() {
        activity.filterView.resetPreview(null, null);
        handler.postDelayed(new SaveApplyRunnable(this, handler), 500);
        handler.removeCallbacks(this);
    }
}
