/*
 * Recommended-topics list that reuses the search list's rows and tap handling under its own
 * view-model key, loading the channel's topics once when built.
 */
package com.torlebex.qmbook.comment.view.activity.item;

import com.torlebex.qmbook.comment.view.activity.BookFriendAddTopicsActivity;

/**
 * 添加话题页--推荐的话题：打开时载入本频道推荐的话题，点一个话题即带着它返回发布页。
 */
public class TopicsRecommendView extends TopicsThinkView {

    public TopicsRecommendView(BookFriendAddTopicsActivity activity) {
        super(activity, "TOPICS_RECOMMEND_PAGE");
        viewModel.loadTopics(activity.getTabType());
    }
}
