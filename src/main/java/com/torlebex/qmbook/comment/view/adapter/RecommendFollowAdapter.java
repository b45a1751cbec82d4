/*
 * Shows recommended users with avatar, VIP badge, user info, bio and a follow button whose look
 * comes from the entity's follow status. Taps on the row or on the name open that user's profile
 * through the throttled openUserProfile. A tap on the follow area does not change the entity or
 * the button here. It hands the uid and the opposite of the current follow state to
 * FollowListener, so the button changes only when the entity is updated and the row is bound
 * again.
 */
package com.torlebex.qmbook.comment.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmbook.R;
import com.torlebex.qmbook.comment.model.entity.FollowPersonEntity;
import com.torlebex.qmbook.comment.view.widget.BookFriendUserInfoImplView;
import com.torlebex.qmbook.widget.CustomerFollowButton;
import com.torlebex.qmres.imageview.AvatarView;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;
import com.lanlevio.delegate.holder.ViewHolder;

import unnamed.BaseBookItemAdapter;
import unnamed.ClickThrottle;
import unnamed.CommentNavigator;
import unnamed.EventTracker5;

/**
 * 推荐关注的人 列表适配器
 */
public class RecommendFollowAdapter extends BaseBookItemAdapter<FollowPersonEntity> {


    public final int spacingSmall;

    public final int spacingMedium;

    /**
     * 头像大小
     */
    public final int avatarSmallSize;

    public final int avatarSize;

    public final int parentWidth;

    public FollowListener followListener;

    /**
     * All sizes are resolved to pixels once. avatarSmallSize is the one the avatar load uses.
     */
    public RecommendFollowAdapter(int nameParentWidth) {

        super(R.layout.book_friend_recommend_follow_item);
        this.parentWidth = nameParentWidth;
        spacingSmall = KMScreenUtil.getDimensPx(context, R.dimen.dp_5);
        spacingMedium = KMScreenUtil.getDimensPx(context, R.dimen.dp_14);
        avatarSmallSize = KMScreenUtil.getDimensPx(context, R.dimen.dp_36);
        avatarSize = KMScreenUtil.getDimensPx(context, R.dimen.dp_38);
    }


    @Override
    public void convert(@NonNull ViewHolder holder, int position, int positionAtTotal, FollowPersonEntity entity) {
        // A null item leaves the recycled row showing its earlier content.
        if (entity == null) {
            return;
        }
        //头像
        AvatarView userAvatar = holder.getView(R.id.image_user_avatar);
        if (TextUtil.isEmpty(entity.getAvatar())) {
            userAvatar.setImageResource(R.drawable.user_icon_portraits_default);
        } else {
            userAvatar.setPlaceholderImage(R.drawable.user_icon_portraits_default);
            // Unlike the one-click list, the image is requested at the smaller 36dp size in both
            // width and height.
            userAvatar.setImageURI(entity.getAvatar(), avatarSmallSize, avatarSmallSize);
        }
        userAvatar.setReviewStatus(false);
        //VIP 标识
        ImageView userVipIcon = holder.getView(R.id.user_vip_icon);
        if (entity.isVip()) {
            userVipIcon.setVisibility(View.VISIBLE);
            userVipIcon.setImageResource(entity.isShowYearVip() ? R.drawable.bookstore_portraits_yearly_privilege_small : R.drawable.bookstore_portraits_privilege_small);
        } else {
            // INVISIBLE keeps the badge's space so row layout does not shift.
            userVipIcon.setVisibility(View.INVISIBLE);
        }

        BookFriendUserInfoImplView personInfo = holder.getView(R.id.user_info);
        personInfo.setIsList(true);
        personInfo.bindUserInfo(entity);
        personInfo.getUserNameView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                //跳转到个人中心
                openUserProfile(entity);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        //个人简介，为空时不显示
        TextView bioTextView = holder.getView(R.id.content);
        // Set even when empty so that recycled rows drop the old bio.
        bioTextView.setText(entity.getSub_title());
        bioTextView.setVisibility(TextUtil.isEmpty(entity.getSub_title()) ? View.GONE : View.VISIBLE);

        CustomerFollowButton followView = holder.getView(R.id.follow_button);
        // The button only reflects follow_status. Nothing in this adapter toggles it locally.
        followView.setFollowStatus(entity.getFollow_status());

        // The whole row opens the profile as well, sharing the name tap's throttle and empty-uid
        // guard.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // 跳转用户中心
                openUserProfile(entity);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        holder.getView(R.id.rl_follow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                //关注
                if (!ClickThrottle.isFastClick()) {
                    if (null != followListener) {
                        // Asks for the opposite of the current state. A followed user sends false
                        // (unfollow), an unfollowed one sends true.
                        followListener.onFollowClick(entity.getUid(), !entity.isFollowed());
                        // isFollowed is read after the listener returns. If the listener updates
                        // the entity at once, the event reflects the new state, not the one
                        // tapped.
                        EventTracker5.trackClick(entity.isFollowed() ? "bookfriends_recommendfollowing_following_click" : "bookfriends_recommendfollowing_follow_click");
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }


    public final void openUserProfile(FollowPersonEntity entity) {
        // The global fast-click guard and the empty-uid check both return silently before any
        // navigation.
        if (ClickThrottle.isFastClick()) {
            return;
        }
        if (TextUtil.isEmpty(entity.getUid())) {
            return;
        }
        CommentNavigator.openUserProfile(context, entity.getUid());
    }

    public void setFollowListener(FollowListener followListener) {
        this.followListener = followListener;
    }

    /**
     * isFollow is true when the tap asks to follow and false when it asks to unfollow.
     */
    public interface FollowListener {
        void onFollowClick(String uid, boolean isFollow);
    }
}
