/*
 * Builds the settings panel anew on each open and tears it down on the next click, keeping the
 * activity's settingsPanel and settingsOpen in step. Each checkbox carries its preference key as a
 * tag, which onCheckedChanged uses to tell the two options apart.
 */
package droid.geometrycam.geogram.camera;

import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import droid.geometrycam.geometrycamera.R;

/**
 * Opens the settings panel below the top buttons, or closes it when it is open: the exposure bar
 * and the preview screen after a capture (pref PREVIEW_ON).
 */
class MoreButtonClickListener implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    final GeometryCameraActivity activity;

    MoreButtonClickListener(GeometryCameraActivity activity) {
        this.activity = activity;
    }

    @Override
	public void onClick(View view) {
        // A non-null panel means it is open, so this click closes it.
        if (activity.settingsPanel != null) {
            activity.settingsPanel.removeAllViews();
            activity.mainContainer.removeView(activity.settingsPanel);
            activity.settingsPanel = null;
            activity.settingsOpen = false;
            return;
        }
        activity.settingsPanel = new LinearLayout(activity);
        activity.settingsPanel.setOrientation(LinearLayout.VERTICAL);
        activity.settingsPanel.setBackgroundColor(activity.getResources().getColor(R.color.cameraBgColor));
        // The boxes start from the live state, the exposure bar's visibility and previewOn, not
        // from saved prefs.
        addOption("Exposure", activity.expSwitchKey, activity.exposureSeekBar.getVisibility() == View.VISIBLE);
        addOption("Preview after capture", activity.prevSwitchKey, activity.previewOn);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(activity.screenWidth / 2, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Half the screen wide at the right, below the top buttons: buttonSize 120 and topMargin
        // 20 give a top margin of 160.
        params.topMargin = activity.buttonSize + 2 * activity.topMargin;
        activity.mainContainer.addView(activity.settingsPanel, params);
        activity.settingsOpen = true;
    }

    void addOption(String label, String tag, boolean checked) {
        CheckBox box = new CheckBox(activity);
        box.setText(label);
        box.setTextColor(Color.WHITE);
        box.setTag(tag);
        // The box is checked before the listener is attached, so setting its initial state does
        // not fire onCheckedChanged.
        box.setChecked(checked);
        box.setOnCheckedChangeListener(this);
        activity.settingsPanel.addView(box);
    }

    @Override
	public void onCheckedChanged(CompoundButton box, boolean checked) {
        if (box.getTag().equals(activity.expSwitchKey)) {
            activity.setExposureVisible(checked);
        } else {
            activity.previewOn = checked;
            activity.prefsEditor.putBoolean("PREVIEW_ON", checked).apply();
        }
    }
}
