/*
 * Loads a book-category response and then appends further pages of high-score books into that same
 * response held in bookStoreLiveData. loadCategory fetches through BookCategoryModel, and the
 * observer from createResponseObserver stores next_page in pageNo, remembers the last section
 * header and posts the response with a status code. loadHighScore then requests more pages only
 * for two page types. It wraps each returned book as a type-3 entity carrying that header, inserts
 * the entities before the trailing load-more entity, and updates that entity's sub-type and
 * loadMoreLiveData. pageNo is the shared cursor: "0" or empty ends paging, and loadingMore keeps
 * requests from overlapping.
 */
package com.torlebex.qmbook.store.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreHighScoreEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreResponse;
import com.torlebex.qmbook.store.model.entity.BookStoreSectionEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreSectionHeaderEntity;
import com.torlebex.qmsdk.base.entity.BaseGenericResponse;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmservice.bookstore.entity.IntentBookCategory;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.UserManager;
import unnamed.BookCategoryModel;
import unnamed.ResponseObserver;
import unnamed.ModelFactory;
import unnamed.ConfigManager;

public class BookModuleListViewModel extends KMBaseViewModel {
    /**
     * String cursor taken from next_page of the latest response, either category or high-score.
     */
    public String pageNo = "1";
    public final String pageType = "1";

    // 加载更多状态
    public MutableLiveData<Boolean> loadMoreLiveData;
    // 获取图书
    public MutableLiveData<BookStoreResponse> bookStoreLiveData;
    // 页面加载状态
    public final MutableLiveData<Integer> statusLiveData = new MutableLiveData<>();
    /**
     * Header of the last section in the latest category response; attached to every appended
     * high-score entity.
     */
    public BookStoreSectionHeaderEntity sectionHeader;
    /**
     * Set before a high-score request and cleared in both doOnNext and onError.
     */
    public boolean loadingMore = false;

    /**
     * Created in the constructor through ModelFactory; getService builds one from the intent
     * entity only when this is null.
     */
    public BookCategoryModel service;

    public BookModuleListViewModel() {
        super();
        service = ModelFactory.create(BookCategoryModel.class);
        bookStoreLiveData = new MutableLiveData<>();
        loadMoreLiveData = new MutableLiveData<>();
    }

    /**
     * 下一页是否有效
     * @return true：有效；false: 无效
     */
    public final boolean hasNextPage() {
        // Example: pageNo "2" gives true, while "0" or an empty string gives false.
        return TextUtil.isNotEmpty(pageNo) && !String.valueOf(0).equals(pageNo);
    }

    public final void appendEntities(ArrayList<BookStoreMapEntity> entities) {
        // Changes the list inside the held response in place and posts no new value to
        // bookStoreLiveData; the UI is told through loadMoreLiveData instead.
        BookStoreResponse response = getBookStoreLiveData().getValue();
        if (response != null) {
            // 放到倒数第二
            if (TextUtil.isNotEmpty(response.getMappedEntities())) {
                //放到倒数第二个位置，因为最后一个为加载更多item
                response.getMappedEntities().addAll(response.getMappedEntities().size() - 1, entities);
            }
        }
    }

    /**
     * 设置最后一个数据的加载更多状态
     */
    public void setLastItemStatus(int loadMoreState) {
        BookStoreResponse response = getBookStoreLiveData().getValue();
        if (response != null) {
            if (TextUtil.isNotEmpty(response.getMappedEntities())) {
                //取倒数第一个位置 最后一个位置为loadmore item
                response.getMappedEntities().get((response.getMappedEntities().size() - 1)).setItemSubType(loadMoreState);
            }
        }
    }

    /**
     * 重新设置section_header
     */
    public void updateSectionHeader(BookStoreResponse entity) {
        if (entity != null && entity.getData() != null) {
            if (TextUtil.isNotEmpty(entity.getData().getSections())) {
                int size = entity.getData().getSections().size();
                // Only the last section's header is kept.
                sectionHeader = entity.getData().getSections().get(size - 1).getSection_header();
            }
        }
    }

    public void loadCategory(IntentBookCategory entity, int nextPage) {
        if (entity == null) {
            return;
        }
        // A from value of "1" requests the given page through loadPage; any other source
        // subscribes to the model without a page number.
        if ("1".equals(entity.getFrom())) {
            getService(entity).loadPage(nextPage).subscribe(createResponseObserver());
        } else {
            getService(entity).subscribe(createResponseObserver());
        }
    }

    public MutableLiveData<BookStoreResponse> getBookStoreLiveData() {
        return bookStoreLiveData;
    }

    public MutableLiveData<Boolean> getLoadMoreLiveData() {
        return loadMoreLiveData;
    }

    public MutableLiveData<Integer> getStatusLiveData() {
        return statusLiveData;
    }

    @NonNull
    public final BookCategoryModel getService(IntentBookCategory entity) {
        // When the constructor's factory produced a model, the entity passed here is ignored.
        if (service == null) {
            service = new BookCategoryModel(entity);
        }
        return service;
    }

    public void loadHighScore(IntentBookCategory entity) {
        if (entity == null) {
            return;
        }
        if (loadingMore) {
            //加载更多中
            return;
        }
        //判断是否有可用的下一页数据
        if (!hasNextPage()) {
            return;
        }
        Observable<BaseGenericResponse<BookStoreHighScoreEntity>> observable = null;
        // Only "bookstore_finish" and "bookstore_onshelf_new" page further; other types leave
        // observable null and return without changing any state.
        boolean required = "bookstore_finish".equals(entity.pageType) ||
                "bookstore_onshelf_new".equals(entity.pageType);
        if (required) {
            HashMap<String, String> params = new HashMap<>();
            params.put("page_id",entity.getTabId());
            params.put("page_no",pageNo);
            params.put("tab",entity.getTab());
            params.put("read_preference", UserManager.getInstance().getReadPreference()); // 阅读偏好
            params.put("book_privacy", ConfigManager.getInstance().getBookPrivacy());
            observable = getService(entity).getHighScoreBooks(params);
        }
        if (observable == null) {
            return;
        }
        // Runs synchronously before subscribing: the load-more item shows state 1 and
        // loadMoreLiveData goes false so the UI stops asking for more meanwhile.
        loadingMore = true;
        setLastItemStatus(1);
        // setValue rather than postValue, so this call has to be made on the main thread.
        loadMoreLiveData.setValue(false);
        observable.map(new Function<BaseGenericResponse<BookStoreHighScoreEntity>,
                BaseGenericResponse<BookStoreHighScoreEntity>>() {
            @Override
            public BaseGenericResponse<BookStoreHighScoreEntity> apply(@NonNull BaseGenericResponse<BookStoreHighScoreEntity> entity) throws Exception {
                // Runs on the io scheduler: each book is wrapped as an item-type-3 entity under
                // the current sectionHeader, has its intro trimmed, and is added to the response's
                // map list.
                if (TextUtil.isNotEmpty(entity.getData().getList())) {
                    for (BookStoreBookEntity book : entity.getData().getList()) {
                        BookStoreMapEntity mapEntity = new BookStoreMapEntity();
                        mapEntity.setBook(book);
                        mapEntity.setItemType(3);
                        mapEntity.setSectionHeader(sectionHeader);
                        if (mapEntity.getBook() != null) {
                            mapEntity.getBook().setIntro(TextUtil.trimStringTwo(mapEntity.getBook().getIntro()));
                        }
                        entity.getData().getMapList().add(mapEntity);
                    }
                }
                return entity;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseObserver<BaseGenericResponse<BookStoreHighScoreEntity>>() {
            @Override
            public void doOnNext(BaseGenericResponse<BookStoreHighScoreEntity> response) {
                loadingMore = false;
                if (response != null && response.getData() != null) {
                    BookStoreHighScoreEntity data = response.getData();
                    // The cursor is replaced before the list is checked, so an empty page still
                    // moves it on, for example to "0".
                    pageNo = data.getNext_page();
                    if (TextUtil.isNotEmpty(response.getData().getMapList())) {
                        appendEntities(data.getMapList());
                        // Example: entries with next_page "3" post state 0 and true; entries with
                        // next_page "0", or no entries, post state 3 and false.
                        if (hasNextPage()) {
                            postState(0, true);
                            return;
                        }
                    }
                }
                // 后端没数据则显示已加载全部
                postState(3, false);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                super.onError(e);
                loadingMore = false;
                // pageNo is unchanged, so the next call requests the same page; the load-more item
                // shows state 2.
                postState(2, false);
            }

            @Override
            public void onStart() {
                super.onStart();
                addDisposable(this);
            }

            public final void postState(int loadStatus, boolean canLoadMore) {
                // Updates the load-more item in the held response first, then tells the UI whether
                // more can be loaded.
                setLastItemStatus(loadStatus);
                loadMoreLiveData.postValue(canLoadMore);
            }
        });
    }

    public final ResponseObserver<BookStoreResponse> createResponseObserver() {
        return new ResponseObserver<BookStoreResponse>() {
            @Override
            public void doOnNext(BookStoreResponse response) {
                if (response != null && response.getData() != null) {
                    // The category response also sets the cursor, so high-score paging continues
                    // from its next_page.
                    pageNo = response.getData().getNext_page();
                    if (TextUtil.isNotEmpty(response.getMappedEntities())) {
                        // The header is taken before posting, so later high-score entries carry
                        // it. Codes posted: 2 data, 3 empty list, 6 no data, 4 error.
                        updateSectionHeader(response);
                        getBookStoreLiveData().postValue(response);
                        getStatusLiveData().postValue(2);
                    } else {
                        // 后端没数据则显示页面为空
                        getStatusLiveData().postValue(3);
                    }
                    return;
                }
                getStatusLiveData().postValue(6);
            }
            @Override
            public void onError(@NonNull Throwable e) {
                super.onError(e);
                getStatusLiveData().postValue(4);
            }

            @Override
            public void onStart() {
                super.onStart();
                addDisposable(this);
            }
        };
    }
}
