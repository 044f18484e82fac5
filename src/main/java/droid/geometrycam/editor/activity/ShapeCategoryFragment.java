/*
 * Shows a row of category icons above a three-column grid of shapes and reports the chosen shape
 * to the host. onAttach casts the host to OnShapeSelectedListener, and onCreateView inflates the
 * layout into rootView. onActivityCreated then reads screen sizes from the host
 * GeometryMainActivity, sizes the views, builds nine tagged icons and loads the first category.
 * Clicking an icon recolours the row, stores its tag in selectedTag and swaps the grid's adapter.
 * Clicking a grid cell sends that tag, parsed as an int, together with a one-based position.
 */
package droid.geometrycam.editor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import droid.geometrycam.geometrycamera.R;
import droid.geometrycam.geometrycamera.ShapeAdapter;

import java.util.LinkedList;

@SuppressLint("NewApi")
public class ShapeCategoryFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener
{
    /**
     * Set in onAttach; onItemClick calls it without a null check, so it relies on the attach
     * having succeeded.
     */
    OnShapeSelectedListener listener;
    
    // Variable for storing size of the app's layout
    int screenWidth, screenHeight, margin;
    double topOffset;
    
    // View variable for storing fragment's root view
    View rootView;
    
    // Layout variables for the category layout and the parent layout
    LinearLayout categoryLayout, parentLayout;
    HorizontalScrollView scroller;
       
    // Layout Parameters for categoryLayout
    LinearLayout.LayoutParams scrollerParams, gridParams, iconParams;
    
    // Variable for storing grid for shape items
    GridView shapesGrid;
    
    // Variable for storing number of category icons
    int iconCount = 9;
    
    // Variable for storing category tags
    String[] categoryTags = {"600", "0", "400", "300", "200", "500", "700", "100", "800", "900", "1000"};
    
    // Variable for storing the selected category tag
    String selectedTag;
	
	// Variables used for giving style to the layout
	int textColor = Color.argb(255, 65, 61, 61);
	int bgColor = Color.argb(255, 36, 41, 45);
	/**
	 * Replaced in onCreateView by the SelectedColor resource, so this parsed value is only in
	 * effect before the view is created.
	 */
	int selectedColor = Color.parseColor("#e91e63");
	int unselectedColor = Color.argb(255, 110, 110, 110);
	
	/**
	 * Filled in onActivityCreated in the same order the icons are added to categoryLayout; onClick
	 * indexes it by child position, so the two must stay aligned.
	 */
	LinkedList<ImageView> icons;
	
	/**
	 * Scratch references reused on every pass of the icon loop.
	 */
	ImageView icon;
	TextView label;
	
	/**
	 * Starts on the first tag, so the initial grid and any shape click made before a category
	 * click both use categoryTags[0].
	 */
	public ShapeCategoryFragment()
	{
		super();
		
		this.selectedTag = this.categoryTags[0];
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		
		final Activity mainActivity = this.getActivity();
		
		try
		{
			// Without a host there are no screen sizes to read, so nothing is built and the
			// fragment stays empty.
			if(mainActivity != null)
			{
				// The cast assumes the host is a GeometryMainActivity; any other host throws here
				// and ends in the catch below.
				screenWidth = ((GeometryMainActivity) this.getActivity()).screenWidth;
				screenHeight = ((GeometryMainActivity) this.getActivity()).screenHeight;
				topOffset = ((GeometryMainActivity) this.getActivity()).topOffset;
				
				// Side margin for each icon: for a 1080-pixel width, 1080 * 0.04861 = 52.5, which
				// is truncated to 52.
				margin = (int) (screenWidth * 0.04861);
				
				// Referencing categoryLayout element in activity's layout
				categoryLayout = rootView.findViewById(R.id.shapeCategory);
				shapesGrid = rootView.findViewById(R.id.shapesGrid);
				scroller = rootView.findViewById(R.id.categoryScroller);
				parentLayout = rootView.findViewById(R.id.shapeParent);
				
				// The scroller is one icon tall, screenWidth/8, which is 135 for a width of 1080.
				scrollerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenWidth/8);
				
				scroller.setLayoutParams(scrollerParams);
				
				// The grid takes the full width and the height left below the scroller: with 1080
				// x 1920 that is 1920 - 135 = 1785. Its right margin is 1.2% of the width, 12
				// pixels at 1080.
				gridParams = new LinearLayout.LayoutParams(screenWidth, screenHeight - screenWidth/8);
				gridParams.rightMargin = (int) (screenWidth*0.012F);
				
				// At a width of 1080 the vertical spacing is 12 and the horizontal spacing 6 (6.48
				// truncated).
				shapesGrid.setNumColumns(3);
				shapesGrid.setVerticalSpacing((int)(screenWidth * 0.012));
				shapesGrid.setHorizontalSpacing((int)(screenWidth * 0.006));
				shapesGrid.setGravity(Gravity.CENTER);
				shapesGrid.setLayoutParams(gridParams);
				
				// Creating a list of imageviews
				icons = new LinkedList<ImageView>();
				
				// Creating a layout parameter for the imageview icons
				iconParams = new LinearLayout.LayoutParams(screenWidth/8, screenWidth/8);
				// Every icon shares this one params object, so each icon is screenWidth/8 square
				// with the margin on both sides.
				iconParams.setMargins(margin, 0, margin, 0);
								
				// Loads the first category up front so the grid matches selectedTag before any
				// icon is tapped.
				shapesGrid.setAdapter(new ShapeAdapter(this.getActivity(), screenWidth, Integer.parseInt(categoryTags[0]), 31, screenHeight));
				shapesGrid.setOnItemClickListener(this);
				
				// Only the first iconCount entries of categoryTags get an icon; tags are assigned
				// in array order.
				for(int i=0; i<iconCount; i++)
				{
					new ImageView(this.getActivity());
					
					// Initializing an imageview icon
					icon = new ImageView(this.getActivity());
					// Every icon starts greyed out; case 0 below overrides this for the first
					// icon.
					icon.setColorFilter(unselectedColor);
																				
					label = new TextView(this.getActivity());
					
					label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8.6F);
					label.setGravity(Gravity.CENTER);
					label.setTextColor(textColor);

					icon.setLayoutParams(iconParams);
									
					icons.add(icon);
					// onClick reads this tag to pick the category, and findViewWithTag uses it to
					// find the icon to highlight.
					icons.get(i).setTag(categoryTags[i]);
					
					switch(i)
					{
						case 0:
															
							icons.get(i).setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.basic));
							// At this point icon is icons.get(0), so the default category appears
							// highlighted.
							icon.setColorFilter(selectedColor);
							
							break;
						case 1:
							
							icons.get(i).setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.circles));
							
							break;
						case 2:
							
							icons.get(i).setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.complex));
							
							break;
						case 3:
							
							icons.get(i).setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.stars));
															
							break;
						case 4:
							
							icons.get(i).setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.filled));
							
							break;
						case 5:
							
							icons.get(i).setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.three_d));
							
							break;
						case 6: 
							
							icons.get(i).setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.twisted));
							
							break;
						case 7:
							
							icons.get(i).setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.crystals));
							
							break;
						case 8:
							
							icons.get(i).setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.superfine));
							
							break;
						case 9:
							
							icons.get(i).setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.shape));
							
							break;
					}
					
					// Icons get a click listener and join the row only when the row view exists.
					if(categoryLayout != null)
					{
						icons.get(i).setOnClickListener(this);
						categoryLayout.addView(icons.get(i));
					}
				}
				
				// Slides the whole panel up over 170 ms, replacing the duration set in the
				// animation resource.
				Animation slideUp = AnimationUtils.loadAnimation(this.getActivity(), R.anim.slide_up);
				slideUp.setDuration(170);
			
				if(parentLayout != null)
					parentLayout.startAnimation(slideUp);
			}
		}
		catch(Exception ex)
		{
			// Any failure during setup is printed, and the fragment stays partly built.
			ex.printStackTrace();
		}
	}

    @Override
	public void onAttach(Activity activity)
    {
	    super.onAttach(activity);
	    // A failed cast is rethrown with the activity's name, so a host without
	    // OnShapeSelectedListener fails at attach instead of on the first shape click.
	    try 
	    {
	        listener = (OnShapeSelectedListener) activity;
	    } 
	    catch (ClassCastException e) 
	    {
	        throw new ClassCastException(activity.toString() + " must implement onGridItemClickedListener");
	    }
	}
    
	/**
	 * Greys every icon, then highlights the one whose tag matches the clicked view. It then
	 * installs a new ShapeAdapter for that tag, passing the tag parsed as an int and an integer
	 * set per category, and returns.
	 */
	@Override
	public void onClick(View v) 
	{
		// Return when there's no activity or grid element to draw upon
		if(this.getActivity() == null || shapesGrid == null)
			return;
		
		// Handles clicking for any one of the categories and highlights the selected icon
		this.selectedTag = v.getTag().toString();
		
		// The loop counts the row's children but indexes icons, so it relies on the row holding
		// only these icons.
		for(int i=0; i<this.categoryLayout.getChildCount(); i++)
		{		
			if(this.icons != null)
			{
				this.icons.get(i).setColorFilter(unselectedColor);
			}
		}

		((ImageView) this.categoryLayout.findViewWithTag(selectedTag)).setColorFilter(selectedColor);

		if(v.getTag().toString().equals(categoryTags[0]))
		{
			// Handle click for basic shapes
			shapesGrid.setAdapter(new ShapeAdapter(this.getActivity(), screenWidth, Integer.parseInt(categoryTags[0]), 31, screenHeight));
			return;
		}
		if(v.getTag().toString().equals(categoryTags[1]))
		{
			// Handle click for circle shapes
			shapesGrid.setAdapter(new ShapeAdapter(this.getActivity(), screenWidth, Integer.parseInt(categoryTags[1]), 24, screenHeight));
			return;
		}
		if(v.getTag().toString().equals(categoryTags[2]))
		{
			// Handle click for complex shapes
			shapesGrid.setAdapter(new ShapeAdapter(this.getActivity(), screenWidth, Integer.parseInt(categoryTags[2]), 34, screenHeight));
			return;
		}
		if(v.getTag().toString().equals(categoryTags[3]))
		{
			// Handle click for stars
			shapesGrid.setAdapter(new ShapeAdapter(this.getActivity(), screenWidth, Integer.parseInt(categoryTags[3]), 14, screenHeight));
			return;
		}
		if(v.getTag().toString().equals(categoryTags[4]))
		{
			// Handle click for filled shapes
			shapesGrid.setAdapter(new ShapeAdapter(this.getActivity(), screenWidth, Integer.parseInt(categoryTags[4]), 37, screenHeight));
			return;
		}
		if(v.getTag().toString().equals(categoryTags[5]))
		{
			// Handle click for 3D shapes
			shapesGrid.setAdapter(new ShapeAdapter(this.getActivity(), screenWidth, Integer.parseInt(categoryTags[5]), 10, screenHeight));
			return;
		}
		if(v.getTag().toString().equals(categoryTags[6]))
		{
			// Handle click for twisted shapes
			shapesGrid.setAdapter(new ShapeAdapter(this.getActivity(), screenWidth, Integer.parseInt(categoryTags[6]), 7, screenHeight));
			return;
		}
		if(v.getTag().toString().equals(categoryTags[7]))
		{
			// Handle click for crystals
			shapesGrid.setAdapter(new ShapeAdapter(this.getActivity(), screenWidth, Integer.parseInt(categoryTags[7]), 11, screenHeight));
			return;
		}
		if(v.getTag().toString().equals(categoryTags[8]))
		{
			// Handle click for super fine shapes
			shapesGrid.setAdapter(new ShapeAdapter(this.getActivity(), screenWidth, Integer.parseInt(categoryTags[8]), 20, screenHeight));
			return;
		}
		if(v.getTag().toString().equals(categoryTags[9]))
		{
			// Handle click for general shapes
			shapesGrid.setAdapter(new ShapeAdapter(this.getActivity(), screenWidth, Integer.parseInt(categoryTags[9]), 20, screenHeight));
			return;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// Inflating the layout of the fragment
		rootView = inflater.inflate(R.layout.shape_category, null);
		// Replaces the parsed default with the resource colour before onActivityCreated applies it
		// to the first icon.
		selectedColor = getResources().getColor(R.color.SelectedColor);
							
		return rootView;
	}
	
	/**
	 * Sends the category from selectedTag and position + 1, so the first grid cell is reported as
	 * shape 1; nothing is sent once the fragment has no activity.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		// Notify the listener of the selected category and shape
		if(this.getActivity() != null)
			this.listener.onShapeSelected(Integer.parseInt(this.selectedTag), position + 1);
	}
}
