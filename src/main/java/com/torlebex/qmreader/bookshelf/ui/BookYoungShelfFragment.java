/*
 * Shows the teen-mode bookshelf as a vertical list inside a pull-to-refresh scroll view, with a
 * title bar backdrop that fades in as the page scrolls and a button that switches to another home
 * tab. inject gets the home service object and the view model, and sets up three LiveData
 * observers: the shelf list goes to the adapter, a chosen book is opened in the reader, and a
 * delete result removes the selected rows. createSuccessView must run findView before initViews,
 * because every init step uses the view fields. A long press on a row enters edit mode and shows
 * the shared edit menu. The title bar's right button or the menu's own dismissal returns the page
 * to normal mode.
 */
package com.torlebex.qmreader.bookshelf.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmmodulecore.appinfo.entity.AppThemeEntity;
import com.torlebex.qmreader.bookshelf.model.entity.BookshelfEntity;
import com.torlebex.qmreader.bookshelf.viewmodel.BookYoungShelfViewModel;
import com.torlebex.qmreader.bridge.reader.ReaderInitListener;
import com.torlebex.qmreader2.R;
import com.torlebex.qmres.swipe.BaseSwipeRefreshLayoutV2;
import com.torlebex.qmsdk.base.entity.Pair;
import com.torlebex.qmsdk.base.ui.BaseProjectFragment;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.List;

import unnamed.AdManager2;
import unnamed.AppConfigStore;
import unnamed.AppContextHolder;
import unnamed.ClickEventReporter;
import unnamed.ClickGuard;
import unnamed.EditMenuCallback;
import unnamed.HomeServiceApi;
import unnamed.ReaderInitDialog;
import unnamed.ReaderRouter;
import unnamed.StatusBarUtil;

/**
 * 青少年模式书架页面
 */
public class BookYoungShelfFragment extends BaseProjectFragment {

    /**
     * Pull-to-refresh reloads the list; enterEditMode disables it so a pull cannot start a refresh
     * while books are being selected.
     */
    public BaseSwipeRefreshLayoutV2 swipeRefreshLayout;
    public RelativeLayout titleView;
    // 标题栏
    public BookshelfTitleBar titleBar;
    /**
     * Backdrop behind the title bar; setupScrollAlpha sets its alpha from the scroll offset.
     */
    public RelativeLayout titleWhiteBg;
    public NestedScrollView nestedScrollView;
    // 添加读书按钮
    public LinearLayout addBooksView;
    /**
     * Sits inside nestedScrollView with its own nested scrolling turned off, so the outer view
     * does all the scrolling.
     */
    public RecyclerView recyclerView;
    
    public BookYoungShelfViewModel viewModel;
    public BookShelfYoungAdapter adapter;
    /**
     * Set in inject and may be null, and every use checks it. When it is null, the add-books click
     * does nothing, and enterEditMode only hides the button, disables refresh and switches the
     * title bar.
     */
    public HomeServiceApi editMenu;
    public final String TAG = "BookYoungShelfFragment";

    /**
     * When updateData returns true, a layout pass is posted through refreshRecyclerLayout. The
     * refresh spinner is stopped in every case, so a pull-to-refresh ends whenever a list is
     * delivered here. Relies on initRecyclerView having already created the adapter.
     */
    public final void applyBookList(List<BookshelfEntity> shelfItems) {
        if (adapter.updateData(shelfItems, false, false)) {
            refreshRecyclerLayout();
        }
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * 退出编辑模式
     */
    public final void restoreNormalMode() {
        // Called both by exitEditMode and by the edit menu's onDismissEditMenu callback, so it
        // only resets local views and never calls back into the edit menu.
        addBooksView.setVisibility(View.VISIBLE);
        this.swipeRefreshLayout.setEnabled(true);
        if (adapter != null) {
            this.adapter.setInEditMode(false);
        }
        // Puts the title bar's right side back to state 3, the same state initViews sets;
        // enterEditMode uses state 1.
        this.titleBar.switchRight(3);
    }

    /**
     * 设置滚动透明渐变
     */
    public final void setupScrollAlpha() {
        // Fade distance is 80 dp converted to pixels. If that comes to 160 px, a scroll of 40 px
        // sets the backdrop alpha to 0.25, and a scroll of 160 px makes it fully opaque.
        int height = KMScreenUtil.dpToPx(mActivity, 80f);
        this.nestedScrollView.setOnScrollChangeListener(
                new NestedScrollView.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(NestedScrollView scrollView, int scrollX, int scrollY, int oldX, int oldY) {
                        // The float cast avoids integer division, which would give 0 for every
                        // scroll shorter than the fade distance.
                        final float alpha = (float) scrollY / height;
                        titleWhiteBg.setAlpha(alpha);
                    }
                });
    }

    /**
     * 初始化RecyclerView
     */
    public final void initRecyclerView() {
        // Row taps go to the view model, long presses start edit mode, selection counts go to the
        // edit menu, and delete requests open the confirmation dialog. The empty callbacks are
        // events this page ignores.
        adapter = new BookShelfYoungAdapter(getActivity(), new BookShelfYoungAdapter.BookshelfClickListener() {
            @Override
            public void onBookClick(String bookId) {
                viewModel.loadBook(bookId);
            }

            @Override
            public void onItemLongPress(boolean isAD) {
                enterEditMode();
            }

            @Override
            public void onSelectionCountChanged(int num) {
                // Passes the selected count together with the adapter's full item count to the
                // edit menu.
                if (editMenu != null) {
                    editMenu.updateEditMenu(getActivity(), num, adapter.getItemCount(), null);
                }
            }

            @Override
            public void onSelectAllChanged(boolean isAllDelete) {
            }

            @Override
            public void onSelectBooks(List<String> deletedIds, boolean isAllDelete) {
                // Deletion starts only when the dialog is confirmed. The ids and the all-delete
                // flag are captured here and handed to the view model only in onConfirm.
                BookshelfDeleteDialog.showDeleteDialog(true,getChildFragmentManager(), new BookshelfDeleteDialog.OnDeleteListener() {
                    @Override
                    public void onConfirm() {
                        // A second fast confirm is dropped, so deleteBooks is not requested twice
                        // for one dialog.
                        if (ClickGuard.isFastClick()) {
                            return;
                        }
                        // The all-delete flag is set first, so it is already in place when
                        // deleteBooks is called.
                        viewModel.setAllDelete(isAllDelete);
                        viewModel.deleteBooks(deletedIds);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }

            @Override
            public void onAdViewAttached(ViewGroup viewGroup, ViewGroup clickView, String posId) {
            }

            @Override
            public void onBookAction(String link, String statisticalCode) {
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // 设置是否支持平滑滚动
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        // RecyclerView 不获取焦点
        recyclerView.setFocusable(false);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        // With a fixed size, content changes do not resize the RecyclerView by themselves. That is
        // why applyBookList posts an explicit requestLayout when updateData asks for one.
        this.recyclerView.setHasFixedSize(true);
        // With nested scrolling off, the surrounding NestedScrollView handles scrolling and its
        // listener drives the title fade.
        this.recyclerView.setNestedScrollingEnabled(false);
        this.recyclerView.setAdapter(this.adapter);
    }

    /**
     * 初始化标题栏
     */
    public final void initTitleBar() {
        // Sets the right-hand text to the done label; while editing, its click leaves edit mode.
        this.titleBar.initRightText(R.string.bookshelf_menu_done);
        this.titleBar.setOnClickListener(new BookshelfTitleBar.TitleBarListener() {
            @Override
            public void onLeftClick(View v) {

            }

            @Override
            public void onRightClick(View v) {
                if (ClickGuard.isFastClick())
                    return;
                // exitEditMode resets the views and also closes the edit menu.
                exitEditMode();
            }

            @Override
            public void onHistoryClick(View view) {

            }

            @Override
            public void onSearchClick(View view) {

            }

            @Override
            public void onMoreClick(View view) {

            }

            @Override
            public void onRightClick(View view, int i) {

            }
        });
    }

    /**
     * 初始化视图
     */
    public final void initViews() {
        // Without a context nothing below runs, so no listeners, title bar setup or adapter are
        // created for this view.
        if (getContext() == null) {
            return;
        }
        if (!BaseSwipeRefreshLayoutV2.isSimpleStyleFitted()) {
            this.swipeRefreshLayout.setNestedScrollingEnabled(false);
        }
        // Tints the refresh spinner with the remote theme colour, but only for the simple style.
        final AppThemeEntity bgColor = AppConfigStore.getInstance().getRemoteThemeEntity();
        if (bgColor.isRemoteTheme() && BaseSwipeRefreshLayoutV2.isSimpleStyleFitted()) {
            this.swipeRefreshLayout.setColorSchemeColors(bgColor.getBgColor());
        }
        ViewGroup.LayoutParams layoutParams = titleView.getLayoutParams();
        // Title area height is the km_title_bar_height_52 dimension plus the status bar height, so
        // the bar sits below the status bar. With a 156 px dimension and a 72 px status bar, the
        // area is 228 px tall.
        layoutParams.height = getResources().getDimensionPixelSize(R.dimen.km_title_bar_height_52)
                + StatusBarUtil.getStatusBarHeight(getActivity());
        titleView.setLayoutParams(layoutParams);
        this.titleBar.switchRight(3);
        this.swipeRefreshLayout.setNestedScrollingEnabled(false);
        // A pull asks the view model to reload the list; applyBookList stops the spinner once a
        // list is delivered.
        this.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                viewModel.loadYoungBooks();
            }
        });

        this.addBooksView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Each return path calls onClickEventExit, so the instrumentation enter and exit
                // calls stay paired.
                if (ClickGuard.isFastClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                
                if (editMenu != null) {
                    // Asks the home service object to switch to tab index 1.
                    editMenu.switchTab(getActivity(), 1);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Order matters: initRecyclerView creates the adapter that the edit-mode callbacks and the
        // LiveData observers use later.
        initTitleBar();
        initRecyclerView();
        setupScrollAlpha();
    }

    /**
     * 请求进入编辑模式
     */
    public final void enterEditMode() {
        // INVISIBLE hides the button but keeps its space in the layout, so the list does not shift
        // while editing.
        this.addBooksView.setVisibility(View.INVISIBLE);
        this.swipeRefreshLayout.setEnabled(false);
        // Without the edit menu object, the adapter is not put into edit mode at all; only the
        // local views and the title bar change.
        if (this.editMenu != null) {
            if (adapter!=null) {
                this.adapter.setInEditMode(true);
            }
            this.editMenu.controlEditMenu(getActivity(), true, new EditMenuCallback() {

                @Override
                public void onAllSelected() {
                    if (ClickGuard.isFastClick()) {
                        return;
                    }
                    if (adapter != null) {
                        adapter.selectAll();
                    }
                }

                @Override
                public void onCancelSelected() {
                    if (ClickGuard.isFastClick()) {
                        return;
                    }
                    if (adapter != null) {
                        adapter.clearSelection();
                    }
                }

                @Override
                public void deleteItems() {
                    if (ClickGuard.isFastClick()) {
                        return;
                    }
                    if (adapter != null) {
                        // With nothing selected, a short toast is shown and nothing else happens;
                        // with a selection, notifySelectionState is called on the adapter.
                        if(adapter.hasSelection()){
                            adapter.notifySelectionState();
                        } else {
                            String toast = getResources().getString(R.string.bookshelf_no_books_delete);
                            SetToast.setToastStrShort(AppContextHolder.getContext(),toast);
                        }
                    }
                }

                @Override
                public void onDismissEditMenu() {
                    // The menu is already closing from its own side, so only the local views are
                    // reset here. Calling exitEditMode would ask the menu to close again.
                    restoreNormalMode();
                }

                @Override
                public void moveToGroup() {
                }
            });
        }
        // Title bar right side switches to state 1, where the right button leads to exitEditMode.
        this.titleBar.switchRight(1);
    }


    @Nullable
    @Override
    public View createSuccessView(@Nullable ViewGroup container) {
        View root = LayoutInflater.from(mActivity).
                inflate(R.layout.book_young_shelf_fragment, container, false);
        // findView must come first, because initViews and its helpers use the views it looks up.
        findView(root);
        initViews();
        return root;
    }

    public final void findView(View root) {
        this.swipeRefreshLayout = root.findViewById(R.id.bookshelf_young_swipe_view);
        this.titleView = root.findViewById(R.id.bookshelf_young_title_view);
        this.titleBar = root.findViewById(R.id.title_young_bar);
        this.titleWhiteBg = root.findViewById(R.id.rl_title_young_bar_white_bg);
        this.nestedScrollView = root.findViewById(R.id.bookshelf_nested_view);
        this.addBooksView = root.findViewById(R.id.bookshelf_add_books);
        this.recyclerView = root.findViewById(R.id.bookshelf_young_recycler_view);
    }

    @Override
    public boolean needInject() {
        return false;
    }

    @Override
    public void onLoadData() {
        this.viewModel.loadYoungBooks();
    }

    @Override
    public void inject() {
        // May be null; each later use checks it.
        editMenu = AdManager2.getHomeService();
        this.viewModel = new ViewModelProvider(this).get(BookYoungShelfViewModel.class);
        this.viewModel.setLifecycleOwner(this);

        // 观察书架数据变化
        viewModel.getShelfLiveData().observe(this, new Observer<List<BookshelfEntity>>() {
            @Override
            public void onChanged(@Nullable List<BookshelfEntity> shelfItems) {
                // After every list update, this stops the refresh spinner and then reports load
                // status 2 to the base fragment.
                applyBookList(shelfItems);
                notifyLoadStatus(2);
            }
        });
        // 观察打开书籍的变化
        viewModel.getBookLiveData().observe(this, new Observer<KMBook>() {
            @Override
            public void onChanged(@Nullable final KMBook kmBook) {
                if (kmBook != null) {
                    ClickEventReporter.reportClick("shelf_list_book_click");
                    // A book corner value of 2 opens the book-end page instead of the reader.
                    if (kmBook.getBookCorner() == 2) {
                        ReaderRouter.openBookEnd(getActivity(), kmBook);
                    } else if (!ReaderRouter.tryOpenReaderWithToast(
                            getActivity(), kmBook, "action.fromShelf", false, false)) {
                        // If the reader cannot be opened yet, a ReaderInitDialog is shown. Its
                        // initSuccess callback retries the same open call with the same arguments.
                        new ReaderInitDialog(getActivity(), new ReaderInitListener() {

                            @Override
                            public void initSuccess() {
                                ReaderRouter.tryOpenReaderWithToast(getActivity(), kmBook, "action.fromShelf", false, false);
                            }
                        }).show();
                    }
                }
            }
        });
        // 观察删除状态的变化
        this.viewModel.getDeleteStateLiveData().observe(this, new Observer<Pair<Boolean, Boolean>>() {
            @Override
            public void onChanged(@Nullable Pair<Boolean, Boolean> pair) {
                // A non-null pair that passes isNotNull removes the selected rows from the
                // adapter. Its first value decides whether edit mode also ends.
                if (pair != null && pair.isNotNull()) {
                    adapter.deleteSelected();
                    // 根据需要退出编辑模式
                    if (pair.first) {
                        exitEditMode();
                    }
                }
            }
        });
    }

    /**
     * 请求退出编辑模式
     */
    public final void exitEditMode() {
        // Resets the local views first, then tells the edit menu to close with no callback.
        restoreNormalMode();
        if (this.editMenu != null) {
            this.editMenu.controlEditMenu(getActivity(), false, null);
        }
    }

     public final void refreshRecyclerLayout() {
        // Posting defers requestLayout until the current call stack, including applyBookList, has
        // finished.
        this.recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.requestLayout();
            }
        });
    }
}
