/*
 * Binds each feedback entry to a feedback_list_item row: its content, its submit date, and a red
 * dot only when status equals "1". Each convert call sets all three views, so a reused row never
 * keeps a previous entry's text or dot.
 */
package com.torlebex.qmuser.feedback.ui.adapter;

import com.torlebex.qmres.listadapter.BaseQuickAdapter;
import com.torlebex.qmres.listadapter.BaseViewHolder;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.feedback.model.response.FeedbackListResponse;

/**
 * 我的反馈列表：每行是反馈内容与提交时间，有未读回复（status "1"）时显示红点
 */
public class FeedbackListAdapter extends BaseQuickAdapter<FeedbackListResponse.DataEntity.FeedBackListEntity, BaseViewHolder> {

    public FeedbackListAdapter() {
        super(R.layout.feedback_list_item);
    }

    @Override
    public void convert(BaseViewHolder helper, FeedbackListResponse.DataEntity.FeedBackListEntity item, int position) {
        // The setters return the holder, which lets the three calls chain; a null status hides the
        // dot.
        helper.setText(R.id.tv_feedback_list_content, item.getContent())
                .setText(R.id.tv_feedback_list_time, item.getCdate())
                .setVisible(R.id.iv_feedback_list_red_point, "1".equals(item.getStatus()));
    }
}
