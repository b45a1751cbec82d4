package unnamed;

import android.view.View;

import androidx.annotation.NonNull;

import com.lanlevio.delegate.holder.ViewHolder;
import com.torlebex.qmbook.R;
import com.torlebex.qmbook.comment.model.response.BookCommentResponse;
import com.torlebex.qmutil.TextUtil;

/**
 * The tips line the response carries under the comments; a tap asks the listener to load the
 * comments again. Shown while its count is 1 and there are tips.
 */
public class CommentExtraItem extends BaseDelegate {
    public int count = 1;
    public String bookId;
    public String tips;
    public CommentExtraListener listener;

    public CommentExtraItem() {
        super(R.layout.comment_extra_item);
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public int getCount() {
        return TextUtil.isNotEmpty(tips) ? count : 0;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void bindResponse(BookCommentResponse response) {
        tips = response == null ? null : response.getTips();
    }

    /**
     * The load state of the comments below which this line stands (the view model's status).
     */
    public int footerStatus;

    public void setFooterStatus(int footerStatus) {
        this.footerStatus = footerStatus;
    }

    public void setListener(CommentExtraListener listener) {
        this.listener = listener;
    }

    @Override
    public void convert(@NonNull ViewHolder holder, int position, int positionAtTotal) {
        holder.setText2(R.id.comment_extra_text, tips);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        });
    }

    public interface CommentExtraListener {
        void onRefresh();
    }
}
