/*
 * Runs one editor operation against the main activity's shape view as an AsyncTask. onPreExecute
 * locks save, filter and apply and shows a spinner unless the effect name is "filter";
 * doInBackground hands off to runOperation and onPostExecute to finishOperation. runOperation
 * picks its work from the operation string ("revert", "execute", "apply" or the activity's
 * applyShapeTag) and from whether an effect name is set. Depending on that, it renders through
 * filterEngine and redraws the shape view, saves a bitmap into pendingPath, or clears the shape.
 * finishOperation reads pendingPath and the activity's flags to open the preview screen, show a
 * toast or reset the editor controls, and turns save, filter and apply back on.
 */
package droid.geometrycam.editor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import droid.geometrycam.activity.GeometryPreviewActivity;
import droid.geometrycam.geometrycamera.R;
import droid.geometrycam.helpers.LoadingDialog;
import droid.geometrycam.utils.FileUtils;

public class EffectTask extends AsyncTask<Void, Void, Void> {
    /**
     * All state the task reads or changes, including pendingPath and the enable flags, lives on
     * this activity and is shared with it.
     */
    final GeometryMainActivity mainActivity;
    /**
     * Null means no effect, and "filter" marks a preview run that shows no dialog; finishOperation
     * sets it to null after a revert or a shape apply.
     */
    String effectName;
    /**
     * Compared with equals before any work, so it must be non-null; a null value throws inside the
     * try blocks, where the exception is only printed.
     */
    String operation;

    public EffectTask(GeometryMainActivity activity, String effect, String run) {
        super();
        mainActivity = activity;
        effectName = effect;
        operation = run;

        // A non-null effect other than "filter" gets a dialog assigned here; onPreExecute builds
        // and shows a new one for these cases and for a null effect, so the dialog finally shown
        // and dismissed is the one from onPreExecute.
        if (effectName != null && !effect.equals("filter")) {
            activity.loadingDialog = new LoadingDialog(activity);
        }
    }

    /**
     * Background half of the task, and nothing happens without a shape view. Any exception is
     * printed and swallowed and the result is always null, so finishOperation learns of a
     * successful save only through pendingPath.
     */
    protected Void runOperation(final Void... voids) {
        try {

            if (mainActivity.shapeView != null) {

                // Revert ignores the effect name: it sets the shape type to -1, drops the cached
                // effect bitmap, marks no effect applied and redraws with the "no effect" label.
                if (operation.equals("revert")) {
                    // Clear ShapeContainer

                    mainActivity.shapeView
                            .setType(-1);
                    mainActivity.shapeView.effectBitmap = null;
                    mainActivity.shapeView.effectApplied = false;
                    mainActivity.shapeView.applyEffect(null, "no effect",
                            FileUtils.basePath);
                } else {

                    // With an effect name set, each operation renders through filterEngine, but
                    // only "execute" passes a config path.
                    if (effectName != null) {
                        // Process the image only if the operation is not
                        // revert ...
                        if (operation.equals("execute")) {

                            // The config path is basePath plus the effect name, e.g. basePath +
                            // "filter" for a preview run; the result is drawn under the activity's
                            // defaultEffectName.
                            Bitmap temp = mainActivity.filterEngine.render(
                                    -1, null,
                                    FileUtils.basePath + effectName,
                                    mainActivity.getApplicationContext(), null,
                                    operation);
                            mainActivity.shapeView.applyEffect(temp,
                                    mainActivity.defaultEffectName,
                                    FileUtils.basePath);

                        } else if (operation.equals("apply")) {

                            // Rendered with no config path in "apply" mode; this result is only
                            // logged, and the file saved below is taken from filterView's bitmap.
                            Bitmap temp = mainActivity.filterEngine.render(
                                    -1, null,
                                    null,
                                    mainActivity.getApplicationContext(), null,
                                    operation);

                            if (temp != null) {
                                Log.i("MainActivity", "+++++++++++temp!=null  save  1 ");
                            }

                            if (temp == null) {
                                Log.i("MainActivity", "-----------temp==null  save 1 ");
                            }

                            // Whatever saveBitmap returns becomes pendingPath, and finishOperation
                            // treats null as a failed save.
                            mainActivity.pendingPath = mainActivity.shapeView
                                    .saveBitmap(mainActivity.filterView
                                            .getBitmap());

                            // Raises the stored save counter by one (4 becomes 5). apply() writes
                            // it without blocking, and the step is skipped when the editor is
                            // null.
                            if (mainActivity.prefsEditor != null) {
                                mainActivity.prefsEditor.putInt(
                                        "SAVE_COUNT",
                                        mainActivity.prefs.getInt(
                                                "SAVE_COUNT", 0) + 1).apply();
                            }

                        } else if (operation.equals(mainActivity.applyShapeTag)) {

                            // A shape apply renders in "apply" mode and keeps the result as a
                            // temporary file in pendingPath. It then clears the shape view the
                            // same way revert does, so the next shape starts from an empty view.
                            Bitmap temp = mainActivity.filterEngine.render(
                                    -1, null,
                                    null,
                                    mainActivity.getApplicationContext(), null,
                                    "apply");

                            mainActivity.pendingPath = mainActivity.shapeView
                                    .saveBitmapTemp(temp);

                            // Clear ShapeContainer

                            mainActivity.shapeView
                                    .setType(-1);
                            mainActivity.shapeView.effectBitmap = null;
                            mainActivity.shapeView.effectApplied = false;
                            mainActivity.shapeView.applyEffect(null,
                                    "no effect", FileUtils.basePath);
                        }
                    } else if (effectName == null
                            && mainActivity.defaultEffectName
                            .equals(mainActivity.noEffectLabel)) {

                        // No effect name and a default label equal to the no-effect label: execute
                        // redraws the plain filter view bitmap. If that throws, it redraws with no
                        // bitmap so the view still ends cleared.
                        if (operation.equals("execute")) {

                            try {
                                mainActivity.shapeView.applyEffect(
                                        mainActivity.filterView.getBitmap(),
                                        "no effect", FileUtils.basePath);

                            } catch (Exception e) {
                                // Fallback draw with no bitmap, so a failure to read the filter
                                // view does not leave an old effect on screen.
                                mainActivity.shapeView.applyEffect(null,
                                        "no effect", FileUtils.basePath);
                            }

                        } else if (operation.equals("apply")) {

                            // Same save and counter update as the effect case, without any render
                            // first.
                            mainActivity.pendingPath = mainActivity.shapeView
                                    .saveBitmap(mainActivity.filterView
                                            .getBitmap());

                            if (mainActivity.prefsEditor != null) {
                                mainActivity.prefsEditor.putInt(
                                        "SAVE_COUNT",
                                        mainActivity.prefs.getInt(
                                                "SAVE_COUNT", 0) + 1).apply();
                            }

                        } else if (operation.equals(mainActivity.applyShapeTag)) {

                            // Nothing to render, so saveBitmapTemp receives null here before the
                            // shape view is cleared.
                            mainActivity.pendingPath = mainActivity.shapeView
                                    .saveBitmapTemp(null);

                            // Clear ShapeContainer

                            mainActivity.shapeView
                                    .setType(-1);
                            mainActivity.shapeView.effectBitmap = null;
                            mainActivity.shapeView.effectApplied = false;
                            mainActivity.shapeView.applyEffect(null,
                                    "no effect", FileUtils.basePath);
                        }
                    } else if (effectName == null && operation.equals("execute")) {

                        // Other null-effect cases redraw for "execute"; apply and shape operations
                        // save below.
                        if (operation.equals("execute")) {

                            // Reached with a null effect name and a default label other than the
                            // no-effect label; unlike the branch above there is no fallback, so an
                            // exception ends in the outer catch.
                            mainActivity.shapeView.applyEffect(
                                    mainActivity.filterView.getBitmap(),
                                    "no effect", FileUtils.basePath);

                        }
                    } else {


                        // Remaining cases: no effect name, a default label other than the
                        // no-effect label, and an operation other than execute.
                        if (operation.equals("apply")) {

                            mainActivity.pendingPath = mainActivity.shapeView
                                    .saveBitmap(mainActivity.filterView
                                            .getBitmap());

                            if (mainActivity.prefsEditor != null) {
                                mainActivity.prefsEditor.putInt(
                                        "SAVE_COUNT",
                                        mainActivity.prefs.getInt(
                                                "SAVE_COUNT", 0) + 1).apply();
                            }
                        } else if (operation.equals(mainActivity.applyShapeTag)) {
                            Bitmap temp = null;
                            if (effectName != null) {


                                temp = mainActivity.filterEngine.render(
                                        -1, null,
                                        null,
                                        mainActivity.getApplicationContext(), null,
                                        "apply");
                            }

                            // The effect name is null in this branch, so temp is still null when
                            // passed to saveBitmapTemp.
                            mainActivity.pendingPath = mainActivity.shapeView
                                    .saveBitmapTemp(temp);


                            // Clear ShapeContainer
                            mainActivity.shapeView
                                    .setType(-1);
                            mainActivity.shapeView.effectBitmap = null;
                            mainActivity.shapeView.effectApplied = false;
                            mainActivity.shapeView.applyEffect(null,
                                    "no effect", FileUtils.basePath);
                        }


                    }
                }

            }
        } catch (Exception e) {
            // Swallowed, so finishOperation still runs and acts on whatever pendingPath holds at
            // that point.
            e.printStackTrace();
        }

        return null;

    }

    /**
     * UI-thread half, called from onPostExecute. It dismisses the dialog first and then branches
     * on the operation; after a normal run and in the catch alike it ends with save, filter and
     * apply enabled.
     */
    protected void finishOperation(final Void aVoid) {
        super.onPostExecute(aVoid);

        if (aVoid != null) {
            if (aVoid.equals("hdException")) {
                Toast.makeText(mainActivity.getApplicationContext(),
                        "Exception calling execute on master : ",
                        Toast.LENGTH_LONG).show();
            }
        }

        try {

            // Both checks let tasks that created no dialog of their own pass through.
            if (mainActivity.loadingDialog != null) {

                if (mainActivity.loadingDialog.isShowing()) {
                    mainActivity.loadingDialog.dismiss();
                }
            }

            // Only "apply" reports a save result: a non-null pendingPath means saveBitmap returned
            // a path.
            if (operation.equals("apply")) {
                if (mainActivity.pendingPath != null) {

                    // isSaving routes the file to GeometryPreviewActivity with its path, and this
                    // activity then finishes unless the rate-us prompt shows. Otherwise the user
                    // only gets a confirmation toast.
                    if (mainActivity.isSaving) {
                        Intent i = new Intent(
                                mainActivity.getApplicationContext(),
                                GeometryPreviewActivity.class);
                        i.putExtra("imageAddress",
                                mainActivity.pendingPath);

                        mainActivity.startActivity(i);

                        // Cleared after the hand-off, so neither the path nor the saving flag
                        // carries into the next task.
                        mainActivity.pendingPath = null;
                        mainActivity.isSaving = false;

                        mainActivity.checkRateUsDialog();

                        try {
                            // Any exception here, including one from a null interstitialAd, is
                            // ignored so the save flow goes on.
                            if (mainActivity.interstitialAd
                                    .isLoaded()) {
                                mainActivity.interstitialAd.show();
                            }
                        } catch (Exception e) {

                        }
                        // The editor stays open while the rate-us prompt shows, so it can be answered.
                        if (!mainActivity.isRateUsShowing) {
                            mainActivity.finish();
                        }
                    } else {

                        mainActivity.checkRateUsDialog();

                        Toast.makeText(mainActivity.getApplicationContext(),
                                "Image saved to Gallery", Toast.LENGTH_SHORT)
                                .show();
                    }

                } else {
                    // pendingPath is null here; the error toast is suppressed while isPaid is set.
                    if (mainActivity.pendingPath == null
                            && !mainActivity.isPaid) {

                        Toast.makeText(mainActivity.getApplicationContext(),
                                "Some error occured while saving",
                                Toast.LENGTH_SHORT)
                                .show();

                    }

                }

            } else if (operation.equals("revert")
                    || (operation.equals(mainActivity.applyShapeTag))) {
                // Revert and shape apply both return the editor to its start state: button icons,
                // flags, the current filter and category, and the stored control values.
                Log.i("MainActivity", "do in bg, apply 4");

                if (mainActivity.revertButton != null) {
                    mainActivity.revertButton.setImageResource(R.drawable.revert);
                }

                if (mainActivity.blurButton != null) {
                    mainActivity.blurButton
                            .setImageResource(R.drawable.blur_mode);
                }

                mainActivity.isRevertClicked = false;

                // Every stored control value, both seekProgress slots included, gets the same
                // -1000 value.
                mainActivity.strokeAlphaValue = -1000;

                mainActivity.strokeWidthValue = -1000;
                mainActivity.shapeSizeValue = -1000;
                mainActivity.glowAmountValue = -1000;
                mainActivity.overlayAmountValue = -1000;
                mainActivity.blurAmountValue = -1000;
                mainActivity.blurStrengthValue = -1000;

                mainActivity.seekProgress[0] = -1000;
                mainActivity.seekProgress[1] = -1000;

                // Same label that runOperation passes to applyEffect when clearing the view.
                mainActivity.defaultEffectName = "no effect";
                mainActivity.canSave = true;
                mainActivity.canApply = false;
                mainActivity.isFilterEnabled = true;
                mainActivity.canBlur = true;

                effectName = null;
                mainActivity.currentFilterName = null;
                mainActivity.currentCategory = null;
                mainActivity.canProcessBlur = true;
                mainActivity.isPaid = false;

                mainActivity.isBlurInverted = false;
                mainActivity.currentEffectTag = null;


            }

            // Runs after every branch, so canApply ends true even where the reset branch set it
            // false.
            mainActivity.isFilterEnabled = true;
            mainActivity.canSave = true;
            mainActivity.canApply = true;

        } catch (Exception ex) {
            // On any failure the controls are re-enabled and the pending save is dropped, so the
            // user can try again.
            mainActivity.canSave = true;
            mainActivity.isFilterEnabled = true;
            mainActivity.canApply = true;
            mainActivity.isSaving = false;
            mainActivity.pendingPath = null;

            ex.printStackTrace();
        }

    }

    /**
     * Runs on AsyncTask's worker thread; runOperation reads and changes the shape view from there.
     */
    @Override
    protected Void doInBackground(Void... params) {

        return runOperation(params);

    }

    /**
     * Runs on the UI thread after doInBackground returns its null result.
     */
    @Override
    protected void onPostExecute(Void aVoid) {
        finishOperation(aVoid);
    }

    /**
     * Runs on the UI thread before doInBackground starts.
     */
    @Override
    protected void onPreExecute() {
        try {
            // Preview runs leave the UI enabled and show no dialog. runOperation renders the
            // "filter" effect config for them.
            if (effectName == null || !effectName.equals("filter")) {

                // Locks save, filter and apply while the task runs; finishOperation turns them
                // back on.
                mainActivity.canSave = false;
                mainActivity.isFilterEnabled = false;
                mainActivity.canApply = false;

                // show loading popup
                mainActivity.loadingDialog = new LoadingDialog(mainActivity);
                // The spinner is sized to the activity's screen, and back presses or outside
                // touches can't cancel it, so it stays up until finishOperation dismisses it.
                mainActivity.loadingDialog.setShowSpinner(true);
                mainActivity.loadingDialog.setSizes(
                        mainActivity.screenWidth,
                        mainActivity.screenHeight);
                mainActivity.loadingDialog.setCancelable(false);
                mainActivity.loadingDialog.setCanceledOnTouchOutside(false);
                mainActivity.loadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
