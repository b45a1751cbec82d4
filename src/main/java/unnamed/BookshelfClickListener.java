package unnamed;

import com.torlebex.qmreader.bookinfo.entity.KMBookGroup;
import com.torlebex.qmservice.reader.entity.CommonBook;

import java.util.List;

/**
 * What the shelf's rows tell the shelf page: a book or group was tapped, a long press started edit
 * mode, the selection changed, or the selection is to be deleted or moved into a group. The rows
 * call some of these under other names, which hand on to the page's.
 */
public interface BookshelfClickListener {

    void onBookClick(CommonBook commonBook);

    /**
     * A long press; isAD when it was on an ad row.
     */
    void onLongPress(boolean isAD);

    void onSelectionChanged(int selectedCount);

    void onDelete(List<String> ids, boolean deleteAll);

    void onMoveToGroup(List<String> ids, boolean isFromEdit);

    void onGroupClick(KMBookGroup group, int pos);

    default void openBook(CommonBook commonBook) {
        onBookClick(commonBook);
    }

    default void enterEditMode(boolean isAD) {
        onLongPress(isAD);
    }

    default void setEditMode(boolean isAD) {
        onLongPress(isAD);
    }

    default void onSelectCountChanged(int selectedCount) {
        onSelectionChanged(selectedCount);
    }

    default void onDeleteSelected(List<String> ids, boolean deleteAll) {
        onDelete(ids, deleteAll);
    }

    default void onMoveSelected(List<String> ids, boolean isFromEdit) {
        onMoveToGroup(ids, isFromEdit);
    }
}
