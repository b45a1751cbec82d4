package unnamed;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Readies the view pool the book store's tabs share: the rows that repeat most (one book a row,
 * ranking rows, book-list and story rows) keep more recycled holders, so that switching tabs
 * reuses rows instead of inflating them again.
 */
public class RecyclerPoolUtil {

    /**
     * Row types kept in larger numbers, and how many of each.
     */
    public static final int[] REPEATED_ROW_TYPES = {3, 9, 137, 144};
    public static final int REPEATED_ROW_COUNT = 12;

    public static void bindRecycledPool(RecyclerView.RecycledViewPool pool, Activity activity, ViewGroup decorView) {
        if (pool == null || activity == null || decorView == null || activity.isFinishing()) {
            return;
        }
        for (int type : REPEATED_ROW_TYPES) {
            pool.setMaxRecycledViews(type, REPEATED_ROW_COUNT);
        }
    }
}
