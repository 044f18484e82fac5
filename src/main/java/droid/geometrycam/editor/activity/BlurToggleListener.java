package droid.geometrycam.editor.activity;

import android.view.View;

import droid.geometrycam.geometrycamera.R;

/**
 * Class: BlurToggleListener
 * Description: This class handles clicking of the blur button
 */
class BlurToggleListener implements View.OnClickListener {
	
	// Variables for storing a reference of the MainActivity
	final GeometryMainActivity mainActivity;
	
	/**
	 * Constructor for this class.  Creates a new BlurToggleListener
	 * @param mainActivity reference of the GeometryMainActivity
	 */
	BlurToggleListener(GeometryMainActivity mainActivity)
	{
		this.mainActivity = mainActivity;
	}
	
	/**
	 * Flips the blur-mode flag isBlurInverted, then swaps the icon and
	 * refreshes shapeView in either branch so the view repaints with the new state.
	 */
	@Override
	public void onClick(View v) 
	{
		// Toggles the blur mode flag
		this.mainActivity.isBlurInverted = !(this.mainActivity.isBlurInverted);
		
		// This if block switches the blur button image accordingly
		if(this.mainActivity.isBlurInverted)
		{
			this.mainActivity.blurButton.setImageResource(R.drawable.blur_mode_invert);
			
			this.mainActivity.shapeView.refresh();
		}
		else
		{
			this.mainActivity.blurButton.setImageResource(R.drawable.blur_mode);

			this.mainActivity.shapeView.refresh();
		}
	}
}
