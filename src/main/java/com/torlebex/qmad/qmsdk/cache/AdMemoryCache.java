/*
 * Keeps ad responses in the shared list-backed cache and gives each one an expiry deadline on the
 * elapsed-realtime clock, so the base class's trim pass can drop stale entries. Put stamps any
 * missing deadlines, then hands the batch to the base put, which stores, notifies, trims and
 * sorts. trimToTime is the time half of that trim and reports each expired entry as a non-forced
 * removal. The nested builder gathers settings and an optional listener before construction.
 */
package com.torlebex.qmad.qmsdk.cache;

import android.os.SystemClock;

import com.torlebex.qmad.ui.base.AdResponseWrapper;
import com.torlebex.qmsdk.tools.LogCat;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import unnamed.AppContextHolder;

public class AdMemoryCache extends MemoryCacheImpl<AdResponseWrapper> {

	/**
	 * Twenty minutes in milliseconds, added to elapsedRealtime for entries that arrive without a
	 * deadline.
	 */
	private long CACHE_LIMIT_TIME = 20 * 60 * 1000;

	public AdMemoryCache( int maxSize, boolean strictMode, boolean sort, Comparator<AdResponseWrapper> comparator ) {
		super( maxSize, strictMode, sort, comparator );
	}

	@Override
	public void put( List<AdResponseWrapper> adResponseWrappers ) {
		if ( adResponseWrappers == null || adResponseWrappers.size() == 0 ) {
			return;
		}
		for ( AdResponseWrapper adResponseWrapper : adResponseWrappers ) {
			// Zero or negative counts as unset; a positive deadline supplied by the caller is left
			// as is.
			if ( adResponseWrapper.getEndTime() <= 0 ) {
				adResponseWrapper.setEndTime( SystemClock.elapsedRealtime() + CACHE_LIMIT_TIME );
			}
		}
		if ( AppContextHolder.isDebug() ) {
			LogCat.d( "\u4fdd\u5b58\u7f13\u5b58", adResponseWrappers.toString() );
		}
		super.put( adResponseWrappers );
	}

	@Override
	public void trimToTime() {
		long currentTime = SystemClock.elapsedRealtime();
		for ( Iterator<AdResponseWrapper> iterator = linkedList.iterator(); iterator.hasNext(); ) {
			AdResponseWrapper adResponseWrapper = iterator.next();
			// An entry whose deadline equals the current time already counts as expired.
			if ( adResponseWrapper.getEndTime() <= currentTime ) {
				iterator.remove();
				entryRemoved( false, adResponseWrapper );
			}
		}
	}

	public static final class Builder {

		private boolean strictMode;

		private AdCacheChangeListener<AdResponseWrapper> listener;

		public Comparator<AdResponseWrapper> comparator;

		private int maxSize;

		private boolean sort;

		public Builder() {
			strictMode = false;
		}

		/**
		 * Copies the strict mode, size limit and sort flag; comparator and listener start unset.
		 */
		public Builder( MemoryCacheImpl memoryCache ) {
			strictMode = memoryCache.strictMode;
			maxSize = memoryCache.maxSize;
			sort = memoryCache.sort;
		}

		public Builder addListener( AdCacheChangeListener<AdResponseWrapper> listener ) {
			this.listener = listener;
			return this;
		}

		public Builder setStrictMode( boolean strictMode ) {
			this.strictMode = strictMode;
			return this;
		}

		public Builder setMaxSize( int maxSize ) {
			this.maxSize = maxSize;
			return this;
		}

		public Builder setSort( boolean sort, Comparator<AdResponseWrapper> comparator ) {
			this.sort = sort;
			this.comparator = comparator;
			return this;
		}

		public AdMemoryCache build() {
			AdMemoryCache adMemoryCache = new AdMemoryCache( maxSize, strictMode, sort, comparator );
			if ( listener != null ) {
				adMemoryCache.registerCacheChangeListener( listener );
			}
			return adMemoryCache;
		}
	}
}
