/*
 * Lets the effect chain treat every step alike: each filter method returns the picture the next
 * step takes, and the boolean lifecycle calls report success.
 */
package com.ralveno.filters;

import android.content.Context;
import android.graphics.Bitmap;

import org.opencv.core.Mat;

import droid.geometrycam.filters.core.FilterParams;

/**
 * One image filter: a still bitmap, a live frame or a Mat in; init and reinit set it up for a
 * size and its params, release frees its work data and destroy disposes of it.
 */
public interface Filter {

	Bitmap filterBitmap(Bitmap bitmap);

	/**
	 * The frame's type is left to each implementation.
	 */
	Object filterObject(Object frame);

	Mat filterMat(Mat mat);

	boolean release();

	boolean init(int width, int height, FilterParams params, Context context);

	boolean destroy();

	boolean reinit(int width, int height, FilterParams params, Context context);
}
