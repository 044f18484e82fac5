/*
 * Second step of the preview delay, queued by PreviewDelayRunnable: runs a preview EffectTask on
 * the "filter" config in execute mode, then unqueues any pending copies of itself.
 */
package droid.geometrycam.editor.activity;

import android.os.Handler;

class FilterExecuteRunnable implements Runnable {
    final PreviewDelayRunnable previewRunnable;
    private final Handler handler;

    FilterExecuteRunnable(PreviewDelayRunnable previewRunnable, Handler executeHandler) {
        this.previewRunnable = previewRunnable;
        this.handler = executeHandler;
    }

    @Override
    public void run() {
        EffectTask task = new EffectTask(previewRunnable.activity, "filter", "execute");
        task.execute();
        handler.removeCallbacks(this);
    }
}
