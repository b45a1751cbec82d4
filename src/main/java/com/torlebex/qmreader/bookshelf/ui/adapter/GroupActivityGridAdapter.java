/*
 * Backs a RecyclerView grid of the books in one bookshelf group, with an edit mode for choosing
 * and deleting books and a play indicator for the book now playing. Every row is a
 * GroupActivityGridHolder that gets the click listener and an inner BookshelfActionHandler. Rows
 * read the playing flag through that handler and send taps back to handleItemClick. Choices live
 * on each entity's choice flag, and allSelected makes pages appended later by addData start out
 * chosen. Playback state sits in playingBookId, playing and playStatusShown; setPlaying and
 * addData flag one matching entity and refresh only its play widget through the play and pause
 * payloads.
 */
package com.torlebex.qmreader.bookshelf.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmreader.bookinfo.entity.KMBookGroup;
import com.torlebex.qmreader.bookshelf.holder.GroupActivityGridHolder;
import com.torlebex.qmreader.bookshelf.model.entity.BookshelfEntity;
import com.torlebex.qmreader.bookshelf.ui.BookShelfGroupFragment;
import com.torlebex.qmreader2.R;
import com.torlebex.qmres.listadapter.BaseQuickAdapter;
import com.torlebex.qmres.listadapter.BaseViewHolder;
import com.torlebex.qmres.listadapter.MultiTypeDelegate;
import com.torlebex.qmutil.TextUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BaseBookshelfAdapter;
import unnamed.BookshelfActionHandler;
import unnamed.BookshelfClickListener;
import unnamed.ClickGuard;

public class GroupActivityGridAdapter extends BaseQuickAdapter<BookshelfEntity, BaseViewHolder> implements BaseBookshelfAdapter {
    /**
     * The delegate returns this value for every item, so book rows are always
     * GroupActivityGridHolder; any other view type gets a holder around an empty View.
     */
    public static final int ITEM_TYPE_BOOK = 0x6d;
    private boolean inEditMode;
    private BookShelfGroupFragment.GroupAdapterListener listener;
    private final BookshelfClickListener clickListener;
    private Map<Long, List<BookshelfEntity>> groupedBooks = new HashMap<>();
    private BookshelfActionHandler callback;
    /**
     * While true, addData marks each appended entity as chosen, so a select-all also covers pages
     * loaded later; unSelectAll, setInEditMode(false) and resetChoices clear it.
     */
    private boolean allSelected = false;

    /**
     * Payloads for notifyItemChanged that let onBindViewHolder update just the play widget instead
     * of rebinding the whole row.
     */
    private final String playPayload = "play";
    private final String pausePayload = "pause";
    /**
     * Compared with each book's getBookIdKey(); set to an empty string when playback stops.
     */
    private String playingBookId;
    private boolean playing;
    // 为 true 时，播放状态控件重新附加到窗口后恢复播放动画
    private boolean playStatusShown;

    public GroupActivityGridAdapter(Context context, BookshelfClickListener clickListener) {
        // No layout id goes to the base because onCreateViewHolder inflates the grid layout
        // itself.
        super(0);
        super.mContext = context;
        this.clickListener = clickListener;
        // One handler is shared by every holder, so rows read the adapter's current playing flag
        // and route taps through handleItemClick.
        callback = new BookshelfActionHandler() {
            @Override
            public boolean isPlaying() {
                return playing;
            }

            @Override
            public void onItemClick(BookshelfEntity item, int position) {
                handleItemClick(item, position);
            }

            @Override
            public Map<Long, List<BookshelfEntity>> getGroupedBooks() {
                return groupedBooks;
            }

            @Override
            public boolean isAlternateStyle() {
                return false;
            }
        };
        this.setMultiTypeDelegate(new MultiTypeDelegate<BookshelfEntity>() {
            @Override
            public int getItemType(BookshelfEntity item) {
                return ITEM_TYPE_BOOK;
            }
        });
    }

    @Override
    public void setActionListener(BookShelfGroupFragment.GroupAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public void addData(@NonNull Collection<? extends BookshelfEntity> data) {
        if (allSelected) {
            for (BookshelfEntity entity : data) {
                entity.setChoice(true);
            }
        }
        super.addData(data);
        // Searching again after the append flags a playing book that was not yet loaded when
        // setPlaying ran, for example one that arrives on the second page.
        markPlaying(playingBookId);
    }

    @Override
    public void appendBooks(List<BookshelfEntity> entityList) {
        this.addData(entityList);
    }

    @Override
    public void addSelect() {

    }

    @Override
    public void deleteSelect() {
        if (mData == null) {
            return;
        }
        List<BookshelfEntity> deleteList = getSelect();
        //删除选择的item
        if (deleteList == null || deleteList.isEmpty()) {
            return;
        }
        mData.removeAll(deleteList);
        notifyDataSetChanged();
    }

    /**
     * Without a listener, taps are dropped. In edit mode a tap flips the choice, redraws that
     * position and reports the new state, so an unchosen book gives onEditChanged(true). Otherwise
     * the book opens, unless its corner value is 2 or ClickGuard reports a fast repeat.
     */
    private synchronized void handleItemClick(final BookshelfEntity item, final int position) {
        if (listener == null) {
            return;
        }

        if (inEditMode) {
            boolean currentChoice = item.isChoice();
            item.setChoice(!currentChoice);
            notifyItemChanged(position);
            listener.onEditChanged(!currentChoice);

        } else if ((2 != item.getCommonBook().getBookCorner()) && !ClickGuard.isFastClick()) {
            listener.onBookClicked(item);
        }
    }

    public void resetChoices(KMBookGroup book, boolean isNewGroup) {
        allSelected = false;
        if (mData == null) {
            return;
        }
        for (BookshelfEntity entity : mData) {
            if (entity.isChoice()) {
                entity.setChoice(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Example: with A playing, setPlaying(B, true) sees a different previous id, so clearPlaying
     * unflags A with a pause payload and markPlaying flags B with a play payload. A later
     * setPlaying(B, false) resets all three playback fields and unflags B.
     */
    @Override
    public void setPlaying(String playingBook, boolean isPlaying) {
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
     * Stops at the first matching key, so at most one entity is flagged per call; with no match,
     * playing keeps its earlier value. The header count is added so the notified position matches
     * the adapter's.
     */
    private void markPlaying(String playingBook) {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getCommonBook().getBookIdKey().equals(playingBook)) {
                mData.get(i).getCommonBook().setIsPlaying(true);
                playing = true;
                playStatusShown = true;
                notifyItemChanged(i + getHeaderLayoutCount(), playPayload);
                break;
            }
        }
    }

    /**
     * Unflags only the first flagged entity, relying on setPlaying clearing the old book before a
     * different one is marked.
     */
    private void clearPlaying() {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getCommonBook().isCommonBookPlaying()) {
                mData.get(i).getCommonBook().setIsPlaying(false);
                notifyItemChanged(i + getHeaderLayoutCount(), pausePayload);
                break;
            }
        }
    }

    @Override
    public boolean hasBookData() {
        return super.haveData();
    }

    /**
     * Changes flags only, and callers refresh the view; mData must not be null here.
     */
    private void setAllChoice(boolean choice) {
        allSelected = choice;
        for (BookshelfEntity entity : mData) {
            entity.setChoice(choice);
        }
    }

    @Override
    public List<BookshelfEntity> getSelect() {
        if (mData == null) {
            return null;
        }

        List<BookshelfEntity> selectedList = new ArrayList<>();
        for (BookshelfEntity entity : mData) {
            if (entity.isChoice()) {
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

        // Leaving edit mode drops every choice and allSelected, so edit mode always starts again
        // with nothing chosen.
        if (!in) {
            setAllChoice(false);
        }
        notifyDataSetChanged();
    }

    @Override
    public List<BookshelfEntity> getBookList() {
        return getData();
    }

    @Override
    public void bindLoadMoreListener(OnLoadMoreListener onRequestLoadMoreListener, RecyclerView recyclerView) {
        this.setOnLoadMoreListener(onRequestLoadMoreListener, recyclerView);
    }

    @Override
    public void convert(BaseViewHolder holder, BookshelfEntity item, int position) {
        GroupActivityGridHolder gridHolder = (GroupActivityGridHolder) holder;
        gridHolder.bind(gridHolder, item, position, inEditMode);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_BOOK) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.bookshelf_book_item_grid, parent, false);
            return new GroupActivityGridHolder(mContext, view, clickListener, callback);
        } else {
            return new BaseViewHolder(new View(mContext));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int positions, @NonNull List<Object> payloads) {
        // Only the first payload is read: play shows the adapter's playing flag, and pause always
        // shows stopped. An empty list falls back to the base's full bind.
        if (TextUtil.isNotEmpty(payloads)) {
            if (holder instanceof GroupActivityGridHolder) {
                GroupActivityGridHolder viewHolder = (GroupActivityGridHolder) holder;
                if (playPayload.equals((String) payloads.get(0))) {
                    viewHolder.playStatusWidget.setPlayStatus(playing);
                } else if (pausePayload.equals((String) payloads.get(0))) {
                    viewHolder.playStatusWidget.setPlayStatus(false);
                }
            }
        } else {
            super.onBindViewHolder(holder, positions, payloads);
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof GroupActivityGridHolder) {
            GroupActivityGridHolder gridHolder = (GroupActivityGridHolder) holder;
            if (gridHolder.playStatusWidget != null) {
                // playStatusShown is one flag for the whole adapter, so any visible widget that
                // rejoins the window restarts its animation while a book is flagged; hidden
                // widgets are stopped.
                if (gridHolder.playStatusWidget.getVisibility() == View.VISIBLE) {
                    if (playStatusShown) {
                        gridHolder.playStatusWidget.setAnimationRunning(true);
                    }
                } else {
                    gridHolder.playStatusWidget.setAnimationRunning(false);
                }
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof GroupActivityGridHolder) {
            GroupActivityGridHolder gridHolder = (GroupActivityGridHolder) holder;
            if (gridHolder.playStatusWidget == null) {
                return;
            }
            // Rows leaving the window stop animating; onViewAttachedToWindow decides whether they
            // start again.
            gridHolder.playStatusWidget.setAnimationRunning(false);
        }
    }
}
