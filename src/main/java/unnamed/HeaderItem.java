package unnamed;

import android.view.View;

import androidx.annotation.NonNull;

import com.lanlevio.delegate.holder.ViewHolder;
import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmutil.TextUtil;

/**
 * The book at the top of the all-comments list: cover, title, author and a "continue reading"
 * button. Shown only where the page sets its count to 1 (opened from the book, source "1").
 */
public class HeaderItem extends BaseDelegate {
    public int count;
    public BookStoreBookEntity book;
    public String fromWhere;
    public View.OnClickListener continueReadListener;

    public HeaderItem() {
        super(R.layout.comment_header_item);
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public int getCount() {
        return book == null ? 0 : count;
    }

    public void bindBook(BookStoreBookEntity book) {
        this.book = book;
    }

    public BookStoreBookEntity getBook() {
        return book;
    }

    public BookStoreBookEntity getHeaderData() {
        return book;
    }

    public void setFromWhere(String fromWhere) {
        this.fromWhere = fromWhere;
    }

    public void setContinueReadListener(View.OnClickListener continueReadListener) {
        this.continueReadListener = continueReadListener;
    }

    /**
     * The title bar's right action for the page's source: "0" (from the store) reads the book
     * free, "3" and "8" (from the reader) go back to reading; other sources have none.
     */
    public String getRightText(String source) {
        if ("0".equals(source)) {
            return AppContextHolder.getContext().getString(R.string.comment_read_free);
        } else if ("3".equals(source) || "8".equals(source)) {
            return AppContextHolder.getContext().getString(R.string.comment_continue_read);
        }
        return "";
    }

    public int getRightVisibility(String source) {
        return TextUtil.isNotEmpty(getRightText(source)) ? View.VISIBLE : View.GONE;
    }

    @Override
    public void convert(@NonNull ViewHolder holder, int position, int positionAtTotal) {
        KMImageView cover = holder.getView(R.id.comment_book_cover);
        cover.setImageURI(book.getImage_link(), false);
        holder.setText2(R.id.comment_book_title, book.getTitle());
        holder.setText2(R.id.comment_book_author, book.getAuthor());
        holder.setVisibility2(R.id.comment_continue_read, continueReadListener != null ? View.VISIBLE : View.GONE);
        holder.getView(R.id.comment_continue_read).setOnClickListener(continueReadListener);
    }
}
