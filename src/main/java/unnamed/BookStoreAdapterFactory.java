package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.base.BaseBookLazyLoadFragment;
import com.torlebex.qmbook.store.view.adapter.BookStoreTabAdapter;
import com.torlebex.qmbook.store.view.adapter.viewholder.BookStoreBaseViewHolder;
import com.torlebex.qmbook.store.view.adapter.viewholder.impl.BookStoreBannerViewHolder;
import com.torlebex.qmbook.store.view.adapter.viewholder.impl.LoadMoreViewHolder;
import com.torlebex.qmbook.store.view.adapter.viewholder.impl.NetworkErrorViewHolder;
import com.torlebex.qmbook.store.view.adapter.viewholder.impl.TitleViewHolder;
import com.torlebex.qmbook.store.view.tab.BaseBookStoreTabPager;
import com.torlebex.qmbook.store.view.widget.BookStoreTitleView;
import com.torlebex.qmbook.store.view.widget.FineBooksView;
import com.torlebex.qmbook.store.view.widget.LoadMoreItemView;

/**
 * Builds the book store lists' adapters with the row types they draw (BookStoreMapEntity item
 * types): section titles (104), load more (105), the network error page (111), one book a row
 * (3), two books with score (2) or tags (10), three books a row (4), the fine books (115), the
 * high-score title (118), the popular authors (125), the titles outside the store (129), the
 * editor's comment (122), today's hot book (131), a ranking's books (9), the hot tags (133), the
 * banners (106 to 108, 139), a ranking module's switch (8) and the top-leap ranking's two tabs
 * (123), the channels' navigation (101) and the new or finished books' (103), the book friends'
 * topics (112), the dynamic banners (135) and the precious books, the first (140) and the others
 * two a row (141).
 * A row type without a provider shows as an empty row.
 */
public class BookStoreAdapterFactory {

    public static final int TYPE_TITLE = 104;
    public static final int TYPE_LOAD_MORE = 105;
    public static final int TYPE_NETWORK_ERROR = 111;

    /**
     * The adapter of a store tab; the rows report their page type as the tab's.
     */
    public static BookStoreTabAdapter create(Context context, BaseBookStoreTabPager<?> tabPager, String tabType, String pagerTag,
                                             FineBooksView.RetryListener retryListener) {
        BookStoreTabAdapter adapter = createAdapter(context, tabType);
        adapter.setTabPager(tabPager);
        return adapter;
    }

    /**
     * The adapter of a module list or original-area page.
     */
    public static BookStoreTabAdapter createAdapter(Context context, BaseBookLazyLoadFragment fragment, String pageType) {
        BookStoreTabAdapter adapter = createAdapter(context, pageType);
        adapter.setLazyFragment(fragment);
        return adapter;
    }

    /**
     * The adapter of the young-mode store.
     */
    public static BookStoreTabAdapter createTabAdapter(Context context) {
        return createAdapter(context, "teeny");
    }

    public static BookStoreTabAdapter createAdapter(Context context, final String pageType) {
        BookStoreTabAdapter adapter = new BookStoreTabAdapter(context);
        adapter.addProviders(
                new OneBookStoreItem(pageType),
                new BookThreeItemType(pageType),
                new BookTwoScoreViewHolderFactory(),
                new BookTwoStoreItem(),
                new FineBooksFourDelegate(),
                new HighScoreTitleDelegate(),
                new PopularAuthorStoreItem(),
                new TitleItemFactory(pageType),
                new EditorCommentViewHolderFactory(),
                new TodayHotItemDelegate(),
                new BookTwoRankItemProvider(),
                new HotTagItemProvider(),
                new RankChangeItem(),
                new TopLeapRankTitleItem(),
                new GenderNavigationItem(),
                new NewOrOverBooksNavigationItem(pageType),
                new BookFriendItem(pageType),
                new DynamicBannerItem(pageType),
                new PreciousBooksItem(),
                new PreciousTwoBooksItem(),
                bannerProvider(106, pageType),
                bannerProvider(107, pageType),
                bannerProvider(108, pageType),
                bannerProvider(139, pageType),
                new BookStoreItemProvider() {
                    @Override
                    public int getViewType() {
                        return TYPE_TITLE;
                    }

                    @Override
                    public BookStoreBaseViewHolder createViewHolder(int viewType, Context context, ViewGroup parent) {
                        BookStoreTitleView titleView = new BookStoreTitleView(context);
                        titleView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                        return new TitleViewHolder(titleView, pageType);
                    }
                },
                new BookStoreItemProvider() {
                    @Override
                    public int getViewType() {
                        return TYPE_LOAD_MORE;
                    }

                    @Override
                    public BookStoreBaseViewHolder createViewHolder(int viewType, Context context, ViewGroup parent) {
                        LoadMoreItemView loadMoreView = new LoadMoreItemView(context);
                        loadMoreView.setId(R.id.load_more);
                        loadMoreView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                        return new LoadMoreViewHolder(loadMoreView);
                    }
                },
                new BookStoreItemProvider() {
                    @Override
                    public int getViewType() {
                        return TYPE_NETWORK_ERROR;
                    }

                    @Override
                    public BookStoreBaseViewHolder createViewHolder(int viewType, Context context, ViewGroup parent) {
                        return new NetworkErrorViewHolder(LayoutInflater.from(context).inflate(R.layout.book_store_network_error_layout, parent, false), pageType);
                    }
                });
        return adapter;
    }

    /**
     * The banner rows: the channels' banners (106 to 108) and the page's top banner (139).
     */
    public static BookStoreItemProvider bannerProvider(final int viewType, final String pageType) {
        return new BookStoreItemProvider() {
            @Override
            public int getViewType() {
                return viewType;
            }

            @Override
            public BookStoreBaseViewHolder createViewHolder(int viewType, Context context, ViewGroup parent) {
                return new BookStoreBannerViewHolder(LayoutInflater.from(context).inflate(R.layout.book_store_banner_layout, parent, false), pageType);
            }
        };
    }
}
