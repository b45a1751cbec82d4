/*
 * Handles an ad click by trying a mini program, a deeplink, opening the installed app and an
 * app-market URL, in that order, and stopping at the first step that reports success. When none
 * succeeds, it falls back to a download, then a web page, then the local app store. Each step
 * reports its outcome to the optional CompositeClickAdListener, and download state is delegated to
 * an AdDownloadHelper built for the same ChainData. processClick sets the direct-download flag,
 * which decides whether the button-specific deeplink and target URLs are tried first.
 */
package com.dalsavel.mobad.common;

import android.text.TextUtils;
import android.widget.Toast;

import com.dalsavel.mobad.adlog.MacroReplaceUrlHelper;
import com.dalsavel.mobad.ads.ChainData;
import com.dalsavel.mobad.ads.CompositeClickAdListener;
import com.dalsavel.mobad.ads.KMAppDownloadListener;
import com.dalsavel.mobad.core.AdContextManager;
import com.dalsavel.mobad.core.InitHelper;
import com.dalsavel.mobad.download.AdDownloadHelper;
import com.dalsavel.mobad.util.AdUtils;
import com.dalsavel.mobad.util.AppInstallObserver;
import com.dalsavel.mobad.util.AppManagerUtils;
import com.dalsavel.mobad.util.AppstoreUtils;
import com.dalsavel.mobad.util.KMADToast;
import com.dalsavel.mobad.util.KMAdLogCat;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

public class ClickChainOperator {

    private static final String TAG = "ClickChainOperator";

    private ChainData chainData;
    private CompositeClickAdListener mCompositeAdListener;
    private final AdDownloadHelper adDownloadHelper;
    /**
     * Set by each processClick call and read by checkDeepLink and checkTargetUrl while the chain
     * runs.
     */
    private boolean isDirectDownload;

    public ClickChainOperator(ChainData chainData) {
        this.chainData = chainData;
        // The helper is built from the same ChainData, so its download URL and status belong to
        // the ad this operator was built for.
        adDownloadHelper = new AdDownloadHelper(chainData);
    }

    /**
     * Tries the button deeplink only in direct-download mode and falls back to the general
     * deeplink when that is empty, so the result may be an empty string.
     */
    private String checkDeepLink() {
        String deeplinkUrl = "";
        if (isDirectDownload) {
            deeplinkUrl = chainData.getButtonDeeplinkUrl();
        }
        if (TextUtils.isEmpty(deeplinkUrl)) {
            deeplinkUrl = chainData.getDeeplinkUrl();
        }
        return deeplinkUrl;
    }

    /**
     * Uses the same preference order as checkDeepLink, then replaces the timestamp macro in
     * whichever URL was chosen.
     */
    private String checkTargetUrl() {
        String targetUrl = "";
        if (isDirectDownload) {
            targetUrl = chainData.getButtonTargetUrl();
        }
        if (TextUtils.isEmpty(targetUrl)) {
            targetUrl = chainData.getTargetUrl();
        }
        return MacroReplaceUrlHelper.timeStampReplace(targetUrl);
    }

    private void download() {
        adDownloadHelper.download(isDirectDownload);
    }

    /**
     * Final fallback after every launch step has failed. A download URL wins over the target page,
     * and the local app store is used only when both are empty.
     */
    private void hasDownloadUrl() {
        if (!TextUtils.isEmpty(chainData.getDownloadUrl())) {
            //优先判断是否有下载链接，有则直接下载
            download();
        } else {
            String targetUrl = checkTargetUrl();
            if (!TextUtils.isEmpty(targetUrl)) {
                AppManagerUtils.startWebActivity(AdContextManager.getContext(), targetUrl);
            } else {
                startLocalMarket();
            }
        }
    }

    /**
     * The deeplink is chosen when the observable is subscribed. It emits once, from whichever
     * AppManagerUtils callback fires, and never completes.
     */
    private Observable<Boolean> launchDeeplink() {
        KMAdLogCat.d(TAG, "launchDeeplink");
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                final String deeplinkUrl = checkDeepLink();
                AppManagerUtils.deeplinkApp(AdContextManager.getContext(), deeplinkUrl, new AppManagerUtils.StartActivityListener() {
                    @Override
                    public void onSuccess() {
                        if (mCompositeAdListener != null) {
                            mCompositeAdListener.launchDeeplinkSuccess();
                        }
                        emitter.onNext(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The failure is reported only when a deeplink was actually present, so an
                        // ad without one falls through silently.
                        if (mCompositeAdListener != null && TextUtil.isNotEmpty(deeplinkUrl)) {
                            mCompositeAdListener.launchDeeplinkFailed("3");
                        }
                        emitter.onNext(false);
                    }
                });
            }
        });
    }

    /**
     * The applet path is resolved when this method is called, not on subscription. An empty path
     * skips the step by emitting false.
     */
    private Observable<Boolean> launchMinProgram() {
        KMAdLogCat.d(TAG, "launchMiniProgram");
        String appletPath = MacroReplaceUrlHelper.timeStampReplace(chainData.getAppletPath());
        if (TextUtils.isEmpty(appletPath)) {
            return Observable.just(false);
        } else {
            return AdUtils.launchMiniProgram(AdContextManager.getContext(), chainData.getAppletOriginalId(), appletPath).flatMap(new Function<Integer, ObservableSource<? extends Boolean>>() {
                @Override
                public ObservableSource<? extends Boolean> apply(Integer requestCode) throws Exception {
                    // Only code 1 counts as launched. Code -1 also shows a toast before the
                    // failure callback, and any other code just fails.
                    if (requestCode == 1) {
                        if (mCompositeAdListener != null)
                            mCompositeAdListener.launchMinProgramSuccess();
                        return Observable.just(true);
                    } else {
                        if (requestCode == -1) {
                            Toast.makeText(AdContextManager.getContext(), "请先安装微信", Toast.LENGTH_SHORT).show();
                        }
                        if (mCompositeAdListener != null)
                            mCompositeAdListener.launchMinProgramFailed();
                        return Observable.just(false);
                    }
                }
            });
        }
    }

    private Observable<Boolean> openApp() {
        KMAdLogCat.d(TAG, "openApp");
        // When package launching is disabled, an installed app still counts as success after a
        // notice toast, so the chain stops without the market or a download. A missing app returns
        // false and the chain continues.
        if (InitHelper.getInstance().isPackageLaunchEnable()) {
            return AppManagerUtils.startApp(AdContextManager.getContext(), chainData.getPackageName());
        } else {
            boolean isAppInstalled = AppManagerUtils.isApkInstalled(AdContextManager.getContext(), chainData.getPackageName());
            if (isAppInstalled) {
                // 提示 应用已安装，但不允许拉起
                KMADToast.setToastStrShort(AdContextManager.getContext(),
                        AdContextManager.getContext().getResources().getString(com.dalsavel.mobad.R.string.click_chain_package_launch_disable_notice));
            }
            return Observable.just(isAppInstalled);
        }
    }

    private Observable<Boolean> startMarket() {
        KMAdLogCat.d(TAG, "startMarket");
        // Read once when the step is built; an empty market URL skips straight to false.
        final String marketUrl = chainData.getMarketUrl();
        if (TextUtils.isEmpty(marketUrl)) {
            return Observable.just(false);
        } else {
            return Observable.create(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                    // Any exception from opening the market becomes false, and the finally block
                    // emits once in either case.
                    boolean ret = true;
                    try {
                        AppManagerUtils.startMarket(AdContextManager.getContext(), marketUrl);
                        if (mCompositeAdListener != null) {
                            mCompositeAdListener.startMarketSuccess();
                        }
                        // Registered only after the market opened without throwing, so install
                        // completion is watched only for successful market opens.
                        AppInstallObserver.registerInstallCompleteListener(chainData, null);
                        ret = true;
                    } catch (Exception e) {
                        ret = false;
                        if (mCompositeAdListener != null) {
                            mCompositeAdListener.startMarketFailed();
                        }
                    } finally {
                        emitter.onNext(ret);
                    }
                }
            });
        }
    }


    /**
     * Last-resort fallback. A thrown exception is reported as endFail, and no install listener is
     * registered.
     */
    private void startLocalMarket() {
        String packageName = chainData.getPackageName();
        try {
            // 启动本地应用商店
            AppstoreUtils.startActivity(packageName);
            if (mCompositeAdListener != null) {
                mCompositeAdListener.onLocalMarketSuccess();
            }
            AppInstallObserver.registerInstallCompleteListener(chainData, null);
        } catch (Exception ex) {
            if (mCompositeAdListener != null) {
                mCompositeAdListener.endFail();
            }
        }

    }

    /**
     * Detaches the download listener and tells the composite listener, when one is set, to drop
     * its business listener.
     */
    public void destroy() {
        adDownloadHelper.unRegisterDownloadListener();
        if (mCompositeAdListener != null)
            mCompositeAdListener.removeBusinessListener();
    }

    public int getDownloadStatus() {
        return adDownloadHelper.getDownloadStatus();
    }

    public boolean isAppDownloading() {
        // Status 2 is the only value treated as downloading.
        return adDownloadHelper.getDownloadStatus() == 2;
    }

    public void pauseAppDownload() {
        adDownloadHelper.pauseDownload();
    }

    /**
     * Each flatMap runs the next step only when the previous one emitted false or null. For
     * example, a failed mini program followed by a working deeplink emits true, and the later
     * steps are skipped.
     */
    public void processClick(final boolean isDirectDownload) {
        this.isDirectDownload = isDirectDownload;

        launchMinProgram().flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> apply(Boolean launched) throws Exception {
                if (launched != null && launched) {
                    return Observable.just(true);
                } else {
                    return launchDeeplink();
                }
            }
        }).flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> apply(Boolean launched) throws Exception {
                if (launched != null && launched) {
                    return Observable.just(true);
                } else {
                    return openApp();
                }
            }
        }).flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> apply(Boolean launched) throws Exception {
                if (launched != null && launched) {
                    return Observable.just(true);
                } else {
                    return startMarket();
                }
            }
        }).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean launched) {
                // Only an unsuccessful result from all four steps reaches the download or web
                // fallback. Errors go to the empty onError and trigger no fallback.
                if (launched == null || !launched) {
                    hasDownloadUrl();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * May be left null, since every call site null-checks it before use.
     */
    public void setClickAdListener(CompositeClickAdListener listener) {
        this.mCompositeAdListener = listener;
    }

    /**
     * Download progress is reported through AdDownloadHelper, not through the composite click
     * listener.
     */
    public void setDownloadListener(KMAppDownloadListener downloadListener) {
        adDownloadHelper.setDownloadListener(downloadListener);
    }

    public void setPauseDownloadEnable(boolean enable) {
        adDownloadHelper.setPauseDownloadEnable(enable);
    }

    public void startAppDownload() {
        adDownloadHelper.startDownload();
    }

}
