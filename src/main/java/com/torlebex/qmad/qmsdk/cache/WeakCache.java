/*
 * Maps keys to weakly held values, so a value can be garbage collected while still keyed here.
 * Collected references arrive on a reference queue, and every public method first drains that
 * queue to delete their map entries. The public methods are synchronized on the cache instance.
 */
package com.torlebex.qmad.qmsdk.cache;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class WeakCache<K, V> {

	private final ReferenceQueue<V> mRefQueue = new ReferenceQueue<V>();
	private final Map<K, WeakReferenceWithId<K, V>> hashMap = Collections.synchronizedMap( new HashMap<K, WeakReferenceWithId<K, V>>() );

	private void removeUnreachableValues() {
		Reference<? extends V> ref;
		while ( ( ref = mRefQueue.poll() ) != null ) {
			K id = ( (WeakReferenceWithId<K, V>) ref ).mId;
			// The identity check keeps a newer value put under the same key from being deleted
			// when the old reference is enqueued.
			if ( hashMap.get( id ) == ref ) {
				hashMap.remove( id );
			}
		}
	}

	public static class WeakReferenceWithId<K, V> extends WeakReference<V> {

		public final K mId;

		public WeakReferenceWithId( V k, ReferenceQueue<? super V> q, K id ) {
			super( k, q );
			mId = id;
		}
	}

	public synchronized V get( K id ) {
		removeUnreachableValues();
		WeakReference<V> ref = hashMap.get( id );
		// Returns null both for an unknown key and for a value collected but not yet drained.
		return ref != null ? ref.get() : null;
	}

	public synchronized Map<K, V> getCache() {
		removeUnreachableValues();
		HashMap<K, V> result = new HashMap<K, V>();
		Set<K> keySet = hashMap.keySet();
		for ( K key : keySet ) {
			WeakReference<V> item = hashMap.get( key );
			if ( item != null ) {
				V value = item.get();
				if ( value != null ) {
					result.put( key, value );
				}
			}
		}
		return result;
	}

	public synchronized boolean isEmpty() {
		removeUnreachableValues();
		return hashMap.isEmpty();
	}

	public synchronized void put( K id, V object ) {
		removeUnreachableValues();
		hashMap.put( id, new WeakReferenceWithId<K, V>( object, mRefQueue, id ) );
	}

	public synchronized void remove( K id ) {
		removeUnreachableValues();
		hashMap.remove( id );
	}
}
