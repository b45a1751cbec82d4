/*
 * Requests the book-store configuration, caches several of its flags in app and book preferences,
 * and publishes the payload through LiveData. loadConfig checks the static requesting flag,
 * records a start time and subscribes to the config request. On success, the observer saves flags,
 * formats the must-read release date into a spannable and posts the data. It then updates the
 * reading preference and checks for a new-user status change, in that order, before saving the new
 * status. On an error or an empty payload, null is posted to configLiveData, and DateRecord
 * supplies the request parameters and tracks which dates and years have been recorded.
 */
package com.torlebex.qmbook.config.viewmodel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.config.model.entity.ConfigResponse;
import com.torlebex.qmres.span.CenterAlignImageSpan;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmutil.devices.KMScreenUtil;

import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import unnamed.PreferenceApplyListener;
import unnamed.UserManager;
import unnamed.UriRouter;
import unnamed.ResponseObserver;
import unnamed.StatisticsAgent;
import unnamed.DateRecord;
import unnamed.ReaderPreferences;
import unnamed.ThemeManager;
import unnamed.NetworkClient;

public class BookStoreConfigViewModel extends KMBaseViewModel {

    /**
     * Static, so it is shared by every instance in the process; loadConfig sets it to true before
     * requesting and returns at once while it is true.
     */
    public static boolean requesting;
    public final MutableLiveData<ConfigResponse.ConfigData> configLiveData = new MutableLiveData<>();
    public final MutableLiveData<String> readPreferenceLiveData = new MutableLiveData<>();
    /**
     * Created lazily by getUserChangeLiveData, so always read it through that getter, because the
     * field is null until the getter first runs.
     */
    public MutableLiveData<String> userChangeLiveData;
    public Disposable requestDisposable;
    /**
     * Lazily created by its getter; it holds the millis of the latest loadConfig start, which
     * checkUserChanged subtracts from the response time.
     */
    public AtomicLong requestStartTime;
    /**
     * Set only in checkUserChanged when the first-launch conditions pass within 1s; otherwise it
     * stays "".
     */
    public String readPreference = "";
    /**
     * 是否显示必读红点
     */
    public boolean showMustReadRedPoint = false;
    /**
     * The inverse of isNewUser from the latest successful response; it is false until a response
     * arrives.
     */
    public boolean oldUser = false;
    public final DateRecord dateRecord = new DateRecord();

    @NonNull
    public MutableLiveData<ConfigResponse.ConfigData> getConfigLiveData() {
        return configLiveData;
    }

    public String getReadPreference() {

        return readPreference;
    }

    @NonNull
    public MutableLiveData<String> getUserChangeLiveData() {

        if (userChangeLiveData == null) {
            userChangeLiveData = new MutableLiveData<>();
        }
        return userChangeLiveData;
    }

    @NonNull
    public final AtomicLong getRequestStartTime() {

        if (requestStartTime == null) {

            requestStartTime = new AtomicLong(0);
        }

        return requestStartTime;
    }

    @NonNull
    public MutableLiveData<String> getReadPreferenceLiveData() {
        return readPreferenceLiveData;
    }

    /**
     * 判断是否强制推荐tab
     *
     * @return true 开启
     */
    public boolean isForceRecommendTab() {
        // Reads the force_recommend value saved by loadConfig; the default "0" applies until a
        // response is saved, and only exactly "1" enables the tab.
        return "1".equals(ReaderPreferences.getBookPreferences().getString("KEY_FORCE_RECOMMEND_TAB", "0"));
    }

    public boolean isDateNotRecorded(String date) {
        return !dateRecord.isDateRecorded(date);
    }

    public boolean isDateFlagNotRecorded(String date) {
        return !dateRecord.isYearRecorded(date);
    }

    public void recordDate(String date) {
        dateRecord.recordDate(date);
    }

    public void recordYear(String year) {
        dateRecord.recordYear(year);
    }

    /**
     * 是否显示必读红点
     */
    public boolean isShowMustReadRedPoint() {
        return showMustReadRedPoint;
    }

    public void setShowMustReadRedPoint(boolean showMustReadRedPoint) {
        this.showMustReadRedPoint = showMustReadRedPoint;
    }

    public boolean isOldUser() {
        return oldUser;
    }

    public boolean isRedPointEnabled() {
        return false;
    }

    /**
     * 获取配置信息，每个进程只请求一次
     */
    public void loadConfig(@NonNull final Context appContext) {

        // Returns immediately while requesting is true, so a repeated call does not start a second
        // request.
        if (requesting) {

            return;
        }
        // The time is stored before subscribing so checkUserChanged can measure the cost from here
        // to the response.
        getRequestStartTime().set(System.currentTimeMillis());
        requesting = true;
        // Disposes any earlier subscription before replacing the reference, so two observers never
        // post into the same LiveData.
        if (requestDisposable != null) {

            requestDisposable.dispose();
        }
        // The observer is also handed to addDisposable in onStart below.
        requestDisposable = NetworkClient.getInstance().requestConfig(dateRecord.buildConfigParams()).subscribeWith(new ResponseObserver<ConfigResponse>() {
            @Override
            public void doOnNext(ConfigResponse response) {

                // Captured before any preference writes, so the 1s cost check measures the request
                // time and not this handler's work.
                long newUserCallbackTime = System.currentTimeMillis();

                if (response == null || response.getData() == null) {

                    // A null post lets observers treat an empty payload the same way as a request
                    // error.
                    getConfigLiveData().postValue(null);
                } else {
                    ConfigResponse.ConfigData data = response.getData();
                    /* 广告新用户字段*/
                    ReaderPreferences.getAppPreferences().putString("AD_NEW_USER", data.getAd_new_user());
                    ReaderPreferences.getAppPreferences().putString("READER_NEW_USER", data.getReader_new_user());
                    /*当前选中tab*/
                    ReaderPreferences.getAppPreferences().putString("SELECTED_TAB_INDEX", data.getSelected_tab_index());
                    /* 强制推荐tab开关，1-开启*/
                    ReaderPreferences.getBookPreferences().putString("KEY_FORCE_RECOMMEND_TAB", data.getForce_recommend());
                    /*是否展示故事tab*/
                    ReaderPreferences.getBookPreferences().putString("KEY_SHOW_STORY_TAB", data.getStory_show());
                    ThemeManager.getInstance().saveDetailOrReader(data.getDetail_or_reader());

                    ConfigResponse.MustReadReleaseEntity mustReadRelease = data.getMust_read_release();
                    // 处理字符串
                    if (mustReadRelease != null) {
                        // Formatted before posting, so observers of configLiveData see
                        // releaseDateString already filled.
                        mustReadRelease.setReleaseDateString(buildReleaseDateString(appContext, mustReadRelease.getRelease_date_list()));
                    }

                    /*通知*/
                    getConfigLiveData().postValue(data);

                    String newStatus = data.getRead_preference();

                    // Set before the two calls below.
                    oldUser = !data.isNewUser();
                    updateReadPreference(newStatus);
                    // checkUserChanged compares against the status UserManager still holds, so it
                    // must run before saveNewUser overwrites that status on the next line.
                    checkUserChanged(newUserCallbackTime, data.getNew_user());
                    /* 保存新用户状态 */
                    UserManager.getInstance().saveNewUser(data.getNew_user());
                }

            }

            // With at least two items, it builds item0, image, 月, image, item1, image, 日, image,
            // 发, image, 布, where each image span covers one placeholder character and draws the
            // same 6×10 dp drawable. For example, ["3","15"] reads 3月15日发布 with images in the
            // gaps. If any step throws, it returns that plain text instead, and for null or fewer
            // than two items it returns 本月发布.
            public final CharSequence buildReleaseDateString(@NonNull Context appContext, List<String> release_date_list) {
                // 处理字符串
                if (release_date_list != null && release_date_list.size() >= 2) {
                    try {
                        // A null drawable would throw at setBounds, and the catch block then takes
                        // over with the plain text.
                        Drawable drawable = ContextCompat.getDrawable(appContext, R.drawable.dynamic_img_blank);
                        // 占位图标，大小 6*10
                        int width = KMScreenUtil.getDimensPx(appContext, R.dimen.dp_6);
                        int height = KMScreenUtil.getDimensPx(appContext, R.dimen.dp_10);
                        // ImageSpan draws using the drawable's bounds, so without this the image
                        // would have zero size.
                        drawable.setBounds(0, 0, width, height);
                        SpannableStringBuilder card = new SpannableStringBuilder();

                        // 追加第一项文本
                        card.append(release_date_list.get(0));

                        // start and end bracket exactly the one placeholder character; with
                        // EXCLUSIVE_EXCLUSIVE, text appended later does not join the span.
                        int start = card.length();
                        card.append("￼");
                        int end = card.length();
                        card.setSpan(new CenterAlignImageSpan(drawable), start, end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);



                        // 追加"月"
                        card.append("月");

                        start = card.length();
                        card.append("￼");
                        end = card.length();
                        card.setSpan(new CenterAlignImageSpan(drawable), start, end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        // 追加第二项文本
                        card.append(release_date_list.get(1));



                        start = card.length();
                        card.append("￼");
                        end = card.length();
                        card.setSpan(new CenterAlignImageSpan(drawable), start, end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // 追加"日"
                        card.append("日");

                        // 追加"发"
                        start = card.length();
                        card.append("￼");
                        end = card.length();
                        card.setSpan(new CenterAlignImageSpan(drawable), start, end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        card.append("发");

                        // 追加"布"
                        start = card.length();
                        card.append("￼");
                        end = card.length();
                        card.setSpan(new CenterAlignImageSpan(drawable), start, end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        card.append("布");
                        return card;
                    } catch (Exception ignored) {
                        return String.format("%s月%s日发布", release_date_list.get(0), release_date_list.get(1));
                    }
                }
                return "本月发布";
            }

            public final void checkUserChanged(long newUserCallbackTime, String newStatus) {
                // Compares the status UserManager held before this response with the server's; any
                // difference posts an empty string as a change signal.
                boolean isSuccessChanged = !UserManager.getInstance().getNewUser().equals(newStatus);
                if (isSuccessChanged) {
                    getUserChangeLiveData().postValue("");
                }

                String standard = UserManager.getInstance().getReadPreference();

                // Acts only on the first app launch when the stored preference is valid. The
                // preference is posted only if the status changed and the response came within
                // 1000 ms: a start of 10,000 and a response at 10,800 give a cost of 800 and post,
                // while 11,200 gives 1,200 and skips.
                if (UriRouter.getAppService().isFirstOpenApp() && UserManager.getInstance().isValidReadPreference(standard)) {
                    // 判断请求耗时是否超过1s
                    long cost = newUserCallbackTime - getRequestStartTime().get();
                    if (isSuccessChanged && cost <= 1000) {
                        readPreference = standard;
                        getReadPreferenceLiveData().postValue(readPreference);
                    }
                }
            }

            public final void updateReadPreference(String newStatus) {
                // Applies the server preference only when dateRecord allows a change, UserManager
                // accepts the value, and getVersionCode is at least 20480.
                if (dateRecord.canChangeReadPreference() && UserManager.getInstance().isValidReadPreference(newStatus)) {
                    if (UserManager.getInstance().getVersionCode() >= 20480) {
                        // Once the change is applied, status "1" or "2" logs the readlike_male or
                        // readlike_female event, and UserManager's current preference is then sent
                        // to modifyReadPreference with "1".
                        UserManager.getInstance().changeReadPreference(newStatus, "", 8, new PreferenceApplyListener() {
                            @Override
                            public void onPreferenceApplied(String preference, int preSexType) {
                                if ("1".equals(newStatus)) {
                                    StatisticsAgent.onEvent("readlike_male_#_change");
                                } else if ("2".equals(newStatus)) {
                                    StatisticsAgent.onEvent("readlike_female_#_change");
                                }
                                UriRouter.getUserService().modifyReadPreference(UserManager.getInstance().getReadPreference(), "1");
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {

                super.onError(e);
                // Posts null after the base handling, so observers get a result on failure as well
                // as on success.
                getConfigLiveData().postValue(null);
            }

            @Override
            public void onStart() {
                super.onStart();
                // Registers this observer with the view model's disposables as soon as the
                // subscription starts.
                BookStoreConfigViewModel.this.addDisposable(this);
            }
        });
    }
}
