/*
 * Shows a today-hot book card. The top strip has an optional bold line and a right title from the
 * section header; below it are the book's intro, its title wrapped in 《》, its sub-title and its
 * images. The right-title click area reports the header's more-statistic and routes to the
 * header's jump URL. The card area opens the book with source "action.fromBookStore" and reports
 * the book's own statistic. Without an item or book nothing is bound.
 */
package com.torlebex.qmbook.store.view.adapter.viewholder.impl;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreSectionHeaderEntity;
import com.torlebex.qmbook.store.view.adapter.viewholder.BookStoreBaseViewHolder;
import com.torlebex.qmbook.widget.HotBooksImageView;
import com.torlebex.qmutil.TextUtil;

import unnamed.BookNavigator;
import unnamed.ClickUtil;
import unnamed.StatisticsAgent;
import unnamed.UriRouter;

/**
 * 今日热门，书库
 *
 */
public class TodayHotViewHolder extends BookStoreBaseViewHolder {

    public TextView rightTitleView;
    public TextView introView;
    public HotBooksImageView imageLayout;
    public TextView titleView;
    public TextView popularityView;
    public View clickAreaBg;
    public View topLine;
    public View rightTitleClickView;

    public TodayHotViewHolder(View itemView) {
        super(itemView);
        topLine = itemView.findViewById(R.id.top_line);
        rightTitleView = itemView.findViewById(R.id.tv_book_right_title);
        rightTitleClickView = itemView.findViewById(R.id.tv_book_right_title_click_view);
        introView = itemView.findViewById(R.id.intro_tv);
        imageLayout = itemView.findViewById(R.id.image_layout);
        titleView = itemView.findViewById(R.id.title_tv);
        popularityView = itemView.findViewById(R.id.popularity_tv);
        clickAreaBg = itemView.findViewById(R.id.click_area_bg);

    }

    @Override
    public void bindItem(BookStoreMapEntity item, Context context, int position) {
        // Without a book the method returns before any view is set, so the row keeps the content
        // and listeners from its last bind.
        if (item == null || item.getBook() == null) return;

        final BookStoreSectionHeaderEntity sectionHeader = item.getSectionHeader();
        if (sectionHeader != null) {
            // The bold line shows only when the header asks for it.
            topLine.setVisibility(sectionHeader.isNeedShowBoldLine() ? View.VISIBLE : View.GONE);
            // An empty right title clears the text view.
            if (TextUtil.isNotEmpty(sectionHeader.getSection_right_title())) {
                rightTitleView.setText(sectionHeader.getSection_right_title());
            } else {
                rightTitleView.setText("");
            }
        } else {
            // Without a header both header views are reset, so a reused row drops old header
            // content.
            topLine.setVisibility(View.GONE);
            rightTitleView.setText("");
        }

        final BookStoreBookEntity book = item.getBook();
        introView.setText(item.getBook().getIntro());

        String title = book.getTitle();
        // For a title "Dune" the view shows "《Dune》"; a null title is formatted as "《null》" by
        // String.format.
        String bookStoreBookName = String.format("《%s》", title);

        titleView.setText(bookStoreBookName);
        popularityView.setText(book.getSub_title());
        imageLayout.bindImages(book.getImage_link_list(), book.getImage_type());

        // The header is captured at bind; if it was null, taps on the right title do nothing.
        // Unlike the card area below, this listener has no fast-click check.
        rightTitleClickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sectionHeader != null) {
                    StatisticsAgent.reportEvent(sectionHeader.getStat_code_more().replace("[action]", "_click"),
                            sectionHeader.getStat_params_more());
                    UriRouter.getInstance().handUri(v.getContext(), sectionHeader.getJump_url());
                }
            }
        });

        clickAreaBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick()) return;
                // The book is opened before the statistic is reported, and the book's stat code
                // has "[action]" replaced by "_click".
                BookNavigator.openBook(v.getContext(), book.getKMBook(), "action.fromBookStore");
                StatisticsAgent.reportEvent(book.getStat_code().replace("[action]", "_click"), book.getStat_params());
            }
        });


    }


}
