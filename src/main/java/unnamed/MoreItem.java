package unnamed;

import androidx.annotation.NonNull;

import com.lanlevio.delegate.holder.ViewHolder;
import com.torlebex.qmbook.R;

/**
 * A one-line section title in the book-friend follow list (the one-click follow header, the
 * empty-dynamics tip, the "recommended to follow" title). Shown while its count is 1.
 */
public class MoreItem extends BaseDelegate {
    private int count;
    private String title;

    public MoreItem() {
        super(R.layout.book_friend_follow_title_item);
    }

    /**
     * A title in its own layout: the list keeps one section per layout, so each title of a list
     * needs its own (all hold tv_title).
     */
    public MoreItem(int layoutResId) {
        super(layoutResId);
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public void convert(@NonNull ViewHolder holder, int position, int positionAtTotal) {
        holder.setText2(R.id.tv_title, title == null ? "" : title);
    }
}
