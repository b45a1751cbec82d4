/*
 * Shows a pull-to-refresh, paged list of reader comments, with a category strip, a banner row and
 * a footer, in one RecyclerView fed by LiveData from three activity-scoped view models. loadData
 * builds the views, fetches the view models, starts the first load and subscribes observers that
 * write results into the delegate adapters. Category clicks, swipe refresh, the empty-view retry
 * and reaching the bottom all call loadBookFriendData, each with its own flags. Like and delete
 * results update the items, clear category caches and are posted on the event bus, where
 * handlerEvent applies them to matching items. A flag set by tab switches or an event defers a
 * reload until the next resume.
 */
package com.torlebex.qmbook.comment.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torlebex.qmbook.R;
import com.torlebex.qmbook.base.BaseBookAnimFastPagerLoadView;
import com.torlebex.qmbook.comment.model.entity.AllCommentBookEntity;
import com.torlebex.qmbook.comment.model.entity.BaseBookCommentEntity;
import com.torlebex.qmbook.comment.model.entity.BookCommentDetailEntity;
import com.torlebex.qmbook.comment.model.response.BookFriendDetailResponse;
import com.torlebex.qmbook.comment.view.activity.BookFriendActivity;
import com.torlebex.qmbook.comment.viewmodel.BookFriendDetailImpleViewModel;
import com.torlebex.qmbook.comment.viewmodel.BookFriendDetailViewModel;
import com.torlebex.qmbook.finalchapter.viewmodel.FinalChapterViewModel;
import com.torlebex.qmbook.store.model.entity.BookStoreBannerEntity;
import com.torlebex.qmbook.store.view.widget.BookStoreScrollView;
import com.torlebex.qmres.KMRecyclerView;
import com.torlebex.qmres.dialog.KMDialogHelper;
import com.torlebex.qmres.emptyview.KMMainEmptyDataView;
import com.torlebex.qmres.slidingview.swipeback.SwipeBackLayout;
import com.torlebex.qmres.swipe.BaseSwipeRefreshLayoutV2;
import com.torlebex.qmsdk.base.entity.Pair;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;
import com.lanlevio.delegate.RecyclerDelegateAdapter;
import com.lanlevio.delegate.holder.ViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AdapterItemDelegate;
import unnamed.AppRouter;
import unnamed.BaseAdapterItem;
import unnamed.BookCommentFooterDelegate;
import unnamed.BookCommentUtils;
import unnamed.BookFriendBannerAdapter;
import unnamed.ClickThrottle;
import unnamed.CommentActionDialog;
import unnamed.CommentSpanHelper;
import unnamed.CommentTextFormatter;
import unnamed.EventBus2;
import unnamed.EventBusManager;
import unnamed.EventSubscribe2;
import unnamed.EventTracker5;
import unnamed.FastCatExecutor;
import unnamed.LoginDialogHelper;
import unnamed.MainHandlerHolder;
import unnamed.NetworkStateManager;

/**
 * 书友推荐列表视图
 */
public class BookFriendRecommendView extends BaseBookAnimFastPagerLoadView implements SwipeRefreshLayout.OnRefreshListener {
  /**
   * Starting value of categoryId. The category observer keeps accepting lists while categoryId
   * still equals it, and every cache clear also clears this id when the current category differs.
   */
  public static final String DEFAULT_ID = "-99";
  /**
   * Sum of dy since the last drag began. onScrolled compares it with plus and minus 30 to decide
   * whether the tab bar shows or hides.
   */
  public int scrollOffset = 0;
  //初始化的tabType
  public String tabType = "1";
  /**
   * Sent only with the first load in loadData. Every later load passes an empty string instead.
   */
  public String entranceBookId = "";
  /**
   * categoryId and categoryType are the filter sent with every load. They are replaced by the
   * first category when the list arrives, by a strip click, and by a reset in resume.
   */
  public String categoryId = DEFAULT_ID;
  public String categoryType = "";
  public KMMainEmptyDataView emptyDataView;
  public KMRecyclerView recyclerView;
  public BookStoreScrollView categoryScrollView;
  public LinearLayoutManager layoutManager;
  public BookFriendBannerAdapter bannerAdapter;
  public BookFriendDetailAdapter detailAdapter;
  public BookCommentFooterDelegate footerAdapter;
  /**
   * Filled once from the category observer. Strip click positions index into it, and resume reads
   * entry 0 from it.
   */
  public List<BookFriendDetailResponse.CategoryEntity> mCategoryList = new ArrayList<>();
  //是否已经加载过数据了
  public boolean hasLoaded = false;
  //需要重新加载
  public boolean needRefresh = false;
  /**
   * Set only when the context is a BaseProjectActivity. While it is null, showCommentOptionsDialog
   * does nothing.
   */
  public KMDialogHelper dialogHelper;

  public BookFriendDetailViewModel detailViewModel;
  public BookFriendDetailImpleViewModel likeViewModel;
  public FinalChapterViewModel finalChapterViewModel;

  /**
   * Holds four delegates in registration order: top item, banner, details, footer. Each
   * notifyDataSetChanged on it rebinds all of them.
   */
  public RecyclerDelegateAdapter recyclerAdapter;

  public CommentActionDialog commentDialog;
  public Context context;
  /**
   * Compared with the first comment's id on every list result, not only the first one, because it
   * is never cleared.
   */
  public String entranceCommentId = "";

  /**
   * The dp_40 dimension in pixels, computed in createSuccessContentView. It is used as the strip's
   * top padding and as the refresh header offset while the tab bar is shown.
   */
  public int headerOffset;

  /**
   * Only stores arguments here. A null argument keeps the field default, and the views and view
   * models are created later, in loadData.
   */
  public BookFriendRecommendView(@NonNull Context context, String tabType, String entranceCommentId, String entranceBookId) {
    super(context);
    this.context = context;
    if (tabType != null) {
      this.tabType = tabType;
    }
    if (entranceCommentId != null) {
      this.entranceCommentId = entranceCommentId;
    }
    if (entranceBookId != null) {
      this.entranceBookId = entranceBookId;
    }

    if (context instanceof BaseProjectActivity) {
      dialogHelper = ((BaseProjectActivity) context).getDialogHelper();
    }
  }

  /**
   * 加载数据
   */
  @Override
  public void loadData(String floorId) {
    // Ends early unless the context is a BaseProjectActivity, because the code below casts
    // getContext() to ViewModelStoreOwner and FragmentActivity and uses it as the observers'
    // lifecycle owner.
    if (context == null) {
      return;
    }
    if (!(context instanceof BaseProjectActivity)) {
      return;
    }

    // initView must run before the observers are registered, since the observers write into the
    // adapters and views it creates.
    initView();
    // The key joins this class's simple name with the view model's simple name, so every call from
    // this class inside one activity gets the same instance. detailViewModel uses the bare class
    // name as its key.
    likeViewModel = new ViewModelProvider((ViewModelStoreOwner) getContext()).get(getClass().getSimpleName() + "_" + BookFriendDetailImpleViewModel.class.getSimpleName(), BookFriendDetailImpleViewModel.class);
    likeViewModel.setSource("11");
    finalChapterViewModel = new ViewModelProvider((ViewModelStoreOwner) getContext()).get(getClass().getSimpleName() + "_" + FinalChapterViewModel.class.getSimpleName(), FinalChapterViewModel.class);
    detailViewModel = new ViewModelProvider((FragmentActivity) getContext()).get(getClass().getSimpleName(), BookFriendDetailViewModel.class);
    showLoadStatus(1);
    // This is the only load that passes the entrance ids. The boolean pair is false,true here;
    // true,false on a category click; false,false on load-more; true,true on refresh and on the
    // empty-view retry.
    detailViewModel.loadBookFriendData(tabType, categoryId, categoryType, false, true, entranceCommentId, entranceBookId);
    observeViewModels((BaseProjectActivity) getContext());
  }

  @Override
  public boolean haveLazyData(String floorId) {
    // Reports whether a list result or an empty status has already arrived.
    return hasLoaded;
  }

  @Override
  public void stopLoad(String floorId) {

  }

  /**
   * Written by the empty-status observer: true when status is 0 or 1, false otherwise. It is then
   * passed to setHelpLayoutHidden.
   */
  public boolean topBarVisible;

  /**
   * Acts only inside BookFriendActivity, and only when the tab layout's visibility actually
   * changes, so repeated calls in the same direction do nothing. Showing the bar pads the strip
   * and the refresh header by headerOffset; hiding it sets both back to 0.
   */
  public final void updateTopBarOnScroll(boolean isDown) {
    if (!isInBookFriendActivity()) {
      return;
    }
    BookFriendActivity activity = (BookFriendActivity) context;
    if (isDown) {
      if (!activity.isTabLayoutVisible()) {
        activity.showTabLayout();
        if (categoryScrollView != null) {
          categoryScrollView.setPadding(0, headerOffset, 0, 0);
        }
        setHeaderViewOffsetForSimpleStyle(headerOffset);
      }
    } else {
      if (activity.isTabLayoutVisible()) {
        activity.hideTabLayout();
        if (categoryScrollView != null) {
          categoryScrollView.setPadding(0, 0, 0, 0);
        }
        setHeaderViewOffsetForSimpleStyle(0);
      }
    }
  }

  /* 检查是否为 BookFriendActivity */
  public boolean isInBookFriendActivity() {
    return context instanceof BookFriendActivity;
  }

  /**
   * 观察 ViewModel 实时数据
   *
   * @param activity
   */
  public final void observeViewModels(BaseProjectActivity activity) {
    // The banner delegate gets a count of 1 for a non-empty list and 0 for a null or empty one, so
    // the banner row disappears when there are no banners.
    detailViewModel.getBannerLiveData().observe(activity, new Observer<List<BookStoreBannerEntity>>() {
      @Override
      public void onChanged(List<BookStoreBannerEntity> bookStoreBannerEntities) {
        bannerAdapter.setCount(bookStoreBannerEntities != null && bookStoreBannerEntities.size() > 0 ? 1 : 0);
        bannerAdapter.setBanners(bookStoreBannerEntities);
        recyclerAdapter.notifyDataSetChanged();
      }
    });
    // A null list is ignored, which leaves the refresh spinner in its current state.
    detailViewModel.getBookFriendListLiveData().observe(activity, new Observer<List<BookCommentDetailEntity>>() {
      @Override
      public void onChanged(List<BookCommentDetailEntity> bookFriendDetailEntityList) {
        if (bookFriendDetailEntityList != null) {
          setRefreshing(false);
          hasLoaded = true;
          detailAdapter.setData(bookFriendDetailEntityList);
          // The expanded flag is set after setData but before notify, so the rebind already shows
          // the entrance comment opened.
          if (bookFriendDetailEntityList.size() > 0
                  && entranceCommentId.equals(bookFriendDetailEntityList.get(0).getComment_id())) {
            bookFriendDetailEntityList.get(0).setExpanded(true);
          }
          recyclerAdapter.notifyDataSetChanged();
          // 将RecyclerView滚动到顶部
          recyclerView.scrollToPosition(0);
          // 显示顶部栏
          updateTopBarOnScroll(true);
          // Exposure is reported for the rows visible after the jump to the top.
          postExposeTask();
          if (isInBookFriendActivity())
            ((BookFriendActivity) context).setRedPointVisible(detailViewModel.isShowRedPoint());
        }
      }
    });
    // Appends the next page. The footer state comes separately, from the footer LiveData.
    detailViewModel.getMoreBookFriendListLiveData().observe(activity, new Observer<List<BookCommentDetailEntity>>() {
      @Override
      public void onChanged(List<BookCommentDetailEntity> newBookFriendDetailEntityList) {
        detailAdapter.addData(newBookFriendDetailEntityList);
        recyclerAdapter.notifyDataSetChanged();
      }
    });
    detailViewModel.getCategoryListLiveData().observe(activity, new Observer<List<BookFriendDetailResponse.CategoryEntity>>() {
      @Override
      public void onChanged(List<BookFriendDetailResponse.CategoryEntity> categoryList) {


        // Once the filter is a real category and a list is already stored, later category lists
        // are ignored. For example, a first list [A, B] sets categoryId to A's id; if that id is
        // not DEFAULT_ID, the next emission returns here.
        if (!DEFAULT_ID.equals(categoryId)) {
          if (mCategoryList.size() != 0) {
            return;
          }
        }

        if (categoryList.isEmpty()) {
          categoryScrollView.setVisibility(GONE);
        } else {
          categoryScrollView.setVisibility(VISIBLE);
          categoryScrollView.setCategoryList(categoryList, 0);
          // Only changes the filter used by later loads. It does not start a request.
          categoryId = categoryList.get(0).getCategory_id();
          categoryType = categoryList.get(0).getType();

          mCategoryList.addAll(categoryList);
        }
      }
    });
    // Null statuses are skipped, so the footer keeps its last state.
    detailViewModel.getFooterStatusLiveData().observe(activity, new Observer<Integer>() {
      @Override
      public void onChanged(@SuppressLint("UnknownNullness") Integer status) {
        if (status != null) {
          footerAdapter.setFooterStatus(status);
        }
      }
    });
    // Every status stops the spinner and marks the view as loaded. Statuses 0 and 1 show the empty
    // view in the matching style; any other value hides it.
    detailViewModel.getEmptyStatusLiveData().observe(activity, new Observer<Integer>() {
      @Override
      public void onChanged(Integer status) {
        setRefreshing(false);
        hasLoaded = true;
        switch (status) {
          default:
            topBarVisible = false;
            emptyDataView.setVisibility(View.GONE);
            break;
          case 0:
            topBarVisible = true;
            emptyDataView.setVisibility(View.VISIBLE);
            emptyDataView.setShowStyle(0);
            break;
          case 1:
            topBarVisible = true;
            emptyDataView.setVisibility(View.VISIBLE);
            emptyDataView.setShowStyle(1);
            break;
        }
        if (isInBookFriendActivity())
          ((BookFriendActivity) context).setHelpLayoutHidden(topBarVisible);
      }
    });
    // The returned entity is removed from processingLikes to get the icon and count views captured
    // at click time. Removing it also lets a later click send a new request.
    likeViewModel.getLikeResultLiveData().observe(activity, new Observer<BaseBookCommentEntity>() {
      @Override
      public void onChanged(@Nullable BaseBookCommentEntity commentEntity) {
        if (commentEntity == null) {
          return;
        }
        commentEntity.setProcessingLikes(false);
        Pair<ImageView, TextView> pair = processingLikes.remove(commentEntity);
        // On success the count moves in the direction of the new like state and the captured views
        // are rebound. On failure the count stays as it was and the error title is shown as a
        // toast.
        if (commentEntity.isSuccess()) {
          if (commentEntity.isLike()) {
            commentEntity.setLike_count(CommentTextFormatter.increaseCount(commentEntity.getLike_count()));
          } else {
            commentEntity.setLike_count(CommentTextFormatter.decreaseCount(commentEntity.getLike_count()));
          }
          if (pair != null) {
            BookCommentUtils.bindLikeState(commentEntity, pair.first, pair.second);
          }
          // Clears the current category and, when it differs, the default one as well. For
          // example, category "5" clears "5" and "-99", while the default category is cleared
          // once.
          detailViewModel.clearCategoryCache(categoryId);
          if (!categoryId.equals(DEFAULT_ID)) {
            detailViewModel.clearCategoryCache(DEFAULT_ID);
          }
          EventBus2.post(135175, commentEntity);
        } else {
          SetToast.setToastStrShort(activity, commentEntity.getErrorTitle());
        }
      }
    });

    // Passes send as true, so the deletion is also posted as event 135174.
    likeViewModel.getDeleteResultLiveData().observe(activity, new Observer<BaseBookCommentEntity>() {
      @Override
      public void onChanged(BaseBookCommentEntity commentEntity) {
        removeComment(commentEntity, true);
      }
    });

    detailViewModel.getKMToastLiveData().observe(activity, new Observer<String>() {
      @Override
      public void onChanged(@Nullable String s) {
        if (TextUtil.isNotEmpty(s)) {
          SetToast.setToastStrShort(getContext(), s);
        }
      }
    });

    // Every value is forwarded to showLoadStatus. The first status, 1, is set directly in loadData
    // before the request.
    detailViewModel.getLoadStatusLiveData().observe(activity, new Observer<Integer>() {
      @Override
      public void onChanged(Integer loadStatus) {
        showLoadStatus(loadStatus);
      }
    });
  }

  /**
   * Takes a snapshot of the detail list's references and the detail scope positions when it is
   * built, so the background run works on a fixed list order. The elements are the live objects,
   * so setExposed marks the adapter's own items. The list stays empty when the adapter is null or
   * has no data, and run then returns.
   */
  public static class ExposureTask implements Runnable {

    public CopyOnWriteArrayList<BookCommentDetailEntity> items = new CopyOnWriteArrayList<>();
    /**
     * startIndex is the first completely visible adapter position and endIndex the last visible
     * one, both counted across every delegate.
     */
    public int startIndex, endIndex;
    public int scopeStartPosition, scopeEndPosition;

    public ExposureTask(BookFriendDetailAdapter detailAdapter, int startIndex, int endIndex) {
      if (detailAdapter == null || !TextUtil.isNotEmpty(detailAdapter.getData())) {
        return;
      }
      List<BookCommentDetailEntity> datas = detailAdapter.getData();
      items.addAll(datas);
      this.startIndex = startIndex;
      this.endIndex = endIndex;
      this.scopeStartPosition = detailAdapter.getScopeStartPosition();
      this.scopeEndPosition = detailAdapter.getScopeEndPosition();
    }

    @Override
    public void run() {
      try {
        if (TextUtil.isEmpty(items)) {
          return;
        }
        if (startIndex <= scopeStartPosition) {
          startIndex = 0;
        } else {
          startIndex = startIndex - scopeStartPosition;
        }

        if (endIndex <= scopeEndPosition) {
          endIndex = endIndex - scopeStartPosition + 1;
        } else {
          endIndex = scopeEndPosition - scopeStartPosition + 1;
        }
        // Visible positions count across the whole adapter (top item, banner, details, footer), so
        // they are shifted into detail-list indices. Example: details occupy positions 2 to 12 and
        // positions 1 to 5 are visible, so startIndex becomes 0 and endIndex 4, and subList(0, 4)
        // covers details 0 to 3. An endIndex past scopeEndPosition is clamped to the detail count.
        // When no position is visible (-1), the range is empty or negative and nothing is reported.
        if (startIndex < 0 || endIndex > items.size() || startIndex > endIndex) {
          return;
        }
        List<BookCommentDetailEntity> itemsCopy = new ArrayList<>(items.subList(startIndex, endIndex));
        for (BookCommentDetailEntity item : itemsCopy) {
          // Each item is reported at most once, because the flag is set before tracking and
          // already-exposed or null items are skipped. Items without a stat code are still marked
          // as exposed.
          if (item == null || item.isExposed()) {
            continue;
          }
          item.setExposed(true);
          if (TextUtil.isNotEmpty(item.getStat_code())) {
            // The "[action]" placeholder in the stat code is replaced with "_show" for the show
            // event.
            EventTracker5.trackEventWithParams(item.getStat_code().replace("[action]", "_show"), item.getStat_params());
          }
        }
      } catch (Throwable e) {
        // Any throwable, such as from subList or the tracker, is printed here and does not escape
        // run.
        e.printStackTrace();
      }
    }
  }

  /**
   * Removes every entry whose id equals the given comment's id. The iterator's remove avoids a
   * ConcurrentModificationException during the loop. handlerEvent passes send as false, so a
   * received deletion is not posted again. The list is notified even when nothing matched.
   */
  public final void removeComment(BaseBookCommentEntity baseBookCommentEntity, boolean send) {
    if (baseBookCommentEntity == null || detailAdapter == null) {
      return;
    }
    Iterator<BookCommentDetailEntity> itemIterator = detailAdapter.getData().iterator();
    while (itemIterator.hasNext()) {
      BookCommentDetailEntity commentDetailEntity = itemIterator.next();
      String comment_id = commentDetailEntity.getComment_id();
      if (baseBookCommentEntity.getComment_id().equals(comment_id)) {
        itemIterator.remove();
        if (send) {
          EventBus2.post(135174, baseBookCommentEntity);
        }
        detailViewModel.clearCategoryCache(categoryId);
        if (!categoryId.equals(DEFAULT_ID)) {
          detailViewModel.clearCategoryCache(DEFAULT_ID);
        }
      }
    }
    recyclerAdapter.notifyDataSetChanged();
  }

  @Override
  public View createSuccessContentView() {
    // The isRegistered check keeps a repeat call from registering twice. destroy undoes the
    // registration.
    if (!EventBusManager.getDefault().isRegistered(this)) {
      EventBusManager.getDefault().register(this);
    }
    this.setEnabled(true);
    View bookFriend = LayoutInflater.from(getContext()).inflate(R.layout.book_friend_recommend_view, null, false);
    setOnRefreshListener(this);
    headerOffset =
            KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_40);
    int heightOffset = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_50);
    try {
      // The spinner travels from dp_50 down to dp_40 plus dp_50. Any exception from these two
      // calls is swallowed.
      setProgressViewOffset(false, heightOffset, headerOffset + heightOffset);
      setHeaderViewOffsetForSimpleStyle(headerOffset);
    } catch (Exception e) {
    }
    return bookFriend;
  }

  @SuppressLint("ClickableViewAccessibility")
  public final void initView() {
    categoryScrollView = findViewById(R.id.category_view);
    categoryScrollView.setClickListener(new BookStoreScrollView.ClickListener() {
      @Override
      public void onItemClick(int pos) {
        // Clicks are dropped while a load is running. A click on the selected category is also
        // ignored, so only a real change updates the selection and the filter and reloads.
        if (detailViewModel.isLoading()) {
          return;
        }

        EventTracker5.trackEvent("bookfriends_recommend_section_click");

        String newCategoryId = mCategoryList.get(pos).getCategory_id();
        if (categoryId.equals(newCategoryId)) {
          return;
        } else {
          categoryScrollView.setSelectedIndex(pos, true);
          categoryId = newCategoryId;
          categoryType = mCategoryList.get(pos).getType();
          detailViewModel.loadBookFriendData(tabType, categoryId,
                  categoryType, true, false, "", "");
        }
      }
    });
    // A move on the strip turns off swipe-to-refresh so a horizontal drag cannot start a refresh.
    // Any other action turns it back on. Returning false leaves the event for the strip itself.
    categoryScrollView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
          case MotionEvent.ACTION_MOVE:
            if (BookFriendRecommendView.this.isEnabled()) {
              BookFriendRecommendView.this.setEnabled(false);
            }
            break;
          default:
            //非划动状态，恢复SwipeRefreshLayout下拉刷新功能
            if (!BookFriendRecommendView.this.isEnabled()) {
              BookFriendRecommendView.this.setEnabled(true);
            }
            break;
        }
        return false;
      }
    });
    if (context instanceof BaseProjectActivity) {
      if (((BaseProjectActivity) context).mSlidingPaneLayout != null) {
        ((BaseProjectActivity) context).mSlidingPaneLayout.addOnTouchInterceptListener(new SwipeBackLayout.onTouchInterceptListener() {
          @Override
          public boolean intercept(float dx, float x) {
            // Reports whether the strip can still scroll toward its start.
            return categoryScrollView.canScrollHorizontally(-1);
          }
        });
      }
    }

    recyclerView = findViewById(R.id.recyclerView);
    recyclerView.closeDefaultAnimator();
    layoutManager = new LinearLayoutManager(context);
    recyclerView.setLayoutManager(layoutManager);
    // Item ids are the positions themselves. Together with setHasStableIds, an id stays tied to a
    // position, not to an item.
    recyclerAdapter = new RecyclerDelegateAdapter(getContext()) {
      @Override
      public long getItemId(int position) {
        return position;
      }
    };
    recyclerAdapter.setHasStableIds(true);
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // 开始拖动时重置滚动距离
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
          scrollOffset = 0;
        }
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_IDLE) {
          if (detailViewModel != null && detailViewModel.hasMore() && !recyclerView.canScrollVertically(1)) {
            detailViewModel.loadBookFriendData(tabType, categoryId,
                    categoryType, false, false, "", "");
            footerAdapter.setFooterStatus(2);
          }
          // 滚动停止时触发曝光
          if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            postExposeTask();
          }
        }
      }

      @Override
      public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Example: after a drag starts, dy of 20 and then 15 gives 35, which is above 30, so the
        // bar hides; a total of -31 shows it. At the very top it is always shown. The offset
        // resets only when a drag starts, so fling distance keeps adding to it.
        scrollOffset += dy;
        // 检查是否到达列表顶部
        if (!recyclerView.canScrollVertically(-1)) {
          updateTopBarOnScroll(true);
        } else if (scrollOffset <= -30) {
          updateTopBarOnScroll(true);
        } else if (scrollOffset > 30) {
          updateTopBarOnScroll(false);
        }
      }
    });

    // A single fixed row at position 0, ahead of the banner. This is why ExposureTask shifts
    // positions by the detail scope start.
    AdapterItemDelegate topItem = new BaseAdapterItem(R.layout.book_friend_top_item);
    topItem.setCount(1);

    bannerAdapter = new BookFriendBannerAdapter("2");
    detailAdapter = new BookFriendDetailAdapter();
    detailAdapter.setItemActionListener(new BookFriendDetailAdapter.ItemActionListener() {

      @Override
      public void onCollapsed(ViewHolder viewHolder, int commentDelegatePosition, int positionAtTotal) {
        if (recyclerView == null)
          return;
        // Jumps the list to the collapsed item's position in the whole adapter.
        recyclerView.scrollToPosition(positionAtTotal);
      }

      @Override
      public void onBookClick(final AllCommentBookEntity entity) {
        if (TextUtil.isEmpty(entity.getId())) {
          return;
        }
        // getNextBook runs on the io scheduler and its result comes back on the main thread. The
        // reader opens with the returned book, which takes the entity's author when its own is
        // empty; on error it opens with the entity's original book.
        finalChapterViewModel.getNextBook(entity.getKMBook()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<KMBook>() {
          @Override
          public void accept(KMBook kmBook) throws Exception {
            if (kmBook == null) {
              return;
            }
            if (TextUtil.isEmpty(kmBook.getBookAuthor()) && entity.getKMBook() != null && TextUtil.isNotEmpty(entity.getKMBook().getBookAuthor())) {
              kmBook.setBookAuthor(entity.getKMBook().getBookAuthor());
            }
            AppRouter.startReader(context, kmBook, "action.fromBookStore");

          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) throws Exception {
            AppRouter.startReader(context, entity.getKMBook(), "action.fromBookStore");
          }
        });
      }

      @Override
      public void onLikeClick(BookCommentDetailEntity entity, ImageView imageView, TextView textView, boolean doSpring) {
        EventTracker5.trackEvent("bookfriends_recommend_like_click");
        //点赞动画
        int likeClickHashCode = imageView.hashCode();
        if (!animReady && likeAnimCount == likeClickHashCode) {
          playLikeAnim(imageView, doSpring);
        } else if (entity.isProcessingLikes() && likeAnimCount == likeClickHashCode) {
          if (!entity.isLike()) {
            playLikeAnim(imageView, doSpring);
          }
        } else {
          likeAnimCount = likeClickHashCode;
          if (!entity.isLike()) {
            playLikeAnim(imageView, doSpring);
          }
          entity.setProcessingLikes(true);
          //发送到后台
          if (likeViewModel != null && !processingLikes.containsKey(entity)) {
            processingLikes.put(entity, new Pair<>(imageView, textView));
            entity.setLikeType(1);
            if (entity.isPosts()) {
              likeViewModel.likeTopicComment(entity, entity.getTopic_id(), entity.getTopic_comment_id(), "");
            } else {
              likeViewModel.likeBookComment(entity, entity.getComment_id(), entity.getBook().getId(), "", "");
            }
          }
        }
      }

      @Override
      public void onTopicClick(String id) {
        // A one-key map for the booklist click event.
        HashMap<String, String> map = new HashMap<>(2);
        map.put("booklistid", id);
        EventTracker5.trackEventWithMap("bookfriends_recommend_booklist_click", map);
      }

      @Override
      public void onMoreClick(BookCommentDetailEntity data) {
        showCommentOptionsDialog(data);
      }

      @Override
      public void onReplyClick(BookCommentDetailEntity data) {
        EventTracker5.trackEvent("bookfriends_recommend_commentdetail_click");
      }
    });

    footerAdapter = new BookCommentFooterDelegate();
    footerAdapter.setFooterStatus(5);

    recyclerAdapter.registerItem(topItem).registerItem(bannerAdapter).registerItem(detailAdapter).registerItem(footerAdapter);
    recyclerView.setAdapter(recyclerAdapter);
    initEmptyView();
  }

  /**
   * Maps each entity with a like request in flight to the icon and count views of its click.
   * Entries are added when a request is sent and removed when the result arrives; a present key
   * blocks duplicate requests.
   */
  public HashMap<BaseBookCommentEntity, Pair<ImageView, TextView>> processingLikes = new HashMap<>();

  /**
   * The dialog is created once through the helper and then reused. Its listener is replaced on
   * each call so it works on the current comment. The dialog opens only when the comment has a
   * uid, with "1" for the user's own comment and "2" otherwise.
   */
  public final void showCommentOptionsDialog(final BookCommentDetailEntity comment) {
    if (comment != null && dialogHelper != null) {
      if (commentDialog == null) {
        dialogHelper.addDialog(CommentActionDialog.class);
        commentDialog = dialogHelper.getDialog(CommentActionDialog.class);
      }
      if (commentDialog == null)
        return;
      commentDialog.setListener(new CommentActionDialog.CommentActionListener() {
        @Override
        public void onDelete() {
          if (likeViewModel == null) {
            return;
          }
          // Only a true login state passes the filter, so nothing is deleted after a failed or
          // declined login. The deletion result arrives later through getDeleteResultLiveData,
          // which calls removeComment; errors here are ignored.
          LoginDialogHelper.checkLogin(context).filter(new Predicate<Boolean>() {
            @Override
            public boolean test(@io.reactivex.annotations.NonNull Boolean loginState) throws Exception {
              return loginState;
            }
          }).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
              String bookId = (comment.getBook() != null) ? comment.getBook().getId() : "";
              if (comment.isPosts()) {
                likeViewModel.deleteTopicComment(comment, comment.getTopic_id(), comment.getTopic_comment_id(), "");
              } else {
                likeViewModel.deleteBookComment(comment, bookId, comment.getComment_id(), "", "");
              }
              commentDialog.dismissDialog();
            }
          }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
          });
        }

        @Override
        public void onReport() {
          String bookId = (comment.getBook() != null) ? comment.getBook().getId() : "";
          AppRouter.reportBookComment(bookId, "", comment.getComment_id(), "", comment.getContent(), context);
          commentDialog.dismissDialog();
        }

        @Override
        public void onCancel() {
        }
      });
      if (TextUtil.isNotEmpty(comment.getUid())) {
        commentDialog.setData(comment.isYourSelf() ? "1" : "2");
        dialogHelper.showDialog(CommentActionDialog.class);
      }
    }
  }

  @EventSubscribe2(threadMode = ThreadMode.MAIN)
  public void handlerEvent(EventBus2 event) {
    // Runs on the main thread. 135174 removes the comment without reposting it. 135175 copies the
    // like count and like state onto the first other object with the same unique string, skipping
    // the very object that was updated directly, and then clears the caches. A failed cast is
    // swallowed by the catch.
    int subscribeType = event.getType();
    switch (subscribeType) {
      case 135174:
        removeComment((BookCommentDetailEntity) event.getData(), false);
        break;
      case 135175:
        try {
          BookCommentDetailEntity likeComment = (BookCommentDetailEntity) event.getData();
          for (BookCommentDetailEntity commentDetailEntity : detailAdapter.getData()) {
            if (commentDetailEntity.isUniqueStringEquals(likeComment) && commentDetailEntity != likeComment) {
              commentDetailEntity.setLike_count(likeComment.getLike_count());
              commentDetailEntity.setIs_like(likeComment.getIs_like());
              detailAdapter.notifyRangeSetChanged();

              detailViewModel.clearCategoryCache(categoryId);
              if (!categoryId.equals(DEFAULT_ID)) {
                detailViewModel.clearCategoryCache(DEFAULT_ID);
              }
              break;
            }
          }
        } catch (Exception ignored) {
        }
        break;
      case 135184:
        // Event 135184 only marks the view for a reload on the next resume, and only after data
        // has loaded and inside a BaseProjectActivity.
        if (!hasLoaded) {
          return;
        }
        if (!(context instanceof BaseProjectActivity)) {
          return;
        }
        // 标记下次恢复时刷新
        needRefresh = true;
        break;
      default:
        break;
    }
  }

  /**
   * 切换tab类型并刷新
   */
  public void switchTab(String segmentType) {
    // setTabType sets needRefresh, so the resume call that follows reloads immediately.
    setTabType(segmentType);
    resume();
  }

  @Override
  public int circleColor() {
    // Transparent when the simple refresh style applies, otherwise the standard fill color.
    if (BaseSwipeRefreshLayoutV2.isSimpleStyleFitted()) {
      return R.color.transparent;
    }
    return R.color.standard_fill_fcc800;
  }

  @Override
  public void destroy() {
    super.destroy();
    if (EventBusManager.getDefault().isRegistered(this)) {
      EventBusManager.getDefault().unregister(this);
    }
  }

  @Override
  public void onRefresh() {
    // At the top of the list, pulling to refresh also brings the tab bar back.
    if (recyclerView != null && !recyclerView.canScrollVertically(-1)) {
      updateTopBarOnScroll(true);
    }
    if (detailViewModel == null) {
      return;
    }
    // While a load is running, the spinner is stopped and no second request is sent.
    if (detailViewModel.isLoading()) {
      setRefreshing(false);
      return;
    }
    detailViewModel.loadBookFriendData(tabType, categoryId, categoryType, true, true, "", "");
  }

  @Override
  public void resume() {
    super.resume();
    // The flag is cleared before onRefresh runs. The strip selection and the filter go back to the
    // first category, or the filter stays as it is when no categories exist.
    if (needRefresh) {
      needRefresh = false;
      if (categoryScrollView != null) {
        categoryScrollView.resetSelection(0);
      }
      if (mCategoryList.size() > 0) {
        // 重置为第一个类别
        categoryId = mCategoryList.get(0).getCategory_id();
        categoryType = mCategoryList.get(0).getType();
      }
      onRefresh();
    }
  }

  /**
   * 可见时打点并恢复
   *
   * @param isVisible
   */
  @Override
  public void setUserVisibleHint(String floorId, boolean isVisible) {
    // Every time the view becomes visible it tracks the open event and calls resume, so any
    // pending reload runs then.
    super.setUserVisibleHint(floorId, isVisible);
    if (isVisible) { // 可见状态
      EventTracker5.trackEvent("bookfriends_recommend_#_open");
      resume();
    }
  }

  /**
   * 设置tab类型，并在下次恢复时刷新
   */
  public void setTabType(String segmentType) {
    // Clears the page cache and marks the view for a reload, but does not load anything itself.
    if (detailViewModel != null) {
      detailViewModel.clearPageCache();
    }
    tabType = segmentType;

    needRefresh = true;
  }

  public final void initEmptyView() {
    emptyDataView = findViewById(R.id.empty_view);
    emptyDataView.getEmptyDataButton().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Fast repeat clicks are dropped. The retry loads only when the network is available;
        // otherwise it shows a toast.
        if (ClickThrottle.isFastClick()) {
          return;
        }
        if (NetworkStateManager.isNetworkAvailable()) {
          detailViewModel.loadBookFriendData(tabType, categoryId,
                  categoryType, true, true, "", "");
        } else {
          SetToast.setToastIntShort(getContext(), R.string.net_request_error_retry);
        }
      }
    });
    CommentSpanHelper.setNotConnectedText(emptyDataView.getNetDiagnosisButton(), getClass().getSimpleName());
  }

  /**
   * Positions are read when the delayed runnable runs, not when it is posted, so they match the
   * layout after the change. ExposureTask is built on the main thread and then runs on the
   * executor. Positions of -1, when nothing is visible, are left for the task to reject.
   */
  public final void postExposeTask() {
    MainHandlerHolder.getHandler().postDelayed(new Runnable() {
      @Override
      public void run() {
        if (layoutManager == null) {
          return;
        }
        int startIndex = layoutManager.findFirstCompletelyVisibleItemPosition();
        int endIndex = layoutManager.findLastVisibleItemPosition();
        FastCatExecutor.getInstance().execute(new ExposureTask(detailAdapter, startIndex, endIndex));
      }
    }, 50L);  // 延迟 50 毫秒执行
  }
}
