/*
 * TextView that runs its text through a list of registered EmoticonFilter objects before display,
 * so filters can add spans such as emoticon images to a SpannableStringBuilder copy of the text.
 * Filters are added and removed at runtime, while setTextWithWidth sets ellipsized text without
 * running them.
 */
package com.torlebex.qmres.emoticons.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.torlebex.qmres.emoticons.interfaces.EmoticonFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情自定义TextView
 *
 */
public class EmoticonsTextView extends AppCompatTextView {

    /**
     * Only stored and returned in this class.
     */
    private boolean isFromReader;
    /**
     * Stays null until the first addEmoticonFilter call; setText checks for null to skip
     * filtering.
     */
    private List<EmoticonFilter> mFilterList;

    public EmoticonsTextView(Context context) {
        super(context);
        init(null);
    }

    public EmoticonsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public EmoticonsTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // The filter list is still null here, so the current text is passed through unchanged;
        // filters added later apply only on the next setText call.
        setText(getText());
    }

    /**
     * 添加表情过滤器
     */
    public void addEmoticonFilter(EmoticonFilter filter) {
        if (mFilterList == null) {
            mFilterList = new ArrayList<EmoticonFilter>();
        }
        mFilterList.add(filter);
    }

    /**
     * Does nothing when no filter was ever added or the filter is not in the list.
     */
    public void removedEmoticonFilter(EmoticonFilter filter) {
        if (mFilterList != null) {
            mFilterList.remove(filter);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        CharSequence realText = text;
        // Null or empty text skips the filters and is set as given.
        if (!TextUtils.isEmpty(text)) {
            SpannableStringBuilder sb = new SpannableStringBuilder(text);
            if (mFilterList == null) {
                super.setText(text, type);
                return;
            }
            // Filters run in the order they were added on one shared builder, so each sees the
            // changes of those before it.
            for (EmoticonFilter filter : mFilterList) {
                filter.filter(this, sb);
            }
            realText = sb;
        }

        super.setText(realText, type);
    }

    /**
     * Sets the text without running the filters, cut down to fit the given width in the view's own
     * ellipsize mode.
     */
    public void setTextWithWidth(CharSequence text, int width) {
        if (TextUtils.isEmpty(text)) {
            super.setText(text);
            return;
        }
        int realWidth = width;
        // A negative width means "use the view": measured width 300 with padding 10 on each side
        // gives 280.
        if (realWidth < 0) {
            realWidth = getMeasuredWidth() - getPaddingRight() - getPaddingLeft();
        }
        SpannableStringBuilder source = new SpannableStringBuilder(text);
        super.setText(TextUtils.ellipsize(source, getPaint(), realWidth, getEllipsize()), BufferType.SPANNABLE);
    }

    public boolean isFromReader() {
        return isFromReader;
    }

    public void setFromReader(boolean fromReader) {
        isFromReader = fromReader;
    }
}
