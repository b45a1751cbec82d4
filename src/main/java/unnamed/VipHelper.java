package unnamed;

/**
 * The book store's items in the reader's "more" menu (reward, ticket, single-book VIP,
 * chapter-end recommendation switch). Only the items' tap listener is here yet: the helper itself
 * is made by BsReaderPresenter, which stays out of the build.
 */
public class VipHelper {

    /**
     * A tap on one item of the "more" menu.
     */
    public interface ClickListener {
        void onClick();
    }
}
