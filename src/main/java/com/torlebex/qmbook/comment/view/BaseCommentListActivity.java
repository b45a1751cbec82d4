/*
 * Base activity for comment lists that wires follow actions to a shared view model. Subclasses
 * must assign viewModel before calling observeViewModel or any follow method, since all of them
 * pass it on or dereference it. A follow request either goes straight to FollowDialogHelper.follow
 * for users in the follow white list or first shows a tip dialog. Popup data from the view model
 * can turn into a login dialog for tourists at their follow limit or a tip dialog, and follow
 * results end any loading view and report the outcome.
 */
package com.torlebex.qmbook.comment.view;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.base.BaseBookAnimActivity;
import com.torlebex.qmbook.comment.custom.BookAllCommentView;
import com.torlebex.qmbook.comment.model.entity.FollowPersonEntity;
import com.torlebex.qmbook.comment.viewmodel.BookAllCommentImpleViewModel;
import com.torlebex.qmbook.detail.model.response.PopupInfo;
import com.torlebex.qmres.loading.LoadingViewManager;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmutil.TextUtil;

import unnamed.AppContextHolder;
import unnamed.FollowDialogHelper;
import unnamed.NetworkUtil;
import unnamed.UriRouter;
import unnamed.UserManager;

/**
 * 评论列表基类。
 */
public abstract class BaseCommentListActivity extends BaseBookAnimActivity {
    public BookAllCommentView commentView;
    /**
     * Public and unset here; it stays null until a subclass assigns it.
     */
    public BookAllCommentImpleViewModel viewModel;

    public void followPerson(String followId, boolean isFollow) {
        // White-listed users follow at once; others see a tip dialog whose description comes from
        // follow_white_tip_desc, not the tourist description used in showFollowPopup.
        if (UserManager.getInstance().isInFollowWhiteList()) {
            doFollow(followId, isFollow);
        } else {
            followWithTip(followId, isFollow, AppContextHolder.getContext().getString(R.string.follow_tourist_tip_title), AppContextHolder.getContext().getString(R.string.follow_white_tip_desc));
        }
    }

    /**
     * 关注结果处理
     */
    public void onFollowResult(FollowPersonEntity followPersonEntity) {
        // Any loading view is cleared first, whether the follow succeeded or not.
        if (LoadingViewManager.hasLoadingView()) {
            LoadingViewManager.removeLoadingView();
        }
        // A null entity is treated as a failure and only shows a short toast.
        if (followPersonEntity != null) {
            boolean followed = followPersonEntity.isFollowed();
            FollowDialogHelper.showFollowResult(this, followed);
        } else {
            SetToast.setToastStrShort(AppContextHolder.getContext(), "操作失败");
        }
    }

    /**
     * popup_title:弹窗标题
     * details:弹窗描述
     */
    public void showFollowPopup(PopupInfo popupInfo) {
        if (popupInfo == null) {
            return;
        }
        Context context = AppContextHolder.getContext();
        String touristTitle = context.getString(R.string.follow_tourist_tip_title);
        String touristDesc = context.getString(R.string.follow_tourist_tip_desc);
        boolean isLogin = UserManager.getInstance().isUserLogin();
        if (!isLogin) {//未登录且游客关注达到上限，弹登录窗
            // The login dialog needs all three conditions: not logged in, network available and
            // the tourist limit reached; any other case falls through to the tip dialog.
            if (NetworkUtil.isNetworkAvailable(context) && popupInfo.isTouristMax()) {
                UriRouter.getLoginRouter().startLoginDialogActivity(AppContextHolder.getContext(), touristTitle, touristDesc, 17, 4, false);
                return;
            }
        }

        //其余情况弹提示窗，优先使用服务端返回的标题和描述
        String serverTitle = popupInfo.getPopup_title();
        String serverContent = popupInfo.getDetails();
        // Empty server values fall back to the local tourist strings, for example an empty
        // popup_title shows follow_tourist_tip_title.
        String title = TextUtil.isEmpty(serverTitle) ? touristTitle : serverTitle;
        String content = TextUtil.isEmpty(serverContent) ? touristDesc : serverContent;
        followWithTip(popupInfo.getUid(), popupInfo.isFollow(), title, content);
    }

    public void doFollow(String followId, boolean isFollow) {
        FollowDialogHelper.follow(this, viewModel, followId, isFollow);
    }

    /**
     * Call once after viewModel is set; both observers are bound to this activity's lifecycle and
     * forward every emission to the matching handler.
     */
    public void observeViewModel() {
        viewModel.getPopupLiveData().observe(this, new Observer<PopupInfo>() {
            @Override
            public void onChanged(PopupInfo popupInfo) {
                showFollowPopup(popupInfo);
            }
        });
        viewModel.getFollowLiveData().observe(this, new Observer<FollowPersonEntity>() {
            @Override
            public void onChanged(FollowPersonEntity followPersonEntity) {
                onFollowResult(followPersonEntity);
            }
        });
    }

    public void followWithTip(String uid, boolean isFollow, @NonNull String title, @NonNull String content) {
        // The last argument to showFollowTipDialog is always null from here.
        FollowDialogHelper.showFollowTipDialog(this, viewModel, uid, isFollow, title, content, null);
    }

}
