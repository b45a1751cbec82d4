/*
 * Feeds one KMCommentBanner widget as a section of a delegate list. The rows it takes come from
 * setCount but drop to 0 while the activity list is null or empty. Each bound row gives the widget
 * the same source, listener and activity list. Store banners can stand in for activities through
 * setBannerList.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.lanlevio.delegate.holder.ViewHolder;
import com.torlebex.qmbook.R;
import com.torlebex.qmbook.comment.model.entity.CommentActivityEntity;
import com.torlebex.qmbook.widget.KMCommentBanner;

import java.util.List;

/**
 * The comment activities banner of a comments list. Hidden until the page sets its count to 1
 * with activities to show.
 */
public class BannerItem extends BaseDelegate {
    public int count;
    public String source;
    public List<CommentActivityEntity> activities;
    public BannerItemListener listener;

    public BannerItem() {
        super(R.layout.comment_banner_item);
    }

    public BannerItem(String source) {
        this();
        this.source = source;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public int getCount() {
        // For example, count 1 with null or empty activities gives 0 rows, while count 1 with
        // three activities gives one row that shows all three.
        return activities == null || activities.isEmpty() ? 0 : count;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setActivities(List<CommentActivityEntity> activities) {
        this.activities = activities;
    }

    /**
     * The square's banners (store banners): shown as activities with their image and link.
     */
    public void setBannerList(List<com.torlebex.qmbook.store.model.entity.BookStoreBannerEntity> banners) {
        // A null banner list becomes an empty list, which getCount turns into 0 rows. Each banner
        // passes its title, image link and jump URL, in that order.
        List<CommentActivityEntity> list = new java.util.ArrayList<>();
        if (banners != null) {
            for (com.torlebex.qmbook.store.model.entity.BookStoreBannerEntity banner : banners) {
                list.add(new CommentActivityEntity(banner.getTitle(), banner.getImage_link(), banner.getJump_url()));
            }
        }
        setActivities(list);
    }

    public void setListener(BannerItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void convert(@NonNull ViewHolder holder, int position, int positionAtTotal) {
        KMCommentBanner banner = holder.getView(R.id.comment_banner);
        // The widget gets the whole activity list on every bind, whatever the row's position.
        banner.setSource(source);
        banner.setBookCommentBannerListener(listener);
        banner.setRvBannerData(activities);
    }

    public interface BannerItemListener {
        /**
         * The user closed the banner.
         */
        void onEmpty();

        /**
         * By default, closing counts as emptying the banner, so a listener only has to implement
         * onEmpty.
         */
        default void onCloseClick() {
            onEmpty();
        }
    }
}
