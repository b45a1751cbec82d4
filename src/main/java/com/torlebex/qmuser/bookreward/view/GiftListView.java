/*
 * Shows reward gifts in a 4-column grid inside a FrameLayout that fills its parent. Construction
 * stores the origin tag, callback and parent RewardAdapterView, and inflates the list layout. It
 * then sets up the RecyclerView with a GridLayoutManager and a GiftListAdapterView built over one
 * shared RecyclerDelegateAdapter, and passes the gifts to that adapter view. The delegate adapter
 * gives the span size for each position, so one item can cover several columns. refresh
 * re-notifies the adapter view's recycler adapter after the data has changed.
 */
package com.torlebex.qmuser.bookreward.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmres.button.KMMainButton;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.bookreward.model.entity.GiftInfoEntity;
import com.torlebex.qmuser.bookreward.view.adapter.GiftListAdapterView;
import com.torlebex.qmuser.bookreward.view.adapter.RewardAdapterView;
import com.lanlevio.delegate.RecyclerDelegateAdapter;

import java.util.List;

/**
 * 打赏礼物列表的显示组件
 */
@SuppressLint("ViewConstructor")
public class GiftListView extends FrameLayout {

    //每行显示的列数
    public static final int SPAN_COUNT = 4;
    /**
     * Created lazily by getAdapter, and the same instance backs the RecyclerView, the adapter view
     * and the span lookup.
     */
    public RecyclerDelegateAdapter adapter;
    public GiftListAdapterView adapterView;

    public RecyclerView recyclerView;
    public View emptyLayout;
    public TextView emptyTipsView;
    public KMMainButton gotoRewardButton;

    public RewardAdapterView parentAdapterView;
    public RewardAdapterView.RewardActionListener callback;
    /**
     * Origin tag, passed on to the adapter view.
     */
    public String from;

    public GiftListView(@NonNull Context context, @NonNull RewardAdapterView parentAdapterView,
                        String from, @NonNull List<GiftInfoEntity> rewardEntities,
                        @NonNull RewardAdapterView.RewardActionListener callback) {
        super(context);
        // Both constructors go through init, which inflates into this view and so has to run after
        // super.
        init(context, parentAdapterView, from, rewardEntities, callback);
    }

    public GiftListView(@NonNull Context context, AttributeSet attrs,
                        @NonNull RewardAdapterView parentAdapterView, String from, @NonNull List<GiftInfoEntity> rewardEntities,
                        RewardAdapterView.RewardActionListener callback) {
        super(context, attrs);
        init(context, parentAdapterView, from, rewardEntities, callback);
    }

    public void refresh() {
        // adapterView is set during construction, so this check only guards calls made before
        // setup finished.
        if (adapterView != null) {
            adapterView.recyclerAdapter.notifyDataSetChanged();
        }
    }

    public GiftListAdapterView getAdapterView() {
        return adapterView;
    }

    public final View createContentView(@NonNull Context context) {
        // The root is passed only so layout params are generated; attach is false because init
        // adds the view itself.
        View contentView = LayoutInflater.from(context).inflate(R.layout.book_reward_list_layout, this, false);
        recyclerView = contentView.findViewById(R.id.recyclerview);
        emptyLayout = contentView.findViewById(R.id.empty_layout);
        emptyTipsView = contentView.findViewById(R.id.empty_tips_view);
        gotoRewardButton = contentView.findViewById(R.id.goto_reward);

        // Runs after the lookups above, since it uses recyclerView.
        setupRecyclerView(context);
        return contentView;
    }

    public RecyclerView.LayoutManager createLayoutManager(@NonNull Context context) {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, SPAN_COUNT);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                // Called by the grid for each position; the delegate adapter says how many of the
                // SPAN_COUNT columns the item takes, so returning 4 fills a whole row.
                return getAdapter().getSpanSize(position);

            }
        });
        return gridLayoutManager;
    }

    public final void init(@NonNull Context context, @NonNull RewardAdapterView parentAdapterView,
                      String from, @NonNull List<GiftInfoEntity> rewardEntities,
                      RewardAdapterView.RewardActionListener callback) {
        this.from = from;
        // These fields are set before createContentView because setupRecyclerView passes
        // parentAdapterView, from and callback to the adapter view.
        this.callback = callback;
        this.parentAdapterView = parentAdapterView;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View contentView = createContentView(context);
        addView(contentView);
        // Gifts are pushed only after the adapter view exists, since showGifts goes through it.
        showGifts(rewardEntities);
    }

    public final void setupRecyclerView(@NonNull Context context) {
        recyclerView.setNestedScrollingEnabled(true);
        RecyclerView.LayoutManager layoutManager = createLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter view wraps the same delegate adapter that is set on the RecyclerView below,
        // so the data it sets shows up in this list.
        adapterView=new GiftListAdapterView(parentAdapterView,getAdapter(),from,callback);
        recyclerView.setAdapter(getAdapter());

    }

    public final void showGifts(@NonNull List<GiftInfoEntity> rewardEntities) {
        // Any failure while showing gifts is logged and not rethrown, leaving the list visible
        // with whatever data it had.
        try {

            recyclerView.setVisibility(VISIBLE);
            adapterView.setGifts(rewardEntities);
        } catch (Throwable e) {
            Log.e("GiftListView", "showGifts failed", e);
        }
    }


    /**
     * Creates one adapter per view on the first call; later calls return the same one.
     */
    public RecyclerDelegateAdapter getAdapter() {
        if (adapter == null) {
            adapter = new RecyclerDelegateAdapter(getContext());
        }
        return adapter;
    }
}
