package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

import com.torlebex.qmreader.R;

/**
 * The shelf's menu while the shelf shows a grid: its middle row switches back to the list.
 */
public class GridBookshelfMenu extends BookshelfMenuPopup {

    public GridBookshelfMenu(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public int[] getIconResIds() {
        return new int[]{
                R.drawable.bookshelf_icon_manage,
                R.drawable.bookshelf_icon_list,
                R.drawable.bookshelf_icon_upload};
    }

    @NonNull
    @Override
    public String[] getTitles() {
        return new String[]{
                context.getString(R.string.bookshelf_manage),
                context.getString(R.string.bookshelf_switch_list),
                context.getString(R.string.bookshelf_import)
        };
    }
}
