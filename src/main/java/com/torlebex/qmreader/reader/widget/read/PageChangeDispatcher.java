/*
 * Fans each page-change callback out to every listener in the list, in the order they were added.
 * A ConcurrentModificationException from the list changing during a dispatch, as when a listener
 * adds or removes itself, is caught and dropped, which can end that dispatch early and skip the
 * listeners still left.
 */
package com.torlebex.qmreader.reader.widget.read;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

public class PageChangeDispatcher implements ReaderView.PageChangeListener {

    /**
     * A plain list: adding one listener twice makes it called twice per event, and
     * removeOnPageChangeListener removes only its first occurrence.
     */
    public final List<ReaderView.PageChangeListener> listeners = new ArrayList<>();

    /**
     * Only ConcurrentModificationException is caught, so any other exception a listener throws
     * stops the dispatch and reaches the caller.
     */
    @Override
    public void onAdPageScrolled(int position, float positionOffset) {
        try {
            for (ReaderView.PageChangeListener listener : listeners) {
                listener.onAdPageScrolled(position, positionOffset);
            }
        } catch (ConcurrentModificationException e) {

        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        try {
            for (ReaderView.PageChangeListener listener : listeners) {
                listener.onPageScrollStateChanged(state);
            }
        } catch (ConcurrentModificationException e) {

        }
    }

    @Override
    public void onPageScrolled(ReaderView readerView, int dx, int dy) {
        try {
            for (ReaderView.PageChangeListener listener : listeners) {
                listener.onPageScrolled(readerView, dx, dy);
            }
        } catch (ConcurrentModificationException ignored) {

        }
    }

    @Override
    public void onPageSelected(int position, boolean changed) {
        try {
            for (ReaderView.PageChangeListener listener : listeners) {
                listener.onPageSelected(position, changed);
            }
        } catch (ConcurrentModificationException ignored) {

        }
    }

    @Override
    public void scrollToFinish() {
        try {
            for (ReaderView.PageChangeListener listener : listeners) {
                listener.scrollToFinish();
            }
        } catch (ConcurrentModificationException ignored) {

        }
    }

    @Override
    public void touchUp(boolean initiative) {
        try {
            for (ReaderView.PageChangeListener listener : listeners) {
                listener.touchUp(initiative);
            }
        } catch (ConcurrentModificationException ignored) {

        }
    }

    public void addOnPageChangeListener(ReaderView.PageChangeListener callback) {
        listeners.add(callback);
    }

    public void removeOnPageChangeListener(ReaderView.PageChangeListener callback) {
        listeners.remove(callback);
    }
}
