package com.torlebex.qmuser.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmres.imageview.AvatarView;
import com.torlebex.qmres.titlebar.KMSubPrimaryTitleBar;
import com.torlebex.qmuser.R;

/**
 * Title bar of a user's page: back, the user's small avatar with its VIP badge, the nickname, and on
 * the right a text button (edit info on the own page) or a follow button. The page shows the
 * avatar, name and right area once the header has scrolled away.
 * <p>
 * The right view is always the text button.
 */
public class KMUserPagerTitleBar extends KMSubPrimaryTitleBar {
    /**
     * No initializers: initView runs inside the super constructor.
     */
    public View avatarRootView;
    public AvatarView avatarView;
    public ImageView vipView;
    public View rightRootView;
    public CustomerFollowButton followButton;

    public KMUserPagerTitleBar(@NonNull Context context) {
        super(context);
    }

    public KMUserPagerTitleBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public KMUserPagerTitleBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onInit(Context context) {
        super.onInit(context);
        mRightType = RIGHT_TYPE_TEXT;
    }

    @Override
    public int getResourcedId() {
        return R.layout.km_ui_title_bar_user_pager_layout;
    }

    @Override
    public void initView(View root) {
        super.initView(root);
        avatarRootView = root.findViewById(R.id.tb_user_avatar_root);
        avatarView = root.findViewById(R.id.tb_user_avatar);
        vipView = root.findViewById(R.id.tb_user_vip);
        rightRootView = root.findViewById(R.id.tb_right_root);
        followButton = root.findViewById(R.id.tb_follow_button);
    }

    public View getAvatarRootView() {
        return avatarRootView;
    }

    public AvatarView getAvatarView() {
        return avatarView;
    }

    public ImageView getVipView() {
        return vipView;
    }

    public View getRightRootView() {
        return rightRootView;
    }

    public CustomerFollowButton getCustomerFollowButton() {
        return followButton;
    }
}
