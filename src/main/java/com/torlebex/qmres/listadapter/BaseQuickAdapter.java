/*
 * Adapts one data list to a RecyclerView whose adapter positions run: an optional header item, the
 * data items, an optional footer item and an optional load-more item. While the data is empty and
 * an empty view is set, that single item replaces them all. The header, footer and empty view are
 * each one container reused as a single item, so adding views grows the container, not the item
 * count. Data methods turn data positions into adapter positions by adding getHeaderLayoutCount().
 * Binding the last position drives load more: DEFAULT, then LOADING, then DEFAULT, END or FAIL
 * through the loadMore* calls.
 */
package com.torlebex.qmres.listadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmres.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 通用列表适配器：一份数据列表，可加头部、尾部、空数据视图与“加载更多”尾项。
 * <p>
 * 子类在 convert 中绑定数据（位置为数据中的位置）；ViewHolder 类型 K 取泛型参数，按 (View) 构造
 * （非静态内部类按 (外部类, View)）。
 *
 * @param <T> 数据类型
 * @param <K> ViewHolder 类型
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    /**
     * onCreateViewHolder routes these values to the special holders, so a MultiTypeDelegate type
     * equal to one of them would be created as that special item instead of a data item.
     */
    public static final int HEADER_VIEW = 0x00000111;
    public static final int LOADING_VIEW = 0x00000222;
    public static final int FOOTER_VIEW = 0x00000333;
    public static final int EMPTY_VIEW = 0x00000555;

    /**
     * 加载更多的状态
     */
    public static final int LOAD_MORE_DEFAULT = 1;
    public static final int LOAD_MORE_LOADING = 2;
    public static final int LOAD_MORE_FAIL = 3;
    public static final int LOAD_MORE_END = 4;

    /**
     * Both are set from the parent on every onCreateViewHolder call, so they stay null until the
     * first holder is created.
     */
    public Context mContext;
    public LayoutInflater mLayoutInflater;
    /**
     * Stays 0 when the adapter is built from a list only, so subclasses using that constructor
     * supply their own onCreateDefViewHolder.
     */
    public int mLayoutResId;
    /**
     * Never null; setNewData stores the caller's list itself, and replaceData and the addData
     * methods then mutate that same list.
     */
    public List<T> mData;
    /**
     * Set by onAttachedToRecyclerView or setOnLoadMoreListener; used here only to post load-more
     * requests.
     */
    public RecyclerView mRecyclerView;

    public LinearLayout mHeaderLayout;
    public LinearLayout mFooterLayout;
    public FrameLayout mEmptyLayout;
    /**
     * When false, the empty view is not shown even with no data.
     */
    public boolean mIsUseEmpty = true;

    public OnLoadMoreListener mLoadMoreListener;
    public boolean mLoadMoreEnable;
    /**
     * One of the LOAD_MORE_* values; reset to DEFAULT whenever the load-more item is enabled
     * again.
     */
    public int mLoadMoreStatus = LOAD_MORE_DEFAULT;
    /**
     * 一页的条数；大于 0 时，设数据或追加数据后按这一页的条数自动结束或完成加载更多
     */
    public int mPageCount;

    public OnItemClickListener mOnItemClickListener;
    public OnItemLongClickListener mOnItemLongClickListener;
    public MultiTypeDelegate<T> mMultiTypeDelegate;

    public BaseQuickAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
        // A null list becomes a new empty list, which keeps mData non-null.
        this.mData = data == null ? new ArrayList<T>() : data;
        if (layoutResId != 0) {
            this.mLayoutResId = layoutResId;
        }
    }

    public BaseQuickAdapter(@LayoutRes int layoutResId) {
        this(layoutResId, null);
    }

    public BaseQuickAdapter(@Nullable List<T> data) {
        this(0, data);
    }

    /**
     * 绑定一项数据
     *
     * @param position 数据中的位置（不含头部）
     */
    public abstract void convert(K helper, T item, int position);

    // ============================ data ============================

    @NonNull
    public List<T> getData() {
        return mData;
    }

    @Nullable
    public T getItem(int position) {
        if (position >= 0 && position < mData.size()) {
            return mData.get(position);
        }
        return null;
    }

    public void setNewData(@Nullable List<T> data) {
        // When a load-more listener exists, loading is re-enabled in the DEFAULT state, so a
        // refresh after loadMoreEnd(true) shows the load-more item again; checkPageCount then runs
        // with the size of the new first page.
        this.mData = data == null ? new ArrayList<T>() : data;
        if (mLoadMoreListener != null) {
            mLoadMoreEnable = true;
            mLoadMoreStatus = LOAD_MORE_DEFAULT;
        }
        notifyDataSetChanged();
        checkPageCount(data == null ? 0 : data.size());
    }

    public void replaceData(@NonNull Collection<? extends T> data) {
        // When data is mData itself, clearing first would empty the source before addAll, so the
        // list is left as it is.
        if (data != mData) {
            mData.clear();
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void addData(@NonNull T data) {
        mData.add(data);
        // The adapter position is the data index, plus one when a header exists.
        notifyItemInserted(mData.size() - 1 + getHeaderLayoutCount());
        compatibilityDataSizeChanged(1);
    }

    public void addData(int position, @NonNull T data) {
        mData.add(position, data);
        notifyItemInserted(position + getHeaderLayoutCount());
        compatibilityDataSizeChanged(1);
    }

    public void addData(@NonNull Collection<? extends T> newData) {
        mData.addAll(newData);
        // Example: 10 items, a header, 5 added: the size is now 15, so insertion starts at 15 - 5
        // + 1 = 11 and covers 5 items.
        notifyItemRangeInserted(mData.size() - newData.size() + getHeaderLayoutCount(), newData.size());
        compatibilityDataSizeChanged(newData.size());
        checkPageCount(newData.size());
    }

    public void setData(int index, @NonNull T data) {
        mData.set(index, data);
        notifyItemChanged(index + getHeaderLayoutCount());
    }

    public void remove(int position) {
        // Positions outside the data are ignored.
        if (position < 0 || position >= mData.size()) {
            return;
        }
        mData.remove(position);
        int internalPosition = position + getHeaderLayoutCount();
        notifyItemRemoved(internalPosition);
        compatibilityDataSizeChanged(0);
        // Items after the removed one move up by one; rebinding them lets convert see their new
        // data positions. Example: 5 items, remove position 1: the 3 items from adapter position 1
        // (2 with a header) are rebound.
        notifyItemRangeChanged(internalPosition, mData.size() - position);
    }

    public void clearData() {
        mData.clear();
        notifyDataSetChanged();
    }

    /**
     * 刷新一项数据（位置为数据中的位置）
     */
    public void refreshNotifyItemChanged(int position) {
        notifyItemChanged(position + getHeaderLayoutCount());
    }

    public void setPageCount(int pageCount) {
        this.mPageCount = pageCount;
    }

    /**
     * Does nothing unless a page size and a load-more listener are both set. Example with
     * mPageCount 20: a page of 15 items calls loadMoreEnd, and a page of 20 calls
     * loadMoreComplete.
     */
    private void checkPageCount(int size) {
        if (mPageCount <= 0 || mLoadMoreListener == null) {
            return;
        }
        if (size < mPageCount) {
            loadMoreEnd();
        } else {
            loadMoreComplete();
        }
    }

    /**
     * A size equal to the count just added means the list was empty before, and 0 after a removal
     * means it is empty now. In both cases the empty item and the load-more item appear or vanish,
     * which the single-item notifications do not describe, so the whole list is refreshed.
     */
    private void compatibilityDataSizeChanged(int size) {
        final int dataSize = mData == null ? 0 : mData.size();
        if (dataSize == size) {
            notifyDataSetChanged();
        }
    }

    // ============================ header / footer / empty ============================

    public int addHeaderView(View header) {
        return addHeaderView(header, -1);
    }

    /**
     * @param index 在头部中的位置，-1 或越界时加在最后
     */
    public int addHeaderView(View header, int index) {
        // The container is made on first use as a vertical LinearLayout filling the list's width,
        // and every header becomes a child of it.
        if (mHeaderLayout == null) {
            mHeaderLayout = new LinearLayout(header.getContext());
            mHeaderLayout.setOrientation(LinearLayout.VERTICAL);
            mHeaderLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        final int childCount = mHeaderLayout.getChildCount();
        if (index < 0 || index > childCount) {
            index = childCount;
        }
        mHeaderLayout.addView(header, index);
        // Only the first header adds an adapter item; later headers just grow the existing header
        // item at position 0.
        if (mHeaderLayout.getChildCount() == 1) {
            notifyItemInserted(0);
        }
        return index;
    }

    public void removeHeaderView(View header) {
        if (getHeaderLayoutCount() == 0) {
            return;
        }
        // Removing the last header removes the header item at position 0.
        mHeaderLayout.removeView(header);
        if (mHeaderLayout.getChildCount() == 0) {
            notifyItemRemoved(0);
        }
    }

    public void removeAllHeaderView() {
        if (getHeaderLayoutCount() == 0) {
            return;
        }
        mHeaderLayout.removeAllViews();
        notifyItemRemoved(0);
    }

    public LinearLayout getHeaderLayout() {
        return mHeaderLayout;
    }

    public int addFooterView(View footer) {
        if (mFooterLayout == null) {
            mFooterLayout = new LinearLayout(footer.getContext());
            mFooterLayout.setOrientation(LinearLayout.VERTICAL);
            mFooterLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mFooterLayout.addView(footer);
        if (mFooterLayout.getChildCount() == 1) {
            // The footer item sits right after the data, at the header count plus the data size.
            notifyItemInserted(getFooterViewPosition());
        }
        // Returns the new footer's index inside the footer container.
        return mFooterLayout.getChildCount() - 1;
    }

    public void removeAllFooterView() {
        if (getFooterLayoutCount() == 0) {
            return;
        }
        mFooterLayout.removeAllViews();
        notifyDataSetChanged();
    }

    public LinearLayout getFooterLayout() {
        return mFooterLayout;
    }

    /**
     * 头部个数：有头部时为 1（所有头部在同一项里）
     */
    public int getHeaderLayoutCount() {
        return mHeaderLayout == null || mHeaderLayout.getChildCount() == 0 ? 0 : 1;
    }

    /**
     * 是否添加了头部
     */
    public boolean haveHeader() {
        return getHeaderLayoutCount() > 0;
    }

    /**
     * 是否有数据项
     */
    public boolean haveData() {
        return mData != null && !mData.isEmpty();
    }

    public int getFooterLayoutCount() {
        return mFooterLayout == null || mFooterLayout.getChildCount() == 0 ? 0 : 1;
    }

    private int getFooterViewPosition() {
        return getHeaderLayoutCount() + mData.size();
    }

    /**
     * 数据为空时整份列表只显示这个视图
     */
    public void setEmptyView(View emptyView) {
        boolean insert = false;
        // The container is built once; its layout params copy the empty view's own width and
        // height when it has params, and otherwise fill the list.
        if (mEmptyLayout == null) {
            mEmptyLayout = new FrameLayout(emptyView.getContext());
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
            if (lp != null) {
                layoutParams.width = lp.width;
                layoutParams.height = lp.height;
            }
            mEmptyLayout.setLayoutParams(layoutParams);
            insert = true;
        }
        // Only one empty view is kept: a new one replaces the previous child.
        mEmptyLayout.removeAllViews();
        mEmptyLayout.addView(emptyView);
        mIsUseEmpty = true;
        // The insertion is announced only on the first call and only when the empty item is
        // actually showing, that is, while the data is empty.
        if (insert && getEmptyViewCount() == 1) {
            notifyItemInserted(0);
        }
    }

    public void setEmptyView(@LayoutRes int layoutResId, ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutResId, viewGroup, false);
        setEmptyView(view);
    }

    public void isUseEmpty(boolean isUseEmpty) {
        this.mIsUseEmpty = isUseEmpty;
    }

    public View getEmptyView() {
        return mEmptyLayout;
    }

    public int getEmptyViewCount() {
        if (mEmptyLayout == null || mEmptyLayout.getChildCount() == 0 || !mIsUseEmpty) {
            return 0;
        }
        // Even with a view set, the empty item exists only while the data is empty, and
        // getItemCount then reports this one item alone, hiding the header and footer.
        return mData.size() == 0 ? 1 : 0;
    }

    // ============================ load more ============================

    /**
     * 开启加载更多：列表滑到最后一项时回调 listener
     */
    public void setOnLoadMoreListener(OnLoadMoreListener listener, RecyclerView recyclerView) {
        this.mLoadMoreListener = listener;
        this.mLoadMoreEnable = true;
        this.mLoadMoreStatus = LOAD_MORE_DEFAULT;
        // An attached RecyclerView takes precedence: onAttachedToRecyclerView always overwrites
        // the field, while this call only fills it when it is still null.
        if (mRecyclerView == null) {
            mRecyclerView = recyclerView;
        }
    }

    public void setEnableLoadMore(boolean enable) {
        // The counts before and after the change decide whether the load-more item is inserted or
        // removed; its position does not depend on the flag, so it is the same in both branches.
        int oldCount = getLoadMoreViewCount();
        mLoadMoreEnable = enable;
        int newCount = getLoadMoreViewCount();
        if (oldCount == 1 && newCount == 0) {
            notifyItemRemoved(getLoadMoreViewPosition());
        } else if (oldCount == 0 && newCount == 1) {
            mLoadMoreStatus = LOAD_MORE_DEFAULT;
            notifyItemInserted(getLoadMoreViewPosition());
        }
    }

    public boolean isLoadMoreEnable() {
        return getLoadMoreViewCount() == 1;
    }

    public boolean isLoading() {
        return mLoadMoreStatus == LOAD_MORE_LOADING;
    }

    public int getLoadMoreStatus() {
        return mLoadMoreStatus;
    }

    public int getLoadMoreViewCount() {
        if (mLoadMoreListener == null || !mLoadMoreEnable) {
            return 0;
        }
        // Without data there is no load-more item, even when enabled.
        if (mData.size() == 0) {
            return 0;
        }
        return 1;
    }

    public int getLoadMoreViewPosition() {
        // Example: a header, 10 data items and a footer give position 12, the last adapter
        // position.
        return getHeaderLayoutCount() + mData.size() + getFooterLayoutCount();
    }

    /**
     * 这一页加载完成，可继续加载下一页
     */
    public void loadMoreComplete() {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        mLoadMoreStatus = LOAD_MORE_DEFAULT;
        // Rebinding the item in DEFAULT lets the next bind of the last position request another
        // page.
        notifyItemChanged(getLoadMoreViewPosition());
    }

    /**
     * 没有更多数据了
     */
    public void loadMoreEnd() {
        loadMoreEnd(false);
    }

    /**
     * @param gone true 时连“没有更多”的尾项也不显示
     */
    public void loadMoreEnd(boolean gone) {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        mLoadMoreStatus = LOAD_MORE_END;
        if (gone) {
            // With gone, clearing the flag removes the item; setNewData or setEnableLoadMore(true)
            // brings it back.
            mLoadMoreEnable = false;
            notifyItemRemoved(getLoadMoreViewPosition());
        } else {
            notifyItemChanged(getLoadMoreViewPosition());
        }
    }

    /**
     * 这一页加载失败，点尾项重试
     */
    public void loadMoreFail() {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        mLoadMoreStatus = LOAD_MORE_FAIL;
        notifyItemChanged(getLoadMoreViewPosition());
    }

    private void autoLoadMore(int position) {
        // A request is made only when the last adapter position is bound, the load-more item
        // exists and no request is pending, so binding any other position or rebinding while
        // LOADING does nothing.
        if (getLoadMoreViewCount() == 0 || position < getItemCount() - 1
                || mLoadMoreStatus != LOAD_MORE_DEFAULT) {
            return;
        }
        // The status changes before the request, so each page is requested once until a loadMore*
        // call or a tap after failure resets it.
        mLoadMoreStatus = LOAD_MORE_LOADING;
        if (mRecyclerView != null) {
            // Not called while RecyclerView is laying out: the listener usually changes the data.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (mLoadMoreListener != null) {
                        mLoadMoreListener.onLoadMoreRequested();
                    }
                }
            });
        } else if (mLoadMoreListener != null) {
            // Without a RecyclerView, the listener runs directly during binding.
            mLoadMoreListener.onLoadMoreRequested();
        }
    }

    private void bindLoadMoreView(K holder) {
        View loading = holder.getView(R.id.km_ui_load_more_loading);
        View fail = holder.getView(R.id.km_ui_load_more_fail);
        View end = holder.getView(R.id.km_ui_load_more_end);
        // The loading view shows in both DEFAULT and LOADING; the fail and end views show only in
        // their own states.
        loading.setVisibility(mLoadMoreStatus == LOAD_MORE_LOADING || mLoadMoreStatus == LOAD_MORE_DEFAULT
                ? View.VISIBLE : View.GONE);
        fail.setVisibility(mLoadMoreStatus == LOAD_MORE_FAIL ? View.VISIBLE : View.GONE);
        end.setVisibility(mLoadMoreStatus == LOAD_MORE_END ? View.VISIBLE : View.GONE);
    }

    // ============================ adapter ============================

    @Override
    public int getItemCount() {
        // The empty item replaces every other item, so the count is exactly 1.
        if (getEmptyViewCount() == 1) {
            return 1;
        }
        return getHeaderLayoutCount() + mData.size() + getFooterLayoutCount() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (getEmptyViewCount() == 1) {
            return EMPTY_VIEW;
        }
        // Example with a header, 3 data items and a footer: 0 is the header, 1 to 3 are data items
        // 0 to 2, 4 is the footer and 5 the load-more item.
        int numHeaders = getHeaderLayoutCount();
        if (position < numHeaders) {
            return HEADER_VIEW;
        }
        int adjPosition = position - numHeaders;
        int adapterCount = mData.size();
        if (adjPosition < adapterCount) {
            return getDefItemViewType(adjPosition);
        }
        adjPosition = adjPosition - adapterCount;
        if (adjPosition < getFooterLayoutCount()) {
            return FOOTER_VIEW;
        }
        return LOADING_VIEW;
    }

    /**
     * 数据项的 viewType，默认 0
     *
     * @param position 数据中的位置
     */
    public int getDefItemViewType(int position) {
        if (mMultiTypeDelegate != null) {
            // The delegate receives the data item, not its position.
            return mMultiTypeDelegate.getItemType(mData.get(position));
        }
        return 0;
    }

    /**
     * 多类型布局：设置后数据项的 viewType 由它给出
     */
    public void setMultiTypeDelegate(MultiTypeDelegate<T> multiTypeDelegate) {
        mMultiTypeDelegate = multiTypeDelegate;
    }

    @NonNull
    @Override
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
        K holder;
        switch (viewType) {
            case LOADING_VIEW:
                holder = createBaseViewHolder(mLayoutInflater.inflate(R.layout.km_ui_load_more_view, parent, false));
                // Tapping the item after a failure returns it to DEFAULT; rebinding the last
                // position then requests the page again through autoLoadMore.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLoadMoreStatus == LOAD_MORE_FAIL) {
                            mLoadMoreStatus = LOAD_MORE_DEFAULT;
                            notifyItemChanged(getLoadMoreViewPosition());
                        }
                    }
                });
                break;
            case HEADER_VIEW:
                holder = createBaseViewHolder(detach(mHeaderLayout));
                break;
            case EMPTY_VIEW:
                holder = createBaseViewHolder(detach(mEmptyLayout));
                break;
            case FOOTER_VIEW:
                holder = createBaseViewHolder(detach(mFooterLayout));
                break;
            default:
                holder = onCreateDefViewHolder(parent, viewType);
                // Item click listeners are attached only when a holder is created, so listeners
                // set later do not reach holders made before.
                bindViewClickListener(holder);
                break;
        }
        return holder;
    }

    /**
     * The header, footer and empty containers are single views reused by every holder of their
     * type; a view still attached to a parent cannot be added again, so it is taken out of the old
     * parent first.
     */
    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    /**
     * 创建数据项的 ViewHolder，默认用构造时的布局
     */
    public K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, mLayoutResId);
    }

    public K createBaseViewHolder(ViewGroup parent, @LayoutRes int layoutResId) {
        return createBaseViewHolder(getItemView(layoutResId, parent));
    }

    public View getItemView(@LayoutRes int layoutResId, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
    }

    /**
     * 按泛型参数 K 创建 ViewHolder；取不到或创建失败时用 BaseViewHolder
     */
    @SuppressWarnings("unchecked")
    public K createBaseViewHolder(View view) {
        // Example: for an adapter extending BaseQuickAdapter<Item, MyHolder>, MyHolder is found
        // and built by reflection; when K is BaseViewHolder itself, reflection is skipped.
        Class<?> holderClass = findHolderClass(getClass());
        K holder = null;
        if (holderClass != null && holderClass != BaseViewHolder.class) {
            holder = createHolder(holderClass, view);
        }
        return holder != null ? holder : (K) new BaseViewHolder(view);
    }

    @SuppressWarnings("unchecked")
    private K createHolder(Class<?> holderClass, View view) {
        try {
            Constructor<?> constructor;
            // A non-static inner class needs its enclosing instance as the first constructor
            // argument; this adapter is passed, which matches when the holder is declared inside
            // the adapter class.
            if (holderClass.isMemberClass() && !Modifier.isStatic(holderClass.getModifiers())) {
                constructor = holderClass.getDeclaredConstructor(holderClass.getEnclosingClass(), View.class);
                constructor.setAccessible(true);
                return (K) constructor.newInstance(this, view);
            }
            constructor = holderClass.getDeclaredConstructor(View.class);
            constructor.setAccessible(true);
            return (K) constructor.newInstance(view);
        } catch (Exception e) {
            return null;
        }
    }

    private static Class<?> findHolderClass(Class<?> cls) {
        // Walks up from the runtime class, since K may be fixed by any class in the chain; the
        // first type argument assignable to BaseViewHolder wins, whether it is a plain class or a
        // parameterized type, in which case its raw class is used.
        while (cls != null && cls != Object.class) {
            Type type = cls.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                for (Type argument : ((ParameterizedType) type).getActualTypeArguments()) {
                    if (argument instanceof Class && BaseViewHolder.class.isAssignableFrom((Class<?>) argument)) {
                        return (Class<?>) argument;
                    }
                    if (argument instanceof ParameterizedType) {
                        Type raw = ((ParameterizedType) argument).getRawType();
                        if (raw instanceof Class && BaseViewHolder.class.isAssignableFrom((Class<?>) raw)) {
                            return (Class<?>) raw;
                        }
                    }
                }
            }
            cls = cls.getSuperclass();
        }
        return null;
    }

    private void bindViewClickListener(final K holder) {
        View view = holder.itemView;
        if (mOnItemClickListener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The layout position minus the header item gives the data position; a
                    // negative result, the header, is ignored.
                    int position = holder.getLayoutPosition() - getHeaderLayoutCount();
                    if (mOnItemClickListener != null && position >= 0) {
                        mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
                    }
                }
            });
        }
        if (mOnItemLongClickListener != null) {
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = holder.getLayoutPosition() - getHeaderLayoutCount();
                    // Returns false when there is no listener or the position is the header, so
                    // the long click is not consumed.
                    return mOnItemLongClickListener != null && position >= 0
                            && mOnItemLongClickListener.onItemLongClick(BaseQuickAdapter.this, v, position);
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        // Runs before every bind; only binding the last position can trigger a request.
        autoLoadMore(position);
        switch (holder.getItemViewType()) {
            case LOADING_VIEW:
                bindLoadMoreView(holder);
                break;
            case HEADER_VIEW:
            case EMPTY_VIEW:
            case FOOTER_VIEW:
                break;
            default:
                // convert receives the data position, and getItem returns null if it lies outside
                // the data.
                int dataPosition = position - getHeaderLayoutCount();
                convert(holder, getItem(dataPosition), dataPosition);
                break;
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The attached list replaces any RecyclerView given to setOnLoadMoreListener.
        mRecyclerView = recyclerView;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.mOnItemLongClickListener = listener;
    }

    public interface OnLoadMoreListener {
        void onLoadMoreRequested();
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position);
    }
}
