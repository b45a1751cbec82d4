/*
 * Builds and runs the level-up popup as one task in the popup queue, filled from the LevelEntity
 * in mData. The queue calls execute, which either shows the dialog or hands control on via
 * showNextPopup. createDialogView inflates the layout and binds it through initViews; showDialog
 * records the alert version, tracks exposure and starts the looping glow and star animations;
 * dismissDialog stops them. The popup only appears for a logged-in user whose incoming level alert
 * version is non-empty and differs from the one UserManager holds.
 */
package com.torlebex.qmuser.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlebex.qmres.button.KMMainButton;
import com.torlebex.qmres.imageview.AvatarView;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmsdk.base.dialog.PopupTaskDialog;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.model.entity.mine_v2.LevelEntity;
import com.torlebex.qmutil.TextUtil;

import java.util.List;

import unnamed.AuthHelperProvider;
import unnamed.ClickGuard;
import unnamed.LoginSuccessCallback;
import unnamed.PopupTaskManager;
import unnamed.StatisticsEventTracker;
import unnamed.UserUtils;
import unnamed.UserManager;

/**
 * 会员升级弹窗
 */
public class UserLevelUpdateDialog extends PopupTaskDialog<LevelEntity> {
    /**
     * Set in createDialogView before initViews runs, so dismissDialog can clear its animation even
     * if initViews dismisses early.
     */
    public View mDialogView;
    public View mViewShade;
    /**
     * 星星1.
     */
    private ImageView imgStar1;
    /**
     * 星星2.
     */
    private ImageView imgStar2;
    private ImageView imgLight;

    public UserLevelUpdateDialog(Activity context) {
        super(context);
    }

    /**
     * The animated views are looked up before the mData check, so they are non-null when
     * dismissDialog runs on the early return below.
     */
    private void initViews(View dialogView) {
        mViewShade = dialogView.findViewById(R.id.view_dialog_bonus);
        imgStar1 = dialogView.findViewById(R.id.img_star1);
        imgStar2 = dialogView.findViewById(R.id.img_star2);
        imgLight = dialogView.findViewById(R.id.img_light);

        AvatarView avatarIv = dialogView.findViewById(R.id.avatar_img);
        TextView firstTitleTv = dialogView.findViewById(R.id.first_title_tv);
        TextView secondTitleTv = dialogView.findViewById(R.id.second_title_tv);

        KMImageView imgReward1Iv = dialogView.findViewById(R.id.img1);
        KMImageView imgReward2Iv = dialogView.findViewById(R.id.img2);
        KMImageView imgReward3Iv = dialogView.findViewById(R.id.img3);

        TextView title1Tv = dialogView.findViewById(R.id.title1);
        TextView title2Tv = dialogView.findViewById(R.id.title2);
        TextView title3Tv = dialogView.findViewById(R.id.title3);

        TextView secondTitle1Tv = dialogView.findViewById(R.id.second_title1);
        TextView secondTitle2Tv = dialogView.findViewById(R.id.second_title2);
        TextView secondTitle3Tv = dialogView.findViewById(R.id.second_title3);
        TextView loginTipsTv = dialogView.findViewById(R.id.login_tips_tv);

        KMMainButton jumpBtn = dialogView.findViewById(R.id.jump_button);

        // 关闭按钮
        dialogView.findViewById(R.id.img_close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        // With no data nothing is bound, and an already visible popup is closed.
        if (mData == null) {
            if (isShow()) {
                dismissDialog();
            }
            return;
        }

        // 列表至少有3个数据时才显示服务端数据
        if (mData.getList() != null && mData.getList().size() >= 3) {
            List<LevelEntity> list = mData.getList();
            LevelEntity imgLevel1 = list.get(0);
            LevelEntity imgLevel2 = list.get(1);
            LevelEntity imgLevel3 = list.get(2);

            // Only the first three entries fill the reward slots and any further ones are ignored.
            // If any of the three is null, as in [a, null, c], all slots keep the layout's own
            // content.
            if (imgLevel1 != null && imgLevel2 != null && imgLevel3 != null) {
                imgReward1Iv.setImageURI(imgLevel1.getIcon_url());
                imgReward2Iv.setImageURI(imgLevel2.getIcon_url());
                imgReward3Iv.setImageURI(imgLevel3.getIcon_url());

                title1Tv.setText(TextUtil.fromHtml(imgLevel1.getFirst_title()));
                title2Tv.setText(TextUtil.fromHtml(imgLevel2.getFirst_title()));
                title3Tv.setText(TextUtil.fromHtml(imgLevel3.getFirst_title()));

                secondTitle1Tv.setText(TextUtil.fromHtml(imgLevel1.getSecond_title()));
                secondTitle2Tv.setText(TextUtil.fromHtml(imgLevel2.getSecond_title()));
                secondTitle3Tv.setText(TextUtil.fromHtml(imgLevel3.getSecond_title()));
            }
        }

        // 头像
        avatarIv.setImageURI(mData.getAvatar());
        avatarIv.setReviewStatus(mData.isAvatarReviewing());

        // 第一标题
        firstTitleTv.setText(mData.getFirst_title());
        // 第二标题
        secondTitleTv.setText(mData.getSecond_title());

        // For logged-in users the tip is GONE, so it takes no space.
        if (AuthHelperProvider.isTourist()) {
            // 游客添加登录提示文案
            loginTipsTv.setVisibility(View.VISIBLE);
            loginTipsTv.setText(mData.getTourist_tip());
        } else {
            loginTipsTv.setVisibility(View.GONE);
        }

        // 按钮跳转
        jumpBtn.setText(mData.getButton_title());
        jumpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps inside the guard's window are dropped, so the jump and the tracking run
                // once.
                if (ClickGuard.isFastClick()) {
                    return;
                }
                // 关闭弹窗
                dismissDialog();

                // 按钮跳转
                if (AuthHelperProvider.isTourist()) {
                    // For a tourist the jump URL opens only after login succeeds, while the login
                    // click is tracked as soon as login starts.
                    AuthHelperProvider.login(mContext, "UserLevelUpdateDialog", new LoginSuccessCallback() {
                        @Override
                        public void onLoginSuccess() {
                            PopupTaskManager.getInstance().handUri(mContext, mData.getButton_jump_url());
                        }
                    });

                    StatisticsEventTracker.trackClick("my_levelup_login_click");
                } else {
                    PopupTaskManager.getInstance().handUri(mContext, mData.getButton_jump_url());
                    StatisticsEventTracker.trackClick("my_levelup_mylevel_click");
                }
            }
        });

    }

    /**
     * 判断会员升级的版本号
     */
    public static boolean isShowUserLevelUpdateDialog(String levelAlertVersion) {
        // Not logged in, or an empty incoming version, gives false. Otherwise the result is true
        // only when the incoming version differs from the one UserManager holds: stored "5" with
        // incoming "5" gives false, and incoming "6" gives true.
        boolean isNeedShow = false;

        if (!UserManager.getInstance().isLogin()) { // 未登录
            isNeedShow = false;
        } else if (TextUtil.isEmpty(levelAlertVersion)) {
            isNeedShow = false;
        } else {
            isNeedShow = !levelAlertVersion.equals(UserManager.getInstance().getLevelAlertVersion());
        }

        return isNeedShow;
    }

    @Override
    public View createDialogView(Activity activity) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDialogView = inflater.inflate(R.layout.dialog_user_level_update, null);
        initViews(mDialogView);
        // A clickable shade consumes taps, so they do not reach views beneath the dialog.
        mViewShade.setClickable(true);
        return mDialogView;
    }

    @Override
    public void dismissDialog() {
        super.dismissDialog();
        // The glow and star animations repeat forever, so they are cleared here to stop them once
        // the dialog is gone.
        mDialogView.clearAnimation();
        imgLight.clearAnimation();
        imgStar1.clearAnimation();
        imgStar2.clearAnimation();
    }

    @Override
    public void execute() {
        // 首页tab为4，并且有数据的情况下，才会去显示弹窗
        if (PopupTaskManager.getInstance().currentHomeTabIndex() == 4 && mData != null
                && isShowUserLevelUpdateDialog(mData.getLevel_alert_version())) {
            showDialog();
        } else {
            // When data is missing, the tab is not index 4 or the version check fails, the queue
            // moves to the next popup instead of stalling on this task.
            showNextPopup();
        }
    }

    @Override
    public void showDialog() {
        super.showDialog();
        if (mData != null) {
            // Records the version just shown for later version checks.
            UserUtils.saveLevelAlertVersion(mData.getLevel_alert_version());
        }

        // Tourists and logged-in users are tracked under separate exposure events.
        String eventName = AuthHelperProvider.isTourist() ? "my_levelup_tourist_show" : "my_levelup_#_show";
        StatisticsEventTracker.trackClick(eventName);

        Animation justShowAnimation = AnimationUtils.loadAnimation(mContext,
                com.torlebex.qmsdk.R.anim.km_util_permission_dialog_show_anim);
        mDialogView.startAnimation(justShowAnimation);

        // The glow fades between 0.3 and 1.0 over 1000 ms each way at a constant rate, so it never
        // vanishes. Each star fades fully in and out over 550 ms each way.
        AlphaAnimation lightAnim = new AlphaAnimation(0.3f, 1.0f);
        AlphaAnimation star1Anim = new AlphaAnimation(0.0f, 1.0f);
        AlphaAnimation star2Anim = new AlphaAnimation(0.0f, 1.0f);
        lightAnim.setDuration(1000);
        lightAnim.setRepeatCount(Animation.INFINITE);
        lightAnim.setRepeatMode(Animation.REVERSE);
        lightAnim.setInterpolator(new LinearInterpolator());
        star1Anim.setDuration(550);
        star1Anim.setRepeatCount(Animation.INFINITE);
        star1Anim.setRepeatMode(Animation.REVERSE);
        star2Anim.setDuration(550);
        star2Anim.setRepeatCount(Animation.INFINITE);
        star2Anim.setRepeatMode(Animation.REVERSE);
        // The 300 ms offset keeps the second star from pulsing in step with the first.
        star2Anim.setStartOffset(300);
        imgLight.startAnimation(lightAnim);
        imgStar1.startAnimation(star1Anim);
        imgStar2.startAnimation(star2Anim);
    }


    @Override
    public int getPriority() {
        return 2147476647;
    }

}
