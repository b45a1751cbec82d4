/*
 * Base view model for paged book lists. createResponseObserver trims each book's intro and
 * publishes page data. It maps each outcome to a status code: 2 loaded, 3 empty list, 6 no data, 4
 * network error. Subclasses override the hooks setNeedFilters, onDataLoaded, isFirstPage and
 * setTotalPages. Here those hooks do nothing and isFirstPage returns true, so every status goes to
 * the load status live data. When a subclass reports a later page, any status other than 2 becomes
 * 1 on the error live data.
 */
package com.torlebex.qmbook.classify.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmbook.classify.model.response.ClassifyBookListResponse;
import com.torlebex.qmbook.store.model.entity.BookStoreBookEntity;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmservice.bookstore.entity.IntentBookCategory;
import com.torlebex.qmutil.TextUtil;

import java.util.List;

import unnamed.ResponseObserver;

/**
 * 分类书籍viewModel基类
 */
public class BaseCategoryBooksViewModel extends KMBaseViewModel {
    /**
     * In the shown subclasses, this is read by getRepository when it must build a repository
     * itself, so set it before the repository is first used.
     */
    public IntentBookCategory bookCategory;
    public MutableLiveData<ClassifyBookListResponse.DataBean> bookListLiveData;
    public MutableLiveData<Integer> loadStatusLiveData;

    public void setBookCategory(IntentBookCategory bookCategory) {
        this.bookCategory = bookCategory;
    }

    public MutableLiveData<ClassifyBookListResponse.DataBean> getBookListLiveData() {
        if (bookListLiveData == null) {
            bookListLiveData = new MutableLiveData<>();
        }
        return bookListLiveData;
    }

    /**
     * A single holder is shared by getErrorLiveData and getLoadMoreStatusLiveData, so observers of
     * either name see the same values.
     */
    public MutableLiveData<Integer> loadMoreStatusLiveData;

    /**
     * 1 when a later page failed to load.
     */
    public MutableLiveData<Integer> getErrorLiveData() {
        if (loadMoreStatusLiveData == null) {
            loadMoreStatusLiveData = new MutableLiveData<>();
        }
        return loadMoreStatusLiveData;
    }

    public MutableLiveData<Integer> getLoadMoreStatusLiveData() {
        return getErrorLiveData();
    }

    public MutableLiveData<Integer> getLoadStatusLiveData() {
        if (loadStatusLiveData == null) {
            loadStatusLiveData = new MutableLiveData<>();
        }
        return loadStatusLiveData;
    }

    public void setNeedFilters(String needFilters) {
    }

    public void onDataLoaded(ClassifyBookListResponse.DataBean dataBean) {

    }

    public boolean isFirstPage() {
        return true;
    }

    public void setTotalPages(int totalPage) {

    }

    public ResponseObserver<ClassifyBookListResponse> createResponseObserver() {
        return new ResponseObserver<ClassifyBookListResponse>() {
            @Override
            public void doOnNext(ClassifyBookListResponse response) {
                if (response != null && response.getData() != null) {
                    ClassifyBookListResponse.DataBean dataBean = response.getData();
                    List<BookStoreBookEntity> list = dataBean.getBooks();
                    boolean hasValidData = false;
                    // A non-empty list counts as valid even if every entry is null; null entries
                    // are only skipped while trimming.
                    if (TextUtil.isNotEmpty(list)) {
                        for (BookStoreBookEntity bookStoreBookEntity : list) {
                            if (bookStoreBookEntity == null) {
                                continue;
                            }
                            String intro = bookStoreBookEntity.getIntro();
                            intro = TextUtil.trimStringTwo(intro);
                            bookStoreBookEntity.setIntro(intro);
                        }
                        hasValidData = true;
                    }
                    // The hooks run before the page is posted, so subclass paging state such as
                    // need-supplement and total pages is updated by the time observers react.
                    if (hasValidData) {
                        setNeedFilters("0");
                        onDataLoaded(dataBean);
                        // 从meta对象中获取页码
                        ClassifyBookListResponse.DataBean.MetaBean metaBean = dataBean.getMeta();
                        if (metaBean != null) {
                            setTotalPages(metaBean.getTotal_pages());
                        }
                        getBookListLiveData().postValue(dataBean);
                        postLoadStatus(2);
                    } else {
                        postLoadStatus(3);
                    }
                } else {
                    postLoadStatus(6);
                }
            }

            @Override
            public void onNetError(@NonNull Throwable throwable) {
                postLoadStatus(4);
            }

            @Override
            public void onResponseError(@NonNull BaseResponse.Errors errors) {
                // A response error posts no status here; only the parent observer's handling
                // applies.
                super.onResponseError(errors);
            }

            public final void postLoadStatus(int status) {
                // Example: page 3 fails with a network error, so isFirstPage is false and status
                // is 4; the error live data then receives 1 instead.
                if (isFirstPage() || status == 2) {
                    getLoadStatusLiveData().postValue(status);
                } else {
                    // 分页加载失败之类的
                    getErrorLiveData().postValue(1);
                }
            }
        };
    }
}
