/*
 * Builds an editing overlay with two parts: a row of tappable icons in the upper container and one
 * or two labelled seek bars in the seek bar container. Which icons appear depends on the host
 * activity's current category: blur types, colour swatches or shape tools. The host is cast to
 * GeometryMainActivity, which supplies the shared state: screen width, seek mode, labels, saved
 * progress and the per-blur value pairs. User drags and icon taps are reported back through the
 * EffectChangeListener captured in onAttach, so onAttach, onCreateView and onActivityCreated must
 * run in that order before any callback works. In blur mode, picking a blur type adds or removes
 * the second seek bar row by removing container children at fixed positions.
 */
package droid.geometrycam.editor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Space;
import android.widget.TextView;

import java.util.LinkedList;

import droid.geometrycam.geometrycamera.R;

/**
 * Lint API-level warnings are silenced for the whole class. The fragment is its own click listener
 * for blur and shape icons and its own change listener for every seek bar it creates.
 */
@SuppressLint("NewApi")
public class SeekbarOverlayFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

	/**
	 * Inflated in onCreateView and searched in onActivityCreated, so the containers exist only
	 * after both have run.
	 */
	View rootView;
	
	
	Typeface typeface;
	/**
	 * Grey used for unselected icons, icons that are released after a touch, and every seek bar
	 * label.
	 */
	int inactiveColor=Color.argb(255, 110, 110, 110);

	/**
	 * Replaced in onCreateView by the SelectedColor resource, so this literal only matters before
	 * the view exists.
	 */
	int selectedColor=Color.parseColor("#e91e63");
	int greyColor=Color.argb(255, 110, 110, 110);

	
	
	/**
	 * The 35 entries become round swatches, with ids 136 to 170, in the order listed.
	 */
	public String[] colorPresets={"255,255,255,255","255,159,159,159","255,109,109,109","255,51,51,51","255,0,0,0",
			"255,247,169,176","255,233,76,86","255,239,0,24","255,174,9,31","255,94,0,10",
			"255,236,212,182","255,241,171,91","255,246,131,30","255,180,70,27","255,105,45,12","255,249,244,182",
			"255,248,233,127","255,255,255,44","255,187,181,31","255,96,97,17","255,196,226,171",
			"255,118,191,137","255,28,152,58","255,18,98,38","255,12,64,34",
			"255,166,199,248","255,113,170,208","255,49,136,200","255,13,68,132","255,6,31,75","255,252,153,252","255,204,102,204","255,204,51,204",
			"255,152,51,152","255,102,0,102"};
	
	/**
	 * The size fields are fractions of screenWidth filled in onActivityCreated. For example, a
	 * width of 1080 gives fortyEighthSize 22 and eighthSize 135.
	 */
	int screenWidth,seekbarLimit=11,fortyEighthSize,eighthSize;
	/**
	 * Holds only the most recently built bar; each row keeps its own reference, and that reference
	 * is the one the callbacks read.
	 */
	NamedSeekBar seekbar;
	/**
	 * Position i holds the row whose seek bar id is 8745 + i. The list holds at most two rows when
	 * blur types switch between one and two bars.
	 */
	LinkedList<IconSeekbarRow> seekbarRows;
	/**
	 * The upper container receives only ImageViews, which onClick relies on when it casts every
	 * child. The seek bar container receives spacers and rows in alternation.
	 */
	LinearLayout upperContainer,seekbarContainer;
	/**
	 * Set in onAttach. Every change and icon event goes through it.
	 */
	EffectChangeListener listener;
	ImageView icon;
	LinearLayout.LayoutParams iconParams,seekbarParams,labelParams,smallGapParams,endGapParams,spacerParams;
	Space topSpacer,middleSpacer,bottomSpacer;
	TextView label;
	/**
	 * availableHeight is the vertical room left after the icons and thumbs; spacer heights and
	 * icon margins are fractions of it.
	 */
	int labelTextSize=13,index=0,seekbarCount,thumbWidth,availableHeight,tinySize;
	double layoutHeight;
	BitmapFactory.Options decodeOptions;
	String noEffectLabel="no effect",label1="1",label2="2",label3="3",label4="4",label5="5",
			label6="6",label7="7",label8="8",label9="9",label10="10",label19="19",label20="20",
			label21="21",label22="22",label23="23",label24="24",label25="25",label26="26",label27="27",
			label28="28",label29="29",label30="30",label31="31";
	String[] colorComponents;
	/**
	 * These tags are passed unchanged to onOptionRemoved when a rotation icon is tapped.
	 */
	String rotatePlusTag="rotationPlus",rotateMinusTag="rotationMinus";
	

	
	
	/**
	 * Acts only when exactly two rows exist and the container is present. It removes children by
	 * fixed positions 7, 6, 5 and 4, so it depends on the container's children being in the order
	 * the builders added them. It then appends one spacer of half of availableHeight: 178 gives
	 * 89.
	 */
	void removeSecondSeekbar(){
		if(seekbarRows.size()==2 && seekbarContainer!=null){
			// The bar and label are detached from the row first, so that the row is empty before
			// it leaves the container.
			seekbarRows.get(1).removeView(seekbarRows.get(1).getSeekbar());
			seekbarRows.get(1).removeView(seekbarRows.get(1).getIconName());
			seekbarContainer.removeView(seekbarContainer.getChildAt(7));
			seekbarContainer.removeView(seekbarRows.get(1));
			// Each removal shifts later children down, so position 7 is checked again after the
			// earlier removals.
			if(seekbarContainer.getChildAt(7)!=null){
				seekbarContainer.removeView(seekbarContainer.getChildAt(7));
			}
			if(seekbarContainer.getChildAt(6)!=null){
				seekbarContainer.removeViewAt(6);
			}
			// After this, the list holds a single row, so later calls see size 1 and do nothing.
			seekbarRows.remove(1);
		seekbarContainer.removeView(seekbarContainer.getChildAt(5));
		seekbarContainer.removeView(seekbarContainer.getChildAt(4));
		topSpacer=new Space(getActivity());
		topSpacer.setLayoutParams(spacerParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, availableHeight/2));
		seekbarContainer.addView(topSpacer);
		Log.i("Seekbar", "gaussian  "+seekbarContainer.getChildCount());
		
		}
	}
	
	/**
	 * Writes the value into the first row's bar, both its stored value and its visible progress.
	 * If there are no rows, get(0) throws and the exception is swallowed, so nothing changes.
	 */
	void setSeekbarProgress(int seekValue){
		if(seekbarRows!=null){
			try{
			((NamedSeekBar)seekbarRows.get(0).getSeekbar()).setSeekbarValue(seekValue);
			((NamedSeekBar)seekbarRows.get(0).getSeekbar()).setProgress(seekValue);
			}
			catch(Exception e){}
		}
			
	}
	
	/**
	 * Called from onDestroy before the superclass runs. The body is empty, so nothing extra
	 * happens on destruction.
	 */
	public void reset() {
	

	}
	
	/**
	 * Needs an attached activity and a list that does not already hold two rows. It expects
	 * exactly one existing row, so that the new row lands at position 1 and the get(1) calls below
	 * hit it.
	 */
	void addSecondSeekbar(){
		if (getActivity()!=null) {
			if(seekbarRows.size() !=2){
				seekbarRows.add(new IconSeekbarRow(getActivity()));
				Log.i("Seekbar", "start add missing seekbar   "+seekbarContainer.getChildCount()+"   x0   value start  "+availableHeight);
				// Setting seekbarCount to 2 makes the trailing spacer below a quarter of
				// availableHeight.
				seekbarCount=2;
				
				
				seekbar=new NamedSeekBar(getActivity());
				// The range matches the bars built in onActivityCreated, 0 to 100.
				seekbar.setMax(100);
				seekbar.setThumb(getResources()
						.getDrawable(
								R.drawable.thumb_control));
				seekbar.setThumbOffset(1);
				seekbar.setProgressDrawable(getResources()
						.getDrawable(R.drawable.dialog_progress));
				seekbar.setVisibility(View.VISIBLE);
				label=new TextView(getActivity());
				label.setTypeface(typeface);
				label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, labelTextSize);
				label.setTextColor(inactiveColor);
				label.setLayoutParams(labelParams);
				
				seekbar.setSeekbarName(((GeometryMainActivity)getActivity()).seekLabels[1]);
				label.setText(((GeometryMainActivity)getActivity()).seekLabels[1]);
				
				// -1000 marks "no saved progress"; in that case the bar keeps its default progress
				// of 0.
				if(((GeometryMainActivity)getActivity()).seekProgress[1] != -1000){
					seekbar.setProgress(((GeometryMainActivity)getActivity()).seekProgress[1]);
					seekbar.setSeekbarValue(((GeometryMainActivity)getActivity()).seekProgress[1]);
				}
				
				// 8746 is 8745 + 1, which lets the callbacks map this bar back to row 1.
				seekbar.setId(8746);
				seekbarRows.get(1).setSeekbar(seekbar);
				seekbarRows.get(1).setIconName(label);

				
				seekbar.setOnSeekBarChangeListener(this);
				seekbar.setLayoutParams(seekbarParams);
				middleSpacer=new Space(getActivity());
				middleSpacer.setLayoutParams(smallGapParams);
				// The row gets a leading gap, the label, the bar and a trailing gap, but not the
				// 14-weight end gap that the onActivityCreated loop adds.
				seekbarRows.get(1).addView(middleSpacer);
				seekbarRows.get(1).addView(label);
				seekbarRows.get(1).addView(seekbar);
				middleSpacer=new Space(getActivity());
				middleSpacer.setLayoutParams(smallGapParams);
				seekbarRows.get(1).addView(middleSpacer);
					seekbarContainer.addView(seekbarRows.get(1));
					// A spacer is appended only when the container has no child at position 6. Its
					// height is availableHeight / 4, for example 178 gives 44.
					if(seekbarContainer.getChildAt(6)==null){
					topSpacer=new Space(getActivity());
					topSpacer.setLayoutParams(spacerParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, availableHeight/(seekbarCount*2)));
					seekbarContainer.addView(topSpacer);
					}
					}
			
			}
		
	}
	
	/**
	 * Builds the whole overlay once the host exists: first sizes, then the category-specific
	 * icons, then the seek bar rows, then the slide-in animation. Any exception is swallowed,
	 * leaving whatever views were already added.
	 */
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
 
try {
        if (getActivity()!=null) {
        	
        	// Every size below derives from this width, so a zero width yields zero-sized icons
        	// and spacers.
        	screenWidth=((GeometryMainActivity) getActivity()).screenWidth;

    		upperContainer=rootView.findViewById(R.id.upperContainerOveramSeekbar);
    		seekbarContainer=rootView.findViewById(R.id.overamSeekbarContainer);
    		seekbarContainer.setBackgroundResource(R.drawable.linear_bg);
    		typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");

    		
    		fortyEighthSize=screenWidth/48;
    		eighthSize=screenWidth/8;
			tinySize=screenWidth/99;
    		// The row weights add up to 110 (gaps 5 + 5, label 23, bar 63, end 14), so the bar
    		// gets 63/110 of the row width.
    		seekbarParams=new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT, 63f);
    		labelParams=new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT, 23f);
    		smallGapParams=new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT, 5f);
    		endGapParams=new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT, 14f);
    		
    		seekbarRows=new LinkedList<IconSeekbarRow>();
    
    		
    		decodeOptions=new BitmapFactory.Options();
    		decodeOptions.inMutable=true;

    		// The number of bars comes from the host's seek mode. The blur check below can reduce
    		// it to 1.
    		seekbarCount=((GeometryMainActivity) getActivity()).seekMode;
    		float density =  getResources().getDisplayMetrics().density;
    		// For example, a width of 1080 at density 3 gives 1080/11*2 = 196.36, plus 3240/98 =
    		// 33 (integer division), plus 135, for a total of 364.36.
    		layoutHeight=screenWidth/11d*2+screenWidth*3/98+45f*density;
    		
        	
    		// thumbWidth is the wider of the thumb drawable and 13dp. At density 3, a narrower
    		// drawable gives 39.
    		if(getResources().getDrawable(R.drawable.seek_thumb2).getIntrinsicWidth()>13*getResources().getDisplayMetrics().density){
    			thumbWidth=getResources().getDrawable(R.drawable.seek_thumb2).getIntrinsicWidth();
    		}
    		else{thumbWidth=(int)(13*getResources().getDisplayMetrics().density);}
    		
    		// Blur: subtract one icon height and one thumb per bar. Continuing the example with
    		// two bars: 364.36 - 108 - 78 = 178.36, which truncates to 178.
    		if(((GeometryMainActivity) getActivity()).currentCategory.equals("blur")){
    			availableHeight=(int)(layoutHeight-screenWidth/10d-seekbarCount*thumbWidth);
    			for(int i=0;i<5;i++){
    			
    			icon=new ImageView(getActivity());
    			iconParams=new LinearLayout.LayoutParams(screenWidth/10, screenWidth/10);
    			// The horizontal margin is (1080 - 540) / 10 = 54 on each side, so five 108-pixel
    			// icons plus ten margins fill exactly 1080.
    			iconParams.setMargins((screenWidth-screenWidth*5/10)/10, availableHeight/4, (screenWidth-screenWidth*5/10)/10, availableHeight/4);
    			icon.setLayoutParams(iconParams);
    			// Ids 0 to 4 follow the loop index. The tag, not the id, decides the action on
    			// tap.
    			icon.setId(i);
    			if(i==0){
    				icon.setTag("GaussianBlur");
    				icon.setImageResource(R.drawable.gaussian);
    				// With no current effect, only the Gaussian icon is highlighted and the others
    				// are grey. With a current effect, only the matching icon gets a filter, and
    				// the rest are left unfiltered.
    				if(((GeometryMainActivity) getActivity()).currentEffectTag==null){
    				icon.setColorFilter(selectedColor);}
    				else{
    					if(((GeometryMainActivity) getActivity()).currentEffectTag.equals("GaussianBlur")){
    					icon.setColorFilter(selectedColor);
    				}}
    			}
    			else if(i==1){
    				icon.setTag("ZoomBlur");
    				icon.setImageResource(R.drawable.zoom);
    				if(((GeometryMainActivity) getActivity()).currentEffectTag==null){
    				icon.setColorFilter(inactiveColor);}
    				else{
    					if(((GeometryMainActivity) getActivity()).currentEffectTag.equals("ZoomBlur")){
        					icon.setColorFilter(selectedColor);
        				}}
    			}
    			else if(i==2){
    				icon.setTag("RadialBlur");
    				icon.setImageResource(R.drawable.radial);
    				if(((GeometryMainActivity) getActivity()).currentEffectTag==null){
    				icon.setColorFilter(inactiveColor);}
    				else{
    					if(((GeometryMainActivity) getActivity()).currentEffectTag.equals("RadialBlur")){
        					icon.setColorFilter(selectedColor);
        				}}
    			}
    			else if(i==3){
    				icon.setTag("LinearBlur");
    				icon.setImageResource(R.drawable.linear);
    				if(((GeometryMainActivity) getActivity()).currentEffectTag==null){
    				icon.setColorFilter(inactiveColor);}
    				else{
    					if(((GeometryMainActivity) getActivity()).currentEffectTag.equals("LinearBlur")){
        					icon.setColorFilter(selectedColor);
        				}}
    			}
    			
    			else if(i==4){
    				icon.setTag("MedianBlur");
    				icon.setImageResource(R.drawable.median);
    				if(((GeometryMainActivity) getActivity()).currentEffectTag==null){
    				icon.setColorFilter(inactiveColor);}
    				else{
    					if(((GeometryMainActivity) getActivity()).currentEffectTag.equals("MedianBlur")){
        					icon.setColorFilter(selectedColor);
        				}}
    			}
		icon.setOnClickListener(this);

    			
    			upperContainer.addView(icon);}
    		
    		
    		}
    		else if(((GeometryMainActivity) getActivity()).currentCategory.equals("strokeWidth")
    				|| ((GeometryMainActivity) getActivity()).currentCategory.equals("glow") 
    				|| ((GeometryMainActivity) getActivity()).currentCategory.equals("colorOverlay")){
    			// Swatch categories subtract one swatch height, screenWidth/9, instead of a tenth.
    			availableHeight=(int)(layoutHeight-screenWidth/9d-seekbarCount*thumbWidth);
    			
    			for(int i=0;i<colorPresets.length;i++){
                	icon=new ImageView(getActivity());
                	// For a width of 1080, each swatch is 120 pixels with 10-pixel side margins,
                	// so the 35 swatches take 4900 pixels in total.
                	iconParams=new LinearLayout.LayoutParams(screenWidth/9, screenWidth/9);
                	// each preset is "alpha,red,green,blue"
                	colorComponents=colorPresets[i].split(",");

                	icon.setId(i+136);
                	
                    // mutate() gives each swatch its own drawable state, so setting one swatch's
                    // colour does not recolour the others loaded from the same resource.
                    GradientDrawable gd=(GradientDrawable)getResources().getDrawable(R.drawable.round_image).mutate();
                	gd.setColor(Color.argb(Integer.parseInt(colorComponents[0]), Integer.parseInt(colorComponents[1]), Integer.parseInt(colorComponents[2]), Integer.parseInt(colorComponents[3])));

                	icon.setBackgroundDrawable(gd);
                	iconParams.setMargins(screenWidth/108, availableHeight/4, screenWidth/108, availableHeight/4);
                	
                	// Swatches get a ToolTouchListener built around this fragment instead of a
                	// click listener, so onClick never receives them.
                	icon.setOnTouchListener(new ToolTouchListener(this));
                	icon.setLayoutParams(iconParams);
                	upperContainer.addView(icon);
                	}
    		}
    		else if(((GeometryMainActivity) getActivity()).currentCategory.equals("shapes")){
    			// Shapes always subtract two thumbs, whatever the seek mode.
    			availableHeight=(int)(layoutHeight-screenWidth/10d-thumbWidth*2);
    			
    			for(int i=0;i<3;i++){
    				
    				
    				icon=new ImageView(getActivity());
        			icon.setColorFilter(inactiveColor);
        			iconParams=new LinearLayout.LayoutParams(screenWidth/10, screenWidth/10);
        			// (1080 - 324) / 6 = 126 per side, so three 108-pixel icons plus six margins
        			// fill exactly 1080.
        			iconParams.setMargins((screenWidth-screenWidth*3/10)/6, availableHeight/4, (screenWidth-screenWidth*3/10)/6, availableHeight/4);
        			icon.setLayoutParams(iconParams);
        			icon.setId(i);
        			if(i==0){
        				icon.setTag("shapeFragment");
        				icon.setImageResource(R.drawable.shape);
        			}
        			else if(i==1){
        				icon.setTag(rotatePlusTag);
        				icon.setImageResource(R.drawable.rotate_plus);
        			}
        			else if(i==2){
        				icon.setTag(rotateMinusTag);
        				icon.setImageResource(R.drawable.rotate_minus);
        			}
        		
        			icon.setOnClickListener(this);
        			upperContainer.addView(icon);
    			}
    		}
    		else if(!((GeometryMainActivity) getActivity()).currentCategory.equals("effects")){
    			availableHeight=(int)(layoutHeight/2d-seekbarCount*thumbWidth);
    		}
    		
    		// With a seek mode of 0, no rows are built and only the animation runs.
    		if(seekbarCount!=0){
    			// When the blur category uses Gaussian, Median, no tag, or a host that can process
    			// blur, the overlay is limited to a single bar.
    			if(((GeometryMainActivity) getActivity()).currentCategory.equals("blur")
    					&& 	(((GeometryMainActivity) getActivity()).canProcessBlur || ((GeometryMainActivity) getActivity()).currentEffectTag ==null
    							|| ((GeometryMainActivity) getActivity()).currentEffectTag.equalsIgnoreCase("GaussianBlur") 
    							|| ((GeometryMainActivity) getActivity()).currentEffectTag.equalsIgnoreCase("MedianBlur")
    									)){
    				
    					seekbarCount=1;
    				
    			}
    	for(int i=0;i<seekbarCount;i++){
    		 topSpacer=new Space(getActivity());
    		 // This condition does not check the category. When it holds, the leading spacer is a
    		 // quarter of availableHeight; otherwise it is availableHeight / (2 × bars). For
    		 // example, with 178 and one bar: 44 versus 89.
    		 if(((GeometryMainActivity) getActivity()).canProcessBlur 
    				 || ((GeometryMainActivity) getActivity()).currentEffectTag ==null
    				 || ((GeometryMainActivity) getActivity()).currentEffectTag.equalsIgnoreCase("GaussianBlur") 
    				|| ((GeometryMainActivity) getActivity()).currentEffectTag.equalsIgnoreCase("MedianBlur")){
    			 topSpacer.setLayoutParams(spacerParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, availableHeight/4));
    		 }
    		 else{
    		 topSpacer.setLayoutParams(spacerParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, availableHeight/(seekbarCount*2)));
    		 }
    		 seekbarContainer.addView(topSpacer);
    		 
    		seekbar=new NamedSeekBar(getActivity());
			seekbar.setMax(100);

			seekbar.setThumb(getResources()
					.getDrawable(
							R.drawable.thumb_control));
			seekbar.setThumbOffset(1);
			seekbar.setProgressDrawable(getResources()
					.getDrawable(R.drawable.dialog_progress));
			seekbar.setVisibility(View.VISIBLE);
			label=new TextView(getActivity());

				label.setTypeface(typeface);
			label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, labelTextSize);
			label.setTextColor(inactiveColor);
			label.setLayoutParams(labelParams);
			
			// The row is appended before it is used through get(i), which keeps its list position
			// equal to i.
			seekbarRows.add(new IconSeekbarRow(getActivity()));
			
			
			
			seekbar.setSeekbarName(((GeometryMainActivity)getActivity()).seekLabels[i]);
			label.setText(((GeometryMainActivity)getActivity()).seekLabels[i]);
			// Only the first two bars read saved progress or default values; any further bars
			// start at 0.
			if(i<2){
				
			
			
			// A saved value is restored and, in blur, marks the current effect's icon on the row.
			// Otherwise the host's default value is used and Gaussian is marked.
			if(((GeometryMainActivity)getActivity()).seekProgress[i] != -1000){
				seekbar.setProgress(((GeometryMainActivity)getActivity()).seekProgress[i]);
				seekbar.setSeekbarValue(((GeometryMainActivity)getActivity()).seekProgress[i]);
				
				if(((GeometryMainActivity) getActivity()).currentCategory.equals("blur")){
				seekbarRows.get(i).setIconClickedDefault(((GeometryMainActivity) getActivity()).currentEffectTag);}
			}
			else{
				seekbar.setProgress(((GeometryMainActivity)getActivity()).seekValues[i]);
				seekbar.setSeekbarValue(((GeometryMainActivity)getActivity()).seekValues[i]);
				
				seekbarRows.get(i).setIconClickedDefault("GaussianBlur");
			}}

			
			// seekbar ids start at 8745 so the row index can be recovered from the id
			seekbar.setId(i+8745);
			seekbarRows.get(i).setSeekbar(seekbar);
			seekbarRows.get(i).setIconName(label);

			
			seekbar.setOnSeekBarChangeListener(this);
			seekbar.setLayoutParams(seekbarParams);
			middleSpacer=new Space(getActivity());
			middleSpacer.setLayoutParams(smallGapParams);
			seekbarRows.get(i).addView(middleSpacer);
			seekbarRows.get(i).addView(label);
			seekbarRows.get(i).addView(seekbar);
			middleSpacer=new Space(getActivity());
			middleSpacer.setLayoutParams(smallGapParams);
			seekbarRows.get(i).addView(middleSpacer);
			
			
			// The 14-weight end gap pads the right side of the row after the trailing gap.
			bottomSpacer=new Space(getActivity());
			bottomSpacer.setLayoutParams(endGapParams);
			seekbarRows.get(i).addView(bottomSpacer);
			
			seekbarContainer.addView(seekbarRows.get(i));
			topSpacer=new Space(getActivity());
			// The trailing spacer is availableHeight / (2 × bars): 178 with two bars gives 44.
			topSpacer.setLayoutParams(spacerParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, availableHeight/(seekbarCount*2)));
			seekbarContainer.addView(topSpacer);
			
    		}
    		
    		
    		}
    	
    		
    		// The slide-in animation is shortened to 120 ms. Its listener receives this fragment.
    		Animation slideUp=AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in);
    		slideUp.setDuration(120);
    		slideUp.setAnimationListener(new BlurAnimationListener(this));
    		
    		if(seekbarContainer!=null){
    		seekbarContainer.startAnimation(slideUp);}
        	
        	}}
    		catch(Exception e){}}

	/**
	 * Fails fast when the host does not implement EffectChangeListener. The rethrown exception
	 * carries the host's description.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			listener = (EffectChangeListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement onSeekBarChangedListener");
		}
	}

	/**
	 * Effects taps do nothing. Blur taps act only while the host reports canBlur. Shape taps
	 * forward their tag to onOptionRemoved.
	 */
	@Override
	public void onClick(View v) {
		if(getActivity()!=null){
			if(((GeometryMainActivity)getActivity()).currentCategory.equals("effects")){
			
		}
		else if(((GeometryMainActivity)getActivity()).currentCategory.equals("blur")){
			if(((GeometryMainActivity)getActivity()).canBlur){
			// Clears every icon's filter and then highlights the tapped one, so exactly one blur
			// icon is tinted afterwards.
			for(int i=0;i<upperContainer.getChildCount();i++){
				((ImageView)upperContainer.getChildAt(i)).setColorFilter(null);
			}
			((ImageView)v).setColorFilter(selectedColor);
			
			if(v.getTag().toString().equalsIgnoreCase("RadialBlur")){
				
				// Programmatic setProgress reports fromUser as false, which onProgressChanged
				// ignores. Only the final onValueChanged call notifies the host.
				seekbarRows.get(0).getSeekbar().setProgress(((GeometryMainActivity)getActivity()).radialValues[0]);
				    // Radial, linear and zoom each use two values, so the second bar is ensured
				    // before the stored second value is applied to it.
				    addSecondSeekbar();
				    if(seekbarRows.get(1).getSeekbar()!= null){
				    seekbarRows.get(1).getSeekbar().setProgress(((GeometryMainActivity)getActivity()).radialValues[1]);}
					
				// The host receives the tag along with both stored values for that blur type.
				listener.onValueChanged(((ImageView)v).getTag().toString(), ((GeometryMainActivity)getActivity()).radialValues[0], ((GeometryMainActivity)getActivity()).radialValues[1]);
				}
			else if(v.getTag().toString().equalsIgnoreCase("LinearBlur")){
				
				seekbarRows.get(0).getSeekbar().setProgress(((GeometryMainActivity)getActivity()).linearValues[0]);
				    addSecondSeekbar();
				    if(seekbarRows.get(1).getSeekbar()!= null){
				    seekbarRows.get(1).getSeekbar().setProgress(((GeometryMainActivity)getActivity()).linearValues[1]);}
					
				listener.onValueChanged(((ImageView)v).getTag().toString(), ((GeometryMainActivity)getActivity()).linearValues[0], ((GeometryMainActivity)getActivity()).linearValues[1]);
				}
			else if(v.getTag().toString().equalsIgnoreCase("ZoomBlur")){
				
				seekbarRows.get(0).getSeekbar().setProgress(((GeometryMainActivity)getActivity()).zoomValues[0]);
				    addSecondSeekbar();
				    if(seekbarRows.get(1).getSeekbar()!= null){
				    seekbarRows.get(1).getSeekbar().setProgress(((GeometryMainActivity)getActivity()).zoomValues[1]);}
					
				listener.onValueChanged(((ImageView)v).getTag().toString(), ((GeometryMainActivity)getActivity()).zoomValues[0], ((GeometryMainActivity)getActivity()).zoomValues[1]);
				}
			else if(v.getTag().toString().equalsIgnoreCase("MedianBlur")){
				
				seekbarRows.get(0).getSeekbar().setProgress(((GeometryMainActivity)getActivity()).medianValues[0]);
				// Median and Gaussian use one bar, so the second row is removed before notifying
				// the host. The second stored value is still sent.
				removeSecondSeekbar();
					
				listener.onValueChanged(((ImageView)v).getTag().toString(), ((GeometryMainActivity)getActivity()).medianValues[0], ((GeometryMainActivity)getActivity()).medianValues[1]);
				}
			else if(v.getTag().toString().equalsIgnoreCase("GaussianBlur")){
				
				seekbarRows.get(0).getSeekbar().setProgress(((GeometryMainActivity)getActivity()).gaussianValues[0]);
				removeSecondSeekbar();
					
				listener.onValueChanged(((ImageView)v).getTag().toString(), ((GeometryMainActivity)getActivity()).gaussianValues[0], ((GeometryMainActivity)getActivity()).gaussianValues[1]);
				}
			}
		}
		else if(((GeometryMainActivity)getActivity()).currentCategory.equals("shapes")){
			// The tag is shapeFragment, rotationPlus or rotationMinus, as set in
			// onActivityCreated.
			listener.onOptionRemoved(((ImageView)v).getTag().toString());
		
		}
	}}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no parent, the root layout parameters from the XML are not applied when inflating.
		rootView=inflater.inflate(R.layout.seekbar_layout, null);
		// The resource colour replaces the field's initial value before any icon is tinted.
		selectedColor=getResources().getColor(R.color.SelectedColor);
		
		return rootView;
	}

	@Override
	public void onDestroy() {
		// reset runs before the superclass teardown.
		reset();
		
		super.onDestroy();
	}

	

	/**
	 * Only user drags are handled. Subtracting 8745 from the id gives the row position: id 8746
	 * maps to row 1. Any failure, such as an id outside the list, is swallowed.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (fromUser) {
			try{
			((NamedSeekBar)seekbarRows.get(seekBar.getId()-8745).getSeekbar()).setSeekbarValue(progress);
			// Stores the value on the bar and then reports it to the host under the bar's name,
			// tagged "onProgressChanged".
			listener.onStringChanged("onProgressChanged", ((NamedSeekBar)seekbarRows.get(seekBar.getId()-8745).getSeekbar()).getSeekbarName(), progress);
			}
			catch(Exception e){}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * Reports the bar's stored value under "onStopTrack" when a drag ends. That value is the last
	 * one written by a user drag or by a restore.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		try{
		listener.onStringChanged("onStopTrack", ((NamedSeekBar)seekbarRows.get(seekBar.getId()-8745).getSeekbar()).getSeekbarName(),((NamedSeekBar)seekbarRows.get(seekBar.getId()-8745).getSeekbar()).getSeekbarValue());
		}
		catch(Exception e){}
	}

	
	/**
	 * Press tints the icon with selectedColor and release resets it to grey; other actions only
	 * return true. On release, the same per-tag dispatch as onClick runs, but without checking the
	 * category or canBlur.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			
				((ImageView)v).setColorFilter(selectedColor);
				
				}
				else if(event.getAction()==MotionEvent.ACTION_UP){
				((ImageView)v).setColorFilter(inactiveColor);
				
				
	// A release whose tag matches none of the blur names only changes the colour.
	if(v.getTag().toString().equalsIgnoreCase("RadialBlur")){
		
		seekbarRows.get(0).getSeekbar().setProgress(((GeometryMainActivity)getActivity()).radialValues[0]);
		    addSecondSeekbar();
		    if(seekbarRows.get(1).getSeekbar()!= null){
		    seekbarRows.get(1).getSeekbar().setProgress(((GeometryMainActivity)getActivity()).radialValues[1]);}
			
		listener.onValueChanged(((ImageView)v).getTag().toString(), ((GeometryMainActivity)getActivity()).radialValues[0], ((GeometryMainActivity)getActivity()).radialValues[1]);
		}
	else if(v.getTag().toString().equalsIgnoreCase("LinearBlur")){
		
		seekbarRows.get(0).getSeekbar().setProgress(((GeometryMainActivity)getActivity()).linearValues[0]);
		    addSecondSeekbar();
		    if(seekbarRows.get(1).getSeekbar()!= null){
		    seekbarRows.get(1).getSeekbar().setProgress(((GeometryMainActivity)getActivity()).linearValues[1]);}
			
		listener.onValueChanged(((ImageView)v).getTag().toString(), ((GeometryMainActivity)getActivity()).linearValues[0], ((GeometryMainActivity)getActivity()).linearValues[1]);
		}
	else if(v.getTag().toString().equalsIgnoreCase("ZoomBlur")){
		
		seekbarRows.get(0).getSeekbar().setProgress(((GeometryMainActivity)getActivity()).zoomValues[0]);
		    addSecondSeekbar();
		    if(seekbarRows.get(1).getSeekbar()!= null){
		    seekbarRows.get(1).getSeekbar().setProgress(((GeometryMainActivity)getActivity()).zoomValues[1]);}
			
		listener.onValueChanged(((ImageView)v).getTag().toString(), ((GeometryMainActivity)getActivity()).zoomValues[0], ((GeometryMainActivity)getActivity()).zoomValues[1]);
		}
	else if(v.getTag().toString().equalsIgnoreCase("MedianBlur")){
		
		seekbarRows.get(0).getSeekbar().setProgress(((GeometryMainActivity)getActivity()).medianValues[0]);
		    // This branch removes the row itself and then the children at positions 5 and 6. The
		    // first removal shifts later children down, so the second call takes what was at
		    // position 7.
		    if(seekbarRows.size()== 2){
		    	Log.i("Seekbar", "medianblur  "+seekbarContainer.getChildCount());
		    	seekbarRows.get(1).removeView(seekbarRows.get(1).getSeekbar());
				seekbarRows.get(1).removeView(seekbarRows.get(1).getIconName());
				seekbarContainer.removeView(seekbarRows.get(1));
				seekbarRows.remove(1);
				if(seekbarContainer.getChildAt(5)!=null){
				seekbarContainer.removeView(seekbarContainer.getChildAt(5));
				seekbarContainer.removeView(seekbarContainer.getChildAt(6));
				Log.i("Seekbar", "medianblur  inside  "+seekbarContainer.getChildCount());}

		    }
			
		listener.onValueChanged(((ImageView)v).getTag().toString(), ((GeometryMainActivity)getActivity()).medianValues[0], ((GeometryMainActivity)getActivity()).medianValues[1]);
		}
	else if(v.getTag().toString().equalsIgnoreCase("GaussianBlur")){
		
		seekbarRows.get(0).getSeekbar().setProgress(((GeometryMainActivity)getActivity()).gaussianValues[0]);
		// Same positional removal as removeSecondSeekbar, which relies on the same child order.
		if(seekbarRows.size()== 2){
			seekbarRows.get(1).removeView(seekbarRows.get(1).getSeekbar());
			seekbarRows.get(1).removeView(seekbarRows.get(1).getIconName());
			seekbarContainer.removeView(seekbarContainer.getChildAt(7));
			seekbarContainer.removeView(seekbarRows.get(1));
			if(seekbarContainer.getChildAt(7)!=null){
			seekbarContainer.removeView(seekbarContainer.getChildAt(7));
			}
			if(seekbarContainer.getChildAt(6)!=null){
			seekbarContainer.removeViewAt(6);}
			seekbarRows.remove(1);
		seekbarContainer.removeView(seekbarContainer.getChildAt(5));
		seekbarContainer.removeView(seekbarContainer.getChildAt(4));
		// As in removeSecondSeekbar, a half-height spacer replaces the removed ones: 178 gives 89.
		topSpacer=new Space(getActivity());
		topSpacer.setLayoutParams(spacerParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, availableHeight/2));
		seekbarContainer.addView(topSpacer);
		Log.i("Seekbar", "gaussian  "+seekbarContainer.getChildCount());
		seekbarContainer.getChildAt(6);
		}
		
			
		listener.onValueChanged(((ImageView)v).getTag().toString(), ((GeometryMainActivity)getActivity()).gaussianValues[0], ((GeometryMainActivity)getActivity()).gaussianValues[1]);
		}}
	    // Returning true consumes the press, which is what lets the view receive the matching
	    // release event.
	    return true;
		}
	

}
