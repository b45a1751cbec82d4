package unnamed;

import android.view.View;

import com.torlebex.qmuser.model.entity.BookCommentDetailEntity;

/**
 * Tap on the topic title of a post: opens the topic's jump link and records the click.
 */
public class TopicTitleClickListener implements View.OnClickListener {
    public final PostItemDelegate delegate;
    public final BookCommentDetailEntity.TopicEntity topic;

    public TopicTitleClickListener(PostItemDelegate delegate, BookCommentDetailEntity.TopicEntity topic) {
        this.delegate = delegate;
        this.topic = topic;
    }

    @Override
    public void onClick(View v) {
        if (FastClickChecker.isFastClick()) return;
        UriRouter.getInstance().handUri(v.getContext(), topic.getJump_url());
        StatisticsEventTracker.trackClick("homepage_posts_postingsbooklist_click");
    }
}
