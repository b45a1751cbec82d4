/*
 * A load-more footer whose look follows footerStatus. convert remembers the holder it bound last.
 * setFooterStatus stores the new status and, once a holder exists, has the subclass's listener
 * redraw that holder.
 */
package unnamed;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.lanlevio.delegate.holder.ViewHolder;

/**
 * 列表底部“加载更多”项。footerStatus：1 可加载更多，2 加载中，3 加载失败，4 没有更多，5 隐藏。
 * 状态变化时交给子类给出的 FooterStatusChangedListener 更新最近绑定的那一项。
 */
public abstract class BaseLoadMoreItem extends BaseDelegate {
    public static final int STATUS_LOAD_MORE = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_ERROR = 3;
    public static final int STATUS_NO_MORE = 4;
    public static final int STATUS_HIDE = 5;

    public int count;
    /**
     * Starts as STATUS_LOAD_MORE until setFooterStatus changes it.
     */
    public int footerStatus = STATUS_LOAD_MORE;
    /**
     * Null until the first bind; only this last bound holder is redrawn.
     */
    public ViewHolder holder;
    public FooterStatusChangedListener statusChangedListener;

    public interface FooterStatusChangedListener {
        void loading(ViewHolder holder);

        void loadError(ViewHolder holder);

        void loadComplete(ViewHolder holder);

        void noMore(ViewHolder holder);
    }

    public BaseLoadMoreItem(@LayoutRes int layoutResId, int count) {
        super(layoutResId);
        this.count = count;
    }

    @Override
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getFooterStatus() {
        return footerStatus;
    }

    public void setFooterStatusLoadMore() {
        setFooterStatus(STATUS_LOAD_MORE);
    }

    /**
     * 记下状态；已绑定过时立即更新那一项
     */
    public void setFooterStatus(int footerStatus) {
        this.footerStatus = footerStatus;
        // Before any bind, only the stored status changes.
        if (holder == null) {
            return;
        }
        if (statusChangedListener == null) {
            // The listener is asked from the subclass on first use and then kept; while the
            // subclass returns null, it is asked again on each call.
            statusChangedListener = setFooterStatusChangedListener();
        }
        if (statusChangedListener == null) {
            return;
        }
        // Example: status 5 calls noMore, the same as 4; status 1 and any value outside 2 to 5
        // call loadComplete.
        switch (footerStatus) {
            case STATUS_LOADING:
                statusChangedListener.loading(holder);
                break;
            case STATUS_ERROR:
                statusChangedListener.loadError(holder);
                break;
            case STATUS_NO_MORE:
            case STATUS_HIDE:
                statusChangedListener.noMore(holder);
                break;
            default:
                statusChangedListener.loadComplete(holder);
                break;
        }
    }

    @Override
    public void convert(@NonNull ViewHolder holder, int position, int positionAtTotal) {
        // Stored before the subclass binds, so later status changes reach the views of this bind.
        this.holder = holder;
        convert(holder);
    }

    public abstract void convert(ViewHolder holder);

    /**
     * 子类给出各状态下如何显示
     */
    public abstract FooterStatusChangedListener setFooterStatusChangedListener();
}
