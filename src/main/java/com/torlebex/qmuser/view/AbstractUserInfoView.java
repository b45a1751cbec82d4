/*
 * Renders a user's name plus a row of badge icons inside a FrameLayout, choosing which badges to
 * show from the bound IUserInfoEntity and the logged-in account. Construction inflates the layout
 * given by getLayoutId into this view and caches the child views. Data arrives later through
 * updateUserInfo, which stores the entity that the role and identity checks then read. Badge
 * choice runs in two passes: role and identity set visibility first, then the five abstract isNeed
 * hooks let each subclass force badges hidden. The level icon gets a default click listener that
 * opens the user's own or another user's level page, and a caller may replace it.
 */
package com.torlebex.qmuser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.fresco.QMDraweeView;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.model.entity.IUserInfoEntity;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import unnamed.AppContextHolder;
import unnamed.LoginNavigator;
import unnamed.UserManager;
import unnamed.UserUtils;
import unnamed.FastClickChecker;

public abstract class AbstractUserInfoView extends FrameLayout {

    /**
     * Context passed to init; used to build fallback views and to load the level icon.
     */
    private Context context;

    private TextView userName;
    private ImageView publisher;
    private ImageView officerTag;
    private ImageView qmAuthor;
    private ImageView outsideAuthor;
    private ImageView nickNameReview;
    private ImageView meTag;
    private KMImageView levelIcon;
    private View.OnClickListener levelClickListener;

    /**
     * Pixel size of the dp_14 dimension, computed in init and passed to the level icon loader.
     */
    private int dp_14;

    /**
     * Entity last passed to updateUserInfo; the role and identity checks dereference it, so they
     * need updateUserInfo to have run with a non-null entity first.
     */
    private IUserInfoEntity userInfoEntity;

    public AbstractUserInfoView(@NonNull Context context) {
        super(context);
        init(context);
    }

    private void findView(View target) {

        userName = target.findViewById(R.id.tv_user_name);

        nickNameReview = target.findViewById(R.id.iv_nickname_review);

        publisher = target.findViewById(R.id.iv_publisher_tag);

        officerTag = target.findViewById(R.id.iv_officer_tag);

        qmAuthor = target.findViewById(R.id.iv_qm_author);

        outsideAuthor = target.findViewById(R.id.iv_outside_author);

        meTag = target.findViewById(R.id.iv_me_tag);

        levelIcon = target.findViewById(R.id.iv_level_icon);

        // During construction no entity has been set yet, so this call returns at its null check
        // without touching any view.
        updateUserInfo(userInfoEntity);

        // Default listener, stored but not attached here; updateUserInfo attaches it to the level
        // icon when the user is neither author nor official. Taps flagged by FastClickChecker are
        // dropped, and the instrumentation exit call runs on both paths so each enter call is
        // paired with an exit.
        levelClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (FastClickChecker.isFastClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (isYourself()) {
                    LoginNavigator.openOwnLevelPage(getContext());
                } else {
                    LoginNavigator.openOtherLevelPage(getContext());
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        };

    }

    /**
     * Falls back to a new, detached ImageView when the layout lacks the level icon id, so callers
     * never get null; changes made to that fallback do not show on screen.
     */
    public ImageView getLevelView() {

        if (levelIcon != null) {
            return levelIcon;
        }
        return new ImageView(context);
    }

    public TextView getUserNameView() {

        if (userName != null) {
            return userName;
        }
        return new TextView(context);
    }

    public void init(Context context) {

        this.context = context;

        // Inflating with this as root attaches the layout's children to this FrameLayout.
        // getLayoutId is called from this class's constructor, before subclass fields are
        // initialised, so an override must not depend on them.
        View target = LayoutInflater.from(context).inflate(getLayoutId(), this);

        findView(target);

        // Set after findView; the updateUserInfo call inside findView exits on the null entity, so
        // the first icon load happens after this value exists.
        dp_14 = KMScreenUtil.getDimensPx(context, R.dimen.dp_14);
    }

    public boolean isAuthor() {
        // Roles "1" and "3" count as authors; in updateUserInfo role "1" shows the qmAuthor badge
        // and role "3" the outsideAuthor badge.
        return "1".equals(userInfoEntity.getUserRole()) || "3".equals(userInfoEntity.getUserRole());
    }

    public boolean isOfficial() {
        return "2".equals(userInfoEntity.getUserRole());
    }

    /**
     * 用户角色为 1 的作者
     */
    public boolean isQMAuthor() {
        return "1".equals(userInfoEntity.getUserRole());
    }

    /**
     * 是否在昵称审核的状态,只有自己才能看到
     */
    public boolean isInNicknameReviewStatus() {
        // Reads the logged-in account's review flag rather than the bound entity, so
        // updateUserInfo combines it with isYourself before showing the badge.
        return UserManager.getInstance().isNicknameInReview(AppContextHolder.getContext());
    }

    /**
     * Compares the logged-in user id with the entity's id; an entity with an empty id never counts
     * as yourself.
     */
    public boolean isYourself() {

        if (TextUtil.isEmpty(userInfoEntity.getUserId())) {
            return false;
        }

        return UserManager.getInstance().getUserId(AppContextHolder.getContext()).equals(userInfoEntity.getUserId());
    }

    /**
     * A null listener is ignored and the current one kept. The new listener is attached at once
     * and also stored, so later updateUserInfo calls re-attach it instead of the default.
     */
    public void setLevelClickListener(View.OnClickListener levelClickListener) {

        if (levelClickListener == null) {
            return;
        }
        this.levelClickListener = levelClickListener;

        levelIcon.setOnClickListener(levelClickListener);
    }

    public void updateUserInfo(IUserInfoEntity userInfoEntity) {
        if (userInfoEntity == null) {
            return;
        }

        this.userInfoEntity = userInfoEntity;

        // For the logged-in user the name shown is UserManager's nickname, not the entity's.
        userName.setText(isYourself() ? UserManager.getInstance().getNickname(AppContextHolder.getContext()) : userInfoEntity.getNickName());
        userName.requestLayout();

        if (isYourself() && isInNicknameReviewStatus()) {
            nickNameReview.setVisibility(View.VISIBLE);
        } else {
            nickNameReview.setVisibility(View.GONE);
        }

        if (userInfoEntity.isPublisher()) {
            publisher.setVisibility(View.VISIBLE);
        } else {
            publisher.setVisibility(View.GONE);
        }

        if (isYourself()) {
            meTag.setVisibility(View.VISIBLE);
        } else {
            meTag.setVisibility(View.GONE);
        }

        // Example: role "3" gives isAuthor true and isQMAuthor false, so outsideAuthor shows while
        // qmAuthor, the officer tag and the level icon hide; role "2" shows only the officer tag;
        // any other role, including null, shows the level icon.
        if (isAuthor()) {
            if (isQMAuthor()) {
                qmAuthor.setVisibility(View.VISIBLE);
                outsideAuthor.setVisibility(View.GONE);
            } else {
                outsideAuthor.setVisibility(View.VISIBLE);
                qmAuthor.setVisibility(View.GONE);
            }
            officerTag.setVisibility(View.GONE);

            levelIcon.setVisibility(View.GONE);
        } else if (isOfficial()) {
            officerTag.setVisibility(View.VISIBLE);
            qmAuthor.setVisibility(View.GONE);
            outsideAuthor.setVisibility(View.GONE);

            levelIcon.setVisibility(View.GONE);
        } else {

            // This branch casts levelIcon to QMDraweeView, so the layout must supply that type for
            // this id; the icon URI is set directly and then passed with the dp_14 size to
            // UserUtils.loadLevelIcon.
            levelIcon.setVisibility(View.VISIBLE);

            ((QMDraweeView) levelIcon).setImageURI(userInfoEntity.getLevelIcon());
            UserUtils.loadLevelIcon(levelIcon, userInfoEntity.getLevelIcon(), dp_14, context);
            if (getLevelClickListener() != null) {
                levelIcon.setOnClickListener(getLevelClickListener());
            }
            officerTag.setVisibility(View.GONE);
            qmAuthor.setVisibility(View.GONE);
            outsideAuthor.setVisibility(View.GONE);
        }

        // These hooks run after the role logic, so a subclass returning false hides a badge
        // whatever the role; returning true keeps the role's choice, so a hook cannot force a
        // badge visible.
        if (!isNeedPublishTag()) {
            publisher.setVisibility(View.GONE);
        }

        if (!isNeedNickNameReviewTag()) {
            nickNameReview.setVisibility(View.GONE);
        }

        if (!isNeedOfficerTag()) {
            officerTag.setVisibility(View.GONE);
        }

        if (!isNeedAuthorTag()) {
            qmAuthor.setVisibility(View.GONE);
            outsideAuthor.setVisibility(View.GONE);
        }

        if (!isNeedMeTag()) {
            meTag.setVisibility(View.GONE);
        }
    }

    public View.OnClickListener getLevelClickListener() {
        return levelClickListener;
    }

    public abstract boolean isNeedAuthorTag();

    public abstract boolean isNeedOfficerTag();

    public abstract boolean isNeedPublishTag();

    public abstract boolean isNeedNickNameReviewTag();

    public abstract boolean isNeedMeTag();

    /**
     * Subclasses may override to inflate another layout; it must still contain the view ids that
     * findView looks up, since updateUserInfo sets visibility on each of them.
     */
    public int getLayoutId() {
        return R.layout.abstract_user_info_layout;
    }

    public AbstractUserInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AbstractUserInfoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
}
