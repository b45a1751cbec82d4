package unnamed;

/**
 * The bookshelf's edit menu: what its buttons do and its closing.
 */
public interface EditMenuCallback {

    void onAllSelected();

    void onCancelSelected();

    void moveToGroup();

    void deleteItems();

    void onDismissEditMenu();
}
