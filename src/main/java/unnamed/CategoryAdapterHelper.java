package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanlevio.delegate.RecyclerDelegateAdapter;
import com.lanlevio.delegate.holder.ViewHolder;
import com.torlebex.qmbook.R;
import com.torlebex.qmbook.classify.model.entity.AllClassifyResponse;
import com.torlebex.qmservice.bookstore.entity.IntentBookCategory;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.List;

/**
 * The rows of the all-categories page (CategoryAllView): each section's header, then its
 * categories laid out on the page's grid (6 spans, 12 on windows over 720dp). A tap on a category
 * opens its book list through the classify route, as the store's links do.
 */
public class CategoryAdapterHelper {

    public final String tabType;

    /** Handed to the book list as the page it was opened from. */
    public final String source;

    public final Activity activity;

    public RecyclerDelegateAdapter adapter;

    /** The built items: SectionHeader rows and AllClassifyBean entries. */
    public final Rows rows = new Rows();

    public CategoryAdapterHelper(RecyclerDelegateAdapter adapter, String tabType, String source, Activity activity) {
        this.tabType = tabType;
        this.source = source;
        this.activity = activity;
        // Item delegates go in before the rows are registered: the adapter reads their layouts
        // as view types at registration.
        rows.addDelegate(new HeaderRow(rows)).addDelegate(new EntryRow(rows));
        setAdapter(adapter);
    }

    /**
     * Moves the rows onto another adapter (a new one after the window's width changed).
     */
    public void setAdapter(RecyclerDelegateAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterItem(rows);
        }
        this.adapter = adapter;
        adapter.registerItem(rows);
    }

    public void bindDataBeans(List items) {
        rows.setData(items);
        adapter.notifyDataSetChanged();
    }

    public final int getFullSpan() {
        return KMScreenUtil.isMoreThen720dp(activity) ? 12 : 6;
    }

    /**
     * An entry's columns in its section, as CategoryAllViewModel.buildItems counts them: type "2"
     * 2 (3 when wide), type "3" 3 (6 when wide), others 1.
     */
    public final int getColumnCount(String type) {
        boolean wide = KMScreenUtil.isMoreThen720dp(activity);
        if ("2".equals(type)) {
            return wide ? 3 : 2;
        }
        if ("3".equals(type)) {
            return wide ? 6 : 3;
        }
        return 1;
    }

    public class Rows extends DelegateAdapter<Object> {

        /**
         * A header takes the whole row, an entry its share of its section's columns.
         */
        @Override
        public int getSpanSize(int positionAtTotal) {
            int index = positionAtTotal - getScopeStartPosition();
            Object item = index >= 0 && index < getData().size() ? getData().get(index) : null;
            if (item instanceof AllClassifyResponse.DataBean.AllClassifyBean) {
                return getFullSpan() / getColumnCount(((AllClassifyResponse.DataBean.AllClassifyBean) item).getType());
            }
            return getFullSpan();
        }
    }

    public class HeaderRow extends DelegateAdapter<Object>.DelegateItem {

        public HeaderRow(Rows rows) {
            rows.super(R.layout.search_category_tag_header_layout);
        }

        @Override
        public boolean matchesItem(Object item) {
            return item instanceof AllClassifyResponse.DataBean.SectionHeader;
        }

        @Override
        public void convertItem(@NonNull ViewHolder holder, int position, int positionAtTotal, Object item) {
            ((TextView) holder.getView(R.id.search_category_tag_header_title))
                    .setText(((AllClassifyResponse.DataBean.SectionHeader) item).getTitle());
        }
    }

    public class EntryRow extends DelegateAdapter<Object>.DelegateItem {

        public EntryRow(Rows rows) {
            rows.super(R.layout.search_category_item_layout);
        }

        @Override
        public boolean matchesItem(Object item) {
            return item instanceof AllClassifyResponse.DataBean.AllClassifyBean;
        }

        @Override
        public void convertItem(@NonNull ViewHolder holder, int position, int positionAtTotal, Object item) {
            final AllClassifyResponse.DataBean.AllClassifyBean bean = (AllClassifyResponse.DataBean.AllClassifyBean) item;
            ((TextView) holder.getView(R.id.search_tag_title)).setText(bean.getTitle());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtil.isFastViewClick(v)) {
                        return;
                    }
                    IntentBookCategory category = new IntentBookCategory();
                    category.setId(bean.getId());
                    category.setBookChangTitle(true);
                    category.setTitle(bean.getTitle());
                    category.setFrom(source);
                    new RouteBuilder(activity, "qmread://book/classify").putObject("INTENT_BOOK_MODULE_DATA", category).start();
                }
            });
        }
    }
}
