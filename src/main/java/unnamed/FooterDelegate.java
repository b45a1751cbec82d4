package unnamed;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.lanlevio.delegate.holder.ViewHolder;

/**
 * A list row that only shows a fixed layout (a title, an empty-list note, a footer), shown
 * {@code count} times; 0 hides it.
 */
public class FooterDelegate extends BaseDelegate {
    public int count;

    public FooterDelegate(@LayoutRes int layoutResId) {
        this(layoutResId, 0);
    }

    public FooterDelegate(@LayoutRes int layoutResId, int count) {
        super(layoutResId);
        this.count = count;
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
    }
}
