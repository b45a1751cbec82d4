/*
 * Adapts a list of book store entities into a RecyclerView with explorer rows and a load-more row,
 * supplying each row's layout and holder to the base list adapter through its create and layout
 * hooks. Binding reads the base class's dataList. An explorer row shows an optional publish date,
 * an optional divider and the book view, and a tap opens the book and reports a click statistic.
 * The load-more row takes its state from the entity's item subtype.
 */
package com.torlebex.qmbook.store.view.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.base.BaseListAdapter;
import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmbook.store.view.widget.BookExplorerView;
import com.torlebex.qmbook.store.view.widget.LoadMoreItemView;
import com.torlebex.qmutil.TextUtil;

import unnamed.BookNavigator;
import unnamed.ClickUtil;
import unnamed.StatisticsAgent;

public class BookExplorerListAdapter extends BaseListAdapter<RecyclerView.ViewHolder, BookStoreBookEntity> {

    @NonNull
    @Override
    public RecyclerView.ViewHolder createLoadMoreViewHolder(View itemView) {
        return new LoadMoreHolder(itemView);
    }

    @Override
    public int getLoadMoreLayoutId() {
        return R.layout.book_store_load_more_item;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder createNormalViewHolder(View itemView) {
        return new ExplorerViewHolder(itemView);
    }

    @Override
    public int getNormalLayoutId() {
        return R.layout.book_explorer_list_item_layout;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The load-more row is also backed by an entry in dataList, so this one lookup serves both
        // holder types; a null entry leaves the recycled holder as it was.
        final BookStoreBookEntity book = dataList.get(position);
        if (book == null) {
            return;
        }
        if (holder instanceof ExplorerViewHolder) {
            ExplorerViewHolder explorerViewHolder = (ExplorerViewHolder) holder;
            String showPublishDate = book.getPublish_date();
            if (TextUtil.isNotEmpty(showPublishDate)) {
                explorerViewHolder.dateView.setText(showPublishDate);
                explorerViewHolder.dateView.setVisibility(View.VISIBLE);
            } else {
                // The view is hidden rather than left alone because a recycled holder still
                // carries the previous book's date text.
                explorerViewHolder.dateView.setVisibility(View.GONE);
            }
            explorerViewHolder.divider.setVisibility(book.isShowDivider() ? View.VISIBLE : View.GONE);
            explorerViewHolder.explorerView.bindData(book);

            // A new listener is set on every bind, so the click always uses the book now bound to
            // this recycled view.
            explorerViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps that come too soon after the last one return here, so a quick double
                    // tap opens the book once.
                    if (ClickUtil.isFastClick()) {
                        return;
                    }
                    BookNavigator.openBook(view.getContext(), book.getId());
                    if (TextUtil.isNotEmpty(book.getStat_code())) {
                        // The stat code holds an "[action]" placeholder; for example "x[action]"
                        // is reported as "x_click" together with the book's stat params.
                        StatisticsAgent.trackEventWithParams(book.getStat_code().replace("[action]","_click"),
                                book.getStat_params());
                    }
                }
            });
        } else if (holder instanceof LoadMoreHolder) {
            ((LoadMoreHolder)holder).loadMoreView.updateState(book.getItemSubType());
        }
    }

    public static class ExplorerViewHolder extends RecyclerView.ViewHolder {

        public BookExplorerView explorerView;

        public TextView dateView;
        public View divider;

        public ExplorerViewHolder(View itemView) {
            super(itemView);

            dateView = itemView.findViewById(R.id.date_tv);
            explorerView = itemView.findViewById(R.id.book_explorer);
            // The background resource is applied once when the holder is created, not on each
            // bind.
            explorerView.setBackgroundResource(R.drawable.sel_color_transparent_f5f5f5);
            divider = itemView.findViewById(R.id.divider);
        }
    }

    public static class LoadMoreHolder extends RecyclerView.ViewHolder {
        public LoadMoreItemView loadMoreView;

        public LoadMoreHolder(@NonNull View itemView) {
            super(itemView);
            loadMoreView = itemView.findViewById(R.id.load_more);
        }
    }

}
