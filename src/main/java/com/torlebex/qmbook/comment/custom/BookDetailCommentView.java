/*
 * Shows a book's comment section as a RecyclerView made of four delegate items: a tag header, the
 * comment list, an empty-state item and a footer. The host activity's shared view model drives the
 * view through LiveData: toasts, footer status, dialog dismissal, hiding and like results.
 * EventBus comment events keep the list in step with deletions and likes made elsewhere. Data
 * arrives through showComments, which on the first enabled response creates the
 * CommentListenerImpl callback and fills every item; later rebuilds go through setData,
 * setChapterData or setFoldData depending on chapter id and source. The constructor registers with
 * the bus, and only unregisterBus undoes that.
 */
package com.torlebex.qmbook.comment.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.torlebex.qmbook.comment.model.entity.BaseCommentEntity;
import com.torlebex.qmbook.comment.model.entity.BookCommentDetailEntity;
import com.torlebex.qmbook.comment.model.entity.InnerDataModel;
import com.torlebex.qmbook.comment.model.entity.TagEntity;
import com.torlebex.qmbook.comment.model.response.BookCommentResponse;
import com.torlebex.qmbook.comment.viewmodel.BookAllCommentImpleViewModel;
import com.torlebex.qmbook.detail.view.BookDetailActivity;
import com.torlebex.qmsdk.base.entity.Pair;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmservice.bookstore.event.CommentServiceEvent;
import com.torlebex.qmservice.user.event.UserServiceEvent;
import com.torlebex.qmutil.TextUtil;
import com.lanlevio.delegate.RecyclerDelegateAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import unnamed.CommentActionDialog;
import unnamed.CommentExtraItem;
import unnamed.CommentLikeHelper;
import unnamed.CommentListItem;
import unnamed.TabItem;
import unnamed.CommentUtil;
import unnamed.ColorUtil;
import unnamed.EventBus;
import unnamed.GsonHolder2;
import unnamed.NoCommentItem;
import unnamed.SubscribeEvent;

//书评列表View
public class BookDetailCommentView extends RecyclerView {
    //UI 变量
    @NonNull
    public final BookDetailActivity activity;
    /**
     * Created in initViews; every data setter below ends with notifyDataSetChanged on it.
     */
    public RecyclerDelegateAdapter adapter;
    public TabItem tabItem;//分类标签
    public NoCommentItem noCommentItem;//暂无评论
    public CommentListItem commentItem;
    public CommentExtraItem moreItem;
    /**
     * Holds book id, chapter id, source and the last response; the delete handler reads these to
     * decide which setter rebuilds the list.
     */
    public InnerDataModel dataModel;

    //数据变量
    public BookAllCommentView.BookAllCommentCallback bookAllCommentListener;
    /**
     * Obtained from the activity's ViewModelProvider, so other views in the same activity asking
     * for this class share the instance and its LiveData.
     */
    public final BookAllCommentImpleViewModel viewModel;
    public String bookId;
    /**
     * Maps a comment whose like request is in flight to the icon and count views that should be
     * refreshed. CommentListenerImpl adds an entry only when none exists and the like-result
     * observer removes it, so a second tap before the response sends no second request.
     */
    public final HashMap<BookCommentDetailEntity, Pair<ImageView, TextView>> pendingLikeViews = new HashMap<>();

    /**
     * Created once by CommentListenerImpl.showMoreDialog through setDialogOf and reused on later
     * opens.
     */
    public CommentActionDialog moreDialog;

    /**
     * These static accessors let CommentListenerImpl and MoreMenuActionsImpl reach this view's
     * state through static imports.
     */
    public static BookAllCommentView.BookAllCommentCallback listenerOf(BookDetailCommentView view) {
        return view.bookAllCommentListener;
    }

    public static BookDetailActivity activityOf(BookDetailCommentView view) {
        return view.activity;
    }

    public static CommentExtraItem moreItemOf(BookDetailCommentView view) {
        return view.moreItem;
    }

    public static BookAllCommentImpleViewModel viewModelOf(BookDetailCommentView view) {
        return view.viewModel;
    }

    public static HashMap<BookCommentDetailEntity, Pair<ImageView, TextView>> pendingLikeViewsOf(BookDetailCommentView view) {
        return view.pendingLikeViews;
    }

    public static String bookIdOf(BookDetailCommentView view) {
        return view.bookId;
    }

    public static CommentActionDialog dialogOf(BookDetailCommentView view) {
        return view.moreDialog;
    }

    /**
     * Returns the stored dialog so the caller can use it directly; passing null clears the cache.
     */
    public static CommentActionDialog setDialogOf(BookDetailCommentView view, CommentActionDialog dialog) {
        view.moreDialog = dialog;
        return dialog;
    }

    public BookAllCommentView.BookAllCommentCallback getBookAllCommentListener() {
        return bookAllCommentListener;
    }

    public CommentExtraItem getBookDetailMoreItem() {
        return moreItem;
    }

    public TabItem getTabItem() {
        return tabItem;
    }

    /**
     * The context must be a BookDetailActivity, otherwise the cast throws ClassCastException.
     * Source and request source on the view model are set to "0" before the items are built.
     */
    public BookDetailCommentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        activity = (BookDetailActivity) context;
        viewModel = new ViewModelProvider(activity).get(BookAllCommentImpleViewModel.class);
        viewModel.setSource("0").setRequestSource("0");

        initViews();

        // The guard prevents a double registration; unregisterBus removes it again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * An empty list hides the footer with count 0 and leaves its status unchanged; a non-empty
     * list shows it with status 1. Nothing happens before initViews has created moreItem.
     */
    public final void updateFooter(boolean isEmpty) {
        if (moreItem != null) {
            moreItem.setCount(isEmpty ? 0 : 1);
            if (!isEmpty) {
                moreItem.setFooterStatus(1);
            }
        }
    }

    public final void initViews() {
        dataModel = new InnerDataModel();
        adapter = new RecyclerDelegateAdapter(getContext());
        setLayoutManager(new LinearLayoutManager(getContext()));

        tabItem = new TabItem();
        tabItem.sortable = false;
        tabItem.setCount(1);

        noCommentItem = new NoCommentItem();
        noCommentItem.setCount(1);

        commentItem = new CommentListItem();
        // In the layout editor the list gets one blank entity, so a sample row is drawn.
        if (isInEditMode()) {
            List<BookCommentDetailEntity> data = new ArrayList<>();
            data.add(new BookCommentDetailEntity());
            commentItem.setData(data);
        }

        moreItem = new CommentExtraItem();

        adapter.registerItem(tabItem)
                .registerItem(commentItem)
                .registerItem(noCommentItem)
                .registerItem(moreItem);
        setAdapter(adapter);
        // When a drag starts or scrolling stops and the list cannot scroll further down, the
        // callback is asked for more. Before bindListener runs there is no callback, so nothing
        // loads.
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if ((newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_IDLE)
                        && bookAllCommentListener != null && !recyclerView.canScrollVertically(1)) {
                    bookAllCommentListener.onLoadMore();
                }
            }
        });
        // The observers are tied to the activity's lifecycle, so they only receive updates while
        // the activity is active.
        observeViewModel();
        setFocusableInTouchMode(false);
        setNestedScrollingEnabled(false);
        // The initial source is "0", the same value given to the view model, so the delete handler
        // does not pick setFoldData until setSource sets "10".
        setSource("0");
    }


    public final void observeViewModel() {
        viewModel.getToastLiveData().observe(activity, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String msg) {
                ColorUtil.showToast(msg);
            }
        });

        // A delete result is rebroadcast as event 135174 rather than applied here, so this view's
        // own handler and any other subscribers update through one path.
        viewModel.getDeleteResult().observe(activity, new Observer<BookCommentDetailEntity>() {
            @Override
            public void onChanged(@Nullable BookCommentDetailEntity baseCommentEntity) {
                if (baseCommentEntity != null) {
                    CommentServiceEvent.post(135174, baseCommentEntity);
                }
            }
        });

        // Status 4 closes an open action dialog and status 3 hides the whole section; other values
        // and null are ignored.
        viewModel.getLoadStatusLiveData().observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer type) {
                if (type != null) {
                    if (type == 4) {
                        if (activity.getDialogHelper().isDialogShow(CommentActionDialog.class)) {
                            activity.getDialogHelper().dismissDialogByType(CommentActionDialog.class);
                        }
                    } else if (type == 3) {
                        BookDetailCommentView.this.setVisibility(GONE);
                    }
                }
            }
        });

        viewModel.getStatusLiveData().observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable final Integer integer) {
                if (moreItem != null && integer != null) {
                    moreItem.setFooterStatus(integer);
                }
            }
        });
        // The pending entry is removed whether or not the request succeeded, so the comment can be
        // tapped again. On success the count goes up when the result is liked and down otherwise.
        // The views captured at tap time are then redrawn, and event 135175 lets other copies of
        // the comment sync.
        viewModel.getLikeResult().observe(activity, new Observer<BookCommentDetailEntity>() {
            @Override
            public void onChanged(@Nullable BookCommentDetailEntity result) {
                if (result != null) {
                    result.setProcessingLikes(false);//点赞 响应结束 点赞状态复位
                    Pair<ImageView, TextView> pair = removePendingLike(result);
                    if (result.isSuccess()) {
                        if (result.isLike()) {
                            result.setLike_count(CommentUtil.increaseCount(result.getLike_count()));
                        } else {
                            result.setLike_count(CommentUtil.decreaseCount(result.getLike_count()));
                        }
                        if (pair != null) {
                            CommentLikeHelper.updateLikeView(result, pair.first, pair.second);
                        }
                        CommentServiceEvent.post(135175, result);
                    } else {
                        // On failure the error title goes through the toast LiveData, which the
                        // first observer shows.
                        viewModelOf(BookDetailCommentView.this).getToastLiveData().setValue(result.getErrorTitle());
                    }
                }
            }
        });
    }

    public Pair<ImageView, TextView> removePendingLike(@NonNull BookCommentDetailEntity result) {
        return pendingLikeViews.remove(result);
    }

    /**
     * The section is shown only when comment_switch is "1"; a null response or any other value
     * hides it. The loaded flag and next id reach the view model on every enabled call, but the
     * listener, footer and items are filled only while bookAllCommentListener is still null, which
     * means the first time. A comment_count that TextUtil reports empty, or equal to "0", hides
     * the footer.
     */
    public void showComments(@Nullable BookCommentResponse response) {
        if (response != null && "1".equals(response.getComment_switch())) {
            setLoaded(true);
            setNextId(response.getNext_id());
            if (bookAllCommentListener == null) {
                bindListener();
                updateFooter(TextUtil.isEmpty(response.getComment_count()) || "0".equals(response.getComment_count()));
                setData(response);
            }
        } else {
            setVisibility(GONE);

        }
    }

    /**
     * One CommentListenerImpl is shared by all four items. Its being non-null is what marks the
     * view as bound for showComments and the scroll listener.
     */
    public void bindListener() {
        if (viewModel == null) {
            return;
        }
        bookAllCommentListener = new CommentListenerImpl(this);
        tabItem.setListener(bookAllCommentListener);
        commentItem.setCommentListener(bookAllCommentListener);
        noCommentItem.setListener(bookAllCommentListener);
        moreItem.setListener(bookAllCommentListener);
    }


    /**
     * Sends the id to the data model and all four items. Like and delete requests read this field
     * to fill the entity's book id, so it should be set before those actions.
     */
    public BookDetailCommentView setBookId(String bookId) {
        this.bookId = bookId;

        dataModel.setBookId(bookId);
        tabItem.setBookId(bookId);
        commentItem.setBookId(bookId);
        noCommentItem.setBookId(bookId);
        moreItem.setBookId(bookId);
        return this;
    }

    /**
     * Handles comment events by code; every case returns, and unknown codes fall through to
     * nothing.
     */
    @SubscribeEvent
    public void onEventMainThread(CommentServiceEvent event) {
        switch (event.getCode()) {
            case 135173: {
                BookCommentDetailEntity entity = (BookCommentDetailEntity) event.getData();
                // Only a comment for this same book and chapter scrolls the list to the top and
                // notifies the callback.
                boolean isMatch = entity.getBook_id().equals(dataModel.getBookId())
                        && entity.getChapter_id().equals(dataModel.getChapterId());
                if (isMatch) {  //匹配的页面才刷新评论列表
                    this.scrollToPosition(0);
                    if (this.bookAllCommentListener != null) {
                        this.bookAllCommentListener.onListEmptied();
                    }
                }
                return;
            }

            case 135174: {
                BookCommentDetailEntity entity = (BookCommentDetailEntity) event.getData();
                LogCat.d(String.format("%1s delete uniqueString = %2s", getClass().getSimpleName(), entity.getUniqueString()));
                BaseCommentEntity removedItem = null;
                // Finds the first item whose unique string matches and records its index on the
                // event's entity.
                for (int i = 0, size = commentItem.getData().size(); i < size; i++) {
                    BookCommentDetailEntity item = commentItem.getData().get(i);
                    if (item.isUniqueStringEquals(entity)) {
                        LogCat.d(String.format("%1s delete uniqueString removed", getClass().getSimpleName()));
                        entity.setPosition(i);
                        removedItem = item;
                        break;
                    }
                }
                if (removedItem != null) {
                    // Counts drop only when the removed comment is not under review. Tag "1" and
                    // every tag the deleted comment carries are decremented. Tag "1" is then
                    // dropped from the list if its count is "0" afterwards, or already was "0"
                    // when nothing was decremented.
                    if (this.getTabItem().getCommentResponse() != null) {
                        if (!removedItem.isReviewing()) {
                            this.getTabItem().getCommentResponse().setComment_count(CommentUtil.decreaseCount(this.getTabItem().getCommentResponse().getComment_count()));
                        }
                        Iterator<TagEntity> it = ((BookCommentResponse) getTabItem().getCommentResponse()).getTag_list().iterator();
                        while (it.hasNext()) {
                            TagEntity tagEntity = it.next();
                            if ("1".equals(tagEntity.getId()) || entity.getTag_ids().contains(tagEntity.getId())) {
                                String count = tagEntity.getCount();
                                if (!removedItem.isReviewing()) {
                                    count = CommentUtil.decreaseCount(count);
                                    tagEntity.setCount(count);
                                }
                                if ("1".equals(tagEntity.getId()) && "0".equals(count)) {
                                    it.remove();
                                }
                            }
                        }
                    }
                    // After removal, the view model recomputes status on the stored response
                    // through requestChapterData. The list is then rebuilt with setChapterData
                    // when a chapter id is set, with setFoldData when source is "10", and with
                    // setData otherwise.
                    commentItem.getData().remove(removedItem);
                    if (bookAllCommentListener != null) {
                        if (TextUtil.isNotEmpty(dataModel.getChapterId())) {
                            setChapterData(bookAllCommentListener.requestChapterData(dataModel.getBookCommentResponse()));
                        } else {
                            if ("10".equals(dataModel.getSource())) {
                                setFoldData(bookAllCommentListener.requestChapterData(dataModel.getBookCommentResponse()));
                            } else {
                                setData(bookAllCommentListener.requestChapterData(dataModel.getBookCommentResponse()));
                            }
                        }
                    }
                }
                // The callback hears about the deletion even when no matching item was found in
                // this list.
                if (bookAllCommentListener != null) {
                    bookAllCommentListener.onCommentDeleted(entity);
                }

                return;
            }

            case 135175: {
                BookCommentDetailEntity myEntity;
                // The event data may not be a BookCommentDetailEntity; in that case the cast fails
                // and the data is converted by a round trip through JSON with the shared Gson.
                try {
                    myEntity = (BookCommentDetailEntity) event.getData();
                } catch (Exception e) {
                    Gson gson = GsonHolder2.getInstance().getGson();
                    String jsonElement = gson.toJson(event.getData());
                    myEntity = gson.fromJson(jsonElement, BookCommentDetailEntity.class);
                }
                LogCat.d(String.format("%1s like uniqueString = %2s", getClass().getSimpleName(), myEntity.getUniqueString()));
                if (bookAllCommentListener != null) {
                    bookAllCommentListener.onCommentLiked(myEntity);
                }

                // The entity that raised the event is skipped by identity, since it already holds
                // the new values. Only the first other copy with the same unique string is updated
                // before the method returns.
                for (BookCommentDetailEntity detailEntity : commentItem.getData()) {
                    if (detailEntity.isUniqueStringEquals(myEntity) && detailEntity != myEntity) {
                        LogCat.d(String.format("%1s like uniqueString liked", getClass().getSimpleName()));
                        detailEntity.setLike_count(myEntity.getLike_count());
                        detailEntity.setIs_like(myEntity.getIs_like());
                        commentItem.notifyRangeSetChanged();
                        return;
                    }
                }
                return;
            }

            case 135176: {
                if (bookAllCommentListener != null) {
                    bookAllCommentListener.onRecordClick();
                }
                return;
            }

            default:
        }
    }

    @SubscribeEvent
    public void onEventMainThread(UserServiceEvent event) {
        // User event 331785 redraws every row.
        if (event.getEventType() == 331785) {
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * The chapter id goes only to the data model, the list and the empty-state item; a non-empty
     * value makes deletions rebuild through setChapterData.
     */
    public BookDetailCommentView setChapterId(String chapterId) {
        dataModel.setChapterId(chapterId);
        commentItem.setChapterId(chapterId);
        noCommentItem.setChapterId(chapterId);
        return this;
    }

    public BookDetailCommentView setSource(String source) {
        dataModel.setSource(source);
        commentItem.setSource(source);
        noCommentItem.setSource(source);
        return this;
    }

    /**
     * Only the empty-state item receives the tag; the list itself is not filtered here.
     */
    public BookDetailCommentView filterByTag(String tagId) {
        noCommentItem.setTagId(tagId);
        return this;
    }

    public void unregisterBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * The empty-state item shows only for status 1; the header and footer are left as they were.
     */
    public void setChapterData(BookCommentResponse response) {
        dataModel.setBookCommentResponse(response);

        if (response.getNoCommentStatus() == 1) {
            noCommentItem.setCount(1);
        } else {
            noCommentItem.setCount(0);
        }
        noCommentItem.setNoCommentStatus(response.getNoCommentStatus());
        commentItem.setData(response.getComment_list());

        adapter.notifyDataSetChanged();
    }

    /**
     * Status 3 hides both the header and the empty-state item, status 0 shows only the header, and
     * any other status shows both. Unlike the chapter and fold variants, this method also rebinds
     * the header and footer and reads the book title, so response.getBook() must be non-null.
     */
    public void setData(BookCommentResponse response) {
        dataModel.setBookCommentResponse(response);

        if (response.getNoCommentStatus() == 3) {
            tabItem.setCount(0);
            noCommentItem.setCount(0);
        } else if (response.getNoCommentStatus() == 0) {
            tabItem.setCount(1);
            noCommentItem.setCount(0);
        } else {
            tabItem.setCount(1);
            noCommentItem.setCount(1);
        }
        noCommentItem.setNoCommentStatus(response.getNoCommentStatus());
        noCommentItem.setBookTitle(response.getBook().getTitle());
        noCommentItem.setFoldData(response.getFold_data());
        tabItem.bindResponse(response);
        commentItem.setData(response.getComment_list());
        moreItem.bindResponse(response);

        adapter.notifyDataSetChanged();
    }

    /**
     * The empty-state item shows only for status 6; the header and footer are left untouched.
     */
    public void setFoldData(BookCommentResponse response) {
        dataModel.setBookCommentResponse(response);

        if (response.getNoCommentStatus() == 6) {
            noCommentItem.setCount(1);
        } else {
            noCommentItem.setCount(0);
        }
        noCommentItem.setNoCommentStatus(response.getNoCommentStatus());
        commentItem.setData(response.getComment_list());
        adapter.notifyDataSetChanged();
    }

    /**
     * The loaded flag and next id are stored in the view model, not in this view.
     */
    public void setLoaded(boolean isLoaded) {
        if (viewModel != null) {
            viewModel.setLoaded(isLoaded);
        }
    }

    public void setNextId(String nextId) {
        if (viewModel != null) {
            viewModel.setNextId(nextId);
        }
    }

    /**
     * Replaces only the list rows; the header, empty-state and footer counts stay as they are.
     */
    public void setCommentList(List<BookCommentDetailEntity> list) {
        commentItem.setData(list);
        adapter.notifyDataSetChanged();
    }
}
