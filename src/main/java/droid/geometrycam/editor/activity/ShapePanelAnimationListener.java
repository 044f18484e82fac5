/*
 * When the shape panel's animation ends, removes the ShapeCategory fragment if it is attached and
 * clears the views in shapeContainer. Exceptions are printed and otherwise ignored.
 */
package droid.geometrycam.editor.activity;

import android.view.animation.Animation;

class ShapePanelAnimationListener implements Animation.AnimationListener
{
	// Variables for storing a reference of the main activity
	final GeometryMainActivity mainActivity;
	
	ShapePanelAnimationListener(GeometryMainActivity mainActivity)
	{
		this.mainActivity = mainActivity;
	}
		
	@Override
	public void onAnimationEnd(Animation animation) 
	{
		try
		{
			// The lookup guards the remove, so an end event that arrives after the fragment is
			// already gone does nothing.
			if(this.mainActivity.getFragmentManager().findFragmentByTag("ShapeCategory") != null)
			{
				this.mainActivity.getFragmentManager().beginTransaction().remove
						(
							(ShapeCategoryFragment) this.mainActivity.getFragmentManager().findFragmentByTag("ShapeCategory")
						).commit();
			}
			
			if(this.mainActivity.shapeContainer != null)
				this.mainActivity.shapeContainer.removeAllViews();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) 
	{
		
	}

	@Override
	public void onAnimationStart(Animation animation) 
	{
		
	}

}
