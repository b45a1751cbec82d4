/*
 * Binds a book-store row that shows a title, an optional label image, an optional sub-title tag
 * and three book covers, and opens the book detail page on tap. The constructor finds the views
 * and turns dimension resources into pixel sizes once, and bindItem reuses those sizes on every
 * bind. Cover sizes shrink from left to right, and each step removes one gap width and one offset
 * height. The tap handler records a statistics event before the fast-click check, so a rapid
 * second tap is still counted but does not navigate again.
 */
package com.torlebex.qmbook.store.view.adapter.viewholder.impl;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmbook.store.view.adapter.viewholder.BookStoreBaseViewHolder;
import com.torlebex.qmres.imageview.KMBookShadowImageView;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.List;

import unnamed.StatisticsAgent;
import unnamed.BookDetailNavigator;
import unnamed.ClickGuard;

public class BookStoreBookFriendViewHolder extends BookStoreBaseViewHolder {
    /**
     * Pixel sizes set once in the constructor: the bottom padding for a module's last row, the
     * width step between cover sizes and the height step between cover sizes.
     */
    public final int bottomPaddingPx, imageGapPx, imageOffsetPx;
    /**
     * Width and height for loading the label image; both hold the same value, so the label is
     * requested as a square.
     */
    public int[] labelImageSize = new int[2];
    public TextView titleView;
    public KMImageView labelImage;
    public TextView tagView;
    public KMBookShadowImageView leftBookImage;
    public KMBookShadowImageView centerBookImage;
    public KMBookShadowImageView rightBookImage;

    public View bottomLine;

    public BookStoreBookFriendViewHolder(View itemView, boolean fromBookDetail) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.tv_book_friend_title);
        labelImage = (KMImageView) itemView.findViewById(R.id.tv_book_friend_label);
        tagView = (TextView) itemView.findViewById(R.id.tv_tag);
        leftBookImage = (KMBookShadowImageView) itemView.findViewById(R.id.book_image_left);
        centerBookImage = (KMBookShadowImageView) itemView.findViewById(R.id.book_image_center);
        rightBookImage = (KMBookShadowImageView) itemView.findViewById(R.id.book_image_right);
        bottomLine = itemView.findViewById(R.id.bottom_line);
        bottomPaddingPx = KMScreenUtil.getDimensPx(context, R.dimen.dp_8);
        imageGapPx = KMScreenUtil.getDimensPx(context, R.dimen.dp_12);
        imageOffsetPx = KMScreenUtil.getDimensPx(context, R.dimen.dp_18);
        labelImageSize[0] = labelImageSize[1] = KMScreenUtil.getDimensPx(context, R.dimen.dp_15);
        // The flag picks a smaller base cover size for the book-detail page. The inherited
        // imageWidth and imageHeight are the exact size of the right cover, and the larger covers
        // are built from them.
        if (fromBookDetail) {
            imageWidth = KMScreenUtil.getDimensPx(context, R.dimen.dp_12);
            imageHeight = KMScreenUtil.getDimensPx(context, R.dimen.dp_22);
        } else {
            imageWidth = KMScreenUtil.getDimensPx(context, R.dimen.dp_24);
            imageHeight = KMScreenUtil.getDimensPx(context, R.dimen.dp_35);
        }
    }

    @Override
    public void bindItem(final BookStoreMapEntity entity, final Context context, int position) {
        // A missing entity or book hides the whole row and returns before any view is bound.
        if (entity == null || entity.getBook() == null) {
            itemView.setVisibility(View.GONE);
            return;
        }
        final BookStoreBookEntity book = entity.getBook();
        itemView.setVisibility(View.VISIBLE);
        if (TextUtil.isNotEmpty(book.getLabel())) {
            labelImage.setVisibility(View.VISIBLE);
            labelImage.setImageURI(book.getLabel(), labelImageSize[0], labelImageSize[1]);
        } else {
            labelImage.setVisibility(View.GONE);
        }
        if (TextUtil.isNotEmpty(book.getTitle())) {
            titleView.setText(book.getTitle());
        } else {
            // Clearing the text keeps an earlier item's title from staying on a reused view.
            titleView.setText("");
        }
        if (TextUtil.isNotEmpty(book.getSub_title())) {
            tagView.setText(book.getSub_title());
            tagView.setVisibility(View.VISIBLE);
        } else {
            tagView.setVisibility(View.GONE);
        }
        if (entity.isLastItemInModule()) {
            bottomLine.setVisibility(View.GONE);
        } else {
            bottomLine.setVisibility(View.VISIBLE);
        }

        // Left cover is the largest, right cover the smallest.
        List<String> imageList;
        // With a null or empty list, all three covers fall back to the placeholder.
        if (book.getImage_link_list() != null && TextUtil.isNotEmpty(book.getImage_link_list())) {
            imageList = book.getImage_link_list();
            if (TextUtil.isNotEmpty(imageList.get(0))) {
                // The left cover adds two steps to the base size. For example, with imageWidth 24,
                // imageGapPx 12, imageHeight 35 and imageOffsetPx 18, the left cover loads at
                // 48x71, the center at 36x53 and the right at 24x35.
                leftBookImage.setImageURI(imageList.get(0), imageWidth + imageGapPx * 2, imageHeight + imageOffsetPx * 2);
            } else {
                leftBookImage.setImageResource(R.drawable.bookfriend_placeholder);
            }
            // The size checks keep a list shorter than three from reading past its end. A missing
            // or empty link shows the placeholder.
            if (imageList.size() > 1 && TextUtil.isNotEmpty(imageList.get(1))) {
                centerBookImage.setImageURI(imageList.get(1), imageWidth + imageGapPx, imageHeight + imageOffsetPx);
            } else {
                centerBookImage.setImageResource(R.drawable.bookfriend_placeholder);
            }
            if (imageList.size() > 2 && TextUtil.isNotEmpty(imageList.get(2))) {
                rightBookImage.setImageURI(imageList.get(2), imageWidth, imageHeight);
            } else {
                rightBookImage.setImageResource(R.drawable.bookfriend_placeholder);
            }
        } else {
            leftBookImage.setImageResource(R.drawable.bookfriend_placeholder);
            centerBookImage.setImageResource(R.drawable.bookfriend_placeholder);
            rightBookImage.setImageResource(R.drawable.bookfriend_placeholder);
        }
        // Only the last row of a module gets bottom padding. Top padding is always set to zero,
        // and start and end padding are kept.
        if (entity.isLastItemInModule()) {
            itemView.setPadding(itemView.getPaddingStart(), 0, itemView.getPaddingEnd(), bottomPaddingPx);
        } else {
            itemView.setPadding(itemView.getPaddingStart(), 0, itemView.getPaddingEnd(), 0);
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stat code's "[action]" placeholder is replaced with "_click" before the
                // event is sent. The book is read from the entity at click time, not from the
                // local captured at bind time.
                if (TextUtil.isNotEmpty(entity.getBook().getStat_code())) {
                    StatisticsAgent.onEventWithParams(entity.getBook().getStat_code().replace("[action]", "_click"), entity.getBook().getStat_params());
                }
                // The event above is already logged, so only the navigation is guarded against
                // fast repeat taps.
                if (!ClickGuard.isFastClick()) {
                    BookDetailNavigator.startBookDetail(context, entity.getBook().getId(), entity.getPageType());
                }
            }
        });
    }
}
