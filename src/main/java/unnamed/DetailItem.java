package unnamed;

import androidx.annotation.NonNull;

import com.lanlevio.delegate.holder.ViewHolder;
import com.torlebex.qmbook.R;
import com.torlebex.qmbook.comment.model.entity.BaseBookCommentEntity;
import com.torlebex.qmbook.comment.model.entity.BookCommentDetailEntity;
import com.torlebex.qmutil.TextUtil;

/**
 * The comment at the top of its detail page (one row once the comment is known): the writer,
 * the text, the reply count and the like state. Taps go to the CommentListListener.
 */
public class DetailItem extends BaseDelegate {
    /**
     * The detail page's comment; the page always hands a BookCommentDetailEntity.
     */
    public BookCommentDetailEntity commentEntity;
    public CommentListItem.CommentListListener listener;
    public ViewHolder holder;
    public String pageSource;
    public String detailSource;
    public String commentId;
    public String topicId;
    public String topicCommentId;
    /**
     * Set when a reply was added or removed here, so the comment's reply count shown is stale.
     */
    public boolean replyUpdated;

    public DetailItem() {
        super(R.layout.comment_detail_item);
    }

    public BookCommentDetailEntity getCommentEntity() {
        return commentEntity;
    }

    public void setCommentEntity(BaseBookCommentEntity commentEntity) {
        this.commentEntity = (BookCommentDetailEntity) commentEntity;
    }

    public void setCommentListener(CommentListItem.CommentListListener listener) {
        this.listener = listener;
    }

    public void setReplyUpdated(boolean replyUpdated) {
        this.replyUpdated = replyUpdated;
    }

    public void setPageSource(String pageSource) {
        this.pageSource = pageSource;
    }

    public DetailItem setDetailSource(String detailSource) {
        this.detailSource = detailSource;
        return this;
    }

    public DetailItem setCommentId(String commentId) {
        this.commentId = commentId;
        return this;
    }

    public DetailItem setTopicId(String topicId) {
        this.topicId = topicId;
        return this;
    }

    public DetailItem setTopicCommentId(String topicCommentId) {
        this.topicCommentId = topicCommentId;
        return this;
    }

    /**
     * Shows the comment's like state again, after a like on it came back.
     */
    public void refreshLikeView() {
        if (holder != null && commentEntity != null) {
            BookCommentUtils.bindLikeState(commentEntity, holder.getImageView(R.id.comment_like_icon),
                    holder.getTextView(R.id.comment_like_count));
        }
    }

    @Override
    public int getCount() {
        return commentEntity == null ? 0 : 1;
    }

    @Override
    public void convert(@NonNull ViewHolder holder, int position, int positionAtTotal) {
        this.holder = holder;
        CommentListItem.bindComment(holder, commentEntity, positionAtTotal, listener);
        // The count the server sent is shown until a reply is added or removed here.
        String replyCount = commentEntity.getReply_count();
        holder.setText2(R.id.comment_reply, replyUpdated || TextUtil.isEmpty(replyCount) || "0".equals(replyCount)
                ? "" : holder.itemView.getContext().getString(R.string.comment_reply_count, replyCount));
        holder.setVisibility2(R.id.comment_follow, android.view.View.GONE);
    }
}
