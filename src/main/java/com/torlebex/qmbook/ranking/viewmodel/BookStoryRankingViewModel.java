/*
 * Loads a story ranking for the selected category and sex type, either from an in-memory cache or
 * through the repository. It publishes the category tabs, book list, update time and a status
 * entity through four LiveData fields. loadRanking reads categoryId and categoryType, which the
 * select methods or setters fill, and serves a cached RankListEntity when one is valid; otherwise
 * it subscribes a fresh observer. That observer's doOnNext stores the response, updates cacheVer
 * and the selected index, fills the cache and ends by posting a status. Only one request at a time
 * is tracked, through disposable.
 */
package com.torlebex.qmbook.ranking.viewmodel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmbook.classify.model.response.CatalogEntity;
import com.torlebex.qmbook.ranking.model.entity.RankListEntity;
import com.torlebex.qmbook.ranking.model.entity.RankingErrorEntity;
import com.torlebex.qmbook.ranking.model.entity.RankingResponse;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;

import unnamed.NetworkUtil;
import unnamed.BookRankingRepository;
import unnamed.ResponseObserver;
import unnamed.ServiceLocator2;

/**
 * 故事榜单ViewModel
 */
public class BookStoryRankingViewModel extends KMBaseViewModel {
    @NonNull
    public final HashMap<String, RankListEntity> rankCache = new HashMap<>();
    /**
     * Position in categoryList of the current category; only updateSelectedIndex changes it, and
     * it stays put when no entry matches.
     */
    public int categoryIndex = 0;
    /**
     * Sent with every request and replaced by any non-empty cache_ver a response carries, so the
     * next request reports the version last seen.
     */
    public String cacheVer;
    public String categoryType;
    public String categoryId;
    public boolean originalRank;
    @Nullable
    public List<RankingResponse.CategoryEntity> categoryList;
    public RankingResponse response;
    /**
     * Reset to null for each response, then set to the first rank whose type equals the response's
     * rank_type; its show_type goes into the posted list.
     */
    public RankingResponse.RankEntity rankEntity;

    public static final int DEFAULT_REFRESH_TYPE = 1;
    public BookRankingRepository rankRepository = ServiceLocator2.get(BookRankingRepository.class);
    public final MutableLiveData<List<RankingResponse.CategoryEntity>> categoriesLiveData = new MutableLiveData<>();
    public final MutableLiveData<RankListEntity> rankListLiveData = new MutableLiveData<>();

    public final MutableLiveData<RankingErrorEntity> errorLiveData = new MutableLiveData<>();

    /**
     * Subscription of the latest request, stored in onStart; loadRanking disposes it before
     * starting another.
     */
    public Disposable disposable;

    public final MutableLiveData<String> updateTimeLiveData = new MutableLiveData<>();

    public String getCategoryId() {
        // Passes the field through TextUtil.replaceNullString with "0" as the replacement, so
        // loadRanking's requests and cache keys use that fallback rather than the raw field.
        return TextUtil.replaceNullString(categoryId, "0");
    }

    public String getCategoryType(){
        return TextUtil.replaceNullString(categoryType, "0");
    }

    @NonNull
    public final BookRankingRepository getRankRepository() {
        // Lazily builds a repository from the current category, sex type, originalRank and
        // cacheVer when the field is null. The instance is then kept, and later calls still pass
        // fresh arguments to requestRanking.
        if (rankRepository == null) {
            rankRepository = new BookRankingRepository("", getCategoryId(), "",  getCategoryType(), originalRank, true, cacheVer);
        }
        return rankRepository;
    }

    public int getCategoryIndex() {
        return categoryIndex;
    }

    public final ResponseObserver<RankingResponse> createRankingObserver() {
        return new ResponseObserver<RankingResponse>() {
            @Override
            public void doOnNext(RankingResponse rankingResponse) {
                RankingErrorEntity errorEntity;
                if (rankingResponse != null) {
                    RankingResponse.RankingData rankingData = rankingResponse.getData();
                    if (rankingData != null) {
                        // Kept so selectCategory can later map a tab index to this response's
                        // category list.
                        BookStoryRankingViewModel.this.response = rankingResponse;
                        errorEntity = new RankingErrorEntity();
                        errorEntity.setRefreshType(DEFAULT_REFRESH_TYPE);
                        // Provisional load status, overwritten with 2 below whenever a rank list
                        // is built; checkLoadStatus turns 3 into 4 when offline.
                        errorEntity.setLoadStatus(checkLoadStatus(3));

                        String rankType = rankingData.getRank_type();

                        List<RankingResponse.CategoryEntity> categoryList = rankingData.getCategory_list();
                        boolean hasCategory = TextUtil.isNotEmpty(categoryList);
                        if (hasCategory) {
                            BookStoryRankingViewModel.this.categoryList = categoryList;
                            // Moves categoryIndex to the category the server returned, so the
                            // highlighted tab follows the response rather than the request.
                            updateSelectedIndex(categoryList, rankingData.getCategory_id(), rankingData.getCategory_type());
                            categoriesLiveData.postValue(categoryList);
                        }

                        if (TextUtil.isNotEmpty(rankingData.getUpdate_time())) {
                            updateTimeLiveData.postValue(rankingData.getUpdate_time());
                        }

                        if (TextUtil.isNotEmpty(rankingData.getCache_ver())) {
                            setCacheVer(rankingData.getCache_ver());
                        }

                        String statCodeOpen = "";
                        rankEntity = null;
                        List<RankingResponse.RankEntity> rankList = rankingData.getRank_list();
                        boolean hasRank = TextUtil.isNotEmpty(rankingData.getRank_list());
                        // A rank is looked up only when both the list and rank_type are present.
                        // hasRank reflects just the list, so a list with no matching type leaves
                        // statCodeOpen empty and rankEntity null.
                        if (hasRank && TextUtil.isNotEmpty(rankType)) {
                            for (int i = 0; i < rankList.size(); i++) {
                                RankingResponse.RankEntity entity = rankList.get(i);
                                if (entity.getType().equals(rankType)) {
                                    statCodeOpen = entity.getStat_code_open();
                                    rankEntity = entity;
                                    break;
                                }
                            }
                        }

                        List<CatalogEntity> bookList = rankingData.getBooks();
                        boolean hasBook = TextUtil.isNotEmpty(bookList);

                        // Error status by content: nothing at all gives 1, categories only gives
                        // 2, and categories plus ranks without books gives 3. Every other mix
                        // gives 4, for example books with no categories.
                        if (!hasCategory && !hasRank && !hasBook) {
                            errorEntity.setErrorStatus(1);
                        } else if (hasCategory && !hasRank && !hasBook) {
                            errorEntity.setErrorStatus(2);
                        } else {
                            // Any mix other than the first two reaches here and posts a rank list,
                            // including status 3 with an empty book list.
                            if (hasCategory && hasRank && !hasBook) {
                                errorEntity.setErrorStatus(3);
                            } else {
                                errorEntity.setErrorStatus(4);
                            }
                            errorEntity.setLoadStatus(checkLoadStatus(2));
                            final RankListEntity rankListEntity = new RankListEntity();
                            rankListEntity.setCache_ver(rankingData.getCache_ver());
                            rankListEntity.setCategory_id(rankingData.getCategory_id());
                            rankListEntity.setCategory_type(rankingData.getCategory_type());
                            rankListEntity.setRank_type(rankType);
                            rankListEntity.setBooks(bookList);
                            rankListEntity.setStat_code_open(statCodeOpen);
                            if (rankEntity != null) {
                                rankListEntity.setShow_type(rankEntity.getShow_type());
                            }
                            // Cached under the response's own category id and type, which may
                            // differ from the requested pair; loadRanking finds it when that same
                            // pair is requested later.
                            rankCache.put(buildCacheKey(rankingData.getCategory_id(), rankingData.getCategory_type()), rankListEntity);
                            rankListLiveData.postValue(rankListEntity);
                        }
                    } else {
                        // Data missing: the status entity is built with 1 and checkLoadStatus(6),
                        // which gives 6 online and 4 when the network is down.
                        errorEntity = new RankingErrorEntity(DEFAULT_REFRESH_TYPE, 1, checkLoadStatus(6));
                    }
                } else {
                    errorEntity = new RankingErrorEntity(DEFAULT_REFRESH_TYPE, 1, checkLoadStatus(6));
                }
                // Posted once per response on each of the three paths.
                errorLiveData.postValue(errorEntity);
            }

            // 无网络时，除 1、2、4 以外的状态都改为 4
            public final int checkLoadStatus(int status) {
                // For example, 3 or 6 stay as given online but both become 4 offline, while 2 is
                // returned unchanged either way.
                if (2 != status
                        && 1 != status
                        && 4 != status
                        && !NetworkUtil.isNetworkAvailable()) {
                    return 4;
                }
                return status;
            }

            @Override
            public void onError(@NonNull Throwable e) {
                super.onError(e);
                // The second argument is -1 here, separating a failed call from the empty-data
                // cases; checkLoadStatus(4) always yields 4.
                errorLiveData.postValue(new RankingErrorEntity(DEFAULT_REFRESH_TYPE, -1, checkLoadStatus(4)));
            }

            @Override
            public void onStart() {
                super.onStart();
                // Recorded so the next loadRanking can dispose this subscription; it is also
                // handed to addDisposable on the base view model.
                disposable = this;
                BookStoryRankingViewModel.this.addDisposable(this);
            }
        };
    }

    public MutableLiveData<RankingErrorEntity> getErrorLiveData() {
        return errorLiveData;
    }

    public void loadRanking() {
        String categoryId = getCategoryId();
        String categoryType = getCategoryType();
        // The cache is consulted only once a category list exists, so before any list is known the
        // load goes to the repository.
        if (categoryList != null) {
            RankListEntity listEntity = rankCache.get(buildCacheKey(categoryId, categoryType));
            // A hit needs both an entry for the key and isDataValid; otherwise the request path
            // runs.
            boolean rankCacheExists = listEntity != null && listEntity.isDataValid();
            if (rankCacheExists) {
                updateSelectedIndex(categoryList, categoryId, categoryType);
                categoriesLiveData.postValue(categoryList);
                rankListLiveData.postValue(listEntity);
                // Passes 0 where network results pass DEFAULT_REFRESH_TYPE, and 4 and 2 in the
                // other positions, matching the statuses of a load that built a rank list.
                errorLiveData.postValue(new RankingErrorEntity(0, 4, 2));
                return;
            }
        }
        // Drops any earlier request still in flight, so its response no longer reaches this
        // observer's LiveData posts.
        if (disposable != null) {
            disposable.dispose();
        }
        // The current category, sex type, originalRank and cacheVer go into every request, so set
        // them before calling.
        getRankRepository().requestRanking("", categoryId, "", categoryType, originalRank, true, cacheVer).subscribe(createRankingObserver());
    }

    public MutableLiveData<List<RankingResponse.CategoryEntity>> getCategoriesLiveData() {
        return categoriesLiveData;
    }

    public MutableLiveData<String> getUpdateTimeLiveData() {
        return updateTimeLiveData;
    }

    public BookStoryRankingViewModel setCacheVer(String cacheVer) {
        this.cacheVer = cacheVer;
        return this;
    }

    public BookStoryRankingViewModel setCategoryId(String categoryId) {
        this.categoryId = categoryId;
        return this;
    }

    public void setCategoryList(@Nullable List<RankingResponse.CategoryEntity> categoryList) {
        this.categoryList = categoryList;
    }

    public BookStoryRankingViewModel setCategoryType(String type) {
        this.categoryType = type;
        return this;
    }

    public BookStoryRankingViewModel setOriginalRank(boolean originalRank) {
        this.originalRank = originalRank;
        return this;
    }

    /**
     * Maps a tab index to the category id and type in the last response's category list, and
     * ignores negative or out-of-range indexes. Neither categoryIndex nor the posted data change
     * until loadRanking runs.
     */
    public void selectCategory(int categoryIndex){
        if (categoryIndex < 0) {
            return;
        }
        if (response != null) {
            RankingResponse.RankingData rankingData = response.getData();
            if (rankingData != null) {
                List<RankingResponse.CategoryEntity> categoryList = rankingData.getCategory_list();
                if (TextUtil.isNotEmpty(categoryList) && categoryIndex < categoryList.size()) {
                    RankingResponse.CategoryEntity currentCategory = categoryList.get(categoryIndex);
                    setCategoryId(currentCategory.getCategory_id()).setCategoryType(currentCategory.getCategory_type());
                }
            }
        }
    }

    /**
     * Same as selectCategory but reads the categoryList field, which setCategoryList can fill
     * before any response arrives.
     */
    public void selectCategoryFromList(int categoryIndex) {
        if (categoryIndex < 0) {
            return;
        }
        if (TextUtil.isNotEmpty(categoryList) && categoryIndex < categoryList.size()) {
            RankingResponse.CategoryEntity currentCategory = categoryList.get(categoryIndex);
            setCategoryId(currentCategory.getCategory_id()).setCategoryType(currentCategory.getCategory_type());
        }
    }

    /**
     * Any empty argument leaves categoryIndex unchanged.
     */
    public void updateSelectedIndex(List<RankingResponse.CategoryEntity> categoryList, String categoryId, String categoryType) {
        if (TextUtil.isEmpty(categoryList) || TextUtil.isEmpty(categoryId) || TextUtil.isEmpty(categoryType)) {
            return;
        }
        // There is no break, so with duplicate id and type pairs the last match wins.
        for (int index = 0; index < categoryList.size(); index++) {
            RankingResponse.CategoryEntity categoryEntity = categoryList.get(index);
            if (categoryEntity != null) {
                if (categoryId.equals(categoryEntity.getCategory_id()) && categoryType.equals(categoryEntity.getCategory_type())) {
                    categoryIndex = index;
                }
            }
        }

    }

    public final String buildCacheKey(String categoryId, String sex) {
        // Joins id and sex type with a hyphen, so "12" and "1" give "12-1"; a null part appears as
        // "null".
        return String.format("%s-%s", categoryId, sex);
    }

    public MutableLiveData<RankListEntity> getRankListLiveData() {
        return rankListLiveData;
    }

    @Nullable
    public RankingResponse.CategoryEntity getCategoryAt(int categoryIndex) {
        // Returns null for a negative or too-large index, or when no list is set.
        if (categoryIndex < 0) {
            return null;
        }
        if (TextUtil.isNotEmpty(categoryList) && categoryIndex < categoryList.size()) {
            return categoryList.get(categoryIndex);
        }
        return null;
    }
}
