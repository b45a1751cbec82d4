/*
 * Shows a free-read block of books spread over two book views. bindItem gives the first four books
 * to the first view and any remainder to the second, and hides a view that has nothing to show.
 * Both views send book taps to openBook, which opens the book by id and sends statistics.
 * isLowConfig is overridden to return false.
 */
package com.torlebex.qmbook.store.view.adapter.viewholder.impl;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmbook.store.view.adapter.viewholder.BookStoreBaseViewHolder;
import com.torlebex.qmbook.widget.BookFourView;
import com.torlebex.qmbook.widget.BookFourWithTagView;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.List;

import unnamed.BookNavigator;
import unnamed.ClickUtil;
import unnamed.StatisticsAgent;
import unnamed.ThemeManager;

/**
 * 免费读
 *
 */
public class FreeReadViewHolder extends BookStoreBaseViewHolder {

    public BookFourWithTagView firstBookView;
    public BookFourWithTagView secondBookView;

    public FreeReadViewHolder(View view) {
        super(view);
        firstBookView = view.findViewById(R.id.four_view1);
        secondBookView = view.findViewById(R.id.four_view2);

        // Cover size for these views, stored in inherited fields.
        threeImageWidth = KMScreenUtil.getDimensPx(context, R.dimen.dp_96);
        threeImageHeight = KMScreenUtil.getDimensPx(context, R.dimen.dp_128);

        // Both views get this one color for both of their text colors.
        int color = ContextCompat.getColor(context, R.color.color_222222);
        ThemeManager.getInstance().getCurrentTheme().isRemoteTheme();
        firstBookView.setTextColors(color, color);
        secondBookView.setTextColors(color, color);
    }

    @Override
    public void bindItem(final BookStoreMapEntity storeEntity, final Context context, final int position) {
        if (storeEntity == null) {
            return;
        }
        if (TextUtil.isNotEmpty(storeEntity.getBooks())) {
            List<BookStoreBookEntity> threeBook = storeEntity.getBooks();
            firstBookView.setVisibility(View.VISIBLE);
            int splitCount;
            // Split example: 6 books give splitCount 4, so the first view gets indices 0 to 3 and
            // the second gets subList(4, 6). 3 books hide the second view and the first gets all
            // 3. Exactly 4 books take the else branch, so the second view stays hidden rather than
            // binding an empty list.
            if (threeBook.size() > 4) {
                secondBookView.setVisibility(View.VISIBLE);
                splitCount = 4;
                secondBookView.bindBooks(threeBook.subList(splitCount, threeBook.size()),
                        new BookFourView.OnBookClickListener<BookStoreBookEntity>() {
                            @Override
                            public void onBookClick(Context context, BookStoreBookEntity entity) {
                                openBook(entity);
                            }
                        });
            } else {
                secondBookView.setVisibility(View.GONE);
                splitCount = threeBook.size();
            }
            // The first view is bound after the branch so that splitCount is already settled.
            firstBookView.bindBooks(threeBook.subList(0, splitCount), new BookFourView.OnBookClickListener<BookStoreBookEntity>() {
                @Override
                public void onBookClick(Context context, BookStoreBookEntity entity) {
                    openBook(entity);
                }
            });

        } else {
            // An empty or missing book list hides both views, which also clears any visibility
            // left by a previous bind.
            firstBookView.setVisibility(View.GONE);
            secondBookView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isLowConfig() {
        return false;
    }

    //打开书籍
    public final void openBook(BookStoreBookEntity fourBookInfo) {
        // Fast repeated taps are ignored before any navigation.
        if (ClickUtil.isFastClick()){
            return;
        }
        // Opens the book with the holder's inherited context, not the context handed to the click
        // callback.
        BookNavigator.openBookById(context, fourBookInfo.getId());
        // The per-book event is sent only when a stat code exists, with "[action]" replaced by
        // "_click". The two fixed events after it are sent on every tap that passes the fast-click
        // check.
        if (TextUtil.isNotEmpty(fourBookInfo.getStat_code())) {
            StatisticsAgent.onEventWithParams(fourBookInfo.getStat_code().replace("[action]", "_click"),
                    fourBookInfo.getStat_params());

        }
        StatisticsAgent.onEvent("bs_#_#_click");
        StatisticsAgent.onExtraEvent("bs-sel_#_#_click");
    }
}
