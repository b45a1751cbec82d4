package unnamed;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanlevio.delegate.holder.ViewHolder;
import com.torlebex.qmbook.R;

/**
 * The first row of a search without results: it tells that nothing was found for the word. With
 * hidden it takes no row.
 */
public class SuggestItem extends BaseDelegate {
    public boolean hidden;
    public String searchWord;

    public SuggestItem(boolean hidden) {
        super(R.layout.search_suggest_item_layout);
        this.hidden = hidden;
    }

    public void bindSearchWord(String searchWord) {
        this.searchWord = searchWord;
    }

    @Override
    public int getCount() {
        return hidden ? 0 : 1;
    }

    @Override
    public void convert(@NonNull ViewHolder holder, int position, int positionAtTotal) {
        TextView textView = holder.getView(R.id.search_suggest_text);
        textView.setText(textView.getContext().getString(R.string.search_no_result_word, searchWord == null ? "" : searchWord));
    }
}
