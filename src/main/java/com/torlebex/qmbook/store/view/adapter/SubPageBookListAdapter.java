/*
 * Shows a list of books, each with cover, title, description, metadata and score, followed by one
 * footer row that only shows a slogan. setBookEntities copies the given books and appends a
 * placeholder entity, and onBindViewHolder treats the last position as that footer by hiding the
 * content layout. Each bound row forwards clicks, with the stat code and params set through
 * setMetaStat, to the listener from setOnItemClickListener.
 */
package com.torlebex.qmbook.store.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.classify.view.adapter.ClassifyBookListAdapter;
import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmres.listadapter.BaseViewHolder;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.BookDisplayUtil;
import unnamed.ClickGuard;

public class SubPageBookListAdapter extends RecyclerView.Adapter<SubPageBookListAdapter.ItemViewHolder> {

    public ClassifyBookListAdapter.OnBookClickListener itemClickListener;
    public List<BookStoreBookEntity> entities;
    public String metaStatCode;
    public String metaStatParams;

    /**
     * Cover size in pixels from dimension resources, passed with each cover URL to setImageURI.
     */
    public final int coverWidth;
    public final int coverHeight;
    /**
     * Top padding for rows: largePadding for the first row and smallPadding for every other
     * content row.
     */
    public final int smallPadding;
    public final int largePadding;

    public SubPageBookListAdapter(Context context) {
        coverWidth = KMScreenUtil.getDimensPx(context, R.dimen.book_case_cover_width);
        coverHeight = KMScreenUtil.getDimensPx(context, R.dimen.book_case_cover_height);
        smallPadding = KMScreenUtil.getDimensPx(context, R.dimen.dp_10);
        largePadding = KMScreenUtil.getDimensPx(context, R.dimen.dp_20);
    }

    @Override
    public int getItemCount() {
        return entities == null ? 0 : entities.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        // A null entry leaves a recycled holder showing whatever it bound before.
        BookStoreBookEntity itemData = entities.get(position);
        if (itemData != null) {
            // The last position is always the footer appended by setBookEntities; with 3 books the
            // count is 4 and position 3 shows the slogan.
            if (position == getItemCount() - 1) {
                holder.sloganView.setVisibility(View.VISIBLE);
                holder.contentLayout.setVisibility(View.GONE);
            } else {
                holder.sloganView.setVisibility(View.GONE);
                holder.contentLayout.setVisibility(View.VISIBLE);
                // Only the top padding changes; start, end and bottom keep the layout's values.
                // Example: position 0 gets largePadding, position 2 gets smallPadding.
                int top = position == 0 ? largePadding : smallPadding;
                holder.contentLayout.setPadding(
                        holder.contentLayout.getPaddingStart(),
                        top,
                        holder.contentLayout.getPaddingEnd(),
                        holder.contentLayout.getPaddingBottom());
                holder.bind(itemData);
            }
        }
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.book_store_one_book_layout, parent, false));
    }

    public void setMetaStat(String metaStatCode, String metaStatParams) {
        this.metaStatCode = metaStatCode;
        this.metaStatParams = metaStatParams;
    }

    public void setBookEntities(List<BookStoreBookEntity> entities) {
        // Null or empty input keeps the current entries but still notifies.
        if (entities != null) {
            if (entities.size() > 0) {
                if (this.entities != null && this.entities.size() > 0) {
                    this.entities.clear();
                }
                // The footer only has its id set to "-1"; no other field is filled, and it is
                // never passed to bind.
                BookStoreBookEntity bookEntity = new BookStoreBookEntity();
                bookEntity.setId("-1");
                // The footer is appended to a copy, so the caller's list is neither cleared nor
                // given a footer when it is passed again.
                this.entities = new ArrayList<>(entities);
                this.entities.add(bookEntity);
            }
        }
        // A full notify is used because every position can change, including where the footer
        // sits.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ClassifyBookListAdapter.OnBookClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * 书籍列表Item的ViewHolder
     */
    public class ItemViewHolder extends BaseViewHolder {
        public View contentLayout;
        public KMImageView coverImage;
        public TextView titleView;
        public TextView descView;
        public TextView tagView;
        public TextView scoreView;
        public TextView score2View;
        public View categoriesLayout;
        public TextView authorView;
        public TextView category1View;
        public TextView category2View;
        public TextView wordsView;
        public View sloganView;


        public ItemViewHolder(View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(R.id.content_layout);
            coverImage = itemView.findViewById(R.id.img_book_one_book);
            titleView = itemView.findViewById(R.id.tv_book_one_book_title);
            descView = itemView.findViewById(R.id.tv_book_one_desc);
            score2View = itemView.findViewById(R.id.tv_book_one_score_2);
            scoreView = itemView.findViewById(R.id.tv_book_one_score);
            categoriesLayout = itemView.findViewById(R.id.linear_book_one_categories);
            tagView = itemView.findViewById(R.id.tag_view);
            authorView = itemView.findViewById(R.id.tv_book_one_1);
            wordsView = itemView.findViewById(R.id.tv_book_one_2);
            category1View = itemView.findViewById(R.id.stv_book_one_category);
            category2View = itemView.findViewById(R.id.stv_book_two_category);
            sloganView = itemView.findViewById(R.id.img_slogan);
        }

        public void bind(final BookStoreBookEntity entity) {
            contentLayout.setBackground(ContextCompat.getDrawable(contentLayout.getContext(), R.drawable.sel_color_transparent_f5f5f5));

            coverImage.setImageURI(entity.getImage_link(), coverWidth, coverHeight);
            titleView.setText(TextUtil.replaceNullString(entity.getTitle(), ""));

            descView.setText(TextUtil.trimString(entity.getDescription()));

            // A sub title switches the row to tag mode: author, word count and both category views
            // are hidden and the tag shows the sub title; without one it is the reverse, with
            // categories filled by BookDisplayUtil.bindPtags.
            if (TextUtils.isEmpty(entity.getSub_title())) {
                authorView.setVisibility(View.VISIBLE);
                wordsView.setVisibility(View.VISIBLE);
                category1View.setVisibility(View.VISIBLE);
                category2View.setVisibility(View.VISIBLE);

                tagView.setVisibility(View.GONE);

                authorView.setText(entity.getAuthorMap());
                wordsView.setText(BookDisplayUtil.formatWords(entity.getWords_num()));
                BookDisplayUtil.bindPtags(entity.getPtags(), category1View, category2View, categoriesLayout);
            } else {
                authorView.setVisibility(View.GONE);
                wordsView.setVisibility(View.GONE);
                category1View.setVisibility(View.GONE);
                category2View.setVisibility(View.GONE);

                tagView.setVisibility(View.VISIBLE);

                tagView.setText(entity.getSub_title());
            }

            // Both score views show or hide together, but only scoreView receives the text.
            if (!TextUtil.isEmpty(entity.getScore())) {
                scoreView.setVisibility(View.VISIBLE);
                score2View.setVisibility(View.VISIBLE);
                scoreView.setText(entity.getScore());
            } else {
                scoreView.setVisibility(View.GONE);
                score2View.setVisibility(View.GONE);
            }
            // A new listener is set on every bind so a click reports this entity, not one bound
            // earlier to the same reused view.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks return early while ClickGuard.isFastClick() is true, so they never
                    // reach the listener.
                    if (ClickGuard.isFastClick()) {
                        return;
                    }
                    // The listener and the meta stat values are read at click time, so later calls
                    // to setOnItemClickListener or setMetaStat affect rows already bound.
                    if (itemClickListener != null) {
                        itemClickListener.onBookClick(entity.getId(), entity.getStat_code(), entity.getStat_params(), metaStatCode, metaStatParams);
                    }
                }
            });
        }

    }
}
