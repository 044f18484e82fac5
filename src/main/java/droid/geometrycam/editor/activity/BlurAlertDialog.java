/*
 * Builds a custom alert dialog whose title, message, colors, text sizes, button labels and
 * background are stored by setters and applied only in onCreate, so every setter must run before
 * the dialog is first shown. onCreate inflates bluralert_dialog, sizes the window and buttons from
 * screenWidth, and wires one or two text buttons to onClick. onClick tells the buttons apart by
 * their tags, empties the container, calls the matching DialogResultListener method, then
 * releaseAndDismiss drops references and dismisses. Unless another class in the package sets
 * listener, the Context given to the constructor receives the result.
 */
package droid.geometrycam.editor.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import droid.geometrycam.geometrycamera.R;

public class BlurAlertDialog extends Dialog implements View.OnClickListener {

    /**
     * Stays null from the constructor until onCreate, which fills it from context if still unset;
     * onClick calls it with no null check, so clicks rely on onCreate having run.
     */
    DialogResultListener listener;

    Context context;

    String cancelText;
    String okText;
    String dialogTitle;
    String dialogMessage;

    /**
     * Drawable resource applied to the container in onCreate; left at 0 no background resource is
     * set.
     */
    int backgroundResource;
    /**
     * Window size in pixels; 0 means WRAP_CONTENT for the height and 85% of screenWidth for the
     * width when onCreate sizes the window.
     */
    int dialogHeight, dialogWidth;

    RelativeLayout container;

    float titleTextSize;
    float messageTextSize;
    float okTextSize;
    float cancelTextSize;

    /**
     * Unset, both colors stay 0, an ARGB value with zero alpha, so they need setting before show
     * for the text to be visible.
     */
    int messageColor, titleColor;

    RelativeLayout.LayoutParams okParams, cancelParams, dividerParams;

    TextView okButton, cancelButton;
    /**
     * Pixel width of the screen, given through setScreenWidth before show. The default window
     * width, button sizes, divider height, message padding and button-bar margin are all fractions
     * of it, so left at 0 they all become 0.
     */
    int screenWidth;
    /**
     * When false, only the OK button is laid out and it takes the full 85% width; the cancel
     * button and divider are not touched.
     */
    boolean showTwoButtons;

    View divider;
    int extraSpacing;


    public void setTitleSize(float textSize) {
        this.titleTextSize = textSize;
    }

    public void setScreenWidth(int width) {
        this.screenWidth = width;
    }


    public void setDialogTitle(String title) {
        this.dialogTitle = title;
    }


    public void setShowTwoButtons(boolean twoButtons) {
        this.showTwoButtons = twoButtons;
    }

    public boolean isShowTwoButtons() {
        return showTwoButtons;
    }


    public String getDialogTitle() {
        return dialogTitle;
    }

    public void setMessageTextSize(float textSize) {
        this.messageTextSize = textSize;
    }

    public void setExtraSpacing(int spacing) {
        this.extraSpacing = spacing;
    }


    public void setDialogMessage(String message) {
        this.dialogMessage = message;
    }

    public String getDialogMessage() {
        return dialogMessage;
    }

    public void setBackgroundResource(int resource) {
        this.backgroundResource = resource;
    }

    /**
     * Set as the buttons' tags in onCreate; onClick compares each clicked view's tag string with
     * these.
     */
    String cancelTag = "cancel";
    String okTag = "ok";


    public String getCancelText() {
        return cancelText;
    }

    public void setMessageColor(int color){
        this.messageColor = color;
    }

    public String getOkText() {
        return okText;
    }

    public void setTitleColor(int color){
        this.titleColor = color;
    }


    public int getMessageColor(){
        return this.messageColor;
    }

    public int getTitleColor(){
        return this.titleColor;
    }

    public float getTitleTextSize(){
        return this.titleTextSize;
    }

    public float getMessageTextSize(){
        return this.messageTextSize;
    }

    public int getDialogHeight(){
        return this.dialogHeight;
    }

    public int getDialogWidth(){
        return this.dialogWidth;
    }


    /**
     * Empty cancelText and okText make onCreate fall back to the cancelDialog and okDialog string
     * resources, and zero text sizes make it use fixed SP defaults.
     */
    public BlurAlertDialog(final Context context, final int themeResId) {
        super(context, themeResId);

        this.cancelText = "";
        this.okText = "";
        listener = null;
        this.context = context;
        this.titleTextSize = 0;
        this.messageTextSize = 0;
        this.okTextSize = 0;
        this.cancelTextSize = 0;

    }


    public float getOkTextSize(){
        return this.okTextSize;
    }

    public float getCancelTextSize(){
        return this.cancelTextSize;
    }


    /**
     * Nulls context and container and empties the container before dismissing, and any exception
     * is caught and ignored. onCreate reads context, so call this last.
     */
    public void releaseAndDismiss() {
        try {
            if (context != null) {
                context = null;
            }

            if (container != null) {
                container.removeAllViews();
                container = null;
            }
            this.dismiss();
        } catch (Exception ex) {}
    }

    @Override
    public void onClick(View v) {
        // Clears the views and background before calling the listener, so the layout is already
        // empty while onOkClicked runs.
        if (v.getTag().toString().equals(okTag)) {

           if (container != null) {
               container.removeAllViews();
               container.setBackgroundResource(0);
           }
           listener.onOkClicked();
            releaseAndDismiss();
        }

        // A separate check, not else-if; the two tags differ, so at most one branch runs per
        // click.
        if (v.getTag().toString().equals(cancelTag)) {


            if (container != null) {
                container.removeAllViews();
                container.setBackgroundResource(0);
            }


            listener.onCancelClicked();
            releaseAndDismiss();

        }




    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        setContentView(R.layout.bluralert_dialog);


        // Example: with dialogWidth 0 and screenWidth 1000, the width becomes (int)(0.85 * 1000) =
        // 850 px.
        if (this.getDialogHeight() == 0) {
            this.getWindow().getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            this.getWindow().getAttributes().height = this.getDialogHeight();
        }
        if (this.getDialogWidth() == 0) {
            this.getWindow().getAttributes().width = (int) (0.85 * screenWidth);
        } else {
            this.getWindow().getAttributes().width = this.getDialogWidth();
        }


        // The cast throws ClassCastException unless the constructor's context implements
        // DialogResultListener.
        if (listener == null) {
            listener = (DialogResultListener) context;
        }

        // Loads the font from assets on each onCreate; the title, the message and both buttons
        // share it.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");

        this.container = findViewById(R.id.alertDialogContainer);

        this.container.setBackgroundResource(backgroundResource);

        TextView alertTitle = findViewById(R.id.alertTitle);
        alertTitle.setTextColor(this.getTitleColor());
        alertTitle.setTypeface(tf);

        // A size of 0 means unset: the title falls back to 26.5 sp, the message to 18 sp and the
        // buttons to 15.5 sp.
        if (this.getTitleTextSize() == 0){
            alertTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26.5f);
        }
        else{
            alertTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.getTitleTextSize());
        }
            alertTitle.setText(getDialogTitle());

        TextView alertMessage = findViewById(R.id.alertMessage);
        alertMessage.setTypeface(tf);
        // Side padding is 2% of screenWidth, e.g. (int)(0.02f * 1000) = 20 px on each side.
        alertMessage.setPadding((int)(0.02f*screenWidth),0,(int)(0.02f*screenWidth),0);
        alertMessage.setTextColor(this.getMessageColor());
        if (this.getMessageTextSize() == 0){
            alertMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
        }
        else{
            alertMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.getMessageTextSize());
        }
            alertMessage.setText(getDialogMessage());



        // Puts the button bar below the message with a top margin of screenWidth / 45 in integer
        // division, e.g. 1000 / 45 = 22 px.
        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bottomParams.addRule(RelativeLayout.BELOW, alertMessage.getId());
        bottomParams.topMargin = screenWidth / 45;
        RelativeLayout bottomLayout = findViewById(R.id.bottomAlert);
        bottomLayout.setLayoutParams(bottomParams);

        if (isShowTwoButtons()){

            // Each of two buttons takes half of the 85% width, with the cast applied before the
            // halving: (int)850.0 / 2 = 425 px at 1000 px. The height is screenWidth / 9 = 111 px.
            okParams = new RelativeLayout.LayoutParams((int)(0.85 * screenWidth)/2, screenWidth / 9);
            okParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            okParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        else{
            // A lone OK button spans the whole 85% width, 850 px at a screen width of 1000.
            okParams = new RelativeLayout.LayoutParams((int)(0.85 * screenWidth), screenWidth / 9);
            okParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
        if (isShowTwoButtons()){

            cancelParams = new RelativeLayout.LayoutParams((int)(0.85 * screenWidth)/2, screenWidth / 9);
            cancelParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            cancelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);


            cancelButton = findViewById(R.id.alertCancel);
            cancelButton.setTextColor(this.getMessageColor());
            cancelButton.setTypeface(tf);
            if (this.getCancelTextSize() == 0){
                cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.5f);
            }
            else{
                cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.getCancelTextSize());
            }
            cancelButton.setVisibility(View.VISIBLE);

            cancelButton.setLayoutParams(cancelParams);



            cancelButton.setTag(cancelTag);

            // An empty cancelText falls back to the cancelDialog string resource.
            if (cancelText.isEmpty()) {
                cancelButton.setText(context.getResources().getString(R.string.cancelDialog));
            }else{
                cancelButton.setText(getCancelText());
            }

            cancelButton.setOnClickListener(this);


            // The divider is 3 px wide and screenWidth / 15 tall, 66 px at 1000, and is centered
            // between the two buttons.
            dividerParams = new RelativeLayout.LayoutParams(3, screenWidth / 15);
            dividerParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            divider = findViewById(R.id.divider1);
            divider.setVisibility(View.VISIBLE);
            divider.setLayoutParams(dividerParams);
        }



        // OK is configured in both modes; its tag must equal okTag, or onClick ignores it.
        okButton = findViewById(R.id.alertOK);
        if (this.getCancelTextSize() == 0){
            okButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.5f);
        }
        else{
            okButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.getOkTextSize());
        }
        okButton.setTextColor(this.getMessageColor());
        okButton.setTypeface(tf);

        okButton.setTag(okTag);

        okButton.setLayoutParams(okParams);


        // An empty okText falls back to the okDialog string resource.
        if (okText.isEmpty()) {
            okButton.setText(context.getResources().getString(R.string.okDialog));
        }
        else{
            okButton.setText(getOkText());
        }

        okButton.setOnClickListener(this);

    }
}
