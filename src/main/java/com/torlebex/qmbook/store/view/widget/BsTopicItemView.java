/*
 * A pressable row that shows one topic title. bindTopic sets the text and installs a click
 * listener that opens the topic's jump URL, sends the topic's own statistics event, and then sends
 * a page-level click event built from the page entity's statistics code.
 */
package com.torlebex.qmbook.store.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.comment.model.response.BookFriendResponse;
import com.torlebex.qmbook.detail.view.widget.LinearLayoutForPress;
import com.torlebex.qmbook.store.model.entity.BookFriendTopicPageEntity;

import unnamed.UriRouter;
import unnamed.StatisticsAgent;
import unnamed.ClickUtil;

/**
 * 书城-话题推荐Item填充
 *
 */
public class BsTopicItemView extends LinearLayoutForPress {

    public TextView topicView;

    public BsTopicItemView(Context context) {
        super(context);
        initView(context);
    }

    public BsTopicItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BsTopicItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.book_friend_topic_item_view_layout, this);
        topicView = (TextView) findViewById(R.id.tv_topic);
        // Press feedback uses an alpha value of 0.7.
        setPressAlpha(0.7f);
    }

    public void bindTopic(final BookFriendResponse.BookFriendEntity entity, final BookFriendTopicPageEntity pageEntity) {
        // If either argument is null, the method returns without changing the text, visibility or
        // listener, so a reused view keeps its earlier binding.
        if (entity == null || pageEntity == null) {
            return;
        }
        setVisibility(VISIBLE);

        topicView.setText(entity.getTitle());

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps on the same view are dropped before any navigation or
                // statistics.
                if (ClickUtil.isFastClick(v)) {
                    return;
                }
                //处理跳转逻辑
                UriRouter.getInstance().handUri(v.getContext(), entity.getJump_url());
                //自身点击埋点
                StatisticsAgent.sendEvent(entity.getStat_code());
                //页面点击埋点
                String pageCode = pageEntity.getStat_code();
                // The page code is a template whose "[action]" part becomes "_click"; for example
                // "topic[action]" becomes "topic_click". The page stat code must be non-null here.
                pageCode = pageCode.replace("[action]", "_click");
                StatisticsAgent.sendEventWithParams(pageCode, pageEntity.getStat_params());
            }
        });
    }
}
