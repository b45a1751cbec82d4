/*
 * Handles taps on a post's topic tag. After the fast-click check it hands the topic's jump url to
 * UriRouter, then logs a fixed event that does not depend on whose page it is or whether it is an
 * author page.
 */
package unnamed;

import android.view.View;

import com.torlebex.qmuser.model.entity.BookCommentDetailEntity;

public class PostTopicClick implements View.OnClickListener {
    public final PostItem item;
    public final BookCommentDetailEntity.TopicEntity topic;

    public PostTopicClick(PostItem item, BookCommentDetailEntity.TopicEntity topic) {
        this.item = item;
        this.topic = topic;
    }

    @Override
    public void onClick(View v) {
        if (ClickThrottle.isFastClick()) return;
        UriRouter.getInstance().handUri(v.getContext(), topic.getJump_url());
        EventTracker3.trackEvent("homepage_posts_postingsbooklist_click");
    }
}
