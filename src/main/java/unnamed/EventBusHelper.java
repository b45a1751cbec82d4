/*
 * Posts events on the default EventBus as EventMessage objects that pair an int code with an
 * optional payload; postEvent builds the message and posts it in one call. A subscriber receives
 * that EventMessage and branches on its type to know how to read the payload. The allowed codes
 * are int constants grouped by the EventCodeDef annotation.
 */
package unnamed;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @description EventBus发送事件
 */
public class EventBusHelper {

    /**
     * The payload may be null. The message goes through EventBus.getDefault(), so subscribers
     * registered on that default bus for EventMessage receive it.
     */
    public static void postEvent(@EventMessage.EventCodeDef int type, Object payload) {
        EventMessage message = new EventMessage(type, payload);
        EventBus.getDefault().post(message);
    }


    //事件定义
    public static class EventMessage {
        /**
         * 书籍的全局开关变了(singlebook)
         */
        public static final int EVENT_CODE_393220 = 0x00060004;
        /**
         * 书籍的全局开关变了(totalbook)
         */
        public static final int EVENT_CODE_393222 = 0x00060006;
        /**
         * 书籍的全局开关变了(自动打开包月)
         */
        public static final int EVENT_CODE_393223 = 0x00060007;
        /**
         * 书籍的全局开关变了(自动打开限免)
         */
        public static final int EVENT_CODE_393224 = 0x00060008;
        /**
         * 书籍的全局开关变了(处理点击购买当前章卡顿问题点通知跳转解锁弹框)
         */
        public static final int EVENT_CODE_393226 = 0x0006000A;
        /**
         * 单本权益发生变化(刷新阅读器内容)
         */
        public static final int EVENT_CODE_393227 = 0x0006000B;

        /**
         * 获取书籍权益
         */
        public static final int EVENT_CODE_393228 = 0x0006000C;

        /**
         * 防止误点专用
         */
        public static final int EVENT_CODE_393230 = 0x0006000E;

        /**
         * 听书心跳上报
         */
        public static final int EVENT_CODE_393486 = 0x0006010E;
        /**
         * 听书心跳上报 (登录状态更新)
         */
        @Deprecated
        public static final int EVENT_CODE_393487 = 0x0006010F;

        /**
         * 同步听书记录到听书页面
         */
        public static final int EVENT_CODE_397578 = 0x0006110A;

        /**
         * 语音播放器更新播放位置
         */
        public static final int EVENT_CODE_393488 = 0x00060110;

        /**
         * 开始听书
         */
        public static final int EVENT_CODE_393489 = 0x00060111;

        /**
         * 听书关闭
         */
        public static final int EVENT_CODE_393490 = 0x00060112;

        /**
         * 听书开关
         */
        public static final int EVENT_CODE_393491 = 0x00060113;

        /**
         * 听书章节内容
         */
        public static final int EVENT_CODE_393492 = 0x00060114;

        /**
         * 普通听书切换下章内容
         */
        public static final int EVENT_CODE_393493 = 0x00060115;

        /**
         * 更新听书播放进度
         */
        public static final int EVENT_CODE_393494 = 0x00060116;


        /**
         * Public and non-final, so receivers can read or change type and payload directly as well
         * as through the getters.
         */
        public int type;
        public Object payload;

        /**
         * Form without a payload; it delegates with null, so getPayload() on this message returns
         * null.
         */
        public EventMessage(@EventCodeDef int type) {
            this(type, null);
        }

        /**
         * The caller picks the payload's runtime type; nothing here checks that it fits the type
         * code.
         */
        public EventMessage(@EventCodeDef int type, Object payload) {
            this.type = type;
            this.payload = payload;
        }

        /**
         * Returns the code that subscribers compare against the EVENT_CODE_ constants.
         */
        public int getType() {
            return type;
        }

        public Object getPayload() {
            return payload;
        }

        /**
         * Event编码类型
         */
        @IntDef({
                // Each constant's name ends in the decimal form of its hex value, e.g. 0x0006000A
                // is 393226 and 0x0006110A is 397578. A new code must be added to this list as
                // well, or lint flags callers that pass it. SOURCE retention means the check
                // exists only in tooling, and at run time any int is accepted.
                EVENT_CODE_393220,
                EVENT_CODE_393222,
                EVENT_CODE_393223,
                EVENT_CODE_393224,
                EVENT_CODE_393226,
                EVENT_CODE_393227,
                EVENT_CODE_393228,
                EVENT_CODE_393230,

                //普通听书
                EVENT_CODE_393486,
                EVENT_CODE_393487,
                EVENT_CODE_397578,
                EVENT_CODE_393488,
                EVENT_CODE_393489,
                EVENT_CODE_393490,
                EVENT_CODE_393491,
                EVENT_CODE_393492,
                EVENT_CODE_393493,
                EVENT_CODE_393494,
        })
        @Retention(RetentionPolicy.SOURCE)
        public @interface EventCodeDef {
        }

    }
}
