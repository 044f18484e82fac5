package droid.geometrycam.geogram.camera;

/**
 * Each apply call carries a parameter key, its value and a subCategory.
 */
public interface OnEffectChangeListener {
	
	void applyIntParam(String key, int progress, int subCategory);
	
	void applyStringParam(String key, String paramValue, int subCategory);
	
	void clearSelection(String TAG);
	
	void selectCategory(String Category);
	
}
