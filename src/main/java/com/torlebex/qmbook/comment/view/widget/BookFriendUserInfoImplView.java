/*
 * Book-friend variant of the user info header. All five badge hooks return true, so role and user
 * state alone decide visibility. In list mode, the name text is restyled after the base binding
 * runs.
 */
package com.torlebex.qmbook.comment.view.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.comment.model.entity.IUserInfoEntity;
import com.torlebex.qmutil.devices.KMScreenUtil;

public class BookFriendUserInfoImplView extends AbstractUserInfoView {
    /**
     * Read only inside bindUserInfo, so it must be set before binding to take effect.
     */
    public boolean isList;

    public BookFriendUserInfoImplView(@NonNull Context context) {
        super(context);
    }

    public BookFriendUserInfoImplView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BookFriendUserInfoImplView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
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
        return true;
    }

    @Override
    public boolean showOfficerTag() {
        return true;
    }

    @Override
    public boolean showPublisherTag() {
        return true;
    }

    @Override
    public void bindUserInfo(IUserInfoEntity userInfoEntity) {
        // Styling is applied after the base bind, which sets only the name text. The sp_14
        // dimension is resolved to pixels and applied as COMPLEX_UNIT_PX, so it is not scaled a
        // second time. Switching isList back to false later does not restore the layout's original
        // style.
        super.bindUserInfo(userInfoEntity);
        if (isList) {
            TextView userNameView = getUserNameView();
            userNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, KMScreenUtil.getDimensPx(getContext(), R.dimen.sp_14));
            userNameView.setTextColor(ContextCompat.getColor(getContext(), R.color.standard_font_222));
            userNameView.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    public void setIsList(boolean isList) {
        this.isList = isList;
    }

}
