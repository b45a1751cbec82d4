/*
 * Pages a reader through a chain of short stories. Each story's detail is fetched from the network
 * and wrapped in a per-book StoryAdapterDataManager, and the stories already shown are kept in a
 * doubly linked list whose current node is the one on screen. loadNextStoryDetail does one of
 * three things: steps to an existing next node, uses a preloaded response, or requests the next
 * book's detail. When content loads, the data manager's listener calls processResponse, which
 * appends the node, posts footer, has-next and load-state LiveData, and starts preloading the
 * following story. Request failures are stored in loadState and errorMessage and posted as a code
 * and message pair. getEntityByTypeAndPosition builds adapter items for the current story, and the
 * report methods send reading events once per story node.
 */
package com.torlebex.qmreader.shortstory;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmreader.R;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.shortstory.entity.StoryBookEntity;
import com.torlebex.qmreader.shortstory.entity.StoryFootEntity;
import com.torlebex.qmreader.shortstory.net.StoryDetailResponse;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.entity.Pair;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.reader.entity.CommonBook;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.observers.DisposableObserver;

import java.util.HashMap;
import java.util.List;

import javax.net.ssl.SSLHandshakeException;

import unnamed.AppContextHolder;
import unnamed.AppLogger;
import unnamed.EventTracker;
import unnamed.HttpClientProvider;
import unnamed.NextBookItem;
import unnamed.ReadProgressTracker;
import unnamed.ReadingHintItem;
import unnamed.ResponseObserver;
import unnamed.StoryBookItem;
import unnamed.StoryEndItem;
import unnamed.StoryReaderItem;
import unnamed.StoryRequestBuilder;
import unnamed.StoryTitleItem;
import unnamed.StoryVipItem;

public class ShortStoryLoadViewModel extends KMBaseViewModel {
    final String logTag = "SHORT_STORY_SSLVModel";
    /**
     * Negative states mark a failed next-story request; processResponse posts any of them, plus
     * one server error code, to errorLiveData instead of showing a story.
     */
    public static final int STATE_DATA_ERROR = -1;
    public static final int STATE_NET_ERROR = -2;
    public static final int STATE_SSL_ERROR = -3;

    /**
     * One data manager per book id, created by bindStoryDetail for both shown and preloaded
     * stories; binding the same id again reuses and resets the existing one.
     */
    HashMap<String, StoryAdapterDataManager> dataManagers = new HashMap<>();

    /**
     * Stories that processResponse has shown, in the order they were first added; currentNode
     * moves back and forth inside this list, and new stories always go to the tail.
     */
    NodeList2<StoryNode> storyList = new NodeList2<>();
    ListNode<StoryNode> currentNode;
    /**
     * START_STATE lets processResponse turn a bound data manager into a shown story; with
     * IDLE_STATE it shows a please-wait toast instead.
     */
    final int START_STATE = 1;

    final int IDLE_STATE = 0;

    /**
     * Holds IDLE_STATE, START_STATE, one of the negative error states, or a server error code
     * copied from a response; volatile so a write made in a callback is visible to other threads.
     */
    private volatile int loadState;
    private volatile String errorMessage;
    /**
     * True while preloadNextStory has a request running; isIdle reports true while it is set.
     */
    volatile boolean preloading = false;

    /**
     * Detail of the next story fetched ahead of time by preloadNextStory; loadNextStoryDetail
     * shows it instead of requesting, and processResponse clears it once a story has been shown.
     */
    private StoryDetailResponse cachedResponse;

    /**
     * The in-flight next-story request, set in onStart and cleared when it answers or fails, so a
     * later loadNextStoryDetail call can dispose of it; preload requests are not stored here.
     */
    private DisposableObserver requestObserver;

    /**
     * The book the reader was opened with; its id is what the first load requests and the fallback
     * for getCurrentBookId and getNextBookId.
     */
    private CommonBook commonBook;

    final StoryRequestBuilder requestBuilder = new StoryRequestBuilder();

    /**
     * Must be set before a new book is bound, because bindStoryDetail builds each new data manager
     * with this listener's activity.
     */
    private StoryLoadListener loadListener;

    public List<StoryReaderItem> chapterItems;
    /**
     * Outputs observed by the UI; every value is sent with postValue, so they can be written from
     * request callbacks.
     */
    private final MutableLiveData<Integer> loadStateLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> hasNextLiveData = new MutableLiveData<>();
    private final MutableLiveData<StoryFootEntity> footLiveData = new MutableLiveData<>();
    private final MutableLiveData<Pair<Integer, String>> errorLiveData = new MutableLiveData<>();
    private final MutableLiveData<String> toastLiveData = new MutableLiveData<>();

    /**
     * Empty string when there is no current node, no response, or no author info in its data.
     */
    public String getAuthorName(){
        if (currentNode == null || currentNode.getValue() == null || StoryNode.getStoryDetailResponse(currentNode.getValue()) == null) {
            return "";
        }
        StoryDetailResponse storyDetailResponse = StoryNode.getStoryDetailResponse(currentNode.getValue());
        if (storyDetailResponse.getData() != null && storyDetailResponse.getData().getAuthor_info() != null) {
            return storyDetailResponse.getData().getAuthor_info().getName();
        }
        return "";
    }

    /**
     * Shows the next story by the first path that applies: move to an already linked next node,
     * use the preloaded cachedResponse, or request the detail of getNextBookId. loadState is reset
     * to IDLE_STATE first. Only the first two paths set START_STATE here; the network path leaves
     * that to the data manager's listener, so a processResponse call before then only shows the
     * loading toast.
     */
    public void loadNextStoryDetail() {

        // An earlier next-story request is disposed before this one starts.
        if (requestObserver != null && !requestObserver.isDisposed()) {
            AppLogger.log(logTag, "取消请求");
            requestObserver.dispose();
        }
        requestObserver = null;
        // Both values are read before currentNode can move, so nextBookId is the next_book of the
        // story on screen when the call began.
        String privateStatus = BridgeManager.getAppUserBridge().getBookPrivacy();
        String nextBookId = getNextBookId();
        AppLogger.log(logTag, "getNextStoryDetail = " + nextBookId + "=====================================> start");

        loadState = IDLE_STATE;
        // A linked next node exists after moving back with moveToPrevNode; nothing is fetched, the
        // node becomes current and its saved read position is restored.
        if (currentNode != null && currentNode.hasNext()) {
            loadState = START_STATE;
            AppLogger.log(logTag, "getNextStoryDetail 直接查看下一个数据 bookId=" + nextBookId);
            moveToNextNode();
            refreshCurrentStory();
        }else{
            // The preloaded response is shown through processResponse under its own data id, which
            // finds the data manager bound during the preload.
            if (cachedResponse != null) {
                AppLogger.log(logTag, "getNextStoryDetail 已预加载好数据 bookId=" + nextBookId);
                loadState = START_STATE;
                processResponse(cachedResponse.getData().getId(), "已预加载好数据");
            }else{
                // The request carries the next id, the privacy status and up to ten recent story
                // ids from getStoryIds.
                HttpClientProvider.getInstance()
                        .request(requestBuilder.buildDetailRequest(nextBookId, privateStatus, getStoryIds()))
                        .subscribe(new ResponseObserver<StoryDetailResponse>() {
                            @Override
                            public void doOnNext(StoryDetailResponse storyDetailResponse) {
                                // The request has answered, so there is nothing left to cancel.
                                requestObserver = null;
                                if (storyDetailResponse != null && storyDetailResponse.getData() != null) {
                                    // Success only binds a non-preload data manager; its listener
                                    // sets START_STATE and calls processResponse when the current
                                    // book's chapters load or fail.
                                    bindStoryDetail(nextBookId, storyDetailResponse, false, toCommonBook(storyDetailResponse));
                                } else {
                                    // Missing data counts as a data error. A server error title
                                    // becomes the message, and error code 12010101 replaces the
                                    // state so processResponse passes that code on to
                                    // errorLiveData.
                                    loadState = STATE_DATA_ERROR;
                                    if (storyDetailResponse != null) {
                                        if ( storyDetailResponse.getErrors() != null && TextUtil.isNotEmpty(storyDetailResponse.getErrors().getTitle()) ) {
                                            errorMessage = storyDetailResponse.getErrors().getTitle();
                                            if ( storyDetailResponse.getErrors().code == 12010101){
                                                loadState = storyDetailResponse.getErrors().code;
                                            }
                                        }
                                    }
                                    processResponse(nextBookId, "故事数据请求成功, 但data 异常");
                                }
                            }

                            @Override
                            public void onResponseError(@NonNull BaseResponse.Errors erros) {
                                super.onResponseError(erros);
                                // A server-reported error keeps its title as the message and is
                                // posted with STATE_DATA_ERROR.
                                loadState = STATE_DATA_ERROR;
                                if( erros!= null) {
                                    errorMessage = erros.getTitle();
                                }
                                AppLogger.log(logTag, "故事数据请求失败 bookId=" + nextBookId + ",onResponseError " +
                                        (erros == null ? "" : erros.title));
                                processResponse(nextBookId, "故事数据请求失败 onResponseError" );
                            }

                            @Override
                            public void onStart() {
                                super.onStart();
                                // Storing this observer lets the next loadNextStoryDetail call
                                // dispose of it; it is also registered with the view model's
                                // disposables.
                                requestObserver = this;
                                addDisposable(this);
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                                // Records a network error and forgets the observer before the base
                                // class handles the throwable.
                                loadState = STATE_NET_ERROR;
                                requestObserver = null;
                                super.onError(e);
                            }

                            @Override
                            public void onNetError(@NonNull Throwable e) {
                                super.onNetError(e);
                                // SSL handshake failures go through onSSlException with their own
                                // state and message; other network errors post the retry string
                                // with STATE_NET_ERROR.
                                if (e instanceof SSLHandshakeException) {
                                    onSSlException();
                                } else {
                                    AppLogger.log(logTag, "故事数据请求失败 bookId=" + nextBookId + ",onNetError e=" + e.getMessage());
                                    errorMessage = AppContextHolder.getContext().getString(R.string.net_request_error_retry);
                                    loadState = STATE_NET_ERROR;
                                    processResponse(nextBookId, "故事数据请求失败 onNetError" );
                                }
                            }

                            @Override
                            public void onSSlException() {
                                super.onSSlException();
                                AppLogger.log(logTag, "故事数据请求失败 bookId=" + nextBookId + ",onSSlException");
                                errorMessage = "当前CA证书异常，建议重新设置网络";
                                loadState = STATE_SSL_ERROR;
                                processResponse(nextBookId, "故事数据请求失败 onSSlException" );
                            }
                        });
            }
        }

    }

    /**
     * Detail of the story loadNextStoryDetail would show next: the linked next node's data if
     * there is one, otherwise the preloaded response, else null. If a next node exists but has no
     * response, null is returned without looking at the cache.
     */
    public StoryDetailResponse.StoryDetail getStoryDetail(){
        if (currentNode != null && currentNode.hasNext()) {
            ListNode<StoryNode> listNode = ListNode.getNext(currentNode);
            if ( listNode!= null && listNode.getValue()!= null
                    && StoryNode.getStoryDetailResponse(listNode.getValue())!= null ) {
                return StoryNode.getStoryDetailResponse(listNode.getValue()).getData();
            }
        }else if (cachedResponse != null) {
            return cachedResponse.getData();
        }
        return null;
    }

    /**
     * Before any story is shown, or while the current one has no data, this is the opening book
     * id, so the first load requests that book. Afterwards it is the current story's next_book id,
     * or an empty string when there is no next_book.
     */
    public String getNextBookId(){
        if (currentNode == null || currentNode.getValue() == null || StoryNode.getStoryDetailResponse(currentNode.getValue()) == null
                || StoryNode.getStoryDetailResponse(currentNode.getValue()).getData() == null ) {
            return getCommonBookId();
        }
        if ( StoryNode.getStoryDetailResponse(currentNode.getValue()).getData().getNext_book() != null){
            return TextUtil.replaceNullString(StoryNode.getStoryDetailResponse(currentNode.getValue()).getData().getNext_book().getId());
        }
        return "";
    }

    private CommonBook toCommonBook(StoryDetailResponse storyDetailResponse) {
        return toCommonBookFromResponse(storyDetailResponse);
    }

    /**
     * Null only when there is no current node.
     */
    public StoryAdapterDataManager getCurrentDataManager() {
        return (currentNode != null) ? StoryNode.getDataManager(currentNode.getValue()) : null;
    }

    public MutableLiveData<Boolean> getHasNextLiveData() {
        return hasNextLiveData;
    }
    public MutableLiveData<StoryFootEntity> getFootLiveData() {
        return footLiveData;
    }
    public MutableLiveData<Pair<Integer, String>> getErrorLiveData() {
        return errorLiveData;
    }
    public MutableLiveData<String> getToastLiveData() {
        return toastLiveData;
    }

    /**
     * Looks at the following node's manager without moving currentNode; null when there is no
     * following node.
     */
    public StoryAdapterDataManager getNextDataManager() {
        if (null != currentNode && currentNode.hasNext()) {
            ListNode<StoryNode> listNode = ListNode.getNext(currentNode);
            return StoryNode.getDataManager(listNode.getValue());
        }
        return null;
    }


    /**
     * Moves back one node and restores its saved read position. Without a previous node,
     * currentNode becomes null and refreshCurrentStory then starts loadNextStoryDetail.
     */
    public void showPreviousStory() {
        moveToPrevNode();
        refreshCurrentStory();
    }
    /**
     * Same as getNextDataManager, in the other direction.
     */
    public StoryAdapterDataManager getPrevDataManager() {
        if (null != currentNode && currentNode.hasPrev()) {
            ListNode<StoryNode> listNode = ListNode.getPrev(currentNode);
            return StoryNode.getDataManager(listNode.getValue());
        }
        return null;
    }

    /**
     * Needs a current node; the chapter index is resolved by the current story's data manager.
     */
    public int getChapterIndexAt(int position) {
        return getCurrentDataManager().getChapterIndexAtPosition(position);
    }

    /**
     * False when getNextBookId is empty, for example when the current story has no next_book or
     * preloadNextStory cleared a self-referencing one.
     */
    public boolean hasNextBookId(){
        return  !TextUtils.isEmpty(getNextBookId());
    }

    public boolean hasNextNode() {
        return currentNode != null && currentNode.hasNext();
    }

    public boolean hasPrevNode() {
        return currentNode != null && currentNode.hasPrev();
    }

    /**
     * False once a load has started or failed, unless a preload is running.
     */
    public boolean isIdle() {
        return loadState == IDLE_STATE || preloading;
    }

    /**
     * Creates or resets the data manager for bookId. An existing manager is moved back to position
     * 0 and has its cache cleared. A new one gets a listener that calls processResponse only when
     * bookId equals getCurrentBookId() at the time of the callback. The second argument to
     * updateCommonBook is true whenever bookId is not the opening book.
     */
    public void bindStoryDetail(String bookId, StoryDetailResponse storyDetailResponse, boolean preload,CommonBook commonBook) {
        StoryAdapterDataManager storyAdapterDataManager = dataManagers.get(bookId);
        if (storyAdapterDataManager != null) {
            storyAdapterDataManager.resetPosition(0);
            AppLogger.log(logTag, "已有 data manager, 清楚缓存");
            storyAdapterDataManager.clearCache();
            storyAdapterDataManager.updateCommonBook(commonBook ,!getCommonBookId().equals(bookId) );
        } else {
            // The listener captures preload from the bind that creates the manager; a later rebind
            // of the same id reuses the manager and keeps this listener.
            StoryAdapterDataManager dataManager = new StoryAdapterDataManager(loadListener.getActivity(), bookId, storyDetailResponse, new StoryAdapterDataManager.DataManagerListener() {
                @Override
                public void onChapterLoadFailed() {
                    // Only a non-preload bind moves loadState to START_STATE; a preloaded
                    // manager's callbacks leave the state as it is.
                    if (!preload) {
                        loadState = START_STATE;
                    }
                    if (bookId.equals(getCurrentBookId())) {
                        processResponse(bookId, "章节加载失败");
                    }
                }

                @Override
                public void onStoryDownloadFailed() {
                    if (!preload) {
                        loadState = START_STATE;
                    }
                    if (bookId.equals(getCurrentBookId())) {
                        processResponse(bookId, "故事下载失败");
                    }
                }

                @Override
                public void onChapterLoaded() {
                    if (!preload) {
                        loadState = START_STATE;
                    }
                    if (bookId.equals(getCurrentBookId())) {
                        processResponse(bookId, "章节内容加载成功");
                    }
                }

                // Clears the toast by posting an empty string, again only for the book currently
                // shown.
                @Override
                public void onClearToast() {
                    if (bookId.equals(getCurrentBookId())) {
                        getToastLiveData().postValue("");
                    }
                }
            });
            dataManagers.put(bookId, dataManager);
            // Preload mode is switched on only for newly created managers; an existing manager
            // keeps whatever mode it had.
            if (preload) {
                dataManager.setPreloadMode(true);
            }
            dataManager.updateCommonBook(commonBook ,!getCommonBookId().equals(bookId));
        }
    }

    /**
     * No bounds check: moving past the tail leaves currentNode null, and a null currentNode makes
     * ListNode.getNext throw a NullPointerException.
     */
    public void moveToNextNode() {
        currentNode = ListNode.getNext(currentNode);
    }

    /**
     * Same rules as moveToNextNode, toward the head.
     */
    public void moveToPrevNode() {
        currentNode = ListNode.getPrev(currentNode);
    }

    /**
     * Preloads the current story's next_book, but not if a response is already cached, the current
     * node has no response, or a linked next node already exists. With no current node nextBook
     * stays null and nothing is preloaded.
     */
    private void preloadNextBook() {
        if ( cachedResponse!= null){
            return;
        }
        if ( currentNode != null&&StoryNode.getStoryDetailResponse(currentNode.getValue())==null ){
            return;
        }
        if ( currentNode != null && currentNode.hasNext() ) {
            return;
        }
        StoryDetailResponse.NextBook nextBook = null;
        if ( currentNode != null  ) {
            nextBook = StoryNode.getStoryDetailResponse(currentNode.getValue()).getData().getNext_book();
        }

        if (nextBook != null) {
            preloadNextStory(nextBook.getId(), BridgeManager.getAppUserBridge().getBookPrivacy());
        }
    }


    /**
     * Fetches bookId ahead of time and binds it as a preload. The current book id is captured
     * before the request so the answer can be checked against the story that was showing when the
     * request started.
     */
    public void preloadNextStory(String bookId, String privatelyStatus) {
        String currentBookId = getCurrentBookId();
        String storyId = bookId;
        // A story whose next_book is itself is not preloaded. Its next_book is cleared instead, so
        // getNextBookId returns an empty string and hasNextBookId becomes false. Any exception
        // while clearing, for instance with no current node, is ignored.
        if (storyId.equals(currentBookId)) {
            AppLogger.log(logTag, "预加载 取消， 与当前 展示书籍id 一致" + storyId);
            try {
                StoryNode.getStoryDetailResponse(currentNode.getValue()).getData().setNext_book(null);
            }catch (Exception e){

            }
            return;
        }
        // Set before the request and reset in doOnNext and onError, so isIdle reports true for as
        // long as the request runs.
        preloading = true;
        AppLogger.log(logTag, "预加载 bookId=" + storyId);
        HttpClientProvider.getInstance().request(requestBuilder.buildDetailRequest(storyId, privatelyStatus, getStoryIds()))
                .subscribe(new ResponseObserver<StoryDetailResponse>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        addDisposable(this);
                    }

                    @Override
                    public void doOnNext(StoryDetailResponse storyDetailResponse) {
                        // Reset first so the flag clears even when the answer is then discarded.
                        preloading = false;
                        // Keep the result only if the reader is still on the story the preload started from
                        if (storyDetailResponse != null && storyDetailResponse.getData() != null
                                && !storyId.equals(getCurrentBookId())
                                && currentBookId.equals(
                                StoryNode.getCommonBook3((StoryNode) NodeList2.getTail(storyList).getValue()).getBookId()
                        )) {
                            // The kept response is what loadNextStoryDetail shows next; binding
                            // now creates its data manager in preload mode before it is displayed.
                            cachedResponse = storyDetailResponse;
                            AppLogger.log(logTag, "预加载成功 bookId=" + bookId);
                            bindStoryDetail(bookId, storyDetailResponse, true,toCommonBook(storyDetailResponse));
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        // A failed preload only clears the flag; cachedResponse stays null, so
                        // loadNextStoryDetail later requests the story itself.
                        preloading = false;
                        AppLogger.log(logTag, "预加载异常 bookId=" + bookId + ", e=" + e.getMessage());
                    }
                });
    }

    /**
     * Builds the adapter item for a view type at an adapter position of the current story: 1
     * StoryTitleItem, 3 StoryVipItem, 5 ReadingHintItem, 6 StoryBookItem, 7 StoryEndItem, 9
     * NextBookItem, and for any other type the data manager's own item. Needs a current node with
     * a response. Chapter and paragraph indexes for most special types come from the manager's
     * getChapterPosition.
     */
    public StoryReaderItem getEntityByTypeAndPosition(int type, int position) {
        StoryAdapterDataManager manager = getCurrentDataManager();
        AppLogger.log("SSLVModel", "getEntityByTypeAndPosition: bookId=" + manager.getCommonBook().getBookId());
        StoryReaderItem item;
        if (type == 1) {

            StoryAdapterDataManager.ChapterPosition chapterPos = manager.getChapterPosition(type);
            StoryTitleItem titleItem = new StoryTitleItem();
            titleItem.setStoryDetail(StoryNode.getStoryDetailResponse(currentNode.getValue()).getData());
            titleItem.setBookName(manager.getCommonBook().getBookName());
            titleItem.setChapterIndex(chapterPos.chapterIndex);
            titleItem.setParaIndex(chapterPos.paraIndex);
            titleItem.setBookId(manager.getCommonBook().getBookId());
            // For manager type 1 the chapter list is not read and no chapter id is set; other
            // types take the id of the chapter at chapterPos.chapterIndex.
            if ( manager.getType() != 1){
                titleItem.setChapterId(manager.getStoryBookInfo().getChapterList().get(chapterPos.chapterIndex).getChapterId());
            }
            item = titleItem;
        } else if (type == 3) {
            StoryAdapterDataManager.ChapterPosition chapterPos = manager.getChapterPosition(type);
            StoryVipItem vipItem = new StoryVipItem();
            vipItem.setVipImage(StoryNode.getStoryDetailResponse(currentNode.getValue()).getData().getStory_vip_img());
            // The chapter index is set twice; the getChapterPosition value set after this line is
            // the one kept.
            vipItem.setChapterIndex(manager.getChapterIndex());
            vipItem.setSortId(getChapterSort(manager));
            vipItem.setChapterIndex(chapterPos.chapterIndex);
            vipItem.setParaIndex(chapterPos.paraIndex);
            vipItem.setBookId(manager.getCommonBook().getBookId());
            vipItem.setChapterId(manager.getStoryBookInfo().getChapterList().get(chapterPos.chapterIndex).getChapterId());

            item = vipItem;
        } else if (type == 5) {
            StoryAdapterDataManager.ChapterPosition chapterPos = manager.getChapterPosition(type);
            ReadingHintItem hintItem = new ReadingHintItem();
            hintItem.setHintText("大家都在看");
            hintItem.setChapterIndex(chapterPos.chapterIndex);
            hintItem.setParaIndex(chapterPos.paraIndex);
            hintItem.setBookId(manager.getCommonBook().getBookId());
            hintItem.setChapterId(manager.getStoryBookInfo().getChapterList().get(chapterPos.chapterIndex).getChapterId());

            item = hintItem;
        } else if (type == 6) {
            StoryAdapterDataManager.ChapterPosition chapterPos = manager.getChapterPosition(type);
            int offset = manager.getStoryItemOffset();
            // Index into the recommended books: the position minus one and minus the manager's
            // story item offset. Position 12 with offset 10 gives index 1. With three books,
            // position 15 and offset 10 gives 4, which the clamp below turns into 2.
            int p = position - 1 - offset;

            // Clamp to the last recommended book
            if (p >= manager.getResponse().getData().getBooks().size()) {
                p = manager.getResponse().getData().getBooks().size() - 1;
            }

            StoryBookEntity storyBook = manager.getResponse().getData().getBooks().get(p);
            // A null entry in the book list gives a null item.
            if (storyBook != null) {
                StoryBookItem bookItem = new StoryBookItem();
                bookItem.setStoryBook(storyBook);
                bookItem.setChapterIndex(chapterPos.chapterIndex);
                bookItem.setParaIndex(chapterPos.paraIndex);
                bookItem.setBookId(manager.getCommonBook().getBookId());
                bookItem.setChapterId(manager.getStoryBookInfo().getChapterList().get(chapterPos.chapterIndex).getChapterId());

                item = bookItem;
            } else {
                item = null;
            }

        } else if (type == 7) {
            int chapterIndex;
            StoryEndItem endItem;
            // Type 1 managers get an end item fixed to chapter 0, paragraph 0 and end type 3,
            // without reading the chapter list. Other types use the chapter found from the adapter
            // position, not from getChapterPosition.
            if ( manager.getType() ==  1){
                 endItem = new StoryEndItem(StoryNode.getStoryDetailResponse(currentNode.getValue()).getData());
                item = endItem;
                item.setBookId(manager.getCommonBook().getBookId());
                item.setParaIndex(0);
                item.setChapterIndex(0);
                endItem.setEndType(3);
            } else {
                chapterIndex = manager.getChapterIndexByPosition(position);
                endItem=new StoryEndItem(StoryNode.getStoryDetailResponse(currentNode.getValue()).getData());
                item=endItem;
                endItem.setStoryData(StoryNode.getStoryDetailResponse(currentNode.getValue()).getData());
                item.setChapterIndex(chapterIndex);
                item.setBookId(manager.getCommonBook().getBookId());
                item.setParaIndex(0);
                endItem.setChapterName(getCurrentDataManager().getStoryBookInfo().getChapterList().get(chapterIndex).getChapterName());
                item.setChapterId(manager.getStoryBookInfo().getChapterList().get(chapterIndex).getChapterId());
                // Chapter status 2 maps to end type 1 and status 3 to end type 2; any other status
                // leaves the end type unset.
                int chapterStatus = manager.getChapterStatus(chapterIndex);
                if ( chapterStatus  == 2 ){
                    endItem.setEndType(1);
                }else if(chapterStatus == 3){
                    endItem.setEndType(2);
                }
            }

        }else if (type == 9) {
            StoryAdapterDataManager.ChapterPosition chapterPos = manager.getChapterPosition(type);
            NextBookItem nextItem = new NextBookItem();
            nextItem.setNextBook(StoryNode.getStoryDetailResponse(currentNode.getValue()).getData().getNext_book());
            nextItem.setChapterIndex(chapterPos.chapterIndex);
            nextItem.setParaIndex(chapterPos.paraIndex);
            nextItem.setBookId(manager.getCommonBook().getBookId());
            if ( manager.getType() != 1){
                nextItem.setChapterId(manager.getStoryBookInfo().getChapterList().get(chapterPos.chapterIndex).getChapterId());
            }
            item = nextItem;
        } else {
            item = manager.getItemAt(position);
        }

        return item;
    }


    /**
     * Turns a bound data manager into the shown story, or reports the load state. With START_STATE
     * and a manager of type 1 to 4 for bookId, the story becomes the current node, then the footer
     * entity, the has-next flag and load state 1 are posted, cachedResponse is cleared and the
     * next story is preloaded. Error states post a code and message pair, and any other state
     * shows a please-wait toast. With START_STATE but no manager, or an unlisted type, nothing is
     * posted.
     */
    public void processResponse(String bookId, String tag) {
        AppLogger.log(logTag + " " + tag, "processResponse bookId=" + bookId);
        if (loadState == START_STATE) {
            StoryAdapterDataManager storyAdapterDataManager = dataManagers.get(bookId);
            if (storyAdapterDataManager != null) {
                StoryDetailResponse response = storyAdapterDataManager.getResponse();
                AppLogger.log(logTag + " " + tag, "pppppp storyAdapterDataManager !=null , bookId=" + bookId );
                // The four type branches run the same steps and differ only in their log text, so
                // a change to one has to be copied to the others to keep them alike.
                if (storyAdapterDataManager.getType() == 4) {
                    // Identity check on the manager: if the current node already holds it, this is
                    // a retry of the shown story and no second node is added.
                    if ( currentNode != null && StoryNode.getDataManager(currentNode.getValue()) == storyAdapterDataManager){
                        AppLogger.log(logTag + " " + tag, "processResponse  重试成功 bookId=" + bookId );
                    }else{
                        // The new node goes to the tail and becomes current. The book's cloud
                        // latest chapter id and chapter version are updated from the response, and
                        // an open event is sent.
                        ListNode<StoryNode> listNode = ListNode.wrapValue(StoryNode.createNode(response, storyAdapterDataManager.getCommonBook(), storyAdapterDataManager));
                        NodeList2.append2(storyList, listNode);
                        currentNode = NodeList2.getTail(storyList);
                        storyAdapterDataManager.getCommonBook().setCloudLatestChapterId(response.getData().getLatest_chapter_id());
                        storyAdapterDataManager.getCommonBook().setBookVersion(response.getData().getChapter_ver());
                        reportStoryOpen(bookId, storyAdapterDataManager);
                        AppLogger.log(logTag + " " + tag, "processResponse  success bookId=" + bookId + ",生成节点");
                    }
                    if(  response!= null  && response.getData()!= null ){
                        StoryFootEntity footEntity = new StoryFootEntity();
                        if(storyAdapterDataManager.getStoryBookInfo() != null){
                            // getCurrentDataManager is the same manager as storyAdapterDataManager
                            // here, because currentNode either already held it or was just set to
                            // its node.
                            footEntity.setStoryBookInfo(getCurrentDataManager().getStoryBookInfo());
                            footEntity.setCommonBook(storyAdapterDataManager.getStoryBookInfo().getCommonBook());
                            footEntity.setChapterList(storyAdapterDataManager.getStoryBookInfo().getChapterList());
                        }
                        footEntity.setCurrentChapterIndex(storyAdapterDataManager.getChapterIndex());
                        footEntity.setCommentCount(response.getData().getComment_count());
                        getFootLiveData().postValue(footEntity);

                        // Has-next is true only when next_book exists and has a different id; a
                        // story naming itself as next counts as having none. Id a with next_book a
                        // posts false; next_book b posts true.
                        if (response.getData().getNext_book()!=null&&!response.getData().getId().equals(response.getData().getNext_book().getId())) {
                            getHasNextLiveData().postValue(true);
                        } else {
                            getHasNextLiveData().postValue(false);
                        }
                        AppLogger.log(logTag + " " + tag, "pppppp storyAdapterDataManager postValue , bookId=" + bookId );
                        getLoadStateLiveData().postValue(1);
                        // Clearing the cache before preloadNextBook lets that call start a new
                        // preload, since it returns early while cachedResponse is set.
                        cachedResponse = null;
                        preloadNextBook();
                    }

                } else if (storyAdapterDataManager.getType() == 3) {
                    // Same steps as the type 4 branch; only the log lines differ.
                    if ( currentNode != null && StoryNode.getDataManager(currentNode.getValue()) == storyAdapterDataManager){
                        AppLogger.log(logTag + " " + tag, "processResponse  重试成功 bookId=" + bookId );
                    }else{
                        ListNode<StoryNode> listNode = ListNode.wrapValue(StoryNode.createNode(response, storyAdapterDataManager.getCommonBook(), storyAdapterDataManager));
                        NodeList2.append2(storyList, listNode);
                        currentNode = NodeList2.getTail(storyList);
                        storyAdapterDataManager.getCommonBook().setCloudLatestChapterId(response.getData().getLatest_chapter_id());
                        storyAdapterDataManager.getCommonBook().setBookVersion(response.getData().getChapter_ver());

                        reportStoryOpen(bookId, storyAdapterDataManager);
                    }

                    AppLogger.log(logTag + " " + tag, "processResponse  no content bookId=" + bookId );

                    if( response!= null  && response.getData()!= null ){
                        StoryFootEntity footEntity = new StoryFootEntity();
                        if(storyAdapterDataManager.getStoryBookInfo() != null){
                            footEntity.setStoryBookInfo(getCurrentDataManager().getStoryBookInfo());
                            footEntity.setCommonBook(storyAdapterDataManager.getStoryBookInfo().getCommonBook());
                            footEntity.setChapterList(storyAdapterDataManager.getStoryBookInfo().getChapterList());
                        }
                        footEntity.setCurrentChapterIndex(storyAdapterDataManager.getChapterIndex());
                        footEntity.setCommentCount(response.getData().getComment_count());
                        getFootLiveData().postValue(footEntity);

                        if (response.getData().getNext_book()!=null&&!response.getData().getId().equals(response.getData().getNext_book().getId())) {
                            getHasNextLiveData().postValue(true);
                        } else {
                            getHasNextLiveData().postValue(false);
                        }
                        getLoadStateLiveData().postValue(1);
                        cachedResponse = null;
                        preloadNextBook();
                    }
                } else if (storyAdapterDataManager.getType() == 2) {
                    if ( currentNode != null && StoryNode.getDataManager(currentNode.getValue()) == storyAdapterDataManager){
                        AppLogger.log(logTag + " " + tag, "processResponse  重试成功 bookId=" + bookId );
                    }else{
                        ListNode<StoryNode> listNode = ListNode.wrapValue(StoryNode.createNode(response, storyAdapterDataManager.getCommonBook(), storyAdapterDataManager));
                        NodeList2.append2(storyList, listNode);
                        currentNode = NodeList2.getTail(storyList);
                        storyAdapterDataManager.getCommonBook().setCloudLatestChapterId(response.getData().getLatest_chapter_id());
                        storyAdapterDataManager.getCommonBook().setBookVersion(response.getData().getChapter_ver());
                        reportStoryOpen(bookId, storyAdapterDataManager);
                    }
                    AppLogger.log(logTag + " " + tag, "processResponse  chapter failed bookId=" + bookId );

                    if( response!= null  && response.getData()!= null){
                        StoryFootEntity footEntity = new StoryFootEntity();
                        if(storyAdapterDataManager.getStoryBookInfo() != null){
                            footEntity.setStoryBookInfo(getCurrentDataManager().getStoryBookInfo());
                            footEntity.setCommonBook(storyAdapterDataManager.getStoryBookInfo().getCommonBook());
                            footEntity.setChapterList(storyAdapterDataManager.getStoryBookInfo().getChapterList());
                        }
                        footEntity.setCurrentChapterIndex(storyAdapterDataManager.getChapterIndex());
                        footEntity.setCommentCount(response.getData().getComment_count());
                        getFootLiveData().postValue(footEntity);

                        if (response.getData().getNext_book()!=null&&!response.getData().getId().equals(response.getData().getNext_book().getId())) {
                            getHasNextLiveData().postValue(true);
                        } else {
                            getHasNextLiveData().postValue(false);
                        }
                        getLoadStateLiveData().postValue(1);
                        cachedResponse = null;
                        preloadNextBook();
                    }
                } else if (storyAdapterDataManager.getType() == 1) {
                    if ( currentNode != null && StoryNode.getDataManager(currentNode.getValue()) == storyAdapterDataManager){
                        AppLogger.log(logTag + " " + tag, "processResponse  重试成功 bookId=" + bookId );
                    }else{
                        ListNode<StoryNode> listNode = ListNode.wrapValue(StoryNode.createNode(response, storyAdapterDataManager.getCommonBook(), storyAdapterDataManager));
                        NodeList2.append2(storyList, listNode);
                        currentNode = NodeList2.getTail(storyList);
                        storyAdapterDataManager.getCommonBook().setCloudLatestChapterId(response.getData().getLatest_chapter_id());
                        storyAdapterDataManager.getCommonBook().setBookVersion(response.getData().getChapter_ver());

                        reportStoryOpen(bookId, storyAdapterDataManager);
                    }
                    AppLogger.log(logTag + " " + tag, "processResponse  story open failed bookId=" + bookId );

                    if( response!= null  && response.getData()!= null){
                        StoryFootEntity footEntity = new StoryFootEntity();
                        if(storyAdapterDataManager.getStoryBookInfo() != null){
                            footEntity.setStoryBookInfo(getCurrentDataManager().getStoryBookInfo());
                            footEntity.setCommonBook(storyAdapterDataManager.getStoryBookInfo().getCommonBook());
                            footEntity.setChapterList(storyAdapterDataManager.getStoryBookInfo().getChapterList());
                        }
                        footEntity.setCurrentChapterIndex(storyAdapterDataManager.getChapterIndex());
                        footEntity.setCommentCount(response.getData().getComment_count());
                        getFootLiveData().postValue(footEntity);

                        if (response.getData().getNext_book()!=null&&!response.getData().getId().equals(response.getData().getNext_book().getId())) {
                            getHasNextLiveData().postValue(true);
                        } else {
                            getHasNextLiveData().postValue(false);
                        }
                        getLoadStateLiveData().postValue(1);
                        cachedResponse = null;
                        preloadNextBook();
                    }
                }else{
                    // Other manager types are treated as still loading and post nothing.
                    AppLogger.log(logTag + " " + tag, "processResponse  书籍内容加载中" );
                }
            }
        } else if (loadState == STATE_DATA_ERROR || loadState == STATE_NET_ERROR || loadState == STATE_SSL_ERROR||loadState == 12010101) {
            // 12010101 is included because loadNextStoryDetail can store that server code as
            // loadState.
            AppLogger.log(logTag + " " + tag, "processResponse  接口数据加载失败" + loadState);

            getErrorLiveData().postValue(new Pair<>(loadState, TextUtil.replaceNullString(errorMessage)));

        }else{
            // Reached in IDLE_STATE or any unlisted state, for example after loadNextStoryDetail
            // reset the state and before a listener callback set START_STATE.
            AppLogger.log(logTag + " " + tag, "processResponse  接口数据加载加载中");
            SetToast.setToastStrShort(AppContextHolder.getContext(), "加载下一篇中，请稍后～");
        }
    }


    /**
     * Applies the user's current VIP flag to every data manager, including preloaded books not yet
     * shown.
     */
    public void updateVipStatus() {
        boolean isVipUser = BridgeManager.getAppUserBridge().isVipUser(AppContextHolder.getContext());
        for (String bookId : dataManagers.keySet()) {
            dataManagers.get(bookId).setVipUser(isVipUser);
        }
    }


    // Comma-separated ids of up to the ten most recently loaded stories, newest first
    public String getStoryIds() {

        if (storyList != null) {
            StringBuilder sb = new StringBuilder("");
            ListNode<StoryNode> node = NodeList2.getTail(storyList);

            // Walks back from the tail, so the newest story comes first: for stories a, b, c
            // appended in that order the result is "c,b,a". The trailing comma is removed
            // afterwards, and an empty list gives an empty string. Each visited node must have
            // response data.
            for (int i = 0; node != null && i < 10; i++) {
                sb.append(StoryNode.getStoryDetailResponse(node.getValue()).getData().getId());
                sb.append(",");
                node = ListNode.getPrev(node);
            }
            String s = sb.toString();
            if (TextUtil.replaceNullString(s).endsWith(",")) {
                s = s.substring(0, s.length() - 1);
            }

            return s;
        }
        return "";
    }

    /**
     * Without a current node this starts the first load. Otherwise it sets START_STATE and
     * restores the current manager's saved chapter and paragraph through setCurrentPosition, which
     * also clears that manager's cache.
     */
    public void refreshCurrentStory() {
        if (currentNode == null) {
            loadNextStoryDetail();
        } else {
            StoryDetailResponse storyDetailResponse = StoryNode.getStoryDetailResponse(currentNode.getValue());
            loadState = START_STATE;

            StoryAdapterDataManager dataManager = getCurrentDataManager();
            setCurrentPosition(dataManager.getReadChapterIndex(), dataManager.getReadParaIndex());
        }
    }

    public MutableLiveData<Integer> getLoadStateLiveData() {
        return loadStateLiveData;
    }

    /**
     * Applies a follow change to the cached preload and to every node, walked from tail to head,
     * whose author has this uid. uid must not be null, because equals is called on it.
     */
    public void updateFollowStatus(String followStatus,String uid) {
        if ( cachedResponse!= null && cachedResponse.getData()!= null && cachedResponse.getData().getAuthor_info()!= null
                && uid.equals(cachedResponse.getData().getAuthor_info().getAuthor_uid())
        ){
            cachedResponse.getData().getAuthor_info().setFollowStatus(followStatus);
        }

        ListNode<StoryNode> node = NodeList2.getTail(storyList);

        while (node != null  ) {
            if (node.getValue() != null && StoryNode.getStoryDetailResponse(node.getValue()) != null
                    &&StoryNode.getStoryDetailResponse(node.getValue()).getData() != null
                    &&StoryNode.getStoryDetailResponse(node.getValue()).getData().getAuthor_info() != null
                    &&uid.equals( StoryNode.getStoryDetailResponse(node.getValue()).getData().getAuthor_info().getAuthor_uid())) {
                StoryNode.getStoryDetailResponse(node.getValue()).getData().getAuthor_info().setFollowStatus(followStatus);
            }
            node = ListNode.getPrev(node);
        }
    }

    /**
     * Sets the opening book; getNextBookId uses its id for the first load, so it is set before
     * refreshCurrentStory or loadNextStoryDetail run.
     */
    public void setCommonBook(CommonBook originalCommonBook) {
        commonBook = originalCommonBook;
    }

    public void setLoadListener(StoryLoadListener storyLoadListener) {
        loadListener = storyLoadListener;
    }

    /**
     * Open event with the book id, the manager's current chapter id and its chapter sort.
     */
    private void reportStoryOpen(String bookId, @NonNull StoryAdapterDataManager adapterDataManager) {
        HashMap<String, String> map1 = new HashMap<>();
        map1.put("bookid", bookId);
        map1.put("chapterid", adapterDataManager.getCurrentChapterId());
        map1.put("sortid", String.valueOf(getChapterSort(adapterDataManager)));
        EventTracker.track("story-reader_#_#_open", map1);
    }

    /**
     * Prefers the sort of the book info's common chapter; if any step of that chain throws, the
     * manager's chapter index is returned instead.
     */
    private int getChapterSort(@NonNull StoryAdapterDataManager adapterDataManager) {
        int chapterSort = adapterDataManager.getChapterIndex();
        try {
            chapterSort = adapterDataManager.getStoryBookInfo().getCommonChapter().getChapterSort();

        } catch (Exception e) {

        }
        return chapterSort;
    }

    /**
     * Sends the first-show event once per story node when the reader reaches the middle; the flag
     * lives in the node's ReadProgressTracker. Nothing is sent without a current manager and node,
     * or when the chapter list is empty.
     */
    public void reportFirstShow(int chapterIndex, int paragrphIndex) {
        if(getCurrentDataManager()==null){
            return;
        }
        if ( currentNode==null ||currentNode.getValue()==null ){
            return;
        }
        ReadProgressTracker.ReadFlags readFlags = currentNode.getValue().getReadProgressTracker().getReadFlags();
        if (!readFlags.isFirstShown()) {
            if (getCurrentDataManager().getStoryBookInfo().getChapterList().size() > 1) {
                // With several chapters this fires only at the one chapter where chapterIndex + 1
                // equals (size + 1) / 2. Five chapters give 3, so chapter index 2; four chapters
                // give 2, so chapter index 1.
                if ((chapterIndex + 1) == (getCurrentDataManager().getStoryBookInfo().getChapterList().size() + 1) / 2) {
                    readFlags.setFirstShown(true);
                    HashMap<String, String> map2 = new HashMap<>();
                    map2.put("bookid", getCurrentDataManager().getCommonBook().getBookId());
                    map2.put("chapterid", getCurrentDataManager().getCurrentChapterId());
                    map2.put("sortid", String.valueOf(getChapterSort(getCurrentDataManager())));
                    EventTracker.track("story-reader_#_1_show", map2);
                }

            }else if (getCurrentDataManager().getStoryBookInfo().getChapterList().size() ==1) {
                // With one chapter it fires once paragraph + 1 reaches (paraCount + 1) / 2;
                // paraCount 9 gives 5, so paragraph index 4 or later.
                if ( (paragrphIndex+1)>=(getCurrentDataManager().getChapterPositions()[chapterIndex].paraCount+1)/2 ){
                    readFlags.setFirstShown(true);
                    HashMap<String, String> map2 = new HashMap<>();
                    map2.put("bookid", getCurrentDataManager().getCommonBook().getBookId());
                    map2.put("chapterid", getCurrentDataManager().getCurrentChapterId());
                    map2.put("sortid", String.valueOf(getChapterSort(getCurrentDataManager())));
                    EventTracker.track("story-reader_#_1_show", map2);
                }
            }
        }
    }

    /**
     * Sends the end-show event once per node, when the reader is in the last chapter at or past
     * its last paragraph.
     */
    public void reportEndShow( int chapterIndex, int paragrphIndex ) {
        if(getCurrentDataManager()==null){
            return;
        }
        if ( currentNode==null ||currentNode.getValue()==null ){
            return;
        }
        ReadProgressTracker.ReadFlags readFlags = currentNode.getValue().getReadProgressTracker().getReadFlags();
        // Example: three chapters with 20 paragraphs in the last one need chapterIndex 2 and a
        // paragraph index of 19 or more.
        if ((!readFlags.isEndShown()) && (
                chapterIndex == (getCurrentDataManager().getStoryBookInfo().getChapterList().size() - 1)
                        && paragrphIndex >=(getCurrentDataManager().getChapterPositions()[chapterIndex].paraCount - 1)
        )) {
            readFlags.setEndShown(true);
            HashMap<String, String> map3 = new HashMap<>();
            map3.put("bookid", getCurrentDataManager().getCommonBook().getBookId());
            map3.put("chapterid", getCurrentDataManager().getCurrentChapterId());
            map3.put("sortid", String.valueOf(getChapterSort(getCurrentDataManager())));
            EventTracker.track("story-reader_#_3_show", map3);
        }
    }

    /**
     * The cache is cleared before the new read position is set on the current node's manager;
     * without a current node nothing happens.
     */
    public void setCurrentPosition(int chapterIndex, int paraIndex) {
        if(currentNode!= null){
            StoryNode.getDataManager(currentNode.getValue()).clearCache();
            StoryNode.getDataManager(currentNode.getValue()).setReadPosition(chapterIndex, paraIndex);
        }
    }

    /**
     * After the base cleanup, each data manager's onCleared is called; any Throwable from the loop
     * is caught, so onCleared does not throw from here.
     */
    @Override
    public void onCleared() {
        super.onCleared();
        try {
            if (dataManagers != null && dataManagers.size() > 0) {
                for (String key : dataManagers.keySet()) {
                    if (dataManagers.get(key) != null) {

                        dataManagers.get(key).onCleared();
                    }
                }
            }
        } catch (Throwable e) {

        }
    }

    public String getCurrentChapterId() {
        if (currentNode != null) {
            return StoryNode.getDataManager(currentNode.getValue()).getCurrentChapterId();
        }
        return "";
    }

    public int getCurrentChapterOrder() {
        if (currentNode != null) {
            return StoryNode.getDataManager(currentNode.getValue()).getChapterIndex();
        }
        return 0;
    }

    public StoryAdapterDataManager getDataManager(String bookId) {
        return dataManagers.get(bookId);
    }

    /**
     * The current manager's paragraph offset for that chapter; 0 without a current node.
     */
    public int getChapterOffset(int chapterIndex) {
        if (currentNode != null) {
            StoryAdapterDataManager dataManager = StoryNode.getDataManager(currentNode.getValue());
            return dataManager.getChapterParaOffset(chapterIndex);
        }
        return 0;
    }

    /**
     * Returns the current manager's read paragraph index; 0 without a current node.
     */
    public int getCurrentChapterCount() {
        if (currentNode != null) {
            return StoryNode.getDataManager(currentNode.getValue()).getReadParaIndex();
        }
        return 0;
    }

    public int getCurrentParaCount() {
        if (currentNode != null) {
            return StoryNode.getDataManager(currentNode.getValue()).getParaCount();
        }
        return 0;
    }

    /**
     * Raw-typed doubly linked node; the view model reads and sets its links through the static
     * helpers, and NodeList2 uses setPrev and setNext when appending.
     */
    public static class ListNode<T> {
        private T value;

        private ListNode prev;

        private ListNode next;

        public static <T> ListNode of(T value) {
            ListNode listNode = new ListNode();
            listNode.value = value;

            return listNode;
        }

        public T getValue() {
            return value;
        }

        private ListNode() {

        }

        public boolean hasNext() {
            return next != null;
        }

        public boolean hasPrev() {
            return prev != null;
        }

        /**
         * Accepts any object; nothing checks the element type, so the value has to be a StoryNode
         * for the view model's ListNode<StoryNode> reads and its cast to hold.
         */
        static   ListNode wrapValue(Object node) {
            return ListNode.of(node);
        }

        static   ListNode getPrev(ListNode node) {
            return node.prev;
        }

        static   ListNode getNext(ListNode node) {
            return node.next;
        }

        /**
         * Each setter returns the link it has just set.
         */
        static   ListNode setPrev(ListNode node,ListNode prev) {
            node.prev = prev;
            return node.prev;
        }
        static    ListNode setNext(ListNode node,ListNode next) {
            node.next = next;
            return node.next ;
        }
    }

    // Doubly linked list of loaded stories; new nodes are appended at the tail
    public static class NodeList2<T> {
        private ListNode<T> head;
        private ListNode<T> tail;

        static   void append2(NodeList2 list2, ListNode node ){
            list2.addNode(node);
        }
        static    ListNode getTail(NodeList2 list2){
            return list2.tail;
        }

        /**
         * Null nodes are ignored. The first node becomes both head and tail; each later node is
         * linked after the tail in both directions and becomes the new tail, so walking back from
         * the tail with getPrev visits stories newest first.
         */
        private void addNode(ListNode<T> node) {
            if (node == null) {
                return;
            }
            if (head == null) {
                head = node;
                tail = node;
            } else if (head == tail) {
                tail = node;
                ListNode.setNext(head,node);
                ListNode.setPrev(tail ,head) ;
            } else {
                ListNode.setNext(tail,node);
                ListNode.setPrev( node,tail);
                tail = node;
            }
        }

    }

    /**
     * One shown story: its detail response, book and data manager, fixed when createNode runs,
     * plus a ReadProgressTracker whose flags limit the first-show and end-show events to one each
     * per node.
     */
    public static class StoryNode {
        private StoryAdapterDataManager dataManager;
        private StoryDetailResponse storyDetailResponse;

        private CommonBook commonBook;
        private ReadProgressTracker readProgressTracker = new ReadProgressTracker();

        public ReadProgressTracker getReadProgressTracker() {
            return readProgressTracker;
        }

        static StoryNode createNode(StoryDetailResponse storyDetailResponse, CommonBook commonBook, StoryAdapterDataManager storyadapterDataManager) {
            StoryNode storyNode = new StoryNode();
            storyNode.storyDetailResponse = storyDetailResponse;
            storyNode.commonBook = commonBook;
            storyNode.dataManager = storyadapterDataManager;
            return storyNode;
        }
        static StoryDetailResponse getStoryDetailResponse (StoryNode storyNode){
            return storyNode.storyDetailResponse;
        }
        static CommonBook getCommonBook3(StoryNode storyNode){
            return storyNode.commonBook;
        }
        static StoryAdapterDataManager getDataManager(StoryNode storyNode){
            return storyNode.dataManager;
        }

    }

    /**
     * Opening book's id, or an empty string when no book is set.
     */
    public String getCommonBookId() {
        return commonBook != null ? TextUtil.replaceNullString(commonBook.getBookId()) : "";
    }

    /**
     * The current node's book id, with getCommonBookId passed as the fallback to
     * TextUtil.replaceNullString and also used when there is no current node or book; the data
     * manager listeners compare against this.
     */
    public String getCurrentBookId() {
        return currentNode != null && currentNode.getValue() != null &&  StoryNode.getCommonBook3(currentNode.getValue()) != null? TextUtil.replaceNullString(StoryNode.getCommonBook3(currentNode.getValue()).getBookId(), getCommonBookId()): getCommonBookId();
    }

    /**
     * Opening book's type, or "4" with no book; toCommonBookFromNext uses it as the fallback type.
     */
    public String getBookType(){
        return commonBook != null ? TextUtil.replaceNullString(commonBook.getBookType()) : "4";
    }

    /**
     * Host of the reader; getActivity supplies what each new data manager is built with.
     */
    public interface StoryLoadListener {
        ShortStoryActivity getActivity();

        int getItemCount();
    }

    /**
     * Book of the current node's manager, or the opening book before any story is shown.
     */
    public CommonBook getCommonBook2(){
        if ( currentNode != null  ) {
            return StoryNode.getDataManager(currentNode.getValue()).getCommonBook();
        }
        return commonBook;
    }

    /**
     * Builds a CommonBook from the response data with the type fixed to "4"; the response must
     * have data.
     */
    public CommonBook toCommonBookFromResponse(StoryDetailResponse detailResponse) {
        KMBook cloudBook = new KMBook();
        cloudBook.setBookId(detailResponse.getData().getId());
        cloudBook.setBookType("4");
        cloudBook.setBookName(detailResponse.getData().getTitle());
        cloudBook.setBookImageLink(detailResponse.getData().getImage_link());
        cloudBook.setBookLastChapterId(detailResponse.getData().getLatest_chapter_id());
        cloudBook.setBookVersion(detailResponse.getData().getChapter_ver());
        CommonBook book = new CommonBook(cloudBook, "0");
        return book;
    }

    /**
     * Same mapping from a next-book entry, with getBookType passed as the fallback to
     * TextUtil.replaceNullString for the book type.
     */
    public CommonBook toCommonBookFromNext(StoryDetailResponse.NextBook nextBook) {
        KMBook cloudBook = new KMBook();
        cloudBook.setBookId(nextBook.getId());
        cloudBook.setBookType(TextUtil.replaceNullString(nextBook.getBook_attributes_type(), getBookType()));
        cloudBook.setBookName(nextBook.getTitle());
        cloudBook.setBookImageLink(nextBook.getImage_link());
        cloudBook.setBookLastChapterId(nextBook.getLatest_chapter_id());
        cloudBook.setBookVersion(nextBook.getChapter_ver());
        CommonBook book = new CommonBook(cloudBook, "0");
        return book;
    }
}
