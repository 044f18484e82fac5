/*
 * Shared settings for every filter config. The fields are only read here; applyParams copies the
 * reverse, smooth and visible flags, the key and a storage-based input path onto params built by a
 * subclass.
 */
package droid.geometrycam.effects.config;

import android.content.Context;

import droid.geometrycam.filters.core.FilterParams;
import droid.geometrycam.utils.FileUtils;

/**
 * The base configuration for building a filter.
 */
public class BaseFilterConfig {

	private String path;
	private String label;
	private String key;
	private int order;
	private int amount;
	private int level;
	private int rank;
	private boolean reverse;
	private boolean smooth;
	private boolean visible;

	/**
	 * Each config type calls this right after creating its own params, so params must not be null.
	 * When label is unset, the input path becomes input.png under the app storage directory.
	 */
	public void applyParams(FilterParams params, Context context) {

		if (getLabel() == null) {
			params.setInputPath(FileUtils.getStoragePath(context) + "input.png");
		}
		if (getPath() != null) {
			params.setPath(FileUtils.getStoragePath(context) + "input.png");
		}
		params.reverse = isReverse();
		params.smooth = isSmooth();
		params.visible = isVisible();
		params.setKey(getKey());

	}

	public int getAmount() {
		return amount;
	}

	public int getLevel() {
		return level;
	}

	/**
	 * FilterGroupConfig uses this as the config's slot in its group, counting from 1.
	 */
	public int getOrder() {
		return order;
	}

	public String getLabel() {
		return label;
	}

	public String getPath() {
		return path;
	}

	public int getRank() {
		return rank;
	}

	public boolean isReverse() {
		return reverse;
	}

	public boolean isSmooth() {
		return smooth;
	}

	public String getKey() {
		return key;
	}

	public boolean isVisible() {
		return visible;
	}

}
