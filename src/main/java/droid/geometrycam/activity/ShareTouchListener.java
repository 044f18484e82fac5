/*
 * Gives the share control pressed feedback by swapping its icon on touch down and restoring it on
 * release. On release it asks FileUtils to scan the image file if it exists, then opens a system
 * chooser that sends the file as a JPEG with the app's share text.
 */
package droid.geometrycam.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import droid.geometrycam.geometrycamera.R;
import droid.geometrycam.utils.FileUtils;

import java.io.File;

class ShareTouchListener implements View.OnTouchListener{


	final GeometryPreviewActivity activity;
	
	ShareTouchListener(GeometryPreviewActivity activity){
		this.activity = activity;
	}
	
	
	
	@Override
	public boolean onTouch(View v, MotionEvent event) { 
		
		try{
			
			if (event.getAction() == MotionEvent.ACTION_DOWN){

				activity.shareImage.setImageResource(R.drawable.share_clicked);
			
			}else if(event.getAction() == MotionEvent.ACTION_UP){
				
							
				activity.shareImage.setImageResource(R.drawable.share);
						

				File mediaFile = new File(activity.imagePath);
				
				if(mediaFile.exists()){

					FileUtils.scanMediaFile(activity.imagePath, activity.getApplicationContext());
				}
				
				Intent intent = new Intent(android.content.Intent.ACTION_SEND);
	    	   	intent.setType("image/jpeg");
	    	   	// The stream is a file Uri built from the activity's imagePath.
	    	   	intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(new File(activity.imagePath)));
	    	   	intent.putExtra(android.content.Intent.EXTRA_TEXT, "" + activity.getResources().getString(R.string.sharetext));
	    	    activity.startActivity(Intent.createChooser(intent, "Share to")); 
	    	    
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
			
		// Returning true consumes the touch, so the up event is delivered after the down event.
		return true;
	}

}
