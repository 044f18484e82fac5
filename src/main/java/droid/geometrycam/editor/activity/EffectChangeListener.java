package droid.geometrycam.editor.activity;

//Interface for handling changes in filter options
public interface EffectChangeListener 
{
	// Called when a new option is selected
	public void onOptionSelected(String type);
	
	// Called when an option is removed
	public void onOptionRemoved(String type);
	
	// Called when a value is changed
	public void onValueChanged(String type, int value1, int value2);
	
	// Called when a category is selected
	public void onStringChanged(String type, String seekLabel, int value);
}
