/*
 * Binds popular-author cards in a RecyclerView and marks one card as selected. setData replaces
 * the list, resets the selection to 0 and redraws everything; setCurrentPosition moves the
 * selection and rebinds only the old and new cards. onBindViewHolder fills a CardHolder's cover,
 * name and book line from a BookStoreBookEntity and sets the selected state by comparing the
 * position with currentPosition. A tap opens that book's detail by its id.
 */
package com.torlebex.qmbook.originalarea.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmres.imageview.KMImageView;

import java.util.ArrayList;
import java.util.List;

import unnamed.BookNavigator;

/**
 * The cards of the popular-authors row (PopularAuthorRecyclerView): one card an author, with the
 * cover, the author's name and the book the section names for him; a tap opens that book's
 * detail. The card the row snapped to is the selected one.
 */
public class PopularAuthorAdapter extends RecyclerView.Adapter<PopularAuthorAdapter.CardHolder> {

    public final Context context;
    /**
     * Owned by the adapter; setData copies the entries into it, so later changes to the caller's
     * list do not show here.
     */
    public final List<BookStoreBookEntity> authors = new ArrayList<>();
    /**
     * Index into authors. It is 0 even when the list is empty, so it only means something while
     * the list has entries.
     */
    public int currentPosition = 0;

    public PopularAuthorAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<BookStoreBookEntity> entities) {
        authors.clear();
        if (entities != null) {
            authors.addAll(entities);
        }
        // Reset to 0 on every new list, so the first card starts selected.
        currentPosition = 0;
        notifyDataSetChanged();
    }

    /**
     * The card the row snapped to; RecyclerView.NO_POSITION leaves the selection as it is.
     */
    public void setCurrentPosition(int position) {
        // An out-of-range position, including RecyclerView.NO_POSITION (-1), or the position
        // already selected returns at once, and no rebind is requested.
        if (position < 0 || position >= authors.size() || position == currentPosition) {
            return;
        }
        int previous = currentPosition;
        currentPosition = position;
        // The old and new cards are both rebound, so onBindViewHolder clears the selected state on
        // one and sets it on the other. For example, moving from 2 to 3 rebinds only items 2 and
        // 3.
        notifyItemChanged(previous);
        notifyItemChanged(position);
    }

    @NonNull
    @Override
    public CardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CardHolder(LayoutInflater.from(context).inflate(R.layout.popular_author_card_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CardHolder holder, int position) {
        final BookStoreBookEntity author = authors.get(position);
        holder.name.setText(author.getAuthor());
        // The book's title fills the popular_author_book format string.
        holder.book.setText(context.getString(R.string.popular_author_book, author.getTitle()));
        holder.cover.setImageURI(author.getImage_link(), false);
        // Set on every bind because holders are recycled; a reused card would otherwise keep an
        // earlier selected state.
        holder.itemView.setSelected(position == currentPosition);
        // A new listener is set on each bind and captures this position's entity, so a recycled
        // card opens the right book.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookNavigator.openBookDetail(context, author.getId(), BookNavigator.FROM_BOOK_STORE);
            }
        });
    }

    @Override
    public int getItemCount() {
        return authors.size();
    }

    public static class CardHolder extends RecyclerView.ViewHolder {
        public final KMImageView cover;
        public final TextView name;
        public final TextView book;

        public CardHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.popular_author_cover);
            name = itemView.findViewById(R.id.popular_author_name);
            book = itemView.findViewById(R.id.popular_author_book);
        }
    }
}
