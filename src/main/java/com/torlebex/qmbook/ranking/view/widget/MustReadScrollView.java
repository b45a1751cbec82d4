/*
 * A horizontal strip of release dates in which the selected entry is shown bold and darker.
 * `setReleaseDates` loads the dates and scrolls to the selected index. If the user has not clicked
 * yet, after 300 ms it centers the selected item that the adapter reported while binding. Tapping
 * an item records a statistics event, then either opens the item's jump URL or, after a 100 ms
 * debounce, reports the rank id and position to the listener, moves the selection there and
 * centers the tapped view. The view and its adapter share state both ways: the adapter sets
 * `clicked` and hands back the bound selected view.
 */
package com.torlebex.qmbook.ranking.view.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.ranking.model.entity.MustReadRankingResponse;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.lang.ref.SoftReference;
import java.util.List;

import unnamed.StatisticsAgent;
import unnamed.UriRouter;

public class MustReadScrollView extends RecyclerView {

    RecyclerAdapter adapter;

    LinearLayoutManager layoutManager;

    /**
     * Half the screen width. Items are centered on the screen, not on this view's own bounds.
     */
    private int centerX;

    /**
     * Holds the first selected item view bound after each `setReleaseDates`. It is set only while
     * null, and the delayed centering reads it.
     */
    private volatile View firstSelectedView;

    /**
     * Once a debounced click is handled this becomes true. No shown code resets it, so later
     * `setReleaseDates` calls stop auto-centering.
     */
    private boolean clicked = false;

    public MustReadScrollView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public MustReadScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MustReadScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(@NonNull Context context) {
        centerX = KMScreenUtil.getScreenWidth(context) / 2;
        layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        setLayoutManager(layoutManager);
        adapter = new RecyclerAdapter(context, this);
        setAdapter(adapter);
    }

    /**
     * Scrolls so the child's window x-position lands on the centered slot. For example, a screen
     * 1080 px wide gives `centerX` 540; a child 200 px wide at x 700 gives left 440 and `scrollBy`
     * 260, so the content moves 260 px toward the start.
     */
    private void smoothCenterChild(@NonNull View centerView) {
        int childWidth = centerView.getMeasuredWidth();
        int[] location = new int[2];
        centerView.getLocationInWindow(location);
        int left = centerX - childWidth / 2;
        int scrollBy = location[0] - left;
        smoothScrollBy(scrollBy, 0);
    }

    public void setReleaseDates(List<MustReadRankingResponse.ReleaseDate> dates, int index) {
        if (adapter == null) {
            return;
        }

        adapter.setData(dates, index);
        // Reset after `setData` because binding happens on the next layout pass, which then
        // captures the new selected view.
        firstSelectedView = null;
        // Brings the selected index on screen so it gets bound. The delayed task centers it only
        // if a view was captured by then.
        scrollToPosition(index);
        if (!clicked) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (firstSelectedView != null)
                        smoothCenterChild(firstSelectedView);
                }
            }, 300);
        }
    }


    public void setClickListener(ItemClickListener listener) {
        if (adapter == null) {
            return;
        }
        adapter.setClickListener2(listener);
    }

    public interface ItemClickListener {
        void onItemClick(View v, int position, String rankId);
    }

    /**
     * Keeps only the first report, so later rebinds of the selected item do not replace the
     * captured view.
     */
    public void setFirstSelectedView(View view) {
        if (firstSelectedView == null) {
            firstSelectedView = view;
        }
    }

    /**
     * Binds release dates into item views, styles the selected index, and debounces item clicks
     * through a handler before notifying the listener.
     */
    static class RecyclerAdapter extends RecyclerView.Adapter<ReleaseDateViewHolder> implements LifecycleObserver {

        private final int unselectedTextColor;

        private final Context context;

        private final Typeface boldTypeface;

        private final Typeface normalTypeface;

        private final int selectedTextColor;
        private final int marginSmall;
        /**
         * The first item gets `marginLarge` at its start, the last gets `marginSmall` at its start
         * and `marginLarge` at its end, and the others get `marginSmall` at their start.
         */
        private final int marginLarge;

        /**
         * Not range-checked; an index outside the list leaves no item styled as selected.
         */
        private int selectedIndex = 0;
        private List<MustReadRankingResponse.ReleaseDate> releaseDates;

        /**
         * Set to null by `stop`.
         */
        private Handler handler;

        private ItemClickListener clickListener;

        @NonNull
        private final MustReadScrollView scrollView;
        private static final String KEY_POSITION = "position";
        private static final String KEY_RANK_ID = "RANK_ID";

        /**
         * Message code for the debounced click; `ClickHandler` ignores any other code.
         */
        private static final int MESSAGE_WHAT = -767341149;

        RecyclerAdapter(Context context, @NonNull MustReadScrollView scrollView) {
            this.context = context;
            this.scrollView = scrollView;
            marginSmall = KMScreenUtil.getDimensPx(context, R.dimen.dp_10);
            marginLarge = KMScreenUtil.getDimensPx(context, R.dimen.dp_20);
            selectedTextColor = ContextCompat.getColor(context, R.color.color_222222);
            unselectedTextColor = ContextCompat.getColor(context, R.color.color_666666);
            boldTypeface = Typeface.defaultFromStyle(Typeface.BOLD);
            normalTypeface = Typeface.defaultFromStyle(Typeface.NORMAL);
            // The no-argument `Handler` constructor binds to the looper of the thread that creates
            // the adapter.
            handler = new ClickHandler(this);
        }


        @Override
        public int getItemCount() {
            return releaseDates == null ? 0 : releaseDates.size();
        }

        @Override
        public void onBindViewHolder(@NonNull final ReleaseDateViewHolder holder, int position) {
            if (releaseDates != null && releaseDates.size() > 0) {
                final MustReadRankingResponse.ReleaseDate releaseDate = releaseDates.get(position);
                holder.yearView.setText(releaseDate.getTitle_year());
                holder.monthView.setText(releaseDate.getSub_title());
                int marginStart = 0;
                int marginEnd = 0;
                View itemView = holder.itemView;
                // With three items: position 0 gets a large start margin, 1 a small start margin,
                // and 2 a small start and a large end margin. A single item takes only the first
                // branch, so it has no end margin.
                if (position == 0) {
                    marginStart = marginLarge;
                } else if (position == releaseDates.size() - 1) {
                    marginStart = marginSmall;
                    marginEnd = marginLarge;
                } else {
                    marginStart = marginSmall;
                }
                // `LayoutParams` resolves to `RecyclerView.LayoutParams`, which is inherited
                // because this class extends `RecyclerView`.
                RecyclerView.LayoutParams layoutParams = (LayoutParams) itemView.getLayoutParams();
                layoutParams.setMarginStart(marginStart);
                layoutParams.setMarginEnd(marginEnd);

                boolean isSelected = position == selectedIndex;
                // The selection state and text style are set on every bind, because recycled views
                // keep the state from their previous item.
                itemView.setSelected(isSelected);
                if (isSelected) {
                    scrollView.setFirstSelectedView(itemView);
                    holder.yearView.setTextColor(selectedTextColor);
                    holder.yearView.setTypeface(boldTypeface);
                    holder.monthView.setTextColor(selectedTextColor);
                    holder.monthView.setTypeface(boldTypeface);
                } else {
                    holder.yearView.setTextColor(unselectedTextColor);
                    holder.yearView.setTypeface(normalTypeface);
                    holder.monthView.setTextColor(unselectedTextColor);
                    holder.monthView.setTypeface(normalTypeface);
                }

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v == null) {
                            return;
                        }
                        if (TextUtil.isNotEmpty(releaseDate.getStat_code())) {
                            // The "[action]" placeholder in the stat code is replaced with
                            // "_click" before the event is sent.
                            StatisticsAgent.onEvent(releaseDate.getStat_code().replace("[action]", "_click"));
                        }

                        // A jump URL takes precedence: it neither changes the selection nor calls
                        // the listener.
                        if (TextUtil.isNotEmpty(releaseDate.getJump_url())) {
                            UriRouter.getInstance().handUri(v.getContext(), releaseDate.getJump_url());
                            return;
                        }

                        // The position is read at click time, not bind time; it can be
                        // `RecyclerView.NO_POSITION` if the item is being removed.
                        int adapterPosition = holder.getAdapterPosition();
                        String rankId = releaseDate.getId();
                        // Debounce rapid clicks: only the last click within 100 ms is handled
                        handler.removeMessages(MESSAGE_WHAT);
                        // The clicked view travels as the message object so the handler can center
                        // it later.
                        Message msg = handler.obtainMessage(MESSAGE_WHAT, v);
                        Bundle data = new Bundle();
                        data.putString(KEY_RANK_ID, rankId);
                        data.putInt(KEY_POSITION, adapterPosition);
                        msg.setData(data);
                        handler.sendMessageDelayed(msg, 100);
                    }
                });
            }
        }

        @NonNull
        @Override
        public ReleaseDateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.must_read_scroll_view_item_layout, parent, false);
            return new ReleaseDateViewHolder(view);
        }

        public void setData(List<MustReadRankingResponse.ReleaseDate> dates, int curIndex) {
            this.releaseDates = dates;
            // Goes through `setSelectedIndex`, so the whole list rebinds with the new data.
            setSelectedIndex(curIndex);
        }

        public void setSelectedIndex(int index) {
            this.selectedIndex = index;
            notifyDataSetChanged();
        }

        private void setClickListener2(ItemClickListener listener) {
            this.clickListener = listener;
        }

        /**
         * Runs on `ON_STOP` when this adapter is registered as a lifecycle observer. It drops
         * pending clicks and releases the handler.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public void stop() {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
        }

        /**
         * Marks the view as clicked, which stops later auto-centering, then notifies the listener,
         * rebinds with the new selection and centers the tapped view.
         */
        private void onItemClicked(View v, int adapterPosition, String rankId) {
            scrollView.clicked = true;
            if (clickListener != null) {
                clickListener.onItemClick(v, adapterPosition, rankId);
            }
            setSelectedIndex(adapterPosition);
            scrollView.smoothCenterChild(v);
        }

        /**
         * Delivers debounced click messages back to the adapter.
         */
        static class ClickHandler extends Handler {

            @NonNull
            private final SoftReference<RecyclerAdapter> adapterRef;

            public ClickHandler(@NonNull RecyclerAdapter adapter) {
                this.adapterRef = new SoftReference<>(adapter);
            }

            @Override
            public void handleMessage(@NonNull Message msg) {
                if (MESSAGE_WHAT == msg.what) {
                    RecyclerAdapter adapter = adapterRef.get();
                    if (adapter == null) {
                        return;
                    }
                    Bundle data = msg.getData();
                    if (data == null) {
                        return;
                    }
                    String rankId = data.getString(KEY_RANK_ID);
                    int adapterPosition = data.getInt(KEY_POSITION);
                    // A click carrying an empty rank id is ignored entirely.
                    if (TextUtil.isEmpty(rankId)) {
                        return;
                    }
                    Object obj = msg.obj;
                    if (obj instanceof View) {
                        adapter.onItemClicked((View) obj, adapterPosition, rankId);
                    }
                }
            }
        }
    }


    /**
     * Caches the year and month text views for one release-date item.
     */
    private static class ReleaseDateViewHolder extends RecyclerView.ViewHolder {

        private final TextView yearView;
        private final TextView monthView;

        public ReleaseDateViewHolder(View itemView) {
            super(itemView);
            yearView = itemView.findViewById(R.id.year_tv);
            monthView = itemView.findViewById(R.id.month_tv);
        }
    }
}
