/*
 * Drives the launch sequence for one activity. startFlow may quit the app at once. Otherwise it
 * chains RxJava steps: early setup, intent parsing, data migration and a cached ad-install record,
 * the privacy and refusal dialogs, consent-based initialization, SDK and task setup, and finally a
 * FlowNode from LaunchFlow that dispatches the launch target. View models and helpers are created
 * lazily and shared by the steps and by checkStart. An exception in any step skips the remaining
 * steps, and onError still dispatches the launch target.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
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
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;

public class HomeStartupFlow {

    /**
     * These fields start null and are filled by their getters on first call; this class reads them
     * only through those getters.
     */
    public LoadingViewModel loadingViewModel;

    public HackBookViewModel hackBookViewModel;

    public LoadingPrivacyController dataHelper;

    public BaseProjectActivity activity;
    /**
     * Seed stream that emits the single value 1 on subscription; every startFlow step hangs off
     * it.
     */
    public Observable<Object> startObservable;
    public LaunchFlow taskHelper;
    public SchemaParser startHelper;

    public HomeStartupFlow(BaseProjectActivity activity) {
        this.activity = activity;
        startObservable = Observable.fromCallable(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                return 1;
            }
        });

    }

    public HackBookViewModel getHackBookViewModel() {
        if (hackBookViewModel == null) {
            // ViewModelProvider scoped to the activity returns the same view model for that
            // activity, and caching it here skips repeated lookups.
            hackBookViewModel = new ViewModelProvider(activity).get(HackBookViewModel.class);
        }
        return hackBookViewModel;
    }

    public LaunchFlow getTaskHelper() {
        if (taskHelper == null) {
            taskHelper = new LaunchFlow(activity);
        }
        return taskHelper;
    }

    public LoadingViewModel getLoadingViewModel() {
        if (loadingViewModel == null) {
            loadingViewModel = new ViewModelProvider(activity).get(LoadingViewModel.class);
        }
        return loadingViewModel;
    }

    public LoadingPrivacyController getDataHelper() {
        if (dataHelper == null) {
            dataHelper = new LoadingPrivacyController(activity);
        }
        return dataHelper;
    }

    public SchemaParser getStartHelper() {
        if (startHelper == null) {
            startHelper = new SchemaParser();
        }
        return startHelper;
    }

    /**
     * Asks LaunchFlow to emit its next pending item. If it reports nothing was emitted, or throws
     * so pop stays false, the launch target is dispatched with a null intent instead.
     */
    public void checkStart() {

        boolean pop = false;

        try {
            pop = getTaskHelper().tryEmitNext();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!pop) {
            getTaskHelper().dispatchSchema(activity, getStartHelper(), null);
        }

    }

    public void startFlow(final Intent intent) {
        // 需要屏蔽广告时直接退出
        if (!CommonMethod.isAdShowable() && DeviceConfigStore.getInstance().readBasicModel()) {
            finishApp();
            return;
        }

        // Each step returns Observable.just(1) only to pass control on; only the dialog steps
        // carry a real Integer. The observeOn calls set the thread for the steps after them: steps
        // 1 and 2 run on main, step 3 on IO, steps 4 and 5 on main, step 6 on IO, and the rest
        // plus the subscriber on main.
        startObservable
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<Object, ObservableSource<Object>>() {
                    @Override
                    public ObservableSource<Object> apply(@NonNull Object o) throws Exception {
                        if (AppContextHolder.debugEnabled) {
                            LogCat.d(String.format("transactionFlow %1s", "1"));
                        }

                        VivoHandlerFix.installCallbackHook();

                        long start = System.currentTimeMillis();
                        Log.e("ADLOADER", System.currentTimeMillis() - start + "===");

                        //保存是否是当天首次登录
                        DeviceConfigStore.getInstance().setDailyFirstOpenApp(activity, DeviceConfigStore.getInstance().isFirstOpenToday(activity));

                        //注册微信api
                        IWXAPI api = WXAPIFactory.createWXAPI(AppContextHolder.getAppContext(),
                                "YOUR_WX_APP_ID", false);
                        api.registerApp("YOUR_WX_APP_ID");

                        // Launch stats are reported after the daily first-open flag has been saved
                        // and WeChat registered.
                        getLoadingViewModel().reportLaunchStats();
                        return Observable.just(1);
                    }
                })
                //处理跳转逻辑
                .flatMap(new Function<Object, ObservableSource<Object>>() {
                    @Override
                    public ObservableSource<Object> apply(@NonNull Object o) throws Exception {


                        if (AppContextHolder.debugEnabled) {
                            LogCat.d(String.format("transactionFlow %1s", "2"));
                        }

                        // Parses the launch intent on the main thread before any dialog. The same
                        // SchemaParser instance is later passed to dispatchSchema.
                        getStartHelper().parseIntent(intent, activity);
                        return Observable.just(1);
                    }
                })
                .observeOn(Schedulers.io())
                //华为广告监测恢复
                .flatMap(new Function<Object, ObservableSource<Object>>() {
                    @Override
                    public ObservableSource<Object> apply(@NonNull Object o) throws Exception {
                        if (AppContextHolder.debugEnabled) {
                            LogCat.d(String.format("transactionFlow %1s", "3"));
                        }

                        try {
                            // The migration error is caught so it does not end the chain and jump
                            // to onError.
                            getLoadingViewModel().migrateMmkvData();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        //缓存的值以逗号分隔：包名、两个来源字段、时间戳等
                        PreferenceStore2 spEv = SdkConfigRegistry.getInstance().getDefault(MainApplication.getContext());
                        // The cached record is split on commas into six fields: package name,
                        // IMEI, source type, source, click time in milliseconds and URI, so
                        // "p,i,t,s,1000,u" gives package "p" and time 1000. Fewer than six fields
                        // or a non-numeric time throws, and the catch below deletes the key. An
                        // empty value or a time from before today is deleted too.
                        try {
                            if (spEv.contains("KEY_TASK_CENTER_HWAD")) {
                                //中心有缓存
                                String hwf = spEv.getString("KEY_TASK_CENTER_HWAD", "");
                                if (AppContextHolder.debugEnabled) {
                                    LogCat.d("TASK_CENTER_HUAWEI", "缓存的待监测包名有：" + hwf.toString());
                                }
                                if (hwf.length() > 0) {
                                    String[] taskMaCaches = hwf.split(",");
                                    String apkPackageName = taskMaCaches[0];
                                    String imei = taskMaCaches[1];
                                    String apkSourceTp = taskMaCaches[2];
                                    String apkSource = taskMaCaches[3];
                                    long timeStamp = Long.parseLong(taskMaCaches[4]);
                                    String apkUri = taskMaCaches[5];

                                    // For a click from today, an installed package is reported at
                                    // once; otherwise an install monitor is registered with the
                                    // same five fields. The key is kept in both cases.
                                    if (DateUtils.isToday(timeStamp)) {
                                        if (AppContextHolder.debugEnabled) {
                                            LogCat.d("TASK_CENTER_HUAWEI", "是今天点击的");
                                        }
                                        if (ApkInstaller.isInstalled(MainApplication.getContext(), apkPackageName)) {
                                            //已经安装好了，告知服务端
                                            if (AppContextHolder.debugEnabled) {
                                                LogCat.d("TASK_CENTER_HUAWEI", "今天点击的，并且已经安装好，请求服务端");
                                            }
                                            AdManager2.getInstance().doHuaweiAdWork(apkPackageName, imei, apkSourceTp, apkSource, apkUri);
                                        } else {
                                            //还没安装好，注册监听
                                            if (AppContextHolder.debugEnabled) {
                                                LogCat.d("TASK_CENTER_HUAWEI", "今天点击的，没有安装好，注册安装监听");
                                            }
                                            AdManager2.getInstance().MonitorAppInstallPutApkInfo(apkPackageName, imei, apkSourceTp, apkSource, apkUri);
                                        }
                                    } else {
                                        //去除今天之前的数据
                                        if (AppContextHolder.debugEnabled) {
                                            LogCat.d("TASK_CENTER_HUAWEI", "不是今天点击的，移除");
                                        }
                                        spEv.remove("KEY_TASK_CENTER_HWAD");
                                    }
                                } else {
                                    //有缓存的key但是没有数据
                                    if (AppContextHolder.debugEnabled) {
                                        LogCat.d("TASK_CENTER_HUAWEI", "有缓存的Key但是没有数据");
                                    }
                                    spEv.remove("KEY_TASK_CENTER_HWAD");
                                }
                            } else {
                                if (AppContextHolder.debugEnabled) {
                                    LogCat.d("TASK_CENTER_HUAWEI", "没有缓存的Key");
                                }
                            }
                        } catch (Exception e) {
                            if (AppContextHolder.debugEnabled) {
                                LogCat.d("TASK_CENTER_HUAWEI", "处理缓存时，产生了错误：" + e.getMessage());
                            }
                            spEv.remove("KEY_TASK_CENTER_HWAD");
                        }

                        return Observable.just(1);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                //开始加载隐私弹窗
                .flatMap(new Function<Object, ObservableSource<Integer>>() {
                    @Override
                    public ObservableSource<Integer> apply(@NonNull Object o) throws Exception {
                        if (AppContextHolder.debugEnabled) {
                            LogCat.d(String.format("transactionFlow %1s", "4"));
                        }

                        // Shows the privacy dialog if needed and emits an Integer that the refusal
                        // step receives.
                        return getDataHelper().showPrivacyDialogIfNeeded();
                    }
                })
                //显示拒绝弹窗
                .flatMap(new Function<Integer, ObservableSource<Integer>>() {
                    @Override
                    public ObservableSource<Integer> apply(@NonNull Integer integer) throws Exception {
                        if (AppContextHolder.debugEnabled) {
                            LogCat.d(String.format("transactionFlow %1s", "5"));
                        }
                        // A null value is treated as 0 before the refusal dialog check.
                        return getDataHelper().showRefuseDialogIfNeeded(integer != null ? integer : 0);
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Function<Integer, ObservableSource<Object>>() {
                    @Override
                    public ObservableSource<Object> apply(@NonNull Integer integer) throws Exception {

                        if (AppContextHolder.debugEnabled) {
                            LogCat.d(String.format("transactionFlow %1s", "6"));
                        }

                        // Only a non-zero result from the refusal step loads the privacy state and
                        // runs the init tasks on this IO thread. Zero skips both, and the chain
                        // still continues.
                        if (integer != null && integer != 0) {
                            getDataHelper().loadPrivacyState();
                            getLoadingViewModel().runInitTasks();
                        }

                        return Observable.just(1);
                    }
                })
                //回到主线程
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<Object, ObservableSource<Object>>() {
                    @Override
                    public ObservableSource<Object> apply(@NonNull Object o) throws Exception {
                        if (AppContextHolder.debugEnabled) {
                            LogCat.d(String.format("transactionFlow %1s", "7"));
                        }

                        getLoadingViewModel().handleBaiduScheme(intent);
                        // Consent is read once and used for both the OAID request and the hot-data
                        // fetch. HackBookViewModel.loadData runs from the callback given to
                        // requestOaid.
                        final boolean userAgreed = getLoadingViewModel().isUserAgreed();
                        getLoadingViewModel().requestOaid(userAgreed, new Runnable() {
                            @Override
                            public void run() {
                                getHackBookViewModel().loadData();
                            }
                        });

                        if (userAgreed) {
                            // Hot data is fetched only with consent, through the view model's
                            // background runner rather than on this main-thread step.
                            getLoadingViewModel().runInBackground(new Runnable() {
                                @Override
                                public void run() {
                                    AdManager2.getHotDataManager().getDailyHotData(activity);
                                }
                            });
                        }

                        return Observable.just(1);
                    }
                })
                .flatMap(new Function<Object, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Object o) throws Exception {

                        //检查电话权限
                        PermissionUtil.hasPermission(activity, Manifest.permission.READ_PHONE_STATE);

                        return Observable.just(1);
                    }
                })
                .flatMap(new Function<Object, ObservableSource<FlowNode>>() {
                    @Override
                    public ObservableSource<FlowNode> apply(@NonNull Object o) throws Exception {
                        if (AppContextHolder.debugEnabled) {
                            LogCat.d(String.format("transactionFlow %1s", "10"));
                        }
                        // Calls handleResume on the application's lifecycle observer. Any failure,
                        // including the cast of the app context to MainApplication, is ignored so
                        // startup goes on.
                        try {
                            ProcessLifecycleObserver observer = null;
                            observer = ((MainApplication) AppContextHolder.getAppContext()).getProcessLifecycleObserver();
                            if (observer != null) {
                                observer.handleResume();
                            }
                        } catch (Exception ex) {
                            // ignore
                        }


                        //此时调用初始化自有SDK
                        getLoadingViewModel().initSdks(activity);

                        //初始化各种启动任务
                        getLoadingViewModel().initLaunchTasks(activity);

                        // Below Android 6.0, with consent, loadData is also called here, apart
                        // from the requestOaid callback in step 7.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && getLoadingViewModel().isUserAgreed()) {
                            getHackBookViewModel().loadData();
                        }

                        // The FlowNode from addStartFragment becomes the stream's only item, and
                        // consent is passed to it when the start fragment is added.
                        return getTaskHelper().addStartFragment(getLoadingViewModel().isUserAgreed());
                    }
                })
                .take(1)
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Hands the subscription to the activity as soon as subscribe runs, before
                        // any step executes. take(1) ends the stream after the first FlowNode.
                        activity.addSubscription(disposable);
                    }
                })
                .subscribe(new SimpleObserver<FlowNode>() {

                    // Dispatches the launch target with the original intent, then fetches user
                    // info or logs in as a tourist when a user manager exists.
                    @Override
                    public void doOnNext(FlowNode startMainListener) {
                        if (AppContextHolder.debugEnabled) {
                            LogCat.d(String.format("transactionFlow %1s", "doOnNext"));
                        }

                        startMainListener.dispatchSchema(activity, getStartHelper(), intent);

                        if (AdManager2.getUserManager() != null) {
                            AdManager2.getUserManager().getUserInfoOrLoginTourist();
                        }
                    }


                    // An exception from any step lands here. After the Bugly report, the launch
                    // target is still dispatched through LaunchFlow with the intent, and user info
                    // is fetched as on success.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (AppContextHolder.debugEnabled) {
                            LogCat.d(String.format("transactionFlow %1s Msg = %2s", "onError", e.getMessage()));
                        }
                        //上报错误信息到腾讯的bugly平台
                        ApiErrorReporter.reportErrorToBugly(e, new ReportErrorEntity.Builder()
                                .setHappenedClass(HomeStartupFlow.class)
                                .build());
                        e.printStackTrace();

                        //出现了上面的错误时，先加载界面
                        getTaskHelper().dispatchSchema(activity, getStartHelper(), intent);

                        if (AdManager2.getUserManager() != null) {
                            AdManager2.getUserManager().getUserInfoOrLoginTourist();
                        }

                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });

    }

    /**
     * Saves the basic model flag as true, exits through AppExitManager, closes pages through
     * PageRouter, then finishes this activity, ignoring any exception from the cast or from
     * finish.
     */
    public final void finishApp() {
        //配置文件中保存
        DeviceConfigStore.getInstance().setBasicModelCache(true);
        //退出应用程序
        AppExitManager.getInstance().exit();
        //关闭全部页面
        PageRouter.closeAll(activity);

        try {
            ((Activity) activity).finish();
        } catch (Exception e) {
            //
        }
    }

}
