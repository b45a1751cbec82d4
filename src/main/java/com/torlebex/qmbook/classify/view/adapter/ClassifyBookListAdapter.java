package com.torlebex.qmbook.classify.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmres.listadapter.BaseQuickAdapter;
import com.torlebex.qmres.listadapter.BaseViewHolder;
import com.torlebex.qmutil.TextUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppContextHolder;
import unnamed.BackgroundExecutor;
import unnamed.BookDisplayUtil;
import unnamed.ClassifyLoadMoreView;
import unnamed.ClickGuard;
import unnamed.GsonHolder2;
import unnamed.StatisticsAgent;

/**
 * Binds book entries to the rows of the classify book list and reports each book's exposure to
 * statistics. A row shows cover, title, author, description, word count, tags, score and subtitle.
 * A click passes the book's stat values, plus the adapter's meta stat values, to the registered
 * listener. Exposure reports come from two paths: reportVisibleExposure reports a range of visible
 * rows, and each row attach reports the last visible book when scrolling is idle. Both paths run
 * ShowStatTask on BackgroundExecutor. The adapter can also keep a header above the empty view and
 * use a custom load-more row.
 */
public class ClassifyBookListAdapter extends BaseQuickAdapter<BookStoreBookEntity, ClassifyBookListAdapter.ClassifyBookItemViewHolder> {
    /**
     * Cover size in pixels, read from dimension resources and passed to setImageURI for each bound
     * row.
     */
    public final int coverWidth;
    public final int coverHeight;
    public OnBookClickListener itemClickListener;
    /**
     * Meta stat values are read at click time, so a later setMetaStat also affects rows that are
     * already bound.
     */
    public String metaStatCode;
    public String metaStatParams;
    /**
     * Sent as the textsection parameter of each exposure event.
     */
    public final String fromSource;
    /**
     * Needed by onViewAttachedToWindow; until setRecyclerView is called, reports at attach time
     * are skipped.
     */
    public RecyclerView recyclerView;

    public ClassifyBookListAdapter(Context context, String fromSource) {
        super(R.layout.book_store_one_book_layout);
        this.fromSource = fromSource;
        coverWidth = context.getResources().getDimensionPixelSize(R.dimen.book_case_cover_width);
        coverHeight = context.getResources().getDimensionPixelSize(R.dimen.book_case_cover_height);
    }

    @Override
    public void convert(ClassifyBookItemViewHolder helper, BookStoreBookEntity book, int position) {
        helper.bind(book);
    }

    /**
     * Turns visible adapter positions into data indices by removing headers and the footer.
     * Example: with one header, no footer, 20 items and rows 3 to 7 visible, the range becomes 2
     * to 6, and books 2 to 6 are reported.
     */
    public void reportVisibleExposure(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        // Positions are read 50 ms after the call, on the handler, rather than at the moment of
        // the call.
        AppContextHolder.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (!(layoutManager instanceof LinearLayoutManager)) {
                    return;
                }
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                int headerCount = getHeaderLayoutCount();
                int footerCount = getFooterLayoutCount();
                int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                // If only headers are visible, or no row is visible (position -1), there is
                // nothing to report.
                if (lastVisibleItemPosition < headerCount) {
                    return;
                }
                // A first position at or inside the headers is clamped to data index 0.
                if (firstVisibleItemPosition <= headerCount) {
                    firstVisibleItemPosition = 0;
                } else {
                    firstVisibleItemPosition -= headerCount;
                }
                // A last position that falls in the footer is clamped to the last position before
                // the footer; ShowStatTask still skips any index past the data size.
                if (lastVisibleItemPosition >= getItemCount() - footerCount) {
                    lastVisibleItemPosition = getItemCount() - footerCount - 1;
                } else {
                    lastVisibleItemPosition -= headerCount;
                }

                ShowStatTask repeatStatTask = new ShowStatTask(firstVisibleItemPosition, lastVisibleItemPosition, ClassifyBookListAdapter.this);
                repeatStatTask.setTextSection(fromSource);
                BackgroundExecutor.execute(repeatStatTask);
            }
        }, 50L);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ClassifyBookItemViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        List<BookStoreBookEntity> datas = getData();
        if (TextUtil.isEmpty(datas) || recyclerView == null) {
            return;
        }
        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Subtracting the headers turns the adapter position into a data index; the range check
        // below rejects header and footer positions.
        int lastVisibleItemPosition = manager.findLastVisibleItemPosition() - getHeaderLayoutCount();
        if (lastVisibleItemPosition < datas.size() && lastVisibleItemPosition >= 0) {
            BookStoreBookEntity entityItem = datas.get(lastVisibleItemPosition);
            if (entityItem != null) {
                ShowStatTask statTask = new ShowStatTask(entityItem, recyclerView);
                statTask.setTextSection(fromSource);
                BackgroundExecutor.execute(statTask);
            }
        }
    }

    public void setMetaStat(String metaStatCode, String metaStatParams) {
        this.metaStatCode = metaStatCode;
        this.metaStatParams = metaStatParams;
    }

    public interface OnBookClickListener {
        void onBookClick(String bookId, String statCode, String statParams, String metaStatCode, String metaStatParams);
    }

    public void setOnItemClickListener(OnBookClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * When set, LOADING_VIEW rows are built from its layout instead of the default one.
     */
    public ClassifyLoadMoreView loadMoreView;
    /**
     * Whether the header stays above the empty view when there are no books.
     */
    public boolean headerAndEmpty;

    public void setLoadMoreView(ClassifyLoadMoreView loadMoreView) {
        this.loadMoreView = loadMoreView;
    }

    public void setHeaderAndEmpty(boolean headerAndEmpty) {
        this.headerAndEmpty = headerAndEmpty;
    }

    /**
     * True only when the flag is on, there is exactly one empty view and at least one header. The
     * list then has two rows: the header at 0 and the empty view at 1.
     */
    private boolean isHeaderWithEmpty() {
        return headerAndEmpty && getEmptyViewCount() == 1 && getHeaderLayoutCount() > 0;
    }

    @Override
    public int getItemCount() {
        if (isHeaderWithEmpty()) {
            return 2;
        }
        return super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderWithEmpty()) {
            return position == 0 ? HEADER_VIEW : EMPTY_VIEW;
        }
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public ClassifyBookItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == LOADING_VIEW && loadMoreView != null) {
            ClassifyBookItemViewHolder holder = createBaseViewHolder(getItemView(loadMoreView.getLayoutId(), parent));
            // A tap on the failed row asks for the page again.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps do something only while the status is LOAD_MORE_FAIL: the status
                    // returns to LOAD_MORE_DEFAULT and the load-more row is rebound. Any other tap
                    // is ignored.
                    if (mLoadMoreStatus == LOAD_MORE_FAIL) {
                        mLoadMoreStatus = LOAD_MORE_DEFAULT;
                        notifyItemChanged(getLoadMoreViewPosition());
                    }
                }
            });
            return holder;
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    public class ClassifyBookItemViewHolder extends BaseViewHolder {
        public TextView titleView;
        public TextView authorView;
        public KMImageView coverImage;
        public TextView wordsView;
        public TextView tagView;
        public TextView descView;
        public TextView scoreView;
        public TextView score2View;
        public TextView category1View;
        public TextView category2View;
        public View categoriesLayout;
        public View contentLayout;
        public BookStoreBookEntity bookEntity;

        public ClassifyBookItemViewHolder(View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(R.id.content_layout);
            coverImage = itemView.findViewById(R.id.img_book_one_book);
            titleView = itemView.findViewById(R.id.tv_book_one_book_title);
            descView = itemView.findViewById(R.id.tv_book_one_desc);
            authorView = itemView.findViewById(R.id.tv_book_one_1);
            wordsView = itemView.findViewById(R.id.tv_book_one_2);
            score2View = itemView.findViewById(R.id.tv_book_one_score_2);
            scoreView = itemView.findViewById(R.id.tv_book_one_score);
            categoriesLayout = itemView.findViewById(R.id.linear_book_one_categories);
            category1View = itemView.findViewById(R.id.stv_book_one_category);
            category2View = itemView.findViewById(R.id.stv_book_two_category);
            tagView = itemView.findViewById(R.id.tag_view);
        }

        public final BookStoreBookEntity getBookEntity() {
            return bookEntity;
        }

        /**
         * Every view is set on each bind, including both the shown and hidden states, because
         * holders are recycled between books.
         */
        public void bind(final BookStoreBookEntity book) {
            bookEntity = book;
            contentLayout.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.sel_color_transparent_f5f5f5));
            coverImage.setImageURI(book.getImage_link(), coverWidth, coverHeight);
            titleView.setText(TextUtil.replaceNullString(book.getTitle(), ""));
            authorView.setText(book.getAuthorMap());
            descView.setText(TextUtil.trimString(book.getDescription()));
            wordsView.setText(BookDisplayUtil.formatWords(book.getWords_num()));
            BookDisplayUtil.bindPtags(book.getPtags(), category1View, category2View, categoriesLayout);
            // Both score views show or hide together, depending on whether the score is non-empty.
            if (!TextUtil.isEmpty(book.getScore())) {
                scoreView.setVisibility(View.VISIBLE);
                score2View.setVisibility(View.VISIBLE);
                scoreView.setText(book.getScore());
            } else {
                scoreView.setVisibility(View.GONE);
                score2View.setVisibility(View.GONE);
            }
            tagView.setVisibility(TextUtil.isNotEmpty(book.getSub_title()) ? View.VISIBLE : View.GONE);
            tagView.setText(TextUtil.replaceNullString(book.getSub_title(), ""));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ClickGuard drops rapid repeat taps before the listener is called; with no
                    // listener set, a tap does nothing.
                    if (ClickGuard.isFastClick()) {
                        return;
                    }
                    if (itemClickListener != null) {
                        itemClickListener.onBookClick(book.getId(), book.getStat_code(), book.getStat_params(), metaStatCode, metaStatParams);
                    }
                }
            });
        }
    }

    /**
     * Runs in one of two modes. The range constructor reports data indices start to end of the
     * adapter's list. The entity constructor reports one book, sets start and end to -1, and
     * captures the scroll state at creation.
     */
    public static class ShowStatTask implements Runnable {
        public BookStoreBookEntity entity;
        public ClassifyBookListAdapter adapter;
        public int startPosition;
        public int endPosition;
        public int scrollState;
        public String textSection;

        public ShowStatTask(BookStoreBookEntity entity, @NonNull RecyclerView recyclerView) {
            startPosition = -1;
            endPosition = -1;
            this.entity = entity;
            scrollState = recyclerView.getScrollState();
        }

        public ShowStatTask(int startPosition, int endPosition, ClassifyBookListAdapter adapter) {
            this.startPosition = startPosition;
            this.endPosition = endPosition;
            this.adapter = adapter;
        }

        public final void reportShow(BookStoreBookEntity bookStoreBookEntity) {
            // A book is reported only if it is not yet marked shown and has a stat code. It is
            // marked shown before the event is sent, so each entity reports once for as long as
            // the flag stays set.
            if (bookStoreBookEntity == null) {
                return;
            }
            if (!bookStoreBookEntity.isShowed()
                    && !TextUtil.isEmpty(bookStoreBookEntity.getStat_code())) {
                Map<String, String> params;
                try {
                    // Stat params are parsed from JSON into a map; a parse failure or a null
                    // result gives an empty map, so the textsection entry can still be added.
                    params = GsonHolder2.getInstance().getGson().fromJson(bookStoreBookEntity.getStat_params(), HashMap.class);
                } catch (Exception e) {
                    params = new HashMap<>(2);
                }
                if (params == null) {
                    params = new HashMap<>(2);
                }
                params.put("textsection", textSection);
                bookStoreBookEntity.setShowed(true);
                String statCode = bookStoreBookEntity.getStat_code();
                // The "[action]" placeholder in the stat code becomes "_show" for the exposure
                // event.
                statCode = statCode.replace("[action]", "_show");
                StatisticsAgent.onEvent(statCode, params);
            }
        }

        public final boolean isIdle() {
            return scrollState == RecyclerView.SCROLL_STATE_IDLE;
        }

        public void setTextSection(String textSection) {
            this.textSection = textSection;
        }

        @Override
        public void run() {
            // Range mode needs an adapter and a range with start at least 0 and end not below
            // start. Each index outside the current data is skipped.
            if (adapter != null && startPosition >= 0 && endPosition >= startPosition) {
                List<BookStoreBookEntity> data = adapter.getData();
                if (TextUtil.isEmpty(data)) {
                    return;
                }
                for (int i = startPosition; i <= endPosition; i++) {
                    if (i < data.size() && i >= 0) {
                        BookStoreBookEntity bookStoreBookEntity = data.get(i);
                        reportShow(bookStoreBookEntity);
                    }
                }
                return;
            }
            // Single-book mode reports only if the list was idle when the task was created. A
            // range task that fails the checks above also ends here, but its entity is null, so
            // nothing is sent.
            if (!isIdle()) {
                return;
            }
            reportShow(entity);
        }
    }
}
