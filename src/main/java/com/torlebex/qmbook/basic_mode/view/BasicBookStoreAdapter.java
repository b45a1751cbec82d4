/*
 * Binds book entities to rows of a store list. The cover image is loaded at a fixed pixel size,
 * resolved once from dimension resources in the constructor. Title, intro and sub title are shown
 * as given, and the score only when it is non-empty. Taps on a row's content layout are throttled
 * and then passed, with that row's entity, to whatever listener was last given to
 * setClickListener.
 */
package com.torlebex.qmbook.basic_mode.view;

import android.view.View;

import androidx.annotation.NonNull;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.basic_mode.model.BasicBookStoreEntity;
import com.torlebex.qmres.imageview.KMBookShadowImageView;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;
import com.lanlevio.delegate.holder.ViewHolder;

import unnamed.BaseBookItemAdapter;
import unnamed.ClickThrottle;

public class BasicBookStoreAdapter extends BaseBookItemAdapter<BasicBookStoreEntity.BasicBookEntity> {

    /**
     * Cover size in pixels, resolved once and reused for every bound row.
     */
    public final int itemImageWidth;
    public final int itemImageHeight;
    /**
     * Read at click time, so a listener set after rows are bound still receives their taps; while
     * null, taps are ignored.
     */
    public OnBookClickListener clickListener;

    public BasicBookStoreAdapter() {
        super(R.layout.basic_book_store_book_layout);
        itemImageWidth = KMScreenUtil.getDimensPx(getContext(), R.dimen.book_store_image_width);
        itemImageHeight = KMScreenUtil.getDimensPx(getContext(), R.dimen.book_store_image_height);
    }

    @Override
    public void convert(@NonNull ViewHolder holder, int position, int realPosition, BasicBookStoreEntity.BasicBookEntity entity) {
        // A null entity leaves the row's views as they were.
        if (entity == null) {
            return;
        }

        KMBookShadowImageView imageView = holder.getView(R.id.img_book_one_book);
        imageView.setImageURI(entity.getImage_link(), itemImageWidth, itemImageHeight);
        holder.getTextView(R.id.tv_book_one_book_title).setText(entity.getTitle());
        holder.getTextView(R.id.tv_book_one_desc).setText(entity.getIntro());
        // INVISIBLE rather than GONE keeps both score views' space, so a row without a score keeps
        // the same layout as one with a score.
        if (TextUtil.isNotEmpty(entity.getScore())) {
            holder.getTextView(R.id.tv_book_one_score).setText(entity.getScore());
            holder.setVisibility2(R.id.tv_book_one_score_2, View.VISIBLE).
                    setVisibility2(R.id.tv_book_one_score, View.VISIBLE);
        } else {
            holder.setVisibility2(R.id.tv_book_one_score_2, View.INVISIBLE).
                    setVisibility2(R.id.tv_book_one_score, View.INVISIBLE);
        }
        holder.getTextView(R.id.tag_view).setText(entity.getSub_title());

        // A new listener is set on each bind and captures this row's entity, so a recycled row
        // reports its current book.
        holder.setOnClickListener2(R.id.content_layout, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps arriving too soon after a previous one are dropped.
                if (ClickThrottle.isFastClick()) {
                    return;
                }
                if (clickListener != null) {
                    clickListener.onBookClick(entity);
                }
            }
        });
    }

    public void setClickListener(OnBookClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnBookClickListener {
        void onBookClick(BasicBookStoreEntity.BasicBookEntity basicBookEntity);
    }
}
