/*
 * Builds the book store's search bar: it inflates a layout with a background, a vertical rotating
 * banner of hint entries, and a cover view laid over them that takes every touch. Construction
 * fills the banner with one default hint when no entries exist, and setBannerData replaces them
 * later. A tap goes to the SearchClickListener with the banner's current entry, or opens the
 * search screen when no listener is set. A press dims the background and pauses rotation until
 * release. While attached to a window, the view is registered on the EventBus so notifyTabChanged
 * can stop rotation.
 */
package com.torlebex.qmbook.store.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.search.model.entity.SearchHotResponse;
import com.torlebex.qmbook.store.view.BookStoreFragment;
import com.torlebex.qmbook.store.view.adapter.viewholder.impl.BookStoreBannerViewHolder;
import com.torlebex.qmbook.utils.BookStoreInLineEvent;
import com.torlebex.qmbook.widget.SearchVerticalBanner;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.BookNavigator;
import unnamed.ClickUtil;
import unnamed.EventBus;
import unnamed.AppContextHolder;
import unnamed.StatisticsAgent;
import unnamed.Subscribe;

/**
 * 书城 搜索框部分
 */
public class TitleBarSearchView extends ConstraintLayout {

    /**
     * Compared with a banner type tag in notifyTabChanged to pick out events meant for this view.
     */
    public static final String TAG = "TitleBarSearchView";

    /**
     * Created lazily and filled only by getDefaultBannerData.
     */
    public List<SearchHotResponse.SearchDisposeEntity> searchDataList;
    public View bgView;
    /**
     * 整个搜索的 事件处理
     */
    public View coverView;
    public SearchVerticalBanner searchBanner;

    /**
     * When null, taps open the search activity directly.
     */
    public SearchClickListener listener;

    public TitleBarSearchView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public TitleBarSearchView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TitleBarSearchView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Reuses searchDataList and adds a single default-tips entry only when it is empty, so
     * repeated calls add no duplicates. The hint text depends on density: densityDpi 240 or below
     * uses search_hint2, while 320 uses search_hint. If resources are null, the entry gets no
     * content but is still marked as default.
     */
    private List<SearchHotResponse.SearchDisposeEntity> getDefaultBannerData() {
        if (searchDataList == null) {
            searchDataList = new ArrayList<>();
        }
        if (searchDataList.size() <= 0) {
            SearchHotResponse.SearchDisposeEntity searchDisposeEntity = new SearchHotResponse.SearchDisposeEntity();
            Resources resources = AppContextHolder.getContext().getResources();
            if (resources != null) {
                DisplayMetrics metrics = resources.getDisplayMetrics();
                searchDisposeEntity.setContent(resources.getString(metrics.densityDpi <= 240 ? R.string.search_hint2 : R.string.search_hint));
            }
            searchDisposeEntity.setDefaultTips(true);
            searchDataList.add(searchDisposeEntity);
        }
        return searchDataList;
    }

    /**
     * Passes the list straight to the banner, with no fallback to default data when the list is
     * empty.
     */
    public void setBannerData(List<SearchHotResponse.SearchDisposeEntity> list, boolean playing) {
        if (searchBanner != null) {
            searchBanner.updateData(list, playing);
        }
    }

    /**
     * Every constructor calls this; inflating into this view must happen before the findViewById
     * lookups.
     */
    public final void init(@NonNull Context context) {
        LayoutInflater.from(context).inflate(R.layout.title_bar_search_view, this);
        bgView = findViewById(R.id.bg_view);
        coverView = findViewById(R.id.cover_view);
        coverView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps are dropped, and no statistics event is sent for them.
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                if (listener != null) {
                    // Hands over the entry the banner shows at tap time, or null when there is no
                    // banner.
                    listener.onItemClick(searchBanner == null ? null : (SearchHotResponse.SearchDisposeEntity) searchBanner.getCurrentItemData());
                } else {
                    BookNavigator.startSearchActivity(v.getContext());
                }
                // Counted on both the listener path and the direct-search path.
                StatisticsAgent.onEvent("bs_tab_search_click");
            }
        });
        searchBanner = (SearchVerticalBanner) findViewById(R.id.search_banner);
        // Skipped in the layout editor preview.
        if (!isInEditMode()) {
            searchBanner.updateData(getDefaultBannerData(), false);
        }
        // Returns false so the event still reaches the click listener; this only adds pressed
        // feedback.
        coverView.setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        bgView.setAlpha(0.7f);
                        searchBanner.setAutoPlaying(false);
                        break;
                    case MotionEvent.ACTION_UP:
                    // CANCEL also restores state, so sliding off the view doesn't leave it dimmed
                    // and paused.
                    case MotionEvent.ACTION_CANCEL:
                        bgView.setAlpha(1.0f);
                        searchBanner.setAutoPlaying(true);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

    }

    /**
     * Runs on the main thread because it changes views, and is only received while attached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyTabChanged(BookStoreInLineEvent msg) {
        if (searchBanner == null) {
            return;
        }
        // Handles only type 131073 events whose payload is a BannerTypeTag with type equal to TAG.
        // Even then, rotation stops only while the banner is visible on screen.
        if (msg.getEventType() == 131073) {
            Object obj = msg.getPayload();
            if (obj instanceof BookStoreBannerViewHolder.BannerTypeTag) {
                BookStoreBannerViewHolder.BannerTypeTag tag = (BookStoreBannerViewHolder.BannerTypeTag) obj;
                if (TAG.equals(tag.getType()) && searchBanner.isVisibleOnScreen()) {
                    searchBanner.setPlaying(false);
                }
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isRegistered check prevents double registration when the view is reattached.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // On reattach, rotation resumes only when the banner is visible.
        if (searchBanner.isVisibleOnScreen()) {
            searchBanner.setPlaying(true);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering means a detached view no longer gets events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Does nothing if the banner was not found in the layout.
     */
    public void setBannerPlaying(boolean enable) {
        if (searchBanner != null) {
            searchBanner.setPlaying(enable);
        }
    }

    public void setFragment(BookStoreFragment fragment) {
        if (searchBanner != null) {
            searchBanner.setFragment(fragment);
        }
    }

    public void setListener(SearchClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the entry shown when tapped, which may be null.
     */
    public interface SearchClickListener {
        void onItemClick(SearchHotResponse.SearchDisposeEntity data);
    }
}
