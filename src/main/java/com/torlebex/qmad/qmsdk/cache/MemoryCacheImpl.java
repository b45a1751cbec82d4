/*
 * Holds cached items in a linked list whose head is the next item handed out, and reports
 * additions and removals to registered listeners. Put appends the batch, notifies, trims, then
 * sorts; the reads get, getAll, getSize and poll trim first, so they can fire removal callbacks.
 * Trimming always runs the subclass's expiry pass and, only in strict mode, caps the list at
 * maxSize by dropping from the head.
 */
package com.torlebex.qmad.qmsdk.cache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * <p> Base cache impl. In this part, it adds add and remove callbacks and the central features:
 * trim to size, trim to time, sort, poll, get and so on. Almost the responsibility of maintaining the cache is in
 * this part. </p>
 */

public abstract class MemoryCacheImpl<T> implements MemoryCache<T> {

	public boolean strictMode = false;

	public int maxSize;

	public boolean sort = false;

	public Comparator<T> comparator;

	/**
	 * Registration skips listeners already present by equals, so each is notified once per event.
	 */
	public List<AdCacheChangeListener<T>> listeners = new ArrayList<>();

	public LinkedList<T> linkedList = new LinkedList<>();

	public MemoryCacheImpl( int maxSize, boolean strictMode, boolean sort, Comparator<T> comparator ) {
		this.maxSize = maxSize;
		this.strictMode = strictMode;
		this.sort = sort;
		this.comparator = comparator;
	}

	private void dispatchAddEvent( List<T> adResponseWrappers ) {
		for ( AdCacheChangeListener<T> listener : listeners ) {
			listener.addAD( adResponseWrappers );
		}
	}

	private void dispatchRemoveEvent( boolean isForceRemove, T adResponseWrapper ) {
		for ( AdCacheChangeListener<T> listener : listeners ) {
			listener.removeAd( isForceRemove, adResponseWrapper );
		}
	}

	private void sort() {
		if ( sort && comparator != null ) {
			Collections.sort( linkedList, comparator );
		}
	}

	public abstract void trimToTime();

	/**
	 * 确保链表大小
	 */
	private void trimToSize( int nextSize ) {
		// Example: maxSize 3 with five items polls the first two, each reported as a forced
		// removal; with nextSize -1 from clear the loop drains everything and the emptiness check
		// ends it.
		while ( linkedList.size() > nextSize ) {
			if ( !linkedList.isEmpty() ) {
				T adResponseWrapper = linkedList.pollFirst();
				entryRemoved( true, adResponseWrapper );
			} else {
				break;
			}
		}
	}

	@Override
	public void destroy() {
		clear();
		listeners.clear();
	}

	@Override
	public T get() {
		trim();
		return linkedList.peekFirst();
	}

	@Override
	public List<T> getAll() {
		trim();
		return new LinkedList<>( linkedList );
	}

	@Override
	public int getSize() {
		trim();
		return linkedList.size();
	}

	@Override
	public T poll() {
		trim();
		return linkedList.pollFirst();
	}

	@Override
	public void put( List<T> list ) {
		if ( list.isEmpty() ) {
			return;
		}
		// With a size limit of zero nothing is stored, but listeners still see the batch as added.
		if ( maxSize == 0 ) {
			dispatchAddEvent( list );
			return;
		}
		linkedList.addAll( list );
		dispatchAddEvent( list );
		// Trimming before sorting means strict-mode overflow drops the oldest items by insertion
		// order, not by comparator order.
		trim();
		sort();
	}

	@Override
	public void registerCacheChangeListener( AdCacheChangeListener<T> listener ) {
		if ( !listeners.contains( listener ) ) {
			listeners.add( listener );
		}
	}

	@Override
	public boolean remove( T adResponseWrapper ) {
		boolean result = linkedList.remove( adResponseWrapper );
		if ( result ) {
			entryRemoved( false, adResponseWrapper );
		}
		return result;
	}

	@Override
	public void trim() {
		trimToTime();
		if ( strictMode ) {
			trimToSize( maxSize );
		}
	}

	@Override
	public void clear() {
		trimToSize( -1 );
	}

	@Override
	public void entryRemoved( boolean isForceRemove, T adResponseWrapper ) {
		dispatchRemoveEvent( isForceRemove, adResponseWrapper );
	}

	@Override
	public boolean isReachMaxSize() {
		// Compares without trimming first, so expired items still count.
		return linkedList.size() >= maxSize;
	}

	@Override
	public void unRegisterCacheChangeListener( AdCacheChangeListener<T> listener ) {
		listeners.remove( listener );
	}
}
