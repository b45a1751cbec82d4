/*
 * Base for the title rows of search result sections: subclasses name the title string, and count
 * (0 until set) decides whether the row shows.
 */
package unnamed;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanlevio.delegate.holder.ViewHolder;

/**
 * A section's title row in the search results, shown while its count is 1.
 */
public abstract class SearchSectionHeaderItem extends BaseDelegate {
    public int count;

    public SearchSectionHeaderItem(int layoutResId) {
        super(layoutResId);
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public int getCount() {
        return count;
    }

    public abstract int getTitleRes();

    @Override
    public void convert(@NonNull ViewHolder holder, int position, int positionAtTotal) {
        // The layout's root view must itself be a TextView, since the title is set on itemView
        // directly.
        TextView title = (TextView) holder.itemView;
        title.setText(getTitleRes());
    }
}
