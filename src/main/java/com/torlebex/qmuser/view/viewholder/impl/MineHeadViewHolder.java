/*
 * Binds the header row of the "mine" page from a MineHeaderEntity, switching the header between a
 * logged-in mode, a tourist mode and another signed-out mode. The constructor looks up the child
 * views once and pads the root below the status bar. bindView then picks the mode and fills only
 * the child views that mode uses, plus the VIP block when its data is present.
 */
package com.torlebex.qmuser.view.viewholder.impl;

import android.content.Context;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.torlebex.qmservice.app.redpont.entity.RedPointResponse;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.UserDrawables;
import com.torlebex.qmuser.model.entity.MineHeaderEntity;
import com.torlebex.qmuser.model.entity.MineMapEntity;
import com.torlebex.qmuser.view.CommonCoinModuleView;
import com.torlebex.qmuser.view.CommonFansFollowView;
import com.torlebex.qmuser.view.CommonTitleIconView;
import com.torlebex.qmuser.view.CommonTouristHeaderView;
import com.torlebex.qmuser.view.UserInfoView;
import com.torlebex.qmuser.view.VipStatusView;
import com.torlebex.qmuser.view.viewholder.MineBaseViewHolder;
import com.torlebex.qmutil.TextUtil;

import unnamed.AuthHelperProvider;
import unnamed.StatusBarUtil;
import unnamed.UserManager;

/**
 * 我的 - 头部
 */

public class MineHeadViewHolder extends MineBaseViewHolder {
    private UserInfoView userInfoRoot;
    private ConstraintLayout rootLayout;
    private CommonTitleIconView titleIconView;
    private CommonFansFollowView fansFollowInfo;
    private CommonTouristHeaderView touristHeader;
    private CommonCoinModuleView coinModuleView;
    private VipStatusView vipStatusLayout;

    public MineHeadViewHolder(View itemView) {
        super(itemView);
        findView(itemView);
        // Only the top padding changes, to the status bar height, so the header content starts
        // below the bar while the layout's other paddings are kept.
        rootLayout.setPadding(rootLayout.getPaddingLeft(),
                StatusBarUtil.getStatusBarHeight(context),
                rootLayout.getPaddingRight(),
                rootLayout.getPaddingBottom());
    }

    private void findView(View itemView) {
        // The item view itself must be a UserInfoView, or the cast throws.
        userInfoRoot = (UserInfoView) itemView;
        rootLayout = itemView.findViewById(R.id.user_info_root);
        rootLayout.setBackground(ContextCompat.getDrawable(context, UserDrawables.userInfoBg));

        // 昵称 + ICON
        titleIconView = itemView.findViewById(R.id.nickname_icon_info);
        // 关注和粉丝模块
        fansFollowInfo = itemView.findViewById(R.id.fans_follow_info);
        // 游客头部
        touristHeader = itemView.findViewById(R.id.tourist_header_info);
        // 会员中心
        vipStatusLayout = itemView.findViewById(R.id.vip_status_view_login);
    }

    @Override
    public void bindView(MineMapEntity mapEntity, final Context context, int position, RedPointResponse neetInfo) {
        if (mapEntity == null) {
            return;
        }

        final MineHeaderEntity userInfo = mapEntity.getUserInfo();
        if (userInfo == null) {
            return;
        }

        String userFansCount = UserManager.getInstance().getFansCount(context);

        // Logged-in mode needs both the local auth state and the server's login flag "1"; if
        // either disagrees, the signed-out branch runs.
        if (AuthHelperProvider.isLoggedIn() && "1".equals(userInfo.getLogin())) {
            userInfoRoot.switchMode("1");
            // 登录成功，正常头部
            // 昵称 + ICON
            if (userInfo.getBaseInfo() != null) {
                titleIconView.updateUserInfo(context, userInfo.getBaseInfo());
            }

            // 关注、粉丝
            if (TextUtil.isEmpty(userInfo.getUser_follow()) || userInfo.getUser_follow().size() <= 1) {
                // 不显示粉丝和关注
                fansFollowInfo.setVisibility(View.INVISIBLE);
            } else {
                // 显示粉丝和关注
                fansFollowInfo.setVisibility(View.VISIBLE);
                // Reached only with two or more follow entries. An empty or single-entry list
                // leaves the block INVISIBLE, so it still holds its space in the layout.
                fansFollowInfo.updateFansFollowInfo(context, userInfo.getUser_follow(), userFansCount);
            }

        } else {
            // 未登录，游客头部
            if (AuthHelperProvider.isTourist()) {
                // Signed-out users are split into tourists, mode "2", and everyone else, mode "3";
                // both fill the tourist header.
                userInfoRoot.switchMode("2");
            } else {
                userInfoRoot.switchMode("3");
            }
            if (userInfo.getBaseInfo() != null) {
                touristHeader.updateTouristInfo(context, userInfo.getBaseInfo());
            }
        }

        // The VIP block is restyled only when both the VIP info and its show type are present;
        // otherwise it is left untouched.
        if (userInfo.getVipInfo() != null && TextUtil.isNotEmpty(userInfo.getVip_show_type())) {
            vipStatusLayout.setStyle(userInfo.getVip_show_type(), userInfo.getVipInfo());
        }
    }
}
