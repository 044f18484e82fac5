/*
 * When a finger lifts off a palette icon, this listener picks a colour by the view's id and passes
 * it to the owning fragment's effect listener.
 */
package droid.geometrycam.geogram.camera;

import android.view.MotionEvent;
import android.view.View;

class IconTouchListener implements View.OnTouchListener{
	
	final CameraSeekbarFragment owner;
	
	IconTouchListener(CameraSeekbarFragment f){
		
		owner = f;
		
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		event.getAction();
		
		if(event.getAction() == MotionEvent.ACTION_UP){
			
			// View ids are offset by 136 to index the palette, so id 136 selects colorPalette[0]
			// and id 140 selects colorPalette[4].
			owner.listener.applyColor(owner.colorPalette[v.getId()-136]);
		}
		
		// Returning true consumes every event, so later events of the same gesture, including
		// ACTION_UP, keep arriving.
		return true;
	}

}
