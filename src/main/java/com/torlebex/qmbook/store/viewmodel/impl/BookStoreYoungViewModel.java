/*
 * Drives a book-store screen through the shared tabTracker: the first page comes from its
 * home-store request, and later pages come from its high-score request. onDataLoaded has to run on
 * a first page before paging, because it supplies the section header and the nextPage cursor that
 * onTabSelected reads. Each later page is wrapped into map entities and spliced into the first
 * page's mapped list. The footer subtype and refreshState are then updated. The loading flag is
 * set before the request and cleared by its observer, so a call made while a request is pending
 * returns without fetching.
 */
package com.torlebex.qmbook.store.viewmodel.impl;

import androidx.annotation.NonNull;

import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreHighScoreEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreResponse;
import com.torlebex.qmbook.store.model.entity.BookStoreSectionEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreSectionHeaderEntity;
import com.torlebex.qmbook.store.viewmodel.BaseBookStoreViewModel;
import com.torlebex.qmsdk.base.entity.BaseGenericResponse;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import unnamed.ResponseObserver;

public class BookStoreYoungViewModel extends BaseBookStoreViewModel {
    public BookStoreSectionHeaderEntity sectionHeader;

    public BookStoreYoungViewModel() {
        // Flags the shared tracker for the young book store in the constructor, before any fetch
        // goes through it.
        this.tabTracker.setYoungBookStore(true);
    }

    @Override
    public Observable<BookStoreResponse> requestBookStore(String direction, String seqId) {
        return this.tabTracker.fetchHomeStore();
    }

    @Override
    public void onDataLoaded(BookStoreResponse response) {
        if (null == response || null == response.getData()) {
            return;
        }
        List<BookStoreSectionEntity> sections = response.getData().getSections();
        if (TextUtil.isNotEmpty(sections)) {
            int size = sections.size();
            // Only the last section's header is kept; with sections A, B and C, every book
            // appended later carries C's header.
            BookStoreSectionEntity bookStoreSectionEntity = sections.get(size - 1);
            this.sectionHeader = bookStoreSectionEntity.getSection_header();
            // The cursor changes only when the section list is non-empty; an empty list leaves
            // nextPage as it was.
            this.nextPage = response.getData().getNext_page();
        }
    }

    @Override
    public void onTabSelected(String direction) {
        // Drops the call while a page is pending, and once isLastPage reports that the cursor is
        // exhausted.
        if (this.loading || this.isLastPage()) {
            return;
        }
        this.loading = true;
        // Subtype 1 and refreshState false stay in place until the observer sets subtype 0, 2 or
        // 3.
        this.setLastItemSubType(1);
        this.refreshState.postValue(false);
        this.tabTracker.fetchHighScore(this.nextPage).map(new Function<BaseGenericResponse<BookStoreHighScoreEntity>, BaseGenericResponse<BookStoreHighScoreEntity>>() {
            @Override
            public BaseGenericResponse<BookStoreHighScoreEntity> apply(@NonNull BaseGenericResponse<BookStoreHighScoreEntity> response) throws Exception {
                // Runs before the observer: each book becomes an item of type 3 that shares the
                // stored section header, with its intro passed through trimStringTwo, and is
                // appended to the response's own map list.
                if (TextUtil.isNotEmpty(response.getData().getList())) {
                    for (BookStoreBookEntity bookEntity : response.getData().getList()) {
                        BookStoreMapEntity mapEntity = new BookStoreMapEntity();
                        mapEntity.setBook(bookEntity);
                        mapEntity.setItemType(3);
                        mapEntity.setSectionHeader(sectionHeader);
                        if (null != mapEntity.getBook()) {
                            mapEntity.getBook().setIntro(TextUtil.trimStringTwo(mapEntity.getBook().getIntro()));
                        }
                        response.getData().getMapList().add(mapEntity);
                    }
                }
                return response;
            }
        }).subscribe(new ResponseObserver<BaseGenericResponse<BookStoreHighScoreEntity>>() {
            @Override
            public void doOnNext(BaseGenericResponse<BookStoreHighScoreEntity> response) {
                loading = false;
                // loading is cleared for any response. An empty map list inserts nothing but still
                // updates nextPage and the footer subtype.
                if (null != response && null != response.getData()) {
                    BookStoreHighScoreEntity model = response.getData();
                    if (TextUtil.isNotEmpty(model.getMapList())) {
                        insertMapEntities(model.getMapList());
                    }
                    // The cursor is taken from every response that has data, so the next call
                    // requests from the new nextPage.
                    nextPage = model.getNext_page();
                    if (isLastPage()) {
                        setLastItemSubType(3);
                        refreshState.postValue(false);
                    } else {
                        setLastItemSubType(0);
                        refreshState.postValue(true);
                    }
                }
            }

            @Override
            public void onError(@NonNull Throwable error) {
                super.onError(error);
                // Failure leaves nextPage unchanged, so clearing loading lets a later call request
                // the same page again.
                loading = false;
                setLastItemSubType(2);
                refreshState.postValue(false);
            }

            @Override
            public void onStart() {
                super.onStart();
                // Registers the subscription through addDisposable alongside the model's other
                // subscriptions.
                addDisposable(this);
            }
        });
    }

    public final void insertMapEntities(ArrayList<BookStoreMapEntity> mapList) {
        // Edits the first page's list in place; with 6 entries the new items go in at index 5, and
        // the former last entry stays at the end.
        BookStoreResponse data = getFirstPageData().getValue();
        // An unloaded first page or an empty mapped list inserts nothing, which also keeps the
        // insert index from becoming -1.
        if (null == data || !TextUtil.isNotEmpty(data.getMappedEntities())) {
            return;
        }
        // insert before the last existing item
        data.getMappedEntities().addAll(data.getMappedEntities().size() - 1, mapList);
    }

    @NonNull
    @Override
    public String getRequestPath() {
        return "/api/v3/book-store-teeny/index";
    }
}
