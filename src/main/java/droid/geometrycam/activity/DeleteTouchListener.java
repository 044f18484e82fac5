/*
 * Deletes the preview activity's image file when a touch on the delete control is released, then
 * shows a toast and closes that activity; every touch is consumed whatever happens.
 */
package droid.geometrycam.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.io.File;

class DeleteTouchListener implements View.OnTouchListener{

	final GeometryPreviewActivity activity;
	
	DeleteTouchListener(GeometryPreviewActivity activity){
		this.activity = activity;
	}
	
	

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		try{
			
			
			event.getAction();
		
			if(event.getAction() == MotionEvent.ACTION_UP){
					
				try{
				
					File imageFile = new File(activity.imagePath);
					boolean deleted = false;
					
					// A missing file or a failed delete leaves the activity open and shows no
					// message.
					if(imageFile.exists()){
						
						deleted = imageFile.delete();		
						
						if(deleted){
							Toast.makeText(activity.getApplicationContext(), "Image deleted from Gallery", Toast.LENGTH_SHORT).show();
							activity.finish();
						}	
					}
						
				}catch(Exception e){
						
					
				}
				
			}
			
		}catch(Exception e){
		
		
		}
			return true;
	} 
	
}
