package droid.geometrycam.editor.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Vertical layout carrying an icon, its label and the settings of one seekbar entry.
 */
public class SeekbarIconView extends LinearLayout {
	
	
	
	/** @Attribute 
	 *  
	 *  myLevel : level of the seekbar in the main seekbarLevelFragment  
	 */
	int myLevel;  // default:  myLevel = -1
	
	/** @Attribute 
	 *  
	 *  upperViewIconCount : the number of icons in the upper view      
	 */
	int upperViewIconCount;
	
	/** @Attribute 
	 *  
	 *  noOfSeekbars : the number of seekbars required in the seekbarLevelFragment
	 */
	
	int noOfSeekbars;
	
	
	
	/** @Attribute 
	 *  
	 *  seekbarName : name of the seekbar
	 */
	String seekbarName;
	
	
	/** @Attribute 
	 *  
	 *  category : the category of the seekbar
	 */
	String category;
	/** @Attribute 
	 *  
	 *  tag :  TAG value
	 */
	String tag;   
	
	/** @Attribute 
	 *  
	 *  viewId:  view id of the seekbar 
	 */
	int viewId;
	
	/** @Attribute 
	 *  
	 *  iconImage :  view showing the icon image  
	 */
	
	ImageView iconImage;

	/** @Attribute 
	 *  
	 *  iconName  :  name of the icon to display   
	 */
	
	TextView iconName;

	/** @Attribute 
	 *  
	 *  defaultValue  :  default progress value for the seekbar    
	 */
	
	int defaultValue;
	
	int seekbarType;
	
	Bitmap bitmap;
	
	String text;
	
	Context context;

	public SeekbarIconView(Context context) {
		super(context);
		this.context = context;
		this.reset();
	}
	
	/**
	 * Restores defaults: level -1, type 0, no tag, bitmap or text, and fresh icon and label views.
	 * Category, seekbarName, defaultValue and the counts keep their values.
	 */
	public void reset(){
		
		this.tag = null;
		this.viewId = 0;
		this.iconImage = new ImageView(context);
		this.iconName = new TextView(context);
		this.bitmap = null;
		this.text = null;
		this.seekbarType = 0;
		this.myLevel = -1;
		this.setOrientation(LinearLayout.VERTICAL);
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
	public String getCategory() {
		return category;
	}
	public int getDefault_value() {
		return defaultValue;
	}
	public ImageView getIconImage() {
		return iconImage;
	}
	public TextView getIconName() {
		return iconName;
	}
	/**
	 * getId and setId use viewId only; View's own id is never changed by setId.
	 */
	@Override
	public int getId() {
		return viewId;
	}
	public int getMy_level() {
		return myLevel;
	}
	public int getNo_of_Seekbars() {
		return noOfSeekbars;
	}
	
	/**  upperViewIconCount  : the number of icons in the upper view      
	 */
	public int getNumber_upperViewIconsinSeekbarFragment() {
		return upperViewIconCount;
	}

	public String getSeekbar_name() {
		return seekbarName;
	}
	public int getSeekbar_type() {
		return seekbarType;
	}
	public String getTAG() {
		return tag;
	}
	public String getText() {
		return text;
	}
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public void setDefault_value(int default_value) {
		this.defaultValue = default_value;
	}
	/**
	 * Call setBitmap first. The bitmap is applied only if already set; otherwise a light grey
	 * (245,245,245) background is drawn.
	 */
	public void setIconImage(ImageView iconImage) {
		this.iconImage = iconImage;
		if (this.getBitmap() != null){
			this.iconImage.setImageBitmap(this.getBitmap());
		}
		else {
		this.iconImage.setBackgroundColor(Color.argb(255,245,245,245));
		}
	}

	/**
	 * Call setText first with a non-null value, since isEmpty is called on it. An empty text makes
	 * the label non-clickable.
	 */
	public void setIconName(TextView iconName) {
		this.iconName = iconName;
		this.iconName.setText(this.getText());
		if (this.getText().isEmpty()){
			this.iconName.setClickable(false);
		}
	}
	@Override
	public void setId(int id) {
		this.viewId = id;
	}
	public void setMy_level(int my_level) {
		this.myLevel = my_level;
	}
	public void setNo_of_Seekbars(int no_of_Seekbars) {
		this.noOfSeekbars = no_of_Seekbars;
	}
	/**  upperViewIconCount : the number of icons in the upper view      
	 */
	public void setNumber_upperViewIconsinSeekbarFragment(int number_upperViewIconsinSeekbarFragment) {
		this.upperViewIconCount = number_upperViewIconsinSeekbarFragment;
	}
	public void setSeekbar_name(String seekbar_name) {
		this.seekbarName = seekbar_name;
	}
	public void setSeekbar_type(int seekbar_type) {
		this.seekbarType = seekbar_type;
	}
	
	public void setTAG(String tAG) {
		this.tag = tAG;
	}
	public void setText(String text) {
		this.text = text;
	}
	
}
