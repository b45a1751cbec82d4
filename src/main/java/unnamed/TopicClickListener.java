/*
 * Handles a tap on a topic row: quick repeat taps are ignored, the topic's jump link goes to the
 * URI router with the view's context, and a click event is recorded.
 */
package unnamed;

import android.view.View;

import com.torlebex.qmuser.model.entity.BookCommentDetailEntity;

/**
 * Tap on a topic row: opens the topic's jump link and records the click.
 */
public class TopicClickListener implements View.OnClickListener {
    public final TopicItemDelegate delegate;
    public final BookCommentDetailEntity.TopicEntity topic;

    public TopicClickListener(TopicItemDelegate delegate, BookCommentDetailEntity.TopicEntity topicEntity) {
        this.delegate = delegate;
        this.topic = topicEntity;
    }

    @Override
    public void onClick(View v) {
        if (FastClickChecker.isFastClick()) return;
        UriRouter.getInstance().handUri(v.getContext(), topic.getJump_url());
        // Recorded only after the link has been handed to the router, and never for taps ignored
        // as fast clicks.
        StatisticsEventTracker.trackClick("homepage_posts_booklist_click");
    }
}
