/*
 * Binds each matching category to a row whose title shows the searched word highlighted, and
 * routes a tap on the row to the category's jump link.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanlevio.delegate.holder.ViewHolder;
import com.torlebex.qmbook.R;
import com.torlebex.qmbook.search.model.entity.SearchResultResponse;

/**
 * The categories whose names match the searched word, a row each; a tap opens the category's link.
 */
public class CategoryItem extends BaseItemAdapter2<SearchResultResponse.SearchResultTag> {
    /**
     * Shared by every row and null until bindSearchWord is called; rows already bound keep the old
     * highlighting until they are bound again.
     */
    public String searchWord;

    public CategoryItem() {
        this(R.layout.search_category_item_layout);
    }

    public CategoryItem(int layoutResId) {
        super(layoutResId);
    }

    public void bindSearchWord(String searchWord) {
        this.searchWord = searchWord;
    }

    @Override
    public void convert(@NonNull ViewHolder holder, int position, int positionAtTotal, final SearchResultResponse.SearchResultTag tag) {
        ((TextView) holder.getView(R.id.search_tag_title)).setText(SearchWordHighlighter.highlight(tag.getTitle(), searchWord));
        // A new listener is set on each bind and captures this row's tag, so a recycled view opens
        // the tag it was bound to last.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps in quick succession are ignored, so the link is handled once.
                if (ClickUtil.isFastViewClick(v)) {
                    return;
                }
                UriRouter.getInstance().handUri(v.getContext(), tag.getJump_url());
            }
        });
    }
}
