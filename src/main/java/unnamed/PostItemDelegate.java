/*
 * Binds post rows, the entities whose isPosts flag is set, reusing the adapter's shared helpers
 * for the user header, more button, like and reply, folded content and divider. On top of those it
 * shows the first attached topic as a clickable label, fills the multi-book strip, and derives the
 * entity's unique key from the first book. The whole row opens the post through
 * PostItemClickListener. Binding is skipped while the adapter has no userPagerEntry.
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
 * @Description 发帖item
 */
public class PostItemDelegate extends DelegateAdapter<BookCommentDetailEntity>.DelegateItem {
    public final UserCommentAdapter userAdapter;

    public PostItemDelegate(UserCommentAdapter adapter, int resId) {
        adapter.super(resId);
        this.userAdapter = adapter;
    }

    @Override
    public boolean matchesItem(BookCommentDetailEntity commentInfo) {
        // Posts take priority in matching. CommentItemDelegate explicitly excludes them, so the
        // two never both accept an entity.
        return commentInfo.isPosts();
    }

    @Override
    public void convertItem(@NonNull final ViewHolder viewHolder, final int position, final int adapterPosition, final BookCommentDetailEntity entity) {
        // The same guard as the other delegates. Viewer flags and the header need the page entry.
        if (entity == null || userAdapter.userPagerEntry == null) {
            return;
        }
        final boolean isYourSelf = userAdapter.userPagerEntry.isYourSelf();
        final boolean isAuthorHome = userAdapter.userPagerEntry.isAuthor();
        userAdapter.bindUserInfo(viewHolder, isYourSelf);

        //更多
        userAdapter.bindMoreButton(viewHolder, entity);

        userAdapter.bindLikeAndReply(viewHolder, entity, isYourSelf, isAuthorHome);

        userAdapter.bindContent(viewHolder, entity, position, adapterPosition);

        //评论时间
        viewHolder.setTextString(R.id.tv_comment_time, entity.getComment_time_name());

        //话题
        final TextView topicTxtView = viewHolder.getView(R.id.tv_topic);
        List<BookCommentDetailEntity.TopicEntity> topicEntityList = entity.getTopics();
        // Only the first topic in the list is shown. A null first entry or an empty title hides
        // the label just as an empty list does.
        if (TextUtil.isNotEmpty(topicEntityList)) {
            final BookCommentDetailEntity.TopicEntity topicEntity = topicEntityList.get(0);
            if (topicEntity != null && TextUtil.isNotEmpty(topicEntity.getTitle())) {
                topicTxtView.setVisibility(View.VISIBLE);
                topicTxtView.setText(topicEntity.getTitle());
                topicTxtView.setOnClickListener(new TopicTitleClickListener(this, topicEntity));
                ConstraintLayout.LayoutParams layoutParams =
                        (ConstraintLayout.LayoutParams) topicTxtView.getLayoutParams();
                //话题文案是否有间距
                layoutParams.topMargin = TextUtil.isEmpty(entity.getContent()) ? userAdapter.dp8Px : userAdapter.dp3Px + userAdapter.dp3Px;
            } else {
                topicTxtView.setVisibility(View.GONE);
            }
        } else {
            topicTxtView.setVisibility(View.GONE);
        }

        //书籍布局
        PostMultiBookLayout bookLayout = viewHolder.getView(R.id.multi_book_layout);

        List<AllCommentBookEntity> bookInfoList = entity.getBook_info_list();
        // A null or empty book list hides the strip and leaves the unique key unchanged.
        if (bookInfoList != null && bookInfoList.size() > 0) {
            bookLayout.setVisibility(View.VISIBLE);
            // The stat code is one of four, chosen by own or other page and author or home page,
            // and is passed to the strip for its book clicks.
            String channelStatickCode = userAdapter.getBookClickStat(isYourSelf, isAuthorHome);
            bookLayout.showBooks(bookInfoList, channelStatickCode);

            // Unlike book comments, the key combines the first book's id with the entity's own
            // chapter id, then the comment id and an empty last part.
            entity.setUniqueString(UniqueStringBuilder.buildUniqueString(bookInfoList.get(0).getId(),
                    entity.getChapter_id(), entity.getComment_id(), ""));
        } else {
            bookLayout.setVisibility(View.GONE);
        }

        //帖子内容点击部分
        viewHolder.itemView.setOnClickListener(new PostItemClickListener(this, entity));

        // The divider is hidden only on the last data position.
        userAdapter.updateDividerVisibility(viewHolder, position, R.id.line);
    }
}
