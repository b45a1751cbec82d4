package unnamed;

import android.view.View;

import androidx.annotation.NonNull;

import com.lanlevio.delegate.holder.ViewHolder;
import com.torlebex.qmbook.R;
import com.torlebex.qmbook.comment.model.entity.FoldEntity;
import com.torlebex.qmutil.TextUtil;

/**
 * Shown instead of the comments when none are shown, by the list's no-comment status: 1 the book
 * has no comments yet, 2 none under the chosen tag, 3 comments are switched off, 5 all comments
 * are folded (a tap opens them). With 1 and 2 the write button opens the editor, and a tap on the
 * text asks the listener to load again.
 */
public class NoCommentItem extends BaseDelegate {
    public int count;
    public int noCommentStatus;
    public NoCommentListener listener;
    public View.OnClickListener publishClick;
    public FoldEntity foldData;
    public String bookId;
    public String chapterId;
    public String tagId;
    public String source;
    public String bookTitle;
    public String placeHolder;

    public NoCommentItem() {
        super(R.layout.comment_no_comment_item);
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public int getCount() {
        return count;
    }

    public void setNoCommentStatus(int noCommentStatus) {
        this.noCommentStatus = noCommentStatus;
    }

    public void setListener(NoCommentListener listener) {
        this.listener = listener;
    }

    public void setPublishClick(View.OnClickListener publishClick) {
        this.publishClick = publishClick;
    }

    public void setFoldData(FoldEntity foldData) {
        this.foldData = foldData;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setBookTitle(String bookTitle) {
        this.bookTitle = bookTitle;
    }

    /**
     * The name of the chosen tag, shown in the "none under this tag" text.
     */
    public void setPlaceHolder(String placeHolder) {
        this.placeHolder = placeHolder;
    }

    @Override
    public void convert(@NonNull ViewHolder holder, int position, int positionAtTotal) {
        String text;
        switch (noCommentStatus) {
            case 2:
                text = TextUtil.isEmpty(placeHolder) ? holder.itemView.getContext().getString(R.string.no_comment_tag)
                        : placeHolder + "：" + holder.itemView.getContext().getString(R.string.no_comment_tag);
                break;
            case 3:
                text = holder.itemView.getContext().getString(R.string.book_comment_disable);
                break;
            case 5:
                text = holder.itemView.getContext().getString(R.string.no_comment_fold);
                break;
            default:
                text = holder.itemView.getContext().getString(R.string.no_comment_default);
                break;
        }
        holder.setText2(R.id.tv_no_comment_text, text);
        boolean canWrite = noCommentStatus != 3 && noCommentStatus != 5;
        holder.setVisibility2(R.id.tv_no_comment_publish, canWrite ? View.VISIBLE : View.GONE);
        holder.getView(R.id.tv_no_comment_publish).setOnClickListener(publishClick != null ? publishClick : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a page's own write action (the book's detail): the publish page for the
                // book, through sign-in and the comment rules.
                if (!ClickGuard.isFastClick()) {
                    BookDetailNavigator.openPublish(v.getContext(), bookId, bookTitle, source);
                }
            }
        });
        holder.getView(R.id.tv_no_comment_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noCommentStatus == 5) {
                    if (foldData != null && foldData.isHave()) {
                        CommentNavigator.openFoldCommentList(v.getContext(), bookId, tagId);
                    }
                } else if (noCommentStatus != 3 && listener != null) {
                    listener.retry();
                }
            }
        });
    }

    /**
     * A tap on the empty text: load the comments again.
     */
    public interface NoCommentListener {
        void retry();
    }
}
