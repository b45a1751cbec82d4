/*
 * Inflates task_list_video_reward_dialog, keeps its views, and fills the coins, the total and the
 * offer button from the reward in setData. A tap sends the reward's task item and video_coin
 * through the listener, then the button stays disabled with a loading label until setData or
 * onVideoError puts the offer back. Showing the dialog and closing it are each tracked with
 * traceParams.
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

import java.util.HashMap;

import unnamed.ClickUtil;
import unnamed.StatisticsUtil;

/**
 * Tells the coins a claimed listening task paid and offers its reward video for more
 * (video_coin). The video is played through the list's listener; its end comes back through
 * onVideoSuccess or onVideoError.
 */
public class VideoRewardDialog extends AbstractCustomDialog<TaskRewardResponse> {
    public TextView coinView;
    public TextView totalView;
    public TextView videoButton;
    /**
     * Set through setListener; while it is null, taps on the video button do nothing.
     */
    public TaskListAdapter.Listener listener;
    /**
     * Sent with the show and close events; set through bindTraceParams.
     */
    public HashMap<String, String> traceParams;

    public VideoRewardDialog(Activity activity) {
        super(activity);
    }

    @Override
    public View createDialogView(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.task_list_video_reward_dialog, null);
        coinView = view.findViewById(R.id.tv_reward_coin);
        totalView = view.findViewById(R.id.tv_reward_total);
        videoButton = view.findViewById(R.id.tv_video_button);
        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fast repeat tap, no listener or no reward yet makes the tap do nothing and
                // leaves the button as it was.
                if (ClickUtil.isFastClick() || listener == null || mData == null) {
                    return;
                }
                // Disabled before the call, so a second tap can't start another video while one is
                // loading.
                videoButton.setEnabled(false);
                videoButton.setText(R.string.task_list_video_loading);
                // The task title goes with the event, or an empty string when the reward carries
                // no task item.
                listener.onRewardClick(mData.getTaskItem(), "earncoinpop_videopop_video_click",
                        mData.getTaskItem() == null ? "" : mData.getTaskItem().getTitle(), mData.getVideo_coin());
            }
        });
        view.findViewById(R.id.tv_reward_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tracked before the dismiss, with whatever traceParams were bound.
                StatisticsUtil.track("earncoinpop_videopop_close_click", traceParams);
                dismissDialog();
            }
        });
        return view;
    }

    @Override
    public View setAnimatedView(View rootView) {
        return rootView.findViewById(R.id.reward_content);
    }

    public void bindTraceParams(HashMap<String, String> traceParams) {
        this.traceParams = traceParams;
    }

    public void setListener(TaskListAdapter.Listener listener) {
        this.listener = listener;
    }

    @Override
    public void showDialog() {
        super.showDialog();
        // Tracked after super.showDialog, once for each show.
        StatisticsUtil.track("earncoinpop_videopop_#_show", traceParams);
    }

    @Override
    public void setData(TaskRewardResponse data) {
        super.setData(data);
        if (data == null || coinView == null) {
            return;
        }
        coinView.setText(mContext.getString(R.string.task_list_coin, data.getCoin()));
        totalView.setText(mContext.getString(R.string.task_list_total_coin,
                TextUtil.isEmpty(data.getTotal_coin()) ? "0" : data.getTotal_coin()));
        // Re-enabled here, so a dialog reused for a new reward offers the video again; video_coin
        // "20" puts 20 into the more-coins label.
        videoButton.setEnabled(true);
        videoButton.setText(mContext.getString(R.string.task_list_button_video_more, data.getVideo_coin()));
    }

    /**
     * The video was watched: its coins went to the task's row, the dialog closes.
     */
    public void onVideoSuccess() {
        dismissDialog();
    }

    /**
     * No video was watched: the offer stands again.
     */
    public void onVideoError(int code) {
        // Nothing is reset before the view exists or while no reward is set.
        if (videoButton != null && mData != null) {
            videoButton.setEnabled(true);
            videoButton.setText(mContext.getString(R.string.task_list_button_video_more, mData.getVideo_coin()));
        }
    }
}
