package droid.geometrycam.editor.activity;

import android.os.AsyncTask;

import droid.geometrycam.helpers.LoadingDialog;

/**
 * Loads an image into shapeView off the main thread behind a non-cancelable loading dialog.
 * canBlur is false from onPreExecute until onPostExecute.
 */
public class ImageProcessTask extends AsyncTask<Void, Void, Void> 
{
	// Store an instance of the main activity
	final GeometryMainActivity mainActivity;
	
	// Variables for storing data related to image processing
	String blurName = "";	
	int amount;
	int strength;
	
	/**
	 * The loading dialog is created here so onPreExecute can configure and show it. It replaces
	 * any dialog already stored on the activity.
	 */
	public ImageProcessTask(GeometryMainActivity mainActivity, String blurName, int amount, int strength)
	{
		super();
		
		this.mainActivity = mainActivity;
		
		this.blurName = blurName;	
		this.amount = amount;
		this.strength = strength;
		
		// Create the loading dialog
		this.mainActivity.loadingDialog = new LoadingDialog(this.mainActivity);
	}

	protected Void doInBackground(Void... params) 
	{
		// Loads the image in the background
		try
		{
			// With no shapeView nothing is loaded, but onPostExecute still dismisses the dialog
			// and re-enables blur.
			if(this.mainActivity.shapeView != null)
			{
				this.mainActivity.shapeView.loadImage(blurName, this.amount, this.strength, null, false);		
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		return null;
	}

	protected void onPostExecute(Void result) 
	{
		super.onPostExecute(result);
		
		// Dismissing the loading dialog and allowing blur again
		try
		{
			// Dismissing the Loading Dialog
			if(this.mainActivity.loadingDialog != null && this.mainActivity.loadingDialog.isShowing())
				this.mainActivity.loadingDialog.dismiss();
			
			this.mainActivity.canBlur = true;
		}
		catch(Exception ex)
		{
			// canBlur is restored on the error path too, so a failed dismiss cannot leave blur
			// disabled.
			this.mainActivity.canBlur = true;
			ex.printStackTrace();
		}
	}

	@Override
	protected void onPreExecute() 
	{
		try
		{
			this.mainActivity.canBlur = false;
			
			this.mainActivity.loadingDialog.setShowSpinner(true);		 	// Show spinner on Loading Dialog
			this.mainActivity.loadingDialog.setSizes(this.mainActivity.screenWidth, this.mainActivity.screenHeight);
			this.mainActivity.loadingDialog.setCancelable(false); 				// Set the dialog cancelable to false
			this.mainActivity.loadingDialog.setCanceledOnTouchOutside(false);
			this.mainActivity.loadingDialog.show(); 							// Show the loading dialog
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
