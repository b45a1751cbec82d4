/*
 * Binds one task row: the title, the coin text, a description for videos or clamped progress
 * otherwise. It then picks the button's label, enabled state and tap action from the task's state
 * and whether a user is signed in. Every tap goes to the listener given at construction:
 * onRewardClick for videos, onLoginClick, onTaskClick to claim, or onLinkClick to open the task.
 */
package com.torlebex.qmuser.tasklist.view.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torlebex.qmuser.R;
import com.torlebex.qmuser.tasklist.model.entity.TaskMapEntity;
import com.torlebex.qmuser.tasklist.view.TaskListAdapter;

import unnamed.ClickUtil;
import unnamed.UserManager;

/**
 * A task row: its name, coins and progress, and one button for what comes next. Reading and
 * listening are open to everyone; coins (claiming, reward videos) need a signed-in user.
 */
public class TimeTaskViewHolder extends TaskListBaseViewHolder {
    /**
     * Shared by every row this holder binds; while it is null, button taps do nothing.
     */
    private final TaskListAdapter.Listener listener;
    private final TextView titleView;
    private final TextView coinView;
    private final TextView descView;
    private final TextView buttonView;

    public TimeTaskViewHolder(@NonNull View itemView, TaskListAdapter.Listener listener) {
        super(itemView);
        this.listener = listener;
        titleView = itemView.findViewById(R.id.tv_task_title);
        coinView = itemView.findViewById(R.id.tv_task_coin);
        descView = itemView.findViewById(R.id.tv_task_desc);
        buttonView = itemView.findViewById(R.id.tv_task_button);
    }

    @Override
    public void bind(TaskMapEntity mapEntity, Context context, int position) {
        final TaskMapEntity.TaskItem item = mapEntity.getTaskItem();
        if (item == null) {
            return;
        }
        titleView.setText(item.getTitle());
        coinView.setText(context.getString(R.string.task_list_coin, item.getCoin()));
        if (item.isVideo()) {
            descView.setText(item.getDesc());
        } else {
            // Progress is capped at the target; progress 45 of target 30 shows 30 of 30.
            descView.setText(context.getString(R.string.task_list_progress,
                    Math.min(item.getProgress(), item.getTarget()), item.getTarget()));
        }
        // Read on each bind, so a rebind after signing in changes the button.
        boolean login = UserManager.getInstance().isLogin();
        boolean enabled = true;
        final View.OnClickListener action;
        // Checked first and without the sign-in test, so a claimed listening task with video coins
        // left offers more coins; video_coin "20" labels the button with 20.
        if (item.hasVideoReward()) {
            buttonView.setText(context.getString(R.string.task_list_button_video_more, item.getVideo_coin()));
            action = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRewardClick(item, "earncoinpop_loggedin_videomore_click", item.getTitle(), item.getVideo_coin());
                }
            };
        } else if (item.isClaimed()) {
            // The only branch that disables the button: a claimed task with no video reward left.
            buttonView.setText(R.string.task_list_button_claimed);
            enabled = false;
            action = null;
        } else if (!login && (item.isVideo() || item.isFinished())) {
            // Only video and finished tasks ask a signed-out user to sign in; an unfinished
            // reading or listening task still falls through to its link.
            buttonView.setText(R.string.task_list_button_login);
            action = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onLoginClick("earncoinpop_loggedout_login_click");
                }
            };
        } else if (item.isVideo()) {
            buttonView.setText(R.string.task_list_button_video);
            action = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRewardClick(item, "earncoinpop_loggedin_video_click", item.getTitle(), item.getCoin());
                }
            };
        } else if (item.isFinished()) {
            // A finished task is claimed through onTaskClick with the receive event name.
            buttonView.setText(R.string.task_list_button_claim);
            action = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onTaskClick(item, "earncoinpop_loggedin_receive_click");
                }
            };
        } else {
            // Any type other than read gets the listen label; onLinkClick is told whether the task
            // is a reading one.
            buttonView.setText(item.isRead() ? R.string.task_list_button_read : R.string.task_list_button_listen);
            action = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onLinkClick(item.getLink(), item.isRead());
                }
            };
        }
        // Every branch sets a label and an action, so a recycled holder keeps nothing from its
        // earlier row.
        buttonView.setEnabled(enabled);
        buttonView.setTextColor(enabled ? Color.parseColor("#222222") : Color.parseColor("#bbbbbb"));
        buttonView.setBackgroundResource(enabled ? R.drawable.shape_button_bg_ffe040_fcc800_24dp
                : R.drawable.shape_round_bg_f5f5f5_24dp);
        // A null action clears any earlier listener; otherwise the wrapper drops fast repeat taps
        // and taps made while there is no listener.
        buttonView.setOnClickListener(action == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && !ClickUtil.isFastClick()) {
                    action.onClick(v);
                }
            }
        });
    }
}
