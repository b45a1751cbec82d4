/*
 * Picks one splash ad material from a config, fetches its media through SplashCacheAdManager, and
 * hands a built KMSplashImpl to the listener on the main thread. loadSplashAd resets per-load
 * state and chooses the material. It then starts either a video download plus an image load, or
 * just an image load, each with success, error and timeout callbacks. The first success calls
 * showSplashView, which sets isShowAdSplash so that later callbacks and onError stay silent for
 * that load. After a type-1 splash is shown, the other materials in the config are prefetched on a
 * worker thread. One shared instance holds the listener, config and material, so each new load
 * replaces what the previous one set.
 */
package com.dalsavel.mobad.core.ssp.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dalsavel.mobad.entity.bean.KMImage;
import com.dalsavel.mobad.entity.bean.KMVideo;
import com.dalsavel.mobad.imageloader.ImageLoader;
import com.dalsavel.mobad.response.MaterialData;
import com.dalsavel.mobad.response.SplashConfigData;
import com.dalsavel.mobad.util.KMAdLogCat;
import com.dalsavel.mobad.util.NetworkUtils;
import com.dalsavel.mobad.util.WorkExecutor;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class SplashLoadAdManager {
    /**
     * Lazily created single instance; the double-checked locking in getInstance relies on this
     * field being volatile so other threads see a fully built object.
     */
    private volatile static SplashLoadAdManager mInstance;
    private SplashCacheAdManager mSplashCache;
    private Context mContext;
    private MaterialData materialData;
    /**
     * Set once a load reaches showSplashView and cleared at the start of each load; the download
     * callbacks and onError check it so nothing reaches the listener after the ad was handed over.
     */
    private volatile AtomicBoolean isShowAdSplash = new AtomicBoolean(false);
    private Handler mainHandler;
    private SplashAdListener mAdListener;
    private SplashConfigData splashConfigResponse;
    private boolean isDownloadTimeout;
    /**
     * Error codes passed to SplashAdListener.onError; codes sent through onError(int) go out on
     * the main thread with one generic message, while the two download-failure codes are sent
     * straight from the cache callbacks with their own message.
     */
    public static final int SPLASH_VIDEO_PLAY_ERROR = 400015;
    public static final int SPLASH_MATERIAL_DATA_NULL = 400016;
    public static final int SPLASH_VIDEO_URL_EMPTY = 400017;
    public static final int SPLASH_VIDEO_MATERIAL_EMPTY = 400018;
    public static final int SPLASH_VIDEO_DOWNLOAD_FAILURE = 400019;
    public static final int SPLASH_IMAGE_URL_EMPTY = 400020;
    public static final int SPLASH_IMAGE_MATERIAL_EMPTY = 400021;
    public static final int SPLASH_MATERIAL_TYPE_ERROR = 400022;
    public static final int SPLASH_IMAGE_DOWNLOAD_FAILURE = 400023;
    public static final int SPLASH_LOCAL_VIDEO_FILE_EMPTY = 400024;

    /**
     * Only the first caller's context is used; later calls return the existing instance whatever
     * context they pass.
     */
    public static SplashLoadAdManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (SplashLoadAdManager.class) {
                if (mInstance == null) {
                    mInstance = new SplashLoadAdManager(context);
                }
            }
        }
        return mInstance;
    }

    private SplashLoadAdManager(Context context) {
        // Keeping the application context avoids the long-lived singleton holding on to an
        // activity.
        mContext = context.getApplicationContext();
        mSplashCache = new SplashCacheAdManager(mContext);
        // Handler on the main looper, so listener and view work posted from download callbacks
        // runs on the UI thread.
        mainHandler = new Handler(Looper.getMainLooper());
    }


    /**
     * Returns the chosen material of the current load only when the config's show effect type is
     * "1"; otherwise, or before any load, it returns null.
     */
    public MaterialData getCurrentAdData() {
        if (splashConfigResponse != null && splashConfigResponse.get_adv_config() != null
                && "1".equals(splashConfigResponse.get_adv_config().getShow_effect_type()))
            return materialData;
        return null;
    }

    /**
     * Clears the shown flag, the timeout flag and the previous load's material so this load can
     * report again; when the config selects no material the load reports SPLASH_MATERIAL_DATA_NULL.
     */
    public void loadSplashAd(@NonNull final SplashConfigData splashConfigResponse, @NonNull SplashAdListener bootAdListener) {
        mAdListener = bootAdListener;
        this.splashConfigResponse = splashConfigResponse;
        isShowAdSplash.set(false);
        isDownloadTimeout = false;
        materialData = null;
        //素材配置解析
        if (splashConfigResponse.getSplashType() == 1) {
            String adv_screen_id = splashConfigResponse.get_adv_config().getAdv_screen_id();
            for (MaterialData materialData : splashConfigResponse.get_adv_material()) {
                if (adv_screen_id.equals(materialData.getId())) {
                    this.materialData = materialData;
                    break;
                }
            }
        } else {
            if (this.splashConfigResponse.get_adv_material().size() > 0) {
                this.materialData = this.splashConfigResponse.get_adv_material().get(0);
            }
        }


        if (materialData == null) {
            KMAdLogCat.d("SplashLoadAdManager  splashAD===> loadSplashAd splash material data is null , error ");
            onError(SPLASH_MATERIAL_DATA_NULL);
            return;
        }
        // Show material type "2" is video and "1" is image; any other value ends the load with
        // SPLASH_MATERIAL_TYPE_ERROR.
        if ("2".equals(materialData.getShow_material_type())) {//video
            KMAdLogCat.d("SplashLoadAdManager  splashAD===> loadSplashAd video ");
            //video
            List<KMVideo> adv_video_urls = materialData.getVideos();
            if (adv_video_urls == null || adv_video_urls.size() <= 0) {
                onError(SPLASH_VIDEO_MATERIAL_EMPTY);
                return;
            }
            // Only the first video entry is used.
            String adv_video_url = adv_video_urls.get(0).getVideo_url();
            if (TextUtils.isEmpty(adv_video_url)) {
                KMAdLogCat.d("SplashLoadAdManager  splashAD===> loadSplashAd video url empty ");
                onError(SPLASH_VIDEO_URL_EMPTY);
                return;
            }
            // The config's auto-download flag is passed on to the cache. Each callback checks
            // isShowAdSplash first, so a result that arrives after the image path has already
            // shown the ad is ignored.
            mSplashCache.downloadVideo(adv_video_url, splashConfigResponse.getTorlebex_auto_download_material(), new SplashCacheAdManager.VideoDownloadCallback() {
                @Override
                public void downloadSuccess() {
                    KMAdLogCat.d("SplashLoadAdManager  splashAD===> loadSplashAd video downloadsuc ");
                    if (!isShowAdSplash.get()) {
                        showSplashView(true);
                    }
                }

                @Override
                public void onError() {
                    KMAdLogCat.d("SplashLoadAdManager  splashAD===> loadSplashAd video download fail ");
                    if (!isShowAdSplash.get()) {
                        if (mAdListener != null) {
                            // Download failures go to the listener directly rather than through
                            // onError(int), so they are not posted to the main thread.
                            mAdListener.onError(SPLASH_VIDEO_DOWNLOAD_FAILURE, "视频下载失败");
                        }
                    }
                }

                @Override
                public void onTimeout() {
                    KMAdLogCat.d("SplashLoadAdManager  splashAD===> loadSplashAd video time out ");
                    if (!isShowAdSplash.get()) {
                        // isDownloadTimeout is cleared by each load, and video and image share
                        // it. So onTimeout reaches a listener at most once per load.
                        if (mAdListener != null && !isDownloadTimeout) {
                            mAdListener.onTimeout();
                            isDownloadTimeout = true;
                        }
                    }
                }
            });
            KMAdLogCat.d("SplashLoadAdManager  splashAD===> loadSplashAd load image ");
            // The image load runs alongside the video download. Whichever succeeds first shows the
            // ad: as video if the download wins, as image if the image wins, and the other's later
            // result is ignored. A missing image here still reports SPLASH_IMAGE_MATERIAL_EMPTY or
            // SPLASH_IMAGE_URL_EMPTY unless the ad was already shown.
            loadImage(splashConfigResponse.getImageDownloadTimeout());
        } else if ("1".equals(materialData.getShow_material_type())) {//image
            KMAdLogCat.d("SplashLoadAdManager  splashAD===> loadSplashAd image ");
            //images
            loadImage(splashConfigResponse.getImageDownloadTimeout());
        } else {
            KMAdLogCat.d("SplashLoadAdManager  splashAD===> loadSplashAd type error ");
            onError(SPLASH_MATERIAL_TYPE_ERROR);
        }
    }

    /**
     * Loads the first image of the current material with the given timeout; success shows the ad
     * as an image, while failure and timeout reach the listener under the same once-per-load rules
     * as the video callbacks.
     */
    private void loadImage(int timeout) {
        List<KMImage> adv_images = materialData.getImages();
        if (adv_images != null && adv_images.size() > 0) {
            String adv_image_url = adv_images.get(0).getImageUrl();
            if (!TextUtils.isEmpty(adv_image_url)) {
                mSplashCache.loadImage(adv_image_url, timeout, new SplashCacheAdManager.ImageLoadCallback() {
                    @Override
                    public void loadImageSuccess() {
                        KMAdLogCat.d("SplashLoadAdManager  splashAD===> loadSplashAd image 图片下载成功 ");
                        if (!isShowAdSplash.get()) {
                            showSplashView(false);
                        }
                    }

                    @Override
                    public void onError() {
                        KMAdLogCat.d("SplashLoadAdManager  splashAD===> loadSplashAd image 图片下载失败 ");
                        if (!isShowAdSplash.get()) {
                            if (mAdListener != null) {
                                mAdListener.onError(SPLASH_IMAGE_DOWNLOAD_FAILURE, "图片下载失败");
                            }
                        }
                    }

                    @Override
                    public void onTimeout() {
                        KMAdLogCat.d("SplashLoadAdManager  splashAD===> loadSplashAd image timeout ");
                        if (!isShowAdSplash.get()) {
                            if (mAdListener != null && !isDownloadTimeout) {
                                mAdListener.onTimeout();
                                isDownloadTimeout = true;
                            }
                        }
                    }
                });
            } else {
                KMAdLogCat.d("SplashLoadAdManager  splashAD===> loadSplashAd image image url null ");
                onError(SPLASH_IMAGE_URL_EMPTY);
            }
        } else {
            KMAdLogCat.d("SplashLoadAdManager  splashAD===> loadSplashAd image empty ");
            onError(SPLASH_IMAGE_MATERIAL_EMPTY);
        }
    }


    /**
     * Posts the code to the listener on the main thread unless the ad was already shown; the
     * listener is read again inside the runnable, so a cancelListener call made before it runs
     * drops the report.
     */
    public void onError(int code) {
        if (!isShowAdSplash.get()) {
            if (mAdListener != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mAdListener != null) {
                            mAdListener.onError(code, "开屏逻辑异常");
                        }
                    }
                });
            }
        }
    }


    /**
     * Setting the flag before posting blocks any callback that arrives while the runnable waits in
     * the queue. On the main thread the runnable marks the material's media type, builds
     * KMSplashImpl and gives it to the listener. It then either starts the video view with the
     * cache, or reports onAdShow with 0 and the material to both interaction listeners.
     */
    public void showSplashView(boolean isVideo) {
        isShowAdSplash.set(true);
        KMAdLogCat.d("SplashLoadAdManager  splashAD===> showSplashView ");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                materialData.setMediaType(isVideo);
                KMSplashImpl splashImpl = new KMSplashImpl(mContext, splashConfigResponse, materialData, isVideo, mAdListener);
                splashImpl.registerClickStyle();
                if (mAdListener != null) {
                    mAdListener.onSplashAdLoad(splashImpl);
                }
                if (isVideo) {
                    splashImpl.initVideoView(mSplashCache);
                } else {
                    if (splashImpl.getInteractionListener() != null) {
                        splashImpl.getInteractionListener().onAdShow(splashImpl.getRootView(), 0, materialData);
                    }
                    if (splashImpl.getAdxInteractionListener() != null) {
                        splashImpl.getAdxInteractionListener().onAdShow(splashImpl.getRootView(), 0, materialData);
                    }
                }
            }
        });
        // Prefetching runs only for type-1 configs, which pick their material by id, and starts
        // right after this material is handed over.
        if (splashConfigResponse.getSplashType() == 1) {
            downloadMaterialAd();
        }
    }

    /**
     * Fetches the media of every material except the one being shown, on a worker thread. It
     * returns early when the list is empty, or when the auto-download flag is not "1" and the
     * device is not on Wi-Fi.
     */
    private void downloadMaterialAd() {
        final List<MaterialData> adv_material_list = splashConfigResponse.get_adv_material();
        if (adv_material_list != null && adv_material_list.isEmpty()) {
            return;
        }
        if (!"1".equals(splashConfigResponse.getTorlebex_auto_download_material()) && !NetworkUtils.isWifiNetWork()) {
            return;
        }
        WorkExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                for (MaterialData materialData : adv_material_list) {
                    // Reference comparison skips the exact object already loaded for this splash.
                    if (materialData == SplashLoadAdManager.this.materialData) {
                        continue;
                    }
                    if (materialData.getImages() != null) {
                        for (KMImage adv_images : materialData.getImages()) {
                            String adv_image_url = adv_images.getImageUrl();
                            if (!TextUtils.isEmpty(adv_image_url)) {
                                // Images are fetched only when they are not already in the splash
                                // cache; the videos below go to the cache's single-argument
                                // downloadVideo with no check made here.
                                if (!mSplashCache.isImageFileExist(adv_image_url)) {
                                    ImageLoader.getInstance(mContext).downloadFromNet(adv_image_url);
                                }
                            }
                        }
                    }

                    if (materialData.getVideos() != null) {
                        for (KMVideo kmVideo : materialData.getVideos()) {
                            mSplashCache.downloadVideo(kmVideo.getVideo_url());
                        }
                    }
                }
            }
        });

    }


    /**
     * Drops the listener so that posts still pending from onError find it null; the download
     * callbacks and the show runnable null-check it as well.
     */
    public void cancelListener() {
        this.mAdListener = null;
    }

}
