package unnamed;

import android.view.View;

import androidx.annotation.NonNull;

import com.lanlevio.delegate.holder.ViewHolder;
import com.torlebex.qmbook.R;

/**
 * The way into the book friend circle of the tab, shown at the end of a book list topic once all
 * its recommendations are loaded.
 */
public class FriendListItem extends FooterDelegate {
    public final String tabType;

    public FriendListItem(String tabType) {
        super(R.layout.book_friend_list_entry_item);
        this.tabType = tabType;
    }

    @Override
    public void convert(@NonNull ViewHolder holder, int position, int positionAtTotal) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookDetailNavigator.openBookFriendCircle(v.getContext(), tabType, false);
            }
        });
    }
}
