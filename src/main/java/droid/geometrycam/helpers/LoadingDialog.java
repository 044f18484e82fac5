/*
 * Shows a progress dialog with a custom layout whose spinner size, spinner visibility and message
 * must be set through the setters before it is created, because onCreate reads them once. The
 * spinner is a quarter of Constants.dialogSize when that is non-zero, otherwise a quarter of the
 * iconSize passed to setSizes.
 */
package droid.geometrycam.helpers;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import droid.geometrycam.config.Constants;
import droid.geometrycam.geometrycamera.R;

public class LoadingDialog extends ProgressDialog{


	Context context;
	int iconSize, textSize;
	LinearLayout.LayoutParams spinnerParams; 
	LinearLayout container;
	String message = null;
	TextView messageView;
	boolean showSpinner = true;
	
	ProgressBar progressBar;
	
	public LoadingDialog(Context context) {
		super(context);
		
		this.context = context;
		
	}
	
	/**
	 * With Constants.dialogSize at 0 and an iconSize of 400, the spinner becomes 100 by 100
	 * pixels.
	 */
	public void setSizes(int iconSize, int textSize){
		this.iconSize = iconSize;
		this.textSize = textSize;
	}
	
	public void setLoadingMessage(String message){
		this.message = message;
	}
	
	public void setShowSpinner(boolean showSpinner){
		this.showSpinner = showSpinner;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.custom_progress_dialog);
	
		// Any failure while finding views or loading the font is printed, and the dialog still
		// opens with partial styling.
		try{
			
			container = findViewById(R.id.phool_pattiContainer);
			
			setProgressStyle(R.style.SpinnerDialog);
			
			if(Constants.dialogSize != 0){
				spinnerParams = new LinearLayout.LayoutParams(Constants.dialogSize/4, Constants.dialogSize/4);
			}else{
				spinnerParams = new LinearLayout.LayoutParams(iconSize/4, iconSize/4);
			}
			spinnerParams.gravity = Gravity.CENTER;
			Typeface robotoRegular = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
			messageView = findViewById(R.id.textLoading);
			messageView.setTypeface(robotoRegular);

			// The text is 25 dip when a dialog size is set and 28 otherwise, regardless of
			// setSizes.
			if(Constants.dialogSize != 0){
				messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
			}else{
				messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
			}
			progressBar = findViewById(R.id.progressBar);
			if(showSpinner){
				progressBar.setVisibility(View.VISIBLE);	
			}else{
				progressBar.setVisibility(View.GONE);
			}
			
			progressBar.setLayoutParams(spinnerParams); 
			
			// Without a message, the layout's default text remains.
			if(message != null)
				messageView.setText(message);
				
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	

}
