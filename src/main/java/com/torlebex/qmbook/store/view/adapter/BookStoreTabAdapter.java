/*
 * Feeds a RecyclerView of book-store entries. Each entry's item type picks a registered provider
 * that builds its view holder, and binding passes the shared click listener and image-loading flag
 * to the holder. Data arrives through setData or appendData, whose refreshData step clears the
 * visible holders' image-loaded flags and then posts a full notify on the main handler. When a
 * holder is attached at a completely visible position, the adapter submits an ExposeTask to a
 * background executor; it fires the entry's exposure statistic and, if the scroll state captured
 * at attach time was idle, hands the entry to the tab pager. setRecyclerView must be called before
 * refreshData or the visibility checks can use the layout.
 */
package com.torlebex.qmbook.store.view.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmbook.base.BaseBookLazyLoadFragment;
import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmbook.store.view.adapter.viewholder.BookStoreBaseViewHolder;
import com.torlebex.qmbook.store.view.tab.BaseBookStoreTabPager;
import com.torlebex.qmbook.store.view.tab.impl.BookStoreRecommendTab;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmutil.TextUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.UserManager;
import unnamed.StatisticsAgent;
import unnamed.BackgroundExecutor;
import unnamed.BookClickListener;
import unnamed.ReaderPreferences;
import unnamed.BookStoreItemProvider;
import unnamed.AppContextHolder;
import unnamed.BookStoreLogger;

/**
 * 书城列表适配器
 *
 */
@SuppressWarnings("NullableProblems")
public class BookStoreTabAdapter extends RecyclerView.Adapter<BookStoreBaseViewHolder> {

    public Context context;

    public BookClickListener clickListener;

    @NonNull
    public List<BookStoreMapEntity> datas = new ArrayList<>();

    /**
     * Keyed by each provider's getViewType(); registering a second provider with the same type
     * replaces the first.
     */
    public final SparseArray<BookStoreItemProvider> providers = new SparseArray<>();

    /**
     * 是否可加载本页图片
     */
    public boolean imageCanLoad = true;
    /**
     * True only when the adapter is built with from equal to "BookDetail"; it turns off all
     * exposure work in onViewAttachedToWindow.
     */
    public final boolean bookDetailMode;

    /**
     * 统计参数中的额外参数
     */
    public Map<String, String> extraParams;

    /**
     * 统计用，首屏数据是否已曝光过
     */
    public boolean firstScreenCounted = false;

    public BaseBookLazyLoadFragment lazyFragment;

    public RecyclerView recyclerView;

    public RecyclerView.LayoutManager layoutManager;

    public BaseBookStoreTabPager<?> tabPager;

    public BookStoreTabAdapter(Context context) {
        // An empty from string leaves bookDetailMode false.
        this(context, "");
    }

    public BookStoreTabAdapter(Context context, String from) {
        bookDetailMode = "BookDetail".equals(from);
        this.context = context;
        setHasStableIds(false);
    }

    public BookStoreTabAdapter addProvider(@NonNull BookStoreItemProvider provider) {
        providers.put(provider.getViewType(), provider);
        return this;
    }

    public BookStoreTabAdapter addProviders(@NonNull BookStoreItemProvider... provider) {
        for (BookStoreItemProvider p : provider) {
            providers.put(p.getViewType(), p);
        }
        return this;
    }

    public void setClickListener(BookClickListener listener) {
        clickListener = listener;
    }

    public void setFirstScreenCounted(boolean firstScreenCounted) {
        this.firstScreenCounted = firstScreenCounted;
    }

    public void setDatas(List<BookStoreMapEntity> list) {
        // A null list is replaced with an empty one so datas is never null; unlike setData, this
        // does not refresh the view.
        this.datas = list != null ? list : new ArrayList<>();
    }

    public void setLazyFragment(@NonNull BaseBookLazyLoadFragment lazyFragment) {
        this.lazyFragment = lazyFragment;
    }

    public void setImageCanLoad(boolean load) {
        imageCanLoad = load;
    }

    public void setTabPager(@NonNull BaseBookStoreTabPager<?> tabPager) {
        this.tabPager = tabPager;
    }

    public void appendData(List<BookStoreMapEntity> list) {
        // An empty current list is replaced through setData, which itself ignores an empty or null
        // argument; otherwise the entries are appended to the existing list in place and the list
        // is refreshed.
        if (TextUtil.isEmpty(datas)) {
            setData(list);
            return;
        }
        datas.addAll(list);
        refreshData();
    }

    public void exposeEntity(BookStoreMapEntity entity, Map<String, String> extra) {
        // Without a tab pager there is nowhere to report to, so the exposure is dropped.
        if (tabPager == null) {
            return;
        }
        tabPager.reportItemStatistics(entity, extra);
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions and stable ids are turned off in the constructor, so an id does not
        // follow its entry when the list shifts.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the end and null entries both fall back to type 0, which then resolves
        // like any other type in createTypedViewHolder.
        if (position >= datas.size()) {
            return 0;
        }
        if (datas.get(position) == null) {
            return 0;
        }
        return datas.get(position).getItemType();
    }

    public BookStoreBaseViewHolder createTypedViewHolder(int viewType,
                                                         Context context, @NonNull ViewGroup parent) {
        BookStoreItemProvider provider = providers.get(viewType);
        // A missing provider and a provider that returns null both lead to the placeholder holder,
        // so onCreateViewHolder never returns null.
        BookStoreBaseViewHolder viewHolder = provider != null
                ? provider.createViewHolder(viewType, context, parent) : null;
        return viewHolder == null ? createDefaultViewHolder(context) : viewHolder;
    }

    public BookStoreBaseViewHolder createDefaultViewHolder(Context context) {
        // The placeholder wraps an empty View and its bind only writes an error log line, so an
        // unknown type renders as nothing instead of failing.
        return new BookStoreBaseViewHolder(new View(context)) {
            @Override
            public void bindItem(BookStoreMapEntity entity, Context context, int adapterPosition) {
                LogCat.e("DefaultViewHolder", "bindView");
            }
        };
    }

    public boolean dislikeItem(int position) {
        List<BookStoreMapEntity> datas = getDatas();
        if (TextUtil.isEmpty(datas)) {
            return false;
        }
        // Out-of-range positions return false without touching preferences or the list.
        if (position < 0 || position >= datas.size()) {
            return false;
        }
        BookStoreMapEntity entity = datas.get(position);
        // The dislike list is read from preferences, extended with this book's id and written back
        // through the cache, so ids build up across calls; the same id can be added more than
        // once.
        ArrayList<String> dislikeIds = (ArrayList<String>) ReaderPreferences.get("BOOKSTORE_DISLIKE_BOOK_IDS");
        if (dislikeIds == null) {
            dislikeIds = new ArrayList<>();
        }
        dislikeIds.add(entity.getBook().getId());
        ReaderPreferences.getCache().put("BOOKSTORE_DISLIKE_BOOK_IDS", dislikeIds);
        // Removal happens after the id is saved; notifyItemRemoved then updates only this row
        // instead of rebinding the whole list.
        datas.remove(position);
        SetToast.setToastStrShort(context, "感谢反馈，后续将减少此类推荐");
        notifyItemRemoved(position);
        return true;
    }

    @NonNull
    public List<BookStoreMapEntity> getDatas() {
        if (datas == null) {
            datas = new ArrayList<>();
        }
        return datas;
    }

    public final int getScrollState() {
        if (recyclerView == null) {
            // -1 matches none of RecyclerView's scroll-state constants, so an ExposeTask created
            // before setRecyclerView never counts as idle and never reports to the tab pager.
            return -1;
        }
        return recyclerView.getScrollState();
    }

    @NonNull
    public Map<String, String> getExtraParams() {
        if (extraParams == null) {
            extraParams = new HashMap<>();
        }
        return extraParams;
    }

    public boolean isFirstScreenCounted() {
        return firstScreenCounted;
    }

    public final boolean isRecommendExposable() {
        // True only on the recommend tab, with recommendations enabled for the user, before the
        // first screen is marked as counted; ExposeTask attaches extraParams only in that case.
        return !firstScreenCounted && UserManager.getInstance().isRecommendEnabled() && tabPager instanceof BookStoreRecommendTab;
    }

    public final boolean isPagerReady() {
        if (tabPager != null) {
            // With no tab pager the adapter counts as ready; otherwise readiness follows the
            // pager's isExposurePending().
            return tabPager.isExposurePending();
        }
        return true;
    }

    public void setData(List<BookStoreMapEntity> data) {
        // Empty or null input is ignored, keeping the current list and skipping the refresh.
        if (TextUtil.isEmpty(data)) {
            return;
        }
        datas = data;

        refreshData();
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        if (recyclerView != null) {
            // The layout manager is captured once here, so one set on the RecyclerView later is
            // not seen by refreshData or the exposure checks.
            layoutManager = recyclerView.getLayoutManager();
        }
    }

    /**
     * 异步重置可见项的图片加载状态，并在主线程刷新列表
     */
    public void refreshData() {
        AppContextHolder.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // With no RecyclerView, or a layout manager that is not a LinearLayoutManager,
                // nothing happens at all, including the notify below.
                if (null != recyclerView && (layoutManager instanceof LinearLayoutManager)) {
                    try {

                        LinearLayoutManager layout = (LinearLayoutManager) layoutManager;
                        int total = layout.getChildCount();
                        int startVisiblePos = layout.findFirstVisibleItemPosition();
                        int endVisiblePos = layout.findLastVisibleItemPosition();
                        // The loop runs only when the positions form a valid range: first >= 0,
                        // first <= last, and last below the item count. Otherwise the counts are
                        // reported instead.
                        if (startVisiblePos >= 0 && startVisiblePos <= endVisiblePos
                                && endVisiblePos < getItemCount()) {
                            for (int i = startVisiblePos; i <= endVisiblePos; i++) {
                                // findViewHolderForAdapterPosition returns null for positions
                                // without a laid-out holder, and such holders or ones of another
                                // type are skipped.
                                RecyclerView.ViewHolder viewholder = recyclerView.findViewHolderForAdapterPosition(i);
                                if (viewholder instanceof BookStoreBaseViewHolder) {
                                    ((BookStoreBaseViewHolder) viewholder).setImageLoaded(false);
                                }
                            }
                        } else {
                            BookStoreLogger.logRawEvent("BookStoreTab", "notifyDataSetChanged",
                                    String.format("childCount：%s，startPosition：%s，endPosition：%s",
                                            Integer.valueOf(total), Integer.valueOf(startVisiblePos),
                                            Integer.valueOf(endVisiblePos)));
                        }
                    } catch (Exception ignored) {
                    }

                    // The notify is posted again instead of being called inline, so it runs in a
                    // later main-thread message after the flag reset; an IllegalStateException
                    // from notifying mid-layout is logged instead of thrown.
                    AppContextHolder.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                notifyDataSetChanged();
                            } catch (IllegalStateException ex) {
                                BookStoreLogger.logRawEvent("BookStoreTabAdapter", "notifyDataSetChanged", ex.getMessage());
                            }
                        }
                    });
                }
            }
        });
    }

    public void notifyItemChangedSafely(int position) {
        if (recyclerView == null) {
            return;
        }
        // RecyclerView throws if notified while computing a layout, so in that case the change is
        // posted to run after the current pass.
        if (recyclerView.isComputingLayout()) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    notifyItemChanged(position);
                }
            });
        } else {
            notifyItemChanged(position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final BookStoreBaseViewHolder holder, final int position) {
        // Both listener setters get the same clickListener, and the image flag is pushed on every
        // bind so reused holders pick up a value changed through setImageCanLoad.
        holder.setBookClickListener(clickListener);
        holder.setBookstoreClickListener(clickListener);
        holder.setImageCanLoad(imageCanLoad);

        // A position beyond the list leaves the holder with its listeners set but still showing
        // its previous content.
        if (TextUtil.isNotEmpty(datas) && position < datas.size()) {
            holder.onBindView(datas.get(position), position);
        }
    }

    @NonNull
    @Override
    public BookStoreBaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createTypedViewHolder(viewType, parent.getContext(), parent);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull BookStoreBaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Image loading starts before any exposure check, so it also happens in book detail mode.
        holder.loadImageOnIdle();
        int position = holder.getAdapterPosition();

        if (bookDetailMode || TextUtil.isEmpty(datas) || position >= datas.size()) {
            return;
        }
        if (!isPagerReady()) {
            return;
        }
        // Stays -1 for layouts other than LinearLayoutManager. Example: with positions 0 to 4
        // completely visible, a holder attaching at position 6 stops below, while one at position
        // 3 goes on to exposure.
        int lastVisibleItem = -1;
        if (layoutManager instanceof LinearLayoutManager) {
            lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
        }
        //不可见的item are not exposed
        if (lastVisibleItem < position) {
            return;
        }

        BookStoreMapEntity entity = datas.get(position);

        // The two checks are independent: a visible lazy fragment and a visible pager whose first
        // part is not loaded each submit their own task, so both can submit a task for the same
        // entity, each with the scroll state read now.
        if (lazyFragment != null && lazyFragment.isVisibleToUser()) {
            Runnable runnable = new ExposeTask(this, entity, getScrollState());
            BackgroundExecutor.execute(runnable);
        }
        if (tabPager != null && tabPager.getUserVisibleHint() && !tabPager.isPartOneLoaded()) {
            Runnable runnable = new ExposeTask(this, entity, getScrollState());
            BackgroundExecutor.execute(runnable);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull BookStoreBaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // The holder releases its state before the click listener hears of the detach.
        holder.recycle();
        if (clickListener != null) {
            clickListener.onViewDetached(holder);
        }
    }

    public static class ExposeTask implements Runnable {
        /**
         * A SoftReference lets the adapter be collected while the task waits on the background
         * executor; run then quits early.
         */
        public final SoftReference<BookStoreTabAdapter> adapterRef;
        public final BookStoreMapEntity entity;
        public final int scrollState;

        public ExposeTask(BookStoreTabAdapter adapter, BookStoreMapEntity entity, int scrollState) {
            this.adapterRef = new SoftReference<>(adapter);
            this.entity = entity;
            this.scrollState = scrollState;
        }

        public final boolean isIdle() {
            return scrollState == RecyclerView.SCROLL_STATE_IDLE;
        }

        @Override
        public void run() {
            if (entity == null) {
                return;
            }

            BookStoreTabAdapter adapter = adapterRef.get();

            if (adapter == null) {
                return;
            }
            Map<String, String> extra = null;
            // Extra params are chosen before the scroll check but used only in the pager report.
            if (BookStoreTabAdapter.canExposeRecommend(adapter)) {
                extra = adapter.getExtraParams();
            }
            if (TextUtil.isNotEmpty(entity.getStat_code_expose())) {
                // The entity's own exposure event fires whenever its code is non-empty, even
                // mid-scroll, while the pager report below needs the scroll state captured at
                // attach time to be idle.
                StatisticsAgent.onEvent(entity.getStat_code_expose());
            }

            if (!isIdle()) {
                return;
            }
            adapter.exposeEntity(entity, extra);
        }

    }

    /**
     * Static pass-through to isRecommendExposable, used by ExposeTask.
     */
    public static boolean canExposeRecommend(BookStoreTabAdapter adapter) {
        return adapter.isRecommendExposable();
    }

}
