/*
 * Turns a queue of past search words into one adapter row that lays the words out as tappable
 * chips in lines of four, under a delete button. setHistoryWords and clearHistoryWords replace the
 * shared words list and ask the adapter to redraw. getCount then shows the row only while that
 * list is non-empty, and convert rebuilds the chips from the list on each bind. Taps on a chip or
 * on delete go to the single HistoryListener, if one is set.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanlevio.delegate.holder.ViewHolder;
import com.torlebex.qmbook.R;
import com.torlebex.qmbook.search.model.entity.SearchHotResponse;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

/**
 * The search page's history row: its title with the delete button, and the words searched before,
 * a tap on one searching it again. Shown while there are words.
 */
public class SearchHistoryItem extends BaseDelegate {

    /**
     * What a tap on a word (and on the delete button) does.
     */
    public interface HistoryListener {
        /**
         * Optional for implementers: without an override, a delete tap does nothing.
         */
        default void onDeleteClick() {
        }

        void onItemClick(SearchHotResponse.HotWordEntity hotWord);
    }

    /**
     * Source for both getCount and bindWords; each word is wrapped as a HotWordEntity with only
     * its title set.
     */
    public final List<SearchHotResponse.HotWordEntity> words = new ArrayList<>();
    public HistoryListener listener;

    public SearchHistoryItem() {
        this(R.layout.search_history_item_layout);
    }

    public SearchHistoryItem(int layoutResId) {
        super(layoutResId);
    }

    public void setListener(HistoryListener listener) {
        this.listener = listener;
    }

    /**
     * Words keep the queue's iteration order; a null queue empties the list, as clearHistoryWords
     * does.
     */
    public void setHistoryWords(Queue<String> history) {
        words.clear();
        if (history != null) {
            for (String word : history) {
                SearchHotResponse.HotWordEntity entity = new SearchHotResponse.HotWordEntity();
                entity.setTitle(word);
                words.add(entity);
            }
        }
        notifyDataSetChanged();
    }

    public void clearHistoryWords() {
        words.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return words.isEmpty() ? 0 : 1;
    }

    @Override
    public void convert(@NonNull ViewHolder holder, int position, int positionAtTotal) {
        View delete = holder.getView(R.id.search_history_delete);
        if (delete != null) {
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDeleteClick();
                    }
                }
            });
        }
        // The layout's words container must be a LinearLayout, or this cast fails.
        bindWords((LinearLayout) holder.getView(R.id.search_history_words));
    }

    /**
     * The words as chips, a few a line.
     */
    public final void bindWords(LinearLayout container) {
        // Removing the old chips first keeps a rebound or recycled row from stacking new chips
        // after the previous ones.
        container.removeAllViews();
        LinearLayout line = null;
        int margin = KMScreenUtil.dpToPx(container.getContext(), 8);
        for (int i = 0; i < words.size(); i++) {
            // Every fourth word opens a new horizontal line; since i = 0 always opens one, line is
            // never null when a chip is added. For example, six words give lines of 4 and 2.
            if (i % 4 == 0) {
                line = new LinearLayout(container.getContext());
                line.setOrientation(LinearLayout.HORIZONTAL);
                container.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            final SearchHotResponse.HotWordEntity word = words.get(i);
            TextView chip = (TextView) View.inflate(container.getContext(), R.layout.search_word_chip, null);
            chip.setText(word.getTitle());
            chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(word);
                    }
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // 8dp above and to the right of each chip spaces both the lines and the chips within a
            // line.
            params.setMargins(0, margin, margin, 0);
            line.addView(chip, params);
        }
    }
}
