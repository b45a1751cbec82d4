/*
 * Backs a book-friend detail screen and its tabbed lists by loading paged comment data through the
 * repository and posting parts of each response to LiveData holders that the UI observes.
 * loadBookFriendDetail and loadTabDetail share one loading flag and one nextId cursor, so only one
 * request runs at a time, and an empty nextId marks a first-page load. Responses are serialized
 * with Gson into an in-memory map keyed by buildCacheKey and replayed from that map before the
 * network is asked: the detail screen does this for its first page only, the tab lists for every
 * page. updateCommentLike rewrites those JSON entries, and removeCacheByCategory and clearCache
 * drop them. A refresh saves the cursor in previousNextId and clears it, and the error callbacks
 * put it back.
 */
package com.torlebex.qmbook.comment.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmbook.comment.model.entity.BaseBookCommentEntity;
import com.torlebex.qmbook.comment.model.entity.BookCommentDetailEntity;
import com.torlebex.qmbook.comment.model.entity.InviteAnswerEntity;
import com.torlebex.qmbook.comment.model.response.BookFriendDetailResponse;
import com.torlebex.qmbook.comment.model.response.BookFriendResponse;
import com.torlebex.qmbook.store.model.entity.BookStoreBannerEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmres.flowlayout.BookDataMapping;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import unnamed.BookFriendRepository;
import unnamed.GsonHolder2;
import unnamed.HttpClientProvider;
import unnamed.ResponseObserver;

/**
 * State is held in public fields, and each MutableLiveData field stays null until its getter
 * creates it, so callers reach them through the getters. nextId starts as "" and is overwritten
 * with each response's next_id. loading is set before a request and cleared in doOnNext or in an
 * error callback. cacheMap values are JSON strings of BookFriendDetailData.
 */
public class BookFriendDetailViewModel extends KMBaseViewModel {
    
    // 书友圈Repository
    public BookFriendRepository repository;
    // 详情页数据
    public MutableLiveData<BookFriendDetailResponse.BookFriendDetailData> detailData;
    // 评论列表数据
    public MutableLiveData<List<BookCommentDetailEntity>>              commentList;
    // 下一页列表数据
    public MutableLiveData<List<BookCommentDetailEntity>>              moreCommentList;
    // 推荐列表数据
    public MutableLiveData<List<BookFriendResponse.BookFriendEntity>>  recommendList;
    // 邀请回答列表数据
    public MutableLiveData<List<InviteAnswerEntity>> inviteList;
    // 分类列表数据
    public MutableLiveData<List<BookFriendDetailResponse.CategoryEntity>> categoryList;
    // 书友圈顶部推荐位数据
    public MutableLiveData<List<BookStoreBannerEntity>> banners;
 
    // 加载更多loading状态
    public MutableLiveData<Integer> loadMoreStatus;
    // 列表状态
    public MutableLiveData<Integer> listState;
    // 是否显示邀请回答
    public boolean                   showInviteMore;
    // 是否展示关注红点
    public boolean                   showFollowRedPoint;
    // 缓存
    public HashMap<String, String> cacheMap;
    // 下一页数据id
    public String  nextId = "";
    // 存储上一次nextid
    public String previousNextId;
    // 是否正在加载
    public boolean loading       = false;
    // 下拉刷新和切换分类
    public MutableLiveData<Integer> refreshState;
    
    /**
     * showInviteMore stays false until a first detail page sets it; the repository is created once
     * here and used by both load methods.
     */
    public BookFriendDetailViewModel() {
        this.showInviteMore = false;
        this.repository = new BookFriendRepository();
    }

    // 获取banners
    public MutableLiveData<List<BookStoreBannerEntity>> getBanners() {
        // Created on the first call and reused, so every observer and poster share one holder;
        // each getter below follows the same lazy pattern.
        if (banners == null) {
            banners = new MutableLiveData<>();
        }
        return banners;
    }
    
    public MutableLiveData<List<BookCommentDetailEntity>> getCommentList() {
        if (commentList == null) {
            commentList = new MutableLiveData<>();
        }
        return commentList;
    }
    
    /**
     * Keys come from buildCacheKey and values are Gson JSON of BookFriendDetailData; entries last
     * as long as the view model unless clearCache or removeCacheByCategory drops them.
     */
    public final HashMap<String, String> getCacheMap() {
        if (cacheMap == null) {
            cacheMap = new HashMap<>();
        }
        return cacheMap;
    }

    // 获取分类列表
    public MutableLiveData<List<BookFriendDetailResponse.CategoryEntity>> getCategoryList() {
        if (categoryList == null) {
            categoryList = new MutableLiveData<>();
        }
        return categoryList;
    }
    
    public MutableLiveData<List<BookCommentDetailEntity>> getMoreCommentList() {
        if (moreCommentList == null) {
            moreCommentList = new MutableLiveData<>();
        }
        return moreCommentList;
    }
    
    public MutableLiveData<List<BookFriendResponse.BookFriendEntity>> getRecommendList() {
        if (recommendList == null) {
            recommendList = new MutableLiveData<>();
        }
        return recommendList;
    }
    
    /**
     * Carries the numeric states posted by both loaders, and each loader uses its own set of codes
     * at the branches that post them.
     */
    public MutableLiveData<Integer> getListState() {
        if (listState == null) {
            listState = new MutableLiveData<>();
        }
        return listState;
    }
    
    
    public MutableLiveData<Integer> getLoadMoreStatus() {
        if (loadMoreStatus == null) {
            loadMoreStatus = new MutableLiveData<>();
        }
        return loadMoreStatus;
    }
    
    public MutableLiveData<BookFriendDetailResponse.BookFriendDetailData> getDetailData() {
        if (detailData == null) {
            detailData = new MutableLiveData<>();
        }
        return detailData;
    }
    
    public MutableLiveData<List<InviteAnswerEntity>> getInviteList() {
        if (inviteList == null) {
            inviteList = new MutableLiveData<>();
        }
        return inviteList;
    }
    
    public MutableLiveData<Integer> getRefreshState() {
        if (refreshState == null) {
            refreshState = new MutableLiveData<>();
        }
        return refreshState;
    }
    
    
    /**
     * 是否正在加载
     */
    public boolean isLoading() {
        // True from the moment either load method starts a request until its observer gets data or
        // an error; while it is true, both load methods return at once, so a second call is
        // dropped rather than queued.
        return loading;
    }
    
    // 是否展示关注红点
    public boolean isShowFollowRedPoint() {
        return showFollowRedPoint;
    }

    // 是否展示邀请回答
    public boolean isShowInviteMore() {
        return showInviteMore;
    }

    /**
     * 加载详情页
     *
     * @param topicId 话题id
     * @param tabType 分类id
     */
    public void loadBookFriendDetail(String topicId, String tabType, boolean isRefresh) {
        // Loads one page of the detail screen. A first page, when nextId is empty, may be served
        // from the cache, while a later page always goes to the repository.
        if (loading) {
            return;
        }

        if (isRefresh) {
            // The old cursor is kept so that onNetError and onResponseError can restore it, and a
            // failed refresh then leaves load-more continuing from the page it had reached.
            previousNextId = nextId;
            nextId = "";
        }
        loading = true;
        mViewModelManager.bindLoad(
            Observable.fromCallable(new Callable<String>() {
                @Override
                public String call() throws Exception {
                    // This runs at subscription time, so it reads nextId after the reset above;
                    // the key puts nextId first and tabType second, so a first page of tabType "3"
                    // gives "-1/3".
                    return buildCacheKey(nextId, tabType);
                }
            })
        .flatMap(new Function<String, ObservableSource<BookFriendDetailResponse>>() {
            @Override
            public ObservableSource<BookFriendDetailResponse> apply(String s) throws Exception {
                // The cache is checked only for a first page, and the cached JSON is wrapped in a
                // new response so the rest of the chain treats cached and network data the same
                // way.
                if (TextUtil.isEmpty(nextId)//下一页id不存在
                        && TextUtil.isNotEmpty(getCacheMap().get(s))) {//缓存中存在
                    //有缓存取缓存
                    BookFriendDetailResponse response = new BookFriendDetailResponse();
                    response.setData(GsonHolder2.getInstance().getGson().fromJson(getCacheMap().get(s), BookFriendDetailResponse.BookFriendDetailData.class));
                    return Observable.just(response);
                 }
                //没缓存取接口
                return repository.getBookFriendDetail(topicId, tabType, nextId);
            }
        }))
                .compose(HttpClientProvider.getTransformer())
                .map(new Function<BookFriendDetailResponse, BookFriendDetailResponse>() {
                    @Override
                    public BookFriendDetailResponse apply(BookFriendDetailResponse response) throws Exception {
                        // On a first page with recommended books, each BookStoreBookEntity is
                        // turned into a KMBook through mapToKMBook2 and stored as the KM book
                        // list; later pages and empty lists pass through unchanged.
                        if (TextUtil.isEmpty(nextId) && response != null
                                && response.getData() != null && response.getData().getRecommend_booklist() != null
                                && response.getData().getRecommend_booklist().size() > 0) {
                            //书籍转换
                            BookFriendDetailResponse.BookFriendDetailData data = response.getData();
                            //首次加载
                            data.setKmBookList(new BookDataMapping<KMBook, BookStoreBookEntity>() {
                                @Override
                                public KMBook mappingNetToView(BookStoreBookEntity bookEntity) {
                                    return bookEntity.mapToKMBook2();
                                }
                            }.mappingListNetToView(data.getRecommend_booklist()));
                            response.setData(data);
                        }
                        return response;
                    }
        })
                .subscribe(new ResponseObserver<BookFriendDetailResponse>(){
                    @Override
                    public void doOnNext(BookFriendDetailResponse response) {
                        loading = false;
                        if (response != null && response.getData() != null) {
                            BookFriendDetailResponse.BookFriendDetailData data = response.getData();
                            // nextId still holds the cursor this request was sent with, so this
                            // check tells a first page from a later one until the cursor is
                            // overwritten further down.
                            if (TextUtil.isEmpty(nextId)) {
                                //写入缓存
                                getCacheMap().put(buildCacheKey(nextId, tabType), GsonHolder2.getInstance().getGson().toJson(data));
                                //首次加载
                                showInviteMore = data.isShowInviteMore();
                                // This local inviteList shadows the field of the same name and is
                                // the same list that getInviteList receives below.
                                List<InviteAnswerEntity> inviteList = data.getInvite_list();
                                // Comments take priority over invites: with comments, 2 and the
                                // comment list are posted; with only invites, 2 and the invite
                                // list; with neither, 5.
                                if (data.hasCommentList()) {
                                    //有评论列表
                                    getListState().postValue(2);
                                    // The longest recommended-book title is stored on data before
                                    // getDetailData posts it below.
                                    data.setMaxLengthTitle(findLongestTitle(data.getRecommend_booklist()));
                                    getCommentList().postValue(data.getComment_list());
                                } else if (data.hasInviteList()) {
                                    //分割线
                                    inviteList.get(inviteList.size()-1).setBottomDividerVisible(true);
                                    //没评论列表有邀请列表
                                    getListState().postValue(2);
                                    // The last invite entry has its bottom divider set just above;
                                    // indexing size()-1 requires the list to hold at least one
                                    // entry whenever hasInviteList is true.
                                    getInviteList().postValue(data.getInvite_list());
                                } else {
                                    //啥啥没有
                                    getListState().postValue(5);
                                }
                                
                                // By this point data already carries the longest title when the
                                // comment branch ran, and the cache holds its JSON.
                                getDetailData().postValue(data);
                                //有推荐数据的情况下返回数据
                                if (data.getRecommend_list() != null && data.getRecommend_list().size() > 0) {
                                    getRecommendList().postValue(data.getRecommend_list());
                                }
                            } else {
                                // A later page posts only non-empty comment lists to
                                // moreCommentList, always sets listState to 2, and writes nothing
                                // to the cache.
                                if (data.getComment_list() != null && data.getComment_list().size() > 0) {
                                    //返回评论列表数据
                                    getMoreCommentList().postValue(data.getComment_list());
                                }
                                //有推荐数据的情况下返回数据
                                if (data.getRecommend_list() != null && data.getRecommend_list().size() > 0) {
                                    getRecommendList().postValue(data.getRecommend_list());
                                }
                                getListState().postValue(2);
                            }
                            // Advances the shared cursor; a null or empty next_id means there are
                            // no more pages, which resolveLoadMoreState turns into 4.
                            nextId = data.getNext_id();
                            getLoadMoreStatus().postValue(resolveLoadMoreState(nextId));
                            //没有下一页, 且评论列表有数据,把最后一条的分隔线隐藏
                            if (!hasMorePages()
                                    && data.getComment_list() != null
                                    && data.getComment_list().size() > 0
                            ) {
                                // This runs after the comment list was posted and, for a first
                                // page, after the cache was written, so it changes the flag on the
                                // posted entities while the cached JSON keeps the earlier value.
                                data.getComment_list().get(data.getComment_list().size() - 1).setBottomLineVisible(false);
                            }
                        }else {
                            // A response without data posts listState 3 and leaves nextId
                            // unchanged.
                            getListState().postValue(3);
                        }
                    }

                    // Returns "" for a null or empty list; only a strictly longer title replaces
                    // the current one, so ties keep the first, and the titles "ab", "xyz", "abc"
                    // give "xyz".
                    public String findLongestTitle(List<BookStoreBookEntity> books) {
                        String longestTitle = "";
                        if (TextUtil.isNotEmpty(books)){
                            for (BookStoreBookEntity book : books){
                                String title = book.getTitle();
                                if (TextUtil.isNotEmpty(title)
                                        && longestTitle.length() < title.length()){
                                    longestTitle = title;
                                }
                            }
                        }

                        return longestTitle;
                    }

                    @Override
                    public void onNetError(Throwable throwable) {
                        super.onNetError(throwable);
                        loading = false;
                         // A failed refresh restores the saved cursor and posts a toast without
                         // changing listState; otherwise a first page posts listState 4 and a
                         // later page posts loadMoreStatus 3.
                         if (isRefresh) {
                             nextId = previousNextId;
                             getKMToastLiveData().postValue("网络异常，请检查后重试");
                        } else {
                            if (TextUtil.isEmpty(nextId)){//首次加载
                                getListState().postValue(4);
                            } else {//加载更多
                                getLoadMoreStatus().postValue(3);
                            }
                        }
                    }

                    @Override
                    public void onResponseError(BaseResponse.Errors errors) {
                        super.onResponseError(errors);
                        loading = false;
                        // Splits the same way as onNetError but with other codes: listState -1 for
                        // a first page and loadMoreStatus 1 for a later one, the same value
                        // resolveLoadMoreState returns when a next page exists.
                        if (isRefresh) {
                            nextId = previousNextId;
                            getKMToastLiveData().postValue("服务器异常，请稍后重试");
                        } else {
                            if (TextUtil.isEmpty(nextId)){//首次加载
                                getListState().postValue(-1);
                            } else {//加载更多
                                getLoadMoreStatus().postValue(1);
                            }
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Registers this observer through addDisposable as soon as it is
                        // subscribed, which ties the request to the view model's disposables.
                        addDisposable(this);
                    }
                });
    }
    
    /**
     * Loads one page of a tab's comment list, plus banners and categories on a first page. Unlike
     * loadBookFriendDetail, it reads every page from the cache and writes every page to it, keyed
     * by categoryId and then nextId.
     */
    public void loadTabDetail(String tabType,
                              String categoryId,
                              String subCategoryId,
                              boolean isRefresh,
                              boolean isNeedClearCache, String chapterId, String bookType) {
        if (loading){
            return;
        }
        // previousNextId is saved here so the error callbacks below can restore nextId.
        if (isRefresh) {
            previousNextId = nextId;
            nextId = "";
        }
        // Dropping this category's entries before the key is built sends this request to the
        // repository; removeCacheByCategory calls equals on categoryId, so it must be non-null
        // when isNeedClearCache is true.
        if (isNeedClearCache) {//是否需要清除之前存在的缓存
            removeCacheByCategory(categoryId);
        }
        loading = true;
        mViewModelManager.bindRefresh(Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // Evaluated at subscription time: categoryId "12" with an empty cursor gives
                // "12/-1", and with cursor "c2" it gives "12/c2".
                return buildCacheKey(categoryId, nextId);
            }
        })
        .flatMap(new Function<String, ObservableSource<BookFriendDetailResponse>>() {
            @Override
            public ObservableSource<BookFriendDetailResponse> apply(String s) throws Exception {
                // Any cached page is replayed, later pages included, and subCategoryId, chapterId
                // and bookType are not part of the key, so requests that differ only in those
                // share one entry.
                if (TextUtil.isNotEmpty(getCacheMap().get(s))) {
                    //有缓存取缓存
                    BookFriendDetailResponse response = new BookFriendDetailResponse();
                    response.setData(GsonHolder2.getInstance().getGson().fromJson(getCacheMap().get(s), BookFriendDetailResponse.BookFriendDetailData.class));
                    return Observable.just(response);
                }
                //没缓存取接口
                return repository.getTabDetail(tabType, categoryId, subCategoryId == null ? "" : subCategoryId, nextId, chapterId, bookType);
            }
        }))
                .compose(HttpClientProvider.getTransformer())
                .doFinally(new Action() {
                    // doFinally runs after success, after an error or on disposal, so refreshState
                    // gets 2 in every case once the observer's terminal callback has run.
                    @Override
                    public void run() throws Exception {
                        //刷新结束
                        getRefreshState().postValue(2);
                    }
                })
                .subscribe(new ResponseObserver<BookFriendDetailResponse>(){
                    @Override
                    public void doOnNext(BookFriendDetailResponse response) {
                        loading = false;
                        if (response != null && response.getData() != null){
                            BookFriendDetailResponse.BookFriendDetailData data = response.getData();
                            // The follow red point flag is updated on every page, including later
                            // pages and cached replays.
                            setShowFollowRedPoint(data.isShowFollowRedPoint());//是否展示关注红点
                            //首页刷新
                            if (TextUtil.isEmpty(nextId)) {
                                //轮播图
                                getBanners().postValue(data.getBanners());
                                //分类列表
                                getCategoryList().postValue(data.getCategory_list());
                                //写入缓存
                                getCacheMap().put(buildCacheKey(categoryId, nextId), GsonHolder2.getInstance().getGson().toJson(data));
                                // A null or empty comment list posts listState 0, otherwise 99,
                                // and the list is posted either way, even when null.
                                List<BookCommentDetailEntity> commentList = data.getComment_list();
                                if (commentList == null || commentList.size() == 0){
                                    //当前列表为空，则显示空页面
                                    getListState().postValue(0);
                                } else {
                                    //列表成功状态
                                    getListState().postValue(99);
                                }
                                //更新评论列表
                                getCommentList().postValue(commentList);
                            } else {
                                //写入缓存
                                getCacheMap().put(buildCacheKey(categoryId, nextId), GsonHolder2.getInstance().getGson().toJson(data));
                                //加载更多
                                if (data.getComment_list() != null && data.getComment_list().size() > 0) {
                                    // An empty later page posts nothing to moreCommentList, but it
                                    // is still cached under its cursor and loadMoreStatus below is
                                    // still updated.
                                    getMoreCommentList().postValue(data.getComment_list());
                                }
                            }
                            // The cursor advances only when there is data; a response without data
                            // posts listState 0 and leaves nextId unchanged.
                            nextId = data.getNext_id();
                            getLoadMoreStatus().postValue(resolveLoadMoreState(nextId));
                        } else {
                            //列表为空
                            getListState().postValue(0);
                        }
                    }
                    
                    @Override
                    public void onNetError(Throwable throwable) {
                        super.onNetError(throwable);
                        // Both error callbacks post listState 1 whether a first or a later page
                        // failed, and they restore the cursor only for a refresh.
                        getListState().postValue(1);
                        if (isRefresh) {
                            nextId = previousNextId;
                        }
                        loading = false;
                    }
                    
                    @Override
                    public void onResponseError(BaseResponse.Errors errors) {
                        super.onResponseError(errors);
                        getListState().postValue(1);
                        if (isRefresh) {
                            nextId = previousNextId;
                        }
                        loading = false;
                    }
                    
                    @Override
                    public void onStart() {
                        super.onStart();
                        addDisposable(this);
                    }
                });
    }


    // 缓存key格式为"左值/右值"，空值用-1代替
    public final String buildCacheKey(String leftValue, String rightValue) {
        // A null or empty side becomes "-1", so ("", "3") gives "-1/3", and a real value of "-1"
        // maps to the same key as an empty one.
        return String.format("%s/%s",
                TextUtil.isNotEmpty(leftValue) ? leftValue : "-1",
                TextUtil.isNotEmpty(rightValue) ? rightValue : "-1");
    }

    /**
     * 根据下一页id获取加载更多的状态
     */
    public final int resolveLoadMoreState(String nextId) {
        // Null and empty both mean the last page and give 4; any other cursor, such as "c2", gives
        // 1.
        if (nextId == null) {
            return 4;//没有更多数据
        } else if (TextUtil.isEmpty(nextId)) {
            return 4;//没有更多数据
        }
        return 1;//正常
    }
    /**
     * Copies a comment's like count and like state into every cached page so that a replayed page
     * shows the change. Each non-empty entry is parsed, comments whose comment_id matches are
     * updated, and the whole entry is serialized again; entries with no data or no comments are
     * skipped. comment.getComment_id() must be non-null, because equals is called on it.
     */
    public void updateCommentLike(String sortType, BaseBookCommentEntity comment){
        if (comment == null){
            return;
        }
        //点赞可能存在于多个缓存中，逐个更新
        Iterator<Map.Entry<String, String>> iterator = getCacheMap().entrySet().iterator();
        while (iterator.hasNext()){
            Map.Entry<String, String> entry = iterator.next();
            String key = entry.getKey();
            if (TextUtil.isEmpty(entry.getValue())){
                continue;
            }
            BookFriendDetailResponse response = new BookFriendDetailResponse();
            response.setData(GsonHolder2.getInstance().getGson().fromJson(getCacheMap().get(key), BookFriendDetailResponse.BookFriendDetailData.class));
            BookFriendDetailResponse.BookFriendDetailData data = response.getData();
            if (data == null) {
                continue;
            }
            List<BookCommentDetailEntity> comment_list = data.getComment_list();
            if (TextUtil.isEmpty(comment_list)){
                continue;
            }
            for (BookCommentDetailEntity detailEntity : comment_list){
                //命中点赞
                if (comment.getComment_id().equals(detailEntity.getComment_id())){
                    detailEntity.setLike_count(comment.getLike_count());
                    detailEntity.setIs_like(comment.getIs_like());
                }
            }
            //把点赞后的评论重新放入缓存
            data.setComment_list(comment_list);
            // Every parsed entry is written back, even with no match; replacing the value of an
            // existing key is not a structural change to the HashMap, so the iteration above goes
            // on without ConcurrentModificationException.
            getCacheMap().put(key, GsonHolder2.getInstance().getGson().toJson(data));
        }
    }

    public void setShowFollowRedPoint(boolean showFollowRedPoint) {
        this.showFollowRedPoint = showFollowRedPoint;
    }

    /**
     * True while a non-empty cursor is held; it reads the shared nextId, so it reflects whichever
     * load method updated it last.
     */
    public boolean hasMorePages() {
        return TextUtil.isNotEmpty(nextId);
    }

    /**
     * Drops every cached page for both load methods, so the next first-page load goes to the
     * repository.
     */
    public void clearCache() {
        getCacheMap().clear();
    }
    /**
     * 根据分类清除其对应缓存
     * @param categoryId 分类id
     */
    public void removeCacheByCategory(String categoryId) {
        // Removes keys whose first "/" segment equals categoryId, so "12" removes "12/-1" and
        // "12/c2" but not "-1/12". Iterator.remove avoids the ConcurrentModificationException that
        // removing through the map during iteration would throw.
        Iterator<Map.Entry<String, String>> iterator = getCacheMap().entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String key = entry.getKey();
            if (key.split("/").length > 1
                    && categoryId.equals(key.split("/")[0])) {
                iterator.remove();//移除当前缓存
            }
        }

    }

    /**
     * The toasts the view model posts.
     */
    public MutableLiveData<String> getErrorMessage() {
        // Returns the toast LiveData, the same one the detail loader's refresh errors post their
        // messages to.
        return getKMToastLiveData();
    }
}
