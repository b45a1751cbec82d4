/*
 * Drives the bookshelf RecyclerView, holding books, groups, an optional ad entry at index 0 and an
 * add-book footer in one list, bookshelfEntities, with the book and group entries also copied into
 * dbEntities. replaceData rebuilds that list in a fixed order (ad placeholder, database entries,
 * footer), and the ad visibility listener later inserts or removes the ad entry at index 0.
 * getItemType maps each entry plus shelfMode to a view type, onCreateDefViewHolder builds the
 * matching holder, and convert hands the entry to that holder's bind. Edit mode keeps picked books
 * in selectedEntities, which feeds the select-count, delete and move callbacks on clickListener.
 * Playback state is pushed to rows through String payloads that onBindViewHolder handles without a
 * full rebind.
 */
package com.torlebex.qmreader.bookshelf.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmreader.bookinfo.entity.KMBookGroup;
import com.torlebex.qmreader.bookshelf.holder.BaseBookshelfViewHolder;
import com.torlebex.qmreader.bookshelf.holder.FrameContainerLayout;
import com.torlebex.qmreader.bookshelf.holder.ShelfAdGridHolder;
import com.torlebex.qmreader.bookshelf.holder.ShelfAdListHolder;
import com.torlebex.qmreader.bookshelf.holder.ShelfAddBookHolder;
import com.torlebex.qmreader.bookshelf.holder.ShelfGridHolder;
import com.torlebex.qmreader.bookshelf.holder.ShelfGroupGridHolder;
import com.torlebex.qmreader.bookshelf.holder.ShelfGroupListHolder;
import com.torlebex.qmreader.bookshelf.holder.ShelfListHolder;
import com.torlebex.qmreader.bookshelf.model.BookshelfModel;
import com.torlebex.qmreader.bookshelf.model.entity.BookShelfInfo;
import com.torlebex.qmreader.bookshelf.model.entity.BookshelfEntity;
import com.torlebex.qmreader2.R;
import com.torlebex.qmres.listadapter.BaseQuickAdapter;
import com.torlebex.qmres.listadapter.BaseViewHolder;
import com.torlebex.qmres.listadapter.MultiTypeDelegate;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.reader.entity.AudioBook;
import com.torlebex.qmservice.reader.entity.CommonBook;
import com.torlebex.qmutil.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.BookshelfActionHandler;
import unnamed.ClickEventReporter;
import unnamed.AdManager2;
import unnamed.DeviceConfigStore;
import unnamed.BookshelfClickListener;
import unnamed.RecyclerExposeHelper;
import unnamed.AppContextHolder;
import unnamed.UserManager;
import unnamed.FastClickChecker;

/**
 * 主页面书架Adapter
 * {@link BookshelfEntity} 书籍实体基类
 * CommonBook 书籍实体类
 */
public class BookshelfAdapter extends BaseQuickAdapter<BookshelfEntity, BaseViewHolder> {

    /**
     * 列表模式
     */
    public static final int MODE_LIST = 0;
    /**
     * 网格模式
     */
    public static final int MODE_GRID = 1;
    /**
     * 书籍布局类型-列表模式
     */
    public static final int BOOK_LIST_TYPE = 101;
    /**
     * 书籍布局类型-分组列表模式
     */
    public static final int GROUP_LIST_TYPE = 102;

    /**
     * 书籍布局类型-网格模式
     */
    public static final int BOOK_GRID_TYPE = 103;

    /**
     * 书籍布局类型-分组网格模式
     */
    public static final int GROUP_GRID_TYPE = 104;

    /**
     * 底部列表模式
     */
    public static final int FOOT_LIST_TYPE = 105;

    /**
     * 底部网格模式
     */
    public static final int FOOT_GRID_TYPE = 106;

    /**
     * 广告布局 -- list 模式
     */
    public static final int AD_LIST_TYPE = 107;

    /**
     * 广告布局 -- grid 模式
     */
    public static final int AD_GRID_TYPE = 108;

    /**
     * 书籍列表模式，默认是列表
     */
    public int shelfMode = MODE_LIST;

    /**
     * 所有的布局显示数据 包括广告模块
     */
    public final List<BookshelfEntity> bookshelfEntities;
    /**
     * 用来保存所有非ad布局的数据 用来做下手操作
     */
    public final List<BookshelfEntity> dbEntities;
    /**
     * 选中的书籍数据
     */
    public final Map<String, BookshelfEntity> selectedEntities;

    /**
     * 书架点击事件Listener
     */
    public final BookshelfClickListener clickListener;
    /**
     * Used for inflating, toasts and the lifecycle check in replaceData; the footer click casts it
     * to BaseProjectActivity, so it must be one for that click to work.
     */
    public Context context;
    /**
     * Passed to every book and group holder so they can report choices and read playing, ad and
     * group state back from this adapter.
     */
    public BookshelfActionHandler shelfCallback;
    public RecyclerView recyclerView;
    public boolean editMode;//是否编辑状态
    /**
     * Read by holders through shelfCallback.isPlaying and used as the status when a PLAY_PAYLOAD
     * rebind arrives.
     */
    public boolean playing;//是否播放状态
    /**
     * Set by highlightPlayingBook once a matching entry is found and cleared by setPlayingBook;
     * onViewAttachedToWindow restarts a visible play animation only while it is true.
     */
    public boolean hasPlayingBook;
    public String playingBookIdKey;
    /**
     * Set in removeAdHeader from server time, or from the device clock when server time is 0.
     */
    public long adTimestamp;// 移除广告时的时间戳
    /**
     * The single ad view shared by both ad holders; setAdLayout must run before replaceData
     * because addAdPlaceholder reads its visibility.
     */
    public FrameContainerLayout adLayout;
    /**
     * Group id to the books in that group; replaced wholesale by replaceData and handed to holders
     * through shelfCallback, and getNearbyBooks expands groups through it.
     */
    public Map<Long, List<BookshelfEntity>> groupBooksMap = new HashMap<>();
    /**
     * A String payload so onBindViewHolder takes the partial play-state path instead of a full
     * bind.
     */
    public final String PLAY_PAYLOAD = "play";
    public final String PAUSE_PAYLOAD = "pause";
    public RecyclerExposeHelper exposeUtil;
    //曝光间隔时间1s
    public long exposeIntervalMillis = 1000;

    /**
     * Passes layout id 0 because every view type inflates its own layout in onCreateDefViewHolder.
     */
    public BookshelfAdapter(Context context, BookshelfClickListener clickListener) {
        super(0);
        this.context = context;
        this.bookshelfEntities = new ArrayList<>();
        // Binds bookshelfEntities as the adapter's data, so later edits to this list are what the
        // RecyclerView shows once notified.
        setNewData(bookshelfEntities);
        // Holds book and group entries without the ad or footer entries.
        this.dbEntities = new CopyOnWriteArrayList<>();
        // Keyed by book id key in insertion order, so getFirstSelectedBook returns the earliest
        // picked book and selecting the same key twice keeps one entry.
        this.selectedEntities = new LinkedHashMap<>();
        this.clickListener = clickListener;
        this.shelfCallback = new BookshelfActionHandler() {
            @Override
            public void onItemChoice(BookshelfEntity bookshelfEntity, int position) {
                // Positions from holders exclude headers; toggleEntityChoice adds the header count
                // back.
                toggleEntityChoice(bookshelfEntity, position);
            }

            @Override
            public boolean isPlaying() {
                return playing;
            }

            @Override
            public boolean hasAdItem() {
                // Lets holders ask whether index 0 is the ad entry, which shifts their own
                // positions by one.
                return hasAdHeader();
            }

            @Override
            public Map<Long, List<BookshelfEntity>> getGroupBooksMap() {
                return groupBooksMap;
            }
        };

        //多类型布局设置
        setMultiTypeDelegate(new MultiTypeDelegate<BookshelfEntity>() {
            @Override
            public int getItemType(@NonNull BookshelfEntity bookshelfEntity) {
                // shelfMode is read on every call, so switching mode takes effect only when rows
                // are rebound; entries matching no check get type -1, which falls to the default
                // holder.
                if (MODE_GRID == shelfMode) {
                    if (bookshelfEntity.isBookType()) {
                        return BOOK_GRID_TYPE;
                    } else if (bookshelfEntity.isGroup()) {
                        return GROUP_GRID_TYPE;
                    } else if (bookshelfEntity.isAddBookType()) {
                        return FOOT_GRID_TYPE;
                    } else if (bookshelfEntity.isAdType()) {
                        return AD_GRID_TYPE;
                    }else {
                        return -1;
                    }
                } else {
                    if (bookshelfEntity.isBookType()) {
                        return BOOK_LIST_TYPE;
                    } else if (bookshelfEntity.isGroup()) {
                        return GROUP_LIST_TYPE;
                    } else if (bookshelfEntity.isAddBookType()) {
                        return FOOT_LIST_TYPE;
                    } else if (bookshelfEntity.isAdType()) {
                        return AD_LIST_TYPE;
                    }else {
                        return -1;
                    }
                }
            }
        });
    }

    /**
     * Item的点击事件
     *
     * @param bookshelfEntity 书籍数据
     * @param position        当前模式下位置，包含广告，不包含header
     */
    public final synchronized void toggleEntityChoice(BookshelfEntity bookshelfEntity, int position) {
        // Groups cannot be picked in edit mode: the current count is re-sent and a toast shown,
        // and the choice flag is left unchanged.
        if (bookshelfEntity.isGroup()) {
            clickListener.onSelectCountChanged(selectedEntities.size());
            SetToast.setToastStrShort(context, "编辑状态分组不可选");
            return;
        }
        boolean choice = bookshelfEntity.isChoice();
        // Only type 1 entries enter or leave selectedEntities; other types still have their choice
        // flag flipped below.
        if (bookshelfEntity.getType() == 1) {
            if (choice) {
                if (selectedEntities.containsKey(bookshelfEntity.getBookIdKey())) {
                    selectedEntities.remove(bookshelfEntity.getBookIdKey());
                }
            } else {
                selectedEntities.put(bookshelfEntity.getBookIdKey(), bookshelfEntity);
            }
        }

        // The count is reported before the flag flips, from the map already updated above.
        clickListener.onSelectCountChanged(selectedEntities.size());
        bookshelfEntity.setChoice(!choice);
        // The payload is the entity, not a String, so onBindViewHolder passes it to the full bind
        // path; for example position 3 with one header refreshes adapter row 4.
        notifyItemChanged(position + getHeaderLayoutCount(), bookshelfEntity);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Placeholder used only by the fallback branch for unknown view types such as -1, which
        // then gets a ShelfListHolder over an empty View.
        View view = new View(context);
        if (viewType == BOOK_LIST_TYPE) {//书籍 - 列表模式
            view = LayoutInflater.from(context).inflate(R.layout.bookshelf_book_item, parent, false);
            return new ShelfListHolder(context, view, clickListener, shelfCallback);
        } else if (viewType == GROUP_LIST_TYPE) {//分组模式 - 列表模式
            view = LayoutInflater.from(context).inflate(R.layout.bookshelf_book_item_group, parent, false);
            return new ShelfGroupListHolder(context, view, clickListener, shelfCallback);
        } else if (viewType == BOOK_GRID_TYPE) {//书籍 - 网格模式
            view = LayoutInflater.from(context).inflate(R.layout.bookshelf_book_item_grid, parent, false);
            return new ShelfGridHolder(context, view, clickListener, shelfCallback);
        } else if (viewType == GROUP_GRID_TYPE) {//分组模式 - 网格模式
            view = LayoutInflater.from(context).inflate(R.layout.bookshelf_book_item_group_grid, parent, false);
            return new ShelfGroupGridHolder(context, view, clickListener, shelfCallback);
        } else if (viewType == FOOT_LIST_TYPE) {//尾布局列表模式
            view = LayoutInflater.from(context).inflate(R.layout.bookshelf_item_foot, parent, false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rapid repeat taps are ignored before the click event is reported and the tab
                    // is switched.
                    if (FastClickChecker.isFastClick()) {
                        return;
                    }
                    ClickEventReporter.reportClick("shelf_list_add_click");
                    // Switches the hosting activity to tab index 1.
                    AdManager2.getInstance().switchTab((BaseProjectActivity) context, 1);
                }
            });
            return new ShelfAddBookHolder(view);
        } else if (viewType == FOOT_GRID_TYPE) {//尾布局网格模式
            view = LayoutInflater.from(context).inflate(R.layout.bookshelf_item_foot_grid, parent, false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FastClickChecker.isFastClick()) {
                        return;
                    }
                    ClickEventReporter.reportClick("shelf_list_add_click");
                    AdManager2.getInstance().switchTab((BaseProjectActivity) context, 1);
                }
            });
            return new ShelfAddBookHolder(view);
        } else if (viewType == AD_LIST_TYPE) {// 广告 -- 列表模式
            // Both ad holders wrap the same adLayout instance rather than inflating a new view.
            return new ShelfAdListHolder(context, adLayout);
        } else if (viewType == AD_GRID_TYPE) {//广告 -- 网格模式
            return new ShelfAdGridHolder(context, adLayout);
        } else {
            // Fallback for -1 and any other unmatched view type.
            return new ShelfListHolder(context, view, clickListener, shelfCallback);
        }
    }

    @Override
    @SuppressLint("StringFormatInvalid")
    public void convert(BaseViewHolder holder, final BookshelfEntity bookshelfEntity, int position) {
        // Null entries are not bound; the holder keeps whatever it showed before.
        if (bookshelfEntity == null) return;
        //拓展不同类型的Item选中UI逻辑
        if (holder instanceof BaseBookshelfViewHolder
                || holder instanceof ShelfAdListHolder || holder instanceof ShelfAdGridHolder) {{
            // Book and group holders get the entry, its position and editMode so they can show or
            // hide the choice control; ad holders only get padding applied.
            if (holder instanceof ShelfListHolder) {// 绑定列表模式书籍数据
                ShelfListHolder shelfListHolder = (ShelfListHolder) holder;
                shelfListHolder.bind(shelfListHolder, bookshelfEntity, position, editMode);
            } else if (holder instanceof ShelfGridHolder) {//绑定网格模式书籍数据
                final ShelfGridHolder girdHolder = (ShelfGridHolder) holder;
                girdHolder.bind(girdHolder, bookshelfEntity, position, editMode);
            } else if (holder instanceof ShelfGroupListHolder) {//绑定列表分组模式数据
                ShelfGroupListHolder groupListHolder = (ShelfGroupListHolder) holder;
                groupListHolder.bind(groupListHolder, bookshelfEntity, position, editMode);
            } else if (holder instanceof ShelfGroupGridHolder) {//绑定网格分组模式数据
                ShelfGroupGridHolder gridGroupHolder = (ShelfGroupGridHolder) holder;
                gridGroupHolder.bind(gridGroupHolder, bookshelfEntity, position, editMode);
            } else if (holder instanceof ShelfAdListHolder) {// 广告的列表模式
                ShelfAdListHolder adListHolder = (ShelfAdListHolder) holder;
                adListHolder.applyItemPadding(holder);
            } else if (holder instanceof ShelfAdGridHolder) {// 广告的网格模式
                LogCat.d("liuyuan-->inHolder hashCode: " + holder.hashCode()  + " itemView hashCode: " + holder.itemView.hashCode());
                ShelfAdGridHolder adListHolder = (ShelfAdGridHolder) holder;
                adListHolder.applyItemPadding(holder);
            }
        }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Takes the full bind path when there are no payloads or the first payload is not a
        // String, as with the entity payload from toggleEntityChoice.
        if (!TextUtil.isNotEmpty(payloads) || !(payloads.get(0) instanceof String)) {
            super.onBindViewHolder(holder, position, payloads);
        } else {/*增量刷新书架播放动画*/
            // String payloads on holders other than book list and grid holders are dropped with no
            // bind at all.
            if (holder instanceof ShelfListHolder || holder instanceof ShelfGridHolder) {
                // PLAY shows the current playing flag rather than forcing true, so a PLAY payload
                // after pause still shows the paused state.
                if (PLAY_PAYLOAD.equals(payloads.get(0))) {
                    ((BaseBookshelfViewHolder) holder).setPlayStatus2(playing);
                } else if (PAUSE_PAYLOAD.equals(payloads.get(0))) {
                    ((BaseBookshelfViewHolder) holder).setPlayStatus2(false);
                }
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull BaseViewHolder holder) {
        // Stops the play animation of book rows leaving the screen; onViewAttachedToWindow decides
        // whether it restarts.
        super.onViewDetachedFromWindow(holder);

        if (holder instanceof ShelfListHolder) {
            ShelfListHolder shelfListHolder = (ShelfListHolder) holder;
            if (shelfListHolder.playStatusWidget != null) {
                shelfListHolder.playStatusWidget.setAnimationRunning(false);
            }
        }
        if (holder instanceof ShelfGridHolder) {
            ShelfGridHolder gridListHolder = (ShelfGridHolder) holder;
            if (gridListHolder.playStatusWidget != null) {
                gridListHolder.playStatusWidget.setAnimationRunning(false);
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof ShelfListHolder) {
            ShelfListHolder shelfListHolder = (ShelfListHolder) holder;
            if (shelfListHolder.playStatusWidget != null) {
                // A visible widget resumes animating only while a book is playing; a visible
                // widget with no playing book is left untouched, and a hidden one is always
                // stopped.
                if (shelfListHolder.playStatusWidget.getVisibility() == View.VISIBLE) {
                    if (hasPlayingBook) {
                        shelfListHolder.playStatusWidget.setAnimationRunning(true);
                    }
                } else {
                    shelfListHolder.playStatusWidget.setAnimationRunning(false);
                }
            }
        }
        if (holder instanceof ShelfGridHolder) {
            ShelfGridHolder gridListHolder = (ShelfGridHolder) holder;
            if (gridListHolder.playStatusWidget != null) {
                if (gridListHolder.playStatusWidget.getVisibility() == View.VISIBLE) {
                    if (hasPlayingBook) {
                        gridListHolder.playStatusWidget.setAnimationRunning(true);
                    }
                } else {
                    gridListHolder.playStatusWidget.setAnimationRunning(false);
                }
            }
        }
    }

    //***********主要数据操作，刷新Adapter数据逻辑***********//

    /**
     * 替换数据，即首次加载书架初始数据
     *
     * @param bookShelfInfo 从数据库查询的数据Info
     */
    public synchronized void replaceData(BookShelfInfo bookShelfInfo) {
        // Non-empty list: rebuild everything. Empty list: show only the optional ad and the
        // footer. A null info or null list leaves the adapter unchanged.
        if (bookShelfInfo != null && bookShelfInfo.getBookshelfEntityList() != null && bookShelfInfo.getBookshelfEntityList().size() > 0) {
            LogCat.d("liuyuan-->replaceData");
            // Missing group data is replaced by an empty map so holders and getNearbyBooks can
            // call get on it.
            groupBooksMap = bookShelfInfo.getBookGroupBooksMap();
            if (groupBooksMap == null) {
                groupBooksMap = new HashMap<>();
            }
            if (dbEntities.size() > 0) dbEntities.clear();
            dbEntities.addAll(bookShelfInfo.getBookshelfEntityList());
            if (bookshelfEntities.size() > 0) bookshelfEntities.clear();
            // Runs while bookshelfEntities is empty, so the appended ad placeholder lands at index
            // 0, ahead of the database entries and the footer appended after them.
            addAdPlaceholder();
            bookshelfEntities.addAll(dbEntities);
            addFootItem();
            // Re-marks the playing book on the fresh entries, which do not carry the flag set on
            // the old ones.
            highlightPlayingBook(playingBookIdKey);
            notifyDataSetChanged();
            // Exposure is re-counted only when the host lifecycle is RESUMED and a helper has been
            // set.
            if (context instanceof LifecycleOwner) {//曝光
                Lifecycle.State state = ((LifecycleOwner) context).getLifecycle().getCurrentState();
                if (state == Lifecycle.State.RESUMED && exposeUtil != null) {
                    exposeUtil.refreshExpose();
                }
            }

        } else {
            // Empty result: the shelf still gets the ad entry when allowed and the footer, and the
            // group map is reset.
            if (bookShelfInfo != null && bookShelfInfo.getBookshelfEntityList() != null && bookShelfInfo.getBookshelfEntityList().size() == 0) {
                if (dbEntities == null || bookshelfEntities == null) return;
                dbEntities.clear();
                bookshelfEntities.clear();
                addAdPlaceholder();
                addFootItem();
                groupBooksMap = new HashMap<>();
                notifyDataSetChanged();
            }
        }
    }

    /**
     * 更新书架分组名称
     *
     * @param bookGroupList 数据库的分组Entity
     */
    public synchronized void updateGroupNames(List<KMBookGroup> bookGroupList) {
        // A null or empty list skips the full refresh; each group entry takes the name of every
        // KMBookGroup whose id matches, so with duplicates the last one wins.
        if (bookGroupList != null && bookGroupList.size() > 0) {
            for (BookshelfEntity bookEntity : bookshelfEntities) {
                if (bookEntity.isGroup()) {
                    for (KMBookGroup bookGroup : bookGroupList) {
                        if (bookEntity.getGroupId() == bookGroup.getGroup_id()) {
                            bookEntity.setGroupName(bookGroup.getGroupName());
                        }
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 设置adLayout
     */

    public void setAdLayout(FrameContainerLayout adLayout) {
        this.adLayout = adLayout;
        // 添加监听：如果有广告数据数据了，就添加到数据中
        adLayout.setVisibilityListener(visibility -> {
            if (visibility == View.VISIBLE) {
                addAdHeader();
            } else if (visibility == View.GONE) {
                removeAdHeader();
            }
        });
    }

    /**
     * 清空广告容器中的View
     */
    public void clearAdLayout() {
        if (adLayout != null) {
            adLayout.removeAllViews();
        }
    }

    /**
     * 为Header添加一个广告
     */
    public void addAdHeader() {
        // Does nothing on an empty list, so a shelf with not even a footer never gets an ad entry,
        // and never inserts a second ad entry.
        if(!TextUtil.isNotEmpty(bookshelfEntities) || bookshelfEntities.get(0).isAdType()) return;
        BookshelfEntity entity = new BookshelfEntity(new CommonBook(new AudioBook()));
        entity.setType(2);
        bookshelfEntities.add(0, entity);
        // Re-sets the same list to refresh the whole adapter after the insert at index 0.
        setNewData(bookshelfEntities);
    }

    /**
     * 广告位和广告数据都没有了，就移除广告数据
     */
    public void removeAdHeader() {
        // Only removes when index 0 is an ad entry, so a GONE event with no ad present is ignored.
        if (!TextUtil.isNotEmpty(bookshelfEntities) || !bookshelfEntities.get(0).isAdType()) return;
        bookshelfEntities.remove(0);
        setNewData(bookshelfEntities);
        //对adTimeStamp重新记性赋值
        long serverTime = DeviceConfigStore.getInstance().getServerTime();
        // Records when the ad was removed, preferring server time and falling back to the device
        // clock when server time is 0.
        adTimestamp = serverTime == 0 ? System.currentTimeMillis() : serverTime;
        LogCat.d("liuyuan-->移除adapter中的ad数据");
    }

    //***************书籍长按状态逻辑******************//
    //主要是指列表模式和网格模式下长按出现选中按钮，供用户选中删除或者移动分组

    /**
     * 设置是否锁定状态,用户触发长按效果
     */
    public void setInEditMode(boolean editMode) {
        // Entering edit mode clears choice flags on every non-group entry so no stale ticks show.
        if (hasEntities() && editMode) {
            //非点击选择分组，刷新选中状态
            for (int i = 0; i < bookshelfEntities.size(); i++) {
                if (!bookshelfEntities.get(i).isGroup()) {
                    bookshelfEntities.get(i).setChoice(false);
                }
            }
        }

        // Leaving edit mode empties the selection map; entering reports the current count, which
        // is usually zero after a previous exit.
        if (!editMode) {
            if (selectedEntities != null && selectedEntities.size() > 0) {
                selectedEntities.clear();
            }
        } else {
            clickListener.onSelectCountChanged(selectedEntities.size());
        }
        this.editMode = editMode;
        // Full refresh so every holder re-binds with the new editMode.
        notifyDataSetChanged();
    }

    /**
     * 获得是否在编辑状态
     *
     * @return 是否编辑状态，非编辑状态下列表隐藏具体书籍选择按钮
     */
    public boolean isInEditMode() {
        return editMode;
    }

    /**
     * 有选择的结果
     *
     * @return 是否有选择的结果
     */
    public boolean hasSelection() {
        return selectedEntities.size() > 0;
    }

    /**
     * 是否有数据
     *
     * @return 书架数据实体是否为空
     */
    public boolean hasEntities() {
        return (bookshelfEntities != null && bookshelfEntities.size() > 0);
    }

    //****************书籍点击全选逻辑*******************//

    /**
     * 全选书籍
     */
    public void selectAll() {
        if (bookshelfEntities != null && bookshelfEntities.size() > 0) {
            // Rebuilds the selection from scratch so repeated select-all does not duplicate or
            // keep stale picks.
            if (selectedEntities.size() > 0) {//说明已经选过了
                selectedEntities.clear();
            }
            // 点击全选功能的时候选中出去广告和分组、尾布局的所有布局，将数据提供给上层
            for (BookshelfEntity bookshelfEntity : bookshelfEntities) {
                // Ad, group and footer entries are skipped; only book entries are picked.
                if (!bookshelfEntity.isBookType()) continue;//分组过滤
                // Caps the selection at 999, so on a shelf with 1200 books only the first 999 in
                // list order are ticked.
                if (selectedEntities.size() >= 999) {//最多只能有999个
                    break;
                }
                selectedEntities.put(bookshelfEntity.getBookIdKey(), bookshelfEntity);
                bookshelfEntity.setChoice(true);
            }
            // The UI refreshes before listeners hear the new count; an empty shelf triggers
            // neither.
            notifyDataSetChanged();
            clickListener.onSelectCountChanged(selectedEntities.size());
            return;
        }
    }

    //书架删除书籍，全选，移动分组操作等，清空逻辑

    public void resetIfSingleItem() {
        //只剩一条数据时，adapter直接清空并重新添加尾布局
        if (getData().size() == 1) {
            if (dbEntities.size() > 0) {
                dbEntities.clear();
            }
            if (bookshelfEntities != null && bookshelfEntities.size() > 0) {
                bookshelfEntities.clear();
            }
            addFootItem();
            if (selectedEntities != null && selectedEntities.size() > 0) {
                selectedEntities.clear();
            }
            // 数据发生了变化刷新一次
            notifyDataSetChanged();
        }
    }

    //****************书籍删除点击全选逻辑*****************//
    //点击删除书籍时调用，用于adapter的bookDatas中内容的置换和刷新

    /**
     * 清除是否选择
     */
    public void clearSelection() {
        // Only non-group entries have their flag reset; the map is emptied either way and the zero
        // count is always reported.
        if (selectedEntities != null && selectedEntities.size() > 0) {
            for (BookshelfEntity bookshelfEntity : selectedEntities.values()) {
                if (!bookshelfEntity.isGroup()) {//分组过滤
                    bookshelfEntity.setChoice(false);
                }
            }
            selectedEntities.clear();
        }
        notifyDataSetChanged();
        clickListener.onSelectCountChanged(selectedEntities.size());
    }

    /**
     * 删除已经选中的书籍，用于adapter的bookDatas置换和刷新
     */
    public void deleteSelected() {
        // Removes picked entries from bookshelfEntities only; dbEntities is left as is.
        if (selectedEntities.size() > 0) {
            bookshelfEntities.removeAll(selectedEntities.values());
            selectedEntities.clear();
        }
        clickListener.onSelectCountChanged(selectedEntities.size());
        notifyDataSetChanged();
    }

    /**
     * 传递删除的list给上层
     */
    public void notifyDeleteSelected() {
        if (hasEntities() && clickListener != null) {
            boolean allSelected = false;
            // allSelected is true only when every book entry is picked, for example 10 books with
            // 10 selected; groups are not counted.
            if (countBookItems() == selectedEntities.size()) {
                allSelected = true;
            }
            // Nothing is sent when the selection is empty.
            if (selectedEntities.size() > 0) {
                clickListener.onDeleteSelected(new ArrayList<>(selectedEntities.keySet()), allSelected);
            }
        }
    }

    /**
     * 传递选中的list给上层
     */
    public void notifyMoveSelected() {
        if (hasEntities() && clickListener != null) {
            // Same rule as notifyDeleteSelected: true only when the number of book entries equals
            // the number selected.
            boolean allSelected = countBookItems() == selectedEntities.size();
            if (selectedEntities.size() > 0) {
                clickListener.onMoveSelected(new ArrayList<>(selectedEntities.keySet()), allSelected);
            }
        }
    }

    //*****************书籍播放相关逻辑*********************//

    /**
     * 设置播放的书籍同时刷新原播放与现在播放的书籍
     *
     * @param playingBookIdKey 正在播放的书籍bookIdkey
     * @param playOrPause      更新播放按钮状态
     */
    public void setPlayingBook(String playingBookIdKey, boolean playOrPause) {
        // Keeps the old key so the previous book's row is cleared only when the playing book
        // actually changes.
        String previousBookIdKey = this.playingBookIdKey;
        this.playingBookIdKey = playingBookIdKey;
        // A non-empty key with playOrPause true marks that book; anything else clears the key,
        // both flags and the first flagged row.
        if (TextUtil.isNotEmpty(playingBookIdKey) && playOrPause) {
            if (!playingBookIdKey.equals(previousBookIdKey)) {
                clearPlayingBook();
            }
            highlightPlayingBook(playingBookIdKey);
        } else {
            playing = false;
            this.playingBookIdKey = "";
            hasPlayingBook = false;
            clearPlayingBook();
        }
    }

    /**
     * 刷新正在播放某个书籍状态,播放动画
     *
     * @param playingBookIdKey 正在播放的书籍id
     */
    public final void highlightPlayingBook(String playingBookIdKey) {
        // Marks only the first entry whose book id key matches and refreshes it with PLAY_PAYLOAD;
        // when nothing matches, playing and hasPlayingBook keep their old values.
        for (int i = 0; i < bookshelfEntities.size(); i++) {
            if (bookshelfEntities.get(i).getCommonBook().getBookIdKey().equals(playingBookIdKey)) {
                bookshelfEntities.get(i).getCommonBook().setIsPlaying(true);
                playing = true;
                hasPlayingBook = true;
                notifyItemChanged(i + getHeaderLayoutCount(), PLAY_PAYLOAD);
                break;
            }
        }
    }

    /**
     * 刷新暂停某个书籍播放状态
     */
    public final void clearPlayingBook() {
        // Clears only the first entry flagged as playing, assuming at most one is flagged, and
        // sends PAUSE_PAYLOAD so the row stops its animation without a full bind.
        for (int i = 0; i < bookshelfEntities.size(); i++) {
            if (bookshelfEntities.get(i).getCommonBook().isCommonBookPlaying()) {
                bookshelfEntities.get(i).getCommonBook().setIsPlaying(false);
                notifyItemChanged(i + getHeaderLayoutCount(), PAUSE_PAYLOAD);
                break;
            }
        }
    }

    //************获得书架数据需要调用的方法*************//

    /**
     * 获取第一本选中的非分组书籍
     *
     * @return 选中的书籍，没有时返回null
     */
    public CommonBook getFirstSelectedBook() {
        // Iterates in insertion order and skips groups, so the result is the earliest picked book,
        // or null when only groups or nothing are picked.
        if (selectedEntities.size() > 0) {
            BookshelfEntity shelfEntity = null;
            for (BookshelfEntity shelfEntity1 : selectedEntities.values()) {
                if (shelfEntity1.isGroup()) {//分组过滤
                    continue;
                }
                shelfEntity = shelfEntity1;
                break;
            }
            return shelfEntity != null ? shelfEntity.getCommonBook() : null;
        } else {
            return null;
        }
    }

    /**
     * 获取当前位置前后的书籍数据
     */
    public List<CommonBook> getNearbyBooks(int position) {
        // Out-of-range positions return null rather than an empty list.
        if (TextUtil.isEmpty(bookshelfEntities) || position >= bookshelfEntities.size()) return null;
        // Converts an adapter position to a list index and clamps negatives to 0, so position 5
        // with one header reads from index 4.
        if (haveHeader()) {
            position -= getHeaderLayoutCount();
        }
        if (position < 0) {
            position = 0;
        }

        List<CommonBook> result = new ArrayList<>();
        //计算上文数据
        List<CommonBook> previousBooks = new ArrayList<>();
        // Lite mode collects at most 2 earlier books, otherwise 20; the walk starts at the current
        // index itself and moves backward.
        int previousSize = AppContextHolder.isLiteMode() ? 2 : 20;
        for (int i = position; i >= 0 && previousBooks.size() < previousSize; i--) {
            if (bookshelfEntities.get(i).isGroup()) {
                //判断是分组，要取分组中的书籍
                List<BookshelfEntity> list = groupBooksMap.get(bookshelfEntities.get(i).getGroupId());
                if (TextUtil.isEmpty(list)) continue;
                // A group contributes at most MAX_CORNER_GROUP_NUM of its books, and stops early
                // once the earlier-book quota is full.
                for (int j = 0, size = list.size(); j < Math.min(size, BookshelfModel.MAX_CORNER_GROUP_NUM); j++) {
                    previousBooks.add(list.get(j).getCommonBook());
                    if (previousBooks.size() == previousSize) break;
                }
            } else if (bookshelfEntities.get(i).isBookType()) {
                previousBooks.add(bookshelfEntities.get(i).getCommonBook());
            }
        }

        //计算下文数据
        List<CommonBook> nextBooks = new ArrayList<>();
        // Lite mode collects at most 8 later books, otherwise 80, starting after the current
        // index.
        int nextSize = AppContextHolder.isLiteMode() ? 8 : 80;
        //此处跳过了当前item的计算
        for (int i = position + 1; i < bookshelfEntities.size() && nextBooks.size() < nextSize; i++) {
            if (bookshelfEntities.get(i).isGroup()) {
                //判断是分组，要取分组中的书籍
                List<BookshelfEntity> list = groupBooksMap.get(bookshelfEntities.get(i).getGroupId());
                if (TextUtil.isEmpty(list)) continue;
                for (int j = 0, size = list.size(); j < Math.min(size, BookshelfModel.MAX_CORNER_GROUP_NUM); j++) {
                    nextBooks.add(list.get(j).getCommonBook());
                    if (nextBooks.size() == nextSize) break;
                }
            } else if (bookshelfEntities.get(i).isBookType()) {
                nextBooks.add(bookshelfEntities.get(i).getCommonBook());
            }
        }

        // Earlier books come first in backward order, nearest first, followed by later books in
        // forward order.
        result.addAll(previousBooks);
        result.addAll(nextBooks);
        return result;
    }

    /**
     * 上报书籍曝光埋点
     */
    public void reportBookExposure(int position) {
        // The position is used directly as a list index with no header adjustment.
        if (position < 0 || TextUtil.isEmpty(bookshelfEntities) || position >= bookshelfEntities.size()) return;
        BookshelfEntity entity = bookshelfEntities.get(position);

        // Only non-group, non-audio books with corner value 3 are reported; everything else
        // returns quietly.
        if (entity == null || entity.isGroup() || entity.getCommonBook().isAudioBook()) {
            return;
        }
        if(entity.getCommonBook().getBookCorner() != 3){
            return;
        }
        LogCat.d("曝光了：position：" + position + " 书名： " + entity.getCommonBook().getBookName());
        HashMap<String, String> map = new HashMap<>(2);
        map.put("bookid", entity.getCommonBook().getBookId());
        // Reports a single show event carrying the book id.
        ClickEventReporter.reportClickWithParams("shelf_default_#_show", map);

    }

    /**
     * 获取分组的书籍数据
     *
     * @return 分组书籍的数据组group_id:group_data
     */
    public Map<Long, List<BookshelfEntity>> getGroupBooks() {
        return groupBooksMap;
    }

    //构造尾布局
    public final void addFootItem() {
        if (null == bookshelfEntities) {
            return;
        }
        // Keeps a single footer: returns when the last entry is already the add-book entry.
        if (bookshelfEntities.size() != 0 && bookshelfEntities.get(bookshelfEntities.size() - 1).isAddBookType()) {
            return;
        }
        CommonBook commonBook = new CommonBook(new AudioBook("", ""));
        BookshelfEntity addBookShelfEntity = new BookshelfEntity(commonBook);
        // Type 4 marks the entry as the add-book footer that getItemType maps to a foot view type.
        addBookShelfEntity.setType(4);
        bookshelfEntities.add(addBookShelfEntity);
    }

    /**
     * 书架是否有类型为广告的书籍
     *
     * @return 是否有广告书籍
     */
    public boolean hasAdHeader() {
        // Only index 0 is checked, matching where addAdHeader and addAdPlaceholder put the ad
        // entry.
        return TextUtil.isNotEmpty(bookshelfEntities) && bookshelfEntities.get(0).isAdType();
    }

    /**
     * 判断当前位置是不是书籍
     *
     * @param position 书籍在adapter位置
     * @return 当前item是否为书籍布局
     */
    public boolean isBookAt(int position) {
        // Takes a list index, not an adapter position; negatives and out-of-range indexes give
        // false.
        if (TextUtil.isEmpty(bookshelfEntities) || position >= bookshelfEntities.size() || position < 0) {
            return false;
        }
        return bookshelfEntities.get(position).isBookType();
    }

    /**
     * 获取当前位置文件实体类
     *
     * @param position 当前位置
     * @return 返回当前列表状态下的书籍实体类
     */
    public BookshelfEntity getEntityAt(int position) {
        // The bounds check uses the raw position before the header count is subtracted; a result
        // below 0 is clamped to the first entry.
        if (TextUtil.isEmpty(bookshelfEntities) || position >= bookshelfEntities.size()) {
            return null;
        }
        if (haveHeader()) {
            position -= getHeaderLayoutCount();
        }
        if (position < 0) {
            position = 0;
        }
        return bookshelfEntities.get(position);
    }

    /**
     * 获取书籍展示数目
     *
     * @return 书籍数目
     */
    public int countBookItems() {
        // Counts book entries only, leaving out ads, groups and the footer; this is the total that
        // allSelected compares against.
        int count = 0;
        if (bookshelfEntities != null && bookshelfEntities.size() > 0) {
            for (BookshelfEntity entity : bookshelfEntities) {
                if (entity.isBookType()) {
                    count++;
                }
            }
        }
        return count;
    }

    public final boolean shouldShowAdPlaceholder() {
        // True for VIP users or when young mode is on; addAdPlaceholder inserts only when this
        // returns false.
        return UserManager.getInstance().isVip(AppContextHolder.getContext()) || DeviceConfigStore.getInstance().isYoungModel(AppContextHolder.getContext());
    }

    /**
     * 数据库查询之后,替换数据之后的插入Ad占位符
     */
    public final void addAdPlaceholder() {
        if (null == bookshelfEntities) return;
        // Inserts only when this returns false, the ad container is VISIBLE and index 0 is not
        // already an ad entry; it appends, so callers must run it on an empty list to land at
        // index 0.
        if (!shouldShowAdPlaceholder() && adLayout.getMVisibility() == View.VISIBLE &&
                (bookshelfEntities.size() == 0 || !bookshelfEntities.get(0).isAdType())) {
            CommonBook commonBook = new CommonBook(new AudioBook("", ""));
            BookshelfEntity adEntity = new BookshelfEntity(commonBook);
            // Type 2 is the value addAdHeader also uses for the ad entry.
            adEntity.setType(2);
            bookshelfEntities.add(adEntity);
            LogCat.d("liuyuan-->replaceBookData add ADEntity");
        }

    }


    //*************************外部改变adapter数据源方法*****************************//

    public void setExposeUtil(RecyclerExposeHelper exposeUtil) {
        // Used only by replaceData to refresh exposure after a reload.
        this.exposeUtil = exposeUtil;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setShelfMode(int shelfMode) {
        // Does not refresh on its own; callers must notify the adapter so getItemType returns the
        // view types for the new mode.
        this.shelfMode = shelfMode;
    }

}
