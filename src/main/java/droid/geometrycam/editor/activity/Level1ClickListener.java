package droid.geometrycam.editor.activity;

/**
 * Host activities implement this. Level1Fragment casts its activity to it in onAttach.
 */
public interface Level1ClickListener {

	/**
	 * Called with the tag of the selected toolbar item.
	 */
	public void onTagSelected(String tag);

}
