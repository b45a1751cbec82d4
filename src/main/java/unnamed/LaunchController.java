/*
 * Runs an activity's launch sequence as one RxJava chain. handleIntent builds the chain on the
 * constant startSource and switches between the main thread and the io scheduler from step to
 * step. The getters create the helpers and view models lazily and cache them in the public fields,
 * so every step of one chain shares the same instances for this activity. Main-thread steps set up
 * loading, permissions and views, while io steps preload data and act on a cached install-tracking
 * entry. The chain ends by asking ActivityHelper.startMain for a listener that opens the next
 * screen; exitApp ends the activity when the agreement check fails.
 */
package unnamed;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.text.format.DateUtils;
import android.util.Log;

import androidx.lifecycle.ViewModelProvider;

import com.km.app.home.viewmodel.HackBookViewModel;
import com.km.app.home.viewmodel.LoadingViewModel;
import com.dalsavel.reader.app.MainApplication;
import com.dalsavel.reader.app.ProcessLifecycleObserver;
import com.dalsavel.reader.utils.CommonMethod;
import com.torlebex.qmsdk.base.exception.ApiErrorReporter;
import com.torlebex.qmsdk.base.exception.ReportErrorEntity;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmsdk.tools.LogCat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;

public class LaunchController {
    private BaseProjectActivity activity;
    /**
     * Each of these public fields stays null until its getter first runs, so code that reads a
     * field directly instead of calling the getter can see null.
     */
    public PermissionHelper permissionHelper;
    public LoadingViewModel loadingViewModel;
    public LoadingController loadingController;
    public ActivityHelper activityHelper;
    public HackBookViewModel hackBookViewModel;

    /**
     * Emits the single value 1 on each subscription and carries no data; it only starts the chain,
     * so every handleIntent call reruns every step.
     */
    public Observable<Object> startSource;

    public LaunchController(BaseProjectActivity activity) {
        this.activity = activity;
        this.startSource = Observable.fromCallable(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                return 1;
            }
        });
    }

    /**
     * ViewModelProvider scoped to the activity hands back the same HackBookViewModel for the
     * activity's lifetime, so the cached field and the provider agree.
     */
    public HackBookViewModel getHackBookViewModel() {
        if (hackBookViewModel == null) {
            hackBookViewModel = new ViewModelProvider(activity).get(HackBookViewModel.class);
        }
        return hackBookViewModel;
    }

    /**
     * Created on first use and cached, so later calls and all chain steps share one ActivityHelper
     * bound to this activity.
     */
    public ActivityHelper getActivityHelper() {
        if (activityHelper == null) {
            activityHelper = new ActivityHelper(activity);
        }
        return activityHelper;
    }

    public LoadingViewModel getLoadingViewModel() {
        if (loadingViewModel == null) {
            loadingViewModel = new ViewModelProvider(activity).get(LoadingViewModel.class);
        }
        return loadingViewModel;
    }

    /**
     * Created on first use and cached; steps 4, 5 and 6 all read status from this single
     * LoadingController.
     */
    public LoadingController getLoadingController() {
        if (loadingController == null) {
            loadingController = new LoadingController(activity);
        }
        return loadingController;
    }

    public PermissionHelper getPermissionHelper() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper();
        }
        return permissionHelper;
    }

    /**
     * 检查和请求权限
     */
    public void checkAndRequestPermissions() {
        // A failure while checking counts as not granted, so the request still goes out rather
        // than being skipped.
        boolean granted = false;
        try {
            granted = getActivityHelper().isPermissionGranted();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!granted) {
            // Passes a null intent, whereas the error path of handleIntent passes the launch
            // intent.
            getActivityHelper().requestPermissions(activity, getPermissionHelper(), null);
        }
    }

    /**
     * Runs the launch steps in order, and each step returns an observable so the next step waits
     * for it. The observeOn calls decide the thread: steps 1 and 2 run on main, step 3 on io,
     * steps 4 and 5 on main, step 6 on io, and the rest and the subscriber on main.
     */
    public void handleIntent(final Intent intent) {
        // When CommonMethod.a() returns false and the stored agreement was rejected, the activity
        // exits before any step runs.
        if (!CommonMethod.a() && AppConfigManager.getInstance().isAgreementRejected()) {
            exitApp();
            return;
        }
        // subscribeOn the main thread makes startSource emit there, so step 1 runs on the main
        // thread whichever thread calls handleIntent.
        startSource.subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<Object, ObservableSource<Object>>() {
                    @Override
                    public ObservableSource<Object> apply(@NonNull Object o) throws Exception {
                        if (AppContextHolder.DEBUG) {
                            LogCat.d(String.format("transactionFlow %1s", "1"));
                        }
                        //warmUp Ad manager

                        //广告暖手服务
                        AdWarmupHelper.warmup();

                        long startTime = System.currentTimeMillis();
                        Log.e("ADLOADER", (System.currentTimeMillis() - startTime) + "===");

                        // Reads the launch info and writes it straight back through setLaunchInfo,
                        // before the loading view model is initialised.
                        AppConfigManager.getInstance().setLaunchInfo(activity, AppConfigManager.getInstance().getLaunchInfo(activity));
                        // Registers the app with the WX API on the main thread, using the
                        // identifier given in both calls; the returned api object is not kept.
                        IWXAPI api = WXAPIFactory.createWXAPI(AppContextHolder.getContext(), "YOUR_WX_APP_ID", false);
                        api.registerApp("YOUR_WX_APP_ID");

                        // initLoading runs here, before the permission check in step 2 and before
                        // preloadData in step 3.
                        getLoadingViewModel().initLoading();
                        return Observable.just(1);
                    }
                })
                .flatMap(new Function<Object, ObservableSource<Object>>() {

                    @Override
                    public ObservableSource<Object> apply(@NonNull Object o) throws Exception {
                        if (AppContextHolder.DEBUG) {
                            LogCat.d(String.format("transactionFlow %1s", "2"));
                        }
                        // The permission check receives the launch intent and still runs on the
                        // main thread, because the switch to io comes after this step.
                        getPermissionHelper().checkPermissions(intent, activity);
                        return Observable.just(1);
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Function<Object, ObservableSource<Object>>() {
                    @Override
                    public ObservableSource<Object> apply(@NonNull Object o) throws Exception {
                        if (AppContextHolder.DEBUG) {
                            LogCat.d(String.format("transactionFlow %1s", "3"));
                        }
                        // A failing preload is printed and ignored, so the cached-entry handling
                        // and the later steps still run.
                        try {
                            getLoadingViewModel().preloadData();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        //增加本地缓存的，如果今天已经安装好了，去请求，否则就稍后监听
                        SharedStorage sp_app_info = ServiceInstanceCache.getInstance().getDefaultInstance(MainApplication.getContext());
                        try {
                            // The stored value is a comma-separated string of six fields, used in
                            // order as packageName, advId, impressionUrl, clickUrl, a millisecond
                            // time and hwReqBody. For example, a value with only five fields makes
                            // strarray[5] throw, which lands in the catch below and deletes the
                            // key.
                            if (sp_app_info.getStringSet("KEY_TASK_CENTER_HWAD") != null) {
                                String hash_package_info = sp_app_info.getString("KEY_TASK_CENTER_HWAD", "");
                                if (AppContextHolder.DEBUG) {
                                    LogCat.d("TASK_CENTER_HUAWEI", "缓存的待监测包名有：" + hash_package_info.toString());
                                }
                                if (hash_package_info.length() > 0) {
                                    String[] strarray = hash_package_info.split(",");
                                    String packageName = strarray[0];
                                    String advId = strarray[1];
                                    String impressionUrl = strarray[2];
                                    String clickUrl = strarray[3];
                                    long time = Long.parseLong(strarray[4]);
                                    String hwReqBody = strarray[5];
                                    // DateUtils.isToday checks the stored millisecond time against
                                    // the current local day; an entry from an earlier day is
                                    // deleted instead of acted on.
                                    if (DateUtils.isToday(time)) {
                                        if (AppContextHolder.DEBUG) {
                                            LogCat.d("TASK_CENTER_HUAWEI", "是今天点击的");
                                        }
                                        // If the package is installed, doHuaweiAdWork runs now; if
                                        // not, the same five values go to
                                        // MonitorAppInstallPutApkInfo. In both branches the stored
                                        // key is left in place, so a later launch on the same day
                                        // reads it again.
                                        if (AppUtils.isAppInstalled(MainApplication.getContext(), packageName)) {
                                            if (AppContextHolder.DEBUG) {
                                                LogCat.d("TASK_CENTER_HUAWEI", "今天点击的，并且已经安装好，请求服务端");
                                            }
                                            UriRouter.getInstance().doHuaweiAdWork(packageName, advId, impressionUrl, clickUrl, hwReqBody);
                                        } else {
                                            if (AppContextHolder.DEBUG) {
                                                LogCat.d("TASK_CENTER_HUAWEI", "今天点击的，没有安装好，注册安装监听");
                                            }
                                            //注册监听
                                            UriRouter.getInstance().MonitorAppInstallPutApkInfo(packageName, advId, impressionUrl, clickUrl, hwReqBody);
                                        }
                                    } else {
                                        //不是今天点击的，直接remove掉
                                        if (AppContextHolder.DEBUG) {
                                            LogCat.d("TASK_CENTER_HUAWEI", "不是今天点击的，移除");
                                        }
                                        sp_app_info.remove("KEY_TASK_CENTER_HWAD");
                                    }
                                } else {
                                    //有缓存的Key但是没有数据
                                    if (AppContextHolder.DEBUG) {
                                        LogCat.d("TASK_CENTER_HUAWEI", "有缓存的Key但是没有数据");
                                    }
                                    sp_app_info.remove("KEY_TASK_CENTER_HWAD");
                                }
                            } else {
                                if (AppContextHolder.DEBUG) {
                                    LogCat.d("TASK_CENTER_HUAWEI", "没有缓存的Key");
                                }
                            }
                        } catch (Exception e) {

                            if (AppContextHolder.DEBUG) {
                                LogCat.d("TASK_CENTER_HUAWEI", "处理缓存时，产生了错误：" + e.getMessage());
                            }
                            // Any exception while parsing or dispatching, such as a missing field
                            // or a non-numeric time, deletes the entry, so the same bad value is
                            // not read again on the next launch.
                            sp_app_info.remove("KEY_TASK_CENTER_HWAD");


                        }

                        return Observable.just(1);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<Object, ObservableSource<Integer>>() {
                    @Override
                    public ObservableSource<Integer> apply(@NonNull Object o) throws Exception {
                        if (AppContextHolder.DEBUG) {
                            LogCat.d(String.format("transactionFlow %1s", "4"));
                        }
                        // checkStatus supplies the Integer status that steps 5 and 6 consume.
                        return getLoadingController().checkStatus();
                    }
                })
                .flatMap(new Function<Integer, ObservableSource<Integer>>() {
                    @Override
                    public ObservableSource<Integer> apply(@NonNull Integer integer) throws Exception {
                        if (AppContextHolder.DEBUG) {
                            LogCat.d(String.format("transactionFlow %1s", "5"));
                        }
                        // A null status is replaced by NO_LOAD before processStatus runs.
                        return getLoadingController().processStatus(integer == null ? getLoadingController().NO_LOAD : integer);
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Function<Integer, ObservableSource<Object>>() {
                    @Override
                    public ObservableSource<Object> apply(@NonNull Integer status) throws Exception {
                        if (AppContextHolder.DEBUG) {
                            LogCat.d(String.format("transactionFlow %1s", "6"));
                        }
                        // Only a status other than NO_LOAD clears the stored status and shows
                        // loading; this step runs on the io scheduler.
                        if (status != null && status != getLoadingController().NO_LOAD) {
                            getLoadingController().clearStatus();
                            getLoadingViewModel().showLoading();
                        }
                        return Observable.just(1);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<Object, ObservableSource<Object>>() {
                    @Override
                    public ObservableSource<Object> apply(@NonNull Object o) throws Exception {
                        if (AppContextHolder.DEBUG) {
                            LogCat.d(String.format("transactionFlow %1s", "7"));
                        }
                        // The intent is bound before isFirstRun is read, and that one first-run
                        // value drives both prepare and afterFirstRun.
                        getLoadingViewModel().bindIntent(intent);
                        boolean isFirstRun = getLoadingViewModel().isFirstRun();
                        //处理根据是否是第一次运行进行处理
                        getLoadingViewModel().prepare(isFirstRun, new Runnable() {
                            @Override
                            public void run() {
                                getHackBookViewModel().startHackBook();
                            }
                        });
                        // The daily hot data request is queued only on a first run.
                        if (isFirstRun)
                            getLoadingViewModel().afterFirstRun(new Runnable() {
                                @Override
                                public void run() {
                                    UriRouter.getHotDataService().getDailyHotData(activity);
                                }
                            });

                        return Observable.just(1);
                    }
                })
                .flatMap(new Function<Object, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Object o) throws Exception {
                        // Requests READ_PHONE_STATE on the main thread, after the loading view
                        // model has been prepared in step 7.
                        PermissionUtil.requestPermission(activity, Manifest.permission.READ_PHONE_STATE);
                        return Observable.just(1);
                    }
                })
                .flatMap(new Function<Object, ObservableSource<StartMainListener>>() {
                    @Override
                    public ObservableSource<StartMainListener> apply(@NonNull Object o) throws Exception {
                        if (AppContextHolder.DEBUG) {
                            LogCat.d(String.format("transactionFlow %1s", "10"));
                        }
                        try {
                            // A failing cast to MainApplication or any error from start is
                            // swallowed silently, so view setup and startMain still happen.
                            ProcessLifecycleObserver processLifecycleObserver = ((MainApplication) AppContextHolder.getContext()).getProcessLifecycleObserver();
                            if (processLifecycleObserver != null) {
                                processLifecycleObserver.start();
                            }
                        } catch (Exception e) {
                        }

                        getLoadingViewModel().prepareView(activity);
                        getLoadingViewModel().bindView(activity);
                        // Below Android M (API 23), a first run also starts the hack book here
                        // directly.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            if (getLoadingViewModel().isFirstRun()) {
                                getHackBookViewModel().startHackBook();
                            }
                        }
                        // startMain returns the observable of StartMainListener that the
                        // subscriber below receives.
                        return getActivityHelper().startMain(getLoadingViewModel().isFirstRun());
                    }
                })
                .take(1)
                .subscribe(new ErrorHandlingSubscriber<StartMainListener>() {
                    // Because of take(1) above, only the first StartMainListener reaches this
                    // method, and the chain is then disposed.
                    @Override
                    public void doOnNext(StartMainListener startMainListener) {
                        if (AppContextHolder.DEBUG) {
                            LogCat.d(String.format("transactionFlow %1s", "doOnNext"));
                        }
                        // The listener opens the next screen with the launch intent; the user-info
                        // or tourist-login call follows on both the success and the error path.
                        startMainListener.handleStart(activity, getPermissionHelper(), intent);
                        if (UriRouter.getLoginService() != null) {
                            UriRouter.getLoginService().getUserInfoOrLoginTourist();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        if (AppContextHolder.DEBUG) {
                            LogCat.d(String.format("transactionFlow %1s Msg = %2s", "onError", t.getMessage()));
                        }
                        // An error from any step ends here. It is reported with LaunchController
                        // as the source class, and then permissions are requested with the launch
                        // intent in place of the handleStart call.
                        ApiErrorReporter.reportErrorToBugly(t, new ReportErrorEntity.Builder().setHappenedClass(LaunchController.class).build());
                        t.printStackTrace();

                        getActivityHelper().requestPermissions(activity, getPermissionHelper(), intent);
                        if (UriRouter.getLoginService() != null) {
                            UriRouter.getLoginService().getUserInfoOrLoginTourist();
                        }

                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });

    }

    /**
     * Sets the exit flag first, then clears ApiInvoker, hands the activity to
     * PageRouter.handleExit and finishes it, ignoring any exception from finish.
     */
    public final void exitApp() {
        AppConfigManager.getInstance().setExitFlag(true);
        ApiInvoker.getInstance().clear();
        PageRouter.handleExit(activity);
        try {
            activity.finish();
        } catch (Exception e) {
        }
    }


}
