package unnamed;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanlevio.delegate.holder.ViewHolder;
import com.torlebex.qmbook.R;
import com.torlebex.qmbook.search.model.entity.SearchHotResponse;

/**
 * The search page's hot words row: the section's title and its words, a tap on one handing it to
 * the listener (which opens its link). Shown while there are words.
 */
public class HotWordItem extends SearchHistoryItem {
    public String title;

    public HotWordItem() {
        super(R.layout.search_hot_word_item_layout);
    }

    public void setHotWordData(SearchHotResponse.SearchHotWordEntity entity) {
        words.clear();
        title = entity == null ? null : entity.getTitle();
        if (entity != null && entity.getHot_words() != null) {
            words.addAll(entity.getHot_words());
        }
        notifyDataSetChanged();
    }

    @Override
    public void convert(@NonNull ViewHolder holder, int position, int positionAtTotal) {
        TextView titleView = holder.getView(R.id.search_hot_word_title);
        if (title != null && !title.isEmpty()) {
            titleView.setText(title);
        }
        bindWords((LinearLayout) holder.getView(R.id.search_history_words));
    }
}
