/*
 * Carries start-up and login flow notifications as an int type code plus an optional payload,
 * posted on the shared EventBus instance. The EventMarker annotation limits the type argument of
 * the post methods to the twelve EVENT_IN_LINE_ codes at compile time. Both plain post methods
 * reach the bus through postEventWithData, while postStickyEvent uses the bus's sticky post.
 */
package com.torlebex.qmuser;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import unnamed.EventBus;

public class UserInLineEvent {

    /**
     * 启动页请求成功后触发
     *
     */
    public static final int EVENT_IN_LINE_1 = 0x50001;
    /**
     * 第一次启动登陆成功后触发
     *
     */
    public static final int EVENT_IN_LINE_2 = 0x50002;
    /**
     * 关闭启动页,判断是否需要执行用户token登陆，订单匹配
     *
     */
    public static final int EVENT_IN_LINE_3 = 0x50003;
    /**
     * AppTransfer处理完数据后发射,引导页无条件切换
     *
     */
    public static final int EVENT_IN_LINE_4 = 0x50004;
    /**
     * 启动页完成第一步升级安装后发射
     *
     */
    public static final int EVENT_IN_LINE_5 = 0x50005;
    /**
     * 推荐引导页通知
     *
     */
    @Deprecated
    public static final int EVENT_IN_LINE_6 = 0x50006;
    /**
     * 登陆失败
     *
     */
    public static final int EVENT_IN_LINE_7 = 0x50007;
    /**
     * 权限请求成功后，更新广告和升级
     *
     */
    public static final int EVENT_IN_LINE_8 = 0x50008;
    /**
     * 子线程获取手机信息成功
     *
     */
    public static final int EVENT_IN_LINE_9 = 0x50009;
    /**
     * 聚合面板初始化完毕->发射事件
     *
     */
    public static final int EVENT_IN_LINE_10 = 0x5000a;
    /**
     * AppTransfer 数据处理成功
     *
     */
    public static final int EVENT_IN_LINE_11 = 0x5000b;

    public static final int EVENT_IN_LINE_12 = 0x5000c;


    public int eventType;
    public Object data;

    public UserInLineEvent(int type) {
        this(type, null);
    }

    public UserInLineEvent(int type, Object value) {
        this.eventType = type;
        this.data = value;
    }

    /**
     * Delegates with a null payload, so subscribers must expect getData() to return null for
     * events posted this way.
     */
    public static void postEvent(@EventMarker int type) {
        postEventWithData(type, null);
    }

    public static void postEventWithData(@EventMarker int type, Object data) {
        EventBus.getInstance().post(new UserInLineEvent(type, data));
    }

    public static void postStickyEvent(@EventMarker int type, Object data) {
        EventBus.getInstance().postSticky(new UserInLineEvent(type, data));
    }

    public int getEventType() {
        return eventType;
    }

    public Object getData() {
        return data;
    }


    /**
     * SOURCE retention drops the annotation from the class files: it only lets lint flag ints
     * outside this list, and nothing checks the value at runtime, so a new code must be added here
     * as well as declared above.
     */
    @IntDef({EVENT_IN_LINE_1, EVENT_IN_LINE_2, EVENT_IN_LINE_3, EVENT_IN_LINE_4,
            EVENT_IN_LINE_5, EVENT_IN_LINE_6, EVENT_IN_LINE_7, EVENT_IN_LINE_8,
            EVENT_IN_LINE_9, EVENT_IN_LINE_10, EVENT_IN_LINE_11,EVENT_IN_LINE_12})
    @Retention(RetentionPolicy.SOURCE)
    public @interface EventMarker {
    }
}
