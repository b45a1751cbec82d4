/*
 * Loads book store data for one gender from a repository and post-processes it on an Rx stream.
 * getData returns an empty stream for an empty gender; otherwise it calls fetchBookStore.
 * fetchBookStore resets the mapper's refresh flag and the start positions of both rank records,
 * then passes each response through the lazily created mapper and a scan that records where the
 * new-rank and top-leap-rank items sit. The rank records are shared loader state, so read them
 * after the stream emits. fetchRaw returns the repository's raw stream with no mapping.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreResponse;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * 功能描述：书城加载类
 */

public class BookStoreLoader extends BaseDataLoader<BookStoreResponse> {

    public final String gender;

    /**
     * 书城数据仓库
     */
    @NonNull
    public final BookStoreRepository repository;

    public BookStoreResponseMapper mapper;
    public RankRangeRecord newRankState;
    public RankRangeRecord topLeapRankState;

    /**
     * Also writes the gender into the BookStoreConfig singleton, so the most recently constructed
     * loader sets the shared gender.
     */
    public BookStoreLoader(@NonNull String gender) {
        repository = new BookStoreRepository();
        BookStoreConfig.getInstance().setGender(gender);
        this.gender = gender;
    }

    @NonNull
    public final BookStoreResponseMapper getMapper() {
        // Created on first use; because the field is public, a mapper assigned beforehand is used
        // instead.
        if (this.mapper == null) {
            mapper = new BookStoreMappedEntityAdder();
        }
        return mapper;
    }

    @NonNull
    public Observable<BookStoreResponse> fetchBookStore(String gender) {
        Observable<BookStoreResponse> bookStore = repository.getBookStoreData(gender);
        // A null stream from the repository becomes an empty one, so the operators below always
        // have a stream to attach to.
        if (bookStore == null) {
            bookStore = Observable.empty();
        }
        // These calls run when fetchBookStore is called, on the caller's thread, not when the
        // stream is subscribed. A start position of -1 marks each rank range as not yet found.
        getMapper().setRefresh(true);
        getNewRankState().setStartPosition(-1);
        getTopLeapRankState().setStartPosition(-1);
        // Moves the upstream subscription to the io scheduler; the two map steps run on whichever
        // thread then emits.
        bookStore = bookStore.subscribeOn(Schedulers.io());
        bookStore = bookStore.map(getMapper());
        bookStore = bookStore.map(new Function<BookStoreResponse, BookStoreResponse>() {
            @Override
            public BookStoreResponse apply(@NonNull BookStoreResponse response) throws Exception {
                // Only non-empty lists are scanned, which also keeps the get(size - 1) below in
                // range.
                if (TextUtil.isNotEmpty(response.getMappedEntities())) {
                    boolean isAdd = false;
                    boolean isTopLeapRankAdd = false;
                    int size = response.getMappedEntities().size();
                    RankRangeRecord newRankState = getNewRankState();
                    RankRangeRecord topLeapRankState = getTopLeapRankState();
                    // Example: a new-rank header at index 3 (type 104) followed by type-9 items at
                    // 4 and 5 gives title 3, start 4 and end 5. Only the first type-9 index sets
                    // the start, and the end keeps the last one seen.
                    for (int i = 0; i < size; i++) {
                        BookStoreMapEntity entity = response.getMappedEntities().get(i);
                        if (entity.getSectionHeader() != null) {
                            if (entity.getSectionHeader().isNewRank()) {
                                if (104 == entity.getItemType()) {
                                    newRankState.setTitlePosition(i);
                                } else if (9 == entity.getItemType()) {
                                    if (newRankState.getStartPosition() == -1) {
                                        newRankState.setStartPosition(i);
                                    }
                                    newRankState.setEndPosition(i);
                                    isAdd = true;
                                } else if (isAdd && isTopLeapRankAdd) {
                                    break;//提升效率，跳出循环
                                }
                            }
                            if (entity.getSectionHeader().isTopLeapRank()) {
                                if (9 == entity.getItemType()) {
                                    if (topLeapRankState.getStartPosition() == -1) {
                                        topLeapRankState.setStartPosition(i);
                                    }
                                    topLeapRankState.setEndPosition(i);
                                    isTopLeapRankAdd = true;
                                } else if (isAdd && isTopLeapRankAdd) {
                                    break;//提升效率，跳出循环
                                }
                            }
                        }
                    }

                    //最后一项类型为105时，子类型置为1
                    BookStoreMapEntity entity = response.getMappedEntities().get(size - 1);
                    if (entity.getItemType()==105) {
                        entity.setItemSubType(1);
                    }
                }
                return response;
            }
        });
        return bookStore;
    }

    @NonNull
    public RankRangeRecord getNewRankState() {
        if (newRankState == null) {
            newRankState = new RankRangeRecord();
        }
        return newRankState;
    }

    @NonNull
    public RankRangeRecord getTopLeapRankState() {
        if (topLeapRankState == null) {
            topLeapRankState = new RankRangeRecord();
        }
        return topLeapRankState;
    }

    @Override
    @NonNull
    public Observable<BookStoreResponse> getData() {
        // No repository call is made here, so subscribers complete without receiving any item.
        if (TextUtil.isEmpty(gender)) {
            return Observable.empty();
        }
        return fetchBookStore(gender);
    }

    /**
     * Returns the stream without the io scheduler, the mapper or the rank scan, and does not
     * replace a null stream.
     */
    public Observable<BookStoreResponse> fetchRaw(String gender) {
        return repository.getRawBookStoreData(gender);
    }
}
