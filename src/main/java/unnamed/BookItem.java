package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanlevio.delegate.holder.ViewHolder;
import com.torlebex.qmbook.R;
import com.torlebex.qmbook.search.model.entity.SearchResultBookEntity;
import com.torlebex.qmbook.search.view.SearchResultView;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmutil.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The books found by a search, a row each: cover, title (the searched word coloured), author and
 * introduction; a tap opens the book's detail. A book that matches exactly has a button: read it
 * when it is on the shelf, else add it to the shelf. When the search asks for it, a tip above the
 * books says the word itself was not found.
 */
public class BookItem extends BaseItemAdapter2<SearchResultBookEntity> {

    /**
     * The exact match's buttons.
     */
    public interface ItemListener {
        void onAddShelfClick(SearchResultBookEntity bookEntity);

        void onReadClick(SearchResultBookEntity bookEntity);
    }

    public final SearchResultView resultView;
    public ItemListener itemListener;
    public String searchWord;
    /**
     * The word of the "not found" tip; null when there is none.
     */
    public String emptyTipsWord;
    public final List<String> shelfIds = new ArrayList<>();

    public BookItem(SearchResultView resultView) {
        super(R.layout.search_result_book_item_layout);
        this.resultView = resultView;
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public void bindSearchWord(String searchWord) {
        this.searchWord = searchWord;
        this.emptyTipsWord = null;
    }

    public void showEmptyTips(String searchWord) {
        this.emptyTipsWord = searchWord;
    }

    /**
     * The books on the shelf changed: their buttons say so.
     */
    public void updateShelfIds(List<String> ids) {
        shelfIds.clear();
        if (ids != null) {
            shelfIds.addAll(ids);
        }
        notifyDataSetChanged();
    }

    @Override
    public void convert(@NonNull ViewHolder holder, int position, int positionAtTotal, final SearchResultBookEntity book) {
        TextView tips = holder.getView(R.id.search_result_empty_tips);
        if (position == 0 && TextUtil.isNotEmpty(emptyTipsWord)) {
            tips.setText(tips.getContext().getString(R.string.search_no_result_word, emptyTipsWord));
            tips.setVisibility(View.VISIBLE);
        } else {
            tips.setVisibility(View.GONE);
        }
        KMImageView cover = holder.getView(R.id.search_book_cover);
        cover.setImageURI(book.getImage_link());
        ((TextView) holder.getView(R.id.search_book_title)).setText(SearchWordHighlighter.highlight(book.getTitle(), searchWord));
        ((TextView) holder.getView(R.id.search_book_author)).setText(SearchWordHighlighter.highlight(book.getAuthor(), searchWord));
        ((TextView) holder.getView(R.id.search_book_intro)).setText(book.getIntro());
        TextView button = holder.getView(R.id.search_book_button);
        if (book.isPerfectMatch()) {
            final boolean onShelf = shelfIds.contains(book.getId());
            button.setVisibility(View.VISIBLE);
            button.setText(onShelf ? R.string.search_book_read : R.string.search_book_add_shelf);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtil.isFastViewClick(v) || itemListener == null) {
                        return;
                    }
                    if (onShelf) {
                        itemListener.onReadClick(book);
                    } else {
                        itemListener.onAddShelfClick(book);
                    }
                }
            });
        } else {
            button.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastViewClick(v)) {
                    return;
                }
                if (TextUtil.isNotEmpty(book.getStat_code())) {
                    StatisticsAgent.onEventWithParams(book.getStat_code().replace("[action]", "_click"), book.getStat_params());
                }
                BookNavigator.openBookDetail(v.getContext(), book.getId(), "search");
            }
        });
    }
}
