package com.torlebex.qmbook.base;

import androidx.lifecycle.LifecycleObserver;

/**
 * The book store module's observer of the home screen's lifecycle (handed out by
 * BookStoreApplicationLike.getHomeLifecycle). The store needs nothing on home's lifecycle events,
 * so it observes none.
 */
public class BookStoreHomeActivityLike implements LifecycleObserver {
}
