/*
 * On click, switches the revert button to its pressed image and sets isRevertClicked. It then
 * builds a two-button dialog, styles and sizes it from the activity's screen dimensions and colour
 * resources, and shows it. The dialog is stored on the activity and replaces any earlier one. If
 * any step throws, isRevertClicked is reset to false so the flag is not left set without a dialog
 * on screen.
 */
package droid.geometrycam.editor.activity;

import android.view.View;

import droid.geometrycam.geometrycamera.R;

class RevertClickListener implements View.OnClickListener
{
	// Variable for storing reference of MainActivity
	final GeometryMainActivity mainActivity;
	
	RevertClickListener(GeometryMainActivity mainActivity)
	{
		this.mainActivity = mainActivity;
	}

	@Override
	public void onClick(View v) 
	{				
		try
		{
			this.mainActivity.revertButton.setImageResource(R.drawable.revert_click);
			this.mainActivity.isRevertClicked = true;

			this.mainActivity.dialog = new BlurAlertDialog(this.mainActivity, R.style.Theme_Custom_Dialog);
			
			// Neither Back nor a touch outside closes the dialog, so its buttons are the only way
			// to dismiss it.
			this.mainActivity.dialog.setCancelable(false);
			this.mainActivity.dialog.setShowTwoButtons(true);
			this.mainActivity.dialog.setCanceledOnTouchOutside(false);
			
			this.mainActivity.dialog.setBackgroundResource(android.R.drawable.dialog_holo_light_frame);
					
			this.mainActivity.dialog.setScreenWidth(this.mainActivity.screenWidth);
			this.mainActivity.dialog.setTitleColor(this.mainActivity.getResources().getColor(R.color.SelectedColor));
			this.mainActivity.dialog.setMessageColor(this.mainActivity.getResources().getColor(R.color.cameraBgColor));
			this.mainActivity.dialog.setExtraSpacing(this.mainActivity.screenHeight);
					
			String title = "";
			
			// The title has its own fallback: if reading the revertChanges string throws, the
			// literal "Revert" is used and the dialog is still built and shown.
			try
			{
				StringBuilder builder = new StringBuilder(this.mainActivity.getText(R.string.revertChanges).length());
				
				builder.append(this.mainActivity.getText(R.string.revertChanges));
				title = builder.toString();
				
				this.mainActivity.dialog.setDialogTitle(title);
			}
			catch (Exception ex)
			{
				title = "Revert";
				this.mainActivity.dialog.setDialogTitle(title);
			}
					
			this.mainActivity.dialog.setTitleSize(25f);
			this.mainActivity.dialog.setMessageTextSize(16f);
			
			this.mainActivity.dialog.setDialogMessage("This option will undo all your changes");
					
			this.mainActivity.dialog.show();
		}
		catch (Exception ex)
		{
			this.mainActivity.isRevertClicked = false;
			ex.printStackTrace();
		}
	}
}
