/*
 * Sends a user-activity report to the server, unless today's report for the current user has
 * already been recorded. The stored preference value, built as the date in yyyyMMdd plus "&" plus
 * the user tag, decides whether the request is made. The network call, with retries, runs on the
 * IO scheduler and its result is handled on the main thread. Only a response whose data marks the
 * user active with "1" writes today's value back, which makes later calls filter out the request.
 * Any other outcome leaves the stored value as it was, so the next call tries again.
 */
package com.torlebex.qmuser;

import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmuser.model.net.DefaultServerApi;
import com.torlebex.qmuser.model.response.ActiveRecordResponse;
import com.torlebex.qmutil.DateTimeUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import unnamed.ApiServiceFactory;
import unnamed.AppContextHolder;
import unnamed.AuthHelperProvider;
import unnamed.KMPreferences;
import unnamed.PreferenceFactory;
import unnamed.RxTransformers;
import unnamed.SimpleObserver;
import unnamed.UserManager;

/**
 * 用户活跃度上报
 */

public class ActiveRecordReporter {
    /**
     * The stored value and the user tag are read once, before the chain is built, and the same
     * userTag is used both in the filter and when saving, so the two strings stay comparable.
     */
    public static void reportActiveRecord() {
        final KMPreferences Preferences = PreferenceFactory.getInstance().getPreferences(AppContextHolder.getContext());
        // Defaults to an empty string when nothing was saved, which never equals today's value, so
        // the first call passes the filter.
        String activeRecordDate = Preferences.getString(AppConstants.MinePreferenceKeys.ACTIVE_RECORD_DATE_KEY, "");
        final String userTag = UserManager.getInstance().getUserTag(AppContextHolder.getContext());
        Observable.just(activeRecordDate)
                .filter(new Predicate<String>() {
                    @Override
                    public boolean test(String date) throws Exception {
                        // The request goes through only when the auth helper is ready and the
                        // stored value differs from today's; for example, a value saved on an
                        // earlier day, or saved today under another user tag, both differ and
                        // pass.
                        return AuthHelperProvider.isReady()
                                && !date.equals(DateTimeUtil.getFormatTime(0, "yyyyMMdd") + "&" + userTag);
                    }
                })
                .flatMap(new Function<String, ObservableSource<ActiveRecordResponse>>() {
                    @Override
                    public ObservableSource<ActiveRecordResponse> apply(String date) throws Exception {
                        // retry(3) resubscribes up to three more times on error before the error
                        // reaches the observer.
                        return ApiServiceFactory.getInstance().create(DefaultServerApi.class)
                                .activeRecord().retry(3);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.commonTransformer())
                .subscribe(new SimpleObserver<ActiveRecordResponse>() {
                    @Override
                    public void doOnNext(ActiveRecordResponse activeRecordResponse) {
                        // A null data object or any flag other than "1" skips the write, so the
                        // report is attempted again on the next call.
                        if (activeRecordResponse.getData() != null
                                && "1".equals(activeRecordResponse.getData().isActive())) {
                            Preferences.putString(AppConstants.MinePreferenceKeys.ACTIVE_RECORD_DATE_KEY,
                                    DateTimeUtil.getFormatTime(0, "yyyyMMdd") + "&" + userTag);
                        }
                    }

                    // Both error handlers only defer to the base observer, and the stored value is
                    // not touched.
                    @Override
                    public void onNetError(Throwable e) {
                        super.onNetError(e);
                    }

                    @Override
                    public void onResponseError(BaseResponse.Errors errors) {
                        super.onResponseError(errors);
                    }
                });
    }
}
