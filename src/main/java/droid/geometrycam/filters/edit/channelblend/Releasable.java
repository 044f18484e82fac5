package droid.geometrycam.filters.edit.channelblend;

/**
 * Implemented by filters that can free their cached resources separately.
 */
public interface Releasable {
	/**
	 * Frees cached data short of release(). The shown filters drop only their mask, reloading it
	 * on the next apply.
	 */
	public void releaseResources();
}
