/*
 * Runs after the overlay panel's hide animation ends. It removes the seekbar or filter fragment,
 * empties the seek fragment container, and sets the activity's isFilterEnabled and canBlur flags
 * back to true.
 */
package droid.geometrycam.editor.activity;

import android.view.animation.Animation;

class PanelHideAnimationListener implements Animation.AnimationListener
{
	// Variables for storing a reference of the main activity
	final GeometryMainActivity mainActivity;
	
	PanelHideAnimationListener(GeometryMainActivity mainActivity)
	{
		this.mainActivity = mainActivity;
	}
		
	@Override
	public void onAnimationEnd(Animation animation) 
	{
		try
		{
			// At most one fragment is removed per call: the seekbar fragment is checked first, and
			// the filter fragment only when no seekbar fragment is attached.
			if(this.mainActivity.getFragmentManager().findFragmentByTag("SeekBarFragment") != null)
			{
				this.mainActivity.getFragmentManager().beginTransaction().remove
				(
					this.mainActivity.getFragmentManager().findFragmentByTag("SeekBarFragment")
				).commit();
			}
			else if(this.mainActivity.getFragmentManager().findFragmentByTag("FilterFragment") != null)
			{
				this.mainActivity.getFragmentManager().beginTransaction().remove
				(
					this.mainActivity.getFragmentManager().findFragmentByTag("FilterFragment")
				).commit();
			}
			
			if(this.mainActivity.seekFragmentContainer != null)
				this.mainActivity.seekFragmentContainer.removeAllViews();	
	
			// Both flags are set only after the removal steps, so if any earlier step throws they
			// keep their previous values.
			this.mainActivity.isFilterEnabled = true;
			this.mainActivity.canBlur = true;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

}
