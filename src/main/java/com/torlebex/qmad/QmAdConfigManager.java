/*
 * Manages the bookshelf ad slot as a process-wide singleton: it fetches the slot's configuration,
 * keeps the latest response and drives a loader that fills the shelf view. createAdView must run
 * first, since showAdView does nothing without a view, and it also ties the manager to the
 * activity's lifecycle. requestConfig is gated by the static firstLoad flag and a 10-second
 * throttle. It shows any saved response at once, then fetches a fresh one off the main thread and
 * saves it for later. Activity destruction disposes pending requests and drops the singleton, so
 * the next getInstance builds a new one.
 */
package com.torlebex.qmad;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.torlebex.qmad.adloader.BaseAdLoader;
import com.torlebex.qmad.adloader.BookshelfAdLoader;
import com.torlebex.qmad.ui.base.AdResponseWrapper;
import com.torlebex.qmad.ui.bookshelf.BookShelfAdView;
import com.torlebex.qmad.utils.AdUtil;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmservice.ad.entity.AdButtonStateBean;
import com.torlebex.qmservice.ad.entity.BookshelfADResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import unnamed.AdEventRecorder;
import unnamed.BookshelfAdApi;
import unnamed.AppContext;
import unnamed.AdButtonStateHelper;
import unnamed.ServiceManager;
import unnamed.AdStatistics;
import unnamed.PreferenceStore2;
import unnamed.ComponentFactory;
import unnamed.AdListProcessor;
import unnamed.AdLog;

/**
 * @description 书架广告管理器
 */
public class QmAdConfigManager implements LifecycleObserver {
    public static final String TAG = "QmAdConfigManager";
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built manager to
     * other threads. onDestroy resets it to null.
     */
    public static volatile QmAdConfigManager instance;
    /**
     * Static, so it survives the singleton reset in onDestroy. While it is true, requestConfig
     * returns immediately.
     */
    public static boolean firstLoad = true;
    /**
     * Latest config response. It is seeded from the saved copy on the first allowed request and
     * replaced by each successful fetch.
     */
    public BookshelfADResponse bookshelfResponse;
    /**
     * True when a saved response was already used to load ads for the current request. This keeps
     * the network success handler from loading ads a second time.
     */
    public boolean hasBookshelfAd = false;
    public BookshelfAdLoader bookshelfAdLoader;
    public BookshelfAdApi adApi;
    public CompositeDisposable disposables;
    public long lastRequestTime;
    /**
     * Activity used to build the loader. It stays null until refreshWithActivity or createAdView
     * supplies one.
     */
    public Activity activity;
    /**
     * Ad currently bound to the view, kept for updateButtonState. It may be null after an empty
     * config.
     */
    public AdResponseWrapper currentAd;
    public PreferenceStore2 adStorage;
    public BookShelfAdView bookShelfAdView;
    public String brandnameSwitch; //品牌词换量开关

    public static QmAdConfigManager getInstance() {
        if (instance == null) {
            synchronized (QmAdConfigManager.class) {
                if (instance == null) {
                    instance = new QmAdConfigManager();
                }
            }
        }
        return instance;
    }

    public QmAdConfigManager() {
        disposables = new CompositeDisposable();
        adStorage = ComponentFactory.getInstance().getConfigStore(AppContext.getContext(), "com.xk.qreader");
        adApi = ComponentFactory.getInstance().createApi(BookshelfAdApi.class);
    }

    public final void showAdView(AdResponseWrapper responseWrapper) {
        if (bookShelfAdView == null || AdUtil.isAdDisabled()) {
            return;
        }
        currentAd = responseWrapper;
        bookShelfAdView.bindAd(responseWrapper);
    }

    public void requestConfig() {
        HashMap<String, String> m_param = new HashMap<>();
        m_param.put("class", this.getClass().getName());
        AdLog.record("shelf", "req_config", m_param);
        // 首次加载标记清除前不请求，且两次请求至少间隔 10 秒
        if (firstLoad || SystemClock.elapsedRealtime() - lastRequestTime < 10000) {
            return;
        }
        // Only requests that pass the gate move the timestamp. For example, with requests at
        // 50,000 ms and 57,000 ms, the second is 7,000 ms later and dropped, while one at 61,000
        // ms passes. Because lastRequestTime starts at 0, a request made within 10 s of boot is
        // also dropped.
        lastRequestTime = SystemClock.elapsedRealtime();
        hasBookshelfAd = false;
        // The saved response is read only when nothing is held yet. When one is found, ads load
        // immediately instead of waiting for the network.
        if (bookshelfResponse == null) {
            bookshelfResponse = AdEventRecorder.getInstance().getBookshelfResponse();
        }
        if (bookshelfResponse != null) {
            hasBookshelfAd = true;
            loadBookshelfAd();
        }

        // The map step runs on an IO thread, so brandnameSwitch and the saved response are written
        // off the main thread. The subscriber below runs on the main thread, where the view is
        // touched.
        disposables.add(adApi.getBookshelfAdConfig()
                .observeOn(Schedulers.io())
                .map(new Function<BookshelfADResponse, BookshelfADResponse>() {
                    @Override
                    public BookshelfADResponse apply(BookshelfADResponse response) throws Exception {
                        HashMap<String, String> m_param1 = new HashMap<>();
                        m_param1.put("class", this.getClass().getName());

                        // A missing payload or missing report data skips the filter update, but
                        // the response is still saved and passed on.
                        if (response == null || response.getData() == null || response.getData().getAd_report_data() == null) {
                            LogCat.d(TAG, "filtermanager", "服务端返回书架过滤数据异常");
                            m_param1.put("filter", "服务端返回书架过滤数据异常");

                        } else {
                            LogCat.d(TAG, "filtermanager", "服务端返回书架过滤版本");
                            String version = response.getData().getAd_report_data().getVersion();
                            String url = response.getData().getAd_report_data().getRequest_url();
                            if (TextUtils.isEmpty(version)) {
                                m_param1.put("filter", "服务端返回书架过滤版本为空");
                                AdStatistics.onEvent("shelf_guolv_clear_click");

                            } else {
                                m_param1.put("filter", "ok");
                                m_param1.put("version", version);
                                m_param1.put("url", url);
                            }
                            // Called even for an empty version. A failure here only prints a stack
                            // trace, so the config still reaches the subscriber.
                            try {
                                AdListProcessor.getInstance().updateFilterVersion(version, url);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        AdLog.record("shelf", "req_config_succ", m_param1);
                        // Saved even when the response is null or incomplete. This is the same
                        // store requestConfig reads on a later call.
                        AdEventRecorder.getInstance().saveBookshelfResponse(response);
                        if (response != null && response.getData() != null && response.getData().getConfig() != null) {
                            //保存弹窗类型的AB实验
                            ServiceManager.getPreferences().putString("AD_DOWNLOAD_PRIVACY_DIALOG_LAYOUT_TYPE", response.getData().getConfig().getAb_download_dialog_type());
                            brandnameSwitch = response.getData().getConfig().getBrandname_switch();
                        }
                        if (AppContext.isDebug) {
                            LogCat.d(TAG, "filtermanager", " SUC = " + response + ", thread == " + Thread.currentThread().getName());
                        }
                        return response;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BookshelfADResponse>() {
                    @Override
                    public void accept(BookshelfADResponse response) {
                        // The fresh response always replaces the held one, but ads are loaded from
                        // it only when no saved response was used for this request.
                        bookshelfResponse = response;
                        if (!hasBookshelfAd) {
                            loadBookshelfAd();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        HashMap<String, String> m_param1 = new HashMap<>();
                        m_param1.put("class", this.getClass().getName());
                        // Failures are only logged. bookshelfResponse and any shown ad stay as
                        // they were.
                        m_param1.put("error", throwable.getMessage());
                        AdLog.record("shelf", "req_config_fail", m_param1);
                    }
                }));
    }

    /**
     * Clears the gate without requesting, so later requestConfig calls are limited only by the
     * 10-second throttle.
     */
    public void markFirstLoadDone() {
        firstLoad = false;
    }

    public void refreshWithActivity(Activity activity, int requestCode) {
        this.activity = activity;
        requestConfig();
    }

    public BookShelfAdView createAdView(Activity activity) {
        this.activity = activity;
        // Activities that are not FragmentActivity throw on the cast and are silently left
        // unobserved, so the lifecycle-driven onDestroy will not run for them.
        try {
            ((FragmentActivity) activity).getLifecycle().addObserver(this);
        } catch (Exception e) {
        }
        bookShelfAdView = new BookShelfAdView(activity);
        bookShelfAdView.setId(R.id.book_shelf_ad);
        bookShelfAdView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return bookShelfAdView;
    }

    public final void loadBookshelfAd() {
        // A null or empty shelf list turns the placeholder flag off and binds null to the view,
        // clearing the slot.
        if (bookshelfResponse == null || bookshelfResponse.getData() == null
                || bookshelfResponse.getData().getBookshelf() == null || bookshelfResponse.getData().getBookshelf().isEmpty()) {
            if (adStorage != null) {
                adStorage.putBoolean("AD_PLACEHOLDER_SHOW", false);
            }
            showAdView(null);
            return;
        }
        if (adStorage != null) {
            adStorage.putBoolean("AD_PLACEHOLDER_SHOW", true);
        }
        // The previous loader is torn down before its replacement is built.
        if (bookshelfAdLoader != null) {
            try {
                HashMap<String, String> m_param = new HashMap<>(1);
                m_param.put("action", "loadad clear");
                AdLog.record("qmadconfigmanager", "", m_param);
            } catch (Exception e) {
            }
            bookshelfAdLoader.onDestroy();
        }
        // Built with the stored activity, which is null when neither refreshWithActivity nor
        // createAdView has run.
        bookshelfAdLoader = new BookshelfAdLoader(activity, null);
        bookshelfAdLoader.setRegisterLifecycle(true);
        bookshelfAdLoader.setAdListener(new BaseAdLoader.AdLoadListener() {
            @Override
            public void onAdLoaded(AdResponseWrapper responseWrapper) {

                showAdView(responseWrapper);
            }

            @Override
            public void onLoadFinished() {

            }
        });
        bookshelfAdLoader.loadAds(bookshelfResponse.getData().getBookshelf());
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        LogCat.d(TAG);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        LogCat.d(TAG);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        LogCat.d(TAG);
        // The cast failure is swallowed here too. Afterwards the disposables are cleared and the
        // manager drops its singleton reference, so the next getInstance creates a fresh one with
        // a new store and API.
        try {
            ((FragmentActivity) activity).getLifecycle().removeObserver(this);
        } catch (Exception e) {
        }
        disposables.clear();
        instance = null;
    }

    public void requestConfigOnce() {
        // The flag is cleared before calling requestConfig so the gate lets this call through,
        // though the throttle still applies. A second call finds firstLoad false and does nothing.
        if (firstLoad) {
            firstLoad = false;
            requestConfig();
        }
    }

    public void updateButtonState() {
        // Builds a fixed shelf button state and applies it to the ad currently shown, which may be
        // null.
        AdButtonStateBean state = new AdButtonStateBean(true, true, false, "shelf", "");
        AdButtonStateHelper.getInstance().updateState(state, currentAd);
    }

    public String getBrandnameSwitch() {
        return brandnameSwitch;
    }
}
