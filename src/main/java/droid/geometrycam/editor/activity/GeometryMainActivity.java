/*
 * Runs the geometry photo editor screen. It stacks a shape overlay view on top of a bitmap
 * background and builds a row of top buttons (revert, blur mode, apply, save) in code. It swaps
 * panels into fixed containers for each tool category. Choosing a category tag in the level-1
 * panel sets currentCategory, fills the seek mode, labels and start values held in fields, and
 * shows the slider fragment; slider callbacks then route values by category either straight to the
 * shape view or into background blur tasks. Stored slider values use -1000 to mean "never set", so
 * restoreSeekState can refill seekProgress whenever a panel reopens. One shared BlurAlertDialog
 * serves the exit, rate-us and revert prompts, and the isRevertClicked, isRateUsShowing,
 * isFirstTime and isPaid flags decide what its OK and Cancel buttons do.
 */
package droid.geometrycam.editor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.opencv.android.OpenCVLoader;

import droid.geometrycam.config.Constants;
import droid.geometrycam.processing.FilterEngine;
import droid.geometrycam.filters.thumbs.FilterFragment;
import droid.geometrycam.filters.thumbs.FilterIndexMap;
import droid.geometrycam.geometrycamera.BitmapView;
import droid.geometrycam.geometrycamera.GeometryTutorialActivity;
import droid.geometrycam.geometrycamera.R;
import droid.geometrycam.geometrycamera.ShapeView2;
import droid.geometrycam.helpers.LoadingDialog;
import droid.geometrycam.utils.FileUtils;

import java.io.File;

/**
 * Implements the click, touch, shape, effect, dialog-result and level-1 callbacks itself, so
 * fragments, dialogs and buttons all call back into this one activity, and every callback reads
 * and writes the same fields below.
 */
@SuppressLint("NewApi")
public class GeometryMainActivity extends Activity implements
                                                   View.OnClickListener,
                                                   View.OnTouchListener, OnShapeSelectedListener, EffectChangeListener,
                                                   DialogResultListener, Level1ClickListener {
    /**
     * Start values for the open panel's sliders, replaced on every category switch: two entries
     * for blur and stroke, one for glow, overlay and size. onValueChanged writes both indices, so
     * it needs the two-element array that the blur and stroke panels create.
     */
    int[] seekValues;
    /**
     * Set to 2 for blur and stroke, 1 for glow, color overlay and shape size, and 0 when the
     * filter list takes the place of the sliders; modeSingle and modeDouble hold the same 1 and 2.
     */
    public int seekMode;
    /**
     * Slider captions. onStringChanged picks which value changed by comparing the incoming label
     * with "Width", "Opacity", "Amount" and "Size", ignoring case, so renaming a caption here
     * means changing that match as well.
     */
    public String[] seekLabels;
    public LinearLayout level1Container;
    /**
     * Square icon size of one twelfth of the screen width, for example 90 px on a 1080 px wide
     * screen.
     */
    LinearLayout.LayoutParams iconParams;
    RelativeLayout imageViews;
    BitmapView backgroundView;

    /**
     * Overlay that draws the selected shape above backgroundView. Many methods null-check it
     * because onDestroy sets it to null.
     */
    ShapeView2 shapeView;
    /**
     * Rebuilt on every tag selection as a full-screen-width, wrap-content block pinned to the
     * parent's bottom edge.
     */
    RelativeLayout.LayoutParams seekParams;
    FilterEngine filterEngine;
    LinearLayout adsContainer;
    /**
     * Single dialog slot reused by the exit and rate-us prompts. Each new prompt replaces the
     * reference, and onCancelClicked dismisses whichever prompt is current.
     */
    BlurAlertDialog dialog;
    ImageView saveButton;
    ImageView applyButton;
    ImageView revertButton;
    ImageView magnifyButton;
    ImageView blurButton;
    RelativeLayout mainParent;
    LinearLayout shapeContainer;
    LinearLayout seekFragmentContainer;

    LinearLayout topImagesContainer;

    LinearLayout.LayoutParams saveParams;
    LinearLayout.LayoutParams applyParams;
    LinearLayout.LayoutParams revertParams;
    LinearLayout.LayoutParams magnifyParams;
    LinearLayout.LayoutParams blurParams;
    LinearLayout.LayoutParams saveMarginParams;
    /**
     * Private preference file named by prefFileName, holding the FIRST_TIME_CLICKED,
     * DONT_SHOW_AGAIN, SAVE_COUNT and showTutonLaunch keys.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    LoadingDialog loadingDialog;
    /**
     * View tags compared in onTouch and onClick, so each must equal the value passed to setTag on
     * its button.
     */
    String blurModeTag = "blurMode";
    String magnifyTag = "magnify";
    String saveTag = "save";
    String revertTag = "revertTag";
    String shopTag = "shop";
    String applyShapeTag = "applyShape";
    DisplayMetrics displayMetrics;
    InterstitialAd interstitialAd;
    /**
     * Vertical offset in pixels computed once in onCreate from the screen width and density.
     */
    public double topOffset;
    public int screenWidth;
    public int screenHeight;
    /**
     * Layout units derived from the screen width in onCreate and used for the top button margins.
     */
    int unitMargin;
    int smallMargin;

    int buttonSize;
    public boolean isBlurInverted = false;
    /**
     * Together with isCancelPending, isRateUsShowing and isFirstTime, selects which branch the
     * shared dialog's OK or Cancel runs; the callbacks test them in a fixed order and act on the
     * first match only.
     */
    boolean isRevertClicked = false;
    boolean isCancelPending = false;
    String prefFileName = "MainActivityPrefFileOveram";
    String cancelAdsTag = "cancelAds";
    boolean isAdsEnabled = false;
    /**
     * Category tags that onTagSelected receives and that the slider, option and restore logic
     * compare against currentCategory.
     */
    String shapesTag = "shapes";
    String strokeWidthTag = "strokeWidth";
    String blurTag = "blur";
    String effectsTag = "effects";
    String colorOverlayTag = "colorOverlay";
    String glowTag = "glow";
    String tutorialsTag = "tutorials";
    public String currentCategory = null;
    /**
     * Progress for the first and second slider of the current panel; -1000 means there is no
     * stored value for that slider.
     */
    public int[] seekProgress = {-1000, -1000};
    /**
     * Last value the user set for each control, or -1000 until it is first moved. onShapeSelected
     * resets the stroke, glow, overlay and size entries, but not the blur ones.
     */
    int blurAmountValue = -1000;
    int blurStrengthValue = -1000;
    int strokeWidthValue = -1000;
    int strokeAlphaValue = -1000;
    int glowAmountValue = -1000;
    int overlayAmountValue = -1000;
    int shapeSizeValue = -1000;
    /**
     * selectedColor and activeColor are overwritten from the SelectedColor resource in onCreate.
     * inactiveColor is the opaque gray tint on idle buttons.
     */
    int selectedColor = Color.parseColor("#e91e63");
    int inactiveColor = Color.argb(255, 110, 110, 110);
    int activeColor = Color.parseColor("#e91e63");
    /**
     * Both must be true for onTagSelected to start the opening Gaussian blur preview; the revert
     * fallback in onOkClicked sets canBlur back to true.
     */
    public boolean canProcessBlur = true;
    public boolean canBlur = true;
    /**
     * Last blur tag from onValueChanged. onStringChanged picks the blur type by substring in the
     * order Radial, Zoom, Linear, Median, Gaussian, so a tag containing two of these names follows
     * the first match.
     */
    public String currentEffectTag = null;

    /**
     * Marks an open sub-panel for onBackPressed; cleared on every tag selection.
     */
    boolean isSubPanelOpen = false;
    String noEffectLabel = "no effect";
    String currentFilterName = null;
    /**
     * Save and apply in onTouch run only while this is false. Together with isFirstTime it also
     * selects a dialog branch in onOkClicked and onCancelClicked.
     */
    boolean isPaid = false;
    /**
     * Cleared by applyFilter while a filter is being applied, and set again by the revert
     * fallback.
     */
    public boolean isFilterEnabled = true;
    /**
     * Derived in onCreate as the inverse of the stored FIRST_TIME_CLICKED flag.
     */
    boolean isFirstTime = true;
    String defaultEffectName = "no effect";
    /**
     * Amount and strength pairs for each blur type, rebuilt with defaults every time the blur
     * category opens, so earlier adjustments do not survive reopening that panel.
     */
    public int[] radialValues;
    public int[] linearValues;
    public int[] zoomValues;
    public int[] medianValues;
    public int[] gaussianValues;
    int modeSingle = 1;
    int modeDouble = 2;
    boolean isSaving = false;
    String pendingPath = null;
    /**
     * Gate the save and apply buttons. applyFilter clears both, and the revert fallback sets them
     * again.
     */
    boolean canSave = true;
    boolean canApply = true;
    /**
     * Set while the rate-us prompt is up, so that prompt's OK opens the store page and its Cancel
     * stores DONT_SHOW_AGAIN.
     */
    boolean isRateUsShowing = false;
    /**
     * Created in initFilterView on the GL surface. applyFilter and the save path pass it bitmaps,
     * and the object returned by its c() supplies the width and height the high-resolution image
     * is scaled to.
     */
    com.seu.magicfilter.a.e filterView;

    /**
     * Option tags that onOptionRemoved sends to shapeView.rotate instead of closing panels.
     */
    String rotatePlusTag = "rotationPlus";
    String rotateMinusTag = "rotationMinus";

    static {

        // Runs once when the class loads, before any instance exists. The native EditFilters
        // library is loaded only if OpenCV's loader reports success. UnsatisfiedLinkError is an
        // Error, not an Exception, so it is caught explicitly; a missing library is only logged
        // and does not fail class initialisation.
        if (OpenCVLoader.initDebug()) {
            try {
                System.loadLibrary("EditFilters");
                Log.i("", "Successfully Loaded Libraries");
            } catch (Exception | UnsatisfiedLinkError exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Starts loading a full-screen ad in the background. Any failure is swallowed so the editor
     * still opens, and the exit path in onOkClicked shows the ad only if it has finished loading.
     */
    private void loadInterstitialAd() {
        try {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.full));

            AdRequest adRequest = new AdRequest.Builder().build();

            // Begin loading your interstitial.
            interstitialAd.loadAd(adRequest);
        } catch (Exception ex) {
        }

    }

    /**
     * Must run after setContentView, because it looks up the GL surface in the inflated layout.
     * BitmapFactory.decodeFile returns null when input.png is missing or cannot be decoded, and
     * that result is passed on unchanged.
     */
    private void initFilterView() {
        GLSurfaceView view = findViewById(R.id.glsurfaceview_image);
        filterView = new com.seu.magicfilter.a.e(this, view);
        Bitmap bitmap = BitmapFactory.decodeFile(FileUtils.folderPath + "input.png");
        filterView.a(bitmap);
    }


    /**
     * Handles Cancel on the shared dialog, taking only the first matching case: a pending cancel,
     * the revert prompt, the rate-us prompt, the first-time paid prompt, or else a plain dismiss.
     */
    @Override
    public void onCancelClicked() {
        try {
            if (isCancelPending) {
                isCancelPending = false;
                if (dialog != null) dialog.releaseAndDismiss();
            } else if (isRevertClicked) {
                isRevertClicked = false;
                // The revert case clears the flag and restores the revert icon but does not call
                // releaseAndDismiss here.
                if (revertButton != null) revertButton.setImageResource(R.drawable.revert);
            } else if (isRateUsShowing) {
                Log.i("MainActivity", "in fromRateUs, in cancel");
                try {
                    isRateUsShowing = false;
                    if (prefsEditor != null) {
                        // Declining the rate-us prompt sets DONT_SHOW_AGAIN, which
                        // checkRateUsDialog checks before showing it again.
                        prefsEditor.putBoolean("DONT_SHOW_AGAIN", true).apply();
                    }
                } catch (Exception ex) {
                    isRateUsShowing = false;
                    ex.printStackTrace();
                }
            } else if (isFirstTime && isPaid) {
                isFirstTime = false;
                if (prefsEditor != null) {
                    // Persists that the first-time prompt was answered, so onCreate reads
                    // isFirstTime as false on the next launch.
                    prefsEditor.putBoolean("FIRST_TIME_CLICKED", false);
                    prefsEditor.apply();
                }
                if (dialog != null) dialog.releaseAndDismiss();
            } else {
                if (dialog != null) {
                    dialog.releaseAndDismiss();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Records a shape size coming from outside the slider. When the slider fragment is showing and
     * the category is shapes, it also moves the slider. For example, 40 with the size panel open
     * sets seekProgress[0], shapeSizeValue and the slider to 40; with no slider showing, only
     * shapeSizeValue becomes 40. If the slider is showing but currentCategory is null, nothing is
     * stored.
     */
    public void updateSeekValue(int value) {
        Log.i("MainActivity", "MainActivity" + value);
        if (this.getFragmentManager().findFragmentByTag("SeekBarFragment") != null) {
            Log.i("MainActivity", "SeekBarFragment " + value);
            if (currentCategory != null) {
                if (currentCategory.equals(shapesTag)) {
                    seekProgress[0] = value;
                    shapeSizeValue = value;
                    SeekbarOverlayFragment fragment = (SeekbarOverlayFragment) this.getFragmentManager().findFragmentByTag("SeekBarFragment");
                    fragment.setSeekbarProgress(value);
                } else
                    shapeSizeValue = value;
            }
        } else
            shapeSizeValue = value;
    }

    /**
     * The shape view receives the sum of type and subType, so type 3 with subType 2 sets type 5.
     * Shape-dependent values are reset to -1000 so the next panel opens with no stale progress. If
     * the shape picker is open, the category is re-highlighted and the picker slides away.
     */
    @Override
    public void onShapeSelected(int type, int subType) {
        if (shapeView != null)
            shapeView.setType(type + subType);
        strokeAlphaValue = -1000;
        strokeWidthValue = -1000;
        glowAmountValue = -1000;
        overlayAmountValue = -1000;
        shapeSizeValue = -1000;

        if (this.getFragmentManager().findFragmentByTag("ShapeCategory") != null) {
            if (this.getFragmentManager().findFragmentByTag("Level1Fragment") != null) {
                Level1Fragment fragment = (Level1Fragment) this.getFragmentManager().findFragmentByTag("Level1Fragment");
                fragment.highlightItem(currentCategory);
            }
            hideShapeCategory();
        }
    }

    /**
     * Switches the active tool. restoreSeekState runs first, because it fills seekProgress for the
     * new category before any slider fragment replaces the old one. Stroke, glow and size need a
     * shape to exist already; otherwise stroke and glow show a hint, and size opens the shape
     * picker instead.
     */
    @Override
    public void onTagSelected(String tag) {
        currentCategory = tag;
        isSubPanelOpen = false;
        restoreSeekState();
        seekParams = new RelativeLayout.LayoutParams(screenWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        seekParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Blur resets every per-type pair to its defaults, uses 50/50 for the first pair of
        // sliders, and starts a Gaussian 50/50 preview at once, provided both blur flags allow it.
        if (currentCategory.equals(blurTag)) {
            radialValues = new int[2];
            linearValues = new int[2];
            zoomValues = new int[2];
            medianValues = new int[2];
            gaussianValues = new int[2];
            seekMode = 2;
            seekLabels = new String[2];
            seekLabels[0] = "Amount";
            seekLabels[1] = "Strength";

            zoomValues[0] = 30;
            zoomValues[1] = 70;

            radialValues[0] = 18;
            radialValues[1] = 70;

            linearValues[0] = 25;
            linearValues[1] = 70;

            medianValues[0] = 50;
            medianValues[1] = 50;

            seekValues = new int[2];
            seekValues[0] = 50;
            seekValues[1] = 50;

            gaussianValues[0] = 50;
            gaussianValues[1] = 50;

            if (canProcessBlur && canBlur) {
                new ImageProcessTask(GeometryMainActivity.this, "Gaussianblur", 50, 50).execute();
            }

            this.getFragmentManager().beginTransaction().replace(R.id.seekFragment, new SeekbarOverlayFragment(), "SeekBarFragment").commit();
        } else if (currentCategory.equals(strokeWidthTag)) {
            if (shapeView != null) {
                if (shapeView.shapePath != null) {
                    seekMode = 2;
                    seekLabels = new String[2];
                    seekLabels[0] = "Width";
                    seekLabels[1] = "Opacity";
                    seekValues = new int[2];
                    // The stroke slider is the stroke width times five, so a width of 4.0 opens at
                    // 20; restoreSeekState uses the same factor.
                    seekValues[0] = (int) (shapeView.strokeWidth * 5.0);
                    seekValues[1] = 100;
                    this.getFragmentManager().beginTransaction().replace(R.id.seekFragment, new SeekbarOverlayFragment(), "SeekBarFragment").commit();
                } else {
                    Toast.makeText(this.getApplicationContext(), "Please choose a shape to apply the Stroke", 200).show();
                    // The category item is re-highlighted when no shape exists, and no slider
                    // opens.
                    if (this.getFragmentManager().findFragmentByTag("Level1Fragment") != null) {
                        Level1Fragment fragment = (Level1Fragment) this.getFragmentManager().findFragmentByTag("Level1Fragment");
                        fragment.highlightItem(strokeWidthTag);
                    }
                }
            }
        }

        else if (currentCategory.equals(glowTag)) {
            if (shapeView != null) {
                if (shapeView.shapePath != null) {
                    seekMode = 1;
                    seekLabels = new String[2];
                    seekLabels[0] = "Amount";
                    seekValues = new int[1];
                    seekValues[0] = 0;
                    this.getFragmentManager().beginTransaction().replace(R.id.seekFragment, new SeekbarOverlayFragment(), "SeekBarFragment").commit();
                } else {
                    Toast.makeText(this.getApplicationContext(), "Please choose a shape to apply the Glow", 200).show();
                    if (this.getFragmentManager().findFragmentByTag("Level1Fragment") != null) {
                        Level1Fragment fragment = (Level1Fragment) this.getFragmentManager().findFragmentByTag("Level1Fragment");
                        fragment.highlightItem(glowTag);
                    }
                }
            }
        } else if (currentCategory.equals(colorOverlayTag)) {
            seekMode = 1;
            seekLabels = new String[2];
            seekLabels[0] = "Amount";
            seekValues = new int[1];
            seekValues[0] = 0;
            this.getFragmentManager().beginTransaction().replace(R.id.seekFragment, new SeekbarOverlayFragment(), "SeekBarFragment").commit();
        } else if (currentCategory.equals(effectsTag)) {
            seekMode = 0;
            // The filter list replaces the sliders, so seekMode 0 marks that no slider values
            // apply; the list receives both this activity and filterView.
            this.getFragmentManager().beginTransaction().replace(R.id.seekFragment, new FilterFragment(this, filterView), "FilterFragment").commit();
        } else if (currentCategory.equals(shapesTag)) {
            if (shapeView != null) {
                if (shapeView.shapePath != null) {
                    seekMode = 1;
                    seekLabels = new String[1];
                    seekLabels[0] = "Size";
                    seekValues = new int[1];
                    seekValues[0] = shapeView.getSeekbarShapeSize();
                    this.getFragmentManager().beginTransaction().replace(R.id.seekFragment, new SeekbarOverlayFragment(), "SeekBarFragment").commit();
                } else {
                    // With no shape yet, the picker opens in the shape container; picking a shape
                    // calls onShapeSelected, which closes the picker again.
                    this.getFragmentManager().beginTransaction().replace(R.id.shapeParentFragment, new ShapeCategoryFragment(), "ShapeCategory").commit();
                }
            }
        } else if (currentCategory.equals(tutorialsTag)) {
            // The tutorial opens as a separate screen with a fade, and currentCategory stays set
            // to the tutorials tag.
            Intent tutorialLaunch = new Intent(this.getApplicationContext(), GeometryTutorialActivity.class);
            startActivity(tutorialLaunch);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        }
    }

    /**
     * Records both values as the blur amount and strength and starts a processing task for the
     * given tag on every call. It writes index 1 of seekValues, so it relies on a two-slider panel
     * being open.
     */
    @Override
    public void onValueChanged(String tag, int value1, int value2) {
        currentEffectTag = tag;
        seekValues[0] = value1;
        seekValues[1] = value2;
        blurAmountValue = value1;
        blurStrengthValue = value2;
        Log.i("MainActivity", " tag   " + tag + "  " + value1 + "  " + value2);
        new ImageProcessTask(GeometryMainActivity.this, currentEffectTag, value1, value2).execute();
    }

    /**
     * Routes one slider change by category and then by caption. Stroke, glow, overlay and size go
     * straight to shapeView on every change. Blur only stores the value while dragging and starts
     * an ImageProcessTask when the tag is "onStopTrack". For example, dragging Radial amount to 30
     * sets radialValues[0] to 30, and releasing it then runs Radial with 30 and the stored
     * radialValues[1].
     */
    @Override
    public void onStringChanged(String tag, String seekLabel, int value) {
        if (currentCategory != null) {
            if (currentCategory.equalsIgnoreCase(strokeWidthTag)) {
                if (seekLabel.equalsIgnoreCase("Width")) {
                    strokeWidthValue = value;
                    // The shape-based categories call shapeView without a null check, so they rely
                    // on the view still existing.
                    shapeView.setStrokeWidth(strokeWidthValue);
                    seekProgress[0] = value;
                } else if (seekLabel.equalsIgnoreCase("Opacity")) {
                    strokeAlphaValue = value;
                    shapeView.setStrokeAlpha(strokeAlphaValue);
                    seekProgress[1] = value;
                }
            } else if (currentCategory.equalsIgnoreCase(blurTag)) {

                Log.i("Main", " Seekchange    ");
                // "Amount" is the first blur slider; any other caption is treated as Strength in
                // the branch below.
                if (seekLabel.equalsIgnoreCase("Amount")) {
                    blurAmountValue = value;
                    seekProgress[0] = value;
                    if (currentEffectTag != null) {
                        if (currentEffectTag.contains("Radial")) {
                            radialValues[0] = value;
                            if (tag.equals("onStopTrack")) {
                                new ImageProcessTask(GeometryMainActivity.this, "Radial", radialValues[0], radialValues[1]).execute();
                            }
                        } else if (currentEffectTag.contains("Zoom")) {

                            zoomValues[0] = value;
                            if (tag.equals("onStopTrack")) {
                                new ImageProcessTask(GeometryMainActivity.this, "Zoom", zoomValues[0], zoomValues[1]).execute();
                            }
                        } else if (currentEffectTag.contains("Linear")) {

                            linearValues[0] = value;
                            if (tag.equals("onStopTrack")) {
                                new ImageProcessTask(GeometryMainActivity.this, "Linear", linearValues[0], linearValues[1]).execute();
                            }
                        } else if (currentEffectTag.contains("Median")) {

                            medianValues[0] = value;
                            if (tag.equals("onStopTrack")) {
                                new ImageProcessTask(GeometryMainActivity.this, "Median", medianValues[0], medianValues[1]).execute();
                            }
                        } else if (currentEffectTag.contains("Gaussian")) {

                            gaussianValues[0] = value;
                            if (tag.equals("onStopTrack")) {
                                new ImageProcessTask(GeometryMainActivity.this, "Gaussian", gaussianValues[0], gaussianValues[1]).execute();
                            }
                        }
                    } else {
                        if (tag.equals("onStopTrack")) {
                            new ImageProcessTask(GeometryMainActivity.this, "Gaussian", value, 0).execute();
                        }
                    }
                } else {

                    // A strength change with no blur type chosen is only recorded, and no task
                    // starts.
                    blurStrengthValue = value;
                    seekProgress[1] = value;
                    if (currentEffectTag != null) {
                        if (currentEffectTag.contains("Radial")) {
                            radialValues[1] = value;
                            if (tag.equals("onStopTrack")) {
                                new ImageProcessTask(GeometryMainActivity.this, "Radial", radialValues[0], radialValues[1]).execute();
                            }
                        } else if (currentEffectTag.contains("Zoom")) {

                            zoomValues[1] = value;
                            if (tag.equals("onStopTrack")) {
                                new ImageProcessTask(GeometryMainActivity.this, "Zoom", zoomValues[0], zoomValues[1]).execute();
                            }
                        } else if (currentEffectTag.contains("Linear")) {

                            linearValues[1] = value;
                            if (tag.equals("onStopTrack")) {
                                new ImageProcessTask(GeometryMainActivity.this, "Linear", linearValues[0], linearValues[1]).execute();
                            }
                        } else if (currentEffectTag.contains("Median")) {

                            medianValues[1] = value;
                            if (tag.equals("onStopTrack")) {
                                new ImageProcessTask(GeometryMainActivity.this, "Median", medianValues[0], medianValues[1]).execute();
                            }
                        } else if (currentEffectTag.contains("Gaussian")) {

                            gaussianValues[1] = value;
                            if (tag.equals("onStopTrack")) {
                                new ImageProcessTask(GeometryMainActivity.this, "Gaussian", gaussianValues[0], gaussianValues[1]).execute();
                            }
                        }
                    }
                }
            }

            else if (currentCategory.equalsIgnoreCase(glowTag)) {
                if (seekLabel.equalsIgnoreCase("Amount")) {
                    glowAmountValue = value;
                    shapeView.setGlowAmount(glowAmountValue);
                    seekProgress[0] = value;
                }
            }

            else if (currentCategory.equalsIgnoreCase(colorOverlayTag)) {
                if (seekLabel.equalsIgnoreCase("Amount")) {
                    overlayAmountValue = value;
                    shapeView.setOverlayOpacity(overlayAmountValue);
                    seekProgress[0] = value;
                }
            } else if (currentCategory.equalsIgnoreCase(shapesTag)) {
                if (seekLabel.equalsIgnoreCase("Size")) {
                    shapeSizeValue = value;
                    shapeView.setSeekbarShapeSize(shapeSizeValue);
                    seekProgress[0] = value;
                }
            }
        }
    }

    /**
     * Handles OK on the shared dialog, taking the first matching case: confirm revert, accept the
     * rate-us prompt, acknowledge the first-time paid prompt, or otherwise leave the screen.
     * isCancelPending is not consulted here.
     */
    @Override
    public void onOkClicked() {

        // Revert closes whichever slider or filter panel is open, re-highlights the category, and
        // hands the work to an EffectTask tagged "revert".
        if (isRevertClicked) {
            Log.i("MainActivity", "in isRevertClciked");
            try {
                if (this.getFragmentManager().findFragmentByTag("SeekBarFragment") != null) {
                    this.getFragmentManager().beginTransaction().remove(this.getFragmentManager().findFragmentByTag("SeekBarFragment")).commit();
                    if (seekFragmentContainer != null) {
                        seekFragmentContainer.removeAllViews();
                    }
                } else if (this.getFragmentManager().findFragmentByTag("FilterFragment") != null) {
                    this.getFragmentManager().beginTransaction().remove(this.getFragmentManager().findFragmentByTag("FilterFragment")).commit();
                    if (seekFragmentContainer != null) {
                        seekFragmentContainer.removeAllViews();
                    }
                }
                if (this.getFragmentManager().findFragmentByTag("Level1Fragment") != null) {
                    Level1Fragment fragment = (Level1Fragment) this.getFragmentManager().findFragmentByTag("Level1Fragment");
                    fragment.highlightItem(currentCategory);
                }
                new EffectTask(GeometryMainActivity.this, null, "revert").execute();
            } catch (Exception ex) {
                if (revertButton != null) revertButton.setImageResource(R.drawable.revert);
                isRevertClicked = false;
                strokeAlphaValue = -1000;
                strokeWidthValue = -1000;
                glowAmountValue = -1000;
                overlayAmountValue = -1000;
                glowAmountValue = -1000;
                overlayAmountValue = -1000;
                blurAmountValue = -1000;
                blurStrengthValue = -1000;
                shapeSizeValue = -1000;
                seekProgress[0] = -1000;
                seekProgress[1] = -1000;
                if (shapeView != null) {
                    shapeView.setType(-1);
                    shapeView.effectLabel = null;
                }
                canSave = true;
                isFilterEnabled = true;
                canApply = true;
                canBlur = true;
                if (this.getFragmentManager().findFragmentByTag("SeekBarFragment") != null) {
                    this.getFragmentManager().beginTransaction().remove(this.getFragmentManager().findFragmentByTag("SeekBarFragment")).commit();
                    if (seekFragmentContainer != null) {
                        seekFragmentContainer.removeAllViews();
                    }
                }

                ex.printStackTrace();
            }
        } else if (isRateUsShowing) {
            Log.i("MainActivity", "in fromRateUs");
            try {
                isRateUsShowing = false;
                // Opens the store listing built from this app's package name, then stores
                // DONT_SHOW_AGAIN so the prompt does not return.
                Intent rateUsPlayStore = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity(rateUsPlayStore);
                if (prefsEditor != null) {
                    prefsEditor.putBoolean("DONT_SHOW_AGAIN", true).apply();
                }
            } catch (Exception ex) {
                isRateUsShowing = false;
                ex.printStackTrace();
            }
        } else if (isFirstTime && isPaid) {
            Log.i("MainActivity", "in firstTimePAid before if   value of isPaidEffectClciker" + isPaid + " value of firstTimePaid   " + isFirstTime);
            // The stored flag is written only while it is still true, and both the normal and the
            // failure path leave isFirstTime false.
            if (prefs.getBoolean("FIRST_TIME_CLICKED", true)) {
                try {
                    Log.i("MainActivity", "in firstTimePaid");
                    isFirstTime = false;
                    if (prefsEditor != null) {
                        prefsEditor.putBoolean("FIRST_TIME_CLICKED", false);
                        prefsEditor.apply();
                    }
                } catch (Exception ex) {
                    isFirstTime = false;
                    if (prefsEditor != null) {
                        prefsEditor.putBoolean("FIRST_TIME_CLICKED", false);
                        prefsEditor.apply();
                    }
                    ex.printStackTrace();
                }
            }
        } else {
            if (isFirstTime && prefs != null && prefsEditor != null) {
                prefsEditor.putBoolean("FIRST_TIME_CLICKED", false);
            }
            // Exit path. The full-screen ad is shown only if it has loaded; if ad setup failed and
            // the field is null, the exception is swallowed and finish still runs.
            Log.i("MainActivity", "in else before finish");
            try {
                if (interstitialAd.isLoaded())
                    interstitialAd.show();
            } catch (Exception ex) {
            }
            finish();
        }
    }

    /**
     * Save, apply and filter input stay disabled, and the non-cancelable spinner stays up, until
     * PreviewDelayRunnable finishes the work about 1 s later. filterName must be a key of
     * FilterIndexMap.indexByName; otherwise intValue() throws on null.
     */
    public void applyFilter(String filterName) {

        // A non-cancelable spinner covers the screen while the filter is applied, and the save,
        // apply and filter gates are closed first so they cannot start meanwhile.
        loadingDialog = new LoadingDialog(GeometryMainActivity.this);
        canSave = false;
        isFilterEnabled = false;
        canApply = false;
        loadingDialog.setShowSpinner(true);
        loadingDialog.setSizes(screenWidth, screenHeight);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();

        // The filter name is looked up in FilterIndexMap and its index passed to filterView.
        filterView.a(FilterIndexMap.indexByName.get(filterName).intValue());
        Bitmap myBitmap;
        try {
            new File(FileUtils.folderPath + "input_hd.png").exists();
            // The high-resolution input is decoded and scaled to the size reported by
            // filterView.c(). If the file is missing, decodeFile returns null and the scaling call
            // throws; that is caught, and the bitmap step is skipped.
            myBitmap = BitmapFactory.decodeFile(FileUtils.folderPath + "input_hd.png");
            myBitmap = Bitmap.createScaledBitmap(myBitmap, filterView.c().getWidth(), filterView.c().getHeight(), false);
        } catch (Exception ex) {
            ex.printStackTrace();
            myBitmap = null;
        }
        if (myBitmap != null) {
            filterView.a(myBitmap);
        }

        // The Handler is bound to the calling thread's looper, so PreviewDelayRunnable runs on the
        // UI thread one second later and receives the handler.
        final android.os.Handler handler = new android.os.Handler();
        handler.postDelayed(new PreviewDelayRunnable(this, handler), 1000);
    }


    /**
     * Copies the stored value for each slider of currentCategory into seekProgress, or -1000 when
     * none is stored. Stroke width is recomputed from the shape view rather than read back, so a
     * stroke of 3.0 gives 15. Categories without sliders, such as effects, leave seekProgress
     * untouched. currentCategory must be non-null.
     */
    void restoreSeekState() {
        if (currentCategory.equalsIgnoreCase(strokeWidthTag)) {
            if (strokeWidthValue != -1000) {
                if (shapeView != null)
                    strokeWidthValue = (int) (shapeView.strokeWidth * 5.0F);
                seekProgress[0] = strokeWidthValue;
            } else {
                seekProgress[0] = -1000;
            }
            if (strokeAlphaValue != -1000) {
                seekProgress[1] = strokeAlphaValue;
            } else {
                seekProgress[1] = -1000;
            }
        } else if (currentCategory.equalsIgnoreCase(glowTag)) {
            if (glowAmountValue != -1000) {
                seekProgress[0] = glowAmountValue;
            } else {
                seekProgress[0] = -1000;
            }
        } else if (currentCategory.equalsIgnoreCase(colorOverlayTag)) {
            if (overlayAmountValue != -1000) {
                seekProgress[0] = overlayAmountValue;
            } else {
                seekProgress[0] = -1000;
            }
        } else if (currentCategory.equalsIgnoreCase(blurTag)) {
            if (blurAmountValue != -1000) {
                seekProgress[0] = blurAmountValue;
            } else {
                seekProgress[0] = -1000;
            }
            if (blurStrengthValue != -1000) {
                seekProgress[1] = blurStrengthValue;
            } else {
                seekProgress[1] = -1000;
            }
        } else if (currentCategory.equalsIgnoreCase(shapesTag)) {
            if (shapeSizeValue != -1000) {
                seekProgress[0] = shapeSizeValue;
            } else {
                seekProgress[0] = -1000;
            }
        }
    }

    /**
     * Expects four comma-separated integers in alpha, red, green, blue order, each 0 to 255; for
     * example "255,0,128,0" gives an opaque green. The color goes to the stroke, overlay or glow
     * depending on currentCategory, and other categories ignore it. Fewer than four parts throws
     * ArrayIndexOutOfBoundsException, and a non-number throws NumberFormatException.
     */
    @Override
    public void onOptionSelected(String tag) {

        String[] split = tag.split(",");
        if (currentCategory.equals(strokeWidthTag)) {
            shapeView.setPathColor(Color.argb(Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2]), Integer.parseInt(split[3])));
        } else if (currentCategory.equals(colorOverlayTag)) {
            shapeView.setColorOverlay(Color.argb(Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2]), Integer.parseInt(split[3])));
        } else if (currentCategory.equals(glowTag)) {
            shapeView.setGlowColor(Color.argb(Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2]), Integer.parseInt(split[3])));
        }
    }

    /**
     * Slides the slider container out over 150 ms with an anticipate curve, and
     * PanelHideAnimationListener receives that animation's callbacks.
     */
    void hideSeekBar() {
        final Animation slideOut;
        slideOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_seek_bottom);
        slideOut.setDuration(150);
        slideOut.setInterpolator(new AnticipateInterpolator());
        if (seekFragmentContainer != null) {
            seekFragmentContainer.startAnimation(slideOut);
        }
        slideOut.setAnimationListener(new PanelHideAnimationListener(GeometryMainActivity.this));
    }

    /**
     * The two rotation tags rotate the shape and return at once. Any other option closes an open
     * slider, re-highlighting the category, and then opens the shape picker.
     */
    @Override
    public void onOptionRemoved(String option) {
        if (option.equals(rotatePlusTag)) {
            if (shapeView != null) {
                shapeView.rotate(option);
            }
            return;
        } else if (option.equals(rotateMinusTag)) {
            if (shapeView != null) {
                shapeView.rotate(option);
            }
            return;
        }
        if (this.getFragmentManager().findFragmentByTag("SeekBarFragment") != null) {
            if (this.getFragmentManager().findFragmentByTag("Level1Fragment") != null) {
                Level1Fragment fragment = (Level1Fragment) this.getFragmentManager().findFragmentByTag("Level1Fragment");
                fragment.highlightItem(currentCategory);
            }
            this.getFragmentManager().beginTransaction().remove(this.getFragmentManager().findFragmentByTag("SeekBarFragment")).commit();
            if (seekFragmentContainer != null) {
                seekFragmentContainer.removeAllViews();
            }
        }
        this.getFragmentManager().beginTransaction().replace(R.id.shapeParentFragment, new ShapeCategoryFragment(), "ShapeCategory").commit();
    }

    /**
     * Slides the shape picker down over 250 ms, and ShapePanelAnimationListener receives the
     * animation's callbacks.
     */
    void hideShapeCategory() {
        final Animation slideOut;
        slideOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_down);
        slideOut.setDuration(250);
        if (shapeContainer != null) {
            shapeContainer.startAnimation(slideOut);
        }
        slideOut.setAnimationListener(new ShapePanelAnimationListener(GeometryMainActivity.this));
    }

    /**
     * The prompt appears only when SAVE_COUNT is exactly 5 or 12. Above 12, the prompt is switched
     * off for good and the count is stored as 35. For example, 5 shows it, 6 shows nothing, and 13
     * sets DONT_SHOW_AGAIN. isRateUsShowing routes the dialog's buttons to the rate-us branches.
     */
    void checkRateUsDialog() {
        if (prefs != null) {
            Log.i("MainActivity", "Rate us k andar 1st line");
            if (!prefs.getBoolean("DONT_SHOW_AGAIN", false)) {
                int count = prefs.getInt("SAVE_COUNT", 0);
                Log.i("MainActivity", "Rate us k andar after count " + count);
                if (count > 12) {
                    if (prefsEditor != null) {
                        prefsEditor.putBoolean("DONT_SHOW_AGAIN", true).apply();
                        prefsEditor.putInt("SAVE_COUNT", 35).apply();
                    }
                } else {
                    if (count == 5 || count == 12) {
                        try {
                            Log.i("MainActivity", "Rate us k andar" + count);
                            isRateUsShowing = true;
                            dialog = new BlurAlertDialog(GeometryMainActivity.this, R.style.Theme_Custom_Dialog);
                            dialog.setShowTwoButtons(true);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setBackgroundResource(android.R.drawable.dialog_holo_light_frame);
                            dialog.setScreenWidth(screenWidth);
                            dialog.setTitleColor(getResources().getColor(R.color.SelectedColor));
                            dialog.setMessageColor(getResources().getColor(R.color.cameraBgColor));
                            dialog.setExtraSpacing(screenHeight);
                            try {
                                // The title comes from the rateUsDialog string, with a literal
                                // fallback if reading it fails.
                                StringBuilder stringBuilder = new StringBuilder(getText(R.string.rateUsDialog).length());
                                stringBuilder.append(getText(R.string.rateUsDialog));
                                dialog.setDialogTitle(stringBuilder.toString());
                            } catch (Exception ex) {
                                dialog.setDialogTitle("Rate us :)");
                            }
                            dialog.setTitleSize(24);
                            dialog.setMessageTextSize(14);
                            dialog.setDialogMessage("Thank you for using our app! If you like it, please rate us a 5 star review on play store :)");
                            dialog.show();
                        } catch (Exception ex) {
                            isRateUsShowing = false;
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Back closes one layer per press: an open slider or filter list first, then a sub-panel, then
     * the shape picker. With nothing open it shows the exit prompt, whose OK reaches the exit
     * branch of onOkClicked when no other dialog flag is set.
     */
    @Override
    public void onBackPressed() {
        if (this.getFragmentManager().findFragmentByTag("SeekBarFragment") != null) {
            if (this.getFragmentManager().findFragmentByTag("Level1Fragment") != null) {
                Level1Fragment fragment = (Level1Fragment) this.getFragmentManager().findFragmentByTag("Level1Fragment");
                fragment.highlightItem(currentCategory);
            }
            hideSeekBar();
        } else if (this.getFragmentManager().findFragmentByTag("FilterFragment") != null) {
            if (this.getFragmentManager().findFragmentByTag("Level1Fragment") != null) {
                Level1Fragment fragment = (Level1Fragment) this.getFragmentManager().findFragmentByTag("Level1Fragment");
                fragment.highlightItem(currentCategory);
            }
            hideSeekBar();
        } else if (isSubPanelOpen) {
            hideSeekBar();
            isSubPanelOpen = false;
        } else if (this.getFragmentManager().findFragmentByTag("ShapeCategory") != null) {
            if (this.getFragmentManager().findFragmentByTag("Level1Fragment") != null) {
                Level1Fragment fragment = (Level1Fragment) this.getFragmentManager().findFragmentByTag("Level1Fragment");
                fragment.highlightItem(currentCategory);
            }
            hideShapeCategory();
        } else {
            try {
                // Reuses the shared dialog slot, so a Cancel on this prompt falls through to the
                // plain dismiss branch unless another flag is still set.
                dialog = new BlurAlertDialog(GeometryMainActivity.this, R.style.Theme_Custom_Dialog);
                dialog.setCancelable(true);
                dialog.setShowTwoButtons(true);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setBackgroundResource(android.R.drawable.dialog_holo_light_frame);
                dialog.setScreenWidth(screenWidth);
                dialog.setTitleColor(getResources().getColor(R.color.SelectedColor));
                dialog.setMessageColor(getResources().getColor(R.color.cameraBgColor));
                dialog.setExtraSpacing(screenHeight);
                try {
                    StringBuilder stringBuilder = new StringBuilder(getText(R.string.exit).length());
                    stringBuilder.append(getText(R.string.exit));
                    dialog.setDialogTitle(stringBuilder.toString());
                } catch (Exception ex) {
                    dialog.setDialogTitle("Exit");
                }
                dialog.setDialogMessage("Go back to the main page?");
                dialog.show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }


        }

    }

    @Override
    public void onClick(View v) {
        // The cancel-ads tag is checked but triggers no action.
        v.getTag().toString().equals(cancelAdsTag);
    }

    /**
     * Setup order matters: layout first, so that views can be found; then the screen metrics that
     * every size is derived from; then the stacked image views, the preferences, the buttons and
     * the level-1 panel; and the filter view last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bluractivity_main);

        // A banner ad failure is ignored so the editor still opens.
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            AdView adView = findViewById(R.id.adView);
            adView.loadAd(adRequest);
        } catch (Exception ex) {
        }
        loadInterstitialAd();
        seekFragmentContainer = findViewById(R.id.seekFragment);
        mainParent = findViewById(R.id.mainParent);
        level1Container = findViewById(R.id.level1Fragment);
        shapeContainer = findViewById(R.id.shapeParentFragment);
        imageViews = findViewById(R.id.ImageViews);
        topImagesContainer = findViewById(R.id.topImagesContainer);
        selectedColor = this.getResources().getColor(R.color.SelectedColor);
        activeColor = this.getResources().getColor(R.color.SelectedColor);

        displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        backgroundView = new BitmapView(getApplicationContext());
        shapeView = new ShapeView2(getApplicationContext());
        // Added in this order so the shape overlay draws above the background.
        imageViews.addView(backgroundView);
        imageViews.addView(shapeView);
        try {
            shapeView.attachTo(backgroundView, this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // On a 1080 px wide screen these give unitMargin 81, buttonSize 108 and smallMargin 10,
        // with integer division truncating each.
        unitMargin = screenWidth * 3 / 40;
        buttonSize = screenWidth / 10;
        smallMargin = screenWidth / 99;

        // Two eleventh-widths, plus an integer three-ninety-eighths width, plus 20 dp; on a 1080
        // px screen at density 2.625 that is 196.36 + 33 + 52.5, about 281.9 px.
        topOffset = screenWidth / 11.0 * 2.0 + screenWidth * 3 / 98 + 20.0F * this.getResources().getDisplayMetrics().density;

        iconParams = new LinearLayout.LayoutParams(screenWidth / 12, screenWidth / 12);
        adsContainer = findViewById(R.id.adsContainer);
        filterEngine = new FilterEngine();
        prefs = this.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // FIRST_TIME_CLICKED defaults to false, so isFirstTime is true until OK or Cancel on the
        // first-time prompt stores false.
        if (prefs.getBoolean("FIRST_TIME_CLICKED", false)) {
            isFirstTime = false;
        } else {
            isFirstTime = true;
        }

        revertButton = new ImageView(this);
        revertButton.setPadding(9, 9, 9, 9);
        revertButton.setTag(revertTag);
        revertButton.setColorFilter(inactiveColor);
        revertButton.setImageResource(R.drawable.revert);
        revertButton.setId(51553);

        revertParams = new LinearLayout.LayoutParams(buttonSize, buttonSize);
        // Revert sits nearly flush left, with unitMargin / 14 (5 px at 1080 px width), while blur,
        // apply and save use wider four-thirds or three-halves left margins.
        revertParams.leftMargin = unitMargin / 14;
        revertParams.rightMargin = unitMargin;
        revertParams.topMargin = smallMargin;
        // The revert button uses a click listener, while magnify, save and apply use onTouch.
        revertButton.setOnClickListener(new RevertClickListener(GeometryMainActivity.this));
        revertButton.setLayoutParams(revertParams);

        blurButton = new ImageView(this);
        blurButton.setPadding(9, 9, 9, 9);
        blurButton.setTag(blurModeTag);
        blurButton.setColorFilter(inactiveColor);
        blurButton.setImageResource(R.drawable.blur_mode);
        blurButton.setId(51552);

        blurParams = new LinearLayout.LayoutParams(buttonSize, buttonSize);
        blurParams.leftMargin = (int) ((unitMargin * 4.0) / 3);
        blurParams.rightMargin = unitMargin;
        blurParams.topMargin = smallMargin;
        blurButton.setOnClickListener(new BlurToggleListener(GeometryMainActivity.this));
        blurButton.setLayoutParams(blurParams);

        magnifyButton = new ImageView(this);
        magnifyButton.setPadding(9, 9, 9, 9);
        magnifyButton.setColorFilter(inactiveColor);
        magnifyButton.setImageResource(R.drawable.magnify);
        magnifyButton.setTag(magnifyTag);
        magnifyButton.setId(51551);

        magnifyParams = new LinearLayout.LayoutParams(buttonSize, buttonSize);
        magnifyParams.leftMargin = unitMargin;
        magnifyParams.rightMargin = unitMargin;
        magnifyParams.topMargin = smallMargin;
        magnifyButton.setLayoutParams(magnifyParams);
        magnifyButton.setOnTouchListener(GeometryMainActivity.this);

        applyButton = new ImageView(this);
        applyButton.setPadding(9, 9, 9, 9);
        applyButton.setColorFilter(inactiveColor);
        applyButton.setImageResource(R.drawable.apply);
        applyButton.setTag(applyShapeTag);
        applyButton.setId(51555);

        applyParams = new LinearLayout.LayoutParams(buttonSize, buttonSize);
        applyParams.leftMargin = (int) ((unitMargin * 4.0) / 3);
        applyParams.rightMargin = unitMargin;
        applyParams.topMargin = smallMargin;
        applyButton.setLayoutParams(applyParams);

        saveButton = new ImageView(this);
        saveButton.setPadding(8, 8, 8, 8);
        saveButton.setId(51549);
        saveButton.setTag(saveTag);
        saveButton.setColorFilter(inactiveColor);

        saveParams = new LinearLayout.LayoutParams(buttonSize, buttonSize);
        saveMarginParams = new LinearLayout.LayoutParams(buttonSize, buttonSize);
        saveMarginParams.leftMargin = (int) ((unitMargin * 4.0) / 3);
        saveMarginParams.rightMargin = unitMargin;
        saveMarginParams.topMargin = smallMargin;
        // Save gets 1.5 units on the left and half a unit on the right, so it closes the row.
        saveParams.leftMargin = (int) ((unitMargin * 3.0) / 2);
        saveParams.rightMargin = unitMargin / 2;
        saveParams.topMargin = smallMargin;
        saveButton.setLayoutParams(saveParams);
        saveButton.setImageResource(R.drawable.save);
        // onTouch consumes every event on these buttons, so they act on finger-up instead of
        // through click listeners.
        saveButton.setOnTouchListener(GeometryMainActivity.this);
        applyButton.setOnTouchListener(GeometryMainActivity.this);

        // The top row reads revert, blur, apply, save from left to right.
        topImagesContainer.addView(revertButton);
        topImagesContainer.addView(blurButton);
        topImagesContainer.addView(applyButton);
        topImagesContainer.addView(saveButton);


        // Every later lookup of the level-1 panel uses the tag given here.
        this.getFragmentManager().beginTransaction().replace(R.id.level1Fragment, new Level1Fragment(), "Level1Fragment").commit();
        // The tutorial shows only on the first launch. commit writes the flag synchronously before
        // the tutorial opens.
        if (prefs.getBoolean("showTutonLaunch", true)) {
            prefsEditor.putBoolean("showTutonLaunch", false).commit();
            Intent tutorialLaunch = new Intent(getApplicationContext(), GeometryTutorialActivity.class);
            startActivity(tutorialLaunch);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        initFilterView();
    }

    /**
     * Releases the shape view and the background bitmaps, then drops both references. Errors are
     * ignored so that super.onDestroy always runs.
     */
    @Override
    protected void onDestroy() {
        try {
            if (shapeView != null)
                shapeView.release();
            if (backgroundView != null) {
                backgroundView.recycleBitmaps();
            }
            shapeView = null;
            backgroundView = null;
            imageViews.removeAllViews();
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * After returning, for example from the tutorial, the current category is highlighted again in
     * the level-1 panel.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (currentCategory != null) {
            if (this.getFragmentManager().findFragmentByTag("Level1Fragment") != null) {
                Level1Fragment fragment = (Level1Fragment) this.getFragmentManager().findFragmentByTag("Level1Fragment");
                fragment.highlightItem(currentCategory);
            }
        }
    }

    /**
     * Screen size is re-read on every resume, so Constants.dialogSize and Constants.screenHeight
     * follow display changes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Screen size is re-read on every resume, so Constants.dialogSize and Constants.screenHeight
        // follow display changes.
        displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        Constants.dialogSize = displayMetrics.widthPixels;
        Constants.screenHeight = displayMetrics.heightPixels;
    }

    /**
     * Finger-down tints the button active only if its action is currently allowed; finger-up
     * restores the gray tint and performs the action. Returning true consumes every event on these
     * views.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (v.getTag().toString().equals(magnifyTag)) {
                magnifyButton.setColorFilter(activeColor);
            } else if (v.getTag().toString().equals(saveTag)) {
                if (canSave) {
                    saveButton.setColorFilter(activeColor);
                }
            } else if (v.getTag().toString().equals(applyShapeTag)) {
                if (canApply) {
                    Log.i("MainActivity", "yes apply can be clicked");
                    applyButton.setColorFilter(activeColor);
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (v.getTag().toString().equals(magnifyTag)) {
                magnifyButton.setColorFilter(inactiveColor);
            } else if (v.getTag().toString().equals(saveTag)) {
                // The gray tint returns on finger-up whether or not saving is allowed.
                saveButton.setColorFilter(inactiveColor);
                if (!isPaid) {
                    if (canSave) {
                        //saveTask
                        isSaving = true;
                        Bitmap myBitmap;
                        try {
                            new File(FileUtils.folderPath + "input_hd.png").exists();
                            myBitmap = BitmapFactory.decodeFile(FileUtils.folderPath + "input_hd.png");
                            myBitmap = Bitmap.createScaledBitmap(myBitmap, filterView.c().getWidth(), filterView.c().getHeight(), false);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            myBitmap = null;
                        }
                        if (myBitmap != null) {
                            filterView.a(myBitmap);
                        }

                        final android.os.Handler handler = new android.os.Handler();
                        handler.postDelayed(new SaveDelayRunnable(this, handler), 1000);
                    }
                }
            } else if (v.getTag().toString().equals(applyShapeTag)) {
                applyButton.setColorFilter(inactiveColor);
                if (!isPaid) {
                    // Apply closes whichever slider or filter panel is open, re-highlights the
                    // category, and runs an EffectTask with the current filter name; a failure
                    // while closing panels is only logged, and the task still starts.
                    if (canApply) {
                        Log.i("MainActivity", "do in bg, apply --1");
                        try {
                            if (this.getFragmentManager().findFragmentByTag("SeekBarFragment") != null) {
                                this.getFragmentManager().beginTransaction().remove(this.getFragmentManager().findFragmentByTag("SeekBarFragment")).commit();
                                if (seekFragmentContainer != null) {
                                    seekFragmentContainer.removeAllViews();
                                }
                            } else if (this.getFragmentManager().findFragmentByTag("FilterFragment") != null) {
                                this.getFragmentManager().beginTransaction().remove(this.getFragmentManager().findFragmentByTag("FilterFragment")).commit();
                                if (seekFragmentContainer != null) {
                                    seekFragmentContainer.removeAllViews();
                                }
                            }
                            if (this.getFragmentManager().findFragmentByTag("Level1Fragment") != null) {
                                Level1Fragment fragment = (Level1Fragment) this.getFragmentManager().findFragmentByTag("Level1Fragment");
                                fragment.highlightItem(currentCategory);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        new EffectTask(GeometryMainActivity.this, currentFilterName, applyShapeTag).execute();
                    }
                }
            }
        }
        return true;
    }
}
