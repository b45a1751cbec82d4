/*
 * Asks a server whether a build newer than version code 20400 exists and records the answer.
 * buildRequest fills a signed entity with channel, device, timing and today's popup count, and
 * requestUpdate sends it. handleResponse then sets the update state in the in-memory stateCache
 * and, for "normal" updates, bumps a per-day popup counter kept in prefs. onUpdateResponse runs
 * after that with the same response. checkAndShow subscribes to the chain and hands dialog-worthy
 * responses either to the home popup queue or to an update page.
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
import com.xk.qreader.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

/**
 * 应用更新检查管理.
 *
 */
public class AppUpdateChecker extends BaseModel {

    /**
     * Key for the update state in stateCache. setUpdateState writes it and getUpdateState reads
     * it; both are in-memory only, not in prefs.
     */
    public static final String KEY_UPDATE_STATE = "update_state";

    /**
     * isUpdateAvailable, hasUpdate and showUpdatePoint treat any state of at least STATE_ACTIVE as
     * an available update.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_POPUP = 1;

    /**
     * prefs holds the popup count, install time and popup-closed time. stateCache holds the update
     * state, and updateApi sends the check request.
     */
    public PreferenceStore2 prefs;
    public CacheMap<String, Object> stateCache;
    public UpdateApi updateApi;

    /**
     * All three collaborators come from mModelManager, inherited from BaseModel; the preference
     * store is opened under the name "com.xk.qreader".
     */
    public AppUpdateChecker() {
        prefs = mModelManager.getPreferences(MainApplication.getContext(), "com.xk.qreader");
        stateCache = mModelManager.getCache(MainApplication.getContext());
        updateApi = mModelManager.createApi(UpdateApi.class);
    }

    /**
     * The holder class is loaded, and the shared instance built, only on the first getInstance
     * call. checkAndShow does not use it and constructs its own checker.
     */
    public static class InstanceHolder {
        public static AppUpdateChecker INSTANCE = new AppUpdateChecker();
    }

    public static AppUpdateChecker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * @param isHome true-从首页进入即时更新检查
     * @return Observable
     */
    public Observable<AppUpdateResponse> requestUpdate(boolean isHome) {
        // Only assembles the chain and does not subscribe, so the caller chooses the threads. Each
        // emitted response passes through handleResponse first and then the onUpdateResponse hook,
        // unchanged by the hook.
        return updateApi.checkUpdate(buildRequest(isHome))
                .compose(RxTransformers.defaultTransformer())
                .map(response -> handleResponse(response, isHome))
                .map(new Function<AppUpdateResponse, AppUpdateResponse>() {
                    @Override
                    public AppUpdateResponse apply(AppUpdateResponse appUpdateResponse) throws Exception {
                        AppUpdateChecker.this.onUpdateResponse(appUpdateResponse);
                        return appUpdateResponse;
                    }
                });
    }

    /**
     * @param isHome true-从首页进入即时更新检查
     * @return LoginRequest
     */
    public final LoginRequest buildRequest(boolean isHome) {
        // The timestamp is taken in seconds, so the current time in milliseconds is divided by
        // 1000.
        AppUpdateEntity entity = new AppUpdateEntity();
        entity.setChannel(ChannelUtil.getChannel());
        entity.setVersion_code(String.valueOf(20400));
        entity.setDevice_model(DevicesUtil.getDeviceModel());
        entity.setOs_version(DevicesUtil.getDeviceVersion());
        entity.setPackage_name("com.xk.qreader");
        entity.setProject("reader_fast_sky");
        entity.setBrand(DevicesUtil.getDeviceBrand());
        entity.setTs(String.valueOf(System.currentTimeMillis() / 1000));

        //弹窗次数记录格式：日期&#当天更新弹窗次数
        int popupCount = 0;
        // The stored record has the form yyyyMMdd&#count. The count is sent only when its date
        // equals today. For example, a value of today's date followed by &#2 sends 2, while an
        // empty value or an earlier date sends 0.
        String updatePopupCount = prefs.getString("KEY_UPDATE_DIALOG_SHOW_COUNT", "");
        if (!TextUtils.isEmpty(updatePopupCount)) {
            String[] split = updatePopupCount.split("&#");
            if (split[0].equals(DateTimeUtil.getFormatTime(0, "yyyyMMdd"))) {
                popupCount = Integer.parseInt(split[1]);
            }
        }
        entity.setPop_times(String.valueOf(popupCount));

        //首页进入时为0，其他入口为1
        entity.setCheck_update(isHome ? "0" : "1");
        // Both values are stored in milliseconds and sent in seconds. A missing key defaults to 0
        // and is sent as "0".
        entity.setInstall_ts(String.valueOf(prefs.getLong("KEY_FIRST_OPEN_APP_DATE", 0L) / 1000));
        entity.setPop_close_ts(String.valueOf(prefs.getLong("KEY_UPDATE_DIALOG_LATER_SHOW", 0L) / 1000));

        entity.sign();

        LoginRequest request = new LoginRequest();
        request.create(entity);
        request.disableSign();
        return request;
    }

    /**
     * Returns the same response object it received, after setting its message or need_show_dialog
     * flag.
     */
    public final AppUpdateResponse handleResponse(AppUpdateResponse result, boolean isHome) {
        AppUpdateResponse responseResult = result;
        int serverVersion = 0;
        // A null or non-numeric version_code throws here; the exception is caught and leaves
        // serverVersion at 0, which the next check treats as no update.
        try {
            serverVersion = Integer.parseInt(responseResult.version_code);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // No update when the server version is not above 20400 or there is no download URL. For
        // example, "20400" stops here, while "20500" with a URL goes on to the type check.
        if (serverVersion <= 20400 || TextUtils.isEmpty(responseResult.getDownload_url())) {
            setUpdateState(AppUpdateChecker.STATE_NONE);
            responseResult.setMessage(MainApplication.getInstance().getString(R.string.setting_my_about_no_new_version));
            return responseResult;
        }
        // A "force" update shows the dialog but does not touch the daily popup counter. Only the
        // "normal" branch does that.
        if ("force".equals(responseResult.getUpdate_type())) {//强更
            responseResult.setNeed_show_dialog(true);
            setUpdateState(AppUpdateChecker.STATE_ACTIVE);
        } else if ("normal".equals(responseResult.getUpdate_type())) {
            setUpdateState(AppUpdateChecker.STATE_ACTIVE);
            responseResult.setNeed_show_dialog(true);
            // Parses the same yyyyMMdd&#count record as buildRequest, so the count for an earlier
            // day is dropped.
            String updatePopupCount = prefs.getString("KEY_UPDATE_DIALOG_SHOW_COUNT", "");
            int count = 0;
            if (!TextUtils.isEmpty(updatePopupCount)) {
                String[] split = updatePopupCount.split("&#");
                if (split[0].equals(DateTimeUtil.getFormatTime(0, "yyyyMMdd"))) {
                    count = Integer.parseInt(split[1]);
                }
            }
            // Each normal-update response adds one to today's count. Example: today's date&#2
            // becomes date&#3, and a value from an earlier day restarts at 1.
            count += 1;
            // Saved under today's date, so the next buildRequest reports this count as pop_times.
            prefs.putString("KEY_UPDATE_DIALOG_SHOW_COUNT", DateTimeUtil.getFormatTime(0, "yyyyMMdd") + "&#" + count);
        } else {
            // Any update_type other than "force" or "normal" is handled like no update, even when
            // the version is newer.
            setUpdateState(AppUpdateChecker.STATE_NONE);
            responseResult.setMessage(MainApplication.getInstance().getString(R.string.setting_my_about_no_new_version));
        }
        return responseResult;
    }

    /**
     * Empty hook called from requestUpdate's second map step. A subclass can override it to react
     * to each handled response.
     */
    public void onUpdateResponse(AppUpdateResponse result) {

    }

    public String getStringById(int resId) {
        return MainApplication.getContext().getResources().getString(resId);
    }

    /**
     * The cache value is cast to Integer. When the key is absent, this returns 0, the same as
     * STATE_NONE.
     */
    public int getUpdateState() {
        Integer state = (Integer) stateCache.get(KEY_UPDATE_STATE);
        return state == null ? 0 : state;
    }


    public void setUpdateState(int state) {
        stateCache.put(KEY_UPDATE_STATE, state);
    }

    public boolean isUpdateAvailable() {
        return getUpdateState() >= AppUpdateChecker.STATE_ACTIVE;
    }

    public boolean hasUpdate() {
        return getUpdateState() >= AppUpdateChecker.STATE_ACTIVE;
    }

    public boolean showUpdatePoint() {
        return getUpdateState() >= AppUpdateChecker.STATE_ACTIVE;
    }

    /**
     * 检查更新，需要弹窗时展示更新弹窗
     *
     * @param isHome true-from home
     * @return Disposable
     */
    public static Disposable checkAndShow(final Context context, boolean isHome) {
        // The network call and handleResponse run on the io scheduler, and the consumer runs on
        // the main thread. Only responses whose need_show_dialog flag is true reach the consumer.
        return new AppUpdateChecker().requestUpdate(isHome)
                .filter(new Predicate<AppUpdateResponse>() {
                    @Override
                    public boolean test(AppUpdateResponse versionUpdate) throws Exception {
                        return versionUpdate.isNeed_show_dialog();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AppUpdateResponse>() {
                               @Override
                               public void accept(AppUpdateResponse versionUpdate) throws Exception {
                                   // When the top activity is the home activity, the dialog goes
                                   // through AdManager2's popup queue. An existing
                                   // UpdateVersionPopupTask is reused; otherwise one is created,
                                   // flagged as forced for "force" updates. On any other screen
                                   // the update page is opened with the given context.
                                   if (AdManager2.getInstance().getHomeActivityClassName().equals(AppManager.getInstance().getTopActivity().getClass().getName())) {
                                       UpdateVersionPopupTask updateTask = AdManager2.getInstance().getPopTask(UpdateVersionPopupTask.class);
                                       if (updateTask == null) {
                                           updateTask = new UpdateVersionPopupTask(AppManager.getInstance().getTopActivity(), "force".equals(versionUpdate.getUpdate_type()));
                                       }
                                       updateTask.setData(versionUpdate);
                                       AdManager2.getInstance().addPopTask(updateTask);
                                       return;
                                   }
                                   PageRouter.openUpdatePage(context, versionUpdate);
                               }
                           },
                        new Consumer<Throwable>() {
                            // Swallows every error, so a failed check shows nothing. Passing an
                            // error consumer also keeps RxJava from reporting a missing onError
                            // handler.
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                            }
                        });
    }
}
