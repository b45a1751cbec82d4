package unnamed;

import android.view.View;

import androidx.annotation.NonNull;

import com.lanlevio.delegate.holder.ViewHolder;
import com.torlebex.qmbook.R;
import com.torlebex.qmbook.comment.model.entity.BaseBookCommentEntity;

import java.util.List;

/**
 * The replies under a comment on its detail page, one row each; a tap on a reply's text answers
 * it. setCount(0) hides the replies (an invalid comment) until new data is set.
 */
public class ReplyListItem extends BaseItemAdapter2<BaseBookCommentEntity> {
    public ReplyListListener listener;
    public String pageSource;
    public boolean fromStory;
    public int shownCount = -1;

    public ReplyListItem() {
        super(R.layout.comment_list_item);
    }

    public void setReplyListener(ReplyListListener listener) {
        this.listener = listener;
    }

    public void setPageSource(String pageSource) {
        this.pageSource = pageSource;
    }

    public void setFromStory(boolean fromStory) {
        this.fromStory = fromStory;
    }

    public void setCount(int count) {
        this.shownCount = count;
    }

    @Override
    public void setData(List<BaseBookCommentEntity> data) {
        super.setData(data);
        shownCount = -1;
    }

    @Override
    public int getCount() {
        return shownCount < 0 ? data.size() : Math.min(shownCount, data.size());
    }

    @Override
    public void convert(@NonNull ViewHolder holder, int position, int positionAtTotal, final BaseBookCommentEntity item) {
        CommentListItem.bindComment(holder, item, positionAtTotal, listener);
        holder.setText2(R.id.comment_reply, "");
        holder.setVisibility2(R.id.comment_follow, View.GONE);
        holder.getView(R.id.comment_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReplyClick(item);
                }
            }
        });
    }

    /**
     * Taps on the replies; onReplyClick answers the tapped reply.
     */
    public interface ReplyListListener extends CommentListItem.CommentListListener {
        void onReplyClick(@NonNull BaseBookCommentEntity item);
    }
}
