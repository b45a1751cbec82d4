package com.torlebex.qmad.qmsdk.cache;

import java.util.List;

/**
 * <p> Listener notified when items are added to or removed from the cache </p>
 */

public interface AdCacheChangeListener<T> {

	/**
	 * add cache item
	 *
	 * @param adResponseWrapperList add object list
	 */
	void addAD( List<T> adResponseWrapperList );

	/**
	 * remove cache item
	 *
	 * @param isForceRemove is force remove
	 * @param adResponseWrapper remove object
	 */
	void removeAd( boolean isForceRemove, T adResponseWrapper );
}
