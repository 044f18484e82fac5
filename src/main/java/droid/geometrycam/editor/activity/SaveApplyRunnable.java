/*
 * Second step of the save delay, queued by SaveDelayRunnable: starts an EffectTask in "apply" mode
 * with the activity's current filter name, then unqueues pending copies of itself.
 */
package droid.geometrycam.editor.activity;

import android.os.Handler;

class SaveApplyRunnable implements Runnable {
    final SaveDelayRunnable saveRunnable;
    private final Handler handler;

    SaveApplyRunnable(SaveDelayRunnable saveRunnable, Handler saveExecuteHandler) {
        this.saveRunnable = saveRunnable;
        this.handler = saveExecuteHandler;
    }

    @Override
    public void run() {
        EffectTask task = new EffectTask(saveRunnable.activity, saveRunnable.activity.currentFilterName, "apply");
        task.execute();
        handler.removeCallbacks(this);
    }
}
