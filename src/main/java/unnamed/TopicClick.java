/*
 * Handles taps on a topic row or on its topic_layout. After the fast-click check it routes the
 * topic's jump url through UriRouter and logs a fixed event. It works like PostTopicClick but logs
 * a different event name.
 */
package unnamed;

import android.view.View;

import com.torlebex.qmuser.model.entity.BookCommentDetailEntity;

public class TopicClick implements View.OnClickListener {
    public final TopicItem item;
    public final BookCommentDetailEntity.TopicEntity topic;

    public TopicClick(TopicItem topicItem, BookCommentDetailEntity.TopicEntity topicEntity) {
        this.item = topicItem;
        this.topic = topicEntity;
    }

    @Override
    public void onClick(View v) {
        if (ClickThrottle.isFastClick()) return;
        UriRouter.getInstance().handUri(v.getContext(), topic.getJump_url());
        EventTracker3.trackEvent("homepage_posts_booklist_click");
    }
}
