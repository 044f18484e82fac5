/*
 * First step of the preview delay: clears the filter view's preview, queues a
 * FilterExecuteRunnable on the same handler one second later, and unqueues itself.
 */
package droid.geometrycam.editor.activity;

import android.os.Handler;

class PreviewDelayRunnable implements Runnable {
    final GeometryMainActivity activity;
    private final Handler handler;

    PreviewDelayRunnable(GeometryMainActivity activity, Handler prevHandler) {
        this.activity = activity;
        this.handler = prevHandler;
    }

    @Override
    public void run() {
        activity.filterView.resetPreview(null, null);
        handler.postDelayed(new FilterExecuteRunnable(this, handler), 1000);
        handler.removeCallbacks(this);
    }
}
