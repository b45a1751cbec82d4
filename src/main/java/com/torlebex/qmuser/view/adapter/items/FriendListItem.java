/*
 * Binds one follower or following entry into a list row: an avatar with a VIP badge, a user info
 * block with a styled name and a level link, and a follow button. Tapping the row opens that
 * user's home page. Tapping the level opens either the own or the other level page. Follow button
 * taps are passed to a listener registered through setOnItemClickListener. The isMine and
 * isFansType flags, fixed at construction, decide which of four analytics event names each tap
 * records. A row whose entity is the viewer's own hides the follow button and shows the session
 * avatar.
 */
package com.torlebex.qmuser.view.adapter.items;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmres.imageview.AvatarView;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.model.entity.FriendResponse;
import com.torlebex.qmuser.view.UserModuleUserInfoImplView;
import com.torlebex.qmuser.widget.CustomerFollowButton;
import com.torlebex.qmutil.devices.KMScreenUtil;
import com.lanlevio.delegate.holder.ViewHolder;

import unnamed.BaseBookItemAdapter;
import unnamed.LoginSessionHelper;
import unnamed.EventTracker3;
import unnamed.UserInfoManager;
import unnamed.ClickThrottle;
import unnamed.UserSessionUtil;

public class FriendListItem extends BaseBookItemAdapter<FriendResponse.FriendEntity> {
    /**
     * Stays null until setOnItemClickListener is called, and follow taps do nothing while it is
     * null.
     */
    private FriendListItem.OnItemClickListener listener;
    /**
     * Together with isFansType this picks the event prefix; for example, isMine false and
     * isFansType true gives "othersfollowers_#_userinfo_click".
     */
    private final boolean isMine;
    private final boolean isFansType;

    /**
     * Resolved to pixels once per adapter from dimension resources, not once per bound row.
     */
    private final int dp_14;
    private final int dp_28;
    private final int dp_38;
    private final int dp_42;

    public FriendListItem(boolean isMine, boolean isFansType) {
        super(R.layout.qmuser_friend_list_item);
        this.isMine = isMine;
        this.isFansType = isFansType;

        dp_14 = KMScreenUtil.getDimensPx(context, R.dimen.dp_14);
        dp_28 = KMScreenUtil.getDimensPx(context, R.dimen.dp_28);
        dp_38 = KMScreenUtil.getDimensPx(context, R.dimen.dp_38);
        dp_42 = KMScreenUtil.getDimensPx(context, R.dimen.dp_42);
    }

    /**
     * Opens the home page with an empty string as the third argument, then records the event
     * chosen by the two construction flags.
     */
    private void goToUserPageHome(FriendResponse.FriendEntity dataEntity) {

            LoginSessionHelper.startUserHomePage(context, dataEntity.getUid(), "");

            if (isMine) {
                EventTracker3.onEvent(isFansType ? "myfollowers_#_userinfo_click" : "myfollowing_#_userinfo_click");
            } else {
                EventTracker3.onEvent(isFansType ? "othersfollowers_#_userinfo_click" : "othersfollowing_#_userinfo_click");
            }

    }

    /**
     * shieldEntity is true when the entity is the viewer's own row.
     */
    private void handlerAvatar(@NonNull ViewHolder holder, FriendResponse.FriendEntity dataEntity, boolean shieldEntity) {
        AvatarView imvAvatar = holder.getView(R.id.iv_avatar);
        // The own row takes its avatar from UserSessionUtil.getAvatarUrl() rather than from the
        // entity.
        String avatarUrl = shieldEntity?UserSessionUtil.getAvatarUrl():dataEntity.getAvatar();
        // The last loaded URL is kept in a view tag, so rebinding a recycled row with the same URL
        // skips the reload. A tag that is not a String makes the cast throw; the exception is
        // swallowed and avatarTag stays null, which forces a reload.
        String avatarTag = null;
        try {
            avatarTag = (String) imvAvatar.getTag(R.id.fresco_img_url);
        } catch (Exception e) {
        }
        if (avatarTag == null || !avatarTag.equals(avatarUrl)) {
            imvAvatar.setPlaceholderImage(R.drawable.user_icon_portraits_default);
            imvAvatar.setImageURI(avatarUrl, imvAvatar.getWidth(), imvAvatar.getHeight());
            imvAvatar.setTag(R.id.fresco_img_url, avatarUrl);
        }
        // The review status can only be on for the own row, and only when the user info manager
        // flag is set.
        imvAvatar.setReviewStatus(shieldEntity&&UserInfoManager.getInstance().isNicknameAvatarFlag());

        ImageView imvVipFlag = holder.getView(R.id.iv_vip);
        if (dataEntity.isVip()) {
            imvVipFlag.setVisibility(View.VISIBLE);
            imvVipFlag.setImageResource(dataEntity.isShowYearVip() ? R.drawable.portraits_yearly_privilege_small : R.drawable.portraits_privilege_small);
        } else {
            // INVISIBLE rather than GONE keeps the badge's space reserved in the layout.
            imvVipFlag.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void convert(@NonNull ViewHolder holder, int position, int positionInList, FriendResponse.FriendEntity dataEntity) {
        // A null entity returns early without rebinding, so a recycled row keeps the views from
        // its previous bind.
        if (dataEntity == null) return;
            boolean shieldEntity = dataEntity.isYourSelf();
        ConstraintLayout container = holder.getView(R.id.cl_root);
        // Listeners are set again on every bind so that the captured dataEntity always matches the
        // row currently shown.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                goToUserPageHome(dataEntity);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // New fans are marked through the selected state, which is cleared explicitly because rows
        // are recycled.
        if (dataEntity.isNewFan()) {
            container.setSelected(true);
        } else {
            container.setSelected(false);
        }

        handlerAvatar(holder, dataEntity, shieldEntity);

        UserModuleUserInfoImplView userInfoView = holder.getView(R.id.user_info);
        userInfoView.updateUserInfo(dataEntity);
        TextView tvUserName = userInfoView.getUserNameView();
        // Applied after updateUserInfo, so this size, color and bold weight are what the name view
        // ends up with.
        tvUserName.setTextSize(TypedValue.COMPLEX_UNIT_PX, KMScreenUtil.getDimensPx(getContext(), R.dimen.sp_14));
        tvUserName.setTextColor(ContextCompat.getColor(getContext(), R.color.standard_font_222));
        tvUserName.setTypeface(Typeface.DEFAULT_BOLD);
        userInfoView.setLevelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);

                    // Rapid repeat taps are dropped, but onClickEventExit is still called first so
                    // each enter is matched by an exit.
                    if (ClickThrottle.isFastClick()){
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }

                if (shieldEntity) {
                    LoginSessionHelper.startOwnLevelPage(getContext());
                } else {
                    LoginSessionHelper.startOtherLevelPage(getContext());
                }
                if (isMine) {
                    EventTracker3.onEvent(isFansType ? "myfollowers_#_level_click" : "myfollowing_#_level_click");
                } else {
                    EventTracker3.onEvent(isFansType ? "othersfollowers_#_level_click" : "othersfollowing_#_level_click");
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        CustomerFollowButton btnFollow = holder.getView(R.id.follow_btn);
        // The own row gets no follow button, so a user cannot follow themselves.
        btnFollow.setVisibility(shieldEntity ? View.GONE : View.VISIBLE);
        btnFollow.setFollowStatus(dataEntity.getFollow_status());
        btnFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);

                if (ClickThrottle.isFastClick()){
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                // The button only forwards the tap; changing the follow status is left to the
                // listener.
                if (listener != null) {
                    listener.onItemClick(dataEntity);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    public void setOnItemClickListener(FriendListItem.OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener{
        // 关注、取消关注
        void onItemClick(FriendResponse.FriendEntity dataEntity);
    }
}
