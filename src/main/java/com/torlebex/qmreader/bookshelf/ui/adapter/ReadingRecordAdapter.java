/*
 * Lists reading-history records in a RecyclerView. Each row shows a cover, title, chapter text,
 * date, a status button and, for audio books, a play indicator. In normal mode a row tap opens the
 * record, the status button passes the record to onItemDelete, and a long press chooses the record
 * and calls onSelectAllClick. In edit mode a check box replaces the button, and taps toggle the
 * record's isChoice flag. allSelected makes records added later start out chosen. setPlayingBook,
 * addData and setNewData flag at most one record whose built key matches playingBookId, then
 * refresh only its play widget through the play and pause payloads.
 */
package com.torlebex.qmreader.bookshelf.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.facebook.fresco.processor.PartBlurPostProcessor;
import com.torlebex.qmreader.bookshelf.model.EditAdapter;
import com.torlebex.qmreader.bookshelf.model.entity.ReadingRecordEntity;
import com.torlebex.qmreader.bookshelf.ui.ReadingRecordFragment;
import com.torlebex.qmreader.bookshelf.ui.widget.BookPlayStatusWidget;
import com.torlebex.qmreader2.R;
import com.torlebex.qmres.KMCheckBox;
import com.torlebex.qmres.button.KMMainButton;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmres.listadapter.BaseQuickAdapter;
import com.torlebex.qmres.listadapter.BaseViewHolder;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import unnamed.BookIdKeyUtil;
import unnamed.ClickGuard;

/**
 * 阅读记录适配器
 */

public class ReadingRecordAdapter extends BaseQuickAdapter<ReadingRecordEntity, ReadingRecordAdapter.ReadingRecordViewHolder> implements EditAdapter<List<ReadingRecordEntity>> {

    private ReadingRecordFragment.OnRecordActionListener itemListener;
    private final String playPayload = "play";
    private final String pausePayload = "pause";

    /**
     * Cover size in pixels requested for every image load, read once from dimension resources in
     * the constructor.
     */
    private int coverWidth;
    private int coverHeight;
    /**
     * Handed to statusButton.onSetBackground on every normal-mode bind.
     */
    private int spacing;
    private int titleHeight;

    private boolean inEditMode;
    /**
     * Set by selectAll and cleared by unSelectAll and setInEditMode(false); while set, addData
     * marks incoming records as chosen so that a select-all covers later pages.
     */
    private boolean allSelected = false;

    // 为 true 时，播放状态控件重新附加到窗口后恢复播放动画
    private boolean playStatusShown;
    /**
     * Compared with BookIdKeyUtil.buildBookIdKey(bookId, isVoice) of each record, so callers must
     * pass a key built the same way. It is emptied when playback stops.
     */
    private String playingBookId;
    /**
     * True once markPlaying has found the playing record. A full bind shows an audio book as
     * playing only when this flag and the record's own flag are both set.
     */
    private boolean playing;

    public ReadingRecordAdapter(Context mContext) {
        super(R.layout.reading_record_item);
        coverWidth = mContext.getResources().getDimensionPixelSize(R.dimen.dp_50);
        coverHeight = mContext.getResources().getDimensionPixelSize(R.dimen.dp_67);
        spacing = mContext.getResources().getDimensionPixelSize(R.dimen.dp_14);
        titleHeight = KMScreenUtil.getDimensPx(mContext, R.dimen.dp_56);
    }

    public void setItemListener(ReadingRecordFragment.OnRecordActionListener listener) {
        itemListener = listener;
    }

    @Override
    public void addData(@NonNull Collection<? extends ReadingRecordEntity> data) {
        if (allSelected) {
            for (ReadingRecordEntity entity : data) {
                entity.isChoice = true;
            }
        }
        super.addData(data);
        // Searching again after each appended page flags a playing record that arrives later.
        markPlaying(playingBookId);
    }

    /**
     * For each chosen record, clears the choice and sets inBookshelf to whether corner differs
     * from 2; convert then picks the button label from it. Example: a chosen record with corner 0
     * ends unchosen with inBookshelf true, while one with corner 2 ends with inBookshelf false.
     */
    @Override
    public void addSelect() {
        if (super.mData != null) {
            for (ReadingRecordEntity mBean : super.mData) {
                if (mBean.isChoice) {
                    mBean.isChoice = false;
                    mBean.inBookshelf = mBean.corner != 2;
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Removes every chosen record at once and redraws the whole list; with nothing chosen, the
     * list is left untouched.
     */
    @Override
    public void deleteSelect() {
        if (super.mData == null) {
            return;
        }
        List<ReadingRecordEntity> deleteList = getSelect();
        //删除选择的item
        if (deleteList == null || deleteList.isEmpty()) {
            return;
        }
        mData.removeAll(deleteList);
        notifyDataSetChanged();
    }

    /**
     * Stops at the first record whose built key matches, so at most one is flagged per call; with
     * no match, playing keeps its earlier value. The header count is added so the notified
     * position matches the adapter's.
     */
    private void markPlaying(String playingBook) {
        for (int i = 0; i < mData.size(); i++) {
            if (BookIdKeyUtil.buildBookIdKey(mData.get(i).bookId, mData.get(i).isVoice).equals(playingBook)) {
                mData.get(i).setPlaying(true);
                playing = true;
                playStatusShown = true;
                notifyItemChanged(i + getHeaderLayoutCount(), playPayload);
                break;
            }
        }
    }

    /**
     * Unflags only the first flagged record, relying on setPlayingBook clearing the old record
     * before another is marked.
     */
    private void clearPlaying() {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).isPlaying()) {
                mData.get(i).setPlaying(false);
                notifyItemChanged(i + getHeaderLayoutCount(), pausePayload);
                break;
            }
        }
    }

    private void setAllChoice(boolean choice) {
        allSelected = choice;
        for (ReadingRecordEntity entity : super.mData) {
            entity.isChoice = choice;
        }
    }

    /**
     * Example: with record A playing, setPlayingBook(B, true) clears A with a pause payload and
     * flags B with a play payload. Passing the same key again skips the clear and re-flags it.
     * Passing false resets all playback fields.
     */
    public void setPlayingBook(String playingBook, boolean isPlaying) {
        String previousBook = playingBookId;
        playingBookId = playingBook;
        if (!TextUtil.isNotEmpty(playingBook) || !isPlaying) {
            playing = false;
            playStatusShown = false;
            playingBookId = "";
            clearPlaying();
        } else {
            // Another book: the one that played before is cleared first.
            if (!playingBook.equals(previousBook)) {
                clearPlaying();
            }
            markPlaying(playingBook);
        }
    }


    /**
     * Rebinds every view and installs fresh listeners on each bind. The listeners capture this
     * item and this position, so a toggle redraws the position the row had when it was bound.
     */
    @Override
    public void convert(final ReadingRecordViewHolder holder, final ReadingRecordEntity item, final int position) {
        loadCover(holder.cover, TextUtil.replaceNullString(item.imageUrl), item.isAudioBook());
        holder.chapterView.setText(TextUtil.replaceNullString(item.introduction, ""));
        holder.titleView.setText(TextUtil.replaceNullString(item.title, ""));

        // A corner value of 2 shows unshelveView and greys the title in both modes. Outside edit
        // mode, taps on the row and on the button do nothing for such records.
        if (item.corner == 2) {
            holder.unshelveView.setVisibility(View.VISIBLE);
        } else {
            holder.unshelveView.setVisibility(View.GONE);
        }
        // In edit mode the check box replaces the status button and mirrors isChoice.
        if (inEditMode) {
            holder.statusButton.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.VISIBLE);

            holder.checkBox.setChecked(item.isChoice);
            if (item.corner == 2) {
                holder.titleView.setTextColor(ContextCompat.getColor(mContext, R.color.standard_font_999));
            } else {
                holder.titleView.setTextColor(ContextCompat.getColor(mContext, R.color.standard_font_222));
            }
        } else {
            holder.statusButton.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.GONE);
            if (item.corner == 2) {
                holder.statusButton.setText(getText(R.string.user_reading_record_unshelve));
                holder.statusButton.setTextColor(ContextCompat.getColor(mContext, R.color.color_bbbbbb));
                holder.statusButton.onSetBackground(spacing);
                holder.statusButton.setBackground(ContextCompat.getDrawable(mContext, R.drawable.record_unshelv_shape_tag_bg));
                holder.titleView.setTextColor(ContextCompat.getColor(mContext, R.color.standard_font_999));
            } else if (item.inBookshelf) {
                holder.statusButton.setText(getText(R.string.user_reading_record_open));
                holder.statusButton.setStyleType(4);
                holder.statusButton.onSetBackground(spacing);
                holder.titleView.setTextColor(ContextCompat.getColor(mContext, R.color.standard_font_222));
            } else {
                holder.statusButton.setText(getText(R.string.reader_add_book));
                holder.statusButton.setStyleType(3);
                holder.statusButton.onSetBackground(spacing);
                holder.titleView.setTextColor(ContextCompat.getColor(mContext, R.color.standard_font_222));
            }
        }

        holder.dateView.setText(item.data);
        // Only audio books show the play widget. Because it needs both the adapter flag and the
        // record's own flag, other audio rows stay stopped.
        if (item.isAudioBook()) {
            holder.playStatusWidget.setVisibility(View.VISIBLE);
            holder.playStatusWidget.setPlayStatus(playing && item.isPlaying());
        } else {
            holder.playStatusWidget.setVisibility(View.GONE);
        }

        // In edit mode a tap flips isChoice, redraws the position and reports the new state, so an
        // unchosen record gives onChooseChanged(true). Otherwise the record opens unless its
        // corner is 2 or ClickGuard reports a fast repeat.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener == null) {
                    return;
                }
                if (inEditMode) {
                    boolean currentChoice = item.isChoice;
                    item.isChoice = !currentChoice;
                    notifyItemChanged(position);
                    itemListener.onChooseChanged(!currentChoice);

                } else if ((2 != item.corner) && !ClickGuard.isFastClick()) {
                    itemListener.onItemClick(item);
                }
            }
        });

        // Taps are ignored for corner 2 records and for fast repeats; otherwise the record and its
        // bound position go to onItemDelete.
        holder.statusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener == null || item.corner == 2) {
                    return;
                }

                if (ClickGuard.isFastClick()) {
                    return;
                }

                itemListener.onItemDelete(item, position);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Outside edit mode, a long press checks this record before calling
                // onSelectAllClick. It returns true then, so the long press is consumed.
                if (inEditMode || itemListener == null) {
                    return false;
                }

                // A record with corner 2 is not chosen, and the press is not consumed.
                if (item.corner != 2) {
                    item.isChoice = true;
                    itemListener.onSelectAllClick();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Audio-book covers go through a partial blur post-processor. Both paths make the view visible
     * and request the fixed cover size.
     */
    private void loadCover(KMImageView img, String url, boolean blur) {
        img.setVisibility(View.VISIBLE);
        if (blur) {
            img.setBlurImageURI(url, coverWidth, coverHeight, new PartBlurPostProcessor(mContext, 25));
        } else {
            img.setImageURI(url, coverWidth, coverHeight);
        }
    }

    private String getText(@StringRes int resId) {
        return mContext.getString(resId);
    }

    @Override
    public List<ReadingRecordEntity> getSelect() {
        if (super.mData == null) {
            return null;
        }

        List<ReadingRecordEntity> selectedList = new ArrayList<>();
        for (ReadingRecordEntity entity : super.mData) {
            if (entity.isChoice) {
                selectedList.add(entity);
            }
        }
        return selectedList;
    }

    @Override
    public void selectAll() {
        setAllChoice(true);
        notifyDataSetChanged();
    }

    @Override
    public void unSelectAll() {
        setAllChoice(false);
        notifyDataSetChanged();
    }

    @Override
    public void setInEditMode(boolean in) {
        inEditMode = in;

        if (!in) {
            setAllChoice(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Only the first payload is read: play shows the adapter's playing flag, and pause always
     * shows stopped. An empty list falls back to the base's full bind.
     */
    @Override
    public void onBindViewHolder(@NonNull ReadingRecordViewHolder holder, int positions, @NonNull List<Object> payloads) {
        if (TextUtil.isNotEmpty(payloads)) {
            if (playPayload.equals((String) payloads.get(0))) {
                holder.playStatusWidget.setPlayStatus(playing);
            } else if (pausePayload.equals((String) payloads.get(0))) {
                holder.playStatusWidget.setPlayStatus(false);
            }
        } else {
            super.onBindViewHolder(holder, positions, payloads);
        }
    }

    /**
     * After the list is replaced, the playing record is searched for again so it stays marked in
     * the new data.
     */
    @Override
    public void setNewData(@Nullable List<ReadingRecordEntity> data) {
        super.setNewData(data);
        markPlaying(playingBookId);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ReadingRecordViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder.playStatusWidget == null) {
            return;
        }

        // playStatusShown covers the whole adapter, so any visible widget that rejoins the window
        // restarts its animation while a record is flagged. Hidden widgets are stopped, and
        // detached ones below are always stopped.
        if (holder.playStatusWidget.getVisibility() == View.VISIBLE) {
            if (playStatusShown) {
                holder.playStatusWidget.setAnimationRunning(true);
            }
        } else {
            holder.playStatusWidget.setAnimationRunning(false);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ReadingRecordViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder.playStatusWidget == null) {
            return;
        }
        holder.playStatusWidget.setAnimationRunning(false);
    }

    public static class ReadingRecordViewHolder extends BaseViewHolder {
        public KMImageView cover;
        public TextView titleView;
        public TextView chapterView;
        public TextView dateView;
        public KMMainButton statusButton;
        public KMCheckBox checkBox;
        public LinearLayout unshelveView;
        public BookPlayStatusWidget playStatusWidget;

        /**
         * The check box is made non-clickable so taps reach the row's listener, which keeps
         * isChoice in step with what the box shows.
         */
        public ReadingRecordViewHolder(View itemView) {
            super(itemView);
            findView(itemView);
            if (checkBox != null) {
                checkBox.setClickable(false);
            }
        }

        /**
         * Each child is looked up by id, and a view missing from the layout stays null, which the
         * window callbacks check for playStatusWidget.
         */
        public final void findView(View view) {
            cover = view.findViewById(R.id.bookshelf_new_group);
            titleView = view.findViewById(R.id.bookshelf_new_group_name);
            chapterView = view.findViewById(R.id.reading_record_chapter);
            dateView = view.findViewById(R.id.reading_record_date);
            statusButton = view.findViewById(R.id.reading_record_status);
            checkBox = view.findViewById(R.id.reading_record_check);
            unshelveView = view.findViewById(R.id.bookshelf_book_item_unshelve);
            playStatusWidget = view.findViewById(R.id.record_play_status_widget);
        }
    }
}
