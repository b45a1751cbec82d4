package com.torlebex.qmuser.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The name line of the user pages' lists (friends, comments): every badge the line has.
 */
public class UserModuleUserInfoImplView extends AbstractUserInfoView {

    /**
     * Whether the line shows the "me" badge; on until a list turns it off.
     */
    public boolean needMeTag = true;

    public UserModuleUserInfoImplView(@NonNull Context context) {
        super(context);
    }

    public UserModuleUserInfoImplView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UserModuleUserInfoImplView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isNeedAuthorTag() {
        return true;
    }

    @Override
    public boolean isNeedOfficerTag() {
        return true;
    }

    @Override
    public boolean isNeedPublishTag() {
        return true;
    }

    @Override
    public boolean isNeedNickNameReviewTag() {
        return true;
    }

    @Override
    public boolean isNeedMeTag() {
        return needMeTag;
    }

    public void setNeedMeTag(boolean needMeTag) {
        this.needMeTag = needMeTag;
    }
}
