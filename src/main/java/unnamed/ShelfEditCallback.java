/*
 * Callbacks reporting shelf edit state: edit mode, selection count, refresh and loading.
 */
package unnamed;

/**
 * 接口通知.
 */
public interface ShelfEditCallback {

    void setInEditMode(boolean isInEditMode);

    void setSelectedCount(int selectedCount);

    void onRefresh();

    void setLoading(boolean bLoading);
}
