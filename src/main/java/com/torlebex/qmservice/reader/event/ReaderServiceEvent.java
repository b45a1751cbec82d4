/*
 * Carries reader notifications as an int type code plus an optional untyped payload, and posts
 * them on the shared EventBus instance; subscribers tell events apart by comparing eventType with
 * the EVENT_READER_ constants.
 */
package com.torlebex.qmservice.reader.event;

import unnamed.EventBus;

public class ReaderServiceEvent {
    /**
     * 关闭阅读器首页，此状态请在阅读器内部中使用
     */
    public static final int EVENT_READER_1 = 0x61001;
    /**
     * 关闭阅读器，此状态请在阅读器和阅读器外使用
     */
    public static final int EVENT_READER_2 = 0x61002;
    /**
     * 阅读器首页刷新分享数据Pair<true,chapterId>
     */
    public static final int EVENT_READER_3 = 0x61004;
    /**
     * 刷新听书内容，比如换音色后刷新顶部
     */
    public static final int EVENT_READER_4 = 0x61005;

    /**
     * 切源重新拉取目录后的回调，用于切换成功后更新听书内容
     */
    public static final int EVENT_READER_5 = 0x61006;

    /**
     * 阅读器bdgid目录转换完成
     */
    public static final int EVENT_READER_6 = 0x61007;

    public int eventType;
    public Object data;

    public ReaderServiceEvent(int type) {
        this(type, null);
    }

    public ReaderServiceEvent(int type, Object value) {
        this.eventType = type;
        this.data = value;
    }

    /**
     * Builds a new event from the type and the value, which may be null, and posts it straight to
     * the bus singleton.
     */
    public static void postEvent(int type, Object value) {
        EventBus.getInstance().post(new ReaderServiceEvent(type, value));
    }

    public int getEventType() {
        return eventType;
    }

    public Object getData() {
        return data;
    }

}
