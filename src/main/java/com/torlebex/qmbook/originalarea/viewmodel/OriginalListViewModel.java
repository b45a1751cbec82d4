/*
 * Holds the book store page state for one original-area tab and loads it through a repository.
 * loadData fetches the first or a refreshed page into responseLiveData and posts an outcome code
 * to the base class's exception LiveData. loadMore adds another page in front of the trailing
 * footer entry, and an atomic loading state lets only one such request start. applyRankingClick
 * swaps the block of entries for a ranking switcher with the list at the chosen index. These later
 * edits change the current response's entity list in place and signal through refreshLiveData
 * instead of posting a new response.
 */
package com.torlebex.qmbook.originalarea.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreResponse;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.TextUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.BookStoreResponseValidator;
import unnamed.BookValidator;
import unnamed.HttpClientProvider;
import unnamed.OriginalListRepository;
import unnamed.RankRangeRecord;
import unnamed.ResponseObserver;
import unnamed.ServiceLocator2;

public class OriginalListViewModel extends KMBaseViewModel {
    public final MutableLiveData<BookStoreResponse> responseLiveData = new MutableLiveData<>();
    /**
     * Must be set through setTabType before loadData or loadMore. getPager also passes it to the
     * repository when it has to create one.
     */
    public String currentTabType;
    public BookStoreResponseValidator requestParams;
    /**
     * Taken from ServiceLocator2; getPager builds one from the tab type if that gives null.
     */
    public OriginalListRepository pager;
    /**
     * Created lazily by getLoadingState. loadMore only starts a request while the value is 0 and
     * moves it to 1, and the success path sets it to 2.
     */
    public AtomicInteger loadingState;
    /**
     * 是否可以刷新
     */
    public final MutableLiveData<Boolean> refreshLiveData = new MutableLiveData<>();

    public OriginalListViewModel() {
        this.pager = ServiceLocator2.get(OriginalListRepository.class);
    }

    /**
     * position selects both the replacement list and, when must is true, the title entity. must
     * chooses the ranking range and its title; otherwise the top-leap range is used with no title
     * change.
     */
    public void applyRankingClick(int position, final boolean must) {
        final BookStoreResponse response = getResponseLiveData().getValue();
        if (response == null) {
            return;
        }
        final RankRangeRecord record;
        final ArrayList<ArrayList<BookStoreMapEntity>> appends;
        if (must) {
            record = getPager().getRankingRange();
            appends = response.getRankingEntities();
            // The old title is removed when its index exists, and the title for position is
            // inserted there, so a swap keeps the list length.
            if (isValidPosition(response.getMappedEntities(), record.getTitlePosition())) {
                response.getMappedEntities().remove(record.getTitlePosition());
            }
            response.getMappedEntities().add(record.getTitlePosition(), response.getRankingTitleEntities().get(position));
        } else {
            record = getPager().getTopLeapRange();
            appends = response.getTopLeapRankEntities();
        }
        // A start of -1 means no range is recorded, so nothing is removed or added. In the must
        // branch the title has already been swapped by this point.
        if (record.getStartPosition() == -1) {
            return;
        }
        // Removing again and again at the start index works because later entries shift down.
        // Start 4 and end 7 remove the four entries that were at 4, 5, 6 and 7; an end of -1
        // removes none.
        for (int i = record.getStartPosition(); i <= record.getEndPosition(); i++) {
            LogCat.d(String.format("onRankClick 移除 %1s", i));
            if (isValidPosition(response.getMappedEntities(), record.getStartPosition())) {
                response.getMappedEntities().remove(record.getStartPosition());
            }
        }
        // The new block goes in at the start index and the end is recomputed, so the next call
        // removes exactly these entries. For example, three entries at start 4 give an end of 6.
        if (TextUtil.isNotEmpty(appends) && appends.size() > position) {
            ArrayList<BookStoreMapEntity> entities = appends.get(position);
            int size = entities.size();
            for (int i = 0; i < size; i++) {
                LogCat.d(String.format("onRankClick 添加 %1s", record.getStartPosition() + i));
                response.getMappedEntities().add(record.getStartPosition() + i, entities.get(i));
            }
            record.setEndPosition(record.getStartPosition() + size - 1);
            LogCat.d(String.format("onRankClick 结束位置 =  %1s", record.getEndPosition()));
        } else {
            // With no list for position, the end becomes -1, so the next removal loop runs zero
            // times.
            record.setEndPosition(-1);
            LogCat.d(String.format("onRankClick 结束位置 =  %1s 空数据", record.getEndPosition()));
        }
        // postValue delivers the signal on the main thread, so observers may see it after this
        // method returns.
        getRefreshLiveData().postValue(true);
    }

    public final boolean isValidPosition(ArrayList<BookStoreMapEntity> list, int pos) {
        return list != null && pos >= 0 && pos < list.size();
    }

    public void setTabType(String currentTabType) {
        this.currentTabType = currentTabType;
    }

    public final void updateStatusAndRefresh(int footerSubType, boolean refresh) {
        setFooterSubType(footerSubType);
        refreshLiveData.postValue(refresh);
    }


    /**
     * Inserts before the last entry so the footer stays last. With 10 entries, the items start at
     * index 9 and the footer moves to 9 plus the item count.
     */
    public final void insertBeforeFooter(List<BookStoreMapEntity> items) {
        BookStoreResponse response = getResponseLiveData().getValue();
        if (response == null || TextUtil.isEmpty(response.getMappedEntities())) {
            return;
        }
        // The list is changed in place; responseLiveData is not posted again.
        response.getMappedEntities().addAll(response.getMappedEntities().size() - 1, items);
    }

    /**
     * The last mapped entity is treated as the footer. loadMore sets its sub type to 1, 3 or 2
     * when a request starts, succeeds or fails.
     */
    public void setFooterSubType(int type) {
        BookStoreResponse response = getResponseLiveData().getValue();
        if (response != null && TextUtil.isNotEmpty(response.getMappedEntities())) {
            response.getMappedEntities().get(response.getMappedEntities().size() - 1).setItemSubType(type);
        }
    }

    public MutableLiveData<BookStoreResponse> getResponseLiveData() {
        return responseLiveData;
    }

    public MutableLiveData<Boolean> getRefreshLiveData() {
        return refreshLiveData;
    }

    @NonNull
    public final OriginalListRepository getPager() {
        if (pager == null) {
            pager = new OriginalListRepository(currentTabType);
        }
        return pager;
    }

    public void loadMore() {
        // compareAndSet lets only one caller move the state from 0 to 1, so overlapping calls do
        // not start a second request.
        if (getLoadingState().compareAndSet(0, 1)) {
            updateStatusAndRefresh(1, false);
            mViewModelManager.request(getPager().getMoreData(currentTabType))
                    .compose(HttpClientProvider.applySchedulers())
                    .map(getRequestParams())
                    .subscribe(new ResponseObserver<BookStoreResponse>() {
                        @Override
                        public void doOnNext(BookStoreResponse bookStoreResponse) {
                            getLoadingState().set(2);
                            if (bookStoreResponse != null && TextUtil.isNotEmpty(bookStoreResponse.getMappedEntities())) {
                                // 移除末尾footerItem
                                BookStoreMapEntity entity = bookStoreResponse.getMappedEntities().get(bookStoreResponse.getMappedEntities().size() - 1);
                                // A trailing entry of item type 105 in the new page is dropped
                                // before inserting, so the current list keeps a single trailing
                                // entry.
                                if (entity.getItemType() == 105) {
                                    bookStoreResponse.getMappedEntities().remove(entity);
                                }
                                insertBeforeFooter(bookStoreResponse.getMappedEntities());
                            }
                            updateStatusAndRefresh(3, false);
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            super.onError(e);
                            updateStatusAndRefresh(2, false);
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                            // Registering in onStart hands the subscription to the view model's
                            // disposable tracking.
                            addDisposable(this);
                        }
                    });
        }
    }

    @NonNull
    public AtomicInteger getLoadingState() {
        if (loadingState == null) {
            loadingState = new AtomicInteger(0);
        }
        return loadingState;
    }

    /**
     * Reuses one validator and sets load-more mode on each call, so the page mapped in loadMore is
     * always validated in that mode.
     */
    @NonNull
    public BookValidator getRequestParams() {
        if (requestParams == null) {
            requestParams = new BookStoreResponseValidator();
        }
        requestParams.setLoadMore(true);
        return requestParams;
    }

    public void loadData(boolean isFirst) {
        if (TextUtil.isEmpty(currentTabType)) {
            return;
        }
        // The first load subscribes to the repository itself, while later loads ask it for
        // refreshed data for the current tab.
        if (isFirst) {
            getPager().subscribe(createResponseObserver());
        } else {
            getPager().getRefreshData(currentTabType).subscribe(createResponseObserver());
        }
    }

    public final ResponseObserver<BookStoreResponse> createResponseObserver() {
        return new ResponseObserver<BookStoreResponse>() {
            @Override
            public void doOnNext(BookStoreResponse bookStoreResponse) {
                // Outcome codes go to getExceptionIntLiveData: 6 for no response or no data, 2
                // together with the response for a non-empty list, 3 for an empty list, and 4 on
                // error.
                if (bookStoreResponse == null || bookStoreResponse.getData() == null) {
                    getExceptionIntLiveData().postValue(6);
                    return;
                }
                if (TextUtil.isNotEmpty(bookStoreResponse.getMappedEntities())) {
                    getResponseLiveData().postValue(bookStoreResponse);
                    getExceptionIntLiveData().postValue(2);
                } else {
                    getExceptionIntLiveData().postValue(3);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                super.onError(e);
                getExceptionIntLiveData().postValue(4);
            }

            @Override
            public void onStart() {
                super.onStart();
                addDisposable(this);
            }
        };
    }
}
