/*
 * Clears the host activity's canProcessBlur flag when an animation ends, but only while its
 * currentCategory is "blur"; the start and repeat callbacks do nothing.
 */
package droid.geometrycam.editor.activity;

import android.view.animation.Animation;

class BlurAnimationListener implements Animation.AnimationListener 
{	
	final SeekbarOverlayFragment toolFragment;
	BlurAnimationListener(SeekbarOverlayFragment toolFragment)
	{
		this.toolFragment = toolFragment;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		
		// Any failure, such as getActivity() returning null after the fragment detaches, is
		// swallowed and leaves the flag unchanged.
		try
		{
			if(((GeometryMainActivity) this.toolFragment.getActivity()).currentCategory.equals("blur"))
			{
				((GeometryMainActivity) this.toolFragment.getActivity()).canProcessBlur = false;	
			}
		}
		catch(Exception ex)
		{
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

}
