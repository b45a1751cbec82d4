/*
 * Binds topic-type rows. It fills the avatar and time, and shows the more button only on the
 * viewer's own page. When a topic is present it sets the title and intro and makes both the row
 * and topic_layout open the topic. A single TopicClick instance serves both of those views.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.torlebex.qmuser.R;
import com.torlebex.qmuser.model.entity.BookCommentDetailEntity;
import com.lanlevio.delegate.holder.ViewHolder;

/**
 * 话题评论项
 */
public class TopicItem extends BaseRecyclerAdapter<BookCommentDetailEntity>.ItemBinder {
    public final UserPagerCommentAdapter adapter;

    public TopicItem(UserPagerCommentAdapter adapter, int layoutId) {
        adapter.super(layoutId);
        this.adapter = adapter;
    }

    @Override
    public boolean matchesType(BookCommentDetailEntity commentInfo) {
        return commentInfo.isTopics();
    }

    @Override
    public void bindItem(@NonNull final ViewHolder holder,
                         final int position,
                         int positionAtTotal,
                         final BookCommentDetailEntity commentEntity) {
        if (commentEntity == null || adapter.userPager == null) {
            return;
        }

        // The author flag is not read, because no event logged for this row type depends on it.
        final boolean yourSelf = adapter.userPager.isYourSelf();
        adapter.bindUserAvatar(holder, yourSelf);

        // ====== 更多按钮 ======
        ImageView moreImage = (ImageView) holder.getView(R.id.iv_more_btn);
        // On other users' pages the button is only hidden; its old listener is not replaced, but a
        // gone view cannot be tapped.
        if (yourSelf) {
            moreImage.setVisibility(View.VISIBLE);
            adapter.bindMoreButton(holder, commentEntity);
        } else {
            moreImage.setVisibility(View.GONE);
        }

        // ====== 发布时间 ======
        holder.setTextString(R.id.tv_comment_time, commentEntity.getComment_time_name());

        // ====== 话题信息 ======
        BookCommentDetailEntity.TopicEntity topic = commentEntity.getTopic();
        if (topic != null) {
            holder.setTextString(R.id.tv_title, topic.getTitle());
            holder.setTextString(R.id.tv_intro, topic.getIntro());

            TopicClick topicClick = new TopicClick(this, topic);
            holder.itemView.setOnClickListener(topicClick);
            // Sharing one handler gives both views the same fast-click check and the same event.
            holder.setOnClickListener2(R.id.topic_layout, topicClick);
        }

        // ====== 分割线 ======
        adapter.updateDividerVisibility(holder, position, R.id.line);
    }
}
