/*
 * Builds the editor's first-level toolbar and reports which item the user picks. Once the activity
 * exists, onActivityCreated adds seven icon-and-label items to the container inflated in
 * onCreateView, sized from the host's screen width, so onCreateView must run first. The host must
 * be a GeometryMainActivity for its screen size and toolbar, and must implement
 * Level1ClickListener, which onAttach casts and stores. A click tints every icon grey, tints the
 * clicked one with the selected colour and passes its tag to the listener; onTouch handles press,
 * drag and release with its own tap test.
 */
package droid.geometrycam.editor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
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

import droid.geometrycam.geometrycamera.R;

import java.util.LinkedList;

@SuppressLint("NewApi")
public class Level1Fragment extends Fragment implements View.OnClickListener, View.OnTouchListener {

    View rootView;
    /**
     * Each item carries one of these as both its TAG and its view tag: onClick and highlightItem
     * compare getTAG, while onTouch compares the view tag.
     */
    String tagShapes = "shapes", tagStrokeColor = "strokeColor",
            tagStrokeWidth = "strokeWidth", tagBlur = "blur", tagEffects = "effects", tagColorOverlay = "colorOverlay", tagGlow = "glow", tagTutorials = "tutorials";
    LinearLayout.LayoutParams iconLayoutParams;
    TextView iconLabel;
    ImageView iconImageView;
    /**
     * Derived from screenWidth in onActivityCreated; iconSize is also the drag limit in onTouch.
     */
    int iconSize, tinyPadding, smallPadding;

    /**
     * Opaque grey (110, 110, 110) used for icons and labels that are not selected.
     */
    int unselectedColor = Color.argb(255, 110, 110, 110);
    /**
     * Replaced in onCreateView by the SelectedColor resource.
     */
    int selectedColor = Color.parseColor("#e91e63");
    /**
     * Counts the icons built so far. onActivityCreated resets it, so a recreated view gets all
     * the icons again.
     */
    int index = 0;
    /**
     * Matches the switch in onActivityCreated, which has one case for each index from 0 to 6.
     */
    int itemCount = 7;
    int screenWidth;
    int screenHeight;
    /**
     * Where the current touch went down; onTouch compares later move and release positions against
     * it.
     */
    float downX;
    float downY;
    float touchX;
    float touchY;
    LinearLayout mainToolbar;
    LinearLayout itemContainer;
    /**
     * Items in toolbar order, filled in onActivityCreated; null before then, which highlightItem
     * checks.
     */
    LinkedList<SeekbarIconView> itemList;
    /**
     * Level1ClickListener Declared
     */
    Level1ClickListener clickListener;

    /**
     * Tints with unselectedColor the icon of each item whose TAG equals tag; does nothing before
     * the fragment has an activity, before the items exist, or for a null tag.
     */
    public void highlightItem(String tag) {

        if (getActivity() != null && itemList != null) {
            Log.i("Level1", "ImageIconContainer!null  " + tag);
            if (tag != null) {
                int i = 0;

                for (i = 0; i < itemList.size(); i++) {
                    if (itemList.get(i).getTAG()
                            .equals(tag))
                        itemList.get(i).getIconImage()
                                .setColorFilter(unselectedColor);
                }


            }
        }
    }

    @Override
    public void onActivityCreated(Bundle b) {

        super.onActivityCreated(b);
        try {
            if (getActivity() != null) {
                // The cast fails if the host is not a GeometryMainActivity; the catch below
                // swallows that and leaves the toolbar empty.
                screenWidth = ((GeometryMainActivity) getActivity()).screenWidth;
                screenHeight = ((GeometryMainActivity) getActivity()).screenHeight;
                // For a 1080-pixel width: smallPadding 36, iconSize 108, tinyPadding 10 (1080 / 99
                // rounds down).
                smallPadding = screenWidth / 30;
                iconSize = screenWidth / 10;
                tinyPadding = screenWidth / 99;
                Typeface RobotoTf = Typeface.createFromAsset(getActivity()
                        .getAssets(), "fonts/Roboto-Regular.ttf");
                itemContainer = rootView
                        .findViewById(R.id.level1Fragment_container);

                mainToolbar = ((GeometryMainActivity) getActivity()).level1Container;

                // Setting background for this fragments
                itemContainer.setBackgroundResource(R.drawable.linear_bg);
                // A new list each time, so no items from an earlier view are kept.
                itemList = new LinkedList<>();
                index = 0;
                // One LayoutParams instance is shared by all seven icon images.
                iconLayoutParams = new LinearLayout.LayoutParams(iconSize,
                        iconSize);
                // Side margins are 0.45/11 of the width: 1080 * 0.45 / 11 = 44.18, cast down to 44
                // pixels on each side.
                iconLayoutParams.setMargins(
                        (int) (screenWidth * 0.45 / 11.0), 0,
                        (int) (screenWidth * 0.45 / 11.0), 0);

                // Adding the icons
                while (index < itemCount) {
                    // Each pass builds one item: a new SeekbarIconView, a padded icon image tinted
                    // grey over its source, and a 9.6 dip Roboto label; the switch then gives it
                    // its bitmap, tags and text.
                    itemList.add(new SeekbarIconView(getActivity()));
                    iconImageView = new ImageView(getActivity());
                    iconImageView.setPadding(8, 8, 8, 8);
                    iconImageView.setColorFilter(unselectedColor, PorterDuff.Mode.SRC_ATOP);
                    iconLabel = new TextView(getActivity());
                    iconLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9.6f);
                    iconLabel.setTypeface(RobotoTf);
                    iconLabel.setGravity(Gravity.CENTER);
                    iconLabel.setTextColor(unselectedColor);

                    // Cases differ only in drawable, tag and label string, and index decides the
                    // item's place in the toolbar.
                    switch (index) {
                        case 0:
                            itemList.get(index).setBitmap(
                                    BitmapFactory.decodeResource(getResources(),
                                            R.drawable.shape));
                            itemList.get(index).setTAG(tagShapes);
                            itemList.get(index).setTag(tagShapes);
                            itemList.get(index).setText(getString(R.string.shapes));
                            itemList.get(index).setIconName(iconLabel);
                            itemList.get(index).setIconImage(iconImageView);
                            iconImageView.setLayoutParams(iconLayoutParams);
                            itemList.get(index).addView(iconImageView);
                            itemList.get(index).addView(iconLabel);

                            break;

                        case 1:
                            itemList.get(index).setBitmap(
                                    BitmapFactory.decodeResource(getResources(),
                                            R.drawable.strokewidth));
                            itemList.get(index).setTAG(tagStrokeWidth);
                            itemList.get(index).setTag(tagStrokeWidth);
                            itemList.get(index).setText(getString(R.string.stroke));
                            itemList.get(index).setIconName(iconLabel);
                            itemList.get(index).setIconImage(iconImageView);

                            iconImageView.setLayoutParams(iconLayoutParams);
                            itemList.get(index).addView(iconImageView);
                            itemList.get(index).addView(iconLabel);

                            break;

                        case 2:
                            itemList.get(index).setBitmap(
                                    BitmapFactory.decodeResource(getResources(),
                                            R.drawable.blur));
                            itemList.get(index).setTAG(tagBlur);
                            itemList.get(index).setTag(tagBlur);
                            itemList.get(index).setText(getString(R.string.blurType));
                            itemList.get(index).setIconName(iconLabel);
                            itemList.get(index).setIconImage(iconImageView);

                            iconImageView.setLayoutParams(iconLayoutParams);
                            itemList.get(index).addView(iconImageView);
                            itemList.get(index).addView(iconLabel);

                            break;
                        case 3:
                            itemList.get(index).setBitmap(
                                    BitmapFactory.decodeResource(getResources(),
                                            R.drawable.effects));
                            itemList.get(index).setTAG(tagEffects);
                            itemList.get(index).setTag(tagEffects);
                            itemList.get(index).setText(getString(R.string.effectsTag));
                            itemList.get(index).setIconName(iconLabel);
                            itemList.get(index).setIconImage(iconImageView);

                            iconImageView.setLayoutParams(iconLayoutParams);
                            itemList.get(index).addView(iconImageView);
                            itemList.get(index).addView(iconLabel);

                            break;


                        case 4:
                            itemList.get(index).setBitmap(
                                    BitmapFactory.decodeResource(getResources(),
                                            R.drawable.coloroverlay));
                            itemList.get(index).setTAG(tagColorOverlay);
                            itemList.get(index).setTag(tagColorOverlay);
                            itemList.get(index).setText(getString(R.string.colorOverlay));
                            itemList.get(index).setIconName(iconLabel);
                            itemList.get(index).setIconImage(iconImageView);

                            iconImageView.setLayoutParams(iconLayoutParams);
                            itemList.get(index).addView(iconImageView);
                            itemList.get(index).addView(iconLabel);

                            break;

                        case 5:
                            itemList.get(index).setBitmap(
                                    BitmapFactory.decodeResource(getResources(),
                                            R.drawable.glow));
                            itemList.get(index).setTAG(tagGlow);
                            itemList.get(index).setTag(tagGlow);
                            itemList.get(index).setText(getString(R.string.glow));
                            itemList.get(index).setIconName(iconLabel);
                            itemList.get(index).setIconImage(iconImageView);

                            iconImageView.setLayoutParams(iconLayoutParams);
                            itemList.get(index).addView(iconImageView);
                            itemList.get(index).addView(iconLabel);

                            break;
                        case 6:
                            itemList.get(index).setBitmap(
                                    BitmapFactory.decodeResource(getResources(),
                                            R.drawable.tutorial_icon));
                            itemList.get(index).setTAG(tagTutorials);
                            itemList.get(index).setTag(tagTutorials);
                            itemList.get(index).setText(getString(R.string.tutorial));
                            itemList.get(index).setIconName(iconLabel);
                            itemList.get(index).setIconImage(iconImageView);

                            iconImageView.setLayoutParams(iconLayoutParams);
                            itemList.get(index).addView(iconImageView);
                            itemList.get(index).addView(iconLabel);

                            break;
                    }

                    // Clicks go to onClick, and the item joins the container in list order.
                    itemList.get(index).setOnClickListener(this);

                    itemContainer.addView(itemList.get(index));

                    index++;

                }
            }
        } catch (Exception e) {
            // A failure is printed and swallowed, so the toolbar keeps only the items added before
            // it.
            e.printStackTrace();
        }
    }

    /**
     * Attached the instance of activity
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Making sure that container activity has implemented the callback
        // interface

        try {

            // Fails at attach time, so a host without the interface is caught before any click.
            clickListener = (Level1ClickListener) activity;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnLevel1Clicked");
        }
    }

    @Override
    public void onClick(View v) {

        // Every icon goes back to grey first, so only the clicked item keeps the selected tint.
        if (getActivity() != null) {
            int i = 0;
            while (i < itemList.size()) {
                itemList.get(i).getIconImage()
                        .setColorFilter(unselectedColor);
                i++;
            }

            ((SeekbarIconView) v).getIconImage().setColorFilter(selectedColor);

            // The casts require v to be a SeekbarIconView, like the items registered in
            // onActivityCreated; its TAG goes to the host.
            clickListener.onTagSelected(((SeekbarIconView) v).getTAG());
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent; rootView is kept so onActivityCreated can find the item
        // container.
        rootView = inflater.inflate(R.layout.level1, null);
        selectedColor = getResources().getColor(
                R.color.SelectedColor);
        return rootView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Press: remember the start point and show the item as unselected.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            ((SeekbarIconView) v).getIconImage().setColorFilter(unselectedColor);
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {

            touchX = event.getX();
            touchY = event.getY();

            // Moving more than one icon size away on either axis clears the tint, e.g. a 120-pixel
            // move with iconSize 108.
            if (Math.abs(touchX - downX) > iconSize
                    || Math.abs(touchY - downY) > iconSize) {
                ((SeekbarIconView) v).getIconImage().setColorFilter(null);
            }

        }
        if (event.getAction() == MotionEvent.ACTION_UP) {


            touchX = event.getX();
            touchY = event.getY();

            // A release within iconSize of the start counts as a tap: down at (20, 30), up at
            // (100, 40) moves 80 and 10, both within 108, so the listener is told.
            if (Math.abs(touchX - downX) <= iconSize
                    && Math.abs(touchY - downY) <= iconSize) {


                // Declaring active state here
                if (v.getTag().toString().equals(tagEffects) ||
                        v.getTag().toString().equals(tagStrokeWidth)) {
                    ((SeekbarIconView) v).getIconImage().setColorFilter(selectedColor);
                } else {
                    ((SeekbarIconView) v).getIconImage().setColorFilter(null);
                }

                clickListener.onTagSelected(((SeekbarIconView) v).getTAG());
            } else {

                // A release further away only restores the tint and selects nothing; effects and
                // stroke width keep the selected colour either way.
                if (v.getTag().toString().equals(tagEffects) ||
                        v.getTag().toString().equals(tagStrokeWidth)) {
                    ((SeekbarIconView) v).getIconImage().setColorFilter(selectedColor);
                } else {
                    ((SeekbarIconView) v).getIconImage().setColorFilter(null);
                }
            }

        }

        // Every event is consumed, so the view's own touch handling, and any click it would raise,
        // never sees it.
        return true;
    }
}
