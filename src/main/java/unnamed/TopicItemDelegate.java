/*
 * Binds topic rows: the shared user header, a more button shown only on the viewer's own page, the
 * comment time, and the topic title and intro. The topic's click listener is attached both to the
 * whole row and to the topic block. Binding is skipped while the adapter has no userPagerEntry.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.torlebex.qmuser.R;
import com.torlebex.qmuser.model.entity.BookCommentDetailEntity;
import com.lanlevio.delegate.holder.ViewHolder;

/**
 * @Description 话题item
 */
public class TopicItemDelegate extends DelegateAdapter<BookCommentDetailEntity>.DelegateItem {
    public final UserCommentAdapter userAdapter;

    public TopicItemDelegate(UserCommentAdapter adapter, int resId) {
        adapter.super(resId);
        this.userAdapter = adapter;
    }

    @Override
    public boolean matchesItem(BookCommentDetailEntity commentInfo) {
        // Topics are matched after posts in registration order. An entity flagged as both posts
        // and topics is also accepted by PostItemDelegate.
        return commentInfo.isTopics();
    }

    @Override
    public void convertItem(@NonNull final ViewHolder viewHolder, final int position, final int adapterPosition, final BookCommentDetailEntity entity) {
        if (entity == null || userAdapter.userPagerEntry == null) {
            return;
        }
        boolean isYourSelf = userAdapter.userPagerEntry.isYourSelf();

        userAdapter.bindUserInfo(viewHolder, isYourSelf);

        ImageView imageView = viewHolder.getView(R.id.iv_more_btn);
        // The more button is visible and wired only when viewing one's own page. Otherwise it is
        // hidden and its old listener is not replaced.
        if (isYourSelf) {
            imageView.setVisibility(View.VISIBLE);
            userAdapter.bindMoreButton(viewHolder, entity);
        } else {
            imageView.setVisibility(View.GONE);
        }

        //评论时间
        viewHolder.setTextString(R.id.tv_comment_time, entity.getComment_time_name());

        //话题
        BookCommentDetailEntity.TopicEntity topicEntity = entity.getTopic();
        // Title, intro and click targets are set only when the entity carries a topic.
        if (topicEntity != null) {
            viewHolder.setTextString(R.id.tv_title, topicEntity.getTitle());
            viewHolder.setTextString(R.id.tv_intro, topicEntity.getIntro());
            TopicClickListener clickListener = new TopicClickListener(this, topicEntity);
            viewHolder.itemView.setOnClickListener(clickListener);
            // The same listener instance serves both the row and the topic block, so either tap
            // has the same effect.
            viewHolder.setOnClickListener2(R.id.topic_layout, clickListener);
        }

        // The divider is hidden for the last data position only.
        userAdapter.updateDividerVisibility(viewHolder, position, R.id.line);
    }
}
