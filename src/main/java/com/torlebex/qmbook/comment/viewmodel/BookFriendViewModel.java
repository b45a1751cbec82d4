/*
 * Backs the book-friend screens by sending requests through BookFriendRepository and
 * TopicRepository and posting each result to LiveData fields that the UI observes. Nearly every
 * request is bound through mViewModelManager. Results travel as data lists plus small integer
 * state codes on loadStatus, listState and chooseState, and failures mostly go to errorMessage.
 * Paging of the chosen-books search shares pageIndex and totalPage. refreshBookFriends resets them
 * and fetches page 1, then each loadMoreBookFriends call fetches the next page until hasMorePages
 * turns false.
 */
package com.torlebex.qmbook.comment.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmbook.comment.model.entity.AllCommentBookEntity;
import com.torlebex.qmbook.comment.model.entity.BookFriendTopicsEntity;
import com.torlebex.qmbook.comment.model.entity.SearchThinkNetResponse;
import com.torlebex.qmbook.comment.model.entity.TopicEntity;
import com.torlebex.qmbook.comment.model.response.BookFriendChooseResponse;
import com.torlebex.qmbook.comment.model.response.BookFriendPublishResponse;
import com.torlebex.qmbook.comment.model.response.BookFriendResponse;
import com.torlebex.qmbook.comment.model.response.TopicResponse;
import com.torlebex.qmbook.comment.model.response.TopicTagsResponse;
import com.torlebex.qmbook.comment.model.response.TopicsSearchResponse;
import com.torlebex.qmbook.store.model.entity.BookStoreBannerEntity;
import com.torlebex.qmsdk.base.entity.BaseGenericResponse;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmservice.bookstore.entity.IntentBookFriend;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import unnamed.BookFriendRepository;
import unnamed.ResponseObserver;
import unnamed.ApiResponseTransformer;
import unnamed.ServiceLocator2;
import unnamed.TopicRepository;

/**
 * 书友榜viewModel
 */
public class BookFriendViewModel extends KMBaseViewModel {
    /**
     * 列表数据
     */
    public MutableLiveData<List<BookFriendResponse.BookFriendEntity>> bookFriendList;
    /**
     * Like bookFriendList above, every MutableLiveData field here starts null and is only created
     * by its get method. The loaders always post through the getters, so code that reads a field
     * directly may see null until some getter has run. This field receives whole choose payloads
     * from loadBookChooseData and from page 1 of refreshBookFriends.
     */
    public MutableLiveData<BookFriendChooseResponse.BookFriendChooseData> chooseData;
    public MutableLiveData<List<BookFriendResponse.BookFriendEntity>> moreBookFriends;
    /**
     * Gets the books of each further page from loadMoreBookFriends and the books from
     * loadChooseBooks. Each post holds only that response's books, not a running total of earlier
     * pages.
     */
    public MutableLiveData<List<AllCommentBookEntity>> allCommentBooks;
    /**
     * Created in the constructor and used by every loader except loadTopicTags, which goes through
     * getTopicRepository.
     */
    public BookFriendRepository bookFriendRepository;
    /**
     * Filled from ServiceLocator2 in the constructor. getTopicRepository builds one from tabType
     * only if this field is still null.
     */
    public TopicRepository topicRepository;
    public MutableLiveData<BaseResponse.Errors> errors;
    /**
     * Gets 2 once choose data arrives, 3 when loadBookChooseData gets no payload and 4 on errors.
     * loadChooseBooks posts null here to close its request.
     */
    public MutableLiveData<Integer> chooseState;
    /**
     * loadMoreBookFriends posts 2 before a request, 1 for a page with books, 4 for an empty page
     * or once the last page is passed, and 3 on failure. loadTopics posts 5 whenever it yields
     * nothing, and loadChooseBooks posts 3 on error.
     */
    public MutableLiveData<Integer> listState;
    /**
     * Posted with an empty string or null when a search or publish yields nothing usable. The
     * publish calls post a message text on network or server errors.
     */
    public MutableLiveData<String> errorMessage;
    /**
     * Filled by loadTopicTags; it gets null for a missing payload or any error.
     */
    public MutableLiveData<TopicTagsResponse.TopicTagsData> topicTags;
    /**
     * Receives the similar topics the server returns when publishTopic is not accepted.
     */
    public MutableLiveData<List<TopicEntity>> topicList;
    /**
     * Filled by loadTopicsByTitle; it gets null when no similar topic exists.
     */
    public MutableLiveData<List<TopicEntity>> similarTopics;
    public MutableLiveData<List<BookStoreBannerEntity>> bannerList;
    /**
     * Gets the new topic id from either publish call.
     */
    public MutableLiveData<String> publishTopicId;
    /**
     * Starts empty, so hasSearchKeyword is false until a caller assigns it; no loader here reads
     * it.
     */
    public String searchKeyword = "";
    public MutableLiveData<List<SearchThinkNetResponse.SearchThinkNet>> searchThinkList;
    /**
     * Starts null. The paging loaders send this field as the search term, while getSearchWord
     * substitutes an empty string for null.
     */
    public String searchWord;
    /**
     * Only read by getTopicRepository when it has to build a repository, so it must be set before
     * that happens. The loaders take their tab type as a parameter instead.
     */
    public String tabType;
    /**
     * Only read by isRefreshing; nothing in this class sets it.
     */
    public boolean refreshing = false;

    /**
     * The next page to request. refreshBookFriends resets it to 1 and moves it to 2 once page 1
     * has books. loadMoreBookFriends raises it by one after every response, even an empty one.
     */
    public int pageIndex = 1;
    /**
     * Page count taken from the meta of the last responses; it stays at its previous value when a
     * response has no meta.
     */
    public int totalPage = 1;
    public boolean showFollowRedPoint;

    public BookFriendViewModel() {
        bookFriendRepository = new BookFriendRepository();
        topicRepository = ServiceLocator2.get(TopicRepository.class);
    }

    /**
     * Checks searchKeyword, not searchWord, which is the field the searches send.
     */
    public boolean hasSearchKeyword() {
        return TextUtil.isNotEmpty(searchKeyword);
    }

    public MutableLiveData<List<BookStoreBannerEntity>> getBannerList() {
        if (bannerList == null) {
            bannerList = new MutableLiveData<>();
        }
        return bannerList;
    }

    public MutableLiveData<List<BookFriendResponse.BookFriendEntity>> getBookFriendList() {
        if (bookFriendList == null) {
            bookFriendList = new MutableLiveData<>();
        }
        return bookFriendList;
    }

    public MutableLiveData<BookFriendChooseResponse.BookFriendChooseData> getChooseData() {
        if (chooseData == null) {
            chooseData = new MutableLiveData<>();
        }
        return chooseData;
    }

    public MutableLiveData<List<AllCommentBookEntity>> getAllCommentBooks() {
        if (allCommentBooks == null) {
            allCommentBooks = new MutableLiveData<>();
        }
        return allCommentBooks;
    }

    public MutableLiveData<Integer> getChooseState() {
        if (chooseState == null) {
            chooseState = new MutableLiveData<>();
        }
        return chooseState;
    }

    public MutableLiveData<BaseResponse.Errors> getErrors() {
        if (errors == null) {
            errors = new MutableLiveData<>();
        }
        return errors;
    }

    public MutableLiveData<String> getErrorMessage() {
        if (errorMessage == null) {
            errorMessage = new MutableLiveData<>();
        }
        return errorMessage;
    }

    /**
     * 没有下一页标识时返回 4，否则返回 1
     */
    public int getLoadMoreState(String nextId) {
        // Null and empty nextId both mean there is no next page. For example "" gives 4 and "abc"
        // gives 1, the same codes loadMoreBookFriends posts to listState after a final page and
        // after a page with books.
        if (nextId == null) {
            return 4;
        }
        if (TextUtil.isEmpty(nextId)) {
            return 4;
        }
        return 1;
    }

    public MutableLiveData<Integer> getListState() {
        if (listState == null) {
            listState = new MutableLiveData<>();
        }
        return listState;
    }

    /**
     * 获取话题仓库
     */
    @NonNull
    public final TopicRepository getTopicRepository() {
        // Built from tabType as it stands at first use, so a later setTabType does not change a
        // repository that already exists.
        if (topicRepository == null) {
            topicRepository = new TopicRepository(tabType);
        }
        return topicRepository;
    }

    public MutableLiveData<List<BookFriendResponse.BookFriendEntity>> getMoreBookFriends() {
        if (moreBookFriends == null) {
            moreBookFriends = new MutableLiveData<>();
        }
        return moreBookFriends;
    }

    public MutableLiveData<String> getPublishTopicId() {
        if (publishTopicId == null) {
            publishTopicId = new MutableLiveData<>();
        }
        return publishTopicId;
    }

    /**
     * Fetches the topic list for tabType and reports through loadStatus and bookFriendList. Every
     * outcome except success also posts 5 to listState.
     */
    public void loadTopics(String tabType) {
        mViewModelManager.bind(bookFriendRepository.getTopics(tabType))
                .compose(ApiResponseTransformer.create())
                .subscribe(new ResponseObserver<TopicsSearchResponse>() {

                    @Override
                    public void doOnNext(TopicsSearchResponse topicsSearchEntity) {
                        // Only a non-empty topic list counts as success. A null response, null
                        // data or an empty list all take the empty branch.
                        if (topicsSearchEntity != null && topicsSearchEntity.getData() != null && topicsSearchEntity.getData().getTopics() != null && topicsSearchEntity.getData().getTopics().size() > 0) {
                            List<BookFriendResponse.BookFriendEntity> singleTopics = topicsSearchEntity.getData().getTopics();
                            // The flag is set on the received list object itself before that same
                            // object is posted, so observers see it on item 0.
                            singleTopics.get(0).setFirst(true);
                            getLoadStatus().postValue(2);
                            getBookFriendList().postValue(singleTopics);
                        } else {
                            getLoadStatus().postValue(3);
                            getListState().postValue(5);
                        }
                    }

                    @Override
                    public void onNetError(Throwable e) {
                        // Network failures post 4 without the base handling. Server-reported
                        // errors post 6 after the base handling. Both post 5 to listState.
                        getLoadStatus().postValue(4);
                        getListState().postValue(5);
                    }

                    @Override
                    public void onResponseError(BaseResponse.Errors error) {
                        super.onResponseError(error);
                        getLoadStatus().postValue(6);
                        getListState().postValue(5);
                    }


                    @Override
                    public void onStart() {
                        super.onStart();
                        // Each observer hands itself to addDisposable as it starts; every loader
                        // in both view models does the same.
                        addDisposable(this);
                    }
                });
    }

    public String getSearchWord() {
        return TextUtil.replaceNullString(this.searchWord, "");
    }

    /**
     * Returns this so the call can be chained.
     */
    public BookFriendViewModel setSearchWord(String searchWord) {
        this.searchWord = searchWord;
        return this;
    }

    public MutableLiveData<List<TopicEntity>> getTopicList() {
        if (topicList == null) {
            topicList = new MutableLiveData<>();
        }
        return topicList;
    }

    public MutableLiveData<List<TopicEntity>> getSimilarTopics() {
        if (similarTopics == null) {
            similarTopics = new MutableLiveData<>();
        }
        return similarTopics;
    }
    /**
     * Looks up existing topics similar to title and returns the subscription, so the caller can
     * hold it as well. The result lands in similarTopics.
     */
    public io.reactivex.disposables.Disposable loadTopicsByTitle(String tabType, String title) {
        return mViewModelManager.bind(bookFriendRepository.getTopicsByTitle(tabType, title))
                .compose(ApiResponseTransformer.create())
                .subscribeWith(new ResponseObserver<BaseGenericResponse<TopicResponse>>() {

                    @Override
                    public void doOnNext(BaseGenericResponse<TopicResponse> tpiscsSearchEntity) {
                        if (tpiscsSearchEntity != null && tpiscsSearchEntity.getData() != null) {
                            TopicResponse topicResponse = tpiscsSearchEntity.getData();
                            // A null response, null data or a null or empty list all fall through
                            // to post null. Every response therefore posts something, with null
                            // meaning no matches.
                            if (TextUtil.isNotEmpty(topicResponse.getList())) {
                                getSimilarTopics().postValue(topicResponse.getList());
                                return;
                            }
                        }
                        getSimilarTopics().postValue(null);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        addDisposable(this);
                    }

                });
    }

    public MutableLiveData<TopicTagsResponse.TopicTagsData> getTopicTags() {
        if (topicTags == null) {
            topicTags = new MutableLiveData<>();
        }
        return topicTags;
    }

    /**
     * Fetches suggestions for searchWord and, unlike the other loaders, does not apply
     * ApiResponseTransformer. Suggestions go to searchThinkList, while an empty result or any
     * error posts an empty string to errorMessage.
     */
    public Disposable searchThinkBooks(String searchWord) {
        return mViewModelManager.bind(bookFriendRepository.getSearchThink(searchWord))
                .subscribeWith(new ResponseObserver<SearchThinkNetResponse>() {
                    @Override
                    public void doOnNext(SearchThinkNetResponse searchThinkString) {
                        if (searchThinkString != null && searchThinkString.getData() != null && TextUtil.isNotEmpty(searchThinkString.getData().getBooks())) {
                            getSearchThinkList().postValue(searchThinkString.getData().getBooks());
                        } else {
                            getErrorMessage().postValue("");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        getErrorMessage().postValue("");
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        addDisposable(this);
                    }
                });
    }

    public MutableLiveData<List<SearchThinkNetResponse.SearchThinkNet>> getSearchThinkList() {
        if (searchThinkList == null) {
            searchThinkList = new MutableLiveData<>();
        }
        return searchThinkList;
    }

    /**
     * Searches topics by searchWord within tabType, and the found topics replace bookFriendList.
     * No results, or any error, post an empty string to errorMessage and leave the list as it was.
     */
    public Disposable searchTopics(String tabType, String searchWord) {
        return mViewModelManager.bind(bookFriendRepository.searchTopics(tabType, searchWord))
                .compose(ApiResponseTransformer.create())
                .subscribeWith(new ResponseObserver<TopicsSearchResponse>() {
                    @Override
                    public void doOnNext(TopicsSearchResponse topicsSearchEntity) {
                        if (topicsSearchEntity != null && topicsSearchEntity.getData() != null && topicsSearchEntity.getData().getTopics() != null && topicsSearchEntity.getData().getTopics().size() > 0) {
                            List<BookFriendResponse.BookFriendEntity> singleTopics = topicsSearchEntity.getData().getTopics();
                            getBookFriendList().postValue(singleTopics);
                        } else {
                            getErrorMessage().postValue("");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        getErrorMessage().postValue("");
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        addDisposable(this);
                    }
                });
    }


    /**
     * 加载话题标签
     */
    public void loadTopicTags() {
        // Subscribes straight to the repository from getTopicRepository, not through
        // mViewModelManager.bind. topicTags receives the tag data, or null on a missing payload or
        // any error.
        getTopicRepository().subscribe(new ResponseObserver<TopicTagsResponse>() {

            @Override
            public void doOnNext(TopicTagsResponse listResponse) {
                if (listResponse != null && listResponse.getData() != null) {
                    getTopicTags().postValue(listResponse.getData());
                } else {
                    getTopicTags().postValue(null);
                }
            }

            @Override
            public void onError(@NonNull Throwable throwable) {
                super.onError(throwable);
                getTopicTags().postValue(null);
            }

            @Override
            public void onStart() {
                super.onStart();
                addDisposable(this);
            }
        });

    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean shouldShowFollowRedPoint() {
        return showFollowRedPoint;
    }


    /**
     * Loads choose data for the given ids. A payload posts chooseData and then chooseState 2, a
     * missing payload posts 3, and any error posts 4.
     */
    public void loadBookChooseData(String bookIds) {
        mViewModelManager.bind(bookFriendRepository.getChooseBooks(bookIds))
                .compose(ApiResponseTransformer.create())
                .subscribe(new ResponseObserver<BookFriendChooseResponse>() {

                    @Override
                    public void doOnNext(BookFriendChooseResponse listResponse) {
                        if (listResponse != null && listResponse.getData() != null) {
                            getChooseData().postValue(listResponse.getData());
                            getChooseState().postValue(2);
                        } else {
                            getChooseState().postValue(3);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        getChooseState().postValue(4);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        addDisposable(this);
                    }
                });
    }

    /**
     * Sends the same request as loadBookChooseData but uses only the book list. A non-empty list
     * goes to allCommentBooks. chooseState gets null after every response or error, and an error
     * also posts 3 to listState.
     */
    public void loadChooseBooks(String bookIds) {
        mViewModelManager.bind(bookFriendRepository.getChooseBooks(bookIds))
                .compose(ApiResponseTransformer.create())
                .subscribe(new ResponseObserver<BookFriendChooseResponse>() {

                    @Override
                    public void doOnNext(BookFriendChooseResponse listResponse) {
                        if (listResponse != null && listResponse.getData() != null) {
                            if (TextUtil.isNotEmpty(listResponse.getData().getBooks())) {
                                getAllCommentBooks().postValue(listResponse.getData().getBooks());
                            }
                        }
                        getChooseState().postValue(null);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        getChooseState().postValue(null);
                        getListState().postValue(3);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        addDisposable(this);
                    }
                });
    }

    /**
     * 刷新数据
     */
    public void refreshBookFriends() {
        // Starts a fresh page sequence. pageIndex and totalPage return to 1 before page 1 is
        // requested, so hasMorePages stays true until the response brings the real total.
        if (totalPage < 1) {
            totalPage = 1;
        }
        pageIndex = 1;
        totalPage = 1;
        // Page 1 is sent as the string "1", and searchWord is passed as it stands, possibly null.
        mViewModelManager.bind(bookFriendRepository.searchChooseBooks(String.valueOf(1), searchWord))
                .compose(ApiResponseTransformer.create())
                .subscribe(new ResponseObserver<BookFriendChooseResponse>() {

                    @Override
                    public void doOnNext(BookFriendChooseResponse listResponse) {
                        // Posted for every response, empty ones included, before the payload is
                        // examined.
                        getChooseState().postValue(2);
                        if (listResponse != null && listResponse.getData() != null) {
                            if (listResponse.getData().getMeta() != null) {
                                // For example, total_page 3 lets loadMoreBookFriends fetch pages 2
                                // and 3 after page 1. A total_page of 0 makes hasMorePages false
                                // at once.
                                totalPage = listResponse.getData().getMeta().getTotal_page();
                            }
                            if (TextUtil.isNotEmpty(listResponse.getData().getBooks())) {
                                getChooseData().postValue(listResponse.getData());
                                // pageIndex only advances when page 1 held books, so after an
                                // empty first page the next loadMoreBookFriends asks for page 1
                                // again.
                                pageIndex++;
                            } else {
                                getErrorMessage().postValue("");
                            }
                        } else {
                            getErrorMessage().postValue("");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        getChooseState().postValue(4);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        addDisposable(this);
                    }
                });
    }

    public void loadMoreBookFriends() {
        // Returns without posting anything once pageIndex has passed totalPage.
        if (!hasMorePages()) {
            return;
        }
        if (totalPage < 1) {
            totalPage = 1;
        }
        // Posted before the request is sent.
        getListState().postValue(2);
        mViewModelManager.bind(bookFriendRepository.searchChooseBooks(String.valueOf(pageIndex), searchWord))
                .compose(ApiResponseTransformer.create())
                .subscribe(new ResponseObserver<BookFriendChooseResponse>() {

                    @Override
                    public void doOnNext(BookFriendChooseResponse listResponse) {
                        if (listResponse != null && listResponse.getData() != null) {
                            if (TextUtil.isNotEmpty(listResponse.getData().getBooks())) {
                                getAllCommentBooks().postValue(listResponse.getData().getBooks());
                                getListState().postValue(1);
                            } else {
                                getListState().postValue(4);
                            }
                        } else {
                            getListState().postValue(4);
                        }
                        // Trace with totalPage 3 after a refresh. Fetching page 2 leaves pageIndex
                        // at 3 and posts no end marker. Fetching page 3 leaves pageIndex at 4,
                        // which exceeds 3, so 4 is posted, and later calls then return at once.
                        // Because postValue keeps only the latest pending value, the 1 posted just
                        // before may never reach observers.
                        pageIndex++;
                        if (pageIndex > totalPage) {
                            getListState().postValue(4);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // pageIndex is not advanced on failure, so the next call requests the same
                        // page again.
                        getListState().postValue(3);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        addDisposable(this);
                    }
                });
    }

    /**
     * Copies each book_id in list order, keeping duplicates and nulls. A null bookList throws
     * NullPointerException from the for-each loop.
     */
    public final ArrayList<String> toBookIds(ArrayList<IntentBookFriend> bookList) {
        ArrayList<String> bookIds = new ArrayList<>();
        for (IntentBookFriend entity : bookList) {
            bookIds.add(entity.getBook_id());
        }
        return bookIds;
    }

    /**
     * Submits a new topic and passes similarCheck through to the repository. A response leads to
     * one of three posts: the new topic id on success, the similar topics when the server declines
     * and names some, or null to errorMessage otherwise.
     */
    public void publishTopic(String tabType, List<String> tags, String title, String content, String similarCheck) {
        mViewModelManager.bind(bookFriendRepository.publishTopic(tabType, tags, title, content, similarCheck))
                .compose(ApiResponseTransformer.create())
                .subscribe(new ResponseObserver<BookFriendPublishResponse>() {

                    @Override
                    public void doOnNext(BookFriendPublishResponse publishEntity) {
                        if (publishEntity != null && publishEntity.getData() != null) {
                            BookFriendPublishResponse.BookFriendPublishData publish = publishEntity.getData();
                            if (publish.publishSuccess()) {
                                getPublishTopicId().postValue(publish.getTopic_id());
                            } else {
                                if (publish.hasSimilarTopics()) {
                                    getTopicList().postValue(publish.getSimilar_topic());
                                } else {
                                    getErrorMessage().postValue(null);
                                }
                            }
                        } else {
                            getErrorMessage().postValue(null);
                        }
                    }

                    @Override
                    public void onNetError(Throwable e) {
                        // Network failures post a fixed message text and skip the base handler.
                        // Server errors post the error's title after the base handling.
                        getErrorMessage().postValue("网络异常，请检查后重试");
                    }

                    @Override
                    public void onResponseError(BaseResponse.Errors error) {
                        super.onResponseError(error);
                        getErrorMessage().postValue(error.getTitle());
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        addDisposable(this);
                    }
                });
    }

    /**
     * Publishes a topic with attached books, sending only the ids produced by toBookIds. Any
     * response with data posts its topic id, with no publishSuccess check, and errors are handled
     * as in publishTopic.
     */
    public void publishTopicWithBooks(String tabType, List<BookFriendTopicsEntity.BookFriendTopicItem> topicItems, ArrayList<IntentBookFriend> bookList, String content) {
        mViewModelManager.bind(bookFriendRepository.publishBookFriendTopic(tabType, topicItems, toBookIds(bookList), content))
                .compose(ApiResponseTransformer.create())
                .subscribe(new ResponseObserver<BookFriendPublishResponse>() {

                    @Override
                    public void doOnNext(BookFriendPublishResponse publishEntity) {
                        if (publishEntity != null && publishEntity.getData() != null) {
                            getPublishTopicId().postValue(publishEntity.getData().getTopic_id());
                        } else {
                            getErrorMessage().postValue(null);
                        }
                    }

                    @Override
                    public void onNetError(Throwable e) {
                        getErrorMessage().postValue("网络异常，请检查后重试");
                    }

                    @Override
                    public void onResponseError(BaseResponse.Errors error) {
                        super.onResponseError(error);
                        getErrorMessage().postValue(error.getTitle());
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        addDisposable(this);
                    }
                });
    }

    /**
     * With the starting values 1 and 1 this is true, so a first loadMoreBookFriends proceeds even
     * without a refresh.
     */
    public boolean hasMorePages() {
        return pageIndex <= totalPage;
    }

    public void setTabType(String tabType) {
        this.tabType = tabType;
    }

    public void setShowFollowRedPoint(boolean showFollowRedPoint) {
        this.showFollowRedPoint = showFollowRedPoint;
    }

    /**
     * Written only by loadTopics, through getLoadStatus.
     */
    public MutableLiveData<Integer> loadStatus;

    /**
     * Result of the last topic list load: 2 loaded, 3 empty, 4 network failure, 6 server error.
     */
    public MutableLiveData<Integer> getLoadStatus() {
        if (loadStatus == null) {
            loadStatus = new MutableLiveData<>();
        }
        return loadStatus;
    }
}
