package droid.geometrycam.editor.activity;

import android.content.Context;
import android.widget.SeekBar;

/**
 * Class: NamedSeekBar
 * Description: A seekbar that stores a name and a value
 */

public class NamedSeekBar extends SeekBar {

	// Variable for storing reference of current context
	Context context;
	
	// Variables for storing seekbar properties
	String seekbarName;
	/**
	 * Name and value are separate from the SeekBar's own progress. reset sets them to null and 0
	 * and leaves progress unchanged.
	 */
	int seekbarValue;
	
	public NamedSeekBar(Context _c) {
		super(_c);
		
		this.context = _c;
		
		reset();
	}
	
	public void reset()
	{
		seekbarName = null;
		seekbarValue = 0;
	}
	
	// Getters for this class
	public String getSeekbarName()	{	return	this.seekbarName;	}
	public int getSeekbarValue()	{	return	this.seekbarValue;	}
	
	// Setter for this class
	public void setSeekbarName(String seekbarName)	{	this.seekbarName = seekbarName;	}
	public void setSeekbarValue(int seekbarValue)	{	this.seekbarValue = seekbarValue;	}
	
}
