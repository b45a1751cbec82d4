package unnamed;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanlevio.delegate.holder.ViewHolder;
import com.torlebex.qmbook.R;

/**
 * The row a book search without results shows: nothing was found for the keyword. It takes one
 * row when its count is set to 1, none at 0.
 */
public class SearchHintItem extends BaseDelegate {
    private int count;
    private String keyword;

    public SearchHintItem() {
        super(R.layout.search_suggest_item_layout);
    }

    public SearchHintItem setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public void convert(@NonNull ViewHolder holder, int position, int positionAtTotal) {
        TextView textView = holder.getView(R.id.search_suggest_text);
        textView.setText(textView.getContext().getString(R.string.search_no_result_word, keyword == null ? "" : keyword));
    }
}
