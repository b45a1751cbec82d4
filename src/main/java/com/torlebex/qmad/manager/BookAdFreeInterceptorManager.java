/*
 * Turns per-position ad-free flags for one book into a map keyed by `AdFreeStatusKey` and pushes
 * that map into a single `AdFreeInterceptor`. The first `update` registers this object as an
 * observer of the weakly held activity's lifecycle, and creates the interceptor and registers it
 * with the ad-free manager's interceptor registry. When the book changes, the interceptor is reset
 * before the new book id is stored. `onDestroy` resets and unregisters the interceptor, clears the
 * book state and removes the observer, so a later `update` starts over.
 */
package com.torlebex.qmad.manager;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.torlebex.qmad.entity.AdFreeStatusKey;
import com.torlebex.qmad.qmsdk.config.Position;
import com.torlebex.qmutil.TextUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import unnamed.AdFreeInterceptor;
import unnamed.AdManager;

public class BookAdFreeInterceptorManager implements DefaultLifecycleObserver {
    /**
     * Weak reference so this manager does not keep the activity alive; once it is collected,
     * observer registration and removal are skipped.
     */
    public final WeakReference<FragmentActivity> activityRef;

    /**
     * Set by the first `update` after it adds the lifecycle observer, so the observer is not added
     * again. Cleared in `onDestroy`, so a later `update` registers once more.
     */
    public boolean bookAdActive;

    public String bookId;

    /**
     * Null until the first `update`. In this class it is created, registered, reset and
     * unregistered, and it is nulled in `onDestroy`.
     */
    public AdFreeInterceptor adFreeInterceptor;

    public BookAdFreeInterceptorManager(FragmentActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /**
     * An empty stored id just takes the new value. A different id resets the interceptor first,
     * and the same id does nothing. A null new id while an id is stored counts as different, so it
     * resets and stores null.
     */
    public final void updateBookId(String newBookId) {
        if (TextUtil.isEmpty(this.bookId)) {
            this.bookId = newBookId;
        } else if (!this.bookId.equals(newBookId)) {
            if (this.adFreeInterceptor != null) {
                this.adFreeInterceptor.reset();
            }
            this.bookId = newBookId;
        }
    }

    /**
     * Maps a position code to its ad unit id, e.g. 3 gives the `BOOK_STOP_AD` unit and 6 gives
     * `OPERATE_WORD_LINK`. Any other code gives "", so a key is still built for it.
     */
    public final String getAdUnitIdForPosition(int adPosition) {
        if (adPosition == 1) {
            return Position.BOOK_BOTTOM_AD.getAdUnitId();
        } else if (adPosition == 3) {
            return Position.BOOK_STOP_AD.getAdUnitId();
        } else if (adPosition == 2) {
            return Position.BOOK_IN_CHAPTER_AD.getAdUnitId();
        } else if (adPosition == 4) {
            return Position.BOOK_SCROLL_AD.getAdUnitId();
        } else if (adPosition == 5) {
            return Position.AD_AGILE_TOUCH_TEXT.getAdUnitId();
        } else if (adPosition == 6) {
            return Position.OPERATE_WORD_LINK.getAdUnitId();
        }
        return "";
    }

    public final void registerLifecycleObserver() {
        FragmentActivity activity = activityRef.get();
        if (activity != null) {
            activity.getLifecycle().addObserver(this);
        }
    }

    public void setBookId(String bookId) {
        updateBookId(bookId);
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        // Clearing the flag lets a later `update` register the observer again.
        bookAdActive = false;
        bookId = null;

        if (adFreeInterceptor != null) {
            adFreeInterceptor.reset();
            AdManager.getAdFreeManager().getInterceptorRegistry()
                    .unregisterInterceptor(adFreeInterceptor);
            adFreeInterceptor = null;
        }
        if (activityRef.get() != null) {
            activityRef.get().getLifecycle().removeObserver(this);
        }
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
    }

    /**
     * Steps run in this order: observer registration, interceptor creation, `updateBookId` (which
     * may reset the interceptor), then the map push, so the new statuses arrive after any reset.
     * Example: {1:true, 3:false} for "b1" yields (bottom unit, "b1")→true and (stop unit,
     * "b1")→false.
     */
    public void update(@NonNull HashMap<Integer, Boolean> adStateMap, String bookId) {
        if (!bookAdActive) {
            registerLifecycleObserver();
            bookAdActive = true;
        }

        // 初始化拦截器
        if (adFreeInterceptor == null) {
            adFreeInterceptor = new AdFreeInterceptor();
            AdManager.getAdFreeManager().getInterceptorRegistry()
                    .registerInterceptor(adFreeInterceptor);
        }

        updateBookId(bookId);

        HashMap<AdFreeStatusKey, Boolean> sdkMap = new HashMap<>();
        for (Map.Entry<Integer, Boolean> entry : adStateMap.entrySet()) {
            // Codes outside 1–6 all map to "", so their keys can collide and only one of their
            // values stays in the map.
            String adUnitId = getAdUnitIdForPosition(entry.getKey());
            AdFreeStatusKey key = new AdFreeStatusKey(adUnitId, bookId);
            sdkMap.put(key, entry.getValue());
        }

        adFreeInterceptor.update(sdkMap);
    }
}
