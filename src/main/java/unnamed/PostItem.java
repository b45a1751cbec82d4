/*
 * Binds post-type rows. It starts with the same shared binds as ordinary comments: avatar, more
 * button, like and reply, text and time. It then shows the first topic's title as a tappable tag
 * and fills the multi-book layout from book_info_list. It also builds the entity's unique string
 * from the first book. Finally the whole row is made to open the post detail. Without a topic
 * title or without books, the matching view is hidden.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.torlebex.qmuser.R;
import com.torlebex.qmuser.model.entity.AllCommentBookEntity;
import com.torlebex.qmuser.model.entity.BookCommentDetailEntity;
import com.torlebex.qmuser.userpage.view.custom.PostMultiBookLayout;
import com.torlebex.qmutil.TextUtil;
import com.lanlevio.delegate.holder.ViewHolder;

import java.util.List;

/**
 * 文章（posts）类型的评论项
 */
public class PostItem extends BaseRecyclerAdapter<BookCommentDetailEntity>.ItemBinder {
    public final UserPagerCommentAdapter adapter;

    public PostItem(UserPagerCommentAdapter adapter, int layoutId) {
        adapter.super(layoutId);
        this.adapter = adapter;
    }

    @Override
    public boolean matchesType(BookCommentDetailEntity bookCommentDetailEntity) {
        return bookCommentDetailEntity.isPosts();
    }

    @Override
    public void bindItem(@NonNull ViewHolder holder,
                         final int position,
                         int positionAtTotal,
                         final BookCommentDetailEntity commentEntity) {

        // Same guard as CommentItem: a missing entity or userPager leaves the recycled views
        // untouched.
        if (commentEntity == null || adapter.userPager == null) {
            return;
        }
        final boolean yourSelf = adapter.userPager.isYourSelf();
        final boolean author = adapter.userPager.isAuthor();
        adapter.bindUserAvatar(holder, yourSelf);
        adapter.bindMoreButton(holder, commentEntity);
        adapter.bindLikeAndReply(holder, commentEntity, yourSelf, author);
        adapter.bindContent(holder, commentEntity, position, positionAtTotal);
        holder.setTextString(R.id.tv_comment_time, commentEntity.getComment_time_name());



        // ====== 话题 ======
        final TextView tvTopic = (TextView) holder.getView(R.id.tv_topic);
        List<BookCommentDetailEntity.TopicEntity> topics = commentEntity.getTopics();
        // Only the first topic is shown, and later entries are ignored.
        if (TextUtil.isNotEmpty(topics)) {
            BookCommentDetailEntity.TopicEntity topicEntity = topics.get(0);
            if (topicEntity != null && TextUtil.isNotEmpty(topicEntity.getTitle())) {
                tvTopic.setVisibility(View.VISIBLE);
                tvTopic.setText(topicEntity.getTitle());
                tvTopic.setOnClickListener(new PostTopicClick(this, topicEntity));
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tvTopic.getLayoutParams();
                // The gap above the topic depends on whether the post has text. For example, with
                // spacingMedium 24 px and spacingSmall 9 px, the gap is 24 px with no text and 18
                // px with text.
                layoutParams.topMargin = TextUtil.isEmpty(commentEntity.getContent()) ?
                        adapter.spacingMedium : adapter.spacingSmall + adapter.spacingSmall;
            } else {
                tvTopic.setVisibility(View.GONE);
            }
        } else {
            tvTopic.setVisibility(View.GONE);
        }

        // ====== 多书籍布局 ======
        final PostMultiBookLayout multiBookLayout =
                (PostMultiBookLayout) holder.getView(R.id.multi_book_layout);

        List<AllCommentBookEntity> bookInfoList =
                commentEntity.getBook_info_list();
        if (bookInfoList != null && bookInfoList.size() > 0) {
            multiBookLayout.setVisibility(View.VISIBLE);
            // The event name is the same one BookCoverClick logs for a comment's book.
            multiBookLayout.showBooks(
                    bookInfoList,
                    adapter.getBookEventName(yourSelf, author));
            // The key uses the first listed book's id with the post's own chapter id, whereas
            // CommentItem uses the book's chapter id. When the list is empty the unique string is
            // not set.
            commentEntity.setUniqueString(
                    UniqueStringBuilder.buildUniqueString(bookInfoList.get(0).getId(),
                            commentEntity.getChapter_id(),
                            commentEntity.getComment_id(),
                            ""
                    )
            );

        } else {
            multiBookLayout.setVisibility(View.GONE);
        }

        // PostItemClick ignores the tap unless the entity also has a getBook() value. A book only
        // in book_info_list is not enough.
        holder.itemView.setOnClickListener(new PostItemClick(this, commentEntity));

        adapter.updateDividerVisibility(holder, position, R.id.line);
    }
}
