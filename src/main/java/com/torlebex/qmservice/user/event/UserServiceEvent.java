/*
 * Carries user-side notifications as an int type code plus an optional payload and posts them on
 * the shared EventBus instance, either plainly or through the bus's sticky post; subscribers match
 * eventType against the constants declared here.
 */
package com.torlebex.qmservice.user.event;

import unnamed.EventBus;

public class UserServiceEvent {

    /**
     * 用户登陆成功的时候，发出这个event
     */
    public static final int EVENT_USER_1 = 0x51001;

    /**
     * 发起登录的时候，发出这个event
     */
    public static final int EVENT_USER_2 = 0x51002;

    /**
     * 牛客积分变化的时候，发出这个event
     */
    public static final int EVENT_USER_3 = 0x51003;

    /**
     * 移动端激励激活失败
     */
    public static final int EVENT_USER_4 = 0x51004;
    /**
     * 签到弹窗关闭后，展示宝箱入口
     */
    public static final int EVENT_USER_5 = 0x51005;

    /**
     * 个人中心，用户vip状态变化，发出这个event
     */
    public static final int EVENT_USER_6 = 0x51006;

    /**
     * 个人中心，用户vip到期时间变化，发出这个event
     */
    public static final int EVENT_USER_9 = 0x51009;

    /**
     * From here the name suffix and the code differ: _10 is 0x51011, _11 is 0x51012 and _12 is
     * 0x51013, so match on the constant, never on a code built from the suffix.
     */
    public static final int EVENT_USER_10 = 0x51011;

    public static final int EVENT_USER_11 = 0x51012;
    public static final int EVENT_USER_12 = 0x51013;

    public static final String REMOVE_MINE_CACHE_ACTION = "remove_mine_cache";

    /**
     * 用户切换成功
     */
    public static final int EVENT_USER_13;
    /**
     * 深度清除完成
     */
    public static final int EVENT_USER_14 = 0x51014;


    public static final int EVENT_USER_7 = 0x51007;
    /**
     * 关闭地址选择框
     */
    public static final int EVENT_USER_8 = 0x51008;

    /**
     * A change that the book store's pages must follow (e.g. the reading preference changed): the
     * store rebuilds its pages when it is shown again.
     */
    public static final int USER_EVENT_CHANGE_PAGE = 0x51015;

    static {
        // Assigned in the static block instead of inline, so EVENT_USER_13 is not a compile-time
        // constant: it cannot be used as a switch case label, and other classes read it at runtime
        // instead of inlining it.
        EVENT_USER_13 = -1438473955;
    }

    public int eventType;
    public Object data;

    public UserServiceEvent(int type) {
        this(type, null);
    }

    public UserServiceEvent(int type, Object value) {
        this.eventType = type;
        this.data = value;
    }

    public static void postEvent(int type) {
        EventBus.getInstance().post(new UserServiceEvent(type, null));

    }

    public static void postEventWithData(int type,Object data) {
        EventBus.getInstance().post(new UserServiceEvent(type, data));
    }

    /**
     * Same as postEventWithData except that it goes through postSticky instead of post.
     */
    public static void postStickyEvent(int type, Object data) {
        EventBus.getInstance().postSticky(new UserServiceEvent(type, data));
    }

    public int getEventType() {
        return eventType;
    }

    public Object getData() {
        return data;
    }

}
