package com.torlebex.qmres.emoticons.filter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.EditText;

import com.torlebex.qmres.emoticons.emoji.EmojiSpan;
import com.torlebex.qmres.emoticons.emoji.XHDEmoticons;
import com.torlebex.qmres.emoticons.interfaces.EmojiDisplayListener;
import com.torlebex.qmres.emoticons.interfaces.EmoticonFilter;
import com.torlebex.qmres.emoticons.utils.EmoticonsKeyboardUtils;
import com.torlebex.qmres.emoticons.widget.EmoticonsTextView;
import com.torlebex.qmutil.RegexUtils;

import java.util.regex.Matcher;

/**
 * Description: Emoticon filter that replaces XHD emoticon labels with their images.
 */
public class XHDFilter extends EmoticonFilter {
    /**
     * Size value meaning the drawable's intrinsic size is used
     */
    public static final int WRAP_DRAWABLE = -1;

    /**
     * Resolved on the first filter call to that view's font height and then kept, so later views
     * using this instance get the same size.
     */
    private int emoticonSize = WRAP_DRAWABLE;

    /**
     * Removes only spans whose type matches the XHD type, leaving other emoticon kinds in place;
     * an empty range does nothing.
     */
    private void clearSpan(Context context, Spannable spannable, int start, int end) {
        if (start == end) {
            return;
        }
        EmojiSpan[] spans = spannable.getSpans(start,
                end, EmojiSpan.class);
        String type = XHDEmoticons.getInstance(context).getType();
        for (int index = 0; index < spans.length; index++) {
            if (type.equals(spans[index].getType())) {
                spannable.removeSpan(spans[index]);
            }
        }
    }

    /**
     * Display emoticon at start and end of Spannable
     *
     * @param context   context used to load the drawable
     * @param spannable target text
     * @param xhdValue  asset file name of the emoticon
     * @param size      emoticon size, or WRAP_DRAWABLE for the intrinsic size
     * @param start     span start
     * @param end       span end
     */
    public static void emoticonDisplay(Context context, Spannable spannable, String xhdValue, int size, int start, int end) {
        // No span is set when the asset cannot be loaded. WRAP_DRAWABLE takes the intrinsic size;
        // any other size gives a square.
        Drawable drawable = EmoticonFilter.getDrawableFromAssets(context, xhdValue);
        if (drawable != null) {
            int height = size;
            int width;
            if (height == WRAP_DRAWABLE) {
                height = drawable.getIntrinsicHeight();
                width = drawable.getIntrinsicWidth();
            } else {
                width = height;
            }
            drawable.setBounds(0, 0, width, height);
            spannable.setSpan(new EmojiSpan(drawable, XHDEmoticons.getInstance(context).getType()), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }


    /**
     * Canonical Spannable filter
     *
     * @param context   context used to load the emoticons
     * @param spannable target text
     * @param source    text to search for emoticon labels
     * @param size      emoticon size, or WRAP_DRAWABLE for the intrinsic size
     * @param display   If you need to process the expression corresponding to the display after Spannable
     * @return Returns the filtered Spannable
     */
    public static Spannable spannableFilter(Context context, Spannable spannable, CharSequence source, int size, EmojiDisplayListener display) {
        Matcher matcher = RegexUtils.getXHDMatcher(source);
        while (matcher.find()) {
            String value = XHDEmoticons.getInstance(context).getXHDEmoticonHashMap().get(matcher.group());
            // A listener is called for every match, even when the label has no mapped file;
            // without one, only mapped labels are shown.
            if (display == null) {
                if (!TextUtils.isEmpty(value)) {
                    emoticonDisplay(context, spannable, value, size, matcher.start(), matcher.end());
                }
            } else {
                display.onEmojiDisplay(context, spannable, value, size, matcher.start(), matcher.end());
            }
        }
        return spannable;
    }

    @Override
    public void filter(EditText editText, CharSequence source, int start, int before, int count) {
        emoticonSize = emoticonSize == WRAP_DRAWABLE ? EmoticonsKeyboardUtils.getFontHeight(editText) : emoticonSize;

        //允许的最大的表情的label长度
        int maxDescLength = XHDEmoticons.getInstance(editText.getContext()).getMaxDescLength();
        int start1 = start;
        // Keeps the backward scan inside the text when start is past its end.
        int temp = Math.min(start, source.toString().length());
        int sPosition = temp - 1;

        //start向前查找“[”作为匹配的起点，遇到“]”或超出最大label长度就不继续移动，仍从start开始匹配
        int max = Math.max(0, start - maxDescLength);
        while (sPosition >= max) {
            if (']' != source.charAt(sPosition)) {
                if ('[' == source.charAt(sPosition)) {
                    start1 = sPosition;
                    break;
                }
                --sPosition;
            } else {
                break;
            }
        }
        int end = start + count;
        Editable editable = editText.getText();

        // Spans from start1 to the end of the text are dropped and rebuilt below, because the edit
        // can shift or break labels after it.
        clearSpan(editText.getContext(), editable, start1, source.toString().length());

        Matcher matcher = RegexUtils.getXHDMatcher(source.toString().substring(start1));
        //选择的位置
        int selectionStart = end;
        while (matcher.find()) {
            String value = XHDEmoticons.getInstance(editText.getContext()).getXHDEmoticonHashMap().get(matcher.group());
            if (!TextUtils.isEmpty(value)) {
                // Matcher offsets are relative to the substring, so start1 is added back.
                emoticonDisplay(editText.getContext(), editable, value, emoticonSize, start1 + matcher.start(), start1 + matcher.end());
                // A cursor landing strictly inside a label is moved to the label's end.
                if (end > matcher.start() + start1 && end < matcher.end() + start1) {
                    selectionStart = matcher.end() + start1;
                }
            }
        }
        if (selectionStart != end) {
            editText.setSelection(selectionStart);
        }
    }

    @Override
    public void filter(EmoticonsTextView emoticonsTextView, SpannableStringBuilder builder) {
        emoticonSize = emoticonSize == WRAP_DRAWABLE ? EmoticonsKeyboardUtils.getFontHeight(emoticonsTextView) : emoticonSize;

        // Rebuilds the XHD spans over the whole text.
        clearSpan(emoticonsTextView.getContext(), builder, 0, builder.toString().length());

        Matcher matcher = RegexUtils.getXHDMatcher(builder.toString());
        while (matcher.find()) {
            String value = XHDEmoticons.getInstance(emoticonsTextView.getContext()).getXHDEmoticonHashMap().get(matcher.group());
            if (!TextUtils.isEmpty(value)) {
                emoticonDisplay(emoticonsTextView.getContext(), builder, value, emoticonSize, matcher.start(), matcher.end());
            }
        }
    }
}
