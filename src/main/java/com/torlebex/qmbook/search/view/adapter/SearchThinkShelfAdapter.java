/*
 * Lists the shelf books it is given, first collapsed to one book plus a "more" row, then expanded
 * to all books when that row is tapped. The "more" row is a placeholder KMBook whose id equals
 * MORE_VIEW_TYPE. getItemViewType maps that id to its own view type, and onCreateViewHolder and
 * onBindViewHolder switch on it. Book rows highlight the keyword in the name and forward taps on
 * the row or its read button to the listener.
 */
package com.torlebex.qmbook.search.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmbook.R;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.ClickGuard;
import unnamed.StatisticsAgent;

public class SearchThinkShelfAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Also the id of the placeholder book, so real books must not use -100 as their id.
     */
    public static final int MORE_VIEW_TYPE = -100;
    /**
     * Every book from the last setBooks call. displayBooks holds what the list shows: either the
     * first book plus the placeholder, or a full copy.
     */
    public List<KMBook> shelfBooks;
    public List<KMBook> displayBooks;
    public Context context;
    public OnShelfItemClickListener itemClickListener;
    public int coverWidth;
    public int coverHeight;
    public String keyword;
    public int highlightColor;
    /**
     * Set to true by showAll; nothing shown here sets it back to false.
     */
    public boolean showingAll;
    public KMBook moreBook;

    public SearchThinkShelfAdapter(Context context)
    {
        this.context = context;
        this.highlightColor = context.getResources().getColor(R.color.color_ff4242);
        this.shelfBooks = new ArrayList<>();
        this.displayBooks = new ArrayList<>();
        this.coverWidth = KMScreenUtil.getDimensPx(context, R.dimen.dp_30);
        this.coverHeight = KMScreenUtil.getDimensPx(context, R.dimen.dp_40);
    }

    /**
     * Replaces both lists and collapses the view: three books give the first book plus the
     * placeholder, while one book shows alone with no placeholder. Callers pass a non-empty list,
     * as SearchThinkView checks first. The keyword is kept for highlighting.
     */
    public void setBooks(String keyword, List<KMBook> books)
    {
        if (books == null)
        {
            return;
        }
        this.keyword = keyword;
        if (shelfBooks.size() > 0)
        {
            shelfBooks.clear();
        }
        if (displayBooks.size() > 0)
        {
            displayBooks.clear();
        }
        shelfBooks.addAll(books);
        displayBooks.add(books.get(0));
        if (books.size() > 1)
        {
            // A new placeholder is made on each call; only its id marks it.
            moreBook = new KMBook();
            moreBook.setId(-100);
            displayBooks.add(moreBook);
        }
        notifyDataSetChanged();
    }

    /**
     * Does not notify the RecyclerView, so the list on screen changes only at the next notify.
     */
    public void clearData()
    {
        shelfBooks.clear();
        displayBooks.clear();
    }

    public void showAll()
    {
        // With three shelf books and two display rows, the display becomes the three books and the
        // placeholder disappears. After that, further calls only re-copy the same books.
        if (displayBooks.size() > 0 && shelfBooks.size() >= displayBooks.size())
        {
            displayBooks.clear();
            displayBooks.addAll(shelfBooks);
            showingAll = true;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount()
    {
        return displayBooks == null ? 0 : displayBooks.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // Real books return the default type, which onCreateViewHolder turns into a book row.
        if (displayBooks.get(position).getId() == MORE_VIEW_TYPE)
        {
            return MORE_VIEW_TYPE;
        }
        return super.getItemViewType(position);
    }

    public boolean haveData()
    {
        return shelfBooks != null && shelfBooks.size() > 0;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position)
    {
        if (holder.getItemViewType() == MORE_VIEW_TYPE)
        {
            SearchThinkShelfMoreViewHolder shelfViewHolder = (SearchThinkShelfMoreViewHolder) holder;
            // The text is formatted with the total shelf count (3 for three books), not with the
            // number still hidden.
            shelfViewHolder.moreTextView.setText(context.getString(R.string.search_think_shelf_more, shelfBooks.size()));
            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Repeated taps are dropped before expanding.
                    if (ClickGuard.isFastClick())
                    {
                        return;
                    }
                    showAll();
                }
            });
        } else
        {
            // Tracked on every bind, so scrolling and each notifyDataSetChanged report the show
            // event again.
            StatisticsAgent.trackEvent("search_associate_shelf_show");
            final KMBook kmBook = displayBooks.get(position);
            // Remote covers load at the 30 by 40 dp size. Without a link, books of type "4" get
            // the story placeholder and all others get the book placeholder.
            if (TextUtil.isNotEmpty(kmBook.getBookImageLink()))
            {
                ((SearchThinkShelfViewHolder) holder).coverView.setImageURI(kmBook.getBookImageLink(), coverWidth, coverHeight);
            } else
            {
                int drawableId;
                if ("4".equals(kmBook.getBookType()))
                {
                    drawableId = R.drawable.story_cover_placeholder;
                } else
                {
                    drawableId = R.drawable.book_cover_placeholder;
                }
                ((SearchThinkShelfViewHolder) holder).coverView.setImageResource(drawableId);
            }
            SearchThinkShelfViewHolder shelfViewHolder = (SearchThinkShelfViewHolder) holder;
            // lightText marks the stored keyword in the name using highlightColor.
            shelfViewHolder.nameView.setText(TextUtil.lightText(kmBook.getBookName(), keyword, highlightColor));
            shelfViewHolder.nameView.requestLayout();
            // The row and the read button both report this book and the position captured at this
            // bind. With no listener set, no handler is attached on this bind.
            if (itemClickListener != null)
            {
                holder.itemView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        itemClickListener.onItemClick(position, kmBook);
                    }
                });
                shelfViewHolder.readButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        itemClickListener.onItemClick(position, kmBook);
                    }
                });
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        if (viewType == MORE_VIEW_TYPE)
        {
            return new SearchThinkShelfMoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.search_think_shelf_more, parent, false));
        }
        return new SearchThinkShelfViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.search_think_shelf, parent, false));
    }

    public void setOnItemClickListener(OnShelfItemClickListener itemClickListener)
    {
        this.itemClickListener = itemClickListener;
    }

    public interface OnShelfItemClickListener
    {
        void onItemClick(int position, KMBook kmBook);
    }

    public class SearchThinkShelfViewHolder extends RecyclerView.ViewHolder
    {
        public KMImageView coverView;
        public TextView nameView;
        public View readButton;

        public SearchThinkShelfViewHolder(View itemView)
        {
            super(itemView);
            coverView = itemView.findViewById(R.id.search_think_shelf_image);
            nameView = itemView.findViewById(R.id.search_think_shelf_name);
            readButton = itemView.findViewById(R.id.search_think_read_btn);
        }
    }

    public class SearchThinkShelfMoreViewHolder extends RecyclerView.ViewHolder
    {
        public TextView moreTextView;

        public SearchThinkShelfMoreViewHolder(View itemView)
        {
            super(itemView);
            moreTextView = itemView.findViewById(R.id.search_think_shelf_more);
        }
    }
}
