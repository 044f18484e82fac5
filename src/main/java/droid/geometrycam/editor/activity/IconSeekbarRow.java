package droid.geometrycam.editor.activity;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Class: IconSeekbarRow
 * Description: A horizontal linear layout holding an icon name, a seekbar and related data
 */

public class IconSeekbarRow extends LinearLayout {

    // Variable for storing reference of current context
    Context context;
    
    // Variables for storing the view elements
    TextView iconName;
    SeekBar seekbar;
    
    // Variable for storing the name of the icon belonging to the same/similar seekbar
    String iconClickedDefault;
    String scriptPath;

    public IconSeekbarRow(Context _c) {
        super(_c);

        this.context = _c;
        
        // Initialize the seekbars and its dependencies
        init();
    }

    /**
     * Replaces seekbar and iconName with new views and clears both strings. The new views are not
     * added to this layout here.
     */
    public void init() {
        // Initialize views associated with the default layout
        this.seekbar = new SeekBar(this.context);
        this.iconName = new TextView(this.context);
        
        // Set default values of sub-elements
        this.iconClickedDefault = null;
        this.scriptPath = null;
        
        // With a weight sum of 100, child weights act as percentages of the row width.
        setWeightSum(100);
        this.setOrientation(LinearLayout.HORIZONTAL);
    }
    
    // Getters for this class
    public String getIconClickedDefault()		{	return this.iconClickedDefault;		}
    public TextView getIconName()				{	return this.iconName;				}
    public String getScriptPath()				{	return this.scriptPath;				}
    public SeekBar getSeekbar()					{	return this.seekbar;				}
    
    // Setters for this class
    public void setIconClickedDefault(String iconClickedDefault)	{	this.iconClickedDefault = iconClickedDefault;	}
    public void setIconName(TextView iconName)						{	this.iconName = iconName;						}
    public void setScriptPath(String scriptPath)					{	this.scriptPath = scriptPath;					}
    /**
     * Accepts only a NamedSeekBar, while init stores a plain SeekBar.
     */
    public void setSeekbar(NamedSeekBar seekbar)					{	this.seekbar = seekbar;							}    

}
