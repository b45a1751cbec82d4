/*
 * Fans one update out to every listener in its set. Listeners that implement Disposable are
 * removed after the call, so one-shot listeners fire once. AdConfigCenter discards the composite
 * once it is empty.
 */
package com.torlebex.qmad.qmsdk.config;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * 组合{@link AdConfigListener}
 *
 * 如果listener 是 {@link Disposable}则在回调后移除
 */
public class CompositeAdConfigListener<T> implements AdConfigListener<T> {

    public HashSet<AdConfigListener<T>> set = new HashSet<>();

    private void clearAdConfigListener(List<AdConfigListener> list) {
        if (!list.isEmpty()) {
            set.removeAll(list);
        }
    }

    @Override
    public void configUpdate(Position position,String bookId, T adConfig) {
        // Disposable listeners are collected and removed after the loop, because removing from the
        // HashSet during the for-each would throw ConcurrentModificationException.
        List<AdConfigListener> list = new ArrayList<>();
        if (!set.isEmpty()) {
            for (AdConfigListener<T> adConfigListener : set) {
                if (adConfigListener != null) {
                    adConfigListener.configUpdate(position,bookId, adConfig);
                    if (adConfigListener instanceof Disposable) {
                        list.add(adConfigListener);
                    }

                }
            }
        }
        clearAdConfigListener(list);
    }

    /**
     * Removes the listener and any one-shot wrapper holding it. Callers keep only the listener
     * they passed in, not the wrapper that AdConfigCenter created.
     */
    public void removeAdConfigListener(AdConfigListener adConfigListener) {
        if (adConfigListener != null) {
            set.remove(adConfigListener);
            Iterator<AdConfigListener<T>> iterator = set.iterator();
            while (iterator.hasNext()) {
                AdConfigListener<T> iteratorListener = iterator.next();
                if (iteratorListener instanceof AdConfigDisposableListener) {
                    if (adConfigListener.equals(((AdConfigDisposableListener) iteratorListener).getAdConfigListener())) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    public void addAdConfigListener(AdConfigListener adConfigListener) {

        if (adConfigListener != null) {
            set.add(adConfigListener);

        }
    }

    public boolean isEmpty() {
        return set.isEmpty();
    }
}
