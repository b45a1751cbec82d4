/*
 * Backs a RecyclerView of story text in which each row is one paragraph of a chapter. The items
 * list holds only ParagraphKey entries, and the page content is fetched from the
 * StoryReadViewModel when a row is bound. For that reason setReadViewModel has to be called before
 * any binding or getItem call. The setters rebuild the list in place and do not notify the
 * RecyclerView, so the caller has to do that afterwards.
 */
package com.torlebex.story.test;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.story.reader.model.StoryReadViewModel;
import com.torlebex.story.reader.view.StoryView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChapterListener;
import unnamed.PageData;
import unnamed.ParagraphKey;

public class StoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public StoryReadViewModel readViewModel;
    public final int positionLimit = Integer.MAX_VALUE / 2;
    public final int positionBase = 536870912;
    public List<ParagraphKey> items = new ArrayList<>();

    public StoryAdapter(Context context) {
        this.context = context;
    }

    public PageData getItem(int position) {
        ParagraphKey pk = items.get(position);
        if (pk != null) {
            return readViewModel.getPageData(pk.getChapterIndex(), pk.getParagraphIndex());
        }
        return null;
    }

    public List<ParagraphKey> getItems() {
        return items;
    }

    public int getPositionBase() {
        return positionBase;
    }

    public StoryReadViewModel getReadViewModel() {
        return readViewModel;
    }

    /**
     * Replaces the whole list with a single key for the given chapter and paragraph.
     */
    public void setSingleParagraph(int chapterIndex, int paraIndex, ChapterListener.ChapterLoadError error) {
        items.clear();
        items.add(new ParagraphKey(chapterIndex, paraIndex, 300));
    }

    public static class StoryViewHolder extends RecyclerView.ViewHolder {
        public StoryView view;
        /**
         * The adapter position this holder was last bound to, set in onBindViewHolder so that code
         * holding the holder can tell which item it shows.
         */
        public int boundPosition;

        public StoryViewHolder(@NonNull StoryView itemView) {
            super(itemView);
            view = itemView;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Rebuilds the list as paragraphs 0 to totalParas-1 of one chapter. For example, chapter 4
     * with 3 paragraphs gives the keys (4,0), (4,1) and (4,2), while a count of zero or less
     * leaves the list empty.
     */
    public void setChapterParagraphs(int chapterIndex, int totalParas) {
        items.clear();
        for (int i = 0; i < totalParas; i++) {
            items.add(new ParagraphKey(chapterIndex, i, 300));
        }
        if (totalParas <= 0) {
            items.clear();
        }
    }

    public void setReadViewModel(StoryReadViewModel readViewModel) {
        this.readViewModel = readViewModel;
    }

    /**
     * Shifts a position down by positionBase: for example, 536870914 gives 2, and a position below
     * the base gives a negative number.
     */
    public final int toAdapterPosition(int position) {
        return position - positionBase;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // A null key, or a holder of another type, leaves the row unbound.
        ParagraphKey par = items.get(position);
        String str = "StoryView";
        if (par != null && holder instanceof StoryViewHolder) {
            PageData pageData = readViewModel.getPageData(par.getChapterIndex(), par.getParagraphIndex());
            Log.d(str, "onBindViewHolder: " + par.getParagraphIndex() + ", position: "+position+", " + pageData);
            StoryViewHolder storyHolder = (StoryViewHolder) holder;
            storyHolder.view.setViewData(pageData);
            storyHolder.boundPosition = position;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StoryViewHolder(new StoryView(context));
    }
}
