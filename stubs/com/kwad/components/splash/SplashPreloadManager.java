// Stand-in for the Kuaishou (kwad) ad SDK's preloader of splash materials. The stand-in network has
// no ads, so there is nothing to preload; preloaded files would be found through DiskCacheHelper.
package com.kwad.components.splash;

public final class SplashPreloadManager {
    private static final SplashPreloadManager INSTANCE = new SplashPreloadManager();

    private SplashPreloadManager() {
    }

    public static SplashPreloadManager getInstance() {
        return INSTANCE;
    }
}
