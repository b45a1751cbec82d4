package com.torlebex.qmuser.tasklist.view.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torlebex.qmuser.R;
import com.torlebex.qmuser.tasklist.model.entity.TaskMapEntity;
import com.torlebex.qmutil.TextUtil;

import unnamed.UserManager;

/**
 * The user's coins at the top of the task list, with what today earned; a user who is not
 * signed in is asked to sign in to keep coins.
 */
public class UserCoinViewHolder extends TaskListBaseViewHolder {
    private final TextView coinView;
    private final TextView tipView;

    public UserCoinViewHolder(@NonNull View itemView) {
        super(itemView);
        coinView = itemView.findViewById(R.id.tv_user_coin);
        tipView = itemView.findViewById(R.id.tv_user_coin_tip);
    }

    @Override
    public void bind(TaskMapEntity mapEntity, Context context, int position) {
        coinView.setText(TextUtil.isEmpty(mapEntity.getCoin()) ? "0" : mapEntity.getCoin());
        if (UserManager.getInstance().isLogin()) {
            tipView.setText(context.getString(R.string.task_list_today_coin,
                    TextUtil.isEmpty(mapEntity.getTodayCoin()) ? "0" : mapEntity.getTodayCoin()));
        } else {
            tipView.setText(R.string.task_list_login_tip);
        }
    }
}
