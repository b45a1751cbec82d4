/*
 * Builds the dialog from task_list_reward_dialog and keeps its two text views, which setData then
 * fills from the reward. The confirm button only dismisses.
 */
package com.torlebex.qmuser.tasklist.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torlebex.qmres.dialog.AbstractCustomDialog;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.tasklist.model.entity.TaskRewardResponse;
import com.torlebex.qmutil.TextUtil;

/**
 * Tells the coins a claimed task paid and the user's coins after it.
 */
public class TaskRewardDialog extends AbstractCustomDialog<TaskRewardResponse> {
    public TextView coinView;
    public TextView totalView;

    public TaskRewardDialog(Activity activity) {
        super(activity);
    }

    @Override
    public View createDialogView(Activity activity) {
        // Inflated without a parent; the text views are looked up once here and reused by every
        // setData.
        View view = LayoutInflater.from(activity).inflate(R.layout.task_list_reward_dialog, null);
        coinView = view.findViewById(R.id.tv_reward_coin);
        totalView = view.findViewById(R.id.tv_reward_total);
        view.findViewById(R.id.tv_reward_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        return view;
    }

    @Override
    public View setAnimatedView(View rootView) {
        // Only the reward_content child is handed back for animation, not the whole inflated root.
        return rootView.findViewById(R.id.reward_content);
    }

    @Override
    public void setData(TaskRewardResponse data) {
        super.setData(data);
        // Before createDialogView has run, the views are null, so the texts are skipped here while
        // super.setData still receives the data.
        if (data == null || coinView == null) {
            return;
        }
        coinView.setText(mContext.getString(R.string.task_list_coin, data.getCoin()));
        // An empty or null total shows as "0"; for example, total_coin "" gives "0".
        totalView.setText(mContext.getString(R.string.task_list_total_coin,
                TextUtil.isEmpty(data.getTotal_coin()) ? "0" : data.getTotal_coin()));
    }
}
