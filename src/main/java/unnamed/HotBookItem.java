/*
 * Binds one hot book row of the search page from a BookStoreBookEntity into
 * search_book_item_layout, filling the cover, title, author and introduction, and sets a tap
 * handler that may report a statistics event and then opens the book's detail from the book store.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanlevio.delegate.holder.ViewHolder;
import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmutil.TextUtil;

/**
 * The hot books of the search page: a book a row, its cover, title, author and introduction; a tap
 * opens its detail.
 */
public class HotBookItem extends BaseItemAdapter2<BookStoreBookEntity> {

    public HotBookItem() {
        super(R.layout.search_book_item_layout);
    }

    @Override
    public void convert(@NonNull ViewHolder holder, int position, int positionAtTotal, final BookStoreBookEntity book) {
        KMImageView cover = holder.getView(R.id.search_book_cover);
        cover.setImageURI(book.getImage_link());
        ((TextView) holder.getView(R.id.search_book_title)).setText(book.getTitle());
        ((TextView) holder.getView(R.id.search_book_author)).setText(book.getAuthor());
        ((TextView) holder.getView(R.id.search_book_intro)).setText(book.getIntro());
        // The listener captures this row's book, and each rebind replaces it with a listener for
        // the new book.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When ClickUtil.isFastViewClick reports the view, the tap does nothing: no event
                // is sent and no page opens.
                if (ClickUtil.isFastViewClick(v)) {
                    return;
                }
                // The stat code is a template whose "[action]" part becomes "_click", e.g.
                // "search_hot_[action]" is sent as "search_hot_click"; a book with an empty code
                // sends no event.
                if (TextUtil.isNotEmpty(book.getStat_code())) {
                    StatisticsAgent.onEventWithParams(book.getStat_code().replace("[action]", "_click"), book.getStat_params());
                }
                BookNavigator.openBookDetail(v.getContext(), book.getId(), BookNavigator.FROM_BOOK_STORE);
            }
        });
    }
}
