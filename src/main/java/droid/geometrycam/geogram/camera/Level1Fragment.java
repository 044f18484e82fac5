/*
 * Builds the camera's bottom row of five tool icons (shapes, stroke, capture, blur and colour
 * overlay) and reports the chosen icon's tag to the host activity through OnLevel1ClickListener.
 * onAttach binds the host as the listener and onCreateView inflates rootView. After that,
 * onActivityCreated reads the screen size from GeometryCameraActivity and fills the container, so
 * it depends on that order. Taps reach onClick. onTouch offers a drag-aware press that tints an
 * icon while it is held and reports the icon only if the finger stays within one icon size.
 * clearIconFilter lets callers remove an icon's tint by tag.
 */
package droid.geometrycam.geogram.camera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import droid.geometrycam.editor.activity.SeekbarIconView;
import droid.geometrycam.geometrycamera.R;

import java.util.LinkedList;

@SuppressLint("NewApi")
public class Level1Fragment extends Fragment implements View.OnClickListener, View.OnTouchListener{
	
	/**
	 * Copied from the activity in onActivityCreated; all icon sizes and margins are derived from
	 * screenWidth.
	 */
	int screenWidth, screenHeight;
	

	/**
	 * These strings are matched against each icon's TAG. Icons tagged effectsTag or strokeWidthTag
	 * keep their colour filter when clearIconFilter or onClick clears the others.
	 */
	String shapesTag = "shapes";
	String strokeColorTag = "strokeColor";
	String strokeWidthTag = "strokeWidth";
	String blurTag = "blur";
	String effectsTag = "effects";
	String colorOverlayTag = "colorOverlay";
	String glowTag = "glow";
	String captureTag = "capture";
	
	/**
	 * noColor is the label text colour and the tint applied while an icon is pressed in onTouch.
	 * selectedColor is replaced from resources in onCreateView.
	 */
	int noColor = Color.WHITE;
	int selectedColor = Color.parseColor("#e91e63");

	/**
	 * The ACTION_DOWN position is kept so that later MOVE and UP positions can be measured against
	 * it to tell a tap from a drag.
	 */
	float downX, downY, moveX, moveY;
	
	OnLevel1ClickListener listener;
	
	LinearLayout container, toolbar;
	
	LinkedList<SeekbarIconView> icons;
	
	ImageView iconImage;
	TextView iconLabel;
	
	LinearLayout.LayoutParams centerIconParams;
	LinearLayout.LayoutParams iconParams;
	
	int iconMargin, iconSize, iconSpacing;
	
	/**
	 * The build loop runs while index is below the icon count, and index is never reset here, so
	 * the loop fills the row only on the first onActivityCreated of an instance.
	 */
	int index = 0;
	View rootView;
	
	/**
	 * Clears the colour filter of the first icon whose TAG equals tag. It does nothing if the
	 * fragment is detached, if the icons are not built yet, or if the tag is effects or stroke
	 * width.
	 */
	public void clearIconFilter(String tag){

		if(getActivity() != null){
			if(this.icons != null ){
				Log.i("Level1", "ImageIconCoontainer!null  " + tag);

				for(int i=0; i<icons.size(); i++){

					if(icons.get(i).getTAG().equals(tag)){
						if(!tag.equals(effectsTag) && !tag.equals(strokeWidthTag))
							icons.get(i).getIconImage().setColorFilter(null); //clear icon filter
						break;
					}
				}
			}
		}
	}
	
	
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {	
		
		super.onActivityCreated(savedInstanceState);

		Activity activity = getActivity();
		
		// Any exception during building is printed and swallowed, which can leave the row only
		// partly built.
		try{
			if(activity != null){
				
				screenWidth = ((GeometryCameraActivity) getActivity()).screenWidth;
				screenHeight = ((GeometryCameraActivity) getActivity()).screenHeight;
				
				iconMargin = (int) (screenWidth*0.045);
				iconSize = screenWidth/10;

				// Example: with screenWidth 1080 and a density of 3, iconMargin is 48, iconSize is
				// 108 and iconSpacing is 15 pixels (5 dp).
				float pxDensity = getResources().getDisplayMetrics().density;

				iconSpacing = (int) (10*pxDensity/2);
				Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");

				// rootView is set in onCreateView, which Android calls before onActivityCreated,
				// so it is ready here.
				container = rootView.findViewById(R.id.level1Fragment_container);
				
				toolbar = ((GeometryCameraActivity) getActivity()).level1Container;

				icons = new LinkedList<SeekbarIconView>(); 

				//Resource of icons;
				iconParams = new LinearLayout.LayoutParams(
						iconSize , iconSize );
				
				iconParams.setMargins(iconMargin, 0, iconMargin, 0);
				
				// Wider margins for the capture icon in the middle
				centerIconParams = new LinearLayout.LayoutParams(
						iconSize , iconSize );
				
				// The capture icon gets 1.6 times the normal side margin, 77 px instead of 48 px
				// at a width of 1080, which sets it apart in the middle.
				centerIconParams.setMargins((int)(screenWidth*0.045*1.6), 0, (int)(screenWidth*0.045*1.6),0);


				int iconCount = 5;

				while(index<iconCount){

					icons.add(new SeekbarIconView(getActivity()) );
					iconImage = new ImageView(getActivity());
					iconLabel = new TextView(getActivity());
					iconLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9.6f);
					iconLabel.setTypeface(tf);
					iconLabel.setGravity(Gravity.CENTER);
					iconLabel.setTextColor(noColor);



					// Each index sets up one icon: its bitmap, both tag forms, a label and an
					// ImageView. Only the capture icon at index 2 has no label.
					switch(index){

					case 0:{
						icons.get(index).setBitmap( BitmapFactory.decodeResource(getResources(), R.drawable.shapes_camera));
						// The custom TAG is read by onClick and clearIconFilter, while the View
						// tag is read by onTouch through getTag(), so each icon needs both.
						icons.get(index).setTAG(shapesTag);      //To decide what action is to be performed in onclick
						icons.get(index).setTag(shapesTag);      //To decide what action is to be performed in onclick
						icons.get(index).setText(getString(R.string.shapes));
						
						icons.get(index).setIconName(iconLabel);
						icons.get(index).setIconImage(iconImage);

						iconImage.setLayoutParams(iconParams);
						icons.get(index).addView(iconImage);
						icons.get(index).addView(iconLabel);
						break;
					}
					
					case 1 :{
						icons.get(index).setBitmap( BitmapFactory.decodeResource(getResources(), R.drawable.stroke_camera));
						icons.get(index).setTAG(strokeWidthTag);
						icons.get(index).setTag(strokeWidthTag);      //To decide what action is to be performed in onclick
						icons.get(index).setText(getString(R.string.stroke));
						
						icons.get(index).setIconName(iconLabel);
						icons.get(index).setIconImage(iconImage);

						iconImage.setLayoutParams(iconParams);
						icons.get(index).addView(iconImage);
						icons.get(index).addView(iconLabel);
						break;

					}
					case 2: {


						icons.get(index).setBitmap( BitmapFactory.decodeResource(getResources(), R.drawable.seek_thumb_khaali));
						icons.get(index).setTAG(captureTag);
						icons.get(index).setTag(captureTag);      //To decide what action is to be performed in onclick
						
						icons.get(index).setIconImage(iconImage);

						iconImage.setLayoutParams(centerIconParams);
						icons.get(index).addView(iconImage);
						break;
					}
					case 3: {						
						icons.get(index).setBitmap( BitmapFactory.decodeResource(getResources(), R.drawable.blur_camera));
						icons.get(index).setTAG(blurTag);
						icons.get(index).setTag(blurTag);      //To decide what action is to be performed in onclick
						icons.get(index).setText(getString(R.string.blurType));
						
						icons.get(index).setIconName(iconLabel);
						icons.get(index).setIconImage(iconImage);

						iconImage.setLayoutParams(iconParams);
						icons.get(index).addView(iconImage);
						icons.get(index).addView(iconLabel);
						break;
					}
					case 4: {
						
						icons.get(index).setBitmap( BitmapFactory.decodeResource(getResources(), R.drawable.coloroverlay_camera));
						icons.get(index).setTAG(colorOverlayTag);
						icons.get(index).setTag(colorOverlayTag);      //To decide what action is to be performed in onclick
						icons.get(index).setText(getString(R.string.colorOverlay));
						
						icons.get(index).setIconName(iconLabel);
						icons.get(index).setIconImage(iconImage);

						iconImage.setLayoutParams(iconParams);
						icons.get(index).addView(iconImage);
						icons.get(index).addView(iconLabel);
						break;
					}
					
					
				}//close switch


					// Icons are added to the container in index order, so they appear left to
					// right as shapes, stroke, capture, blur and colour overlay.
					icons.get(index).setOnClickListener(this);
					container.addView(icons.get(index));

					index++;


			}//close while

			}

		}catch(Exception e){
			e.printStackTrace();
		}

		
	}
	
	
	/**
	 * The host activity must implement OnLevel1ClickListener, otherwise attaching fails with a
	 * ClassCastException. This runs before any click can reach the listener.
	 */
	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);

		try {
			listener = (OnLevel1ClickListener) activity;
		}catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnLevel1ClickedCamera");
		}

	}
	
	/**
	 * Clears the tint on every icon except the effects and stroke-width ones, then reports the
	 * clicked icon. v must be a SeekbarIconView, or the cast fails.
	 */
	@Override
	public void onClick(View v) {

		if(getActivity() != null){
				for(int i=0; i<icons.size(); i++){
				
					if(!icons.get(i).getTAG().equals(effectsTag) && !icons.get(i).getTAG().equals(strokeWidthTag)){
						
						icons.get(i).getIconImage().setColorFilter(null);
					}
					
				}
				
				listener.onIconSelected(((SeekbarIconView) v).getTAG());
		}		

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		
		selectedColor = getResources().getColor(R.color.SelectedColor);
		// The layout is inflated with no parent, and the view returned becomes rootView for
		// onActivityCreated.
		rootView = inflater.inflate(R.layout.level1, null);
		return rootView;
	}
	
	/**
	 * A press is reported only when the finger is lifted within iconSize of where it went down in
	 * both axes. A larger move cancels the press and removes the tint.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
	
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			
	    	downX = event.getX();
	    	downY = event.getY();
	    	
	    	((SeekbarIconView)v).getIconImage().setColorFilter(noColor);
		}
    	
    	if (event.getAction() == MotionEvent.ACTION_MOVE )   {   	
    		
    		moveX = event.getX();
	    	moveY = event.getY();  
	    	
    		// Example: with iconSize 108, a press at x 20 that moves to x 140 differs by 120,
    		// which is more than 108, so the tint is removed and the press is treated as a drag.
    		if ((Math.abs(moveX - downX) > iconSize) || (Math.abs(moveY - downY) > iconSize)) {
    			
    			((SeekbarIconView)v).getIconImage().setColorFilter(null);
    		}    		
    	}
    	else if (event.getAction() == MotionEvent.ACTION_UP) {
    		
    		moveX = event.getX();
    		moveY = event.getY();
    		
    		// A release beyond the threshold only clears the tint and reports nothing.
    		if ((Math.abs(moveX - downX) > iconSize) || (Math.abs(moveY - downY) > iconSize)) {
    			
    			if((!v.getTag().toString().equals(effectsTag)) && !v.getTag().toString().equals(strokeWidthTag))
    				((SeekbarIconView)v).getIconImage().setColorFilter(null);
    		}
    		else {
    			
    			// A release within the threshold clears the tint (except on effects or
    			// stroke-width icons) and then reports the icon's TAG, just as a click would.
    			if((!v.getTag().toString().equals(effectsTag)) && !v.getTag().toString().equals(strokeWidthTag))
    			((SeekbarIconView)v).getIconImage().setColorFilter(null);
	    		
	    		listener.onIconSelected(((SeekbarIconView)v).getTAG());
    		}	    
    	}
    	
    	// Returning true consumes ACTION_DOWN, so the MOVE and UP events for this view are still
    	// delivered.
    	return true;
	}
	
}
