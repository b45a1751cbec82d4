/*
 * Shows a vertical card with a title icon, a title and a horizontal RecyclerView of books, filled
 * from one BookStoreBookEntity by bindBook. bindBook gives the entity's book list to
 * BookListAdapter, scrolls the list by a saved offset and grows the list height to fit the
 * measured preview title. Exposure statistics run on a timer: an item attaching or a scroll-state
 * change calls postExposureReport. When the list is idle, that method reads the visible range 80
 * ms later on the main thread and runs ShowStatTask on a background executor, which reports
 * "_show" at most once per book. Clicks report "_click", and the first horizontal scroll of more
 * than 1 px reports "_slide" once per card entity.
 */
package com.torlebex.qmbook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmutil.HashMapUtils;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppContextHolder;
import unnamed.BackgroundExecutor;
import unnamed.BookNavigator;
import unnamed.ClickUtil;
import unnamed.StatisticsAgent;
import unnamed.UriRouter;
import unnamed.UserManager;

public class BookListStyleView extends LinearLayout {

    public KMImageView titleImage;
    public TextView titleTextView;
    public TextView prevTitleTextView;
    public ParentNotScrollRecyclerView recyclerView;
    public View leftCover;
    public View rightCover;

    /**
     * Set by bindBook; the card click and slide listeners do nothing until it is non-null.
     */
    public BookStoreBookEntity currentBook;
    /**
     * Pixel size passed to setImageURI for the title icon.
     */
    public int imageWidth, imageHeight;
    /**
     * List height without the preview title; the measured preview title height is added to it in
     * bindBook.
     */
    public int baseHeight;
    /**
     * Starts at baseHeight plus 20dp and changes only when a newly measured height differs, so the
     * list's layout params are touched only on change.
     */
    public int targetHeight;
    public LinearLayoutManager layoutManager;
    /**
     * Mirrors the RecyclerView scroll state; postExposureReport does nothing unless it is
     * SCROLL_STATE_IDLE.
     */
    public int scrollState = RecyclerView.SCROLL_STATE_IDLE;

    public BookListStyleView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public BookListStyleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BookListStyleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Casts the inflated item to SingleBookView, so the root of book_list_style_item must be a
     * SingleBookView or a ClassCastException is thrown.
     */
    public static class BookViewHolder extends RecyclerView.ViewHolder {
        public final SingleBookView bookView;

        public BookViewHolder(@NonNull View itemView) {
            super(itemView);
            bookView = (SingleBookView) itemView;
        }
    }

    public static class BookListAdapter extends RecyclerView.Adapter<BookViewHolder> {
        /**
         * Replaced as a whole by setData and may be null, in which case getItemCount returns 0.
         */
        public List<BookStoreBookEntity> books;
        /**
         * A 14dp gap applied only at the outer edges of the list, before the first item and after
         * the last.
         */
        public final int itemMargin;

        @NonNull
        public final BookListStyleView bookListView;
        /**
         * Replaced with a new map whenever a ShowStatTask is built while event upload is on; that
         * task then fills it on the background thread and uploads it.
         */
        public volatile Map<String, String> statMap;

        public BookListAdapter(@NonNull Context context, @NonNull BookListStyleView bookListStyleView) {
            this.bookListView = bookListStyleView;
            itemMargin = KMScreenUtil.getDimensPx(context, R.dimen.dp_14);
        }

        @Override
        @NonNull
        public BookViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.book_list_style_item, parent, false);
            return new BookViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull BookViewHolder holder, int position) {
            // With no books nothing is bound, since getItemCount is then 0.
            if (TextUtil.isEmpty(books)) {
                return;
            }

            ViewGroup.LayoutParams layoutParams = holder.bookView.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;

                // Holders are reused at other positions, so every branch sets both margins. In a
                // one-item list position 0 is also the last, and the first branch wins: start
                // margin 14dp, end margin 0.
                if (position == 0) {
                    marginLayoutParams.setMarginStart(itemMargin);
                    marginLayoutParams.setMarginEnd(0);
                } else if (position == getItemCount() - 1) {
                    marginLayoutParams.setMarginStart(0);
                    marginLayoutParams.setMarginEnd(itemMargin);
                } else {
                    marginLayoutParams.setMarginStart(0);
                    marginLayoutParams.setMarginEnd(0);
                }
            }

            BookStoreBookEntity bookEntity = books.get(position);
            if (bookEntity != null) {
                // A null entry leaves whatever the reused view showed before, but still gets a
                // click listener that returns early.
                holder.bookView.bindBook(bookEntity.getImage_link(), bookEntity.getTitle(), bookEntity.getOrder());
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bookEntity == null) {
                        return;
                    }

                    // A jump URL wins over the detail page; the fast-click guard applies only to
                    // the detail-page path.
                    if (TextUtil.isNotEmpty(bookEntity.getJump_url())) {
                        UriRouter.getInstance().handUri(v.getContext(), bookEntity.getJump_url());
                    } else {
                        if (ClickUtil.isFastClick()) {
                            return;
                        }
                        BookNavigator.startBookDetail(v.getContext(), bookEntity.getId());
                    }

                    // The "[action]" placeholder in the stat code becomes "_click", for example
                    // "bs-book[action]" becomes "bs-book_click". The event is always logged
                    // locally and is uploaded only when event upload is on.
                    String statCode = bookEntity.getStat_code().replace("[action]", "_click");
                    StatisticsAgent.onEvent(statCode, bookEntity.getStat_params());
                    if (UserManager.getInstance().isEventUploadEnabled()) {
                        UriRouter.getInstance().uploadEvent(statCode, bookEntity.getStat_params());
                    }
                }
            });
        }

        public void setData(List<BookStoreBookEntity> books) {
            this.books = books;
            // Rebinds every item, so margins and click listeners are refreshed for the new list.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            if (books == null) {
                return 0;
            }
            return books.size();
        }

        /**
         * Creates a new map, so a task built earlier keeps its own map.
         */
        public void initStatMap(int size) {
            statMap = new HashMap<>(size);
        }

        @Override
        public void onViewAttachedToWindow(@NonNull BookViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            // Each attach posts a report, so several can run for one layout; the isShowed flag in
            // ShowStatTask keeps this from reporting a book twice.
            bookListView.postExposureReport();
        }
    }

    public final void postExposureReport() {
        // While the user drags or the list settles nothing is reported; onScrollStateChanged calls
        // this again once the state returns to idle.
        if (scrollState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }

        // The visible positions are read on the main thread after 80 ms; the per-book work is
        // handed to BackgroundExecutor.
        AppContextHolder.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (layoutManager == null) {
                    return;
                }

                final int startPos = layoutManager.findFirstVisibleItemPosition();
                // The end is exclusive: if items 2 to 4 are visible, endPos is 5 and the task
                // covers 2, 3 and 4. With nothing laid out, findFirstVisibleItemPosition gives
                // NO_POSITION (-1), which the task's startPos >= 0 check rejects.
                final int endPos = layoutManager.findLastVisibleItemPosition() + 1;
                BackgroundExecutor.execute(new ShowStatTask(adapter, startPos, endPos));
            }
        }, 80);
    }

    public static class ShowStatTask implements Runnable {
        public List<BookStoreBookEntity> entities = null;
        public volatile Map<String, String> uploadEventMap;

        /**
         * Built on the main thread. The book list is copied here, so a later setData does not
         * change the range being reported.
         */
        public ShowStatTask(BookListAdapter adapter, int startPos, int endPos) {
            if (adapter != null) {
                final List<BookStoreBookEntity> loadData = adapter.books;
                if (TextUtil.isEmpty(loadData)) {
                    return;
                }
                final List<BookStoreBookEntity> dataList = new ArrayList<>(loadData);
                // The range is checked against the copy: a start past the end leaves entities
                // null, and an end past the size is cut off inside the loop.
                if (TextUtil.isNotEmpty(dataList) && startPos >= 0 && startPos <= endPos && startPos < dataList.size()) {
                    entities = new ArrayList<>();
                    for (int position = startPos; position < endPos; position++) {
                        if (position < dataList.size()) {
                            entities.add(dataList.get(position));
                        }
                    }
                }
                // When upload is on, a map sized for the collected books is created first; if
                // nothing was collected, the adapter's current map is taken as it is.
                if (UserManager.getInstance().isEventUploadEnabled()) {
                    if (entities != null) {
                        adapter.initStatMap(HashMapUtils.getMinCapacity(entities.size()));
                    }
                    uploadEventMap = adapter.statMap;
                }
            }
        }

        @Override
        public void run() {
            try {
                if (TextUtil.isNotEmpty(entities)) {
                    for (BookStoreBookEntity entity : entities) {
                        // isShowed is set before reporting, so each book reports "_show" at most
                        // once across all tasks.
                        if (entity == null || entity.isShowed()) {
                            continue;
                        }
                        entity.setShowed(true);
                        if (TextUtil.isNotEmpty(entity.getStat_code())) {
                            String statCode = entity.getStat_code().replace("[action]", "_show");
                            String statParams = entity.getStat_params();
                            StatisticsAgent.onEvent(statCode, statParams);
                            if (uploadEventMap != null) {
                                // The map is keyed by stat code, so two books with the same code
                                // keep only the params of the later one.
                                uploadEventMap.put(statCode, statParams);
                            }

                            if (TextUtil.isNotEmpty(entity.getRank_title())) {
                                // Books with a rank title also send one extra simple tag-show
                                // event.
                                StatisticsAgent.onSimpleEvent("bs-sel_morebook_tag_show");
                            }
                        }
                    }

                    // One batch upload per task, sent after the loop, and only if the map holds at
                    // least one entry.
                    if (TextUtil.isNotEmpty(uploadEventMap)) {
                        UriRouter.getInstance().uploadEventList(uploadEventMap);
                    }
                }
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Sum of horizontal dx since the last getLastPosition call, positive when scrolled toward the
     * end.
     */
    public int scrollOffset = 0;
    public BookListAdapter adapter;

    /**
     * Returns the offset and resets it: after scrolling 120 then -20 it returns 100, and the next
     * call returns 0. bindBook can take this value to scroll back by the same amount.
     */
    public int getLastPosition() {
        int offset = this.scrollOffset;
        scrollOffset = 0;
        return offset;
    }

    public final void initView(@NonNull Context context) {
        LayoutInflater.from(context).inflate(R.layout.book_list_style_view, this);

        titleImage = findViewById(R.id.title_img);
        titleTextView = findViewById(R.id.title_tv);
        prevTitleTextView = findViewById(R.id.prev_title_tv);
        recyclerView = findViewById(R.id.recycler_view);
        leftCover = findViewById(R.id.left_cover);
        rightCover = findViewById(R.id.right_cover);

        // The layout manager is kept in a field because postExposureReport reads the visible
        // positions from it.
        layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BookListAdapter(context, this);
        recyclerView.setAdapter(adapter);

        setOrientation(LinearLayout.VERTICAL);

        setBackground(ContextCompat.getDrawable(context, R.drawable.sel_color_fff_f5f5f5));

        imageWidth = KMScreenUtil.getDimensPx(context, R.dimen.dp_30);
        imageHeight = KMScreenUtil.getDimensPx(context, R.dimen.dp_22);
        baseHeight = KMScreenUtil.getDimensPx(context, R.dimen.dp_95);
        targetHeight = baseHeight + KMScreenUtil.getDimensPx(context, R.dimen.dp_20);

        // A click anywhere on the card, outside the book items, opens the card's jump URL and
        // reports "_click".
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentBook == null) {
                    return;
                }

                UriRouter.getInstance().handUri(context, currentBook.getJump_url());
                StatisticsAgent.onEvent(currentBook.getStat_code().replace("[action]", "_click"), currentBook.getStat_params());
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The state is stored before the report is posted, so postExposureReport sees the
                // new state and reports only once it is idle.
                scrollState = newState;
                postExposureReport();
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cover views are re-evaluated on every scroll step, not only when scrolling
                // stops.
                scrollOffset += dx;
                updateCoverVisibility();
                // "_slide" is sent once per card entity: slideCounted is set on the entity, so
                // rebinding the same entity does not send it again.
                if (Math.abs(scrollOffset) > 1
                        && currentBook != null
                        && !currentBook.isSlideCounted()) {
                    currentBook.setSlideCounted(true);
                    StatisticsAgent.onEvent(
                            currentBook.getStat_code().replace(
                                    "[action]",
                                    "_slide"
                            ),
                            currentBook.getStat_params());
                }
            }
        });
    }

    public void bindBook(BookStoreBookEntity bookEntity, int scrollOffset) {
        if (bookEntity == null) {
            return;
        }
        // Stored first, so the click and scroll listeners act on the entity just bound.
        this.currentBook = bookEntity;

        if (titleImage != null) {
            titleImage.setImageURI(bookEntity.getTitle_icon(), imageWidth, imageHeight);
        }
        if (titleTextView != null) {
            titleTextView.setText(bookEntity.getTitle());
        }
        if (adapter != null) {
            // setData rebinds the items, and the report is posted so the new books can be counted
            // as shown.
            adapter.setData(bookEntity.getBook_list());
            postExposureReport();
        }
        if (prevTitleTextView != null) {
            prevTitleTextView.setText(bookEntity.getMaxLengthTitle());
            // Posted so the scroll and the height read happen after the new text is laid out. If
            // the height is still 0, only the scroll is applied and the list height stays as it
            // was.
            prevTitleTextView.post(new Runnable() {
                @Override
                public void run() {
                    if (recyclerView == null) {
                        return;
                    }
                    recyclerView.scrollBy(scrollOffset, 0);

                    int prevTitleHeight = prevTitleTextView.getMeasuredHeight();
                    if (prevTitleHeight <= 0) {
                        return;
                    }

                    // For example, with baseHeight 285 px and a preview title measuring 60 px the
                    // list becomes 345 px tall; requestLayout is called only when this differs
                    // from the previous targetHeight.
                    int newHeight = baseHeight + prevTitleHeight;
                    if (targetHeight != newHeight) {
                        targetHeight = newHeight;
                        recyclerView.getLayoutParams().height = targetHeight;
                        recyclerView.requestLayout();
                    }
                }
            });
        }
    }

    public final void updateCoverVisibility() {
        if (recyclerView == null
                || leftCover == null
                || rightCover == null) {
            return;
        }

        // At the right end the left cover shows and the right one hides, at the left end the
        // reverse, and in between both show. A list that cannot scroll either way takes the first
        // branch: left visible, right gone.
        if (!recyclerView.canScrollHorizontally(1)) {
            leftCover.setVisibility(VISIBLE);
            rightCover.setVisibility(GONE);
        } else if (!recyclerView.canScrollHorizontally(-1)) {
            leftCover.setVisibility(GONE);
            rightCover.setVisibility(VISIBLE);
        } else {
            leftCover.setVisibility(VISIBLE);
            rightCover.setVisibility(VISIBLE);
        }
    }
}
