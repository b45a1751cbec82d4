/*
 * Binds each exact-match search result row. The title is shown with the search word highlighted,
 * next to the match's explanation. A click opens the tag's book list or the book's detail page,
 * passing "search" as the source.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanlevio.delegate.holder.ViewHolder;
import com.torlebex.qmbook.R;
import com.torlebex.qmbook.search.model.entity.SearchResultResponse;

/**
 * The results that match the searched word exactly: a tag (its books open) or a book (its detail
 * opens), with the reason it matched.
 */
public class PerfectMatchItem extends BaseItemAdapter2<SearchResultResponse.SearchResultMatch> {
    public String searchWord;

    public PerfectMatchItem() {
        super(R.layout.search_perfect_match_item_layout);
    }

    /**
     * convert reads this field whenever a row is bound, so a new word only shows on rows bound
     * after this call.
     */
    public void bindSearchWord(String searchWord) {
        this.searchWord = searchWord;
    }

    @Override
    public void convert(@NonNull ViewHolder holder, int position, int positionAtTotal, final SearchResultResponse.SearchResultMatch match) {
        ((TextView) holder.getView(R.id.search_match_title)).setText(SearchWordHighlighter.highlight(match.getTitle(), searchWord));
        ((TextView) holder.getView(R.id.search_match_explain)).setText(match.getExplain());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click that ClickUtil reports as too fast opens nothing.
                if (ClickUtil.isFastViewClick(v)) {
                    return;
                }
                // Any match that is not a tag is opened as a book, by its id.
                if (match.isTag()) {
                    BookNavigator.openTagBookList(v.getContext(), match.getTitle(), match.getId(), "", "search");
                } else {
                    BookNavigator.openBookDetail(v.getContext(), match.getId(), "search");
                }
            }
        });
    }
}
