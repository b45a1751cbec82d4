package unnamed;

import android.content.Context;
import android.util.SparseArray;

import com.torlebex.qmbook.ranking.view.widget.factoritem.ReadFactorItemView;

/**
 * Keeps the read-factor rows by index, so showing the factor dialog again reuses its rows. A row
 * made for another screen (context) is made anew.
 */
public class ReadFactorViewPool {
    private static final ReadFactorViewPool INSTANCE = new ReadFactorViewPool();

    private final SparseArray<ReadFactorItemView> views = new SparseArray<>();

    public static ReadFactorViewPool getInstance() {
        return INSTANCE;
    }

    public ReadFactorItemView obtainItemView(Context context, int index) {
        ReadFactorItemView view = views.get(index);
        if (view == null || view.getContext() != context) {
            view = new ReadFactorItemView(context);
            views.put(index, view);
        } else {
            view.clearContent();
        }
        return view;
    }

    /**
     * Lets go of the rows (they hold their screen), as when the factor dialog is dismissed.
     */
    public void clear() {
        views.clear();
    }
}
