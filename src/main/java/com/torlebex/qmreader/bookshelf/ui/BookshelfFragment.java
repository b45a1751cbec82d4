/*
 * Shows the user's bookshelf as a list or a grid in a RecyclerView, with a header view, an ad
 * slot, a floating operation banner and pull-to-refresh. The view model feeds it through LiveData
 * observers set up in inject: shelf data, groups, toasts, errors, open-book requests and
 * edit-operation results. EventBus events set one-shot refresh flags and trigger reloads. The
 * stored boolean KEY_SHELF_GRID_MODE picks the layout manager, the menu class and the ad manager's
 * mode, and switching it from the menu rebuilds the layout in place. Edit mode starts on a long
 * press or the manage menu item and is undone by restoreNormalMode, while onLoadData, onResume and
 * onHiddenChanged reload data, sign-in info, banners and exposure reporting.
 */
package com.torlebex.qmreader.bookshelf.ui;

import android.Manifest;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torlebex.qmmodulecore.appinfo.entity.AppThemeEntity;
import com.torlebex.qmreader.ReaderUtil;
import com.torlebex.qmreader.base.BaseReaderLazyLoadFragment;
import com.torlebex.qmreader.bookinfo.entity.KMBookGroup;
import com.torlebex.qmreader.bookshelf.holder.FrameContainerLayout;
import com.torlebex.qmreader.bookshelf.model.BookshelfModel;
import com.torlebex.qmreader.bookshelf.model.cloud.CloudBookRecordHelper;
import com.torlebex.qmreader.bookshelf.model.entity.BookShelfInfo;
import com.torlebex.qmreader.bookshelf.model.entity.BookshelfEntity;
import com.torlebex.qmreader.bookshelf.model.entity.ShelfFloatingEntity;
import com.torlebex.qmreader.bookshelf.ui.adapter.BookshelfAdapter;
import com.torlebex.qmreader.bookshelf.ui.widget.GridShelfItemDecoration;
import com.torlebex.qmreader.bookshelf.viewmodel.BookshelfViewModel;
import com.torlebex.qmreader.bridge.reader.ReaderInitListener;
import com.torlebex.qmreader2.R;
import com.torlebex.qmres.dialog.KMDialogHelper;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmres.swipe.BaseSwipeRefreshLayoutV2;
import com.torlebex.qmres.titlebar.KMBaseTitleBar;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.reader.entity.CommonBook;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmutil.DateTimeUtil;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppConfigStore;
import unnamed.AppContextHolder;
import unnamed.BookIdConverter;
import unnamed.AlertDialogBuilder;
import unnamed.BannerConfig;
import unnamed.BookPlayListener;
import unnamed.BookShelfGroupDialog;
import unnamed.BookVipStatistics;
import unnamed.BookshelfAdManager;
import unnamed.BookshelfClickListener;
import unnamed.BookshelfMenuClickListener;
import unnamed.CreateGroupDialog;
import unnamed.ClickGuard;
import unnamed.ClickToTopable;
import unnamed.DeviceConfigStore;
import unnamed.EditMenuCallback;
import unnamed.EventBus;
import unnamed.EventBusHelper;
import unnamed.ExposeListener;
import unnamed.FastClickChecker;
import unnamed.FeatureSwitch2;
import unnamed.GridBookshelfMenu;
import unnamed.GridModeTipPopup;
import unnamed.HomeServiceApi;
import unnamed.BookshelfMenuPopup;
import unnamed.PermissionUtil;
import unnamed.PopupTaskManager;
import unnamed.ReaderInitDialog;
import unnamed.ReaderRouter;
import unnamed.ReaderStorage;
import unnamed.RecyclerExposeHelper;
import unnamed.ShelfConfigManager;
import unnamed.ShelfEvent;
import com.torlebex.qmbook.recommend.view.ShelfTopView;
import unnamed.StatisticsReporter;
import unnamed.StatusBarUtil;
import unnamed.Subscribe;
import unnamed.UserManager;
import unnamed.VoiceFloatBallManager;

/**
 * Most state is public and mutable: findView, inject and initContentViews set it while the view is
 * built, and the callbacks below read it.
 */
public class BookshelfFragment extends BaseReaderLazyLoadFragment implements LifecycleObserver, ClickToTopable {
    /**
     * Static, so every instance shares it; findView sets it from a dimension resource, and it
     * serves as the item size in the column-count check and in the grid decoration.
     */
    public static int bookshelfItemHeightPx;
    /**
     * Static, so each span-size lookup reads the latest value computed in initContentViews, which
     * only ever assigns 3, 4 or 5.
     */
    public static int gridColumnCount = 3;  // grid shelf item columns count
    public RecyclerView recyclerView;
    public BaseSwipeRefreshLayoutV2 swipeRefreshLayout;
    public BookshelfViewModel viewModel;
    //书架广告位
    public BookshelfAdManager adManager;
    //书架
    public BookshelfAdapter adapter;
    public ShelfTopView shelfTopView;
    public BookshelfTitleBar titleBar;
    public BookshelfMenuPopup bookshelfMenu;
    public BookshelfMenuClickListener bookshelfMenuClickListener;
    /**
     * Read from the activity intent in inject, with 0 when the extra is absent. The shelf-data
     * observer resets it to 0 once its conditions hold.
     */
    public int splashImageHeight;
    /**
     * Home service obtained in inject; it drives the edit menu, tab visibility, the red bonus and
     * the SSL dialog, and callers null-check it first.
     */
    public HomeServiceApi shelfMenuController;

    /**
     * Captured on entering edit mode, so restoreNormalMode shows the red bonus again only if one
     * existed and is currently hidden.
     */
    public boolean hasRedBonus; // 是否有未领取的红包
    /**
     * Updated by onHiddenChanged through setTabVisible. It gates the login-show statistic, the
     * sign-in refresh and floating-banner loading in onResume, and the splash reset in the shelf
     * observer.
     */
    public boolean tabVisible = true;
    /**
     * Set by the reading-notification event and cleared once onResume or onHiddenChanged reloads
     * the sign-in info, so a pending refresh waits until the shelf is next shown.
     */
    public boolean needSignInRefresh = false;

    /**
     * Latest groups from the groups LiveData; when it is null or empty, move-to-group goes
     * straight to the create-group dialog.
     */
    public List<KMBookGroup> bookGroups;
    /**
     * One-shot flags set by ShelfEvent handling and consumed by the groups observer: the first
     * updates group names in the adapter, the second may reset a shelf holding a single group.
     */
    public boolean needRefreshShelf;
    public boolean needRefreshGroups;
    /**
     * Set in onCreate and zeroed after the first shelf data arrives, so the launch duration is
     * reported at most once per instance.
     */
    public long launchTime;
    public KMDialogHelper dialogHelper;
    public BookShelfGroupDialog bookGroupDialog;
    public CreateGroupDialog createGroupDialog;
    /**
     * Holds the value returned by viewModel.getPullTimeInterval() at the last pull-to-refresh; the
     * 90-second throttle is measured from it.
     */
    public long lastRefreshTime;

    public int itemSpacingPx;
    public GridShelfItemDecoration gridItemDecoration;

    /**
     * Attached to the RecyclerView in initContentViews and handed to the adapter as well.
     */
    public RecyclerExposeHelper itemExposureHelper;
    /**
     * Re-armed in onStop and cleared after one exposure refresh in onResume, so exposure is
     * refreshed at most once per return from the stopped state.
     */
    public boolean exposureEnabled = true;
    /**
     * Set when a book is opened, so the next onResume skips the exposure refresh and only clears
     * this flag.
     */
    public boolean skipExposure = false;

    //书架悬浮浮层
    public KMImageView floatImage;
    public ImageView floatClose;
    public RelativeLayout floatLayout;
    /**
     * Width and height in pixels requested for the floating banner image.
     */
    public int floatSizePx;

    /**
     * Kept in step with the stored KEY_SHELF_GRID_MODE flag as 0 or 1; this is the value the ad
     * manager receives.
     */
    public int gridMode = 0; // 0:列表模式  1:网格模型
    /**
     * Limits the grid-mode tip to one showing per instance, on top of the persisted tip flag.
     */
    public boolean gridTipShown = false;

    @Override
    public String getTitleBarName() {
        return getString(R.string.reader_app_name);
    }

    @Override
    public boolean isNeedLoadCreateView() {
        return false;
    }

    @Override
    public boolean isExecuteOnLoadDataOnCreateViewEnable() {
        return false;
    }

    @Override
    public boolean isFragmentTitleBarEnable() {
        return false;
    }

    @Override
    public boolean needInject() {
        return false;
    }

    @Override
    public View createSuccessView(@Nullable ViewGroup container) {
        View mRootView = LayoutInflater.from(getActivity()).inflate(R.layout.bookshelf_fragment, container, false);
        // Guarded because onCreate also registers; onDestroyView unregisters, so a recreated view
        // registers again here.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // findView must run first, because the title bar and content setup read the views and
        // pixel sizes it stores.
        findView(mRootView);
        initTitleBar();
        initContentViews();
        return mRootView;
    }

    @Override
    public KMBaseTitleBar createTitleBar() {
        // Reuses the bar that findView took from the layout and builds a new one only when none
        // exists yet.
        if (titleBar == null) {
            titleBar = new BookshelfTitleBar(getActivity());
        }
        com.torlebex.qmmodulecore.appinfo.entity.AppThemeEntity appThemeEntity = AppConfigStore.getInstance().getRemoteThemeEntity();
        if (appThemeEntity.isRemoteTheme()) {
            // 自定义主题背景色
            titleBar.setBackgroundColor(appThemeEntity.getBgColor());
        }
        // Sets the right-side text from the done string; enterEditMode and restoreNormalMode later
        // switch the right side between states 1 and 2.
        titleBar.initRightText(R.string.bookshelf_menu_done);
        return titleBar;
    }

    public final void findView(View view) {
        // Pixel sizes are read before the views are looked up, because initContentViews needs them
        // for the column count and the grid decoration.
        floatSizePx = KMScreenUtil.getDimensPx(mActivity, R.dimen.dp_60);
        itemSpacingPx = KMScreenUtil.getDimensPx(mActivity, R.dimen.dp_24);
        bookshelfItemHeightPx = KMScreenUtil.getDimensPx(mActivity, R.dimen.dp_86);
        recyclerView = view.findViewById(R.id.bookshelf_recycler_view);
        swipeRefreshLayout = view.findViewById(R.id.bookshelf_swipe_view);
        floatImage = view.findViewById(R.id.shelf_float_operation_img);
        floatClose = view.findViewById(R.id.shelf_float_operation_close);
        floatLayout = view.findViewById(R.id.shelf_float_operation_layout);
        // Comes after swipeRefreshLayout is assigned, because the header provider receives that
        // layout when the header is first built.
        shelfTopView = getShelfTopView2();
        // The layout's bar becomes the field that createTitleBar then reuses instead of building
        // its own.
        titleBar = view.findViewById(R.id.title_bar);
    }


    @Override
    public void initTitleBar() {
        // The bar must exist before listeners and the title are set on it, so this order is fixed.
        createTitleBar();
        setTitleBtnListener();
        titleBar.setTitleBarName(getTitleBarName());
    }


    @Override
    public void inject() {
        if (getActivity() != null) {
            // Falls back to 0 when the intent lacks the extra, and a value of 0 keeps the splash
            // reset in the shelf observer from running.
            splashImageHeight = getActivity().getIntent()
                    .getIntExtra("INTENT_PARAMS_SPLASH_IMAGE_HEIGHT", 0);
        }
        shelfMenuController = PopupTaskManager.getHomeServiceApi();

        // Scoped to this fragment, so the view model survives as long as the fragment's
        // ViewModelStore does.
        viewModel = new ViewModelProvider(this).get(BookshelfViewModel.class);

        // This local shadows the gridMode field and only decides which menu class is built here.
        boolean gridMode = ReaderStorage.getMmkvStore().getBoolean("KEY_SHELF_GRID_MODE", false);
        if (gridMode) {
            bookshelfMenu = new GridBookshelfMenu(getActivity());
        } else {
            bookshelfMenu = new BookshelfMenuPopup(getActivity());
        }

        // Every observer below uses the fragment as its lifecycle owner, so LiveData removes them
        // when the fragment is destroyed.
        viewModel.getKMToastLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String string) {
                showToast(string);
            }

            private void showToast(@Nullable String string) {
                // Null or empty messages are dropped instead of showing a blank toast.
                if (TextUtil.isEmpty(string)) {
                    return;
                }
                SetToast.setToastStrShort(getActivity(), string);
            }
        });

        viewModel.getExceptionIntLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                // Any error stops the refresh spinner; code 4 also opens the SSL exception dialog,
                // but only when the home service exists.
                swipeRefreshLayout.setRefreshing(false);
                if (integer != null && integer == 4 && shelfMenuController != null) {
                    shelfMenuController.showSSLExceptionDialog(getActivity());
                }
            }
        });
        viewModel.getOpenBookLiveData().observe(this, new Observer<KMBook>() {
            @Override
            public void onChanged(@Nullable final KMBook kmBook) {
                // With read access the reader opens directly. Otherwise read and write storage
                // permissions are both requested, and the open is retried once they are granted.
                if (PermissionUtil.hasPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    // If the router can't open the book yet, a reader init dialog retries once
                    // after initialisation succeeds; a missing or destroyed activity skips both.
                    if (getActivity() != null && !getActivity().isDestroyed() && !ReaderRouter.tryOpenReaderWithToast(getActivity(), kmBook, "action.fromShelf", false, false)) {
                        new ReaderInitDialog(getActivity(), new ReaderInitListener() {
                            @Override
                            public void initSuccess() {
                                ReaderRouter.tryOpenReaderWithToast(getActivity(), kmBook, "action.fromShelf", false, false);
                            }
                        }).show();
                    }
                } else {
                    PermissionUtil.requestPermissions(new PermissionUtil.PermissionCallback() {
                        @Override
                        public void onPermissionsGranted(List<String> grantedList) {
                            if (getActivity() != null && !getActivity().isDestroyed() && !ReaderRouter.tryOpenReaderWithToast(getActivity(), kmBook, "action.fromShelf", false, false)) {
                                new ReaderInitDialog(getActivity(), new ReaderInitListener() {
                                    @Override
                                    public void initSuccess() {
                                        ReaderRouter.tryOpenReaderWithToast(getActivity(), kmBook, "action.fromShelf", false, false);
                                    }
                                }).show();
                            }
                        }

                        // Both denial callbacks show the settings prompt only while the activity
                        // is still alive.
                        @Override
                        public void onPermissionsDenied(List<String> deniedList) {
                            if (getActivity() != null && !getActivity().isDestroyed()) {
                                showPermissionDenied(deniedList);
                            }
                        }

                        @Override
                        public void onPermissionsDontAskAgain(List<String> deniedDontAskAgainList) {
                            if (getActivity() != null && !getActivity().isDestroyed()) {
                                showPermissionDenied(deniedDontAskAgainList);
                            }
                        }
                    }, mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                }

            }
        });

        viewModel.getOperationLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                // Codes 0, 1 and 4 remove the selected items from the adapter and leave edit mode.
                // Codes 2 and 3 leave edit mode and show a failure toast, and null or any other
                // code does nothing.
                if (integer != null) {
                    if (integer == 0) {
                        adapter.deleteSelected();
                        exitEditMode();
                    } else if (integer == 1) {
                        adapter.deleteSelected();
                        exitEditMode();
                    } else if (integer == 4) {
                        adapter.deleteSelected();
                        exitEditMode();
                    } else if (integer == 3) {
                        //移动分组失败
                        exitEditMode();
                        SetToast.setToastIntShort(getActivity(), R.string.bookshelf_move_group_fail);
                    } else if (integer == 2) {
                        //删除书籍失败
                        exitEditMode();
                        SetToast.setToastIntShort(getActivity(), R.string.delete_books_error);
                    }
                }
            }
        });

        viewModel.getBannerFloatLiveData().observe(this, new Observer<ShelfFloatingEntity.BannerFloatInfo>() {
            @Override
            public void onChanged(ShelfFloatingEntity.BannerFloatInfo bannerFloatInfo) {
                // A null info or a failed audience check hides the floating layout.
                if (bannerFloatInfo != null && checkBannerCondition(bannerFloatInfo)) {
                    //数量剩余关闭次数
                    if (TextUtil.isEmpty(bannerFloatInfo.getClose_limit())) {
                        // Without a close limit the id is recorded with "-1", otherwise with the
                        // server's limit; after that, shouldShowOperation decides whether the
                        // banner shows.
                        ReaderUtil.recordLeftTimes(bannerFloatInfo.getId(), "-1", true);
                    } else {
                        ReaderUtil.recordLeftTimes(bannerFloatInfo.getId(), bannerFloatInfo.getClose_limit(), true);
                    }
                    if (ReaderUtil.shouldShowOperation(bannerFloatInfo.getId())) {
                        floatLayout.setVisibility(View.VISIBLE);
                        HashMap<String, String> showMap = new HashMap<>(2);
                        showMap.put("statid", bannerFloatInfo.getStat_code());
                        StatisticsReporter.reportClickWithParams("shelf_#_float_show", showMap);
                        // A failed image load hides the whole floating layout again; on success
                        // nothing is needed because the layout is already visible.
                        floatImage.setImageURI(bannerFloatInfo.getImage_link(), floatSizePx, floatSizePx, new KMImageView.LoadListener() {
                            @Override
                            public void onFailure() {
                                floatLayout.setVisibility(View.GONE);
                            }

                            @Override
                            public void onSuccess() {

                            }
                        });

                        // The listeners are attached again on every qualifying update, so they
                        // capture the newest banner info.
                        floatClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (FastClickChecker.isFastClick()) return;
                                floatLayout.setVisibility(View.GONE);
                                HashMap<String, String> closeMap = new HashMap<>(2);
                                closeMap.put("statid", bannerFloatInfo.getStat_code());
                                StatisticsReporter.reportClickWithParams("shelf_#_float_close", closeMap);
                                // Closing records against this banner id with an empty limit and
                                // false; a banner with an empty id is hidden without recording.
                                if (TextUtil.isNotEmpty(bannerFloatInfo.getId())) {
                                    ReaderUtil.recordLeftTimes(bannerFloatInfo.getId(), "", false);
                                }
                            }
                        });

                        floatImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (FastClickChecker.isFastClick()) return;
                                HashMap<String, String> clickMap = new HashMap<>(2);
                                clickMap.put("statid", bannerFloatInfo.getStat_code());
                                StatisticsReporter.reportClickWithParams("shelf_#_float_click", clickMap);
                                // A tap on a banner with no jump URL is counted but leads nowhere.
                                if (TextUtil.isNotEmpty(bannerFloatInfo.getJump_url())) {
                                    PopupTaskManager.getHomeServiceApi().handUri(mActivity, bannerFloatInfo.getJump_url());
                                }
                            }
                        });
                    } else {
                        floatLayout.setVisibility(View.GONE);
                    }
                } else {
                    floatLayout.setVisibility(View.GONE);
                }
            }
        });


        //书籍数据
        viewModel.getShelfInfoLiveData().observe(this, new Observer<BookShelfInfo>() {
            @Override
            public void onChanged(@Nullable BookShelfInfo shelfInfo) {
                // Stops the spinner, replaces all adapter data, then asks for corner updates for
                // what is now visible.
                swipeRefreshLayout.setRefreshing(false);
                adapter.replaceData(shelfInfo);
                preLoadBooks(false);
                HashMap<String, String> stringStringHashMap = new HashMap<>(2);
                // The duration is computed on every update but reported only while launchTime is
                // non-zero. For example, data arriving 1500 ms after onCreate reports "1500";
                // launchTime then becomes 0, so later updates report nothing.
                stringStringHashMap.put("duration", System.currentTimeMillis() - launchTime + "");
                stringStringHashMap.put("page", "0");
                if (launchTime > 0) {
                    launchTime = 0;
                    StatisticsReporter.reportClickWithParams("launch_#_#_timeout", stringStringHashMap);
                }

                // Resets the splash height when the tab is visible, the first home tab is the
                // shelf and the user is neither VIP nor in young mode. Because the height becomes
                // 0, this branch runs at most once.
                if (!checkLoginOrVip() && tabVisible && splashImageHeight > 0
                        && PopupTaskManager.getHomeServiceApi().getFirstHomeTab() == 0) {
                    splashImageHeight = 0;
                }
            }
        });

        //分组数据
        viewModel.getGroupsLiveData().observe(this, new Observer<List<KMBookGroup>>() {
            @Override
            public void onChanged(@Nullable List<KMBookGroup> bookGroups) {
                // Stored even when null; onMoveToGroup handles null the same way as an empty list.
                BookshelfFragment.this.bookGroups = bookGroups;
                if (needRefreshShelf) {
                    needRefreshShelf = false;
                    swipeRefreshLayout.setRefreshing(false);
                    adapter.updateGroupNames(bookGroups);
                }
                if (needRefreshGroups) {
                    // Only a shelf whose single item is a group gets reset.
                    if (adapter != null && adapter.getData().size() == 1 && adapter.getData().get(0).isGroup()) {
                        adapter.resetIfSingleItem();
                    }
                }
                // Cleared on every update, so one event leads to at most one single-group check.
                needRefreshGroups = false;
            }
        });

        // Casting requires a BaseProjectActivity host. The two group dialog classes are registered
        // with the helper before onMoveToGroup asks for them.
        dialogHelper = ((BaseProjectActivity)getActivity()).getDialogHelper();
        dialogHelper.addDialog(BookShelfGroupDialog.class);
        dialogHelper.addDialog(CreateGroupDialog.class);
    }

    /**
     * 悬浮浮层展示条件
     **/
    public final boolean checkBannerCondition(@NonNull ShelfFloatingEntity.BannerFloatInfo bannerFloatInfo) {
        // A visible splash view blocks the banner outright. Otherwise the type decides: VIP-only
        // needs a VIP user, non-VIP-only needs a non-VIP user, all-users always passes, and an
        // info of none of these types fails.
        if (((AppCompatActivity) mActivity).findViewById(R.id.splash_eye_cl).getVisibility() == View.VISIBLE) {
            return false;
        }
        if (bannerFloatInfo.isVipType()) {
            if (UserManager.getInstance().isVipUser(mActivity)) {
                return true;
            }
        } else if (bannerFloatInfo.isNonVipType()) {
            if (!UserManager.getInstance().isVipUser(mActivity)) {
                return true;
            }
        } else if (bannerFloatInfo.isAllUserType()) {
            return true;
        }
        return false;
    }


    /**
     * Walks the visible positions from first to last inclusive and stops at the first item that
     * needs refreshing, returning the adapter's books near that position. Returns null with no
     * adapter or an inverted range, and an empty list when nothing visible needs refreshing.
     */
    public final List<CommonBook> findPreloadBooks() {
        if (adapter == null) {
            return null;
        }
        int firstVisiblePosition = findFirstVisiblePosition();
        int lastVisiblePosition = findLastVisiblePosition();
        LogCat.d("devuser-->firstVisiblePosition: " + firstVisiblePosition + " lastVisiblePosition: " + lastVisiblePosition);
        if (lastVisiblePosition < firstVisiblePosition) {
            return null;
        }

        List<CommonBook> nearbyBooks = new ArrayList<>();
        // Group items are checked through the books stored under their group id, not through a
        // single book.
        Map<Long, List<BookshelfEntity>> groupBooks = adapter.getGroupBooks();
        for (int i = firstVisiblePosition; i < lastVisiblePosition + 1; i++) {
            BookshelfEntity bookshelfEntity = adapter.getEntityAt(i);
            if (bookshelfEntity == null) {
                continue;
            }
            if (bookshelfEntity.isBookType()) {
                String bookIdKey = bookshelfEntity.getCommonBook().getBookIdKey();
                if (viewModel.shouldRefreshBook(bookIdKey)) {
                    return adapter.getNearbyBooks(i);
                }
            } else if (bookshelfEntity.isGroup()) {
                long groupId = bookshelfEntity.getGroupId();
                List<BookshelfEntity> bookshelfEntities = groupBooks.get(groupId);
                // Only the first MAX_CORNER_GROUP_NUM books of a group are checked; with a cap of
                // 4, a 12-book group checks books 0 to 3.
                if (TextUtil.isNotEmpty(bookshelfEntities) && bookshelfEntities.size() > BookshelfModel.MAX_CORNER_GROUP_NUM) {
                    bookshelfEntities = bookshelfEntities.subList(0, BookshelfModel.MAX_CORNER_GROUP_NUM);
                }
                List<CommonBook> commonBooks = viewModel.toCommonBooks(bookshelfEntities);
                if (viewModel.shouldRefreshBooks(BookIdConverter.getBookIdKeys(commonBooks))) {
                    return adapter.getNearbyBooks(i);
                }
            }
        }

        return nearbyBooks;
    }


    public final void initContentViews() {
        // Nested scrolling is turned off when the simple refresh style isn't fitted.
        if (!BaseSwipeRefreshLayoutV2.isSimpleStyleFitted()) {
            swipeRefreshLayout.setNestedScrollingEnabled(false);
        }

        // Picks the largest column count n whose row fits n items plus n+1 spacings. For example,
        // with an item size of 258 px and spacing of 72 px, five columns need more than 1722 px
        // and four need more than 1392 px, so a 1080 px window gets 3.
        int phoneWindowWidthPx = KMScreenUtil.getPhoneWindowWidthPx(mActivity);
        if (phoneWindowWidthPx > (bookshelfItemHeightPx * 5 + itemSpacingPx * 6)) {
            gridColumnCount = 5;
        } else if (phoneWindowWidthPx > (bookshelfItemHeightPx * 4 + itemSpacingPx * 5)) {
            gridColumnCount = 4;
        } else {
            gridColumnCount = 3;
        }
        // Built once here and added only in grid mode; onGridModeClick removes it before any
        // re-add, so repeated switches don't stack it.
        gridItemDecoration = new GridShelfItemDecoration(mActivity, gridColumnCount, bookshelfItemHeightPx, itemSpacingPx);

        // White container for the shelf ad, handed to both the ad manager and the adapter.
        FrameContainerLayout frameLayout = new FrameContainerLayout(mActivity);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        frameLayout.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));
        // The ad manager is created with the stored mode expressed as 0 or 1.
        gridMode = ReaderStorage.getMmkvStore().getBoolean("KEY_SHELF_GRID_MODE", false) ? 1 : 0;
        adManager = PopupTaskManager.getAdManagerProvider().getBookshelfAdManager(mActivity, frameLayout, gridMode);

        // 下拉刷新的颜色取主题背景色
        AppThemeEntity appThemeEntity = AppConfigStore.getInstance().getRemoteThemeEntity();
        if (appThemeEntity.isRemoteTheme() && BaseSwipeRefreshLayoutV2.isSimpleStyleFitted()) {
            swipeRefreshLayout.setColorSchemeColors(appThemeEntity.getBgColor());
        }
        // 书架菜单点击
        bookshelfMenuClickListener = new BookshelfMenuClickListener() {
            @Override
            public void onManage() {
                // Edit mode starts only when the shelf has entries, and the edit menu opens
                // showing 0 selected out of countBookItems().
                if (FastClickChecker.isFastClick()) return;
                StatisticsReporter.reportClick("shelf_top_manage_click");
                if (adapter != null && adapter.hasEntities()) {
                    enterEditMode();
                    if (shelfMenuController != null) {
                        shelfMenuController.updateEditMenu(getActivity(), 0, adapter.countBookItems(), null);
                    }
                    bookshelfMenu.dismiss();
                } else {
                    SetToast.setToastStrShort(getActivity(), getResources().getString(R.string.bookshelf_no_books));
                }
            }

            @Override
            public void onImport() {
                if (FastClickChecker.isFastClick()) return;
                StatisticsReporter.reportClick("shelf_top_importbook_click");

                // The menu is dismissed right after this either way, even while a permission
                // request is still pending.
                if (ReaderUtil.hasStoragePermission(getActivity())) {
                    ReaderRouter.openLocalImport(getActivity());
                } else {
                    PermissionUtil.requestPermissions(new PermissionUtil.PermissionCallback() {
                        @Override
                        public void onPermissionsGranted(List<String> grantedList) {
                            ReaderRouter.openLocalImport(getActivity());
                        }

                        @Override
                        public void onPermissionsDenied(List<String> deniedList) {
                            BaseProjectActivity activity = (BaseProjectActivity) getActivity();
                            if (activity != null && !activity.isDestroyed()) {
                                showPermissionDenied(deniedList);
                            }
                        }

                        @Override
                        public void onPermissionsDontAskAgain(List<String> deniedDontAskAgainList) {
                            BaseProjectActivity activity = (BaseProjectActivity) getActivity();
                            if (activity != null && !activity.isDestroyed()) {
                                showPermissionDenied(deniedDontAskAgainList);
                            }
                        }
                    }, mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                }

                bookshelfMenu.dismiss();
            }

            @Override
            public void onGridModeClick() {
                if (FastClickChecker.isFastClick()) return;
                // Toggles against the stored flag rather than the field. The decoration is removed
                // first; then a list manager, or a grid manager with the decoration re-added, is
                // installed, and the adapter mode and stored flag are updated to match.
                recyclerView.removeItemDecoration(gridItemDecoration);
                boolean gridMode = ReaderStorage.getMmkvStore().getBoolean("KEY_SHELF_GRID_MODE", false);
                if (gridMode) {
                    BookshelfFragment.this.gridMode = 0;
                    recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));   // list layout-manager
                    adapter.setShelfMode(0);            // list shelf-mode
                    ReaderStorage.getMmkvStore().putBoolean("KEY_SHELF_GRID_MODE", false);  // 保存列表模型
                    StatisticsReporter.reportClick("shelf_more_list_click");
                } else {
                    BookshelfFragment.this.gridMode = 1;
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, gridColumnCount);
                    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            // Items of view types 273, 546 and 1365 span the whole row and every
                            // other item takes one cell; gridColumnCount is read on each call, so
                            // it follows the static value.
                            if (adapter.getItemViewType(position) == 273 || adapter.getItemViewType(position) == 546 || adapter.getItemViewType(position) == 1365) {
                                return gridColumnCount;
                            }
                            return 1;
                        }
                    });
                    recyclerView.setLayoutManager(gridLayoutManager);   // grid layout-manager
                    recyclerView.addItemDecoration(gridItemDecoration);     // set grid-item-decoration
                    adapter.setShelfMode(1);        // grid shelf-mode
                    ReaderStorage.getMmkvStore().putBoolean("KEY_SHELF_GRID_MODE", true);  // 保存网格模型
                    StatisticsReporter.reportClick("shelf_more_grid_click");
                }
                bookshelfMenu.dismiss();

                // When the user is neither VIP nor in young mode, the ad layout is cleared on each
                // switch; the ad manager then receives the new mode.
                if (!checkLoginOrVip()) {
                    adapter.clearAdLayout();
                }
                // 设置网格模型
                if (adManager != null) {
                    adManager.setGridModeState(BookshelfFragment.this.gridMode);
                }
            }
        };
        bookshelfMenu.setOnBookshelfMenuClickListener(bookshelfMenuClickListener);

        //下拉刷新
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Marks the header as refreshing before the statistics and the sync.
                if (getShelfTopView2() != null) {
                    getShelfTopView2().isRefresh(true);
                }
                StatisticsReporter.reportClick("shelf_#_refresh_click");
                StatisticsReporter.reportShelfOpen(getActivity());

                // For example, a stored time 30 s in the past gives pullRecordTime 30000, so the
                // sync is skipped. A stored time 120 s in the past gives 120000, so records are
                // pushed and pulled and the pull time is saved.
                lastRefreshTime = viewModel.getPullTimeInterval();
                long pullRecordTime = System.currentTimeMillis() - lastRefreshTime;
                // Cloud record push/pull and shelf sync are skipped only when the local clock is
                // ahead of viewModel.getPullTimeInterval() by less than 90 s. A zero or negative gap
                // also syncs, and refreshData runs in every case.
                if (0 < pullRecordTime && pullRecordTime < 90 * 1000) {
                    //拉取数据间隔90秒进行一次下拉刷新
                } else {
                    // 同步阅读记录
                    CloudBookRecordHelper.getInstance().pushAndPullRecords(false, "下拉刷新");
                    viewModel.savePullTime();
                }
                refreshData(true);
            }
        });

        //书籍
        adapter = new BookshelfAdapter(getActivity(), new BookshelfClickListener() {
            @Override
            public void onBookClick(CommonBook commonBook) {
                // Makes the next onResume skip its exposure refresh.
                skipExposure = true;
                viewModel.openBook(getActivity(), commonBook);
            }

            @Override
            public void onLongPress(boolean isAD) {
                StatisticsReporter.reportClick("shelf_list_longpress_click");
                BookshelfFragment.this.enterEditMode();
            }

            @Override
            public void onSelectionChanged(int selectedCount) {
                if (shelfMenuController != null) {
                    CommonBook firstSelectBook = null;
                    // The first selected book is passed only when exactly one item is selected;
                    // otherwise null goes to the edit menu.
                    if (selectedCount == 1) {
                        firstSelectBook = adapter.getFirstSelectedBook();
                    }
                    shelfMenuController.updateEditMenu(getActivity(),
                            selectedCount, adapter.countBookItems(), firstSelectBook);
                }
            }

            @Override
            public void onDelete(final List<String> ids, final boolean deleteAll) {
                // Deletion happens only after the dialog confirms; the ids and the delete-all flag
                // are captured for that callback.
                BookshelfDeleteDialog.showDeleteDialog(true, getChildFragmentManager(), new BookshelfDeleteDialog.OnDeleteListener() {
                    @Override
                    public void onConfirm() {
                        viewModel.deleteBooks(deleteAll, ids);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }

            @Override
            public void onMoveToGroup(final List<String> ids, boolean isFromEdit) {
                StatisticsReporter.reportClick("shelf_manage_subgroup_click");
                // With no groups the user must create one first. A newly created group is passed
                // to moveBooksToGroup with true, while picking an existing group passes false.
                if (bookGroups == null || bookGroups.size() == 0) {
                    if (createGroupDialog == null) {
                        createGroupDialog = dialogHelper.getDialog(CreateGroupDialog.class);
                    }
                    createGroupDialog.setMode(1);
                    createGroupDialog.setGroups(null);
                    createGroupDialog.setCreateListener(new CreateGroupDialog.CreateListener() {
                        @Override
                        public void onGroupSubmit(KMBookGroup group) {
                            viewModel.moveBooksToGroup(ids, group, true);
                        }
                    });
                    dialogHelper.showDialog(CreateGroupDialog.class);
                } else {
                    // The group dialog is fetched and configured only once, but its click listener
                    // is replaced on every call so the callbacks capture the current ids.
                    if (bookGroupDialog == null) {
                        bookGroupDialog = dialogHelper.getDialog(BookShelfGroupDialog.class);
                        bookGroupDialog.setShowMoveItem(false);
                        bookGroupDialog.setGroupId(0L);
                    }
                    bookGroupDialog.setBookGroupClickListener(new BookShelfGroupDialog.GroupClickListener() {
                        @Override
                        public void onGroupClick(KMBookGroup group) {
                            // A null group counts as a failed move: edit mode ends and the failure
                            // toast shows.
                            if (group == null) {
                                exitEditMode();
                                SetToast.setToastIntShort(getActivity(), R.string.bookshelf_move_group_fail);
                            } else {
                                viewModel.moveBooksToGroup(ids, group, false);
                            }
                        }

                        @Override
                        public void onCreateGroup(List<KMBookGroup> bookGroupListAll) {
                            if (createGroupDialog == null) {
                                createGroupDialog = dialogHelper.getDialog(CreateGroupDialog.class);
                            }
                            createGroupDialog.setMode(1);
                            createGroupDialog.setGroups(bookGroupListAll);
                            createGroupDialog.setCreateListener(new CreateGroupDialog.CreateListener() {
                                @Override
                                public void onGroupSubmit(KMBookGroup group) {
                                    viewModel.moveBooksToGroup(ids, group, true);
                                    // 返回到书架
                                    dialogHelper.dismissAllDialog();
                                }
                            });
                            dialogHelper.showDialog(CreateGroupDialog.class);
                        }

                        @Override
                        public void onMoveBack() {
                        }
                    });
                    dialogHelper.showDialog(BookShelfGroupDialog.class);
                }
            }

            @Override
            public void onGroupClick(KMBookGroup group, int pos) {
                if (adapter == null || group == null) {
                    return;
                }
                // With an ad header the position is shifted down by one; for example, adapter
                // position 3 becomes list position 2.
                if (adapter.hasAdHeader()) {
                    group.setListPosition(pos - 1);
                } else {
                    group.setListPosition(pos);
                }
                StatisticsReporter.reportClick("shelf_list_groups_click");
                ReaderRouter.openBookShelfGroup(getActivity(), group);
            }
        });
        adapter.setAdLayout(frameLayout);

        // Built in both modes but installed only in list mode.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setSmoothScrollbarEnabled(true);
        ((ViewGroup) recyclerView).setFocusable(false);
        boolean gridStore = ReaderStorage.getMmkvStore().getBoolean("KEY_SHELF_GRID_MODE", false);
        if (gridStore) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, gridColumnCount);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (adapter.getItemViewType(position) == 273 || adapter.getItemViewType(position) == 546 || adapter.getItemViewType(position) == 1365) {
                        return gridColumnCount;
                    }
                    return 1;
                }
            });
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.addItemDecoration(gridItemDecoration);

            adapter.setShelfMode(1);
        } else {
            recyclerView.setLayoutManager(layoutManager);
            adapter.setShelfMode(0);
        }
        // Fixed size lets the RecyclerView skip re-measuring itself when its items change.
        recyclerView.setHasFixedSize(true);
        // add shelf-top-view
        if (getShelfTopView2() != null) {
            View topView = (View) getShelfTopView2();
            // A view can have only one parent, so the header is removed from any earlier parent
            // before the adapter adds it.
            detachFromParent(topView);
            adapter.addHeaderView(topView);
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Corner preloading runs only when scrolling settles, with true marking a
                // scroll-idle load.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LogCat.d("devuser-->onScrollStateChanged");
                    preLoadBooks(true);
                }
            }
        });
        recyclerView.setAdapter(adapter);

        itemExposureHelper = new RecyclerExposeHelper();
        itemExposureHelper.setVisibleFraction(100);
        itemExposureHelper.attachRecyclerView(recyclerView, new ExposeListener() {
            @Override
            public void onExposeChanged(boolean visible, int position) {
                if (visible) {
                    if (adapter != null) {
                        // Only items becoming visible are reported, with the position shifted down
                        // by one, so position 1 is reported as 0.
                        adapter.reportBookExposure(position - 1);
                    }
                }
            }
        });
        if (adapter != null) {
            adapter.setExposeUtil(itemExposureHelper);
        }
    }

    /**
     * Small shelves refresh every corner at once: data size up to MAX_CORNER_REQUEST_UPDATE_NUM +
     * 1, so 101 items with a limit of 100. Larger shelves, or a null adapter, go through
     * findPreloadBooks, and only a non-empty result is sent.
     */
    public final void preLoadBooks(boolean isScrollIdle) {
        LogCat.d("devuser-->判断是否需要预加载");
        if (adapter != null && adapter.getData().size() <= BookshelfModel.MAX_CORNER_REQUEST_UPDATE_NUM + 1) {
            LogCat.d("devuser-->preLoad all");
            viewModel.refreshBookCorners(); //一次加载所有数据
        } else {
            LogCat.d("devuser-->preLoad 100");
            List<CommonBook> commonBooks = findPreloadBooks();
            if (TextUtil.isNotEmpty(commonBooks)) {
                viewModel.updateBookCorners(commonBooks, isScrollIdle);
            }
        }
    }

    /**
     * GridLayoutManager extends LinearLayoutManager, so both branches call the same method. The
     * result is -1 without an adapter and 0 with any other manager.
     */
    public final int findFirstVisiblePosition() {
        if (adapter == null) {
            return -1;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else {
            return 0;
        }
    }

    /**
     * Same rules as findFirstVisiblePosition, with -1 without an adapter and 0 for other managers.
     */
    public final int findLastVisiblePosition() {
        if (adapter == null) {
            return -1;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else {
            return 0;
        }
    }

    /**
     * Runs the shelf import, the floating banner, the header banner, the ad refresh and the
     * sign-in load, and isClickFresh reaches only the sign-in call. Without a view model it just
     * stops the spinner so it doesn't keep spinning.
     */
    public final void refreshData(boolean isClickFresh) {
        if (viewModel != null) {
            viewModel.importFirstShelfBooks();
            viewModel.loadShelfFloating(mActivity);
            if (getShelfTopView2() != null) {
                getShelfTopView2().getBannerData();
            }
            if (adManager != null) {
                adManager.onRefresh();
            }
            if (getShelfTopView2() != null) {
                getShelfTopView2().getSignInInfo(isClickFresh);
            }
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    public final boolean isAdapterAllEditing() {
        // False whenever there is no adapter.
        return adapter != null && adapter.isInEditMode();
    }

    public final void enterEditMode() {
        // Disables pull-to-refresh and puts the header into edit mode. The red bonus, tabs,
        // adapter, ads and edit menu change only when shelfMenuController exists;
        // restoreNormalMode reverses these view changes.
        swipeRefreshLayout.setEnabled(false);
        if (getShelfTopView2() != null) {
            getShelfTopView2().setEditMode(true);
        }
        // 如果有未领取的红包，则隐藏
        hasRedBonus = shelfMenuController != null && shelfMenuController.hasRedBonus(getActivity());
        if (hasRedBonus && shelfMenuController != null) {
            shelfMenuController.managerRedBonus(getActivity(), false);
        }
        // 隐藏TAB
        if (shelfMenuController != null) {
            shelfMenuController.controlTabDecVisible(getActivity(), 4/*View.INVISIBLE*/);
            if (adapter != null) {
                adapter.setInEditMode(true);
            }
            if (adManager != null) {
                adManager.setInEditMode(true);
            }
            shelfMenuController.controlEditMenu(getActivity(), true, new EditMenuCallback() {
                @Override
                public void onCancelSelected() {
                    // Cancel, select-all and delete ignore rapid repeat clicks through ClickGuard.
                    if (ClickGuard.isFastClick()) {
                        return;
                    }
                    if (adapter != null) {
                        adapter.clearSelection();
                    }
                }

                @Override
                public void onAllSelected() {
                    if (ClickGuard.isFastClick()) {
                        return;
                    }
                    StatisticsReporter.reportClick("shelf_manage_selectall_click");
                    if (adapter != null) {
                        adapter.selectAll();
                    }
                }

                @Override
                public void moveToGroup() {
                    if (adapter != null) {
                        // Move and delete both need a selection, and without one they show the
                        // same no-books toast.
                        if (!adapter.hasSelection()) {
                            SetToast.setToastStrShort(getActivity(), getResources().getString(R.string.bookshelf_no_books_delete));
                        } else {
                            adapter.notifyMoveSelected();
                        }
                    }
                }

                @Override
                public void deleteItems() {
                    if (ClickGuard.isFastClick()) {
                        return;
                    }
                    if (adapter != null) {
                        if (!adapter.hasSelection()) {
                            SetToast.setToastStrShort(getActivity(), getResources().getString(R.string.bookshelf_no_books_delete));
                        } else {
                            StatisticsReporter.reportClick("shelf_manage_delete_click");
                            adapter.notifyDeleteSelected();
                        }
                    }
                }

                @Override
                public void onDismissEditMenu() {
                    // The menu is already being dismissed, so only the local view state is
                    // restored; exitEditMode also closes the menu.
                    restoreNormalMode();
                }
            });
        }
        titleBar.switchRight(1);
    }

    public void exitEditMode() {
        // Restores the views first, then tells the home service to close the edit menu.
        restoreNormalMode();
        if (shelfMenuController != null) {
            shelfMenuController.controlEditMenu(getActivity(), false, null);
        }
    }

    public final void restoreNormalMode() {
        // Nothing is restored before the view exists.
        if (swipeRefreshLayout == null) {
            return;
        }
        // 显示红包
        if (hasRedBonus && shelfMenuController != null && shelfMenuController.isRedBonusHide(getActivity())) {
            shelfMenuController.managerRedBonus(getActivity(), true);
        }
        // 显示TAB
        if (shelfMenuController != null) {
            shelfMenuController.controlTabDecVisible(getActivity(), 0/*View.VISIBLE*/);
        }
        // 重新启用下拉刷新
        swipeRefreshLayout.setEnabled(true);
        if (getShelfTopView2() != null) {
            getShelfTopView2().setEditMode(false);
        }
        if (adapter != null) {
            adapter.setInEditMode(false);
        }
        if (adManager != null) {
            adManager.setInEditMode(false);
        }
        titleBar.switchRight(2);
    }

    /**
     * 移除view的父布局
     */
    public final void detachFromParent(View view) {
        // Null views and views without a parent are left untouched.
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public final void showPermissionDenied(final List<String> permission) {
        // The dialog title is built from the denied permissions; the positive action opens the app
        // settings and the negative action is empty.
        String title = PermissionUtil.buildPermissionText(getContext(), permission);
        PermissionUtil.PermissionDialogParams dialogParams = new PermissionUtil.PermissionDialogParams(-1, title, "去设置", false, false);
        new AlertDialogBuilder.AlertBuilder(getActivity())
                .setDialogParams(dialogParams)
                .setPositiveAction(new AlertDialogBuilder.DialogClickAction() {
                    @Override
                    public void onClick() {
                        PermissionUtil.openAppSettings(null, mActivity);
                    }
                }).setNegativeAction(new AlertDialogBuilder.DialogClickAction() {
            @Override
            public void onClick() {

            }
        }).build().show();
    }


    @Override
    public void setTitleBtnListener() {
        if (titleBar != null) {
            // Right click ends edit mode, more toggles the shelf menu, and search and history open
            // their screens.
            titleBar.setOnClickListener(new BookshelfTitleBar.TitleBarListener() {
                @Override
                public void onLeftClick(View v) {
                }

                @Override
                public void onRightClick(View v) {
                    if (ClickGuard.isFastClick()) return;
                    exitEditMode();
                }

                @Override
                public void onRightClick(View v, int status) {
                }

                @Override
                public void onMoreClick(View v) {
                    if (ClickGuard.isFastClick()) return;
                    //模拟崩溃
                    if (shelfMenuController != null && FeatureSwitch2.isSwitchOn(AppContextHolder.getContext(), "exception.safemode.bookshelfSearchClickCrash")) {
                        shelfMenuController.testSafeModeCrash("Verifier rejected class test by tester {模拟破解版异常}");
                    }
                    if (bookshelfMenu.isShowing()) {
                        bookshelfMenu.dismiss();
                    } else {
                        StatisticsReporter.reportClick("shelf_top_more_click");
                        // Rebuilt on every showing from the stored flag, so the menu matches the
                        // mode saved by the last switch and gets the shared click listener again.
                        boolean gridStoreMode = ReaderStorage.getMmkvStore().getBoolean("KEY_SHELF_GRID_MODE", false);
                        if (gridStoreMode) {
                            bookshelfMenu = new GridBookshelfMenu(mActivity);
                        } else {
                            bookshelfMenu = new BookshelfMenuPopup(mActivity);
                        }
                        bookshelfMenu.setOnBookshelfMenuClickListener(bookshelfMenuClickListener);
                        bookshelfMenu.showAtAnchor(titleBar.getRightButton());
                    }
                }

                @Override
                public void onSearchClick(View v) {
                    if (ClickGuard.isFastClick()) return;
                    //模拟崩溃
                    if (shelfMenuController != null && FeatureSwitch2.isSwitchOn(AppContextHolder.getContext(), "exception.safemode.bookshelfSearchClickCrash")) {
                        shelfMenuController.testSafeModeCrash("test crash: book shelf search click test");
                    }
                    StatisticsReporter.reportClick("shelf_top_search_click");
                    ReaderRouter.openBookSearch(getActivity());
                }

                @Override
                public void onHistoryClick(View v) {
                    if (ClickGuard.isFastClick()) return;
                    //模拟崩溃
                    if (shelfMenuController != null && FeatureSwitch2.isSwitchOn(AppContextHolder.getContext(), "exception.safemode.bookshelfSearchClickCrash")) {
                        shelfMenuController.testSafeModeCrash("com.torlebex.qmapp.bugly.NativeCrashUtil");
                    }
                    ReaderRouter.openReadingRecord(getActivity());
                }
            });
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only becoming visible re-applies the status bar style.
        if (isVisibleToUser) {
            applyStatusBarStyle();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        applyStatusBarStyle();
    }


    public final void applyStatusBarStyle() {
        // 如果为远程配置主题，注意状态栏风格
        AppThemeEntity appThemeEntity = AppConfigStore.getInstance().getRemoteThemeEntity();
        // Only a remote theme changes the status bar; the light flag is true unless isWhiteColor()
        // is true.
        if (appThemeEntity.isRemoteTheme() && mActivity != null) {
            StatusBarUtil.setLightStatusBar(mActivity, !appThemeEntity.isWhiteColor());
        }
    }


    public @Nullable
    ShelfTopView getShelfTopView2() {
        // Builds the header lazily, once, through the provider. It returns null while mActivity is
        // null, which is why callers null-check every call.
        if (mActivity == null) {
            return null;
        }
        if (shelfTopView == null) {
            shelfTopView = PopupTaskManager.getShelfTopViewProvider().getShelfTopView(mActivity, swipeRefreshLayout);
        }
        return shelfTopView;
    }

    /**
     * 阅读通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BookVipStatistics msg) {
        // These three types mark the sign-in info for reload the next time the shelf resumes or is
        // shown.
        switch (msg.getType()) {
            case 331778:
            case 331779:
            case 331784:
                needSignInRefresh = true;
                break;
            default:
                break;
        }
        switch (msg.getType()) {
            case 331778:
                break;
            default:
                break;
        }
    }


    @Override
    public void clickToTop() {
        if (recyclerView != null) {
            // Smooth-scrolls to adapter position 0, which is the header whenever one was added.
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and again in createSuccessView; the isRegistered check keeps it to one
        // registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Start point for the launch duration reported with the first shelf data.
        launchTime = System.currentTimeMillis();
    }

    @Override
    public void onLoadData() {
        // Stops the spinner, shows the ads, imports first shelf books and syncs gridMode with the
        // stored flag before posting the rest.
        swipeRefreshLayout.setRefreshing(false);
        if (adManager != null) {
            adManager.setHidden(false);
        }
        viewModel.importFirstShelfBooks();
        gridMode = ReaderStorage.getMmkvStore().getBoolean("KEY_SHELF_GRID_MODE", false) ? 1 : 0;
        // Posting defers the reload, header banner, sign-in and floating banner to a later turn of
        // the main thread's message queue.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                viewModel.requestReload();
                if (getShelfTopView2() != null) {
                    getShelfTopView2().getBannerData();
                }
                if (getShelfTopView2() != null) {
                    getShelfTopView2().getSignInInfo(false);
                }
                viewModel.loadShelfFloating(mActivity);
            }
        });
        // 首次展示网格模式提示
        if (!gridTipShown && ReaderStorage.getMmkvStore().getBoolean("KEY_SHELF_GRID_MODE_TIP_SHOWN", true)
                && ShelfConfigManager.getInstance().getShelfConfig().isGridModeTipEnabled()) {
            final GridModeTipPopup tipPopup = new GridModeTipPopup(mActivity);
            final View moreImg = titleBar.findViewById(R.id.more_img);
            // Returning here also skips the shelf-open report and the daily mode statistic below.
            if (moreImg == null) {
                return;
            }
            titleBar.post(new Runnable() {
                @Override
                public void run() {
                    tipPopup.showAsDropDown(moreImg);
                    // The tip dismisses itself after 5000 ms.
                    titleBar.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tipPopup.dismiss();
                        }
                    }, 5000L);
                }
            });
            gridTipShown = true;
            ReaderStorage.getMmkvStore().putBoolean("KEY_SHELF_GRID_MODE_TIP_SHOWN", false);
        }
        StatisticsReporter.reportShelfOpen(getActivity());
        // 每天统计一次书架展示模式
        if (!DateTimeUtil.isInSameDay2(ReaderStorage.getMmkvStore().getLong("KEY_SHELF_GRID_MODE_STATIC_DAILY", 0L),
                ReaderUtil.getServerTimeMillis())) {
            if (ReaderStorage.getMmkvStore().getBoolean("KEY_SHELF_GRID_MODE", false)) {
                StatisticsReporter.reportClick("shelf_#_grid_use");
            } else {
                StatisticsReporter.reportClick("shelf_#_list_use");
            }
            ReaderStorage.getMmkvStore().putLong("KEY_SHELF_GRID_MODE_STATIC_DAILY", ReaderUtil.getServerTimeMillis());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Login and sign-in UI are refreshed on every resume, and a shelf reload is always
        // requested.
        if (tabVisible && !UserManager.getInstance().isLogin()) {
            StatisticsReporter.reportClick("shelf_#_login_show");
        }
        if (getShelfTopView2() != null) {
            getShelfTopView2().setLoginLayoutVisibility(UserManager.getInstance().isLogin() ? View.GONE : View.VISIBLE);
        }
        if (viewModel.isRecommendRefreshNeeded()) {
            viewModel.setNeedRefreshRecommend(false);
            refreshBanner();
        }
        viewModel.requestReload();
        LogCat.d("BookShelfFragment onResume");
        // Sign-in is reloaded only after the header's first load and while the tab is visible, and
        // only when the header asks for it or an event left it pending.
        if (getShelfTopView2() != null && !getShelfTopView2().isFirstLoadSignIn() && tabVisible) {
            LogCat.d("BookShelfFragment onResume , getSignInInfo");
            if (getShelfTopView2().checkIsLoadSignIn() || needSignInRefresh) {
                needSignInRefresh = false;
                getShelfTopView2().getSignInInfo(false);
            }
        }
        if (tabVisible) {
            if (viewModel != null) {
                viewModel.loadShelfFloating(mActivity);
            }
        }

        registerPlayListener();
        // Trace: onStop sets exposureEnabled, so the next resume refreshes exposure once and
        // clears it. If a book was just opened, skipExposure sends control to the else branch,
        // which only clears skipExposure and leaves exposureEnabled set for a later resume.
        if (itemExposureHelper != null && recyclerView != null && adapter != null) {
            if (adapter.hasEntities() && exposureEnabled && !skipExposure) {
                exposureEnabled = false;
                itemExposureHelper.refreshExpose();
            } else {
                skipExposure = false;
            }
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // Re-arms the exposure refresh for the next onResume.
        exposureEnabled = true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Setting the same adapter again makes the RecyclerView drop and rebind its item views
        // under the new configuration.
        if (adapter != null) {
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded because onDestroyView may already have unregistered.
        PopupTaskManager.getInstance().recycle();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Updates the header's login layout and banner playback for the new state and records tab
        // visibility. When shown, it also reloads data, exposure, sign-in, the banner and the
        // floating banner; ads follow the hidden state either way.
        ShelfTopView localShelfHeader = getShelfTopView2();
        if (!hidden && !UserManager.getInstance().isLogin()) {
            StatisticsReporter.reportClick("shelf_#_login_show");
        }
        if (localShelfHeader != null) {
            localShelfHeader.setLoginLayoutVisibility(UserManager.getInstance().isLogin() ? View.GONE : View.VISIBLE);
            localShelfHeader.setBannerVisibility(!hidden);
            localShelfHeader.setBannerPlaying(!hidden);
        }
        this.setTabVisible(!hidden);
        LogCat.d(String.format("bookShelf onHiddenChanged !hidden = %1s", !hidden));
        if (!hidden) {

            StatisticsReporter.reportShelfOpen(getActivity());
            // These reloads wait until the header's first sign-in load has happened.
            if (localShelfHeader != null && !localShelfHeader.isFirstLoadSignIn()) {
                viewModel.requestReload();
                //重新注册播放监听
                registerPlayListener();
                //书架签到部分
                LogCat.d("BookShelfFragment onHiddenChanged , getSignInInfo");
                if (itemExposureHelper != null) {
                    itemExposureHelper.forceRefreshExpose();
                }
                if (localShelfHeader.checkIsLoadSignIn() || needSignInRefresh) {
                    needSignInRefresh = false;
                    localShelfHeader.getSignInInfo(false);
                }
            }
            // The banner and floating banner refresh on every showing, whatever the header check
            // above decided.
            refreshBanner();
            //处理运营位接口(悬浮浮层)
            viewModel.loadShelfFloating(mActivity);
        }
        if (adManager != null) {
            adManager.setHidden(hidden);
        }

    }

    public final void refreshBanner() {
        // Runs only when banners are enabled in config and a header exists.
        if (BannerConfig.isBannerEnabled() && getShelfTopView2() != null) {
            getShelfTopView2().getBannerData();
        }
    }


    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the last shown dialog and returns true; any other key, or no open dialog,
        // returns false for the caller to handle.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (dialogHelper != null && dialogHelper.isDialogShow()) {
                dialogHelper.dismissLastShowDialog();
                return true;
            }
        }
        return false;
    }

    @Subscribe
    public void onEventReceive(EventBusHelper.EventMessage msg) {
        if (msg == null) {
            return;
        }
        // Types 393489 and 393494 both reload through onLogoutRefresh, and other types are
        // ignored.
        switch (msg.getType()) {
            case 393489:
            case 393494:
                onLogoutRefresh();
                break;
            default:
                break;
        }
    }

    public final void onLogoutRefresh() {
        LogCat.d("devuser-->退登陆查询数据库");
        viewModel.refreshOnResume(getActivity());
    }

    public final boolean checkLoginOrVip() {
        // True for a VIP user or a device in young mode; the ad clearing on a mode switch and the
        // splash reset run only when it is false.
        return UserManager.getInstance().isVipUser(AppContextHolder.getContext()) ||
                DeviceConfigStore.getInstance().isYoungModel(AppContextHolder.getContext());
    }

    /**
     * 书架事件
     *
     * @param msg
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventHandler(ShelfEvent msg) {
        // 397316 and 397317 each set their one-shot flag and reload groups, 397318 only reloads
        // groups, and 397319 sets both flags and requests a full reload.
        switch (msg.getType()) {
            case 397316:
                needRefreshShelf = true;
                viewModel.loadBookGroups();
                break;
            case 397317:
                needRefreshGroups = true;
                viewModel.loadBookGroups();
                break;
            case 397318:
                viewModel.loadBookGroups();
                break;
            case 397319:
                LogCat.d("devuser-->收到同步成功事件");
                needRefreshShelf = true;
                needRefreshGroups = true;
                viewModel.requestReload();
                break;
            default:
                break;
        }
    }

    public void setTabVisible(boolean tabVisible) {
        this.tabVisible = tabVisible;
    }

    /**
     * The shelf's ad was closed (bought off or dismissed): its ads are asked again, so one no
     * longer to be shown goes away.
     */
    public void onPageReady() {
        if (adManager != null) {
            adManager.onRefresh();
        }
    }

    public void hideTopRedPoint() {
        // Needs both an activity and a header.
        if (mActivity != null && getShelfTopView2() != null) {
            getShelfTopView2().hideRedPoint();
        }
    }

    public void refreshView() {
    }

    /**
     * 当播放状态改变的时候
     */
    public void registerPlayListener() {
        // Registers an adapter callback on the voice ball, keyed by this fragment's hashCode, and
        // is called from onResume and onHiddenChanged. It is skipped without an activity, an
        // adapter or a voice ball.
        if (mActivity == null || adapter == null) {
            return;
        }
        if (VoiceFloatBallManager.getInstance().getVoiceBall(mActivity) == null) {
            return;
        }
        VoiceFloatBallManager.getInstance().getVoiceBall(mActivity).addStatusListener(new BookPlayListener() {
            @Override
            public void onPlayStateChanged(String bookId, boolean isPlaying) {
                adapter.setPlayingBook(bookId, isPlaying);
            }
        }, hashCode());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires a BaseProjectActivity host; any other context throws
        // ClassCastException here.
        mActivity = (BaseProjectActivity) context;
    }

}
