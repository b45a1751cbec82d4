/*
 * Supplies a list item that inflates a fixed empty-state layout for book comments and binds no
 * data to it.
 */
package unnamed;

import com.torlebex.qmbook.R;
import com.lanlevio.delegate.holder.ViewHolder;

public class BookCommentEmptyItem extends TypedItemAdapter<String> {

    public BookCommentEmptyItem() {
        super(R.layout.book_comment_detail_empty_item, 0);
    }

    @Override
    public void convert(ViewHolder viewHolder, int position, int positionAtTotal, final String s) {

    }
}
