/*
 * Runs the first-launch data install off the UI thread. It copies the bundled root assets into
 * FileUtils.dataPath and unzips installables.zip there; on success it records DATA_COPIED,
 * showTutonLaunch and the install date in the activity's preferences. Results go back through
 * GeometryFirstActivity fields rather than the task result: copySucceeded is set in the background
 * and copyFinished on the UI thread. When copySucceeded is false, the user gets a toast and the
 * activity finishes.
 */
package droid.geometrycam.editor.activity;

import android.os.AsyncTask;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import droid.geometrycam.assets.AssetCopier;
import droid.geometrycam.utils.FileUtils;

public class CopyDataTask extends AsyncTask<Void, Void, Void>
{

    final GeometryFirstActivity activity;


    public CopyDataTask(final GeometryFirstActivity activity) {
        super();
        this.activity = activity;

    }

    protected Void doInBackground(Void... params) {
        return copyDataInBackground(params);
    }




    protected Void copyDataInBackground(Void... params) {
       try {

            // DATA_COPIED is written only after the copy and the unzip succeed, so a failed copy or
            // unzip is retried on the next launch.
            boolean alreadyCopied = activity.prefs.getBoolean("DATA_COPIED", false);

            if (!alreadyCopied) {

                AssetCopier assetCopier = new AssetCopier(activity.getApplicationContext());
                // copySucceeded holds the copy result. It is left unchanged when the data was
                // already copied.
                activity.copySucceeded = assetCopier.copyAssets(activity.getAssets(), "root", FileUtils.dataPath);

                if(activity.copySucceeded && activity.unzipArchive(FileUtils.dataPath, "installables.zip")){

                    activity.prefsEditor.putBoolean("DATA_COPIED", true).apply();

                    String installDate = null;
                    try{
                        // The date is formatted as year-month-day with the US locale; if
                        // formatting throws, the fallback text 0-0-0 is stored instead.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        installDate = sdf.format(new Date());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                   if (installDate == null){
                       installDate = "0-0-0";
                   }

                    activity.prefsEditor.putBoolean("showTutonLaunch",true).apply();
                    activity.prefsEditor.putString("Date of installation",installDate).apply();


                }


            }
        } catch (Exception e) {

           // Exceptions are only logged; onPostExecute still runs and sets copyFinished.
           e.printStackTrace();
        }

        return null;

    }

    protected void onPostExecute(Void result) {

        onCopyFinished(result);
    }

    protected void onCopyFinished(final Void result)
    {
        super.onPostExecute(result);


        try {

            // Set even on failure. FrontImageAnimator checks it together with progressComplete
            // before showing the start button.
            activity.copyFinished = true;

            // Only copySucceeded is checked, so a copy that worked followed by an unzip that
            // failed shows no toast, leaves DATA_COPIED unset, and is retried on the next launch.
            if (!activity.copySucceeded) {
                Toast.makeText(activity.getApplicationContext(), "Unable to copy data,  maybe due to insufficient space", Toast.LENGTH_LONG).show();

                activity.finish();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    protected void onPreExecute() {

    }
}
