/*
 * Image span that carries a type string next to its drawable; the type is set once and is readable
 * through getType.
 */
package com.torlebex.qmres.emoticons.emoji;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.torlebex.qmres.span.CenterAlignImageSpan;

/**
 * 表情图片Span，与文字垂直居中，记录表情的类型以便按类型清除
 */
public class EmojiSpan extends CenterAlignImageSpan {

    private final String type;

    public EmojiSpan(@NonNull Drawable drawable, String type) {
        super(drawable);
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
