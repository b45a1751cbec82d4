/*
 * Displays a string as a row of CharView children, one per character, and animates digit changes.
 * Callers use sendNumber, which queues a message on a main-looper handler; the handler calls
 * showNumber, and showChars reuses, adds or recycles children to match the length. With animation,
 * each existing child gets a delayed update message carrying a CharInfo, which updateChar applies
 * and returns to charPool. Pending messages are dropped when the view is detached.
 */
package com.torlebex.qmbook.ticket.view.numberview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import java.lang.ref.SoftReference;

/**
 * 数字字符组成的view视图
 */
public class NumberView extends LinearLayout {

    public NumberHandler handler;

    /**
     * 数字字符池
     */
    @NonNull
    public ReadStatusHolder charPool;

    /**
     * 带动画显示数字
     */
    public static final int MSG_REFRESH = 1;

    /**
     * 直接显示数字
     */
    public static final int MSG_APPEND = 2;

    /**
     * 刷新数字
     */
    public static final int MSG_UPDATE_CHAR = 3;

    public NumberView(Context context) {
        super(context);
        init(context);
    }

    public NumberView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NumberView(Context context, @Nullable AttributeSet attrs,
                      int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 初始化消息handler
     * 初始化view回收池
     */
    public final void init(Context context) {
        handler = new NumberHandler(this);
        charPool = new ReadStatusHolder(context);
        // Right-to-left direction puts child 0 at the right end, which matches showChars filling
        // child 0 with the last character.
        ViewCompat.setLayoutDirection(this, ViewCompat.LAYOUT_DIRECTION_RTL);
    }

    /**
     * 清除消息
     */
    public final void cancelMessages() {
        // A null token removes every pending refresh and per-character update queued on this
        // handler.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 显示数字
     *
     * @param needAnimation 是否需要动画
     */
    public final void showNumber(String number, boolean needAnimation) {
        if (TextUtils.isEmpty(number)) {
            return;
        }

        showChars(number.toCharArray(), needAnimation);
    }

    /**
     * 更新每一位数字的视图
     *
     * @param needAnimation 是否需要动画
     */
    public final void showChars(@NonNull char[] chars, boolean needAnimation) {
        int nums = chars.length;

        // 如果当前控件数量大于最新数字长度，需要把多余的数字控件回收到池
        if (nums < getChildCount()) {
            int recycleSize = getChildCount() - nums;
            for (int i = 0; i < recycleSize; i++) {
                CharView charView = getCharViewAt(getChildCount() - 1);
                charView.clearNumber();
                removeView(charView);
                charPool.recycleCharView(charView);
            }
        }

        int delayTimer = 0;

        for (int i = 0; i < nums; i++) {
            // Children past the current count are new and get their value without animation, even
            // when animation was requested.
            boolean isNeedCreateCharView = getChildCount() <= i;
            CharView charView;
            if (isNeedCreateCharView) {
                charView = charPool.obtainCharView();
                addView(charView);
            } else {
                charView = (CharView) getChildAt(i);
            }

            // Reads the characters in reverse: for "120", child 0 gets '0', child 1 gets '2' and
            // child 2 gets '1'.
            char c = chars[nums - 1 - i];

            // 如果需要动画且不是新控件，播放动画效果
            if (needAnimation && !isNeedCreateCharView) {
                CharInfo info = charPool.obtainCharInfo(charView, c);
                Message msg = handler.obtainMessage(MSG_UPDATE_CHAR, info);
                handler.sendMessageDelayed(msg, delayTimer);

                // 如果字符有变化，才让后一个字符延迟改变，所以这个延迟时间有变化的字符到后面才会累加增大
                if (!String.valueOf(c).equals(charView.getCurrentNumber())) {
                    // From 199 to 200 every digit differs, so updates go out at 0, 100 and 200 ms;
                    // from 199 to 109 only the middle differs, so indices 0 and 1 go at 0 ms and
                    // index 2 at 100 ms.
                    delayTimer += 100;
                }
            } else {
                charView.setText(c);
            }
        }
    }

    /**
     * Past the last child, this returns a view from charPool without adding it; showChars calls it
     * only with an existing index.
     */
    public final CharView getCharViewAt(int position) {
        if (getChildCount() <= position) {
            return charPool.obtainCharView();
        } else {
            return (CharView) getChildAt(position);
        }
    }

    /**
     * 更新数字
     *
     * @param refresh true-播放滚动动画，false-直接显示数字
     * @param number  字符
     */
    public void sendNumber(String number, boolean refresh) {
        if (TextUtils.isEmpty(number)) {
            return;
        }
        // Queued even when called on the main thread, so the change is applied on a later pass, in
        // order with other pending messages.
        Message message = handler.obtainMessage(refresh ? MSG_REFRESH : MSG_APPEND, number);
        handler.sendMessage(message);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears queued updates so none runs against a detached view.
        cancelMessages();
    }

    /**
     * 更新字符
     */
    public final void updateChar(@NonNull CharInfo charInfo) {
        CharView charView = charInfo.getCharView();
        if (charView != null) {
            charView.setNumber(charInfo.ch);
        }
        // The info returns to charPool here, so nothing should hold on to it once updateChar
        // returns.
        charPool.recycleCharInfo(charInfo);
    }

    /**
     * handler软引用处理，避免内存泄漏
     */
    public static class NumberHandler extends Handler {

        @NonNull
        public final SoftReference<NumberView> viewRef;

        public NumberHandler(NumberView targetView) {
            // Bound to the main looper, so every message runs on the UI thread whichever thread
            // sent it.
            super(Looper.getMainLooper());
            this.viewRef = new SoftReference<>(targetView);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            NumberView contentView = viewRef.get();
            // Messages are dropped once the soft reference to the view has been cleared.
            if (contentView == null) {
                return;
            }
            if (MSG_REFRESH == msg.what) {
                contentView.showNumber((String) msg.obj, true);
            } else if (MSG_APPEND == msg.what) {
                contentView.showNumber((String) msg.obj, false);
            }

            // Update messages also need a CharInfo payload; any others with this code are ignored.
            if (MSG_UPDATE_CHAR == msg.what && msg.obj instanceof CharInfo) {
                contentView.updateChar((CharInfo) msg.obj);
            }
        }
    }

    /**
     * 每个字符的信息
     */
    public static class CharInfo {
        /**
         * 对应的view
         */
        @NonNull
        public CharView view;

        /**
         * 数字字符
         */
        public char ch;


        /**
         * Pairs a target CharView with the character it should show; instances are obtained from
         * and returned to charPool.
         */
        public CharInfo(@NonNull CharView view, char ch) {
            this.view = view;
            this.ch = ch;
        }

        public char getCharacter() {
            return this.ch;
        }

        @NonNull
        public CharView getCharView() {
            return view;
        }

        public void setCharacter(char ch) {
            this.ch = ch;
        }

        public void setCharView(@NonNull CharView view) {
            this.view = view;
        }
    }
}
