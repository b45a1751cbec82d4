/*
 * Shows the title set on it in the header layout's title view; the row count it reports is
 * whatever setCount last stored, so it stays 0 until setCount is called.
 */
package unnamed;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanlevio.delegate.holder.ViewHolder;
import com.torlebex.qmbook.R;

/**
 * The title row above a list of books (the search page's hot books).
 */
public class BookListHeaderItem extends BaseDelegate {
    public String title;
    public int count;

    public BookListHeaderItem() {
        super(R.layout.search_book_list_header_layout);
    }

    public void setTitle(String title) {
        this.title = title;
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
        // Binding sets only the title, and a null title shows as empty text in the TextView.
        TextView titleView = holder.getView(R.id.search_book_list_header_title);
        titleView.setText(title);
    }
}
