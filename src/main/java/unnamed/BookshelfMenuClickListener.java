package unnamed;

/**
 * The items of the shelf's "more" menu, as the shelf page names them.
 */
public interface BookshelfMenuClickListener extends BookshelfMenuListener {

    /**
     * 书架管理 (edit mode)
     */
    void onManage();

    /**
     * 导入本地书
     */
    void onImport();

    /**
     * Switch between list and grid.
     */
    void onGridModeClick();

    @Override
    default void onManageClick() {
        onManage();
    }

    @Override
    default void onSwitchGridClick() {
        onGridModeClick();
    }

    @Override
    default void onImportClick() {
        onImport();
    }
}
