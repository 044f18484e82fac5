/*
 * Builds a translucent dark full-screen overlay holding three white-tinted demo images whose sizes
 * come from the screen height. The constructor sets only the dimmed background; setSize stores the
 * height and then calls buildLayout, which sizes and adds the settings, effects and zoom images.
 */
package droid.geometrycam.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import droid.geometrycam.geometrycamera.R;

public class DemoOverlayView extends RelativeLayout {

	ImageView settingsDemoView, effectsDemoView, zoomDemoView;
	RelativeLayout.LayoutParams settingsLayoutParams, effectsLayoutParams, zoomLayoutParams;
	int height, width, tint;
	
	public DemoOverlayView(Context context) {
		super(context);

		setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setBackgroundColor(Color.argb(175, 25, 25, 25)); 
		
		tint = Color.argb(255, 255, 255, 255);
	}
	
	public void buildLayout(){
		
		// The settings image is the effects size scaled by 1.143: at height 1000 it is 228 by 57
		// pixels, against 200 by 50 for effects.
		settingsLayoutParams = new RelativeLayout.LayoutParams((int)(height*1.143/5.0), (int)(height*0.05f*1.143));
		settingsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		settingsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// Both top images sit height/8.85 below the top, which is 112 pixels at height 1000.
		settingsLayoutParams.topMargin = (int)(height/8.85);
		
		effectsLayoutParams = new RelativeLayout.LayoutParams(height/5, (int)(height*0.05f));
		effectsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		effectsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		effectsLayoutParams.topMargin = (int)(height/8.85);
		
		// At height 1000 the zoom image is 400 by 266 pixels and centered in the overlay.
		zoomLayoutParams = new RelativeLayout.LayoutParams((int)(height/2.5), (int)(height*0.266f));
		zoomLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		settingsDemoView = new ImageView(getContext());
		settingsDemoView.setId(89899);
		settingsDemoView.setColorFilter(tint);
		settingsDemoView.setLayoutParams(settingsLayoutParams);
		settingsDemoView.setImageResource(R.drawable.settings_demo);

		effectsDemoView = new ImageView(getContext());
		effectsDemoView.setId(89898);
		effectsDemoView.setColorFilter(tint);
		effectsDemoView.setLayoutParams(effectsLayoutParams);
		effectsDemoView.setImageResource(R.drawable.effects_demo);
		
		zoomDemoView = new ImageView(getContext());
		zoomDemoView.setId(89897);
		zoomDemoView.setColorFilter(tint);
		zoomDemoView.setLayoutParams(zoomLayoutParams);
		zoomDemoView.setImageResource(R.drawable.zoom_demo);
		
		addView(effectsDemoView);
		addView(settingsDemoView);
		addView(zoomDemoView);
		
		
	}
	
	/**
	 * Each call builds a fresh set of three image views and adds them without removing any earlier
	 * ones.
	 */
	public void setSize(int height, int width){
		this.height = height;
		this.width = width;	
		
		buildLayout();
	
	}

}
