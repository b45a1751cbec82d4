// Stand-in for the Kuaishou (kwad) ad SDK's watcher of an ad page's visibility: tells its listeners
// when the page's view comes into view on screen and when it leaves it.
package com.kwad.sdk.core.visible;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PageVisibleHelper {
    private final View pageView;
    private final List<ScreenStateListener> listeners = new CopyOnWriteArrayList<>();
    private boolean visible;

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            check();
        }
    };

    public PageVisibleHelper(View pageView) {
        this.pageView = pageView;
        pageView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
                check();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                update(false);
            }
        });
    }

    /** A listener added while the page is in view is told so at once. Adding it twice has no effect. */
    public void addListener(ScreenStateListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        if (visible) {
            listener.onVisible();
        }
    }

    public void removeListener(ScreenStateListener listener) {
        listeners.remove(listener);
    }

    public boolean isVisible() {
        return visible;
    }

    private void check() {
        update(pageView.isShown() && pageView.getGlobalVisibleRect(new Rect()));
    }

    private void update(boolean nowVisible) {
        if (nowVisible == visible) {
            return;
        }
        visible = nowVisible;
        for (ScreenStateListener listener : listeners) {
            if (nowVisible) {
                listener.onVisible();
            } else {
                listener.onHidden();
            }
        }
    }
}
