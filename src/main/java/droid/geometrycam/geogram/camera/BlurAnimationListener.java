/*
 * When an animation on the seekbar panel ends and the host activity's current tool is "blur", this
 * listener clears the activity's gaussianEnabled flag. Its start and repeat callbacks do nothing.
 */
package droid.geometrycam.geogram.camera;

import android.view.animation.Animation;

class BlurAnimationListener implements Animation.AnimationListener{
	
	final CameraSeekbarFragment owner;
	
	BlurAnimationListener(CameraSeekbarFragment f){
		
		owner = f;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		
		// Any exception thrown here, such as a failed cast or a null activity or tool, is caught
		// and ignored.
		try{
			if(((GeometryCameraActivity)owner.getActivity() ).currentTool.equals("blur")) {

				( (GeometryCameraActivity)owner.getActivity() ).gaussianEnabled = false;
			}
		}catch(Exception e){
			
		}		

	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

}
