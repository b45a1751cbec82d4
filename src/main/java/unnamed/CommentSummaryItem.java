/*
 * Builds the single rating-summary row of a book's comment list. The page binds a
 * BookCommentResponse. getCount decides from that response whether the row exists, and convert
 * fills the score, people and percent text views from the same response.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.lanlevio.delegate.holder.ViewHolder;
import com.torlebex.qmbook.R;
import com.torlebex.qmbook.comment.model.response.BookCommentResponse;
import com.torlebex.qmutil.TextUtil;

/**
 * The book's score, how many people rated it and the good/fair/poor shares. Shown while its count
 * is 1 and the response carries a score.
 */
public class CommentSummaryItem extends BaseDelegate {
    public int count = 1;
    public BookCommentResponse response;
    public String source;

    public CommentSummaryItem() {
        super(R.layout.comment_summary_item);
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public int getCount() {
        // Gives 0, which removes the row, while no response is bound or its eval_num is empty.
        // Otherwise it gives whatever setCount last stored, 1 by default.
        return response != null && TextUtil.isNotEmpty(response.getEval_num()) ? count : 0;
    }

    public void bindResponse(BookCommentResponse response) {
        this.response = response;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public void convert(@NonNull ViewHolder holder, int position, int positionAtTotal) {
        // There is no null check here, so a response must be bound before the row is drawn.
        holder.setText2(R.id.comment_summary_score, response.getEval_num());
        holder.setText2(R.id.comment_summary_people, holder.itemView.getContext().getString(
                R.string.comment_summary_people, TextUtil.replaceNullString(response.getEval_people_count())));
        holder.setText2(R.id.comment_summary_percent, holder.itemView.getContext().getString(
                R.string.comment_summary_percent, response.getPositive_percent(), response.getNormal_percent(),
                response.getNegative_percent()));
    }
}
