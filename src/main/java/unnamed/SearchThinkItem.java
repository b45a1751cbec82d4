/*
 * Binds each suggestion to a row whose image is hidden and whose name colours the first place the
 * search word appears. The highlight colour is resolved once from the context at construction. The
 * search word and the click listener are set separately and read at bind time, so a changed word
 * shows only after the rows are rebound.
 */
package unnamed;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.lanlevio.delegate.holder.ViewHolder;
import com.torlebex.qmbook.R;
import com.torlebex.qmbook.comment.model.entity.SearchThinkNetResponse;
import com.torlebex.qmutil.TextUtil;

/**
 * The search suggestions of the book choosing page, one row each: the suggested title with the
 * typed word marked in it. A tap hands the suggestion to the listener.
 */
public class SearchThinkItem extends BaseItemAdapter2<SearchThinkNetResponse.SearchThinkNet> {

    public interface OnItemClickListener {
        void onItemClick(int position, SearchThinkNetResponse.SearchThinkNet searchThinkNet);
    }

    private final int highlightColor;
    private OnItemClickListener onItemClickListener;
    /**
     * The word the suggestions were asked for.
     */
    private String searchWord;

    public SearchThinkItem(Context context) {
        super(R.layout.search_think_result);
        this.highlightColor = ContextCompat.getColor(context, R.color.color_fca000);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setSearchWord(String searchWord) {
        this.searchWord = searchWord;
    }

    @Override
    public void convert(@NonNull ViewHolder holder, final int position, int positionAtTotal, final SearchThinkNetResponse.SearchThinkNet item) {
        // Hidden on every bind, so a recycled row does not keep a visible image.
        holder.getView(R.id.search_think_result_image).setVisibility(View.GONE);
        TextView nameView = holder.getView(R.id.search_think_result_name);
        String title = item.getTitle();
        SpannableString text = new SpannableString(title);
        if (TextUtil.isNotEmpty(searchWord)) {
            // Only the first, case-sensitive match is coloured: title "abcab" with word "ab" marks
            // 0 to 2 only, and no match leaves the text plain.
            int start = title.indexOf(searchWord);
            if (start >= 0) {
                text.setSpan(new ForegroundColorSpan(highlightColor), start, start + searchWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        nameView.setText(text);
        // The position and item are captured on each bind; with no listener set, a tap does
        // nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, item);
                }
            }
        });
    }
}
