package unnamed;

import androidx.annotation.NonNull;

import com.lanlevio.delegate.holder.ViewHolder;
import com.torlebex.qmbook.R;
import com.torlebex.qmbook.comment.model.entity.BookCommentDetailEntity;
import com.torlebex.qmutil.TextUtil;

/**
 * The versions of a comment in its edit history, newest first as the server sends them: each row
 * shows when that version was written (its edit time, else its comment time) and its text.
 */
public class CommentHistoryItem extends BaseItemAdapter2<BookCommentDetailEntity> {

    public CommentHistoryItem() {
        super(R.layout.comment_history_item);
    }

    @Override
    public void convert(@NonNull ViewHolder holder, int position, int positionAtTotal, BookCommentDetailEntity item) {
        String time = TextUtil.isNotEmpty(item.getComment_edit_time()) ? item.getComment_edit_time() : item.getComment_time();
        holder.setText2(R.id.comment_history_time, TextUtil.replaceNullString(time, ""));
        holder.setText2(R.id.comment_history_content, TextUtil.replaceNullString(item.getContent(), ""));
    }
}
