package unnamed;

import com.torlebex.qmservice.reader.entity.CommonBook;
import com.torlebex.qmreader.bookinfo.entity.KMBookGroup;

import java.util.List;

/**
 * What a group page's grid rows tell the page: a book was tapped, or a long press started edit
 * mode. The grid rows report through BookshelfClickListener, whose calls hand on to these; a group
 * page has no group rows and no delete or move bar of its own, so those calls reach it as nothing.
 */
public interface GridItemListener extends BookshelfClickListener {

    /**
     * A long press started edit mode; {@code selected} when it was on an ad row.
     */
    void onAdStateChanged(boolean selected);

    void onBookClicked(CommonBook commonBook);

    @Override
    default void onBookClick(CommonBook commonBook) {
        onBookClicked(commonBook);
    }

    @Override
    default void onLongPress(boolean isAD) {
        onAdStateChanged(isAD);
    }

    @Override
    default void onSelectionChanged(int selectedCount) {
    }

    @Override
    default void onDelete(List<String> ids, boolean deleteAll) {
    }

    @Override
    default void onMoveToGroup(List<String> ids, boolean isFromEdit) {
    }

    @Override
    default void onGroupClick(KMBookGroup group, int pos) {
    }
}
