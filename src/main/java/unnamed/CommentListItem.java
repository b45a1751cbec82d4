package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanlevio.delegate.holder.ViewHolder;
import com.torlebex.qmbook.R;
import com.torlebex.qmbook.comment.model.entity.BaseBookCommentEntity;
import com.torlebex.qmbook.comment.model.entity.BookCommentDetailEntity;
import com.torlebex.qmres.emoticons.EmojiCommonUtils;
import com.torlebex.qmres.emoticons.widget.EmoticonsTextView;
import com.torlebex.qmres.imageview.AvatarView;
import com.torlebex.qmutil.TextUtil;

/**
 * The comments of a comment list, one row each: the writer with his level badge, the text, the
 * time, the reply count, the like state and the more button. A tap on the row, its text or its reply count opens the
 * comment's detail with its replies; the other taps go to the list's CommentListListener.
 */
public class CommentListItem extends BaseItemAdapter2<BookCommentDetailEntity> {
    public CommentListListener listener;
    public String bookId;
    public String chapterId;
    public String source;
    public String godJumpUrl;

    public CommentListItem() {
        super(R.layout.comment_list_item);
    }

    public void setListener(CommentListListener listener) {
        this.listener = listener;
    }

    public void setCommentListener(CommentListListener listener) {
        this.listener = listener;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setGodJumpUrl(String godJumpUrl) {
        this.godJumpUrl = godJumpUrl;
    }

    /**
     * Redraws the rows of this item only.
     */
    public void notifyRangeSetChanged() {
        if (adapter != null && getCount() > 0) {
            adapter.notifyItemRangeChanged(getScopeStartPosition(), getCount());
        }
    }

    @Override
    public void convert(@NonNull ViewHolder holder, int position, int positionAtTotal, BookCommentDetailEntity item) {
        bindComment(holder, item, positionAtTotal, listener);
        holder.setText2(R.id.comment_reply, TextUtil.isEmpty(item.getReply_count()) || "0".equals(item.getReply_count())
                ? "" : holder.itemView.getContext().getString(R.string.comment_reply_count, item.getReply_count()));
        // The follow entry shows only for another user not followed yet.
        holder.getView(R.id.comment_follow).setVisibility(!item.isYourSelf() && item.isUnFollowStatus()
                ? View.VISIBLE : View.GONE);
        holder.getView(R.id.comment_follow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFollowClick(item.getUid(), item.isUnFollowStatus());
                }
            }
        });
        View.OnClickListener openDetail = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentNavigator.openBookCommentDetail(v.getContext(), item.getComment_id(), bookId, chapterId, source);
            }
        };
        holder.itemView.setOnClickListener(openDetail);
        holder.getView(R.id.comment_content).setOnClickListener(openDetail);
        holder.getView(R.id.comment_reply).setOnClickListener(openDetail);
    }

    /**
     * Fills a comment row (comment_list_item) with the entity and sends its like and more taps to
     * the listener.
     */
    public static void bindComment(@NonNull final ViewHolder holder, final BaseBookCommentEntity item,
                                   final int positionAtTotal, final CommentListListener listener) {
        AvatarView avatarView = holder.getView(R.id.comment_avatar);
        avatarView.setImageURI(item.getAvatar());
        TextView nickname = holder.getView(R.id.comment_nickname);
        CommentSpanHelper.setNicknameWithBadges(nickname,
                TextUtil.replaceNullString(item.getNickname(), ""), item.isYourSelf(), false, item.getLevelIcon(), "");
        // Only the badge takes its own tap: the rest of the name line falls to the row.
        nickname.setClickable(false);
        nickname.setLongClickable(false);
        EmojiCommonUtils.initEmoticonsTextView(holder.<EmoticonsTextView>getView(R.id.comment_content));
        holder.setText2(R.id.comment_content, TextUtil.replaceNullString(item.getContent(), ""));
        holder.setText2(R.id.comment_time, TextUtil.replaceNullString(item.getComment_time(), ""));
        final ImageView likeIcon = holder.getView(R.id.comment_like_icon);
        final TextView likeCount = holder.getView(R.id.comment_like_count);
        BookCommentUtils.bindLikeState(item, likeIcon, likeCount);
        View.OnClickListener likeClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLikeClick(item, likeIcon, likeCount, !UserManager.getInstance().isLogin());
                }
            }
        };
        likeIcon.setOnClickListener(likeClick);
        likeCount.setOnClickListener(likeClick);
        holder.getView(R.id.comment_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMoreClick(item);
                }
            }
        });
        holder.getView(R.id.comment_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onScrollToPosition(holder, holder.getAdapterPosition(), positionAtTotal);
                }
            }
        });
    }

    /**
     * Taps on the rows of a comment list.
     */
    public interface CommentListListener {
        /**
         * The row at positionAtTotal was opened and should be brought into view.
         */
        void onScrollToPosition(ViewHolder holder, int position, int positionAtTotal);

        void onFollowClick(String uid, boolean follow);

        /**
         * @param likeBeforeLogin true when the user tapped like while logged out
         */
        void onLikeClick(Object item, ImageView likeIcon, TextView likeCount, boolean likeBeforeLogin);

        void onMoreClick(Object item);
    }
}
