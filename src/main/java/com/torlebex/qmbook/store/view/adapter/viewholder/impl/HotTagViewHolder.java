/*
 * Shows hot search tags as horizontally scrolling rows, with cover views at the left and right
 * edges that show or hide with the scroll position. bindItem rebuilds one LinearLayout per inner
 * tag list and one HotTagItemView per tag. The holder registers with the event bus in
 * loadImageOnIdle and unregisters in recycle. While registered, it takes sticky reset events and
 * scrolls back to the start; each event type is handled only by holders whose showTitle matches
 * it.
 */
package com.torlebex.qmbook.store.view.adapter.viewholder.impl;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.search.model.entity.SearchHotResponse;
import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmbook.store.view.adapter.viewholder.BookStoreBaseViewHolder;
import com.torlebex.qmbook.store.view.widget.HotTagItemView;
import com.torlebex.qmbook.store.view.widget.HotTagScrollView;
import com.torlebex.qmservice.bookstore.event.HotTagNoTitleResetServiceEvent;
import com.torlebex.qmservice.bookstore.event.HotTagTitleResetServiceEvent;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.EventBus;
import unnamed.StatisticsAgent;
import unnamed.SubscribeEvent;

/**
 * 书城，热门标签
 */
public class HotTagViewHolder extends BookStoreBaseViewHolder {
    public final LinearLayout tagsContainer;
    public final HotTagScrollView tagScrollView;
    public final View leftCover;
    public final View rightCover;
    public final TextView titleView;
    /**
     * Bottom margin between tag rows, taken from the 10dp dimension.
     */
    public final int tagSpacing;
    /**
     * Fixed at construction; it decides which of the two reset events this holder reacts to.
     */
    public boolean showTitle;

    /**
     * Set on the first scroll callback; nothing in this class clears it, so the slide event is
     * sent at most once per holder instance.
     */
    public boolean hasScrolled;

    public HotTagViewHolder(View convertView, boolean showTitle) {
        super(convertView);
        tagsContainer = convertView.findViewById(R.id.ll_hot_tags_container);
        tagScrollView = convertView.findViewById(R.id.hot_tag_scrollview);
        leftCover = convertView.findViewById(R.id.view_left_cover);
        rightCover = convertView.findViewById(R.id.view_right_cover);
        titleView = convertView.findViewById(R.id.tv_title);
        View topLine = convertView.findViewById(R.id.top_line);
        Space space = convertView.findViewById(R.id.space);
        // Title mode shows the title and hides the top line and space; the other mode does the
        // reverse.
        if (showTitle){
            titleView.setVisibility(View.VISIBLE);
            topLine.setVisibility(View.GONE);
            space.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.GONE);
            topLine.setVisibility(View.VISIBLE);
            space.setVisibility(View.VISIBLE);
        }
        this.showTitle = showTitle;
        tagSpacing = KMScreenUtil.getDimensPx(convertView.getContext(), R.dimen.dp_10);
    }

    @Override
    public void bindItem(BookStoreMapEntity item, Context context, int position) {
        // The title is set before the tag check, so an item with no tags still updates the title
        // but keeps the old tag rows.
        if (item == null || item.getBook() == null){
            return;
        }

        BookStoreBookEntity hotTagEntity = item.getBook();
        titleView.setText(hotTagEntity.getTitle());

        List<List<SearchHotResponse.HotWordEntity>> hotTags = hotTagEntity.getHot_tags();
        if(TextUtil.isEmpty(hotTags)){
            return;
        }

        // Old rows are removed first, because a recycled holder would otherwise append new rows
        // below the previous ones.
        tagsContainer.removeAllViews();
        // Each bind shows the right cover again; the left cover keeps its current state.
        rightCover.setVisibility(View.VISIBLE);
        for (List<SearchHotResponse.HotWordEntity> tagList : hotTags) {
            // Example: hot tags [[a,b],[c]] give two rows, the first holding two tag views and the
            // second one, each padded on the left and right by the inherited padding20 and
            // padding14.
            LinearLayout tagGroupLayout = new LinearLayout(context);
            tagGroupLayout.setPadding(padding20, 0, padding14, 0);
            LinearLayout.LayoutParams tagLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tagLayout.bottomMargin = tagSpacing;
            tagGroupLayout.setLayoutParams(tagLayout);

            final int tagSize = tagList.size();
            for (int i = 0; i < tagSize; i++) {
                SearchHotResponse.HotWordEntity hotWordEntity = tagList.get(i);
                HotTagItemView itemView = new HotTagItemView(context);
                itemView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                itemView.setData(hotWordEntity);
                tagGroupLayout.addView(itemView);
            }
            tagsContainer.addView(tagGroupLayout);
        }

        // The listener is replaced on each bind. Reaching the start hides the left cover, reaching
        // the end hides the right one, and any scrolling shows both.
        tagScrollView.setScrollListener(new HotTagScrollView.ScrollListener() {
            @Override
            public void onReachStart() {
                leftCover.setVisibility(View.GONE);
            }

            @Override
            public void onReachEnd() {
                rightCover.setVisibility(View.GONE);
            }

            @Override
            public void onScrolling() {
                if(!hasScrolled){
                    StatisticsAgent.onEvent("bs-sel_taglike_#_slide");
                    hasScrolled = true;
                }
                leftCover.setVisibility(View.VISIBLE);
                rightCover.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 注册事件总线
     */
    @Override
    public void loadImageOnIdle() {
        // The check means repeated idle callbacks register this holder only once.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        super.loadImageOnIdle();
    }

    /**
     * 注销事件总线
     */
    @Override
    public void recycle() {
        // Unregistering on recycle stops a reused or detached holder from reacting to reset
        // events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.recycle();
    }

    /**
     * As a sticky subscriber, the holder still receives an event posted before it registered.
     * Removing the event once it is handled stops it reaching later registrations, and main-thread
     * delivery is needed because the handler scrolls a view.
     */
    @SubscribeEvent(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(HotTagNoTitleResetServiceEvent event) {
        if (event.getCode() == HotTagNoTitleResetServiceEvent.EVENT_CODE && !showTitle) {
            EventBus.getDefault().removeStickyEvent(event);

            if (null != tagScrollView) {
                tagScrollView.scrollTo(0, 0);
            }
        }
    }

    /**
     * Matching handler for holders built with showTitle true, with the same sticky removal and
     * scroll reset.
     */
    @SubscribeEvent(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(HotTagTitleResetServiceEvent event) {
        if (event.getCode() == HotTagTitleResetServiceEvent.EVENT_CODE && showTitle) {
            EventBus.getDefault().removeStickyEvent(event);

            if (null != tagScrollView) {
                tagScrollView.scrollTo(0, 0);
            }
        }
    }
}
