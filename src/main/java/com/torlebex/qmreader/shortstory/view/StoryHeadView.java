/*
 * The header above a story, showing its title and, when author info is present, an avatar with
 * that info. The follow button is bound, but setData always hides it.
 */
package com.torlebex.qmreader.shortstory.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.torlebex.qmreader.R;
import com.torlebex.qmres.imageview.AvatarView;
import com.torlebex.qmutil.TextUtil;

import unnamed.NextBookItem;

public class StoryHeadView extends ConstraintLayout {

    public TextView titleView;

    public TextView userInfoView;
    public BookDetailFollowButton followButton;
    public AvatarView avatarView;

    public StoryHeadView(Context context) {
        super(context);
        initView(context);
    }

    public StoryHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public StoryHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        // Inflated with attachToRoot true, so the returned view is this layout and the lookups
        // search its new children.
        View view = LayoutInflater.from(context).inflate(R.layout.story_head_view, this, true);
        titleView = view.findViewById(R.id.tv_title);
        avatarView = view.findViewById(R.id.user_icon);
        userInfoView = view.findViewById(R.id.user_info);
        followButton = view.findViewById(R.id.follow_button);
    }

    public void setData(NextBookItem entity) {
        titleView.setText(entity.getTitle());

        // Hidden on every setData call, and nothing in this class shows it again.
        followButton.setVisibility(GONE);

        // The avatar and the user text are shown or hidden together, based only on whether the
        // user info is empty; the avatar URL is not checked.
        if (TextUtil.isEmpty(entity.getUserInfo())) {
            avatarView.setVisibility(GONE);
            userInfoView.setVisibility(GONE);
        } else {
            avatarView.setVisibility(VISIBLE);
            userInfoView.setVisibility(VISIBLE);
            avatarView.setImageURI(entity.getAvatarUrl());
            userInfoView.setText(entity.getUserInfo());
        }
    }
}
