package droid.geometrycam.geogram.camera;

/**
 * The camera screen's panels report slider values, colours and chosen tools through this.
 */
public interface OnEffectChangeListener {
	
	void applyIntParam(String name, int value1, int value2);
	
	void applyStringParam(String event, String seekbarName, int value);
	
	void applyColor(String argb);
	
	void selectCategory(String tag);
	
}
