/*
 * Shows a book's chapters in a RecyclerView and decides, for each row, whether the chapter is
 * unlocked, whether it is the current one and whether its playing animation runs. setupChapters
 * stores the book, current chapter, listeners and free count, then loads the list. Until a
 * non-empty list arrives, getItemCount is zero and no row is bound. The fields ascending,
 * currentChapterId and playing are read by every row, so each change to them triggers a full
 * rebind. Clicks go to ChapterUnlockListener, and only a reported unlock moves the current-chapter
 * mark.
 */
package com.torlebex.qmreader.voice.view.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmreader.R;
import com.torlebex.qmreader.bookinfo.entity.CommonChapter;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmreader.reader.viewmodel.SingleVipViewModel;
import com.torlebex.qmreader.voice.widget.PlayingAnimView;
import com.torlebex.qmsdk.tools.LogCat;

import java.util.Collections;
import java.util.List;

import unnamed.ChapterListDialog;
import unnamed.FastClickChecker;

/**
 * 有解锁功能章节列表适配器
 */
public class UnlockChapterListAdapter extends RecyclerView.Adapter<UnlockChapterListAdapter.ChapterViewHolder> {

    /**
     * Resolved once in the constructor. Highlight is used for the current chapter, normal for
     * other unlocked rows and locked for rows that stay locked.
     */
    @ColorInt
    public int normalTextColor;
    @ColorInt
    public int highlightTextColor;
    @ColorInt
    public int lockedTextColor;

    /**
     * Stored by reference from setData, so reverseChapters reorders the caller's list object in
     * place.
     */
    public List<CommonChapter> chapters;

    /**
     * Flipped by reverseChapters and reset to true by setupChapters. onBindViewHolder uses it to
     * find the first freeCount chapters from the correct end.
     */
    public boolean ascending = true;
    public String currentChapterId;

    public ChapterListDialog.SortOrderListener reSortListener;
    public ChapterUnlockListener chapterListener;
    public boolean playing;
    public SingleVipViewModel vipViewModel;

    /**
     * Count of leading chapters, in ascending order, treated as unlocked even when they are not
     * free-type.
     */
    public int freeCount;

    public String bookId;

    public UnlockChapterListAdapter(@NonNull Context context) {
        Resources resources = context.getResources();
        normalTextColor = resources.getColor(R.color.color_222222);
        highlightTextColor = resources.getColor(R.color.color_fca000);
        lockedTextColor = resources.getColor(R.color.color_666666);
        vipViewModel = new SingleVipViewModel();
    }

    public void reverseChapters() {
        // A null or empty list returns early, so ascending only toggles when there is something to
        // reverse. The sort listener hears the new order after the rebind is requested.
        if (chapters == null || chapters.size() <= 0) {
            return;
        }
        Collections.reverse(chapters);
        ascending = !ascending;
        notifyDataSetChanged();
        if (reSortListener != null) {
            reSortListener.onSortOrderChanged(ascending);
        }
    }

    public void setupChapters(String bookId, String chapterId, List<CommonChapter> chapters, @NonNull ChapterUnlockListener chapterListener,
                              @NonNull ChapterListDialog.SortOrderListener sortOrderListener, int free_count) {
        this.chapterListener = chapterListener;
        this.bookId = bookId;
        this.reSortListener = sortOrderListener;
        this.currentChapterId = chapterId;
        // The incoming list is taken as ascending, whatever order an earlier reverse left.
        this.ascending = true;
        this.freeCount = free_count;
        setData(chapters);
    }

    public void setPlaying(boolean playing) {
        if (this.playing != playing) {
            this.playing = playing;
            notifyDataSetChanged();
        }
    }

    public void setCurrentChapter(String currentChapterId) {
        this.currentChapterId = currentChapterId;
        notifyDataSetChanged();
    }

    public void setData(List<CommonChapter> chapters) {
        // A null or empty list keeps the previous chapters, but a rebind is still requested.
        if (chapters != null && chapters.size() > 0) {
            this.chapters = chapters;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return chapters == null ? 0 : chapters.size();
    }


    @NonNull
    @Override
    public ChapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.player_chapter_list_item, parent, false);
        return new ChapterViewHolder(itemView);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ChapterViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Detach always stops the animation, so a recycled row scrolling back in restarts it here
        // if the row is the visible current chapter and playback is on.
        if (holder.animView == null) {
            return;
        }
        if (holder.animView.getVisibility() == View.VISIBLE) {
            if (playing) {
                holder.animView.startAnim();
            } else {
                holder.animView.stopAnim();
            }
        }

    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ChapterViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder.animView == null) {
            return;
        }
        holder.animView.stopAnim();
    }

    @Override
    public void onBindViewHolder(@NonNull final ChapterViewHolder holder, final int position) {
        // Each bind logs the chapter name and the hash of getChapter(), with a different message
        // for free-type chapters.
        final CommonChapter chapter = chapters.get(position);
        if (chapter.isFreeType()) {
            LogCat.d("tester--> adapter 解锁章节名: " + chapter.getChapterName() + " hashCode: " + chapter.getChapter().hashCode());
        } else {
            LogCat.d("tester--> adapter 未解锁章节名: " + chapter.getChapterName() + " hashCode: " + chapter.getChapter().hashCode());
        }
        //是否已解锁
        boolean hasUnlock = chapter.isFreeType() || (ascending ? position < freeCount : position >= chapters.size() - freeCount);
        // The hasUnlock expression above covers free-type chapters and the first freeCount in book
        // order. With 10 chapters and freeCount 3, ascending rows 0–2 pass, and after a reverse
        // rows 7–9 pass (10 − 3 = 7), which are the same three chapters.
        if (!hasUnlock) {//未解锁作为vip时，vip可以令此章节不锁
            boolean vip = BridgeManager.getAppUserBridge().isVipUser(ReaderApplicationLike.getContext()) ||
                    vipViewModel.isSingleVip(bookId);
            hasUnlock = vip;
        }
        TextPaint textPaint = holder.titleView.getPaint();
        int textColor = lockedTextColor;

        // The current row is highlighted, bold and animated whether locked or not. Because equals
        // is called on the chapter's id, a null currentChapterId matches no row.
        if (chapter.getChapterId().equals(currentChapterId)) {
            textColor = highlightTextColor;
            holder.animView.setVisibility(View.VISIBLE);
            if (playing) {
                holder.animView.startAnim();
            } else {
                holder.animView.stopAnim();
            }
            textPaint.setFakeBoldText(true);
        } else {
            if (hasUnlock) {
                textColor = normalTextColor;
            }
            holder.animView.setVisibility(View.GONE);
            textPaint.setFakeBoldText(false);
        }

        // Holders are recycled, so every visibility is reset on each bind. In the end only the
        // lock icon can show, and only on rows still locked.
        holder.chapterGroup.setVisibility(View.GONE);
        holder.freeTagView.setVisibility(View.VISIBLE);
        holder.lockImageView.setVisibility(View.GONE);
        holder.timeDescView.setVisibility(View.GONE);
        holder.freeTagView.setVisibility(View.GONE);
        holder.lockImageView.setVisibility(hasUnlock ? View.GONE : View.VISIBLE);
        holder.titleView.setText(chapter.getChapterName());
        holder.titleView.setTextColor(textColor);
        // A new listener is set on each bind and captures this row's chapter, so a recycled view
        // acts on its latest chapter.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FastClickChecker.isFastClick()) {
                    return;
                }
                // Fast repeat clicks are dropped first. The listener must then allow unlocking and
                // report success before this chapter becomes current and all rows rebind.
                if (chapterListener != null && chapterListener.canUnlock() && chapterListener.unlockChapter(chapter)) {
                    currentChapterId = chapter.getChapterId();
                    notifyDataSetChanged();
                }
            }
        });
    }


    /**
     * Finds the row's child views once per inflated item so that binding does not search the view
     * tree.
     */
    public static class ChapterViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public PlayingAnimView animView;
        public Group chapterGroup;
        public TextView freeTagView;
        public TextView timeDescView;
        public ImageView lockImageView;

        public ChapterViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.chapter_title);
            animView = itemView.findViewById(R.id.anim_view);
            chapterGroup = itemView.findViewById(R.id.chapter_group);
            freeTagView = itemView.findViewById(R.id.free_tag);
            timeDescView = itemView.findViewById(R.id.time_desc);
            lockImageView = itemView.findViewById(R.id.lock_img);
        }
    }

    /**
     * canUnlock gates every click, and a true return from unlockChapter is what marks the clicked
     * chapter as current.
     */
    public interface ChapterUnlockListener {

        boolean canUnlock();

        boolean unlockChapter(@NonNull CommonChapter chapter);
    }

}
