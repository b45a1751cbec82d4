/*
 * Binds the invite-to-answer row of the "mine" page: a title header that opens a link and a banner
 * that pages through InviteAnswerEntity items. The constructor attaches one adapter to the banner
 * for the holder's whole life. Each bindView with a non-empty list then refreshes the title, the
 * adapter data and the click handlers.
 */
package com.torlebex.qmuser.view.viewholder.impl;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torlebex.qmres.swipe.BaseSwipeRefreshLayoutV2;
import com.torlebex.qmservice.app.redpont.entity.RedPointResponse;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.model.entity.InviteAnswerEntity;
import com.torlebex.qmuser.model.entity.MineMapEntity;
import com.torlebex.qmuser.view.adapter.MineInviteAnswerAdapter;
import com.torlebex.qmuser.view.viewholder.MineBaseViewHolder;
import com.torlebex.qmuser.widget.MineCustomBanner;
import com.torlebex.qmutil.TextUtil;

import unnamed.FastClickChecker;
import unnamed.PopupTaskManager;
import unnamed.StatisticsEventTracker;

public class MineInviteAnswerViewHolder extends MineBaseViewHolder {
    private MineCustomBanner mineBanner;
    private MineInviteAnswerAdapter adapter;
    private TextView titleTv;
    private View titleView;

    public MineInviteAnswerViewHolder(View itemView, BaseSwipeRefreshLayoutV2 swipeRefreshLayout) {
        super(itemView);
        mineBanner = itemView.findViewById(R.id.mine_banner);
        titleTv = itemView.findViewById(R.id.tv_title);
        titleView = itemView.findViewById(R.id.view_title);
        adapter = new MineInviteAnswerAdapter();
        mineBanner.setAdapter(adapter);
        mineBanner.setMineFragmentSwipeLayout(swipeRefreshLayout);
    }

    @Override
    public void bindView(MineMapEntity entity, final Context context, int position, RedPointResponse neetInfo) {
        // An empty or missing list skips the whole bind, leaving the title and banner as they were
        // last bound.
        if(TextUtil.isNotEmpty(entity.getInviteAnswer())){
            // The show event is tracked on every bind that has data, not once per page.
            StatisticsEventTracker.trackClick("my_save_#_show");
            titleTv.setText(entity.getFirst_title());
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Title taps route through PopupTaskManager, and no event is tracked when a
                    // tap is ignored.
                    if(!FastClickChecker.isFastClick() && !TextUtil.isEmpty(entity.getLink_url())) {
                        PopupTaskManager.getInstance().handUri(context, entity.getLink_url());
                        StatisticsEventTracker.trackClick("my_save_more_click");
                    }
                }
            });
            // The banner is given the item count first; then the adapter gets the same list and
            // redraws.
            mineBanner.setDataSize(entity.getInviteAnswer().size());
            adapter.setData(entity.getInviteAnswer());
            adapter.notifyDataSetChanged();
            // The listener is replaced on each bind. Recommend and topic taps each open their own
            // URL and track their own stat code, and do nothing when that URL is empty.
            adapter.setClickListener(new MineInviteAnswerAdapter.ClickListener() {
                @Override
                public void onClickRecommend(InviteAnswerEntity inviteAnswerEntity) {
                    if(TextUtil.isNotEmpty(inviteAnswerEntity.getRecommend_url())) {
                        PopupTaskManager.getInstance().handUri(context, inviteAnswerEntity.getRecommend_url());
                        StatisticsEventTracker.trackClick(inviteAnswerEntity.getStat_code_recommend());
                    }
                }

                @Override
                public void onClickTopic(InviteAnswerEntity inviteAnswerEntity) {
                    if(TextUtil.isNotEmpty(inviteAnswerEntity.getTopic_url())) {
                        PopupTaskManager.getInstance().handUri(context, inviteAnswerEntity.getTopic_url());
                        StatisticsEventTracker.trackClick(inviteAnswerEntity.getStat_code());
                    }
                }
            });
        }
    }
}
