/*
 * Shows a book's comment page as one RecyclerView made of section items, all registered on a
 * single RecyclerDelegateAdapter. Callers first configure it with chained setters such as
 * setBookId, setSource and setBookAllCommentListener, which pass each value on to the items that
 * need it. They then push server responses through bindCommentResponse, setChapterData,
 * setFoldData or setTabData. Each of these stores the response in the shared InnerDataModel, sets
 * section counts of 0 or 1 and refreshes the adapter. The constructor registers the view on the
 * EventBus, so comment and user events can edit the list and its counters, with results reported
 * back through BookAllCommentCallback; the owner must call unregister to detach it.
 */
package com.torlebex.qmbook.comment.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.torlebex.qmbook.comment.model.entity.BaseCommentEntity;
import com.torlebex.qmbook.comment.model.entity.BookCommentDetailEntity;
import com.torlebex.qmbook.comment.model.entity.FoldEntity;
import com.torlebex.qmbook.comment.model.entity.InnerDataModel;
import com.torlebex.qmbook.comment.model.entity.TagEntity;
import com.torlebex.qmbook.comment.model.response.BookCommentResponse;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmservice.bookstore.event.CommentServiceEvent;
import com.torlebex.qmservice.user.event.UserServiceEvent;
import com.torlebex.qmutil.TextUtil;
import com.lanlevio.delegate.RecyclerDelegateAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import unnamed.BannerItem;
import unnamed.EventBus;
import unnamed.StoryTabItem;
import unnamed.CommentExtraItem;
import unnamed.GsonHolder2;
import unnamed.EvalItem;
import unnamed.FooterItem;
import unnamed.HeaderItem;
import unnamed.CommentUtil;
import unnamed.CommentListItem;
import unnamed.NoCommentItem;
import unnamed.CommentSummaryItem;
import unnamed.AppContextHolder;
import unnamed.TabItem;
import unnamed.SubscribeEvent;
import unnamed.TitleItem;

/**
 * 评论模块的容器
 */

public class BookAllCommentView extends RecyclerView {
    public HeaderItem headerItem;
    public EvalItem evalItem;
    public CommentSummaryItem summaryItem;
    public TitleItem titleItem;
    public BannerItem bannerItem;
    public CommentListItem listItem;
    public TabItem tabItem;
    public NoCommentItem noCommentItem;
    public FooterItem footerItem;
    public CommentExtraItem extraItem;
    public RecyclerDelegateAdapter adapter;
    /**
     * Holds the ids, source and latest response; the delete handler reads it to pick the refresh
     * path and to get the response it hands to the listener.
     */
    public InnerDataModel dataModel;
    /**
     * Null until setBookAllCommentListener is called.
     */
    public BookAllCommentCallback listener;
    public StoryTabItem storyTabItem;

    public BookAllCommentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The items and adapter are built before registering, so an event that arrives right away
        // already finds listItem and tabItem in place; the isRegistered check keeps a second
        // registration from happening.
        init();
        //注册
        if (!EventBus.getInstance().isRegistered(this)) {
            EventBus.getInstance().register(this);
        }
    }

    /**
     * 更新底部的折叠数据
     *
     * @param foldData 折叠数据
     */
    public void setFooterFoldData(FoldEntity foldData) {
        footerItem.setFoldData(foldData);
        // Only the footer item is told to refresh; the rest of the adapter is left as it is.
        footerItem.notifyDataSetChanged();
    }

    /**
     * 追加评论列表数据
     *
     * @param moreData 下一页的评论
     */
    public void addMoreData(List<BookCommentDetailEntity> moreData) {
        // Appends to the list item's current rows instead of replacing them, which suits pages
        // requested through onLoadMore.
        listItem.addData(moreData);
        listItem.notifyDataSetChanged();
    }

    public final void init() {
        dataModel = new InnerDataModel();
        adapter = new RecyclerDelegateAdapter(getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        setLayoutManager(layoutManager);

        headerItem = new HeaderItem();
        titleItem = new TitleItem();
        evalItem = new EvalItem();
        summaryItem = new CommentSummaryItem();
        tabItem = new TabItem();
        bannerItem = new BannerItem();
        // Before any response arrives, the tab and the no-comment section both start with count 1;
        // the bind and set methods later override these counts.
        tabItem.setCount(1);
        storyTabItem = new StoryTabItem();
        noCommentItem = new NoCommentItem();
        noCommentItem.setCount(1);
        listItem = new CommentListItem();

        //可以用来编辑的时候看效果，调试
        if (isInEditMode()) {
            ArrayList<BookCommentDetailEntity> list = new ArrayList<>();
            list.add(new BookCommentDetailEntity());
            listItem.setData(list);
        }
        footerItem = new FooterItem();
        extraItem = new CommentExtraItem();

        // The order of this chain fixes the order of the sections in the adapter, so a new section
        // goes in at the position where it should appear.
        adapter.registerItem(headerItem)
                .registerItem(titleItem)
                .registerItem(summaryItem)
                .registerItem(evalItem)
                .registerItem(bannerItem)
                .registerItem(tabItem)
                .registerItem(storyTabItem)
                .registerItem(listItem)
                .registerItem(noCommentItem)
                .registerItem(extraItem)
                .registerItem(footerItem);
        setAdapter(adapter);
        //监听加载更多
        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checked when a drag starts and when scrolling stops. canScrollVertically(1) is
                // false once the list cannot move further down, so onLoadMore can fire again on
                // each drag at the bottom, and the callback must accept repeated calls.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (listener != null) {
                        if (!recyclerView.canScrollVertically(1)) {
                            listener.onLoadMore();
                        }
                    }
                }
            }
        });

    }

    /**
     * The bind and set methods only ever turn the banner on, so this is the way to hide it again
     * and tell the tab that no banner sits above it.
     */
    public void resetState() {
        tabItem.setShowBanner(false);
        bannerItem.setCount(0);
        adapter.notifyDataSetChanged();
    }

    /**
     * 获取banner的item
     */
    public BannerItem getBannerItem() {
        return bannerItem;
    }

    /**
     * 获取评分view
     */
    public EvalItem getEvalItem() {
        return evalItem;
    }

    /**
     * 获取头部的评分图书信息view
     */
    public HeaderItem getHeaderItem() {
        return headerItem;
    }

    /**
     * 获取评论列表view
     */
    public CommentListItem getListItem() {
        return listItem;
    }

    /**
     * 获取无评论的view
     */
    public NoCommentItem getNoCommentItem() {
        return noCommentItem;
    }

    /**
     * 获取故事tab item
     */
    public StoryTabItem getStoryTabItem() {
        return storyTabItem;
    }

    /**
     * 获取tabView
     */
    public TabItem getTabItem() {
        return tabItem;
    }

    /**
     * 初始化 bookID
     *
     * @param bookId 传递需要评论的bookId
     * @return bookAllCommentView
     */
    public BookAllCommentView setBookId(String bookId) {
        // The id goes to the data model and to five items (tab, list, no-comment, extra and
        // footer); the header, eval, summary, banner and story tab items never receive it.
        dataModel.setBookId(bookId);
        tabItem.setBookId(bookId);
        listItem.setBookId(bookId);
        noCommentItem.setBookId(bookId);
        extraItem.setBookId(bookId);
        footerItem.setBookId(bookId);
        return this;
    }

    /**
     * 初始化 chapterId
     *
     * @param chapterId 章节id
     * @return bookAllCommentView
     */
    public BookAllCommentView setChapterId(String chapterId) {
        // A non-empty chapter id later makes the delete handler refresh through setChapterData
        // instead of the source-based paths.
        dataModel.setChapterId(chapterId);
        listItem.setChapterId(chapterId);
        noCommentItem.setChapterId(chapterId);
        return this;
    }

    /**
     * 初始化 章评数量
     *
     * @param comment_count 评论数量
     * @return bookAllCommentView
     */
    public BookAllCommentView setCommentCount(String comment_count) {
        tabItem.setCommentCount(comment_count);
        return this;
    }

    /**
     * 绑定数据
     *
     * @param data          传递请求回来的数据
     * @param isStoryDetail 是否是故事
     */
    public void bindCommentResponse(BookCommentResponse data, boolean isStoryDetail) {
        dataModel.setBookCommentResponse(data);
        // No-comment status 3 hides both the tab and the empty view; status 0 shows the tab
        // without the empty view; any other value shows both. For example, status 1 gives tab 1
        // and no-comment 1.
        if (data.getNoCommentStatus() == 3) {
            tabItem.setCount(0);
            noCommentItem.setCount(0);
        } else if (data.getNoCommentStatus() == 0) {
            tabItem.setCount(1);
            noCommentItem.setCount(0);
        } else {
            tabItem.setCount(1);
            noCommentItem.setCount(1);
        }
        // This overrides the tab count chosen above: a story detail always hides the normal tab
        // and shows the story tab. It also overrides counts that setSource set earlier, so the
        // call order matters.
        if (isStoryDetail) {
            tabItem.setCount(0);
            storyTabItem.setCount(1);
        } else {
            storyTabItem.setCount(0);
        }
        // The banner is only switched on here, never off; resetState is the way to clear it.
        if (data.getCommentActivitys() != null && data.getCommentActivitys().size() > 0) {
            bannerItem.setCount(1);
            bannerItem.setActivities(data.getCommentActivitys());
            tabItem.setShowBanner(true);
        }
        // data and data.getBook() are dereferenced here and below, so both must be non-null.
        headerItem.bindBook(data.getBook());
        //评论打星
        evalItem.bindResponse(data);
        summaryItem.bindResponse(data);
        noCommentItem.setNoCommentStatus(data.getNoCommentStatus());
        noCommentItem.setBookTitle(data.getBook().getTitle());
        noCommentItem.setFoldData(data.getFold_data());
        footerItem.setFoldData(data.getFold_data());
        tabItem.bindResponse(data);
        listItem.setData(data.getComment_list());
        storyTabItem.bindResponse(data);
        extraItem.bindResponse(data);
        // One full refresh runs after every item has its new data and count.
        adapter.notifyDataSetChanged();
    }

    /**
     * 初始化 是从哪个页面进入的评论页面
     *
     * @param fromWhere 传入页面名
     * @return bookAllCommentView
     */
    public BookAllCommentView setFromWhere(String fromWhere) {
        headerItem.setFromWhere(fromWhere);
        dataModel.setFromWhere(fromWhere);
        return this;
    }

    /**
     * 设置跳转地址
     *
     * @param forumUrl 跳转地址
     * @return bookAllCommentView
     */
    public BookAllCommentView setGodJumpUrl(String forumUrl) {
        listItem.setGodJumpUrl(forumUrl);
        return this;
    }

    /**
     * 初始化 占位符数据
     *
     * @param placeHolderString 展示无评论的trick
     * @return bookAllCommentView
     */
    public BookAllCommentView setPlaceHolder(String placeHolderString) {
        noCommentItem.setPlaceHolder(placeHolderString);
        return this;
    }

    /**
     * 设置评论阅读层来源
     *
     * @param source 传递评论层的类型
     * @return bookAllCommentView
     */
    public BookAllCommentView setSource(String source) {
        // After passing the source to eight items, a few fixed source values switch sections off.
        // "1" keeps the header and hides extra and story tab; "7" and "13" hide the footer, extra
        // and story tab; "10" hides the header, tab, extra and story tab; "20" shows only the
        // story tab among these. Any other value leaves the counts unchanged.
        dataModel.setSource(source);
        tabItem.setSource(source);
        listItem.setSource(source);
        summaryItem.setSource(source);
        evalItem.setSource(source);
        noCommentItem.setSource(source);
        footerItem.setSource(source);
        bannerItem.setSource(source);
        if ("1".equals(source)) {
            headerItem.setCount(1);
            extraItem.setCount(0);
            storyTabItem.setCount(0);
        } else if ("7".equals(source) || "13".equals(source)) {
            footerItem.setCount(0);
            extraItem.setCount(0);
            storyTabItem.setCount(0);
        } else if ("10".equals(source)) {
            headerItem.setCount(0);
            tabItem.setCount(0);
            extraItem.setCount(0);
            storyTabItem.setCount(0);
        } else if ("20".equals(source)) {
            storyTabItem.setCount(1);
            headerItem.setCount(0);
            evalItem.setCount(0);
            summaryItem.setCount(0);
            bannerItem.setCount(0);
            tabItem.setCount(0);
        }
        return this;
    }

    /**
     * 订阅器 接受评论的event
     *
     * @param msg 传送更新的event
     */
    @SubscribeEvent
    public void onEventMainThread(CommentServiceEvent msg) {
        switch (msg.getCode()) {
            case 135181:
            case 135174: {//删除评论
                BookCommentDetailEntity entity;
                // The payload may not be a BookCommentDetailEntity; a failed cast is handled by
                // turning the payload into JSON and reading it back as one.
                try {
                    entity = (BookCommentDetailEntity) msg.getData();
                } catch (Exception e) {
                    Gson gson = GsonHolder2.getInstance().getGson();
                    entity = gson.fromJson(gson.toJson(msg.getData()), BookCommentDetailEntity.class);
                }
                LogCat.d(String.format("%1s delete uniqueString = %2s", getClass().getSimpleName(), entity.getUniqueString()));
                BaseCommentEntity baseCommentEntity = null;
                // Looks for the first row whose unique string matches and saves its index on the
                // event's entity before leaving the loop.
                int size = listItem.getData().size();
                for (int i = 0; i < size; i++) {
                    BookCommentDetailEntity tmpEntity = (BookCommentDetailEntity) listItem.getData().get(i);
                    if (tmpEntity.isUniqueStringEquals(entity)) {
                        LogCat.d(String.format("%1s delete uniqueString removed", getClass().getSimpleName()));
                        baseCommentEntity = tmpEntity;
                        entity.setPosition(i);
                        break;
                    }
                }
                // Counters are adjusted and a row is removed only when a match was found;
                // otherwise the handler just reports onCommentDeleted.
                if (baseCommentEntity != null) {
                    if (getTabItem().getCommentResponse() != null) {
                        // The total comment count is reduced only when the removed row is not in
                        // review.
                        if(!baseCommentEntity.isReviewing()){
                            getTabItem().getCommentResponse().setComment_count(CommentUtil.decrementCount(getTabItem().getCommentResponse().getComment_count()));
                        }

                        //更新数量
                        Iterator<TagEntity> iterator = ((BookCommentResponse) getTabItem().getCommentResponse()).getTag_list().iterator();
                        // The explicit iterator allows removal while looping. Tag "1" and every
                        // tag listed in the deleted comment's tag_ids are decremented. Tag "1" is
                        // then removed once its count reads "0", even when no decrement happened
                        // because the row was in review.
                        while (iterator.hasNext()) {
                            TagEntity tagEntity = iterator.next();
                            if ("1".equals(tagEntity.getId()) || entity.getTag_ids().contains(tagEntity.getId())) {
                                String count = tagEntity.getCount();
                                if(!baseCommentEntity.isReviewing()){
                                    count = CommentUtil.decrementCount(count);
                                    tagEntity.setCount(count);
                                }

                                if ("1".equals(tagEntity.getId()) && "0".equals(count)) {
                                    iterator.remove();
                                }
                            }
                        }
                    }
                    // The row is removed only after the counters are updated, and before the
                    // listener rebuilds the response.
                    listItem.getData().remove(baseCommentEntity);
                    if (listener != null) {
                        // The refresh path follows the configuration: a chapter id goes first,
                        // then source "10" (fold view), then "20" (story), then a normal bind.
                        // Every path takes the rebuilt response that the listener returns for the
                        // stored one.
                        if (TextUtil.isNotEmpty(dataModel.getChapterId())) {
                            setChapterData(listener.requestChapterData(dataModel.getBookCommentResponse()));
                        } else if ("10".equals(dataModel.getSource())) {
                            setFoldData(listener.requestChapterData(dataModel.getBookCommentResponse()));
                        } else if ("20".equals(dataModel.getSource())) {
                            bindCommentResponse(listener.requestChapterData(dataModel.getBookCommentResponse()), true);
                        } else {
                            bindCommentResponse(listener.requestChapterData(dataModel.getBookCommentResponse()), false);
                        }
                    }
                }
                if (listener != null) {
                    // This is reported whether or not a matching row was found, with the position
                    // set only when a match exists.
                    listener.onCommentDeleted(entity);
                }
                break;
            }
            case 135175: {//点赞
                BookCommentDetailEntity entity;
                try {
                    entity = (BookCommentDetailEntity) msg.getData();
                } catch (Exception e) {
                    Gson gson = GsonHolder2.getInstance().getGson();
                    entity = gson.fromJson(gson.toJson(msg.getData()), BookCommentDetailEntity.class);
                }
                LogCat.d(String.format("%1s like uniqueString = %2s", getClass().getSimpleName(), entity.getUniqueString()));
                // The listener hears about the like before the list copy is synced.
                if (listener != null) {
                    listener.onCommentLiked(entity);
                }
                Iterator<BookCommentDetailEntity> iterator = listItem.getData().iterator();
                while (iterator.hasNext()) {
                    BookCommentDetailEntity next = iterator.next();
                    // If the event carries the very object already in the list, it needs no copy;
                    // only the first other row with the same unique string takes the new like
                    // count and like state.
                    if (next.isUniqueStringEquals(entity) && next != entity) {
                        LogCat.d(String.format("%1s like uniqueString liked", getClass().getSimpleName()));
                        next.setLike_count(entity.getLike_count());
                        next.setIs_like(entity.getIs_like());
                        listItem.notifyRangeSetChanged();
                        break;
                    }
                }
                break;
            }

            case 135176://去点评记录页面
                if (listener != null) {
                    listener.onRecordClick();
                }
                break;
            case 135173: {//回到列表顶部
                // Unlike the delete and like cases, this payload is cast with no JSON fallback.
                // The view scrolls to the top only when both the book id and the chapter id match
                // its own.
                BookCommentDetailEntity entity = (BookCommentDetailEntity) msg.getData();
                if (entity.getBook_id().equals(dataModel.getBookId()) && entity.getChapter_id().equals(dataModel.getChapterId())) {
                    scrollToPosition(0);
                    if (listener != null) {
                        listener.onListEmptied();
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 订阅器 接受userService的event
     *
     * @param userServiceEvent 传送更新的event
     */
    @SubscribeEvent
    public void onEventMainThread(UserServiceEvent userServiceEvent) {
        if (userServiceEvent.getEventType() == 331785) {
            // The refresh is posted to the main handler instead of running inline.
            AppContextHolder.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        } else if (userServiceEvent.getEventType() == 331793) {
            // The payload is expected to be a map from uid to a follow-status string; any payload
            // that is not a HashMap is ignored.
            if (!(userServiceEvent.getData() instanceof HashMap)) {
                return;
            }
            // The follow status is updated on the stored response's comment list, and that same
            // list is set back on the list item in the posted refresh.
            List<BookCommentDetailEntity> data = dataModel.getBookCommentResponse().getComment_list();
            HashMap hashMap = (HashMap) userServiceEvent.getData();
            if (TextUtil.isEmpty(data) || hashMap.size() == 0) {
                return;
            }
            for (BookCommentDetailEntity entity : data) {

                if (hashMap.containsKey(entity.getUid())) {
                    if (TextUtil.isNotEmpty(entity.getFollow_status())) {
                        //只修改我关注过的人.
                        entity.setFollow_status((String) hashMap.get(entity.getUid()));
                        listener.onFollowChanged(entity);
                    }
                }

            }
            // The list data and the full adapter refresh are posted together, so they run in order
            // on the main thread.
            AppContextHolder.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    listItem.setData(data);
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * 初始化 标签id
     *
     * @param tagId 标签id
     * @return bookAllCommentView
     */
    public BookAllCommentView setTagId(String tagId) {
        footerItem.setTagId(tagId);
        noCommentItem.setTagId(tagId);
        return this;
    }

    /**
     * 反订阅
     */
    public void unregister() {
        // The constructor registered the view, so the owner must call this when the view is
        // discarded; the check means repeated calls do nothing.
        if (EventBus.getInstance().isRegistered(this)) {
            EventBus.getInstance().unregister(this);
        }
    }

    /**
     * 监听列表数据状态
     */
    public abstract static class BookAllCommentCallback implements TabItem.TabItemListener,
            CommentListItem.CommentListListener, NoCommentItem.NoCommentListener,
            CommentExtraItem.CommentExtraListener, BookCommentEvalView.EvalClickListener, BannerItem.BannerItemListener {
        /**
         * Five methods are declared abstract in this class: onLoadMore, onCommentLiked,
         * onCommentDeleted, requestChapterData and onListEmptied. The other methods declared here
         * default to doing nothing.
         */
        public abstract void onLoadMore();

        @Override
        public void onSupplyEvalClick(String eval) {

        }

        @Override
        public void onEvalLevelClick(View view, String eval) {

        }

        public abstract void onCommentLiked(BookCommentDetailEntity entity);

        public abstract void onCommentDeleted(BookCommentDetailEntity entity);

        /**
         * Called after a delete with the stored response. Its return value is bound straight back
         * into the view and dereferenced there, so it must not be null.
         */
        public abstract BookCommentResponse requestChapterData(BookCommentResponse bookCommentResponse);

        public abstract void onListEmptied();

        public void onRecordClick() {

        }

        @Override
        public void onRefresh() {

        }

        @Override
        public void onEmpty() {

        }

        public void onFollowChanged(BookCommentDetailEntity data) {

        }
    }

    public void setBookAllCommentListener(BookAllCommentCallback listener) {
        // The same callback goes to eight items; evalItem receives it through setOnClickListener,
        // while the header, title and summary items get none.
        this.listener = listener;
        tabItem.setListener(listener);
        listItem.setListener(listener);
        noCommentItem.setListener(listener);
        extraItem.setListener(listener);
        footerItem.setListener(listener);
        evalItem.setOnClickListener(listener);
        bannerItem.setListener(listener);
        storyTabItem.setListener(listener);
    }

    /**
     * 设置章节评论数据
     *
     * @param bookCommentResponse 评论数据
     */
    public void setChapterData(BookCommentResponse bookCommentResponse) {
        dataModel.setBookCommentResponse(bookCommentResponse);
        // Status 1 shows the empty view and hides the footer and the tab; any other status does
        // the reverse, and it can also turn the banner on.
        if (bookCommentResponse.getNoCommentStatus() == 1) {
            noCommentItem.setCount(1);
            footerItem.setCount(0);
            tabItem.setCount(0);
        } else {
            noCommentItem.setCount(0);
            footerItem.setCount(1);
            tabItem.setCount(1);
            if (bookCommentResponse.getCommentActivitys() != null && bookCommentResponse.getCommentActivitys().size() > 0) {
                bannerItem.setCount(1);
                bannerItem.setActivities(bookCommentResponse.getCommentActivitys());
                tabItem.setShowBanner(true);
            }

        }
        tabItem.bindResponse(bookCommentResponse);
        // 状态修改导致的item切换
        noCommentItem.setNoCommentStatus(bookCommentResponse.getNoCommentStatus());

        listItem.setData(bookCommentResponse.getComment_list());
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置折叠评论数据
     *
     * @param bookCommentResponse 评论数据
     */
    public void setFoldData(BookCommentResponse bookCommentResponse) {
        dataModel.setBookCommentResponse(bookCommentResponse);
        // Status 6 alone shows the empty view in place of the footer; the tab and banner counts
        // are not touched.
        if (bookCommentResponse.getNoCommentStatus() == 6) {
            noCommentItem.setCount(1);
            footerItem.setCount(0);
        } else {
            noCommentItem.setCount(0);
            footerItem.setCount(1);
        }
        // The title section appears only when both the title and the small title are non-empty.
        if (TextUtil.isNotEmpty(bookCommentResponse.getTitle()) && TextUtil.isNotEmpty(bookCommentResponse.getSmall_title())) {
            titleItem.setCount(1);
            titleItem.setTitle(bookCommentResponse.getTitle(), bookCommentResponse.getSmall_title());
        } else {
            titleItem.setCount(0);
        }
        // 状态修改导致的item切换
        noCommentItem.setNoCommentStatus(bookCommentResponse.getNoCommentStatus());

        listItem.setData(bookCommentResponse.getComment_list());
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置底部加载状态
     *
     * @param status 底部状态
     */
    public void setFooterStatus(int status) {
        // No refresh call follows, unlike setFooterFoldData, so the new status appears at the next
        // adapter refresh.
        footerItem.setFooterStatus(status);
    }

    /**
     * 设置tab的hot文字
     *
     * @param holderText 展示文字
     */
    public void setHot(@NonNull String holderText) {
        if (tabItem != null) {
            tabItem.setHot(holderText);
        }
    }

    /**
     * 设置tab切换后的数据
     *
     * @param bookCommentResponse 评论数据
     */
    public void setTabData(BookCommentResponse bookCommentResponse) {
        dataModel.setBookCommentResponse(bookCommentResponse);
        // Statuses 2 and 4 show the empty view; the tab, footer and banner keep their current
        // counts.
        if (bookCommentResponse.getNoCommentStatus() == 2 || bookCommentResponse.getNoCommentStatus() == 4) {
            noCommentItem.setCount(1);
        } else {
            noCommentItem.setCount(0);
        }
        // 状态修改导致的item切换
        noCommentItem.setNoCommentStatus(bookCommentResponse.getNoCommentStatus());
        listItem.setData(bookCommentResponse.getComment_list());
        // Copies the status and list into the tab's own response, which the delete handler reads
        // when it updates counters.
        if (tabItem.getCommentResponse() != null) {
            tabItem.getCommentResponse().setNoCommentStatus(bookCommentResponse.getNoCommentStatus());
             ((BookCommentResponse) tabItem.getCommentResponse()).setComment_list(bookCommentResponse.getComment_list());
        }
        adapter.notifyDataSetChanged();


    }

}
