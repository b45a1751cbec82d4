/*
 * Shows a list of chapters in a RecyclerView, one row per chapter with its title, and reports taps
 * on a row as that chapter's id. Callers hand over the list through setChapters, which swaps the
 * reference and redraws every row. onCreateViewHolder inflates a row and onBindViewHolder fills
 * it. The click handler is only attached during binding, so setOnItemClickListener has to be
 * called before rows are bound for their taps to be reported.
 */
package com.torlebex.qmbook.detail.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.detail.model.response.ChapterResponse;

import java.util.List;

/**
 * This a class of {@link RecyclerView.Adapter} for Book Catalogs
 */
public class BookCatalogRecyclerAdapter extends RecyclerView.Adapter<BookCatalogRecyclerAdapter.ChapterViewHolder> {

    /**
     * Held by reference, not copied; it stays null until setChapters is called, and the list then
     * shows zero rows.
     */
    public List<ChapterResponse.Chapter> chapters;
    public final Context context;
    public OnItemClickListener itemClickListener;


    public BookCatalogRecyclerAdapter(Context context) {
        this.context = context;

    }

    public void setChapters(List<ChapterResponse.Chapter> chapters) {
        this.chapters = chapters;
        // A full refresh is used because the new list may differ from the old one in size and
        // order.
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows nothing instead of failing.
        return null != chapters ? chapters.size() : 0;
    }

    @NonNull
    @Override
    public ChapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.reader_catalog_list_item, parent, false);
        return new ChapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChapterViewHolder holder, int position) {
        ChapterResponse.Chapter chapter = chapters.get(position);
        holder.titleTv.setText(chapter.getTitle());
        // Captured as final so that the click handler reports the id of the chapter bound to this
        // row at this moment.
        final String chapterId = chapters.get(position).getId();
        // Rows bound while no listener is set get no click handler, and a handler set earlier on a
        // reused row is left as it was.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(chapterId);
                }
            });
        }

    }


    public List<ChapterResponse.Chapter> getChapters() {
        return chapters;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(String chapterId);
    }

    public static class ChapterViewHolder extends RecyclerView.ViewHolder {
        public TextView titleTv, consumeTv;

        public ChapterViewHolder(View itemView) {
            super(itemView);
            consumeTv = itemView.findViewById(R.id.tv_chapter_consume);
            titleTv = itemView.findViewById(R.id.tv_chapter_title);
        }
    }
}
