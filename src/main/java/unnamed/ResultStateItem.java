package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanlevio.delegate.holder.ViewHolder;
import com.torlebex.qmbook.R;

/**
 * The row between a search's results and the hot books below them: it says no book was found
 * (unless some results are shown above it) and, with its title, heads the hot books.
 */
public class ResultStateItem extends BaseDelegate {
    public int count;
    public boolean showTitle;
    public boolean showBookList;

    public ResultStateItem() {
        super(R.layout.search_result_state_item_layout);
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public void setShowBookList(boolean showBookList) {
        this.showBookList = showBookList;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public void convert(@NonNull ViewHolder holder, int position, int positionAtTotal) {
        holder.getView(R.id.search_result_state_empty).setVisibility(showBookList ? View.GONE : View.VISIBLE);
        TextView title = holder.getView(R.id.search_result_state_title);
        title.setVisibility(showTitle ? View.VISIBLE : View.GONE);
    }
}
