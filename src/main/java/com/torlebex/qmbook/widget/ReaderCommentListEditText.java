package com.torlebex.qmbook.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.torlebex.qmres.emoticons.widget.EmoticonsEditText;

/**
 * The input of the reader's comment keyboard: an emoticon edit text that the slide-to-finish
 * gesture can be switched off for while typing.
 */
public class ReaderCommentListEditText extends EmoticonsEditText {

    public ReaderCommentListEditText(Context context) {
        super(context);
    }

    public ReaderCommentListEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReaderCommentListEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
