package unnamed;

/**
 * The actions of the bookshelf's edit menu.
 */
public interface BookshelfEditMenuListener {

    void moveToGroup();

    void deleteItems();

    void onDismissEditMenu();

    void onAllSelected();

    void onCancelSelected();
}
