/*
 * Shares a list adapter's work among delegates, each owning a run of consecutive positions and a
 * layout. Delegates are kept by layout id in insertion order, and this order sets the position
 * ranges that getItemCount assigns. getLayoutResId and getSpanSize then ask each delegate in turn
 * whether it handles a position. onCreateViewHolder tags each holder with its delegate and
 * onBindViewHolder dispatches through that tag. A second map routes the extra view types of a
 * DelegateAdapter to that adapter.
 */
package unnamed;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.lanlevio.delegate.holder.ViewHolder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 将一个adapter拆分成不同的模块，由DelegateManager统一管理。
 * <p>
 * 然后每个模块处理自己的事情。
 * <p>
 * 两个方式，一个是单布局的方式，多布局的方式，用layoutId跟viewType去区分
 */
public class DelegateManager {

    /**
     * Returned by getLayoutResId when no delegate takes a position. onCreateViewHolder answers it
     * with a bare View whose holder has no tag, so binding that holder does nothing.
     */
    public static final int NO_LAYOUT = -432432424;

    public LayoutInflater inflater;

    public Context context;

    /**
     * Layout id of the last added SingleLayoutDelegate. It is -1 after one is removed and 0 before
     * any is added.
     */
    public int singleLayoutId;

    /**
     * 获取viewtype对应的delegate
     */
    public SparseArray<BaseDelegate> delegatesByType;

    /**
     * 获取layoutId对应的delegate
     */
    public LinkedHashMap<Integer, BaseDelegate> delegates;

    public DelegateManager(Context context, LayoutInflater inflater) {
        this.context = context;
        this.inflater = inflater;
        delegatesByType = new SparseArray();
        delegates = new LinkedHashMap<>();
    }

    public BaseDelegate getSingleDelegate() {
        return getDelegates().get(getSingleLayoutId());
    }

    public SparseArray<BaseDelegate> getTypeDelegates() {
        return delegatesByType;
    }

    public int getSingleLayoutId() {
        return singleLayoutId;
    }

    /**
     * Unchecked cast: a wrong T fails with ClassCastException where the result is used.
     */
    public <T extends BaseDelegate> T getDelegate(int layoutId) {
        return (T) (getDelegates().get(layoutId));
    }

    /**
     * 获取全部每种布局的总个数之和
     */
    public int getItemCount() {
        // Each delegate's start position is reset to the sum of the counts before it, in map
        // order. Example: counts 2 and 3 give starts 0 and 2 and a total of 5.
        int sum = 0;
        BaseDelegate delegate;
        int start;
        for (Integer layoutId : getDelegates().keySet()) {
            start = sum;
            delegate = getDelegates().get(layoutId);
            delegate.setScopeStartPosition(start);
            sum += delegate.getCount();
        }
        return sum;
    }

    /**
     * 遍历delegate，返回处理该position的布局id
     */
    public int getLayoutResId(int position) {
        // The first delegate in map order whose handleItem accepts the position wins.
        BaseDelegate delegate;
        for (Integer layoutId : getDelegates().keySet()) {
            delegate = getDelegates().get(layoutId);
            if (delegate.handleItem(position)) {
                return delegate.getLayoutResId(position);
            }
        }
        return NO_LAYOUT;
    }

    /**
     * 返回处理该position的delegate的spanSize，默认为1
     *
     * @param position 当前position
     */
    public int getSpanSize(int position) {
        BaseDelegate delegate;
        for (Integer layoutId : getDelegates().keySet()) {
            delegate = getDelegates().get(layoutId);
            if (delegate.handleItem(position)) {
                return delegate.getSpanSize(position);
            }
        }
        return 1;
    }

    public LinkedHashMap<Integer, BaseDelegate> getDelegates() {
        return delegates;
    }

    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Holders made for NO_LAYOUT carry no tag and are skipped.
        if (null == holder.getTag())
            return;
        ((BaseDelegate) holder.getTag()).convert(holder,position);
    }

    /**
     * 创建出viewHolder来
     */
    public ViewHolder onCreateViewHolder(ViewGroup parent, int layoutId) {
        if (layoutId != NO_LAYOUT) {
            // The view type handed in is treated as a layout id. If no delegate is registered
            // under it, the view-type map supplies the owning DelegateAdapter.
            ViewHolder holder = new ViewHolder(inflater.inflate(layoutId,parent,false));
            BaseDelegate delegate = getDelegates().get(layoutId);
            holder.setTag(null == delegate ? getTypeDelegates().get(layoutId):delegate);
            return holder;
        } else {
            return new ViewHolder( new View(context));
        }
    }

    /**
     * 增加一个delegate
     *
     * @param delegate     布局指定的一个委托人。
     * @param <M>          泛型符合BaseDelegate
     */
    public <M extends BaseDelegate> void addDelegate(@NonNull M delegate) {
        delegate.setContext(context);
        if (delegate instanceof SingleLayoutDelegate) {
            singleLayoutId = delegate.getLayoutResId();
        }

        if (delegate instanceof DelegateAdapter) {
            DelegateAdapter da = (DelegateAdapter) delegate;
            int viewType;
            // Each non-zero view type of a DelegateAdapter is routed to it; type 0 is left out.
            for (int i = 0, count = da.delegates.size(); i < count; ++i) {
                viewType = da.delegates.keyAt(i);
                if (viewType != 0) {
                    getTypeDelegates().put(viewType, delegate);
                }
            }

        }
        delegate.registerCallBack(context);
        // A delegate re-added under a known layout id replaces the old one. LinkedHashMap keeps
        // the first insertion order, so it keeps the old position range.
        getDelegates().put(delegate.getLayoutResId(), delegate);
    }

    /**
     * 在指定的位置插入该分割类
     */
    public <M extends BaseDelegate> void addDelegateAt(@NonNull M delegate,int pos){

        if (delegate instanceof SingleLayoutDelegate) {
            singleLayoutId = delegate.getLayoutResId();
        }

        if (delegate instanceof DelegateAdapter) {
            DelegateAdapter da = (DelegateAdapter)delegate;
            int viewType;
            for (int i = 0,count = da.delegates.size(); i < count; ++i) {
                viewType = da.delegates.keyAt(i);
                if (viewType != 0) {
                    getTypeDelegates().put(viewType,delegate);
                }
            }

        }
        delegate.setContext(context);
        delegate.registerCallBack(context);

        // Any entry with the same layout id is dropped, the delegate goes in at pos, and the map
        // is refilled in list order. pos must be between 0 and the remaining count, or
        // ArrayList.add throws IndexOutOfBoundsException.
        List<BaseDelegate> results = new ArrayList();
        for (Integer key : getDelegates().keySet()) {
            if(key != delegate.getLayoutResId())
                results.add(getDelegates().get(key));
        }

        results.add(pos,delegate);
        getDelegates().clear();

        for (BaseDelegate result : results) {
            getDelegates().put(result.getLayoutResId(),result);
        }

    }

    /**
     * 移除delegate
     */
    public <M extends BaseDelegate> void removeDelegate(@NonNull M delegate) {
        // Detaches the delegate and removes its layout id and its non-zero view types from both
        // maps.
        delegate.setAdapter(null);
        delegate.setContext(null);

        if (delegate instanceof SingleLayoutDelegate){
            singleLayoutId = -1;
        }
        if (delegate instanceof DelegateAdapter) {
            DelegateAdapter da = (DelegateAdapter)delegate;
            int viewType;
            for (int i = 0,count = da.delegates.size(); i < count; ++i) {
                viewType = da.delegates.keyAt(i);
                if (viewType != 0){
                    getTypeDelegates().remove(viewType);
                }
            }
        }
        getDelegates().remove(delegate.getLayoutResId());
    }

    public <M extends BaseDelegate> void removeDelegateAt(@NonNull M delegate, int pos){
        delegate.setAdapter(null);
        delegate.setContext(null);

        if (delegate instanceof SingleLayoutDelegate) {
            singleLayoutId = -1;
        }
        if (delegate instanceof DelegateAdapter) {
            DelegateAdapter da = (DelegateAdapter)delegate;
            int viewType;
            for (int i = 0, count = da.delegates.size(); i < count; ++i) {
                viewType = da.delegates.keyAt(i);
                if (viewType != 0) {
                    getTypeDelegates().remove(viewType);
                }
            }
        }

        getDelegates().remove(delegate.getLayoutResId());
    }
}
