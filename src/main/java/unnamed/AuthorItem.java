/*
 * One row per author in the search results. It shows the avatar and the bio, and highlights the
 * searched word inside the nickname. A tap starts a new search with the author's nickname, which
 * only works when the row sits in the search screen.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanlevio.delegate.holder.ViewHolder;
import com.torlebex.qmbook.R;
import com.torlebex.qmbook.search.model.entity.SearchResultResponse;
import com.torlebex.qmbook.search.view.SearchActivity;
import com.torlebex.qmres.imageview.KMImageView;

/**
 * The authors whose names match the searched word: avatar, name and introduction; a tap searches
 * the author's books.
 */
public class AuthorItem extends BaseItemAdapter2<SearchResultResponse.SearchResultAuthor> {
    /**
     * Used only for highlighting the nickname, so set it before rows bind. Rows bound earlier keep
     * their old highlight.
     */
    public String searchWord;

    public AuthorItem() {
        super(R.layout.search_author_item_layout);
    }

    public void bindSearchWord(String searchWord) {
        this.searchWord = searchWord;
    }

    @Override
    public void convert(@NonNull ViewHolder holder, int position, int positionAtTotal, final SearchResultResponse.SearchResultAuthor author) {
        KMImageView avatar = holder.getView(R.id.search_author_avatar);
        avatar.setImageURI(author.getAvatar_link());
        ((TextView) holder.getView(R.id.search_author_name)).setText(SearchWordHighlighter.highlight(author.getNickname(), searchWord));
        ((TextView) holder.getView(R.id.search_author_intro)).setText(author.getIntro());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated quick taps are dropped, so only one search starts.
                if (ClickUtil.isFastViewClick(v)) {
                    return;
                }
                // The search runs only when the view's context is the search screen. In any other
                // host the tap does nothing.
                if (v.getContext() instanceof SearchActivity) {
                    ((SearchActivity) v.getContext()).startSearch(author.getNickname(), true, false);
                }
            }
        });
    }
}
