/*
 * Draws the footer of the comment lists and turns a tap into an action chosen by the current
 * status. A failed row switches to loading and asks the callback for the page again. A no-more row
 * opens the folded comments only when the fold data says there are some. The callback, fold data,
 * book and tag come in through setters, and a tap reads them as they stand at that moment.
 */
package unnamed;

import android.view.View;

import com.lanlevio.delegate.holder.ViewHolder;
import com.torlebex.qmbook.R;
import com.torlebex.qmbook.comment.custom.BookAllCommentView;
import com.torlebex.qmbook.comment.model.entity.FoldEntity;

/**
 * The "load more" row at the end of the comment lists (see BaseLoadMoreItem's statuses). A tap on
 * it after a failed load asks the list's listener for the page again. When the book has folded
 * comments, the "nothing more" row offers them: a tap opens the folded comments of the book (and
 * tag).
 */
public class FooterItem extends BaseLoadMoreItem {
    public BookAllCommentView.BookAllCommentCallback listener;
    public FoldEntity foldData;
    public String bookId;
    public String tagId;
    public String source;

    public FooterItem() {
        super(R.layout.book_footer_item_layout, 0);
    }

    public void setListener(BookAllCommentView.BookAllCommentCallback listener) {
        this.listener = listener;
    }

    public void setFoldData(FoldEntity foldData) {
        this.foldData = foldData;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public boolean hasFoldComments() {
        return foldData != null && foldData.isHave();
    }

    @Override
    public void convert(ViewHolder holder) {
        // Uses GONE rather than INVISIBLE, so a hidden footer takes no room at the end of the
        // list.
        holder.itemView.setVisibility(getFooterStatus() == STATUS_HIDE ? View.GONE : View.VISIBLE);
        setFooterStatus(getFooterStatus());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status moves to loading before the callback runs. The row then shows the
                // spinner at once, and a second tap while loading matches neither branch, so it
                // starts no second request.
                if (getFooterStatus() == STATUS_ERROR) {
                    if (listener != null) {
                        setFooterStatus(STATUS_LOADING);
                        listener.onLoadMore();
                    }
                } else if (getFooterStatus() == STATUS_NO_MORE && hasFoldComments()) {
                    // Reached only in the no-more state with fold data present. bookId and tagId
                    // are passed as the setters left them, or null if they were never set.
                    CommentNavigator.openFoldCommentList(v.getContext(), bookId, tagId);
                }
            }
        });
    }

    @Override
    public FooterStatusChangedListener setFooterStatusChangedListener() {
        return new FooterStatusChangedListener() {
            @Override
            public void loading(ViewHolder holder) {
                // Only the loading state shows the progress spinner; the other three states hide
                // it.
                holder.setText2(R.id.footer_load_more_text, "加载中...").setVisibility2(R.id.footer_load_more_progress, View.VISIBLE);
            }

            @Override
            public void loadError(ViewHolder holder) {
                holder.setText2(R.id.footer_load_more_text, "加载失败，点击重试").setVisibility2(R.id.footer_load_more_progress, View.GONE);
            }

            @Override
            public void loadComplete(ViewHolder holder) {
                holder.setText2(R.id.footer_load_more_text, "加载更多").setVisibility2(R.id.footer_load_more_progress, View.GONE);
            }

            @Override
            public void noMore(ViewHolder holder) {
                // Uses the same hasFoldComments test as the tap handler, so the row invites a tap
                // exactly when a tap would open the folded list.
                holder.setText2(R.id.footer_load_more_text, hasFoldComments() ? "查看折叠的评论" : "已显示全部")
                        .setVisibility2(R.id.footer_load_more_progress, View.GONE);
            }
        };
    }
}
