package unnamed;

/**
 * The rows of the shelf's menu: manage, switch list/grid, import.
 */
public interface BookshelfMenuListener {

    void onManageClick();

    void onSwitchGridClick();

    void onImportClick();
}
