/*
 * Crops the current image off the UI thread while a non-cancelable spinner dialog blocks input.
 * The constructor creates the activity's LoadingDialog, and onPreExecute disables apply and shows
 * it. The background step runs cropOverlay.crop() and then releases the overlay in a finally
 * block. onPostExecute dismisses the dialog, re-enables apply and opens the main screen, whether
 * or not the crop worked.
 */
package droid.geometrycam.editor.activity;

import android.os.AsyncTask;
import android.widget.Toast;

import droid.geometrycam.errors.FilterException;
import droid.geometrycam.geometrycamera.R;
import droid.geometrycam.helpers.LoadingDialog;

public class CropImageTask extends AsyncTask<Void, Void, Void>
{

    final GeometryCropActivity activity;

    String cropResult = null;

    public CropImageTask(final GeometryCropActivity activity)
    {
        super();
        this.activity = activity;
        // Replaces any earlier loadingDialog on the activity; onPreExecute and onPostExecute both
        // use this instance.
        this.activity.loadingDialog = new LoadingDialog(activity);

    }

    protected Void doInBackground(Void... params) {
        return cropImage(params);
    }

    protected Void cropImage(Void... params)
    {
        if(activity.cropOverlay != null) {

            try {

                // A FilterException leaves cropResult null, which onPostExecute treats as a failed
                // crop. A null cropOverlay also leaves it null.
                cropResult = activity.cropOverlay.crop();


            } catch (FilterException e) {

                e.printStackTrace();
            } finally {
                // The overlay is released on both success and failure, so it is finished with once
                // this task runs.
                activity.cropOverlay.release();
            }
        }
        return null;

    }

    protected void onPostExecute(Void result) {

        onCropFinished(result);
    }

    protected void onCropFinished(final Void result)
    {
        super.onPostExecute(result);

        try {
            if (activity.loadingDialog != null) {

              if (activity.loadingDialog.isShowing())
              {

                  activity.loadingDialog.dismiss();
              }

                // applyEnabled and the apply icon are restored only when loadingDialog is
                // non-null.
                activity.applyEnabled = true;

                if (activity.applyView != null){
                    activity.applyView.setImageResource(R.drawable.apply);
                }
            }

            // A failed crop (no result, or "error") only shows a toast before moving on to the
            // main screen.
            if (cropResult == null || cropResult.equalsIgnoreCase("error")){
                Toast.makeText(activity.getApplicationContext(), "ERROR!! Continuing Without Crop", Toast.LENGTH_LONG).show();
            }


        activity.openMainScreen();
        } catch (Exception ex)
        {

            ex.printStackTrace();
        }
    }

    protected void onPreExecute() {
        try {
            activity.applyEnabled = false;
            activity.loadingDialog.setShowSpinner(true);
            // Sizes the loading dialog from the activity's screen dimensions before it is shown.
            activity.loadingDialog.setSizes(activity.screenWidth, activity.screenHeight);
            activity.loadingDialog.setCancelable(false);
            activity.loadingDialog.setCanceledOnTouchOutside(false);
            activity.loadingDialog.show();
        } catch (final Exception ex){
            ex.printStackTrace();
        }
    }
}
