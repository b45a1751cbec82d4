package com.torlebex.qmbook.comment.view.adapter;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmbook.comment.view.widget.AbstractUserInfoView;

/**
 * Name row of a comment: the author's role tags, the publisher tag and the "me" tag. A comment
 * shows no nickname-review mark; that belongs to the user's own pages.
 */
public class CommentUserInfoImplView extends AbstractUserInfoView {

    public CommentUserInfoImplView(@NonNull Context context) {
        super(context);
    }

    public CommentUserInfoImplView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentUserInfoImplView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean showQmAuthorTags() {
        return true;
    }

    @Override
    public boolean showMeTag() {
        return true;
    }

    @Override
    public boolean showNicknameReview() {
        return false;
    }

    @Override
    public boolean showOfficerTag() {
        return true;
    }

    @Override
    public boolean showPublisherTag() {
        return true;
    }
}
