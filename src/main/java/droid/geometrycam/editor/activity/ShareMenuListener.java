/*
 * Click handler for sharing from the image popup: it starts ShareImageTask and closes the popup at
 * once, without waiting for the save to finish.
 */
package droid.geometrycam.editor.activity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

class ShareMenuListener implements View.OnClickListener {

    final GeometryImage_Activity activity;

    ShareMenuListener(final GeometryImage_Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    @SuppressLint("NewApi")
    public void onClick(View v) {

        // From Honeycomb on, the thread-pool executor lets the task run alongside other AsyncTasks
        // instead of queuing on the default serial executor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new ShareImageTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new ShareImageTask(activity).execute();
        }

        activity.popupWindow.dismiss();


    }
}
