/*
 * Builds a horizontal bar of shape-category icons above a three-column shape grid, and reports a
 * picked shape to the host as a category number plus a 1-based position. onAttach binds the host
 * as OnGridItemClickListener and onCreateView inflates rootView. onActivityCreated then sizes the
 * views from GeometryCameraActivity's screen size, fills the bar, loads the first category into
 * the grid and slides the panel up. Tapping a category highlights it, stores its tag in
 * selectedTag and swaps in a ShapeAdapter for that category. Tapping a grid item sends
 * selectedTag, parsed as an int, with the item's position.
 */
package droid.geometrycam.geogram.camera;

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

/*
 * Holds the shape category bar and the shape grid below it
 */

@SuppressLint("NewApi")
public class ShapeCategoryFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	ImageView gridIcon;
	TextView labelView;

	View rootView;

	HorizontalScrollView categoryScroller;
	LinearLayout categoryBar;
	LinkedList<ImageView> categoryIcons;
	LinearLayout.LayoutParams scrollParams, gridIconParams;

	OnGridItemClickListener listener;
	LinearLayout parentLayout;

	/**
	 * The bar gets one icon for each of the first categoryCount entries of categoryTags.
	 */
	int iconMargin, categoryCount = 9;

	int screenWidth, screenHeight;

	double scale;

	/**
	 * Each entry serves as an icon's view tag, and parsed as an int it is the category number
	 * given to ShapeAdapter and to onGridItemSelected. Entry 0 ("600") is the default.
	 */
	String[] categoryTags = { "600", "0", "400", "300", "200", "500", "700", "100", "800", "900", "1000"};

	int darkGray, backgroundColor, dimColor, selectedColor;
	LinearLayout.LayoutParams gridParams;
	GridView shapesGrid;

	/**
	 * Set in the constructor and in onClick, and read by onItemClick, so grid taps always refer to
	 * the last category chosen.
	 */
	String selectedTag;// holds custom tag of current selected category

	/**
	 * The colours are fixed here, but onCreateView later overwrites selectedColor from resources.
	 */
	public ShapeCategoryFragment() {

		darkGray = Color.argb(255, 65, 61, 61);
		backgroundColor = Color.argb(255, 36, 41, 45);
		dimColor = Color.argb(255, 110, 110, 110);
		selectedColor = Color.parseColor("#e91e63");

		selectedTag = categoryTags[0]; // basic shapes is default selected
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		Activity activity = getActivity();

		try {

			if (activity != null) {

				// For grid view
				
				screenWidth = ((GeometryCameraActivity) getActivity()).screenWidth;
				screenHeight = ((GeometryCameraActivity) getActivity()).screenHeight;
				
				scale = ((GeometryCameraActivity) getActivity()).controlsHeight;
				
				// Integer arithmetic multiplies before dividing: with screenWidth 1080, 3240/80
				// gives 40.
				iconMargin = screenWidth*3/80;

				categoryBar = rootView.findViewById(R.id.shapeCategory);

				shapesGrid = rootView.findViewById(R.id.shapesGrid);

				categoryScroller = rootView.findViewById(R.id.categoryScroller);

				parentLayout = rootView.findViewById(R.id.shapeParent);

				// The category strip is one eighth of the screen width tall, 135 px at a width of
				// 1080.
				scrollParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenWidth/8);
				categoryScroller.setLayoutParams(scrollParams);

				// The grid fills the height left under the strip: with 1080x1920 it is 1920-135 =
				// 1785 px.
				gridParams = new LinearLayout.LayoutParams(screenWidth, screenHeight - screenWidth/8);
				gridParams.rightMargin = (int) (screenWidth*0.012f);

				shapesGrid.setNumColumns(3);
				// With a width of 1080, vertical spacing is 12 px and horizontal spacing is 6 px
				// after truncation.
				shapesGrid.setVerticalSpacing((int)(screenWidth*0.012));
				shapesGrid.setHorizontalSpacing((int)(screenWidth*0.006));
				shapesGrid.setLayoutParams(gridParams);

				// For scroll view
				
				categoryBar.setOnClickListener(new CategoryClickListener(this) );

				categoryIcons = new LinkedList<ImageView>();

				// Every category icon is a square one eighth of the screen width wide, sharing one
				// params object with 40 px side margins at a width of 1080.
				gridIconParams = new LinearLayout.LayoutParams(screenWidth/8, screenWidth/8);

				
				gridIconParams.setMargins(iconMargin, 0, iconMargin, 0);

				// Set Adapter
				shapesGrid.setAdapter(new ShapeAdapter(getActivity(),
						screenWidth, Integer.parseInt(categoryTags[0]), 31, screenHeight));

				// The grid has just been given the same adapter arguments that onClick uses for
				// categoryTags[0], matching selectedTag's default; taps on grid items come back to
				// onItemClick.
				shapesGrid.setOnItemClickListener(this);

				for (int i = 0; i < categoryCount; i++) {

					new ImageView(getActivity());

					gridIcon = new ImageView(getActivity());

					// Every icon starts dimmed. Case 0 then switches to selectedColor, so the
					// default category shows as selected.
					gridIcon.setColorFilter(dimColor);

					labelView = new TextView(getActivity());
					labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8.6f);
					labelView.setGravity(Gravity.CENTER);
					labelView.setTextColor(dimColor);

					gridIcon.setLayoutParams(gridIconParams);

					categoryIcons.add(gridIcon);

					// This view tag is what onClick reads and what findViewWithTag later searches
					// for.
					categoryIcons.get(i).setTag(categoryTags[i]);

					switch (i) {

					case 0:
						categoryIcons
								.get(i)
								.setImageBitmap(
										BitmapFactory.decodeResource(getResources(),
												R.drawable.basic));
						
												
						gridIcon.setColorFilter(selectedColor);
						break;
					case 1:
						categoryIcons
								.get(i)
								.setImageBitmap(
										BitmapFactory.decodeResource(getResources(),
												R.drawable.circles));

						break;
					case 2:
						categoryIcons
						.get(i)
						.setImageBitmap(
								BitmapFactory.decodeResource(getResources(),
										R.drawable.complex));
						break;

					case 3:
						categoryIcons
								.get(i)
								.setImageBitmap(
										BitmapFactory.decodeResource(getResources(),
												R.drawable.stars));

						break;
						
					case 4:
						categoryIcons
								.get(i)
								.setImageBitmap(
										BitmapFactory.decodeResource(getResources(),
												R.drawable.filled));
						
						break;
						
					case 5:
						categoryIcons
								.get(i)
								.setImageBitmap(
										BitmapFactory.decodeResource(getResources(),
												R.drawable.three_d));

						break;

					case 6:
						categoryIcons
							.get(i)
							.setImageBitmap(
									BitmapFactory.decodeResource(getResources(),
											R.drawable.twisted));

						break;

					case 7:
						categoryIcons
									.get(i)
									.setImageBitmap(
											BitmapFactory.decodeResource(getResources(),
													R.drawable.crystals));

						break;

					case 8:
						categoryIcons
										.get(i)
										.setImageBitmap(
												BitmapFactory.decodeResource(getResources(),
														R.drawable.superfine));

						break;

					case 9:
						categoryIcons
											.get(i)
											.setImageBitmap(
													BitmapFactory.decodeResource(getResources(),
															R.drawable.shape));

						break;

					default:
						break;

					}

					// If the bar is missing from the layout, the icons are created but neither
					// wired nor shown.
					if (categoryBar != null) {

						categoryIcons.get(i).setOnClickListener(this);
						categoryBar.addView(categoryIcons.get(i));
					}
									}

				// The panel slides up over 180 ms, and a SlideUpAnimationListener bound to this
				// fragment receives the animation callbacks.
				Animation slideUp = AnimationUtils.loadAnimation(getActivity(),
						R.anim.slide_up);
				slideUp.setDuration(180);
				slideUp.setAnimationListener(new SlideUpAnimationListener(this));

				if(parentLayout != null) 
					parentLayout.startAnimation(slideUp);

				
			}

		} catch (Exception e) {

			e.printStackTrace();

		}

	}

	/**
	 * The host must implement OnGridItemClickListener, otherwise attaching throws a
	 * ClassCastException naming the activity.
	 */
	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);

		try {

			listener = (OnGridItemClickListener) activity;

		} catch (ClassCastException e) {

			throw new ClassCastException(activity.toString()
					+ " must implement onGridItemClickedListener");
		}

	}

	/**
	 * This does nothing until onActivityCreated has built shapesGrid.
	 */
	@Override
	public void onClick(View v) {

		if (getActivity() != null) {
			if (shapesGrid != null) {
				
				// The new tag is stored before anything else, so any later grid tap reports this
				// category.
				selectedTag = v.getTag().toString();

				// The bar's child count is used as an index into categoryIcons, so the two must
				// stay the same length.
				for(int i=0;i<categoryBar.getChildCount();i++){
					
					if(categoryIcons != null)
						categoryIcons.get(i).setColorFilter(dimColor);
				}
				
				// This finds the icon whose tag equals the tapped one and highlights it, after all
				// icons were dimmed above.
				ImageView view = (ImageView) categoryBar.findViewWithTag(selectedTag);
				
				view.setColorFilter(selectedColor);					
						
				// Each tag gets its own adapter with its own count argument. Example: tapping the
				// icon tagged "0" (categoryTags[1]) loads category 0 with 24. A tag that matches
				// none of these branches leaves the grid unchanged.
				if (v.getTag().toString().equals(categoryTags[0])) {

					shapesGrid.setAdapter(new ShapeAdapter(getActivity(),
							screenWidth, Integer.parseInt(categoryTags[0]), 31,
							screenHeight));

				} else if (v.getTag().toString().equals(categoryTags[1])) {

					shapesGrid.setAdapter(new ShapeAdapter(getActivity(),
							screenWidth, Integer.parseInt(categoryTags[1]), 24,
							screenHeight));

				}

				else if (v.getTag().toString().equals(categoryTags[2])) {

					shapesGrid.setAdapter(new ShapeAdapter(getActivity(),
							screenWidth, Integer.parseInt(categoryTags[2]), 34,
							screenHeight));

				} else if (v.getTag().toString().equals(categoryTags[3])) {

					shapesGrid.setAdapter(new ShapeAdapter(getActivity(),
							screenWidth, Integer.parseInt(categoryTags[3]), 14,
							screenHeight));

				} else if (v.getTag().toString().equals(categoryTags[4])) {

					shapesGrid.setAdapter(new ShapeAdapter(getActivity(),
							screenWidth, Integer.parseInt(categoryTags[4]), 37,
							screenHeight));

				} else if (v.getTag().toString().equals(categoryTags[5])) {

					shapesGrid.setAdapter(new ShapeAdapter(getActivity(),
							screenWidth, Integer.parseInt(categoryTags[5]), 10,
							screenHeight));

				} else if (v.getTag().toString().equals(categoryTags[6])) {

					shapesGrid.setAdapter(new ShapeAdapter(getActivity(),
							screenWidth, Integer.parseInt(categoryTags[6]), 7,
							screenHeight));

				} else if (v.getTag().toString().equals(categoryTags[7])) {

					shapesGrid.setAdapter(new ShapeAdapter(getActivity(),
							screenWidth, Integer.parseInt(categoryTags[7]), 11, screenHeight));

				} else if(v.getTag().toString().equals(categoryTags[8])) {
					
					shapesGrid.setAdapter(new ShapeAdapter(getActivity(),
							screenWidth, Integer.parseInt(categoryTags[8]), 20, screenHeight));
					
				} else if(v.getTag().toString().equals(categoryTags[9])) {
					
					shapesGrid.setAdapter(new ShapeAdapter(getActivity(),
							screenWidth, Integer.parseInt(categoryTags[9]), 20, screenHeight));
					
				}
			}

		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.shape_category, null);
		
		selectedColor = getResources().getColor(R.color.SelectedColor);
		
		return rootView;
	}

	/**
	 * The zero-based grid position is turned into a 1-based one. Example: in the default category,
	 * tapping the third cell (position 2) sends (600, 3).
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		if(getActivity() != null){
			
			listener.onGridItemSelected(Integer.parseInt(selectedTag), position+1);
		}
		
	}

}
