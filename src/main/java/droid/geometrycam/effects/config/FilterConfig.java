package droid.geometrycam.effects.config;

import android.content.Context;

import droid.geometrycam.filters.core.FilterParams;

/**
 * A configuration that can create filter params.
 */
public interface FilterConfig {

	/**
	 * Creating a filter from a {@link Context} , width and height.
	 * 
	 * @param context
	 *            the app context
	 * @param width
	 *            the width
	 * @param height
	 *            the height
	 * @return the filter params
	 */
	FilterParams createFilter(Context context, int width, int height);
}
