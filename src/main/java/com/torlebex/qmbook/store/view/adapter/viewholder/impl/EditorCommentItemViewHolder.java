/*
 * Binds one book item that shows an editor's comment: intro text with a leading icon, then the
 * title, subtitle and cover. The read label and its click view share one listener that opens the
 * reader for this book and sends a read event. A tap anywhere else on the item goes through a
 * reused BookClickHandler, which carries the book and page type to the inherited
 * bookstoreClickListener.
 */
package com.torlebex.qmbook.store.view.adapter.viewholder.impl;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmbook.store.view.adapter.viewholder.BookStoreBaseViewHolder;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import unnamed.BookClickHandler;
import unnamed.BookNavigator;
import unnamed.StatisticsAgent;
import unnamed.TagTextBinder;

/**
 * 推荐编辑评语
 *
 */
public class EditorCommentItemViewHolder extends BookStoreBaseViewHolder {

    public final TextView descText;
    public final KMImageView bookImage;
    public final TextView titleText;
    public final TextView subTitleText;
    public final View readClickView;
    public final View bookClickView;
    public final View readView;
    public final BookClickHandler itemClickHandler;

    public EditorCommentItemViewHolder(View convertView) {
        super(convertView);
        descText = itemView.findViewById(R.id.tv_desc);
        bookImage = itemView.findViewById(R.id.book_image);
        titleText = itemView.findViewById(R.id.tv_title);
        subTitleText = itemView.findViewById(R.id.tv_sub_title);
        readView = itemView.findViewById(R.id.tv_read);
        bookClickView = itemView.findViewById(R.id.book_click);
        readClickView = itemView.findViewById(R.id.tv_read_click);

        // The cover decode size is fixed once from dimension resources and reused by every bind
        // through setImageURI.
        imageWidth = KMScreenUtil.getDimensPx(context, R.dimen.dp_36);
        imageHeight = KMScreenUtil.getDimensPx(context, R.dimen.dp_56);
        // One handler is made per holder and given new data on each bind, so recycled rows don't
        // allocate a new item listener.
        itemClickHandler = new BookClickHandler();
    }

    @Override
    public void bindItem(final BookStoreMapEntity storeEntity, Context context, final int position) {
        if (storeEntity == null) {
            return;
        }
        final BookStoreBookEntity book = storeEntity.getBook();
        if (book == null) {
            return;
        }
        // The icon is passed with the 59dp and 15dp dimension values, resolved from the text
        // view's own context.
        TagTextBinder.setTextWithIcon(descText, R.drawable.original_icon_comment,
                KMScreenUtil.getDimensPx(descText.getContext(), R.dimen.dp_59),
                KMScreenUtil.getDimensPx(descText.getContext(), R.dimen.dp_15),
                book.getIntro());
        titleText.setText(book.getTitle());
        subTitleText.setText(book.getSub_title());

        bookImage.setImageURI(book.getImage_link(), imageWidth, imageHeight);

        // A new listener is built on each bind because it captures this book. A book with an empty
        // id is ignored; otherwise the reader opens and the stat code's "[action]" placeholder
        // becomes "_read" for the event.
        View.OnClickListener readBookListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtil.isEmpty(book.getId())) {
                    return;
                }
                BookNavigator.openReader(v.getContext(), book.getKMBook(), "action.fromBookStore");
                StatisticsAgent.onEventWithParams(book.getStat_code().replace("[action]", "_read"), book.getStat_params());

            }
        };

        readClickView.setOnClickListener(readBookListener);
        readView.setOnClickListener(readBookListener);

        // The same handler instance stays attached across binds, so refreshing its listener and
        // data here is what keeps item taps pointing at the book bound now.
        itemClickHandler.setClickListener(bookstoreClickListener);
        itemClickHandler.setData(book, storeEntity.getPageType());
        itemView.setOnClickListener(itemClickHandler);

    }

}
