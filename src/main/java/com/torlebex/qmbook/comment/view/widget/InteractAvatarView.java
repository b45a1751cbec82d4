/*
 * Shows a ranked user's avatar with badges. init inflates the layout and caches the avatar, VIP
 * icon and rank icon. setUserInfo loads the avatar from the entity and shows or hides the two
 * icons from its flags.
 */
package com.torlebex.qmbook.comment.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.comment.model.entity.InteractEntranceEntity;
import com.torlebex.qmres.imageview.KMImageView;

public class InteractAvatarView extends ConstraintLayout {
    public KMImageView avatarView;
    public ImageView vipIcon, sortIcon;


    public InteractAvatarView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public InteractAvatarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public InteractAvatarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        // With a null context nothing is inflated and the views stay null, so setUserInfo then
        // returns without doing anything.
        if (null == context) {
            return;
        }
        LayoutInflater.from(context).inflate(R.layout.interact_avatar_view_layout, this);
        avatarView = findViewById(R.id.user_icon);
        vipIcon = findViewById(R.id.vip_icon);
        sortIcon = findViewById(R.id.sort_icon);
    }

    /**
     * A null entity or a missing view leaves the display unchanged.
     */
    public void setUserInfo(InteractEntranceEntity.TopEntity entity) {
        if (null == avatarView || null == vipIcon || null == sortIcon || null == entity) {
            return;
        }
        avatarView.setImageURI(entity.getAvatar());
        vipIcon.setVisibility(entity.isVip() ? View.VISIBLE : View.GONE);
        // The yearly or regular icon is chosen even when the VIP icon is hidden.
        vipIcon.setImageResource(entity.isShowYearVip() ? R.drawable.bookstore_portraits_yearly_privilege_small : R.drawable.bookstore_portraits_privilege_small);
        // The rank icon is shown first and hidden only when none of the top three places match, so
        // a reused view that showed a rank before is reset. The checks run in the order first,
        // second, third, so the first true flag wins.
        sortIcon.setVisibility(View.VISIBLE);
        if (entity.isFirstPlace()) {
            sortIcon.setImageResource(R.drawable.interaction_rank_tag_first);
        } else if (entity.isSecondPlace()) {
            sortIcon.setImageResource(R.drawable.interaction_rank_tag_second);
        } else if (entity.isThirdPlace()) {
            sortIcon.setImageResource(R.drawable.interaction_rank_tag_third);
        } else {
            sortIcon.setVisibility(View.GONE);
        }
    }
}
