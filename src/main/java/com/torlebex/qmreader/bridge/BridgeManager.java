/*
 * Keeps one lazily built instance per bridge in static volatile fields, each getter using
 * double-checked locking so concurrent first calls build it only once. All getters lock the same
 * BridgeManager.class monitor, so a slow first build in one getter delays the first build in any
 * other. The push service is not cached: it is fetched from UriRouter on every call.
 */
package com.torlebex.qmreader.bridge;

import com.torlebex.qmad.reader.AdBridgeImpl;
import com.torlebex.qmuser.AppUserInfoBridgeImpl;
import com.torlebex.qmreader.bridge.ad.IAdBridge;
import com.torlebex.qmreader.bridge.app.DefaultFileConfig;
import com.torlebex.qmreader.bridge.app.IAppUserInfoBridge;
import com.torlebex.qmreader.bridge.app.IHomeBridge;
import com.torlebex.qmreader.bridge.bookstore.IBookstoreBridge;
import com.torlebex.qmreader.bridge.reader.DefaultSpCacheBridge;
import com.torlebex.qmreader.bridge.reader.IFeatureBridge;
import com.torlebex.qmreader.bridge.reader.IPageRouterBridge;
import com.torlebex.qmreader.bridge.reader.IReaderBridge;
import com.torlebex.qmreader.bridge.reader.ISpCacheBridge;
import com.torlebex.qmreader.bridge.reader.ReaderPageRouterBridge;
import com.torlebex.qmreader.bridge.user.IUserBridge;

import unnamed.AdManager2;
import unnamed.BookstoreServiceImpl;
import unnamed.HomeBridgeDelegate;
import unnamed.PushService;
import unnamed.ReaderBridgeImpl;
import unnamed.ReaderFeatureBridge;
import unnamed.UriRouter;

/**
 * Hands the reader the host's side of each bridge. Where the app has its own implementation
 * (home, reader, page router, feature switches, push, ads, book store, user service, user info) that one is used; the
 * file paths and settings stores are the reader's own defaults. Each bridge is made once, on first use, and shared.
 */
public final class BridgeManager {

    /**
     * Volatile so a thread that sees a non-null value also sees the fully built object; the
     * double-checked getters depend on this.
     */
    private static volatile IAppUserInfoBridge appUserBridge;
    private static volatile IPageRouterBridge pageRouterBridge;
    private static volatile IHomeBridge homeService;
    private static volatile IFileConfig fileConfig;
    private static volatile IAdBridge adService;
    private static volatile IReaderBridge readerService;
    private static volatile IUserBridge userService;
    private static volatile ISpCacheBridge spCacheBridge;
    private static volatile IFeatureBridge featureBridge;
    private static volatile IBookstoreBridge bookstoreService;

    /**
     * Private: the class offers only static getters.
     */
    private BridgeManager() {
    }

    public static IAppUserInfoBridge getAppUserBridge() {
        // First check runs without the lock, so once the bridge exists later calls return without
        // synchronising.
        if (appUserBridge == null) {
            synchronized (BridgeManager.class) {
                // Second check under the lock: another thread may have built the bridge between
                // the first check and taking the lock.
                if (appUserBridge == null) {
                    appUserBridge = new AppUserInfoBridgeImpl();
                }
            }
        }
        // Non-null here, because a constructor that throws leaves before this return and keeps the
        // field null for the next attempt.
        return appUserBridge;
    }

    /**
     * Each getter below repeats this pattern; a new bridge needs its own volatile field and both
     * null checks.
     */
    public static IPageRouterBridge getPageRouterBridge() {
        if (pageRouterBridge == null) {
            synchronized (BridgeManager.class) {
                if (pageRouterBridge == null) {
                    pageRouterBridge = new ReaderPageRouterBridge();
                }
            }
        }
        return pageRouterBridge;
    }

    public static IHomeBridge getHomeService() {
        if (homeService == null) {
            synchronized (BridgeManager.class) {
                if (homeService == null) {
                    homeService = new HomeBridgeDelegate();
                }
            }
        }
        return homeService;
    }

    public static IFileConfig getFileConfig() {
        if (fileConfig == null) {
            synchronized (BridgeManager.class) {
                if (fileConfig == null) {
                    fileConfig = new DefaultFileConfig();
                }
            }
        }
        return fileConfig;
    }

    public static IAdBridge getADService() {
        if (adService == null) {
            synchronized (BridgeManager.class) {
                if (adService == null) {
                    adService = new AdBridgeImpl();
                }
            }
        }
        return adService;
    }

    public static IReaderBridge getReaderService() {
        if (readerService == null) {
            synchronized (BridgeManager.class) {
                if (readerService == null) {
                    readerService = new ReaderBridgeImpl();
                }
            }
        }
        return readerService;
    }

    public static IUserBridge getUserService() {
        if (userService == null) {
            synchronized (BridgeManager.class) {
                if (userService == null) {
                    // Not built here but taken from AdManager2.getUserService() and cast. A null
                    // result leaves the field null, so every later call asks again. An object that
                    // is not an IUserBridge fails the cast with ClassCastException.
                    userService = (IUserBridge) AdManager2.getUserService();
                }
            }
        }
        return userService;
    }

    public static ISpCacheBridge getSpCacheBridge() {
        if (spCacheBridge == null) {
            synchronized (BridgeManager.class) {
                if (spCacheBridge == null) {
                    spCacheBridge = new DefaultSpCacheBridge();
                }
            }
        }
        return spCacheBridge;
    }

    public static IFeatureBridge getFeatureBridge() {
        if (featureBridge == null) {
            synchronized (BridgeManager.class) {
                if (featureBridge == null) {
                    featureBridge = new ReaderFeatureBridge();
                }
            }
        }
        return featureBridge;
    }

    public static IBookstoreBridge getBookstoreService() {
        if (bookstoreService == null) {
            synchronized (BridgeManager.class) {
                if (bookstoreService == null) {
                    bookstoreService = new BookstoreServiceImpl();
                }
            }
        }
        return bookstoreService;
    }

    /**
     * The push service is the app's router service, shared with everyone else who asks for it.
     */
    public static PushService getPushService() {
        // Each call returns whatever UriRouter gives at that moment.
        return UriRouter.getPushService();
    }
}
