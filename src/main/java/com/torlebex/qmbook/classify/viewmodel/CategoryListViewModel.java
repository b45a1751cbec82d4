/*
 * Category book list view model that keeps paging and filter state in a CategoryBookRepository.
 * The base response observer drives it: the base hooks forward to the repository, so first-page
 * checks, total pages and need-filters come from there. It also reads and clears the stored
 * preference flag for the classify tips red dot.
 */
package com.torlebex.qmbook.classify.viewmodel;

import androidx.annotation.NonNull;

import com.torlebex.qmbook.classify.model.response.ClassifyBookListResponse;

import java.util.Map;

import unnamed.AppContextHolder;
import unnamed.CategoryBookRepository;
import unnamed.PreferenceHelper;
import unnamed.ServiceLocator2;

/**
 * 分类列表viewModel
 */
public class CategoryListViewModel extends BaseCategoryBooksViewModel {
    public boolean classifyMode;
    /**
     * If the locator yields null, getRepository builds one from bookCategory and classifyMode, so
     * both must be set before the repository is first touched.
     */
    public CategoryBookRepository repository = ServiceLocator2.get(CategoryBookRepository.class);

    /**
     * 是否展示小红点
     */
    public boolean isClassifyTipsShown() {
        // The flag defaults to true, so the tip counts as shown until dismissClassifyTips stores
        // false.
        return PreferenceHelper.getInstance().getPreferences(AppContextHolder.getContext()).getBoolean("KEY_CLASSIFY_TIPS_FLAH", true);
    }

    /**
     * 修改小红点标识
     */
    public void dismissClassifyTips() {
        PreferenceHelper.getInstance().getPreferences(AppContextHolder.getContext()).putBoolean("KEY_CLASSIFY_TIPS_FLAH", false);
    }

    public void setClassifyMode(boolean classifyMode) {
        this.classifyMode = classifyMode;
    }

    public int getLoadedPages() {
        return getRepository().getLoadedPages();
    }

    public int getTotalPages() {
        return getRepository().getTotalPages();
    }

    public CategoryListViewModel setPage(int page) {
        getRepository().setPage(page);
        return this;
    }

    public void setTagIds(String tagIds) {
        getRepository().setTagIds(tagIds);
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
            // Only need_supplement from the meta is passed on; total pages arrive separately
            // through setTotalPages.
            getRepository().setNeedSupplement(dataBean.getMeta().getNeed_supplement());
        }
    }

    @Override
    public void setTotalPages(int totalPage) {
        getRepository().setTotalPages(totalPage);
    }

    public boolean isAllLoaded() {
        // Example: 3 loaded of 3 total gives true; before any total is known, a total of 0 would
        // also give true.
        return getLoadedPages() >= getTotalPages();
    }

    /**
     * Both paths feed a fresh base observer, which trims intros and posts data and status codes.
     */
    public void loadBooks(boolean refresh) {
        // A refresh subscribes with the repository's current page. Otherwise nextPage() asks for
        // the page the fragment moved on to after the last loaded one.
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
    CategoryBookRepository getRepository() {
        if (repository == null) {
            repository = new CategoryBookRepository(bookCategory, classifyMode);
        }
        return repository;
    }
}
