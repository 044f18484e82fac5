/*
 * Builds the camera screen's bottom effect panel from state held by GeometryCameraActivity: an
 * upper strip of icons chosen by the current tool (blur types, color swatches, or shape and
 * rotation buttons) and a container of seekbar rows separated by spacers, which then slides into
 * view. onCreateView must run before onActivityCreated because it inflates rootView and sets
 * activeColor. onAttach keeps the activity as the OnEffectChangeListener that receives every
 * change. Seekbar drags go out through applyStringParam, blur icon choices through applyIntParam
 * (adding or dropping a second seekbar row by child position), and shape icons through
 * selectCategory. seekbarRows, seekbarCount, areaHeight and the reusable view fields are shared
 * between setup and these handlers.
 */
package droid.geometrycam.geogram.camera;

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

import droid.geometrycam.editor.activity.IconSeekbarRow;
import droid.geometrycam.editor.activity.NamedSeekBar;
import droid.geometrycam.geometrycamera.R;

/**
 * Acts as the click listener for blur and shape icons, as a touch listener, and as the change
 * listener for every seekbar it creates.
 */
@SuppressLint("NewApi")
public class CameraSeekbarFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

	/**
	 * seekBar and label hold only the most recently built bar and label; each new row overwrites
	 * them, so handlers reach earlier bars through seekbarRows instead.
	 */
	NamedSeekBar seekBar;
	TextView label;
	Space spacer, leftSpacer, rightSpacer;
	/**
	 * The row at index i holds the bar whose id is 8745 + i, and the seekbar callbacks find a row
	 * by subtracting 8745 from the bar id.
	 */
	LinkedList<IconSeekbarRow> seekbarRows;
	/**
	 * Built once in onActivityCreated and shared by every row; a LayoutParams object is not copied
	 * when several views are given it.
	 */
	LinearLayout.LayoutParams seekbarParams, fullWidthSpacerParams,
			iconParams, labelParams, leftSpacerParams, rightSpacerParams;

	View rootView;
	LinearLayout seekbarContainer, upperContainer;

	Typeface typeface;
	ImageView iconView;
	/**
	 * Starts as the activity's count, is forced to 1 for single-value blurs, and becomes 2 when
	 * secondRowCreate adds a row; spacer heights are divided by it.
	 */
	int seekbarCount;
	OnEffectChangeListener listener;
	BitmapFactory.Options bitmapOptions;

	int inactiveColor = Color.argb(255, 110, 110, 110);
	/**
	 * onCreateView replaces this with R.color.SelectedColor, so the parsed value only applies
	 * before the view is created.
	 */
	int  activeColor = Color.parseColor("#e91e63") ;
	int darkColor = Color.argb(255, 36, 41, 45);

	/**
	 * Integer fractions of the screen width; for a 1080 px width they come to 22, 135 and 10.
	 */
	int forty8thWidth, eighthWidth, ninety9thWidth;
	int screenWidth;

	int index = 0;

	String[] colorParts;

	/**
	 * Each entry is alpha, red, green and blue as decimal text, parsed in order into Color.argb;
	 * the 35 entries become 35 swatches with ids 136 to 170.
	 */
	public String[] colorPalette = { "255,255,255,255", "255,159,159,159","255,109,109,109","255,51,51,51", "255,0,0,0", "255,247,169,176",
			"255,233,76,86","255,239,0,24", "255,174,9,31", "255,94,0,10", "255,236,212,182",
			"255,241,171,91","255,246,131,30", "255,180,70,27", "255,105,45,12", "255,249,244,182",
			"255,248,233,127","255,255,255,44", "255,187,181,31", "255,96,97,17", "255,196,226,171",
			"255,118,191,137","255,28,152,58", "255,18,98,38", "255,12,64,34", "255,166,199,248",
			"255,113,170,208","255,49,136,200", "255,13,68,132", "255,6,31,75", "255,252,153,252", "255,204,102,204",
			"255,204,51,204", "255,152,51,152", "255,102,0,102" };

	int reservedIndexA = 11;
	int reservedIndexB = 13;
	/**
	 * The larger of the thumb drawable's intrinsic width and 13 dp converted to pixels.
	 */
	int thumbWidth;

	/**
	 * Estimated panel height in pixels; areaHeight is what remains of it for icon margins and
	 * spacers once icons and thumbs are subtracted.
	 */
	double layoutHeight;
	int areaHeight;

	String noEffectLabel = "no effect";
	String effectIndex1 = "1";
	String effectIndex2 = "2";
	String effectIndex3 = "3";
	String effectIndex4 = "4";
	String effectIndex5 = "5";
	String effectIndex6 = "6";
	String effectIndex7 = "7";
	String effectIndex8 = "8";
	String effectIndex9 = "9";
	String effectIndex10 = "10";
	String effectIndex19 ="19";
	String effectIndex20 ="20";
	String effectIndex21 ="21";
	String effectIndex22 ="22";
	String effectIndex23 ="23";
	String effectIndex24 ="24";
	String effectIndex25 ="25";
	String effectIndex26 ="26";
	String effectIndex27 ="27";
	String effectIndex28 ="28";
	String effectIndex29 ="29";
	String effectIndex30 ="30";
	String effectIndex31 ="31";
	/**
	 * Used as tags on the shapes tool's rotate icons, and passed as they stand to selectCategory
	 * when one is clicked.
	 */
	String rotationPlusTag="rotationPlus";
	String rotationMinusTag="rotationMinus";


	/**
	 * Runs after onCreateView, so rootView is already inflated. Any exception, such as a host that
	 * is not a GeometryCameraActivity or too few labels, is printed and swallowed, which can leave
	 * the panel half built.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		try {
			if (getActivity() != null) {
				// This cast needs the host to be GeometryCameraActivity; otherwise the
				// ClassCastException lands in the catch below and nothing is built.
				screenWidth = ((GeometryCameraActivity) getActivity()).screenWidth;
				upperContainer = rootView
						.findViewById(R.id.upperContainerOveramSeekbar);
				seekbarContainer = rootView
						.findViewById(R.id.overamSeekbarContainer);
				 seekbarContainer.setBackgroundResource(R.drawable.linear_bg);

				// Loaded once and applied to every seekbar label created later, including the one
				// secondRowCreate adds.
				typeface = Typeface.createFromAsset(getActivity().getAssets(),
						"fonts/Roboto-Regular.ttf");

				forty8thWidth = (screenWidth / 48);
				eighthWidth = (screenWidth / 8);
				ninety9thWidth = (screenWidth / 99);

				// Across a row the weights are 5, 23, 63, 5 and 14 (spacer, label, bar, spacer,
				// right spacer), so with zero widths the bar gets 63 of 110 parts in a weighted
				// horizontal row.
				seekbarParams = new LinearLayout.LayoutParams(0,
						LinearLayout.LayoutParams.WRAP_CONTENT, 63);
				labelParams = new LinearLayout.LayoutParams(0,
						LinearLayout.LayoutParams.WRAP_CONTENT, 23);
				leftSpacerParams = new LinearLayout.LayoutParams(0,
						LinearLayout.LayoutParams.WRAP_CONTENT, 5);
				// The right spacer has zero height and only takes up width through its weight.
				rightSpacerParams = new LinearLayout.LayoutParams(0, 0, 14);

				seekbarRows = new LinkedList<IconSeekbarRow>();
				bitmapOptions = new BitmapFactory.Options();
				bitmapOptions.inMutable = true;

				seekbarCount = ((GeometryCameraActivity) getActivity()).seekBarCount;
				// Two elevenths of the width, plus 3/98 of the width, plus 45 dp; for a 1080 px
				// width at density 3 this is 196.36 + 33 + 135 = 364.36.
				layoutHeight = ((screenWidth / 11.0) * 2)
						+ (3 * screenWidth / 98)
						+ (45 * getResources().getDisplayMetrics().density);

				//////////////////// calculate area height etc
				if (getResources().getDrawable(R.drawable.seek_thumb2)
						.getIntrinsicWidth() > getResources()
						.getDisplayMetrics().density * 13) {
					// The thumb drawable is used only when it is wider than 13 dp; for example a
					// 30 px thumb at density 3 loses to 39 px, so thumbWidth becomes 39.
					thumbWidth = (getResources()
							.getDrawable(R.drawable.seek_thumb2)
							.getIntrinsicWidth());
				} else {
					thumbWidth = (int) (getResources()
							.getDisplayMetrics().density * 13);
				}

				if (((GeometryCameraActivity) getActivity()).currentTool
						.equals("blur")) {
					// Uses the activity's seekbarCount before it is lowered to 1 below; with the
					// numbers above and one bar this gives 364.36 - 108.0 - 39 = 217.
					areaHeight = (int) (layoutHeight - (screenWidth / 10.0) - thumbWidth
							* seekbarCount);
					// btn style icons
					for (int i = 0; i < 4; i++) {
						iconView = new ImageView(getActivity());
						iconParams = new LinearLayout.LayoutParams(
								(screenWidth / 10), screenWidth / 10);

						// The side margins share the width left after four tenths: at 1080 px that
						// is (1080 - 432) / 8 = 81 on each side, so four 108 px icons plus margins
						// fill exactly 1080 px.
						iconParams
								.setMargins(
										((screenWidth - screenWidth * 4 / 10) / 8),
										areaHeight / 4,
										((screenWidth - screenWidth * 4 / 10) / 8),
										areaHeight / 4);

						iconView.setLayoutParams(iconParams);
						iconView.setId(i);


						if (i == 0) {
							iconView.setTag("GaussianBlur");

							iconView
									.setImageResource(R.drawable.gaussian);
							// With no effect chosen yet, Gaussian is tinted as active and the
							// other three gray; with an effect chosen, only the matching icon gets
							// a tint and the rest keep no filter.
							if (((GeometryCameraActivity) getActivity()).selectedEffect == null) {
								// default gaussian icon is selected
								iconView.setColorFilter(activeColor);
							} else if (((GeometryCameraActivity) getActivity()).selectedEffect
									.equals("GaussianBlur")) {
								iconView.setColorFilter(activeColor);
							}
						} else if (i == 1) {

							iconView.setTag("ZoomBlur");
							iconView.setImageResource(R.drawable.zoom);

							if (((GeometryCameraActivity) getActivity()).selectedEffect == null) {
								iconView.setColorFilter(inactiveColor);
							} else if (((GeometryCameraActivity) getActivity()).selectedEffect
									.equals("ZoomBlur")) {
								iconView.setColorFilter(activeColor);
							}
						} else if (i == 2) {
							iconView.setTag("RadialBlur");
							iconView.setImageResource(R.drawable.radial);

							if (((GeometryCameraActivity) getActivity()).selectedEffect == null) {
								iconView.setColorFilter(inactiveColor);
							} else if (((GeometryCameraActivity) getActivity()).selectedEffect
									.equals("RadialBlur")) {
								iconView.setColorFilter(activeColor);
							}
						} else if (i == 3) {
							iconView.setTag("LinearBlur");
							iconView.setImageResource(R.drawable.linear);
							if (((GeometryCameraActivity) getActivity()).selectedEffect == null) {
								iconView.setColorFilter(inactiveColor);
							} else if (((GeometryCameraActivity) getActivity()).selectedEffect
									.equals("LinearBlur")) {
								iconView.setColorFilter(activeColor);
							}
						}
						// Blur icon taps go to onClick, which only acts while the activity's
						// blurDefault is true.
						iconView.setOnClickListener(this);
						upperContainer.addView(iconView);

					}

				} 
				else if (((((GeometryCameraActivity) getActivity()).currentTool
						.equals("strokeWidth"))
						|| (((GeometryCameraActivity) getActivity()).currentTool
								.equals("glow")) || (((GeometryCameraActivity) getActivity()).currentTool
							.equals("colorOverlay")))) 
				{

					// Color tools subtract a ninth of the width, the swatch size, instead of a
					// tenth.
					areaHeight = (int) (layoutHeight - (screenWidth / 9.0) - thumbWidth * seekbarCount);

					for (int i = 0; i < colorPalette.length; i++) {
						// btn style icons
						iconView = new ImageView(getActivity());
						iconParams = new LinearLayout.LayoutParams(
								screenWidth / 9, screenWidth / 9);

						// Splits the entry into its four numbers; a malformed entry would throw
						// and end the whole setup through the outer catch.
						colorParts = colorPalette[i].split(",");
						iconView.setId((i + 136));

						// mutate() gives this swatch its own drawable state, so setColor recolors
						// only this circle and not every drawable loaded from round_image.
						GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(R.drawable.round_image).mutate();
						drawable.setColor(Color.argb(Integer.parseInt(colorParts[0]),
										Integer.parseInt(colorParts[1]),
										Integer.parseInt(colorParts[2]),
										Integer.parseInt(colorParts[3])));

						iconView.setBackgroundDrawable(drawable);

						iconParams.setMargins(screenWidth / 108,
								areaHeight / 4,
								screenWidth / 108, areaHeight / 4);

						// Swatches get no tag and no click listener; only the touch listener
						// handles them.
						iconView.setOnTouchListener(new IconTouchListener(this));
						iconView.setLayoutParams(iconParams);
						upperContainer.addView(iconView);
					}

				} else if (((GeometryCameraActivity) getActivity())
						.currentTool.equals("shapes")) {
					// The shapes tool always subtracts two thumb widths, whatever seekbarCount is.
					areaHeight = (int) (layoutHeight - (screenWidth / 10.0) - thumbWidth * 2);

					// Three icons with side margins of (width - 3/10 width) / 6; at 1080 px each
					// takes 108 + 2 × 126 = 360 px, so the three fill the width.
					for (int i = 0; i < 3; i++) {
						// btn style icons
						iconView = new ImageView(getActivity());
						 // All shape icons start gray and are never tinted active here.
						 iconView.setColorFilter(inactiveColor);
						iconParams = new LinearLayout.LayoutParams(
								(screenWidth / 10), screenWidth / 10);

						iconParams
								.setMargins(
										((screenWidth - screenWidth * 3 / 10) / 6),
										areaHeight / 4,
										((screenWidth - screenWidth * 3 / 10) / 6),
										areaHeight / 4);

						iconView.setLayoutParams(iconParams);
						iconView.setId(i);

						if (i == 0) {
							iconView.setTag("shapeFragment");

							iconView.setImageResource(R.drawable.shape);

						} else if(i==1)
						{
							iconView.setTag(rotationPlusTag);

							iconView.setImageResource(R.drawable.rotate_plus);

						}
						else if(i==2)
						{
							iconView.setTag(rotationMinusTag);

							iconView.setImageResource(R.drawable.rotate_minus);

						}

						iconView.setOnClickListener(this);
						upperContainer.addView(iconView);
					}

				} else {
					// Tools without an icon strip leave half the estimated height for spacing,
					// minus one thumb width per bar.
					areaHeight = (int) (layoutHeight / 2.0
							- (thumbWidth ) * seekbarCount);
				}

				// With no seekbars only the icon strip is shown and the slide-in animation still
				// runs.
				if (seekbarCount != 0) {
					// The null check comes first in the condition, so equalsIgnoreCase is never
					// called on a missing selectedEffect; when the check holds, the blur shows one
					// bar even if the activity asked for more.
					if (((GeometryCameraActivity) getActivity()).currentTool
							.equals("blur")) {
						/*
						 * check if it is gaussian blur then we need 1 seekbar
						 * only
						 * if it is other than gaussian blur e.g. when we have to show 2 seekbar
						 * 
						 * but when gaussian is changed to other( example linear has been chosen) 
						 * and now after loading view if we move back to blur and select gaussian(previous)
						 * we have to show only 1 seekbar. so this case is added below
						 */

						if (((GeometryCameraActivity) getActivity()).gaussianEnabled
								||  ((GeometryCameraActivity) getActivity()).selectedEffect == null
								|| (((GeometryCameraActivity) getActivity())
								.selectedEffect
								.equalsIgnoreCase("GaussianBlur") || ((GeometryCameraActivity) getActivity())
								.selectedEffect.equalsIgnoreCase("MedianBlur"))) 
						{

							Log.i("CameraSeekbarFragment","CameraSeekbarFragment aa gaya anda gaandu");
							seekbarCount = 1;

						}
					}

					// Each pass appends a top spacer, a row, and a bottom spacer to
					// seekbarContainer; the fixed child positions used later by secondRowCreate
					// and removeExtraSeekbarRow depend on this order.
					for (int i = 0; i < seekbarCount; i++) {

						Log.i("SeekbarFragmentCamera", "num of seeks "
								+ seekbarCount);
						spacer = new Space(getActivity());

						// Unlike the check above, this runs for every tool, so any tool with no
						// selected effect also gets a quarter-height top spacer; otherwise each
						// spacer is areaHeight / (2 × count), e.g. 217 / 4 = 54 for two bars.
						if (((GeometryCameraActivity) getActivity()).gaussianEnabled
								||  ((GeometryCameraActivity) getActivity()).selectedEffect == null
								|| (((GeometryCameraActivity) getActivity())
								.selectedEffect
								.equalsIgnoreCase("GaussianBlur") || ((GeometryCameraActivity) getActivity())
								.selectedEffect.equalsIgnoreCase("MedianBlur"))) 
						{

							fullWidthSpacerParams = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									(areaHeight / 4));
							// to put one seekbar in the middle   
						} 
						else 
						{                          // if the other than gaussian one is selected i.e. 
							//  2 seekbars are  needed to show
							
							fullWidthSpacerParams = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									(areaHeight / (seekbarCount * 2)));

						}

						
						spacer.setLayoutParams(fullWidthSpacerParams);

						// add spacer to parent view
						seekbarContainer.addView(spacer);
						
						// all setting of seekbar
						seekBar = new NamedSeekBar(getActivity());

						// Bars run from 0 to 100, and this is the range of the values passed to
						// the listener.
						seekBar.setMax(100);

						//setting drawable for seekbar
						seekBar.setThumb(getResources().getDrawable(R.drawable.thumb_control));
						seekBar.setThumbOffset(1);
						seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.dialog_progress));

						seekBar.setVisibility(View.VISIBLE);

						// setting label name
						label = new TextView(getActivity());
						label.setTypeface(typeface);
						label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);
						label.setTextColor(inactiveColor);

						//layout params
						label.setLayoutParams(labelParams);

						//adding seekbar rows , 
						seekbarRows.add(new IconSeekbarRow(getActivity()));

						// seekBar name
						seekBar.setSeekbarName(((GeometryCameraActivity) getActivity()).seekBarLabels[i]);
						// seekBarLabels needs at least seekbarCount entries; a shorter array
						// throws and stops setup through the outer catch.
						label.setText(((GeometryCameraActivity) getActivity()).seekBarLabels[i]);  ///// seekbar value

						// stored values are only applied to the first two seekbars
						if (i < 2) {

							// A stored value of -1000 means nothing was saved; then the activity's
							// default seekBarValues entry is used and the row's default icon is
							// set to Gaussian.
							if (((GeometryCameraActivity) getActivity()).seekValues[i] != -1000) {
								
								seekBar.setProgress(((GeometryCameraActivity) getActivity()).seekValues[i]); // setting progress of seekbar
								seekBar.setSeekbarValue(((GeometryCameraActivity) getActivity()).seekValues[i]);

								if (((GeometryCameraActivity) getActivity()).currentTool
										.equals("blur")) {
									// Only the blur tool tells the row which effect is already
									// selected.
									seekbarRows
											.get(i)
											.setIconClickedDefault(
													((GeometryCameraActivity) getActivity()).selectedEffect);

								}
							} 
							else 
							{
								seekBar.setProgress(((GeometryCameraActivity) getActivity()).seekBarValues[i]); 
								seekBar.setSeekbarValue(((GeometryCameraActivity) getActivity()).seekBarValues[i]);

								seekbarRows.get(i).setIconClickedDefault(
										"GaussianBlur");

							}
						}

						// The 8745 offset is what onProgressChanged and onStopTrackingTouch
						// subtract; for example the second bar gets id 8746 and maps back to row
						// 1.
						seekBar.setId(i + 8745);
						seekbarRows.get(i).setSeekbar(seekBar); // adding seekbar to iconSeekbarrow for later use
						seekbarRows.get(i).setIconName(label);

						//adding listener, params etc..
						seekBar.setOnSeekBarChangeListener(this);
						seekBar.setLayoutParams(seekbarParams);

						// left and right spacers for making space between
						// text
						leftSpacer = new Space(getActivity());
						leftSpacer.setLayoutParams(leftSpacerParams);

						// Row children are added as spacer, label, bar, spacer, right spacer,
						// matching the weight layout above.
						seekbarRows.get(i).addView(leftSpacer);

						// add text label and seekbar to upper layout
						seekbarRows.get(i).addView(label);
						seekbarRows.get(i).addView(seekBar);

						// adding left spacer
						leftSpacer = new Space(getActivity());
						leftSpacer.setLayoutParams(leftSpacerParams);

						seekbarRows.get(i).addView(leftSpacer);

						 Log.i("SeekbarFragment", "upar");

						// adding right spacer
						rightSpacer = new Space(getActivity());
						
						rightSpacer.setLayoutParams(rightSpacerParams);
						seekbarRows.get(i).addView(rightSpacer);

						// add upper layout to parent layout
						seekbarContainer.addView(seekbarRows.get(i));

						 Log.i("SeekbarFragment", "neechey");

						// //////// fullwidth spacer
						spacer = new Space(getActivity());

						// The bottom spacer is always areaHeight / (2 × count); with one bar and
						// areaHeight 217 this is 108, so the single bar sits lower than centered
						// because its top spacer is only 54.
						fullWidthSpacerParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								areaHeight / (seekbarCount * 2));

						spacer.setLayoutParams(fullWidthSpacerParams);
						// add spacer to parent view
						seekbarContainer.addView(spacer);

					}
				}
				// The duration set here replaces whatever the slide_in resource declares.
				Animation slideUp = AnimationUtils.loadAnimation(
						getActivity(), R.anim.slide_in);

				slideUp.setDuration(100);
				slideUp.setAnimationListener(new BlurAnimationListener(this));
				if (seekbarContainer != null) {
					seekbarContainer.startAnimation(slideUp);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();

		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			 // The host must implement OnEffectChangeListener, because every seekbar and icon
			 // event is forwarded through this field; otherwise the fragment fails while
			 // attaching.
			 listener = (OnEffectChangeListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement onSeekBarChangedListenerCamera");
		}
	}

	// adds the second seekbar row when a two-parameter blur is selected
	void secondRowCreate() {

		// Does nothing when two rows already exist; otherwise it expects the first row to be
		// present, because the new row is read back at index 1.
		if (seekbarRows.size() != 2) {

			seekbarRows.add(new IconSeekbarRow(getActivity()));
			// Set before the bottom spacer is sized, so that spacer comes out at areaHeight / 4.
			seekbarCount = 2;

			seekBar = new NamedSeekBar(getActivity());

			seekBar.setMax(100);

			seekBar.setThumb(getResources().getDrawable(R.drawable.thumb_control));
			seekBar.setThumbOffset(1);
			seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.dialog_progress));

			seekBar.setVisibility(View.VISIBLE);

			label = new TextView(getActivity());
			label.setTypeface(typeface);
			label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);
			label.setTextColor(inactiveColor);
			label.setLayoutParams(labelParams);

			seekBar.setSeekbarName(((GeometryCameraActivity) getActivity()).seekBarLabels[1]);
			label.setText(((GeometryCameraActivity) getActivity()).seekBarLabels[1]);

			// With no stored value the bar keeps SeekBar's starting progress of 0 until a caller
			// sets it, as onClick does right after this returns.
			if (((GeometryCameraActivity) getActivity()).seekValues[1] != -1000) {
				seekBar.setProgress(((GeometryCameraActivity) getActivity()).seekValues[1]);
				seekBar.setSeekbarValue(((GeometryCameraActivity) getActivity()).seekValues[1]);
			}

			// 8746 is 8745 + 1, so the seekbar callbacks map this bar to row 1.
			seekBar.setId(8746);
			seekbarRows.get(1).setSeekbar(seekBar);
			seekbarRows.get(1).setIconName(label);

			seekBar.setOnSeekBarChangeListener(this);
			seekBar.setLayoutParams(seekbarParams);

			// This row gets no right spacer, so its weights add up to 96 rather than 110.
			leftSpacer = new Space(getActivity());
			leftSpacer.setLayoutParams(leftSpacerParams);
			seekbarRows.get(1).addView(leftSpacer);

			seekbarRows.get(1).addView(label);
			seekbarRows.get(1).addView(seekBar);

			leftSpacer = new Space(getActivity());
			leftSpacer.setLayoutParams(leftSpacerParams);
			seekbarRows.get(1).addView(leftSpacer);

			// Appended at the end of the container, after whatever spacers remain from the one-row
			// layout.
			seekbarContainer.addView(seekbarRows.get(1));

			// add a bottom spacer only if none is there yet
			if (seekbarContainer.getChildAt(6) == null) {
				spacer = new Space(getActivity());

				fullWidthSpacerParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						areaHeight / (seekbarCount * 2));

				spacer.setLayoutParams(fullWidthSpacerParams);
				seekbarContainer.addView(spacer);
			}
		}

	}
	
	
////////////////////////CLICK LISTENER

	@Override
	public void onClick(View icon) {

		// Blur icon clicks only act while the activity's blurDefault is true; other tools than
		// blur and shapes ignore clicks.
		if (((GeometryCameraActivity) getActivity()).currentTool
				.equals("blur")) {
			// Before tinting the clicked icon, every child of upperContainer has its filter
			// cleared, which assumes all of them are ImageViews.
			if (((GeometryCameraActivity) getActivity()).blurDefault) {
				// change the color and state of clicked icon and pass on blur
				// type
				// and change state

				for (int i = 0; i < upperContainer.getChildCount(); i++) {
					((ImageView) upperContainer.getChildAt(i)).setColorFilter(null);
				}

				((ImageView) icon).setColorFilter(activeColor);

				// Radial, Linear and Zoom take two values. Each branch sets bar 0 from its stored
				// settings, makes sure row 1 exists, sets that row too, then passes both stored
				// values to applyIntParam.
				if (icon.getTag().toString()
						.equalsIgnoreCase("RadialBlur")) {
					seekbarRows.get(0)
							.getSeekbar()
							.setProgress(
									((GeometryCameraActivity) getActivity()).radialSettings[0]);

					// Called after bar 0 is moved and before row 1 is read, so the second bar
					// exists when its progress is set.
					secondRowCreate();

					// setting values of second seekbar too if it is in context
					if (seekbarRows.get(1).getSeekbar() != null) {
						seekbarRows
								.get(1)
								.getSeekbar()
								.setProgress(
										((GeometryCameraActivity) getActivity()).radialSettings[1]);
					}

					// Sends the stored settings rather than the bars' current progress;
					// setProgress calls from code reach onProgressChanged with fromUser false, so
					// this is the only notification.
					listener.applyIntParam(((ImageView) icon).getTag().toString(),
							((GeometryCameraActivity) getActivity()).radialSettings[0],
							((GeometryCameraActivity) getActivity()).radialSettings[1]);

				} else if (icon.getTag().toString()
						.equalsIgnoreCase("LinearBlur")) {
					// passing blurname along with values of seekbars, created
					// according to case

					seekbarRows.get(0)
							.getSeekbar()
							.setProgress(
									((GeometryCameraActivity) getActivity()).linearSettings[0]);

					secondRowCreate();

					// setting values of second seekbar too if it is in context
					if (seekbarRows.get(1).getSeekbar() != null) {
						seekbarRows
								.get(1)
								.getSeekbar()
								.setProgress(
										((GeometryCameraActivity) getActivity()).linearSettings[1]);
					}

					listener.applyIntParam(((ImageView) icon).getTag().toString(),
							((GeometryCameraActivity) getActivity()).linearSettings[0],
							((GeometryCameraActivity) getActivity()).linearSettings[1]);

				} else if (icon.getTag().toString()
						.equalsIgnoreCase("ZoomBlur")) {
					// passing blurname along with values of seekbars, created
					// according to case

					seekbarRows.get(0)
							.getSeekbar()
							.setProgress(
									((GeometryCameraActivity) getActivity()).zoomSettings[0]);

					secondRowCreate();
					// setting values of second seekbar too if it is in context
					if (seekbarRows.get(1).getSeekbar() != null) {
						seekbarRows
								.get(1)
								.getSeekbar()
								.setProgress(
										((GeometryCameraActivity) getActivity()).zoomSettings[1]);

					}

					listener.applyIntParam(((ImageView) icon).getTag().toString(),
							((GeometryCameraActivity) getActivity()).zoomSettings[0],
							((GeometryCameraActivity) getActivity()).zoomSettings[1]);

				} else if (icon.getTag().toString()
						.equalsIgnoreCase("MedianBlur")) {
					// passing blurname along with values of seekbars, created
					// according to case
					seekbarRows.get(0)
					.getSeekbar()
					.setProgress(
							((GeometryCameraActivity) getActivity()).medianSettings[0]);

					// Median and Gaussian use one bar, so any second row and its spacers are
					// removed before the listener is told.
					removeExtraSeekbarRow();

					// The second stored value is still sent even though only one bar is shown.
					listener.applyIntParam(((ImageView) icon).getTag().toString(),
							((GeometryCameraActivity) getActivity()).medianSettings[0],
							((GeometryCameraActivity) getActivity()).medianSettings[1]);

				} else if (icon.getTag().toString()
						.equalsIgnoreCase("GaussianBlur")) {

					// passing blurname along with values of seekbars, created
					// according to case

					seekbarRows.get(0)
							.getSeekbar()
							.setProgress(
									((GeometryCameraActivity) getActivity()).gaussianSettings[0]);

					removeExtraSeekbarRow();
					listener.applyIntParam(((ImageView) icon).getTag().toString(),
							((GeometryCameraActivity) getActivity()).gaussianSettings[0],
							((GeometryCameraActivity) getActivity()).gaussianSettings[1]);
								

				}

			}

		} else if (((GeometryCameraActivity) getActivity()).currentTool
				.equals("shapes")) {

			// The icon tag, either shapeFragment or one of the rotation tags, is passed as the
			// category name.
			listener.selectCategory(((ImageView) icon).getTag().toString());
		} 

	}

/////////////////OnCreateView	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null parent the root element's layout_ attributes are not turned into layout
		// params at inflation time.
		rootView = inflater.inflate(R.layout.seekbar_layout, null);
		// Runs before onActivityCreated, so every tint applied during setup uses this resource
		// color.
		activeColor = getResources().getColor(
				R.color.SelectedColor);

		return rootView;

	}

	/**
	 * Guards only against being called before setup; once rows exist the list must hold at least
	 * one, and the value is stored on the bar as well as shown as progress.
	 */
	public void setFirstSeekbarValue(int value) {
		if (seekbarRows != null) {
			((NamedSeekBar) seekbarRows.get(0).getSeekbar()).setSeekbarValue(value);
			((NamedSeekBar) seekbarRows.get(0).getSeekbar()).setProgress(value);

		}
	}

	@Override
	public void onDestroy() {
		releaseResources();
		super.onDestroy();
	}

	@Override
	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
		// Only drags by the user are forwarded. setProgress calls made in this class arrive with
		// fromUser false, which is why onClick and onTouch call applyIntParam themselves after moving
		// the bars.
		if (fromUser) {
			// Row lookup uses the 8745 id offset; any failure, such as an id that maps to no row,
			// is silently dropped.
			try {
				((NamedSeekBar) seekbarRows.get(bar.getId() - 8745).getSeekbar())
						.setSeekbarValue(progress);

				// Sends the bar's name with the new progress on every user drag step, after
				// storing the progress as the bar's value.
				listener.applyStringParam("onProgressChanged",
						((NamedSeekBar) seekbarRows.get(bar.getId() - 8745).getSeekbar())
								.getSeekbarName(), progress);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar bar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar bar) {

		try {
			// Sends the bar's stored value, which the last user drag wrote in onProgressChanged,
			// so the stop event carries the final position under the name onStopTrack.
			listener.applyStringParam("onStopTrack",
					((NamedSeekBar) seekbarRows.get(bar.getId() - 8745).getSeekbar())
							.getSeekbarName(),
					((NamedSeekBar) seekbarRows.get(bar.getId() - 8745).getSeekbar())
							.getSeekbarValue());
		} catch (Exception e) {
		}

	}

	public void releaseResources() {

	}

	//                    removes extra created seekbar row
	void removeExtraSeekbarRow() {

		// Only acts with exactly two rows, and removes children by fixed positions that assume the
		// two-row layout built in onActivityCreated or secondRowCreate.
		if (seekbarRows.size() == 2) 
		{
			
			//for second seekbar
			seekbarRows.get(1).removeView(seekbarRows.get(1).getSeekbar());
			seekbarRows.get(1).removeView(seekbarRows.get(1).getIconName());
			
			seekbarContainer.removeView(seekbarContainer.getChildAt(7)); // removing 2nd seekbar view
			
			seekbarContainer.removeView(seekbarRows.get(1)); // removing layout  containing seekbar
						
			
			// Each removal shifts later children down by one, so this second check of position 7
			// looks at whichever child moved into that slot.
			if(seekbarContainer.getChildAt(7)!=null){

				Log.i("Seekbar", "abi tk hai space");
				seekbarContainer
				.removeView(seekbarContainer.getChildAt(7)); // removing spaceer
				}

			if(seekbarContainer.getChildAt(6)!=null){

				Log.i("Seekbar", "6th child abi b hai start mein");
				seekbarContainer
				.removeViewAt(6); // removing rowtop 
				}
			

			// The list entry is dropped only after its views are taken out, since the steps above
			// read the row through seekbarRows.get(1).
			seekbarRows.remove(1);

			
			//for first seekbar

			seekbarContainer
					.removeView(seekbarContainer.getChildAt(5)); // removing spacer b/w 1st and 2nd seekbar

		
			seekbarContainer
					.removeView(seekbarContainer.getChildAt(4)); // removing spacer top


			// add spacer 1/2 of area height at end
			spacer = new Space(getActivity());

			// A half-height bottom spacer matches what onActivityCreated gives a single bar,
			// areaHeight / (1 × 2).
			fullWidthSpacerParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					areaHeight / 2);

			spacer.setLayoutParams(fullWidthSpacerParams);
			// add spacer to parent view
			seekbarContainer.addView(spacer);

			Log.i("Seekbar","gaussian  "+ seekbarContainer.getChildCount());

		} 

	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// A press tints the view active and a release turns it gray; on release the view's tag
		// picks the same blur handling as onClick, without checking currentTool or blurDefault.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			((ImageView)view).setColorFilter(activeColor);
			}
			else if(event.getAction() == MotionEvent.ACTION_UP){
				((ImageView)view).setColorFilter(inactiveColor);
				if (view.getTag().toString()
						.equalsIgnoreCase("RadialBlur")) {
					seekbarRows.get(0)
							.getSeekbar()
							.setProgress(
									((GeometryCameraActivity) getActivity()).radialSettings[0]);

					// As in onClick, the second row must exist before its progress is set.
					secondRowCreate();

					// setting values of second seekbar too if it is in context
					if (seekbarRows.get(1).getSeekbar() != null) {
						seekbarRows
								.get(1)
								.getSeekbar()
								.setProgress(
										((GeometryCameraActivity) getActivity()).radialSettings[1]);
					}

					listener.applyIntParam(((ImageView) view).getTag().toString(),
							((GeometryCameraActivity) getActivity()).radialSettings[0],
							((GeometryCameraActivity) getActivity()).radialSettings[1]);

				} else if (view.getTag().toString()
						.equalsIgnoreCase("LinearBlur")) {
					// passing blurname along with values of seekbars, created
					// according to case

					seekbarRows.get(0)
							.getSeekbar()
							.setProgress(
									((GeometryCameraActivity) getActivity()).linearSettings[0]);

					secondRowCreate();

					// setting values of second seekbar too if it is in context
					if (seekbarRows.get(1).getSeekbar() != null) {
						seekbarRows
								.get(1)
								.getSeekbar()
								.setProgress(
										((GeometryCameraActivity) getActivity()).linearSettings[1]);
					}

					listener.applyIntParam(((ImageView) view).getTag().toString(),
							((GeometryCameraActivity) getActivity()).linearSettings[0],
							((GeometryCameraActivity) getActivity()).linearSettings[1]);

				} else if (view.getTag().toString()
						.equalsIgnoreCase("ZoomBlur")) {
					// passing blurname along with values of seekbars, created
					// according to case

					seekbarRows.get(0)
							.getSeekbar()
							.setProgress(
									((GeometryCameraActivity) getActivity()).zoomSettings[0]);

					secondRowCreate();
					// setting values of second seekbar too if it is in context
					if (seekbarRows.get(1).getSeekbar() != null) {
						seekbarRows
								.get(1)
								.getSeekbar()
								.setProgress(
										((GeometryCameraActivity) getActivity()).zoomSettings[1]);

					}

					listener.applyIntParam(((ImageView) view).getTag().toString(),
							((GeometryCameraActivity) getActivity()).zoomSettings[0],
							((GeometryCameraActivity) getActivity()).zoomSettings[1]);

				} else if (view.getTag().toString()
						.equalsIgnoreCase("MedianBlur")) {
					// passing blurname along with values of seekbars, created
					// according to case
					seekbarRows.get(0)
					.getSeekbar()
					.setProgress(
							((GeometryCameraActivity) getActivity()).medianSettings[0]);

					// This branch removes the second row inline instead of calling
					// removeExtraSeekbarRow, and adds no half-height spacer afterwards.
					if (seekbarRows.size() == 2) {

						Log.i("Seekbar","medianblur  "+ seekbarContainer.getChildCount());
						//for second seekbar

						seekbarRows.get(1).removeView(seekbarRows.get(1).getSeekbar());
						seekbarRows.get(1).removeView(seekbarRows.get(1).getIconName());

						seekbarContainer.removeView(seekbarRows.get(1));

						seekbarRows.remove(1);

						// After the child at 5 is removed, the child that was at 7 shifts to 6,
						// which is the one removed next.
						if(seekbarContainer.getChildAt(5)!=null){

							//for first seekbar       
							seekbarContainer
							.removeView(seekbarContainer.getChildAt(5));// removing spacer top

							seekbarContainer
							.removeView(seekbarContainer.getChildAt(6));// removing rootTop
						}
					}
					
					listener.applyIntParam(((ImageView) view).getTag().toString(),
							((GeometryCameraActivity) getActivity()).medianSettings[0],
							((GeometryCameraActivity) getActivity()).medianSettings[1]);

				} else if (view.getTag().toString()
						.equalsIgnoreCase("GaussianBlur")) {

					// passing blurname along with values of seekbars, created
					// according to case

					seekbarRows.get(0)
							.getSeekbar()
							.setProgress(
									((GeometryCameraActivity) getActivity()).gaussianSettings[0]);

					// Same removal sequence as removeExtraSeekbarRow, written inline.
					if (seekbarRows.size() == 2) {

						//for second seekbar

						seekbarRows.get(1).removeView(seekbarRows.get(1).getSeekbar());
						seekbarRows.get(1).removeView(seekbarRows.get(1).getIconName());

						seekbarContainer.removeView(seekbarContainer.getChildAt(7)); // removing 2nd seekbar layout


						seekbarContainer.removeView(seekbarRows.get(1)); // its parent layout
						
						if(seekbarContainer.getChildAt(7)!=null){
							
							Log.i("Seekbar", "abi tk hai space");
							seekbarContainer
							.removeView(seekbarContainer.getChildAt(7)); // removing spaceer
						}
						
						if(seekbarContainer.getChildAt(6)!=null){
							
							Log.i("Seekbar", "6th child abi b hai start mein");
							seekbarContainer
							.removeViewAt(6); // removing rowtop 
						}

						seekbarRows.remove(1);
						
						//for first seekbar

						seekbarContainer
								.removeView(seekbarContainer.getChildAt(5)); // removing spacer top

						seekbarContainer
						.removeView(seekbarContainer.getChildAt(4)); // removing spacer top


						// add spacer 1/2 of area height at end
						spacer = new Space(getActivity());

						fullWidthSpacerParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								areaHeight / 2);

						spacer.setLayoutParams(fullWidthSpacerParams);
						// add spacer to parent view
						seekbarContainer.addView(spacer);

						
					}
					listener.applyIntParam(((ImageView) view).getTag().toString(),
							((GeometryCameraActivity) getActivity()).gaussianSettings[0],
							((GeometryCameraActivity) getActivity()).gaussianSettings[1]);
										

				}
			}
			// Every event is reported as handled, so this view receives the rest of the gesture
			// after ACTION_DOWN.
			return true;
		}


	}
