/*
 * Shows a comment author's name with role and status badges in a FrameLayout that inflates its own
 * layout. Every constructor runs init, which inflates getLayoutId() into this view and looks up
 * the child views. bindUserInfo stores the entity, which isOfficer, isQmAuthor, isSpecialRole and
 * isCurrentUser all read, so those checks need a non-null entity to be bound first. Badge
 * visibility is set in two passes: first from the user's role and whether it is the signed-in
 * user, then the subclass's show hooks can hide each badge.
 */
package com.torlebex.qmbook.comment.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.comment.model.entity.IUserInfoEntity;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import unnamed.CommentNavigator;
import unnamed.ClickUtil;
import unnamed.AppContextHolder;
import unnamed.UserManager;

public abstract class AbstractUserInfoView extends FrameLayout {
    public Context context;
    public ImageView outsideAuthorView;
    public ImageView qmAuthorView;
    /**
     * Pixel size of the dp_14 dimension, used as both width and height when the level icon image
     * is loaded.
     */
    public int levelIconSizePx;
    /**
     * Set only by bindUserInfo, and never cleared afterwards.
     */
    public IUserInfoEntity userEntity;
    public TextView userNameView;
    public KMImageView levelIconView;
    public ImageView meTagView;
    public ImageView nicknameReviewView;
    public ImageView officerTagView;
    public ImageView publisherTagView;
    public OnClickListener levelClickListener;

    public AbstractUserInfoView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public AbstractUserInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AbstractUserInfoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * An override of getLayoutId runs here, before the subclass's own field initializers, so it
     * must not depend on them. Because this view is passed as the parent, the inflated children
     * attach to it and can be found from the returned root.
     */
    public void init(Context context) {
        this.context = context;
        View rootView = LayoutInflater.from(context).inflate(getLayoutId(), this);
        bindViews(rootView);

        levelIconSizePx = KMScreenUtil.getDimensPx(context, R.dimen.dp_14);
    }

    public final void bindViews(View rootView) {
        userNameView = rootView.findViewById(R.id.tv_user_name);
        nicknameReviewView = rootView.findViewById(R.id.iv_nickname_review);
        publisherTagView = rootView.findViewById(R.id.iv_publisher_tag);
        officerTagView = rootView.findViewById(R.id.iv_officer_tag);
        qmAuthorView = rootView.findViewById(R.id.iv_qm_author);
        outsideAuthorView = rootView.findViewById(R.id.iv_outside_author);
        meTagView = rootView.findViewById(R.id.iv_me_tag);
        levelIconView = rootView.findViewById(R.id.iv_level_icon);
        // This default listener is attached to the icon only in bindUserInfo's ordinary-user
        // branch, unless setLevelClickListener has already replaced it. Fast repeated taps are
        // dropped.
        levelClickListener = v -> {
            if (ClickUtil.isFastDoubleClick()) {
                return;
            }
            if (isCurrentUser()) {
                CommentNavigator.openMyLevel(getContext());
            } else {
                CommentNavigator.openLevelDescription(getContext());
            }
        };
    }

    public boolean isOfficer() {
        // Role codes are compared as strings. Calling equals on the literal makes a null role
        // return false.
        return "2".equals(userEntity.getUserRole());
    }

    public boolean isQmAuthor() {
        return "1".equals(userEntity.getUserRole());
    }

    // Roles "1" and "3" are both shown with an author tag
    public boolean isSpecialRole() {
        return "1".equals(userEntity.getUserRole()) || "3".equals(userEntity.getUserRole());
    }

    public boolean canShowNicknameReview() {
        return UserManager.getInstance().isNicknameInReview(AppContextHolder.getContext());
    }

    /**
     * An empty user id returns false before the signed-in id is fetched, so entries without an id
     * never count as the current user.
     */
    public boolean isCurrentUser() {
        if (TextUtil.isEmpty(userEntity.getUserId())) {
            return false;
        }
        return UserManager.getInstance().getUserId(AppContextHolder.getContext()).equals(userEntity.getUserId());
    }

    public int getLayoutId() {
        return R.layout.abstract_user_info_layout;
    }

    public OnClickListener getLevelClickListener() {
        return levelClickListener;
    }

    /**
     * A null entity returns early and leaves the previous binding on screen. Every badge is set
     * explicitly on each call, so a recycled view does not keep an earlier user's badges.
     */
    public void bindUserInfo(IUserInfoEntity userInfoEntity) {
        if (userInfoEntity == null) {
            return;
        }
        userEntity = userInfoEntity;
        // For the signed-in user, the nickname comes from UserManager instead of the entity.
        userNameView.setText(isCurrentUser() ? UserManager.getInstance().getNickname(AppContextHolder.getContext()) : userInfoEntity.getNickName());
        userNameView.requestLayout();

        if (isCurrentUser() && canShowNicknameReview()) {
            nicknameReviewView.setVisibility(View.VISIBLE);
        } else {
            nicknameReviewView.setVisibility(View.GONE);
        }

        if (userInfoEntity.isPublisher()) {
            publisherTagView.setVisibility(View.VISIBLE);
        } else {
            publisherTagView.setVisibility(View.GONE);
        }

        if (isCurrentUser()) {
            meTagView.setVisibility(VISIBLE);
        } else {
            meTagView.setVisibility(View.GONE);
        }

        // Roles "1" and "3" are checked before officer, so the author tag wins. Any other role
        // shows the level icon. For example, role "3" shows outsideAuthorView and hides
        // qmAuthorView, officerTagView and levelIconView.
        if (isSpecialRole()) {
            if (isQmAuthor()) {
                qmAuthorView.setVisibility(View.VISIBLE);
                outsideAuthorView.setVisibility(View.GONE);
            } else {
                outsideAuthorView.setVisibility(View.VISIBLE);
                qmAuthorView.setVisibility(View.GONE);
            }
            officerTagView.setVisibility(View.GONE);
            levelIconView.setVisibility(GONE);
        } else if (isOfficer()) {
            officerTagView.setVisibility(View.VISIBLE);
            qmAuthorView.setVisibility(View.GONE);
            outsideAuthorView.setVisibility(View.GONE);
            levelIconView.setVisibility(GONE);
        } else {
            levelIconView.setVisibility(VISIBLE);
            levelIconView.setImageURI(userInfoEntity.getLevelIcon());
            levelIconView.setImageURI(userInfoEntity.getLevelIcon(), levelIconSizePx, levelIconSizePx);
            // The listener is set only when it is non-null. By default it is the one created in
            // bindViews.
            if (getLevelClickListener() != null) {
                levelIconView.setOnClickListener(getLevelClickListener());
            }
            officerTagView.setVisibility(View.GONE);
            qmAuthorView.setVisibility(View.GONE);
            outsideAuthorView.setVisibility(View.GONE);
        }


        // Second pass: each hook returning false hides its badge after the role logic has run. The
        // hooks can only hide badges and never show one.
        if (!showPublisherTag()) {
            publisherTagView.setVisibility(View.GONE);
        }

        if (!showNicknameReview()) {
            nicknameReviewView.setVisibility(View.GONE);
        }

        if (!showOfficerTag()) {
            officerTagView.setVisibility(View.GONE);
        }

        if (!showQmAuthorTags()) {
            qmAuthorView.setVisibility(View.GONE);
            outsideAuthorView.setVisibility(View.GONE);
        }

        if (!showMeTag()) {
            meTagView.setVisibility(View.GONE);
        }
    }

    /**
     * A null listener is ignored and the current one is kept. A non-null listener is attached to
     * the icon at once, whether or not the icon is visible.
     */
    public void setLevelClickListener(OnClickListener listener) {
        if (listener == null) {
            return;
        }
        levelClickListener = listener;
        levelIconView.setOnClickListener(listener);
    }

    /**
     * If the layout has no such view, a new detached view is returned instead. Changes made to
     * that view never appear on screen.
     */
    public ImageView getLevelView() {
        return levelIconView != null ? levelIconView : new ImageView(context);
    }

    public TextView getUserNameView() {
        // Falls back to a detached TextView in the same way.
        return userNameView != null ? userNameView : new TextView(context);
    }

    /**
     * Subclasses return false from any of these hooks to suppress that badge in the second pass of
     * bindUserInfo.
     */
    public abstract boolean showQmAuthorTags();

    public abstract boolean showMeTag();

    public abstract boolean showNicknameReview();

    public abstract boolean showOfficerTag();

    public abstract boolean showPublisherTag();
}
