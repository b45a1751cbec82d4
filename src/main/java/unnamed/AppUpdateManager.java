/*
 * Checks a server for a newer app version, decides whether to prompt, and records the result.
 * requestUpdate sends the request from buildRequest, passes the reply through decideUpdate and
 * then the onUpdateResponse hook. checkUpdate subscribes to that on an IO thread and shows the
 * prompt on the main thread, either as a home-screen popup task or through AppNavigator.
 * decideUpdate writes the update state into the storage cache that hasUpdate, isUpdateAvailable
 * and showUpdatePoint read, and counts normal-update prompts per day in the named preferences that
 * buildRequest reports back.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.km.app.app.entity.AppUpdateEntity;
import com.km.app.marketing.popup.view.UpdateVersionPopupTask;
import com.dalsavel.reader.app.MainApplication;
import com.torlebex.qmsdk.app.AppManager;
import com.torlebex.qmservice.app.entity.AppUpdateResponse;
import com.torlebex.qmutil.DateTimeUtil;
import com.torlebex.qmutil.devices.DevicesUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

/**
 * 新版本更新
 */
public class AppUpdateManager extends BaseManager {

    public static final String UPDATE_STATE_KEY = "update_state";
    public static final int STATE_NO_UPDATE = 0;
    public static final int STATE_HAS_UPDATE = 1;
    /**
     * Equal to STATE_HAS_UPDATE, so showUpdatePoint, hasUpdate and isUpdateAvailable all return
     * the same result.
     */
    public static final int STATE_UPDATE_POINT = 1;
    public Cache<String, Object> mStorageModel;
    public PreferenceStore2 mPreferenceModel;

    /**
     * Field initializers run after the BaseManager constructor and before the constructor body, so
     * this uses mModelManager as it stands at that point.
     */
    public AppUpdateService mAppUpdateService = mModelManager.<AppUpdateService>createService(AppUpdateService.class);

    public AppUpdateManager() {
        // Holds the daily prompt count written by decideUpdate and the install and prompt-close
        // times that buildRequest reads.
        mPreferenceModel = mModelManager.getNamedDataModel(MainApplication.getContext(), "com.xk.qreader");
        mStorageModel = mModelManager.getStorageModel(MainApplication.getContext());
    }

    public static Disposable checkUpdate(final Context context, boolean isHome) {

        // A new manager is built per call instead of the shared instance. buildRequest runs here
        // on the calling thread, because requestUpdate builds the request while assembling the
        // chain, before subscribeOn takes effect.
        AppUpdateManager manager = new AppUpdateManager();
        return manager.requestUpdate(isHome).filter(new Predicate<AppUpdateResponse>() {
            @Override
            public boolean test(AppUpdateResponse appUpdate) throws Exception {
                // Only replies flagged to show a dialog reach the main-thread consumer; the rest
                // end without any action.
                return appUpdate.isNeed_show_dialog();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<AppUpdateResponse>() {
            @Override
            public void accept(AppUpdateResponse appUpdate) throws Exception {

                // Compares the current activity's class name with the home activity's; on a match
                // the prompt goes into the home screen's popup queue instead of being shown
                // directly.
                if (HomeServiceProvider.getHomeService().getHomeActivityClassName().equals(AppManager.q().e().getClass().getName())) {
                    //当前activity是首页 走popTask逻辑
                    UpdateVersionPopupTask task = HomeServiceProvider.getHomeService().getPopTask(UpdateVersionPopupTask.class);
                    // Reuses a popup task already registered on the home screen; a new one is in
                    // force mode only when update_type is "force".
                    if (task == null) {
                        task = new UpdateVersionPopupTask(AppManager.q().e(), "force".equals(appUpdate.getUpdate_type()));
                    }
                    task.setData(appUpdate);
                    HomeServiceProvider.getHomeService().addPopTask(task);
                } else {
                    //其他普通activity
                    AppNavigator.handleAppUpdate(context, appUpdate);
                }
            }
        }, new Consumer<Throwable>() {
            // Errors from the request or from decideUpdate end the stream here with no further
            // action, and because an error consumer is given, RxJava does not report them as
            // unhandled.
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }


    public static class InstanceHolder {
        public static AppUpdateManager INSTANCE = new AppUpdateManager();
    }

    public static AppUpdateManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public String getStringById(int id) {
        return MainApplication.getContext().getResources().getString(id);
    }

    /**
     * 请求app更新
     * @param isHome
     * @return
     */
    public Observable<AppUpdateResponse> requestUpdate(final boolean isHome) {
        // Each reply goes through apiTransformer, then decideUpdate sets state and flags, then the
        // hook sees the final reply.
        Observable<AppUpdateResponse> observable = mAppUpdateService.checkUpdate(buildRequest(isHome))
                .compose(RxTransformerHelper.apiTransformer())
                .map(new Function<AppUpdateResponse, AppUpdateResponse>() {
                    @Override
                    public AppUpdateResponse apply(AppUpdateResponse appUpdate) throws Exception {
                       return decideUpdate(appUpdate, isHome);
                    }
                })
                .map(new Function<AppUpdateResponse, AppUpdateResponse>() {
                    @Override
                    public AppUpdateResponse apply(AppUpdateResponse appUpdate) throws Exception {
                        onUpdateResponse(appUpdate);
                        return appUpdate;
                    }
                });

        return observable;
    }

    /**
     * 更新应答的处理钩子，默认空实现
     * @param appUpdate
     */
    public void onUpdateResponse(AppUpdateResponse appUpdate) {
    }

    /**
     * 判断是否有更新
     * @return
     */
    public boolean hasUpdate() {
        return getUpdateState() >= STATE_HAS_UPDATE;
    }

    public int getUpdateState() {
        Object state = mStorageModel.get(UPDATE_STATE_KEY);
        // A missing value reads as STATE_NO_UPDATE; a stored value is unboxed as an Integer, so
        // anything else under this key would throw ClassCastException.
        return state == null ? STATE_NO_UPDATE : (int) state;
    }

    /**
     * 判断是否有可用更新
     * @return
     */
    public boolean isUpdateAvailable() {
        return getUpdateState() >= STATE_HAS_UPDATE;
    }

    /**
     * 设置更新状态
     * @param state
     */
    public void setUpdateState(int state) {
        mStorageModel.put(UPDATE_STATE_KEY, state);
    }

    /***
     * 是否显示更新红点
     */
    public boolean showUpdatePoint(){
        return getUpdateState() >= STATE_UPDATE_POINT;
    }

    public final FormRequestBody buildRequest(boolean isHome) {
        AppUpdateEntity entity = new AppUpdateEntity();
        entity.setChannel(ChannelResolver.getChannel());
        int currentVersionCode = 20400;
        entity.setVersion_code(String.valueOf(currentVersionCode));
        entity.setDevice_model(DevicesUtil.getDeviceModel());
        entity.setOs_version(DevicesUtil.getDeviceVersion());
        entity.setPackage_name("com.xk.qreader");
        entity.setProject("reader_fast_sky");
        entity.setBrand(DevicesUtil.getDeviceBrand());
        long currentTimeSecond = System.currentTimeMillis() / 1000;
        entity.setTs(String.valueOf(currentTimeSecond));

        // Stored as "<yyyyMMdd>&#<count>", for example "<day>&#2". Any day other than the current
        // one reads as 0.
        String showTimesStr = mPreferenceModel.getString("KEY_UPDATE_DIALOG_SHOW_COUNT", "");
        // Only read here; decideUpdate is what increments and saves the count.
        int showTimes = 0;
        if (!TextUtils.isEmpty(showTimesStr)) {
            String[] showDate = showTimesStr.split("&#");
            String currentDate = DateTimeUtil.getFormatTime(0L, "yyyyMMdd");
            if (showDate[0].equals(currentDate)) {
                showTimes = Integer.parseInt(showDate[1]);
            }
        }
        entity.setPop_times(String.valueOf(showTimes));
        // isHome true sends "0", false sends "1".
        entity.setCheck_update(isHome ? "0" : "1");
        // Stored values are milliseconds and are sent as seconds; a missing key sends "0".
        entity.setInstall_ts(String.valueOf(mPreferenceModel.getLong("KEY_FIRST_OPEN_APP_DATE", 0L) / 1000));
        entity.setPop_close_ts(String.valueOf(mPreferenceModel.getLong("KEY_UPDATE_DIALOG_LATER_SHOW", 0L) / 1000));

        entity.sign();

        FormRequestBody requestBody = new FormRequestBody();
        requestBody.create(entity);
        requestBody.disableSign();
        return requestBody;
    }

    public final AppUpdateResponse decideUpdate(AppUpdateResponse appUpdateResponse, boolean isHome) {
        int version = 0;
        try {
            // A missing or non-numeric version_code leaves version at 0, which then counts as no
            // update.
            version = Integer.parseInt(appUpdateResponse.version_code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Needs both a version above the 20400 sent in buildRequest and a non-empty download URL.
        // Example: version_code "20500" with a URL and type "force" sets the dialog flag and
        // STATE_HAS_UPDATE, while "20400" falls to the no-update branch.
        if (version > 20400 && !TextUtils.isEmpty(appUpdateResponse.getDownload_url())) {
            if ("force".equals(appUpdateResponse.getUpdate_type())) {
                appUpdateResponse.setNeed_show_dialog(true);
                setUpdateState(STATE_HAS_UPDATE);
            } else if ("normal".equals(appUpdateResponse.getUpdate_type())) {
                setUpdateState(STATE_HAS_UPDATE);
                //有新版本，非强制更新
                //记录当天弹窗次数
                int showTimes = 0;
                appUpdateResponse.setNeed_show_dialog(true);
                String showTimesStr = mPreferenceModel.getString("KEY_UPDATE_DIALOG_SHOW_COUNT", "");
                if (!TextUtils.isEmpty(showTimesStr)) {
                    String[] showDate = showTimesStr.split("&#");
                    String currentDate = DateTimeUtil.getFormatTime(0L, "yyyyMMdd");
                    if (showDate[0].equals(currentDate)) {
                        showTimes = Integer.parseInt(showDate[1]);
                    }
                }
                // For example, "<day>&#2" becomes "<day>&#3" on the same day. On a new day it
                // restarts at 1.
                showTimes++;
                mPreferenceModel.saveString("KEY_UPDATE_DIALOG_SHOW_COUNT", DateTimeUtil.getFormatTime(0L, "yyyyMMdd") + "&#" + showTimes);
            } else {
                setUpdateState(STATE_NO_UPDATE);
                appUpdateResponse.setMessage(MainApplication.getInstance().getString(com.xk.qreader.R.string.setting_my_about_no_new_version));
            }
        } else {
            setUpdateState(STATE_NO_UPDATE);
            appUpdateResponse.setMessage(MainApplication.getInstance().getString(com.xk.qreader.R.string.setting_my_about_no_new_version));
        }
        return appUpdateResponse;
    }

}
