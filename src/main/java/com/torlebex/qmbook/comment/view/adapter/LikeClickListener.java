/*
 * Handles a tap on a row's like area and does nothing when the adapter has no listener. A
 * logged-in user goes straight to onLikeClick with isLoginBack false. Otherwise a login dialog is
 * shown, and its result is filtered by LikeLoginFilter. LikeConsumer then reports the like with
 * isLoginBack true, and LikeErrorConsumer takes any error. Those helpers read the adapter, entity
 * and views through this object's fields.
 */
package com.torlebex.qmbook.comment.view.adapter;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torlebex.qmbook.R;
import com.torlebex.qmbook.comment.model.entity.BookCommentDetailEntity;

import unnamed.LoginDialogHelper;
import unnamed.UserInfoManager;

@NBSInstrumented
public class LikeClickListener implements View.OnClickListener {
    public final BookFriendDetailAdapter adapter;
    public final BookCommentDetailEntity commentInfo;
    public final ImageView likeImage;
    public final TextView likeView;

    public LikeClickListener(BookFriendDetailAdapter adapter, BookCommentDetailEntity commentInfo, ImageView likeImage, TextView likeView) {
        this.adapter = adapter;
        this.commentInfo = commentInfo;
        this.likeImage = likeImage;
        this.likeView = likeView;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // This is checked first, so a missing listener also skips the login dialog.
        if (adapter.getItemActionListener() == null) {
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        if (UserInfoManager.getInstance().hasUserId()) {
            adapter.getItemActionListener().onLikeClick(commentInfo, likeImage, likeView, false);
        } else {
            // The dialog's title is read from the adapter's context resources, and the dialog is
            // centred.
            LoginDialogHelper.showLoginDialog(adapter.getContext(), adapter.getContext().getResources().getString(R.string.login_tip_title_zan),
                    Gravity.CENTER).filter(new LikeLoginFilter(this)).subscribe(new LikeConsumer(this), new LikeErrorConsumer(this));
        }
        NBSActionInstrumentation.onClickEventExit();
    }
}
