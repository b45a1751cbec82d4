/*
 * Keeps pending login-style results keyed by call source, both as plain listeners and as
 * PublishSubjects handed to callers as Observables. A caller registers under a source, often while
 * opening a login or bind page. When that source is reported through succeedUserCall or
 * failUserCall, the listener is notified first, then the subject emits one boolean and completes.
 * Both entries are removed, so each registration fires at most once. A later registration under
 * the same source replaces the earlier one, whose subscribers then receive nothing.
 */
package com.torlebex.qmuser;

import android.content.Context;

import com.torlebex.qmsdk.tools.SetToast;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;
import java.util.Map;

import unnamed.AccountService;
import unnamed.AppContextHolder;
import unnamed.LoginNavigator;
import unnamed.UserCallListener;
import unnamed.UserManager;

/**
 * 回调管理类
 */
public class UserCallManager {

    public static UserCallManager instance;
    public static UserCallManager getInstance () {
        if (instance == null) {
            synchronized (UserCallManager.class) {
                if (instance == null) {
                    instance = new UserCallManager();
                }
            }
        }
        return instance;
    }

    /**
     * 已登录时直接返回成功，否则跳转登录页并返回登录结果的被观察者
     */
    public Observable<Boolean> requireLogin (Context context, boolean isToast) {
        if (UserManager.getInstance().isUserLogin()) {
            return Observable.just(true);
        }
        if (isToast) {
            SetToast.setToastStrShort(AppContextHolder.getContext(), AppContextHolder.getContext().getString(R.string.login_phone_toast));
        }
        LoginNavigator.startLogin(context);
        return createUserCall("login");
    }

    /**
     * 创建登录结果的被观察者，并按登录来源保存
     * @param callSource 登录来源
     */
    public Observable<Boolean> createUserCall (@AccountService.CallSource String callSource) {
        // A PublishSubject passes on only results emitted after subscription, so the caller must
        // subscribe before the source reports back.
        PublishSubject<Boolean> subject = PublishSubject.create();
        subjects.put(callSource, subject);
        return subject;
    }

    /**
     * 创建登录结果的被观察者后跳转登录页
     * @param callSource 登录来源
     * @return 返回登录状态的被观察者
     */
    public Observable<Boolean> createUserCallWithStart (@AccountService.CallSource String callSource,Context context) {
        Observable<Boolean> booleanObservable = createUserCall(callSource);
        LoginNavigator.startLogin(context);
        return booleanObservable;
    }

    public Map<String, PublishSubject<Boolean>> subjects = new HashMap<>();

    /** 通知登录失败：先通知回调监听，再向被观察者发送结果
     */
    public void failUserCall (String callSource) {
        // Removing before notifying means a repeated report for the same source finds nothing and
        // does nothing.
        UserCallListener listener = callBacks.remove(callSource);
        if (listener != null) {
            listener.onFail();
        }
        PublishSubject<Boolean> booleanPublishSubject = subjects.remove(callSource);
        if (booleanPublishSubject != null) {
            booleanPublishSubject.onNext(false);
            booleanPublishSubject.onComplete();
        }
    }

    /** 通知登录成功：先通知回调监听，再向被观察者发送结果
     */
    public void succeedUserCall (String callSource) {
        UserCallListener listener = callBacks.remove(callSource);
        if (listener != null) {
            listener.onSuccess();
        }
        PublishSubject<Boolean> booleanPublishSubject = subjects.remove(callSource);
        if (booleanPublishSubject != null) {
            booleanPublishSubject.onNext(true);
            booleanPublishSubject.onComplete();
        }
    }

    /**
     * Drops both entries without notifying anyone, so current subscribers never receive a value or
     * completion.
     */
    public void removeUserCall (@AccountService.CallSource String callSource) {
        callBacks.remove(callSource);
        subjects.remove(callSource);
    }

    public Map<String, UserCallListener> callBacks = new HashMap<>();

    public void addCallBack (@AccountService.CallSource String callSource, UserCallListener listener) {
        callBacks.put(callSource, listener);
    }
}
