/*
 * Shows the chapters of an audio or text book in a RecyclerView list. Each row works out whether
 * its chapter may be played: it is a free-type chapter, or it falls in the first freeCount
 * chapters of the original order, or the user is VIP. The current chapter is highlighted and its
 * animation follows the shared playing flag. A click asks the listener before moving the
 * highlight, and reverseOrder flips the list in place and flips ascending, which the permission
 * check reads.
 */
package com.torlebex.qmreader.voice.view.adapter;

import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmreader.R;
import com.torlebex.qmreader.bookinfo.entity.CommonChapter;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmreader.voice.widget.PlayingAnimView;

import java.util.Collections;
import java.util.List;

import unnamed.ChapterListDialog2;
import unnamed.FastClickChecker;

public class ChapterListAdapter extends RecyclerView.Adapter<ChapterListAdapter.ChapterViewHolder> {

    /**
     * Holds the caller's list by reference, so reverseOrder also reverses the caller's list.
     */
    public List<CommonChapter> chapters;
    /**
     * True while the list is in its original order. It tells the permission check which end holds
     * the freeCount free chapters.
     */
    public boolean ascending = true;

    public String currentChapterId;
    public boolean playing;
    public int normalTextColor;
    public int selectedTextColor;
    public int lockedTextColor;
    public int freeCount;
    public ChapterActionListener listener;
    public ChapterListDialog2.OrderChangeListener reSortListener;

    public ChapterListAdapter(@NonNull Context context) {
        this.normalTextColor = context.getResources().getColor(R.color.color_222222);
        this.selectedTextColor = context.getResources().getColor(R.color.color_fca000);
        this.lockedTextColor = context.getResources().getColor(R.color.color_666666);
    }

    /**
     * 更新数据
     */
    public void setChapters(
            String currentChapterId,
            List<CommonChapter> values,
            @NonNull ChapterActionListener listener,
            @NonNull ChapterListDialog2.OrderChangeListener reSortListener
    ) {
        // Passes freeCount 0, so only free-type chapters or VIP users are permitted.
        setChapterData(currentChapterId, values, listener, reSortListener, 0);
    }

    public void setChapterData(
            String currentChapterId,
            List<CommonChapter> values,
            @NonNull ChapterActionListener listener,
            @NonNull ChapterListDialog2.OrderChangeListener reSortListener,
            int freeCount
    ) {
        this.listener = listener;
        this.reSortListener = reSortListener;
        this.currentChapterId = currentChapterId;
        // Resets to true so the free window is counted from the front of the new list.
        this.ascending = true;
        this.freeCount = freeCount;
        setData(values);
    }

    /**
     * 设置章节数据
     */
    public final void setData(List<CommonChapter> values) {
        // A null or empty list keeps the previous chapters but still refreshes, so this method
        // cannot clear the list.
        if (values != null && values.size() > 0) {
            this.chapters = values;
        }
        notifyDataSetChanged();
    }

    /**
     * 播放状态
     */
    public void setPlaying(boolean playing) {
        // Refreshes only on a real change, since every visible row's animation depends on this
        // flag.
        if (this.playing != playing) {
            this.playing = playing;
            notifyDataSetChanged();
        }
    }

    /**
     * 设置当前播放章节的ID
     */
    public void setCurrentChapterId(String chapterId) {
        this.currentChapterId = chapterId;
        notifyDataSetChanged();
    }

    /**
     * 获取章节数量
     */
    @Override
    public int getItemCount() {
        return this.chapters == null ? 0 : this.chapters.size();
    }

    @NonNull
    @Override
    public ChapterViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View itemView = layoutInflater.inflate(R.layout.player_chapter_list_item, viewGroup, false);
        return new ChapterViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ChapterViewHolder chapterViewHolder, final int position) {
        final CommonChapter chapter = this.chapters.get(position);

        boolean isAudio = chapter.isAudioBook();
        boolean isPermit = true;
        // Example with 10 chapters and freeCount 3: ascending permits positions 0 to 2; reversed
        // permits positions 7 to 9, the same chapters after the reversal.
        if (!chapter.isFreeType()) {
            // 非试看章节，判断是否免费章节
            isPermit = false;
            if (this.ascending) {
                if (position < this.freeCount) {
                    isPermit = true;
                }
            } else {
                if (position >= (this.chapters.size() - this.freeCount)) {
                    isPermit = true;
                }
            }
        }
        if (!isPermit) {
            // The VIP check runs only for chapters not yet permitted, once on every bind.
            isPermit = BridgeManager.getAppUserBridge().isVipUser(ReaderApplicationLike.getContext());
        }

        TextPaint textPaint = ChapterViewHolder.getTitleView(chapterViewHolder).getPaint();
        int color;
        // Calls equals on the chapter id, so the id must be non-null; a null currentChapterId
        // matches no row.
        if (chapter.getChapterId().equals(this.currentChapterId)) {
            color = this.selectedTextColor;
            ChapterViewHolder.getAnimView(chapterViewHolder).setVisibility(View.VISIBLE);
            if (playing) {
                ChapterViewHolder.getAnimView(chapterViewHolder).startAnim();
            } else {
                ChapterViewHolder.getAnimView(chapterViewHolder).stopAnim();
            }
            textPaint.setFakeBoldText(true);
        } else {
            color = this.normalTextColor;
            // Only audio chapters get the locked colour; a non-current text chapter always uses
            // the normal colour.
            if (isAudio) {
                color = isPermit ? this.normalTextColor : this.lockedTextColor;
            }
            ChapterViewHolder.getAnimView(chapterViewHolder).setVisibility(View.GONE);
            textPaint.setFakeBoldText(false);
        }

        // 显示有声书信息和锁
        chapterViewHolder.bindAlbumState(isAudio, isPermit);

        ChapterViewHolder.getTimeView(chapterViewHolder).setText(chapter.getDuration());
        ChapterViewHolder.getTitleView(chapterViewHolder).setText(chapter.getChapterName());
        ChapterViewHolder.getTitleView(chapterViewHolder).setTextColor(color);
        // A new listener is set on every bind. It reads currentChapterId at click time, not at
        // bind time.
        chapterViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (FastClickChecker.isFastClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // A click on the current chapter does nothing. The highlight moves only when the
                // listener exists, allows switching, and onChapterClick returns true; then a full
                // refresh redraws the old and new rows.
                if (!chapter.getChapterId().equals(ChapterListAdapter.this.currentChapterId)) {
                    if (ChapterListAdapter.this.listener != null && ChapterListAdapter.this.listener.canSwitchChapter()) {
                        if (ChapterListAdapter.this.listener.onChapterClick(chapter)) {
                            ChapterListAdapter.this.currentChapterId = chapter.getChapterId();
                            ChapterListAdapter.this.notifyDataSetChanged();
                        }
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ChapterViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Restarts the animation of a visible row on reattach, because detaching always stops it.
        if (ChapterViewHolder.getAnimView(holder) == null) {
            return;
        }
        if (ChapterViewHolder.getAnimView(holder).getVisibility() == View.VISIBLE) {
            if (playing) {
                ChapterViewHolder.getAnimView(holder).startAnim();
            } else {
                ChapterViewHolder.getAnimView(holder).stopAnim();
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ChapterViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (ChapterViewHolder.getAnimView(holder) == null) {
            return;
        }
        // On detach, the anim view is always stopped, whatever the playing state.
        ChapterViewHolder.getAnimView(holder).stopAnim();
    }

    /**
     * 倒序点击事件
     */
    public void reverseOrder() {
        // On a null or empty list nothing changes and the order listener is not called. Otherwise
        // the listener receives the new ascending value after the refresh.
        if (this.chapters != null && this.chapters.size() > 0) {
            Collections.reverse(this.chapters);
            this.ascending = !this.ascending;
            notifyDataSetChanged();
            if (reSortListener != null) {
                reSortListener.onOrderChanged(this.ascending);
            }
        }
    }

    /**
     * canSwitchChapter gates any switch, and onChapterClick returns whether the switch was
     * accepted.
     */
    public interface ChapterActionListener {

        boolean onChapterClick(@NonNull CommonChapter chapter);

        boolean canSwitchChapter();
    }

    /**
     * ViewHolder缓存
     */
    public static class ChapterViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView timeView;
        public PlayingAnimView animView;
        public Group chapterGroup;
        public TextView freeTag;
        public ImageView lockIcon;

        public ChapterViewHolder(@NonNull View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.chapter_title);
            this.animView = itemView.findViewById(R.id.anim_view);

            // 有声书icon 和 时长
            chapterGroup = itemView.findViewById(R.id.chapter_group);
            // 免费章
            freeTag = itemView.findViewById(R.id.free_tag);
            // 时长
            timeView = itemView.findViewById(R.id.time_desc);
            // 锁
            lockIcon = itemView.findViewById(R.id.lock_img);
        }

        /**
         * 绑定时间、类型
         */
        public void bindAlbumState(boolean isAudioBook, boolean isPermit) {
            // Audio rows show the group and duration, plus the lock when not permitted. Other rows
            // show only the free tag and never a lock.
            if (isAudioBook ) {
                chapterGroup.setVisibility(View.VISIBLE);
                freeTag.setVisibility(View.GONE);
                timeView.setVisibility(View.VISIBLE);
                lockIcon.setVisibility(isPermit ? View.GONE : View.VISIBLE);
            } else {
                // 非有声
                chapterGroup.setVisibility(View.GONE);
                freeTag.setVisibility(View.VISIBLE);
                timeView.setVisibility(View.GONE);
                lockIcon.setVisibility(View.GONE);
            }
        }

        public static PlayingAnimView getAnimView(ChapterViewHolder holder) {
            return holder.animView;
        }

        public static TextView getTitleView(ChapterViewHolder holder) {
            return holder.titleView;
        }

        public static TextView getTimeView(ChapterViewHolder holder) {
            return holder.timeView;
        }

    }

}
