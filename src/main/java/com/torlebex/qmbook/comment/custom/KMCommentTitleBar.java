package com.torlebex.qmbook.comment.custom;

import android.content.Context;

import com.torlebex.qmres.titlebar.KMSubPrimaryTitleBar;

/**
 * Title bar of the book's comment list: its right view is a text (the header's "continue
 * reading" entry), shown once the list scrolls past the header.
 */
public class KMCommentTitleBar extends KMSubPrimaryTitleBar {

    public KMCommentTitleBar(Context context) {
        super(context);
    }

    @Override
    public void onInit(Context context) {
        super.onInit(context);
        mRightType = RIGHT_TYPE_TEXT;
    }
}
