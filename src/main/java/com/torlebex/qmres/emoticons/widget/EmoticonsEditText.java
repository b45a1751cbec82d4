/*
 * Text field that runs each registered emoticon filter on every text change, so typed text can be
 * turned into emoticon images; it also tells a listener about a Back press before the input method
 * handles it, and reports whether another image emoticon fits under the cap. Filters run in the
 * order they were added, and each gets this field plus the changed range.
 */
package com.torlebex.qmres.emoticons.widget;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.torlebex.qmreader.reader.ui.CustomerDownSlideFinishEditText;
import com.torlebex.qmres.emoticons.emoji.EmojiSpan;
import com.torlebex.qmres.emoticons.interfaces.EmoticonFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * 可输入表情的输入框：输入的文字经表情过滤器换成表情图；返回键在输入法收起前先告诉监听者；最多 10 个图片表情。
 */
public class EmoticonsEditText extends CustomerDownSlideFinishEditText {

    public interface OnBackKeyClickListener {
        void onBackKeyClick();
    }

    /**
     * 一段文字里图片表情的上限。
     */
    public static final int MAX_EMOJI_NUM = 10;

    /**
     * Null until the first addEmoticonFilter; onTextChanged checks for null because text can
     * change before any filter is added.
     */
    private List<EmoticonFilter> filterList;
    private OnBackKeyClickListener onBackKeyClickListener;

    public EmoticonsEditText(Context context) {
        super(context);
    }

    public EmoticonsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmoticonsEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addEmoticonFilter(EmoticonFilter filter) {
        if (filterList == null) {
            filterList = new ArrayList<>();
        }
        filterList.add(filter);
    }

    public void removedEmoticonFilter(EmoticonFilter filter) {
        if (filterList != null) {
            filterList.remove(filter);
        }
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (filterList != null) {
            for (EmoticonFilter filter : filterList) {
                filter.filter(this, text, start, lengthBefore, lengthAfter);
            }
        }
    }

    public void setOnBackKeyClickListener(OnBackKeyClickListener listener) {
        this.onBackKeyClickListener = listener;
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Only the down half of Back notifies, so one press fires once; the event still goes to
        // super, so the input method closes as usual.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && onBackKeyClickListener != null) {
            onBackKeyClickListener.onBackKeyClick();
        }
        return super.dispatchKeyEventPreIme(event);
    }

    /**
     * 还能再加一个图片表情（现有的少于 10 个）。
     */
    public boolean checkEmojiNum() {
        Editable text = getText();
        if (text == null) {
            return true;
        }
        // Counts every EmojiSpan over the whole text: with 9 it returns true, with 10 false.
        return text.getSpans(0, text.length(), EmojiSpan.class).length < MAX_EMOJI_NUM;
    }
}
