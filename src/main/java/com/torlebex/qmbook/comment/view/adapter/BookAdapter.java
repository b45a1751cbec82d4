/*
 * Rows of comments under a book-list topic. Each row is bound by CommentListItem.bindComment; then
 * the follow button is hidden, the reply text cleared, and the recommended book's title shown with
 * its tap. Scroll, like, more, reply and book taps all go to one BookClickListener, which may be
 * unset, so every call checks it for null. The interface's default methods chain a read tap to a
 * book tap and a book tap to onBookExposure, so a listener overrides only what it needs.
 */
package com.torlebex.qmbook.comment.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanlevio.delegate.holder.ViewHolder;
import com.torlebex.qmbook.R;
import com.torlebex.qmbook.comment.model.entity.AllCommentBookEntity;
import com.torlebex.qmbook.comment.model.entity.BookCommentDetailEntity;
import com.torlebex.qmutil.TextUtil;

import unnamed.BaseItemAdapter2;
import unnamed.CommentListItem;

/**
 * 书单话题下的推荐：推荐人、推荐语、点赞和更多，以及推荐的书（点书打开它）。
 */
public class BookAdapter extends BaseItemAdapter2<BookCommentDetailEntity> {
    public String bookFriendId;
    public BookClickListener bookClickListener;

    public BookAdapter() {
        super(R.layout.book_friend_comment_item);
    }

    public void setBookFriendId(String bookFriendId) {
        this.bookFriendId = bookFriendId;
    }

    public void setBookClickListener(BookClickListener bookClickListener) {
        this.bookClickListener = bookClickListener;
    }

    /**
     * Position in the whole list of this item's last row.
     */
    public int getScopeEndPosition() {
        // Example: a start of 3 and 4 rows gives 6. With no rows the result is the start minus
        // one.
        return getScopeStartPosition() + getCount() - 1;
    }

    /**
     * Redraws the rows of this item only.
     */
    public void notifyRangeSetChanged() {
        // Skips when the item is not attached to an adapter or has no rows, so
        // notifyItemRangeChanged never gets a zero count.
        if (adapter != null && getCount() > 0) {
            adapter.notifyItemRangeChanged(getScopeStartPosition(), getCount());
        }
    }

    @Override
    public void convert(@NonNull ViewHolder holder, int position, int positionAtTotal, final BookCommentDetailEntity item) {
        CommentListItem.bindComment(holder, item, positionAtTotal, new CommentListItem.CommentListListener() {
            @Override
            public void onScrollToPosition(ViewHolder viewHolder, int pos, int posAtTotal) {
                if (bookClickListener != null) {
                    bookClickListener.onScrollToPosition(viewHolder, pos, posAtTotal);
                }
            }

            // Left empty because this row hides its follow button right after binding.
            @Override
            public void onFollowClick(String uid, boolean follow) {
            }

            @Override
            public void onLikeClick(Object entity, ImageView likeIcon, TextView likeCount, boolean likeBeforeLogin) {
                if (bookClickListener != null) {
                    // Passes this row's item rather than the Object that bindComment reports, so
                    // listeners get a BookCommentDetailEntity.
                    bookClickListener.onLikeClick(item, likeIcon, likeCount, likeBeforeLogin);
                }
            }

            @Override
            public void onMoreClick(Object entity) {
                if (bookClickListener != null) {
                    bookClickListener.onMoreClick(item);
                }
            }
        });
        // Runs after bindComment, so these settings override whatever it set on the shared layout.
        holder.setVisibility2(R.id.comment_follow, View.GONE);
        holder.setText2(R.id.comment_reply, "");
        final AllCommentBookEntity book = item.getBook();
        TextView bookView = holder.getView(R.id.tv_recommend_book);
        // Rows are recycled, so visibility is set both ways; a row without a book must not show
        // the previous row's title.
        bookView.setVisibility(book == null ? View.GONE : View.VISIBLE);
        if (book != null) {
            bookView.setText(TextUtil.replaceNullString(book.getTitle(), ""));
            bookView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bookClickListener != null) {
                        bookClickListener.onBookClick(book);
                    }
                }
            });
        }
        // A reply tap sends the row's item to onReplyClick.
        holder.getView(R.id.comment_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bookClickListener != null) {
                    bookClickListener.onReplyClick(item);
                }
            }
        });
    }

    public interface BookClickListener {
        /**
         * A tapped book; by default heard as the book's exposure (the book-friend follow tab's form).
         */
        default void onBookClick(AllCommentBookEntity entity) {
            onBookExposure(entity);
        }

        default void onBookExposure(AllCommentBookEntity entity) {
        }

        /**
         * The read button of a book in a post (PostSingleBookWithReadView); by default heard as a
         * tap on the book.
         */
        default void onReadClick(AllCommentBookEntity entity) {
            onBookClick(entity);
        }

        void onTopicClick(String topic_id);

        void onReplyClick(BookCommentDetailEntity entity);

        void onLikeClick(BookCommentDetailEntity entity, ImageView likeIcon, TextView likeTextView, boolean isBeforeLike);

        void onMoreClick(BookCommentDetailEntity entity);

        void onScrollToPosition(ViewHolder holder, int position, int positionAtTotal);
    }
}
