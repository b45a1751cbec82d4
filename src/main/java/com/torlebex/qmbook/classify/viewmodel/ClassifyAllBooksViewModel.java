/*
 * Loads a paged book list through an AllBooksRepository, wired to the base response observer in
 * the same way as the category list model. It takes a read preference instead of tag ids and a
 * classify mode.
 */
package com.torlebex.qmbook.classify.viewmodel;

import androidx.annotation.NonNull;

import com.torlebex.qmbook.classify.model.response.ClassifyBookListResponse;

import java.util.Map;

import unnamed.AllBooksRepository;
import unnamed.ServiceLocator2;

/**
 * 同类作品更多-viewModel
 */
public class ClassifyAllBooksViewModel extends BaseCategoryBooksViewModel {

    /**
     * If the locator yields null, getRepository builds one from bookCategory, so setBookCategory
     * must run first in that case.
     */
    public AllBooksRepository repository = ServiceLocator2.get(AllBooksRepository.class);

    public int getLoadedPages() {
        return getRepository().getLoadedPages();
    }

    public int getTotalPages() {
        return getRepository().getTotalPages();
    }

    public ClassifyAllBooksViewModel setPage(int page) {
        getRepository().setPage(page);
        return this;
    }

    public ClassifyAllBooksViewModel setReadPreference(String readPreference) {
        getRepository().setReadPreference(readPreference);
        return this;
    }

    @Override
    public boolean isFirstPage() {
        return getRepository().isFirstPage();
    }

    /**
     * 接口是否要对当前分类进行筛选
     *
     * @param needFilters 是否筛选
     */
    @Override
    public void setNeedFilters(String needFilters) {
        getRepository().setNeedFilters(needFilters);
    }

    @Override
    public void onDataLoaded(ClassifyBookListResponse.DataBean dataBean) {
        if (dataBean != null && dataBean.getMeta() != null) {
            getRepository().setNeedSupplement(dataBean.getMeta().getNeed_supplement());
        }
    }

    @Override
    public void setTotalPages(int totalPage) {
        getRepository().setTotalPages(totalPage);
    }

    public boolean isAllLoaded() {
        // True once the loaded page count reaches the repository's total, including when both are
        // 0.
        return getLoadedPages() >= getTotalPages();
    }

    public void loadBooks(boolean refresh) {
        // A refresh subscribes with the repository's current page; otherwise nextPage is used for
        // the following page.
        if (refresh) {
            getRepository().subscribe(createResponseObserver());
        } else {
            getRepository().nextPage().subscribe(createResponseObserver());
        }
    }

    public String getFilterParams() {
        return getRepository().getFilterParams();
    }

    public Map<String, String> getRequestParams() {
        return getRepository().getRequestParams();
    }

    public @NonNull
    AllBooksRepository getRepository() {
        if (repository == null) {
            repository = new AllBooksRepository(bookCategory);
        }
        return repository;
    }
}
