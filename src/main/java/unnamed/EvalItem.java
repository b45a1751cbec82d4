package unnamed;

import androidx.annotation.NonNull;

import com.lanlevio.delegate.holder.ViewHolder;
import com.torlebex.qmbook.R;
import com.torlebex.qmbook.comment.custom.BookCommentEvalView;
import com.torlebex.qmbook.comment.model.response.BookCommentResponse;

/**
 * The rating row of the all-comments list: the user's level for the book (good, fair, poor), or
 * the levels to choose from. Shown while its count is 1 and the response asks for it.
 */
public class EvalItem extends BaseDelegate {
    public int count = 1;
    public BookCommentResponse response;
    public String source;
    public BookCommentEvalView.EvalClickListener clickListener;

    public EvalItem() {
        super(R.layout.comment_eval_item);
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public int getCount() {
        return response != null && response.isCommentEvalItemVisible() ? count : 0;
    }

    public void bindResponse(BookCommentResponse response) {
        this.response = response;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setOnClickListener(BookCommentEvalView.EvalClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Draws the row again after the response's rating changed.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public void convert(@NonNull ViewHolder holder, int position, int positionAtTotal) {
        BookCommentEvalView evalView = holder.getView(R.id.comment_eval_view);
        evalView.setClickListener(clickListener);
        String bookId = response.getBook() != null ? response.getBook().getId() : "";
        evalView.bindEvalData(bookId, response.getEvaluable(), response.getEval_type(),
                response.isSupplyEvalShow(), response.getInteraction());
    }
}
