package unnamed;

import android.view.View;
import android.widget.FrameLayout;

import com.lanlevio.delegate.holder.ViewHolder;
import com.torlebex.qmbook.R;

/**
 * The "load more" row at the end of the book module's lists (search results, book friends, the
 * books to choose): loading, failed, more to load, nothing more, or hidden (see BaseLoadMoreItem's
 * statuses). One row.
 */
public class FooterItem2 extends BaseLoadMoreItem {

    public FooterItem2() {
        super(R.layout.book_footer_item_layout, 1);
    }

    public void setFooterStatusNoMore() {
        setFooterStatus(STATUS_NO_MORE);
    }

    /**
     * Redraws the row with its status.
     */
    public void notifyRangeSetChanged() {
        if (adapter != null && getCount() > 0) {
            adapter.notifyItemRangeChanged(getScopeStartPosition(), getCount());
        }
    }

    /**
     * The row's view, null before it was drawn; a page may put its own view into it.
     */
    public FrameLayout getFooterContainer() {
        return holder == null ? null : (FrameLayout) holder.getView(R.id.footer_container);
    }

    @Override
    public void convert(ViewHolder holder) {
        holder.itemView.setVisibility(getFooterStatus() == STATUS_HIDE ? View.GONE : View.VISIBLE);
        setFooterStatus(getFooterStatus());
    }

    @Override
    public FooterStatusChangedListener setFooterStatusChangedListener() {
        return new FooterStatusChangedListener() {
            @Override
            public void loading(ViewHolder holder) {
                holder.setText2(R.id.footer_load_more_text, "加载中...").setVisibility2(R.id.footer_load_more_progress, View.VISIBLE);
            }

            @Override
            public void loadError(ViewHolder holder) {
                holder.setText2(R.id.footer_load_more_text, "加载失败，上拉重试...").setVisibility2(R.id.footer_load_more_progress, View.GONE);
            }

            @Override
            public void loadComplete(ViewHolder holder) {
                holder.setText2(R.id.footer_load_more_text, "加载更多").setVisibility2(R.id.footer_load_more_progress, View.GONE);
            }

            @Override
            public void noMore(ViewHolder holder) {
                holder.setText2(R.id.footer_load_more_text, "已显示全部").setVisibility2(R.id.footer_load_more_progress, View.GONE);
            }
        };
    }
}
