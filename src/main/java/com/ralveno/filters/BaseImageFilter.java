/*
 * Lets subclasses end their destroy chain with super.destroy(), which frees nothing and always
 * returns true.
 */
package com.ralveno.filters;

/**
 * Base of the image filters: the final dispose the subclasses call through super.
 */
public abstract class BaseImageFilter implements Filter {

	@Override
	public boolean destroy() {
		return true;
	}
}
