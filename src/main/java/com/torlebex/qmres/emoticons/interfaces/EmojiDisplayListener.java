package com.torlebex.qmres.emoticons.interfaces;

import android.content.Context;
import android.text.Spannable;

/**
 * 自定义表情的显示方式
 */
public interface EmojiDisplayListener {

    /**
     * 文本中找到一个表情标签时回调
     *
     * @param context   上下文
     * @param spannable 目标文本
     * @param value     表情的文件名，标签无对应表情时为null
     * @param size      表情大小
     * @param start     标签起点
     * @param end       标签终点
     */
    void onEmojiDisplay(Context context, Spannable spannable, String value, int size, int start, int end);
}
