package unnamed;

import android.view.View;

import androidx.annotation.NonNull;

import com.lanlevio.delegate.holder.ViewHolder;
import com.torlebex.qmbook.R;
import com.torlebex.qmbook.comment.model.entity.TopicEntity;
import com.torlebex.qmutil.TextUtil;

/**
 * A topic similar to the help-find-book title being written (HelpSimilarTopicView): its title and
 * intro; a tap opens the topic through its link, or its detail page when it has none.
 */
public class SimilarTopicItem extends BaseItemAdapter2<TopicEntity> {

    public SimilarTopicItem() {
        super(R.layout.book_friend_help_similar_topic_item);
    }

    @Override
    public void convert(@NonNull ViewHolder holder, int position, int positionAtTotal, final TopicEntity topic) {
        holder.getTextView(R.id.tv_similar_topic_title).setText(topic.getTitle());
        holder.getTextView(R.id.tv_similar_topic_intro).setText(topic.getIntro());
        holder.getTextView(R.id.tv_similar_topic_intro).setVisibility(TextUtil.isNotEmpty(topic.getIntro()) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtil.isNotEmpty(topic.getJump_url())) {
                    UriRouter.getInstance().handUri(v.getContext(), topic.getJump_url());
                } else if (TextUtil.isNotEmpty(topic.getTopic_id())) {
                    BookDetailNavigator.startBookFriendDetailActivity(v.getContext(), topic.getTopic_id(), "2", false);
                }
            }
        });
    }
}
