/*
 * Shows the user's name, a VIP tag, a level icon and a nickname-review marker in one inflated row,
 * and wires each of them to navigation and click tracking. Every constructor calls init, which
 * inflates the layout into this view and caches the child views and two pixel sizes.
 * updateUserName changes only the name text, while updateUserInfo refreshes every child from a
 * BaseInfo and sets new click listeners on each call. Each click listener first checks
 * ClickGuard.isFastClick, and on a fast click it only closes the tracing bracket.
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
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.model.entity.mine_v2.BaseInfo;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import unnamed.AccountInfo;
import unnamed.AuthHelperProvider;
import unnamed.ClickGuard;
import unnamed.LoginNavigator;
import unnamed.StatisticsEventTracker;
import unnamed.UserUtils;

public class CommonTitleIconView extends FrameLayout {

    private TextView tvUserName;

    private ImageView vipStateIcon;

    private KMImageView levelIcon;

    private ImageView nickNameReview;
    /**
     * Pixel sizes read once in init; dp_14 is the target size passed when loading the level icon.
     */
    private int dp_14;
    private int dp_30;

    public void updateUserName(String userName) {
        tvUserName.setText(userName);
    }

    public CommonTitleIconView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public CommonTitleIconView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public CommonTitleIconView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }

    public void init(Context context) {
        // attachToRoot is true, so the layout's views become children of this FrameLayout and
        // findViewById works right after.
        LayoutInflater.from(context).inflate(R.layout.user_title_icon_layout, this, true);
        tvUserName = findViewById(R.id.user_name);
        vipStateIcon = findViewById(R.id.iv_vip_state);
        levelIcon = findViewById(R.id.iv_level_icon);
        nickNameReview = findViewById(R.id.iv_nickname_review);
        dp_14 = KMScreenUtil.getDimensPx(context, R.dimen.dp_14);
        dp_30 = KMScreenUtil.getDimensPx(context, R.dimen.dp_30);
    }


    public void updateUserInfo(Context context,@NonNull BaseInfo baseInfo) {


        // An empty nickname falls back to AccountInfo's default name.
        if (TextUtil.isEmpty(baseInfo.getNickname())) {
            tvUserName.setText(AccountInfo.getDefaultName());
        } else {
            tvUserName.setText(baseInfo.getNickname());

        }

        // requestLayout makes the text view measure itself again for the new name's width.
        tvUserName.requestLayout();
        // The listeners capture the context and baseInfo from this call; calling updateUserInfo
        // again replaces them with listeners bound to the new data.
        tvUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (ClickGuard.isFastClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                UserUtils.openProfilePage(context);
                StatisticsEventTracker.trackClick("my_#_head_click");
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // The review marker is visible when UserUtils.isNicknameApproved returns true for the
        // review status and hidden otherwise.
        if (UserUtils.isNicknameApproved(baseInfo.getNickname_review_status())) {
            nickNameReview.setVisibility(VISIBLE);

        } else {
            nickNameReview.setVisibility(GONE);
        }

        // An active VIP shows the tag, with the yearly image when isShowYearVip is true; if
        // vip_show_type is empty, the tag becomes visible but keeps its previous image. A VIP that
        // was never opened shows the disabled tag only when it has expired, and every other state
        // hides the tag.
        if (baseInfo.isVipState()) {
            vipStateIcon.setVisibility(VISIBLE);
            if (TextUtil.isNotEmpty(baseInfo.getVip_show_type())) {
                if (baseInfo.isShowYearVip()) {
                    vipStateIcon.setImageResource(R.drawable.tag_yearly_privilege);

                } else {
                    vipStateIcon.setImageResource(R.drawable.tag_comment_privilege);

                }
            }

        } else if (baseInfo.isVipNotOpenState()) {
            if (baseInfo.isVipExpired()) {
                vipStateIcon.setVisibility(VISIBLE);
                vipStateIcon.setImageResource(R.drawable.tag_vip_disabled);

            } else {
                vipStateIcon.setVisibility(GONE);
            }
        } else {
            vipStateIcon.setVisibility(GONE);
        }
        vipStateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (ClickGuard.isFastClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                LoginNavigator.openVipPage(context, "");
                StatisticsEventTracker.trackClick("my_#_vipicon_click");
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // The level icon is hidden when its string is empty; otherwise it is loaded through
        // UserUtils at dp_14.
        levelIcon.setImageURI(baseInfo.getLevel_icon());
        UserUtils.loadScaledImage(levelIcon, baseInfo.getLevel_icon(), dp_14, context);
        levelIcon.setVisibility(TextUtil.isEmpty(baseInfo.getLevel_icon()) ? GONE : VISIBLE);
        levelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (!ClickGuard.isFastClick()) {
                    // The login page opens on every accepted click, before the tracking event is
                    // chosen.
                    LoginNavigator.openLoginPage(context);
                    // The member event is reported only when the user is logged in and baseInfo's
                    // login field equals "1"; otherwise the tourist event is reported.
                    if (AuthHelperProvider.isLoggedIn() && "1".equals(baseInfo.getLogin())) {
                        StatisticsEventTracker.trackClick("my_level_#_click");
                    } else {
                        StatisticsEventTracker.trackClick("my_level_tourist_click");
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }
}
