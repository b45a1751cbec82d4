/*
 * Feeds a RecyclerView with bookshelf entries and tracks which ones are selected while edit mode
 * is on. updateData copies a new list into dbItems and then into items, which is what getItemCount
 * and onBindViewHolder read. Each row is bound from editMode and from the entry's type, corner
 * flag, finish state and reading progress. Selection lives in two collections, books of type 1
 * keyed by id and entries of type 2 in a list, alongside each entity's choice flag. selectAll,
 * clearSelection, toggleSelection and deleteSelected keep these in step and report the combined
 * count through clickListener.onSelectionCountChanged.
 */
package com.torlebex.qmreader.bookshelf.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmreader.bookshelf.model.entity.BookshelfEntity;
import com.torlebex.qmreader2.R;
import com.torlebex.qmres.KMCheckBox;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.ClickGuard;

/**
 * 书架列表适配器
 */
public class BookShelfYoungAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    //书架
    public static final int VIEW_TYPE_BOOK = 100;
    public static final int VIEW_TYPE_AD = 101;
    public static final int VIEW_TYPE_FOOTER = 103;
    /**
     * Keyed by book id, so a second entry with the same id replaces the first, and insertion order
     * is kept; notifySelectionState passes ids to onSelectBooks in that order.
     */
    public final Map<String, BookshelfEntity> selectedBooks;
    /**
     * Matched with contains and remove, which use the entity's equals.
     */
    public final List<BookshelfEntity> selectedAds;
    public final BookshelfClickListener clickListener;
    /**
     * Pixel sizes from dimension resources, passed with every cover load so images are requested
     * at row size.
     */
    public int imageHeight;
    public int imageWidth;
    public List<BookshelfEntity> items;
    public Map<Integer, BookshelfEntity> pendingItems;
    /**
     * Read at bind time and inside the row listeners; setInEditMode changes it and rebinds every
     * row.
     */
    public boolean editMode;
    /**
     * Holds the last list accepted by updateData; items is refilled from it, so the two are
     * separate lists holding the same entries.
     */
    public List<BookshelfEntity> dbItems;

    public Context context;

    /**
     * 32dp converted to pixels; used as the info view's right padding only while edit mode shows
     * the checkbox.
     */
    public int editPaddingRight;

    /**
     * Context must be non-null because resources are read here. selectAll, clearSelection,
     * toggleSelection and setInEditMode call clickListener with no null check, while binding and
     * notifySelectionState check it first.
     */
    public BookShelfYoungAdapter(Context context, BookshelfClickListener clickListener) {
        this.context = context;
        this.items = new ArrayList<>();
        this.dbItems = new ArrayList<>();
        this.selectedBooks = new LinkedHashMap<>();
        this.selectedAds = new ArrayList<>();
        this.clickListener = clickListener;
        pendingItems = new HashMap<>(10);
        imageWidth = context.getResources().getDimensionPixelSize(R.dimen.dp_50);
        imageHeight = context.getResources().getDimensionPixelSize(R.dimen.dp_73);
        editPaddingRight = KMScreenUtil.dpToPx(this.context, 32f);
    }

    /**
     * Rebuilds both selections from scratch rather than adding to them. Entries of type 1 go to
     * selectedBooks and type 2 to selectedAds; other types stay unchanged and uncounted. Example:
     * items of types 1, 1, 2 report a count of 3. An empty list returns with no callback.
     */
    public void selectAll() {
        if (items != null && items.size() > 0) {
            if (selectedAds.size() > 0) {
                selectedAds.clear();
            }
            if (selectedBooks.size() > 0) {
                selectedBooks.clear();
            }
            for (BookshelfEntity book : items) {
                if (book.getType() == 2) {
                    selectedAds.add(book);
                    book.setChoice(true);
                }
                if (book.getType() == 1) {
                    selectedBooks.put(book.getBookId(), book);
                    book.setChoice(true);
                }
            }
            notifyDataSetChanged();
            this.clickListener.onSelectionCountChanged(selectedBooks.size() + selectedAds.size());
        }
    }

    /**
     * Only entities held in a selection get their choice flag reset. The rebind and the callback,
     * with a count of 0, run even when nothing was selected.
     */
    public void clearSelection() {
        if (selectedBooks != null && selectedBooks.size() > 0) {
            for (BookshelfEntity book : selectedBooks.values()) {
                book.setChoice(false);
            }
            selectedBooks.clear();
        }
        if (selectedAds != null && selectedAds.size() > 0) {
            for (BookshelfEntity book : selectedAds) {
                book.setChoice(false);
            }
            selectedAds.clear();
        }
        notifyDataSetChanged();
        this.clickListener.onSelectionCountChanged(selectedBooks.size() + selectedAds.size());
    }

    /**
     * Reads the choice flag before flipping it: an unselected entry is added and a selected one
     * removed. The callback gets the new count before the flag flips; the book passed as payload
     * still leads to a full rebind unless the payload overload of onBindViewHolder is overridden.
     */
    public final synchronized void toggleSelection(@NonNull BookshelfEntity book, int position) {
        int type = book.getType();
        boolean choice = book.isChoice();
        if (type == 1) {
            if (!choice) {
                selectedBooks.put(book.getBookId(), book);
            } else {
                if (selectedBooks.containsKey(book.getBookId())) {
                    selectedBooks.remove(book.getBookId());
                }
            }
        } else if (type == 2) {
            if (!choice) {
                selectedAds.add(book);
            } else {
                if (selectedAds.contains(book)) {
                    selectedAds.remove(book);
                }
            }
        }
        this.clickListener.onSelectionCountChanged(selectedBooks.size() + selectedAds.size());
        book.setChoice(!choice);
        notifyItemChanged(position, book);
    }

    /**
     * Removes from items every entry equal to a selected book. selectedAds is left as is, so the
     * reported count afterwards equals the number of selected ads, and dbItems keeps the removed
     * entries.
     */
    public void deleteSelected() {
        if (selectedBooks.size() > 0) {
            items.removeAll(selectedBooks.values());
            selectedBooks.clear();
        }
        this.clickListener.onSelectionCountChanged(selectedBooks.size() + selectedAds.size());
        notifyDataSetChanged();
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder inHolder, int position) {
        // A null entry returns early, so the recycled row keeps whatever it showed before.
        BookshelfEntity book = items.get(position);
        if (book == null) {
            return;
        }
        // onCreateViewHolder only ever returns a BookshelfHolder, so the cast holds for every view
        // type.
        BookShelfYoungAdapter.BaseBookshelfViewHolder holder = (BookShelfYoungAdapter.BaseBookshelfViewHolder) inHolder;
        // 编辑模式
        if (editMode) {
            if (holder.checkBox != null) {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(book.isChoice());
            }
            holder.infoView.setPadding(holder.infoView.getPaddingLeft(), holder.infoView.getPaddingTop(),
                    editPaddingRight, holder.infoView.getPaddingBottom());
        } else {
            if (holder.checkBox != null) {
                holder.checkBox.setVisibility(View.GONE);
            }
            holder.infoView.setPadding(holder.infoView.getPaddingLeft(), holder.infoView.getPaddingTop(),
                    0, holder.infoView.getPaddingBottom());
        }

        // Corner 3 shows the recommend label in red and corner 1 the update label in green; edit
        // mode or any other corner value hides it. Corner 2 is handled below as an unshelved book.
        if (!editMode && (book.getCommonBook().getBookCorner() == 1
                || book.getCommonBook().getBookCorner() == 3)) {
            if (book.getCommonBook().getBookCorner() == 3) {
                holder.updateTag.setText(R.string.bookshelf_recommend);
                holder.updateTag.setTextColor(ContextCompat.getColor(context, R.color.panda_red_ff6363));
                holder.updateTag.setBackgroundResource(R.drawable.book_shelf_recommend_bg);
            } else {
                holder.updateTag.setText(R.string.bookshelf_update);
                holder.updateTag.setTextColor(ContextCompat.getColor(context, R.color.panda_green_00c997));
                holder.updateTag.setBackgroundResource(R.drawable.book_shelf_continue_bg);
            }
            holder.updateTag.setVisibility(View.VISIBLE);
        } else {
            holder.updateTag.setVisibility(View.GONE);
        }

        String progressTxt = book.getCommonBook().getBookChapterName();
        // 标题
        holder.title.setText(TextUtil.replaceNullString(book.getCommonBook().getBookName(), ""));
        // Book rows hide tag and subTitle2 first, so a recycled row only shows the second subtitle
        // when the check below turns it on again.
        if (book.getType() == 1) {
            holder.tag.setVisibility(View.GONE);
            holder.subTitle2.setVisibility(View.GONE);
            // Corner 2 greys the title and shows the unshelved message; subTitle2 stays hidden.
            if (book.getCommonBook().getBookCorner() == 2) {
                holder.unshelveView.setVisibility(View.VISIBLE);
                holder.subTitle.setText(context.getString(R.string.bookshelf_book_item_unshelve));
                holder.title.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
            } else {
                holder.title.setTextColor(ContextCompat.getColor(context, R.color.color_222222));
                holder.unshelveView.setVisibility(View.GONE);

                boolean showNewChapterTip = book.isReadContinue();

                if (book.getCommonBook().isFinishing()) {
                    if (book.getCommonBook().isAudioBook()) {
                        holder.subTitle.setText("已听完");
                    } else {
                        holder.subTitle.setText("已读完");
                    }
                } else {
                    // 连载状态 + 阅读进度
                    final String PREFIX = "1".equals(book.getBookType()) ? "" :
                            (book.getCommonBook().getBookOverType() == 1 ? "已完结" : "连载中");
                    String suffix = book.getCommonBook().isAudioBook() ?
                            (PREFIX.length() > 0 ? " · " : "") + (TextUtil.isEmpty(progressTxt) ? "未听" : ("听到：" + progressTxt)) :
                            (PREFIX.length() > 0 ? " · " : "") + (TextUtil.isEmpty(progressTxt) ? "未读" : ("读到：" + progressTxt));
                    holder.subTitle.setText(PREFIX + suffix);
                }
                // 有阅读进度且可继续阅读时显示提示
                if (!TextUtil.isEmpty(progressTxt) && !editMode && showNewChapterTip) {
                    holder.subTitle2.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Entries other than type 1 get a blank subtitle and a dark title, with every extra
            // view hidden.
            holder.tag.setVisibility(View.GONE);
            holder.subTitle2.setVisibility(View.GONE);
            holder.unshelveView.setVisibility(View.GONE);
            holder.title.setTextColor(ContextCompat.getColor(context, R.color.color_222222));
            holder.subTitle.setText("");
        }
        // Listeners are rebuilt on each bind and capture this row's book and position. Both
        // itemView and container get them so a press on either one is handled. The cover is loaded
        // only inside this block as well.
        if (clickListener != null) {
            View.OnClickListener linstener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    // In edit mode a tap toggles the row. Otherwise, after the fast-click guard,
                    // only type 1 entries open, by id; a tap on any other type does nothing here.
                    if (editMode) {
                        toggleSelection(book, position);
                    } else {
                        // The exit call runs before the early return so every enter call stays
                        // paired with an exit.
                        if (ClickGuard.isFastClick()) {
                            NBSActionInstrumentation.onClickEventExit();
                            return;
                        }
                        if (book.getType() == 1) {
                            clickListener.onBookClick(book.getBookId());
                        }
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            };
            View.OnLongClickListener listener = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    NBSActionInstrumentation.onLongClickEventEnter(v, this);
                    if (!editMode) {
                        // The listener learns whether an ad was pressed before the item becomes
                        // the first selection. Returning true consumes the long press.
                        clickListener.onItemLongPress(book.getType() == 2);
                        toggleSelection(book, position);
                        NBSActionInstrumentation.onLongClickEventExit();
                        return true;
                    }
                    // In edit mode the long press is not consumed, so on release the framework
                    // still delivers the click, which toggles the row.
                    NBSActionInstrumentation.onLongClickEventExit();
                    return false;
                }
            };
            holder.itemView.setOnClickListener(linstener);
            holder.container.setOnClickListener(linstener);
            holder.itemView.setOnLongClickListener(listener);
            holder.container.setOnLongClickListener(listener);
            //加载图片
            if (!TextUtil.isEmpty(book.getCommonBook().getImageUrl()) &&
                    book.getCommonBook().getImageUrl().startsWith("res://")) {
                String imageUri = TextUtil.appendStrings("res://", context.getPackageName(), String.valueOf(R.drawable.bookshelf_native_book));
                holder.cover.setImageURI(Uri.parse(imageUri), imageWidth, imageHeight);
            } else {
                holder.cover.setImageURI(book.getCommonBook().getImageUrl(), imageWidth, imageHeight);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        // The switch has only a default branch, so every view type inflates the same layout.
        // attachToRoot is false because RecyclerView adds the view itself.
        switch (viewType) {
            default:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bookshelf_book_item,
                        parent, false);
                return new BookshelfHolder(itemView);
        }
    }

    /**
     * selectAll is true when the selected books plus ads equal the item count; for example 5 items
     * with 3 books and 2 ads selected. Any selected book sends the ids; only ads sends just the
     * flag; no selection sends nothing.
     */
    public void notifySelectionState() {
        if (!hasItems() || clickListener == null) {
            return;
        }

        boolean selectAll = items.size() == selectedBooks.size() + selectedAds.size();
        if (selectedBooks.size() > 0) {
            clickListener.onSelectBooks(new ArrayList<>(selectedBooks.keySet()), selectAll);
        } else if (selectedAds.size() > 0) {
            clickListener.onSelectAllChanged(selectAll);
        }
    }

    /**
     * Entering edit mode resets the choice flag on every item but leaves both selection
     * collections as they are, then reports their size. Leaving clears the collections but not the
     * flags. editMode is assigned before the rebind so rows bind with the new mode.
     */
    public void setInEditMode(boolean inEditMode) {
        if (hasItems() && inEditMode) {
            for (int i = 0; i < items.size(); i++) {
                items.get(i).setChoice(false);
            }
        }
        if (!inEditMode) {
            if (selectedAds != null && selectedAds.size() > 0) {
                selectedAds.clear();
            }
            if (selectedBooks != null && selectedBooks.size() > 0) {
                selectedBooks.clear();
            }
        } else {
            clickListener.onSelectionCountChanged(selectedBooks.size() + selectedAds.size());
        }
        editMode = inEditMode;
        notifyDataSetChanged();
    }

    /**
     * 更新列表数据（同步）
     *
     * @param list      数据列表
     * @param autoClean 未使用
     * @param isRefresh 是否为刷新
     * @return 数据是否有变化并已更新
     */
    public synchronized boolean updateData(List<BookshelfEntity> list, boolean autoClean, boolean isRefresh) {
        // A null list becomes empty and clears the shelf; an empty list that is not a refresh is
        // ignored and returns false.
        if (list == null) {
            list = new ArrayList<>();
        } else if (list.size() == 0 && !isRefresh) {
            return false;
        }
        // On a refresh with the same size as dbItems, counts how many new entries equal one
        // already in items. Example: 4 entries, all found, returns false without rebinding.
        if (isRefresh && dbItems.size() == list.size()) {
            int isEqualCount = 0;
            for (BookshelfEntity item : list) {
                if (items.contains(item)) {
                    ++isEqualCount;
                }
            }

            if (isEqualCount == list.size()) {
                return false;
            }
        }
        // Replaces dbItems with the new entries, refills items from it, then rebinds every row and
        // returns true.
        if (dbItems != null && dbItems.size() > 0) {
            dbItems.clear();
        }
        dbItems.addAll(list);
        List<BookshelfEntity> resultList = dbItems;
        if (items != null && items.size() > 0) {
            items.clear();
        }
        items.addAll(resultList);
        notifyDataSetChanged();
        return true;

    }

    public boolean hasItems() {
        return items != null && items.size() > 0;
    }

    /**
     * Counts ads as well as books.
     */
    public boolean hasSelection() {
        return selectedBooks.size() + selectedAds.size() > 0;
    }

    public boolean hasPendingItems() {
        return pendingItems != null && pendingItems.size() > 0;
    }

    /**
     * The only holder type onCreateViewHolder creates; it adds nothing to the base lookups.
     */
    public static class BookshelfHolder extends BookShelfYoungAdapter.BaseBookshelfViewHolder {

        /**
         * 书籍卡片
         *
         * @param itemView View
         */
        public BookshelfHolder(View itemView) {
            super(itemView);
        }
    }


    public static class CustomADViewHolder extends BaseBookshelfViewHolder {

        public CustomADViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up all child views once, in the constructor. findViewById gives null for an id missing
     * from the layout; binding null-checks only checkBox and uses the other views directly.
     */
    public static class BaseBookshelfViewHolder extends RecyclerView.ViewHolder {

        public ViewGroup container;

        public KMImageView cover;
        public TextView title;
        public TextView subTitle;
        public TextView subTitle2;
        public TextView tag;
        public TextView updateTag;
        public LinearLayout infoView;
        public KMCheckBox checkBox;
        public LinearLayout unshelveView;

        public BaseBookshelfViewHolder(View itemView) {
            super(itemView);
            findView(itemView);
        }

        /**
         * Final, so the call made from the constructor cannot be overridden by a subclass.
         */
        public final void findView(View view) {
            container = view.findViewById(R.id.bookshelf_book_item_main_view);
            cover = view.findViewById(R.id.bookshelf_book_item_image);
            title = view.findViewById(R.id.bookshelf_book_item_title);
            subTitle = view.findViewById(R.id.bookshelf_book_item_sub_title);
            subTitle2 = view.findViewById(R.id.bookshelf_book_item_sub_title2);
            tag = view.findViewById(R.id.bookshelf_book_item_tag);
            checkBox = view.findViewById(R.id.bookshelf_book_item_checkbox);
            infoView = view.findViewById(R.id.bookshelf_book_info_view);
            updateTag = view.findViewById(R.id.bookshelf_book_item_update);
            unshelveView = view.findViewById(R.id.bookshelf_book_item_unshelve);
        }
    }

    public interface BookshelfClickListener {

        void onBookAction(String bookId, String title);

        void onBookClick(String bookId);

        /**
         * Ids arrive in the order they were selected, and selectAll is true when every item is
         * selected.
         */
        void onSelectBooks(List<String> bookIds, boolean selectAll);

        void onSelectAllChanged(boolean selectAll);

        /**
         * Receives the number of selected books plus selected ads.
         */
        void onSelectionCountChanged(int selection);

        /**
         * isAd is true when the long-pressed entry has type 2.
         */
        void onItemLongPress(boolean isAd);

        void onAdViewAttached(ViewGroup adViewParent, ViewGroup adView, String sign);

    }


}
