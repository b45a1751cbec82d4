/*
 * Binds BookshelfEntity rows for one bookshelf group into a RecyclerView, covering normal display,
 * a checkbox edit mode and an audio-book play indicator. convert builds each row from the entity's
 * CommonBook: labels chosen by the book corner value, a progress subtitle, a cover, and click and
 * long-press handlers that report to the GroupAdapterListener. Selection is stored in each
 * entity's choice flag, and allSelected makes pages appended later arrive already selected. Play
 * state is tracked through playingBookId, hasPlayingBook and playingBookActive. Changes are pushed
 * as partial rebinds carrying the play or pause payload, which onBindViewHolder applies to the
 * status widget alone.
 */
package com.torlebex.qmreader.bookshelf.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.fresco.processor.PartBlurPostProcessor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmreader.bookinfo.entity.KMBookGroup;
import com.torlebex.qmreader.bookshelf.model.entity.BookshelfEntity;
import com.torlebex.qmreader.bookshelf.ui.BookShelfGroupFragment;
import com.torlebex.qmreader.bookshelf.ui.widget.BookPlayStatusWidget;
import com.torlebex.qmreader2.R;
import com.torlebex.qmres.KMCheckBox;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmres.listadapter.BaseQuickAdapter;
import com.torlebex.qmres.listadapter.BaseViewHolder;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import unnamed.ClickGuard;
import unnamed.BaseBookshelfAdapter;

/**
 * Bookself Adapter
 */
public class BookshelfGroupAdapter extends BaseQuickAdapter<BookshelfEntity, BookshelfGroupAdapter.BookshelfViewHolder>
        implements BaseBookshelfAdapter {

    public BookShelfGroupFragment.GroupAdapterListener actionListener;
    /**
     * inEditMode switches every row between the checkbox layout and the normal layout.
     * hasPlayingBook and playingBookActive are set together by markPlayingBook and cleared
     * together by setPlaying when playback stops.
     */
    public boolean inEditMode, hasPlayingBook, playingBookActive;
    /**
     * Payload strings passed with notifyItemChanged; onBindViewHolder compares only the first
     * payload against these to choose a widget-only update.
     */
    public final String playPayload = "play";
    public final String pausePayload = "pause";
    /**
     * Id of the book last reported by setPlaying, reset to an empty string when playback stops. It
     * is re-applied after each addData, so a playing book in a newly loaded page is marked too.
     */
    public String playingBookId;

    //是否编辑模式下，当前是否全选
    public boolean allSelected = false;

    /**
     * Pixel sizes read once from dimension resources; coverWidth and coverHeight are the size
     * passed with every cover load.
     */
    public int coverWidth;
    public int coverHeight;
    public int itemHeight;
    public int titleMargin;
    public int editModePaddingEnd;

    public BookshelfGroupAdapter(final Context context) {
        super(R.layout.bookshelf_book_item);
        coverWidth = context.getResources().getDimensionPixelSize(R.dimen.dp_50);
        coverHeight = context.getResources().getDimensionPixelSize(R.dimen.dp_67);
        itemHeight = KMScreenUtil.getDimensPx(context, R.dimen.dp_56);
        titleMargin = context.getResources().getDimensionPixelSize(R.dimen.dp_14);
        // Converts 32dp to pixels. convert applies this as the info layout's end padding while the
        // checkbox is visible, and sets that padding back to 0 otherwise.
        editModePaddingEnd = KMScreenUtil.dpToPx(mContext, 32.0F);
    }

    @Override
    public void appendBooks(List<BookshelfEntity> bookEntityList) {
        addData(bookEntityList);
    }

    @Override
    public void addData(@NonNull Collection<? extends BookshelfEntity> newData) {
        // When everything is selected, entries from a newly loaded page are marked chosen before
        // insertion, so select-all keeps covering the whole list.
        if (allSelected) {
            for (BookshelfEntity bookshelfEntity : newData) {
                bookshelfEntity.setChoice(true);
            }
        }
        super.addData(newData);

        // Runs after insertion so the scan sees the new entries and the notified positions match
        // the updated list.
        markPlayingBook(playingBookId);
    }

    @Override
    public void deleteSelect() {
        if (mData != null) {
            List<BookshelfEntity> selectItems = getSelect();
            // With nothing chosen, the method returns without touching the list or redrawing.
            if (selectItems == null || selectItems.isEmpty()) {
                return;
            }
            mData.removeAll(selectItems);
            // Removed rows may be scattered through the list, so every row is redrawn instead of
            // being notified one by one.
            notifyDataSetChanged();
        }
    }

    @Override
    public void addSelect() {

    }

    public void clearSelection(KMBookGroup group, boolean isAddGroup) {
        if (mData != null) {
            // Clears every entry's choice flag, then redraws all rows.
            for (BookshelfEntity bookshelfEntity : mData) {
                if (bookshelfEntity.isChoice()) {
                    bookshelfEntity.setChoice(false);
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public List<BookshelfEntity> getSelect() {
        if (mData != null) {
            // Builds a fresh list of chosen entries, in list order, on each call; the result is
            // null only when the backing list is null.
            List<BookshelfEntity> selectItems = new ArrayList<>();
            for (BookshelfEntity bookshelfEntity : mData) {
                if (bookshelfEntity.isChoice()) {
                    selectItems.add(bookshelfEntity);
                }
            }
            return selectItems;
        }
        return null;
    }

    @Override
    public void selectAll() {
        // setAllChoices also records the state in allSelected, which addData uses for later pages.
        setAllChoices(true);
        notifyDataSetChanged();
    }

    @Override
    public void unSelectAll() {
        setAllChoices(false);
        notifyDataSetChanged();
    }

    @Override
    public void setInEditMode(boolean isInEditMode) {
        this.inEditMode = isInEditMode;
        // Leaving edit mode drops every choice and resets allSelected. Entering it keeps existing
        // choices, such as the one set by a long press.
        if (!isInEditMode) {
            setAllChoices(false);
        }
        notifyDataSetChanged();
    }

    @Override
    public void setActionListener(BookShelfGroupFragment.GroupAdapterListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public List<BookshelfEntity> getBookList() {
        return getData();
    }

    @Override
    public void bindLoadMoreListener(BaseQuickAdapter.OnLoadMoreListener loadMoreListener, RecyclerView recyclerView) {
        setOnLoadMoreListener(loadMoreListener, recyclerView);
    }

    @Override
    public boolean hasBookData() {
        return haveData();
    }

    @Override
    public void convert(BookshelfViewHolder viewHolder, final BookshelfEntity bookshelfEntity, final int index) {

        // Edit mode shows the checkbox with the entry's choice and widens the info layout's end
        // padding. Otherwise both are reverted, since a recycled holder keeps the previous row's
        // view state.
        if (inEditMode) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            viewHolder.checkBox.setChecked(bookshelfEntity.isChoice());
            viewHolder.infoLayout.setPadding(viewHolder.infoLayout.getPaddingLeft(), viewHolder.infoLayout.getPaddingTop(),
                    editModePaddingEnd, viewHolder.infoLayout.getPaddingBottom());
        } else {
            viewHolder.checkBox.setVisibility(View.GONE);
            viewHolder.infoLayout.setPadding(viewHolder.infoLayout.getPaddingLeft(), viewHolder.infoLayout.getPaddingTop(), 0,
                    viewHolder.infoLayout.getPaddingBottom());
        }

        //"更新""推荐"标签
        if (!inEditMode && (bookshelfEntity.getCommonBook().getBookCorner() == 3 ||
                bookshelfEntity.getCommonBook().getBookCorner() == 1)) {
            // Reached only outside edit mode for corner 3 or 1: 3 gets the red recommend label and
            // background, 1 the green update label. Any other corner value, or edit mode, hides
            // the label.
            if (bookshelfEntity.getCommonBook().getBookCorner() == 3) {
                viewHolder.updateText.setText(R.string.bookshelf_recommend);
                viewHolder.updateText.setTextColor(ContextCompat.getColor(mContext, R.color.panda_red_ff6363));
                viewHolder.updateText.setBackgroundResource(R.drawable.book_shelf_recommend_bg);
            } else {
                viewHolder.updateText.setText(R.string.bookshelf_update);
                viewHolder.updateText.setTextColor(ContextCompat.getColor(mContext, R.color.panda_green_00c997));
                viewHolder.updateText.setBackgroundResource(R.drawable.book_shelf_continue_bg);
            }
            viewHolder.updateText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.updateText.setVisibility(View.GONE);
        }

        updateVipLabel(viewHolder, bookshelfEntity);

        String curChapterName = bookshelfEntity.getCommonBook().getBookChapterName();
        final String readNote;
        String chapterNote;
        String bookStatus = "";

        viewHolder.titleText.setText(TextUtil.replaceNullString(bookshelfEntity.getCommonBook().getBookName(), ""));

        // The progress text and removal handling below are set only for entries of type 1.
        if (bookshelfEntity.getType() == 1) {
            viewHolder.tagText.setVisibility(View.GONE);
            if (bookshelfEntity.getCommonBook().isAudioBook()) {
                viewHolder.subTitle2Text.setText(mContext.getString(R.string.bookshelf_listening_continue));
            } else {
                viewHolder.subTitle2Text.setText(mContext.getString(R.string.bookshelf_reading_continue));
            }
            // The continue-reading line is hidden here. It is shown again further down only when a
            // chapter name exists, edit mode is off, isReadContinue is true and the book is not
            // finished.
            viewHolder.subTitle2Text.setVisibility(View.GONE);
            // Corner 2 marks a removed book: grey title, removal text and layout shown, and taps
            // ignored by the click handler below.
            if (bookshelfEntity.getCommonBook().getBookCorner() == 2) {
                viewHolder.unshelveLayout.setVisibility(View.VISIBLE);
                viewHolder.subTitleText.setText(mContext.getString(R.string.bookshelf_book_item_unshelve));
                viewHolder.titleText.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
            } else {
                viewHolder.titleText.setTextColor(ContextCompat.getColor(mContext, R.color.color_222222));
                viewHolder.unshelveLayout.setVisibility(View.GONE);
                boolean isReadTooLong = bookshelfEntity.isReadContinue();
                if (bookshelfEntity.getCommonBook().isFinishing()) {
                    if (bookshelfEntity.getCommonBook().isAudioBook()) {
                        viewHolder.subTitleText.setText("已听完");
                    } else {
                        viewHolder.subTitleText.setText("已读完");
                    }
                } else {
                    // Example: a non-audio book with bookType other than "1", over type 1 and
                    // chapter name Ch 5 shows 已完结 · 读到：Ch 5. With no chapter name it shows 已完结 ·
                    // 未读, and with bookType "1" the status and its separator are left out.
                    if ("1".equals(bookshelfEntity.getBookType())) {
                        bookStatus = "";
                    } else {
                        if (bookshelfEntity.getCommonBook().getBookOverType() == 1) {
                            bookStatus = "已完结";
                        } else {
                            bookStatus = "连载中";
                        }
                    }

                    if (bookshelfEntity.getCommonBook().isAudioBook()) {
                        if (!TextUtils.isEmpty(bookStatus)) {
                            bookStatus = bookStatus + " · ";
                        }
                        readNote = "听到：" + curChapterName;
                        chapterNote = TextUtil.isEmpty(curChapterName) ? "未听" : readNote;
                    } else {
                        if (!TextUtils.isEmpty(bookStatus)) {
                            bookStatus = bookStatus + " · ";
                        }
                        readNote = "读到：" + curChapterName;
                        chapterNote = TextUtil.isEmpty(curChapterName) ? "未读" : readNote;
                    }
                    viewHolder.subTitleText.setText(bookStatus + chapterNote);
                }
                if (!TextUtil.isEmpty(curChapterName)) {
                    if (!inEditMode) {
                        //添加续读
                        if (isReadTooLong) {
                            if (!bookshelfEntity.getCommonBook().isFinishing()) {
                                viewHolder.subTitle2Text.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        }

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (actionListener != null) {
                    // In edit mode a tap flips the choice, redraws only this row and reports the
                    // new state. Outside edit mode, removed books (corner 2) ignore taps, and fast
                    // repeated taps are dropped by ClickGuard.
                    if (BookshelfGroupAdapter.this.inEditMode) {
                        boolean wasChecked = bookshelfEntity.isChoice();
                        bookshelfEntity.setChoice(!wasChecked);
                        notifyItemChanged(index);
                        actionListener.onEditChanged(!wasChecked);
                    } else if (bookshelfEntity.getCommonBook().getBookCorner() == 2) {
                        //作品下架,无需处理点击事件
                    } else if (!ClickGuard.isFastClick()) {
                        actionListener.onBookClicked(bookshelfEntity);
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        };

        View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                NBSActionInstrumentation.onLongClickEventEnter(v, this);
                // A long press outside edit mode on a book that is not removed pre-selects it and
                // notifies the listener. Only that long press is consumed, so no click follows it.
                boolean consumed = false;
                if (!BookshelfGroupAdapter.this.inEditMode && BookshelfGroupAdapter.this.actionListener != null
                        && bookshelfEntity.getCommonBook().getBookCorner() != 2) {
                    // The choice is set before onDataChanged, so the listener already sees this
                    // entry as selected.
                    bookshelfEntity.setChoice(true);
                    actionListener.onDataChanged();
                    consumed = true;
                }
                NBSActionInstrumentation.onLongClickEventExit();
                return consumed;
            }
        };

        viewHolder.itemView.setOnClickListener(clickListener);
        viewHolder.itemView.setOnLongClickListener(longClickListener);

        viewHolder.coverImage.setVisibility(View.VISIBLE);
        loadCover(viewHolder.coverImage, bookshelfEntity.getCommonBook().getImageUrl(), bookshelfEntity.getCommonBook().isAudioBook());

        if (bookshelfEntity.getCommonBook().isAudioBook()) {   //有声书
            viewHolder.playStatusWidget.setVisibility(View.VISIBLE);
            // The widget shows the playing state only while some book is marked playing and this
            // book's CommonBook reports itself as playing audio.
            viewHolder.playStatusWidget.setPlayStatus(hasPlayingBook && bookshelfEntity.getCommonBook().isAudioBookPlaying());
        } else {
            viewHolder.playStatusWidget.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BookshelfViewHolder viewHolder, int position, @NonNull List<Object> payloads) {
        // Non-empty payloads update only the play widget, keyed on the first payload; a first
        // payload that matches neither string leaves the row unchanged. Empty payloads take the
        // full bind that ends in convert.
        if (TextUtil.isNotEmpty(payloads)) {
            if (viewHolder instanceof BookshelfViewHolder) {
                if (playPayload.equals((String) payloads.get(0))) {
                    // The play payload shows the playing state only while hasPlayingBook is still
                    // set, so a play payload that arrives after a stop renders as paused.
                    viewHolder.playStatusWidget.setPlayStatus(hasPlayingBook);

                } else if (pausePayload.equals((String) payloads.get(0))) {
                    viewHolder.playStatusWidget.setPlayStatus(false);
                }
            }
        } else {
            super.onBindViewHolder(viewHolder, position, payloads);
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull BookshelfViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder.playStatusWidget == null) {
            return;
        }
        // A visible widget resumes its animation on reattach only while playback is active, and a
        // hidden one is always stopped. Detaching always stops it.
        if (holder.playStatusWidget.getVisibility() == View.VISIBLE) {
            if (playingBookActive) {
                holder.playStatusWidget.setAnimationRunning(true);
            }
        } else {
            holder.playStatusWidget.setAnimationRunning(false);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull BookshelfViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder.playStatusWidget == null) {
            return;
        }
        holder.playStatusWidget.setAnimationRunning(false);
    }

    /**
     * 有声书开始播放或者暂停播放
     */
    @Override
    public void setPlaying(String bookId, boolean isPlaying) {
        playingBookId = bookId;
        // Playback counts as started only for a non-empty id with isPlaying true. Anything else
        // clears both flags, empties the stored id and unmarks the playing row.
        if (TextUtil.isNotEmpty(bookId) && isPlaying) {
            markPlayingBook(playingBookId);
        } else {
            hasPlayingBook = false;
            playingBookActive = false;
            playingBookId = "";
            clearPlayingBook();
        }
    }

    public final void markPlayingBook(String bookId) {
        // Marks only the first entry whose id key equals bookId, sets both play flags and rebinds
        // that row with the play payload. Header rows are added to the index because adapter
        // positions count them. If nothing matches, the flags keep their previous values.
        for (int i = 0; i < mData.size(); i++) {
            BookshelfEntity bookshelfEntity = mData.get(i);
            if (bookshelfEntity.getCommonBook().getBookIdKey().equals(bookId)) {
                bookshelfEntity.getCommonBook().setIsPlaying(true);
                hasPlayingBook = true;
                playingBookActive = true;
                notifyItemChanged(i + getHeaderLayoutCount(), playPayload);
                break;
            }
        }
    }

    public final void clearPlayingBook() {
        // Unmarks only the first entry still reporting playing and rebinds it with the pause
        // payload, offset by the header count as in markPlayingBook.
        for (int i = 0; i < mData.size(); i++) {
            BookshelfEntity bookshelfEntity = mData.get(i);
            if (bookshelfEntity.getCommonBook().isCommonBookPlaying()) {
                bookshelfEntity.getCommonBook().setIsPlaying(false);
                notifyItemChanged(i + getHeaderLayoutCount(), pausePayload);
                break;
            }
        }
    }

    public final void setAllChoices(boolean isAllChoices) {
        // Recording the state lets addData pre-select later pages. Callers must notify the view
        // themselves, as selectAll and unSelectAll do.
        allSelected = isAllChoices;
        for (BookshelfEntity bookshelfEntity : mData) {
            bookshelfEntity.setChoice(isAllChoices);
        }
    }

    public final void loadCover(KMImageView kmImageView, String imageUrl, boolean isAudioBook) {
        kmImageView.setVisibility(View.VISIBLE);
        if (!TextUtil.isEmpty(imageUrl) && imageUrl.startsWith("res://")) {
            Uri uri = Uri.parse("res://" + mContext.getPackageName() + "/" + R.drawable.bookshelf_native_book);
            kmImageView.setImageURI(uri, coverWidth, coverHeight);
        } else if (isAudioBook) {
            PartBlurPostProcessor iterativeBoxBlurPostProcessor = new PartBlurPostProcessor(mContext, 25);
            kmImageView.setBlurImageURI(imageUrl, coverWidth, coverHeight, iterativeBoxBlurPostProcessor);
        } else {
            kmImageView.setImageURI(imageUrl, coverWidth, coverHeight);
        }
    }

    public final void updateVipLabel(final BookshelfViewHolder bookshelfViewHolder, final BookshelfEntity bookshelfEntity) {
        boolean isVip = bookshelfEntity.getCommonBook().isBookVip();

        // The no-ad label appears only for VIP books, and only outside edit mode.
        if (inEditMode) {
            bookshelfViewHolder.noAdText.setVisibility(View.GONE);
        } else {
            if (isVip) {
                bookshelfViewHolder.noAdText.setVisibility(View.VISIBLE);
            } else {
                bookshelfViewHolder.noAdText.setVisibility(View.GONE);
            }
        }
    }

    public final String getResString(@StringRes int id) {
        return mContext.getString(id);
    }

    public static class BookshelfViewHolder extends BaseViewHolder {

        public ViewGroup mainView;
        public KMImageView coverImage;
        public TextView titleText;
        public TextView subTitleText, subTitle2Text;
        public TextView tagText, noAdText;
        public KMCheckBox checkBox;
        public LinearLayout infoLayout;
        public TextView updateText;
        public LinearLayout unshelveLayout;

        public BookPlayStatusWidget playStatusWidget;

        public BookshelfViewHolder(View itemView) {
            super(itemView);
            findView(itemView);
        }

        /**
         * Looks up every row view once when the holder is created; convert relies on these fields,
         * including infoLayout, whose end padding it rewrites.
         */
        public final void findView(View view) {
            mainView = (ViewGroup) view.findViewById(R.id.bookshelf_book_item_main_view);
            //cover
            coverImage = (KMImageView) view.findViewById(R.id.bookshelf_book_item_image);
            //title
            titleText = (TextView) view.findViewById(R.id.bookshelf_book_item_title);
            subTitleText = (TextView) view.findViewById(R.id.bookshelf_book_item_sub_title);
            subTitle2Text = (TextView) view.findViewById(R.id.bookshelf_book_item_sub_title2);
            //tag
            tagText = (TextView) view.findViewById(R.id.bookshelf_book_item_tag);
            //"无广告"标签
            noAdText = (TextView) view.findViewById(R.id.bookshelf_book_item_no_ad);
            //edit mode checkBox
            checkBox = (KMCheckBox) view.findViewById(R.id.bookshelf_book_item_checkbox);
            infoLayout = (LinearLayout) view.findViewById(R.id.bookshelf_book_info_view);
            //"更新"标签
            updateText = (TextView) view.findViewById(R.id.bookshelf_book_item_update);
            // "下架"标签
            unshelveLayout = (LinearLayout) view.findViewById(R.id.bookshelf_book_item_unshelve);
            //播放动画
            playStatusWidget = (BookPlayStatusWidget) view.findViewById(R.id.shelf_play_status_view);
        }
    }

}
