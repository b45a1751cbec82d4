/*
 * Drives a book ranking screen with three levels: a category tab list, a rank list for each
 * category, and the books of the selected rank. A request goes out with the current classify id,
 * classify type and rank type. The observer's response handler saves the category list, rank list
 * and book page into caches and posts each one to its own LiveData. The handler also posts a
 * status entity to errorData. loadRankData can skip the network entirely when categories are known
 * and both the rank list and valid book data are already cached for the current category and rank
 * type. The selection fields (categoryIndex, selectedCategory, rankIndex, selectedRank,
 * currentRankType) are shared by the cached path and the network path, so observers see the same
 * selection whichever path produced the data.
 */
package com.torlebex.qmbook.ranking.viewmodel;

import androidx.annotation.NonNull;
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

import unnamed.BookRankingRepository;
import unnamed.NetworkUtil;
import unnamed.RankTabState;
import unnamed.ResponseObserver;
import unnamed.ServiceLocator2;

public class BookRankingViewModel extends KMBaseViewModel {

    /**
     * 首次加载，同时下发二级分类列表。
     */
    public static final int REFRESH_INITIAL = 1;
    /**
     * Refresh type used for ordinary loads: the rank list is posted again, but the category tab
     * list is not.
     */
    public static final int REFRESH_PAGE = 2;
    /**
     * 不使用已记录的榜单类型，也不下发三级榜单列表。
     */
    public static final int REFRESH_NO_CACHE = 3;

    // 当前分类 id
    private String classifyId;

    // 分类标签，0:普通分类，1:原创榜
    private boolean originalRank;
    // 榜单类型
    private String rankType;
    // 排行榜一级tab类型
    private String tabType;
    // 分类类型
    private String classifyType;

    // 排行榜返回的包含各分类及榜单信息
    private RankingResponse rankingResponse;
    // 二级tab列表
    private List<RankingResponse.CategoryEntity> categories;
    // 二级tab选中值
    private RankingResponse.CategoryEntity selectedCategory;
    // 二级tab选中值Index
    private int categoryIndex = 0;
    // 请求当前分类下榜单使用的排行榜类型
    private String currentRankType;
    // 三级tab选中值
    private RankingResponse.RankEntity selectedRank;
    // 三级tab选中值Index
    private int rankIndex = 0;

    /**
     * Taken from ServiceLocator2 at construction; getRepository builds its own instance only if
     * this comes back null.
     */
    private BookRankingRepository repository = ServiceLocator2.get(BookRankingRepository.class);

    /**
     * Each LiveData carries one level of the screen: rank tabs, category tabs, the book page of
     * the selected rank, and a status entity posted after every load.
     */
    private final MutableLiveData<List<RankingResponse.RankEntity>> rankListData = new MutableLiveData<>();
    private final MutableLiveData<List<RankingResponse.CategoryEntity>> categoryData = new MutableLiveData<>();
    private final MutableLiveData<RankListEntity> rankEntityData = new MutableLiveData<>();
    private final MutableLiveData<RankingErrorEntity> errorData = new MutableLiveData<>();


    /**
     * Remembers the last rank type per category, keyed by plain concatenation of id and type with
     * no separator, so loadRankData can restore it when the user returns to that category.
     */
    @NonNull
    private final HashMap<String, RankTabState> rankStateCache = new HashMap<>();

    // 以分类 id 和分类类型缓存三级榜单列表
    @NonNull
    private final HashMap<String, List<RankingResponse.RankEntity>> rankListCache = new HashMap<>();

    /**
     * Book pages keyed by buildRankCacheKey; only responses classified as status 3 or 4 are stored
     * here.
     */
    @NonNull
    private final HashMap<String, RankListEntity> rankEntityCache = new HashMap<>();

    /**
     * The most recently started request, set in the observer's onStart, so a new loadRankData call
     * can dispose it before issuing another.
     */
    private Disposable disposable;

    /**
     * Top and leap lists are grouped together; markShowDivide uses this to place a divider after
     * the group.
     */
    public static boolean isTopOrLeapList(String rankType) {
        return "top_list".equals(rankType) || "leap_list".equals(rankType);
    }

    /**
     * Returns null for a negative index, an index past the end, or before any categories have been
     * loaded.
     */
    public RankingResponse.CategoryEntity getCategoryAt(int index) {
        if (index < 0) {
            return null;
        }
        if (TextUtil.isNotEmpty(categories) && index < categories.size()) {
            return categories.get(index);
        }
        return null;
    }

    /**
     * Passes "0" to TextUtil.replaceNullString as the replacement, so the same default is used for
     * requests and cache keys.
     */
    public String getClassifyId() {
        return TextUtil.replaceNullString(classifyId, "0");
    }

    public List<RankingResponse.CategoryEntity> getCategories() {
        return categories;
    }

    public String getClassifyType() {
        return TextUtil.replaceNullString(classifyType, "0");
    }

    public RankingResponse.CategoryEntity getSelectedCategory() {
        return selectedCategory;
    }

    public int getCategoryIndex() {
        return categoryIndex;
    }

    public RankingResponse.RankEntity getSelectedRank() {
        return selectedRank;
    }

    public int getRankIndex() {
        return rankIndex;
    }

    public String getCurrentRankType() {
        return currentRankType;
    }

    /**
     * Subscribes to the repository directly instead of calling requestRanking, and treats the
     * result as REFRESH_INITIAL so the category tabs are posted.
     */
    public void loadFirstPage() {
        getRepository().subscribe(createRankingObserver(REFRESH_INITIAL));
    }

    public MutableLiveData<List<RankingResponse.RankEntity>> getRankListData() {
        return rankListData;
    }

    /**
     * For example, id "12" and type "0" give "12-0", the key into rankListCache.
     */
    private String buildCategoryKey(String classifyId, String classifyType) {
        return String.format("%s-%s", classifyId, classifyType);
    }

    @NonNull
    private BookRankingRepository getRepository() {
        if (repository == null) {
            // Built from the fields as they are at first use; later setter calls do not reach an
            // instance that has already been built.
            repository = new BookRankingRepository(getRankType(), getClassifyId(), tabType, getClassifyType(), originalRank, false, null);
        }
        return repository;
    }

    public String getRankType() {
        return TextUtil.replaceNullString(rankType, "");
    }

    /**
     * Resolves the rank type first: the remembered type for this category wins over the current
     * field unless refreshType is REFRESH_NO_CACHE. When isRefresh is false, it then tries to
     * serve from the caches; otherwise it falls through to a network request.
     */
    public void loadRankData(int refreshType, boolean isRefresh) {
        String classifyId = getClassifyId();
        String classifyType = getClassifyType();
        String rankType = getRankType();
        // The stored state is written back through setRankType, so later requests and cache keys
        // use the restored type.
        if (refreshType != REFRESH_NO_CACHE && rankStateCache.get(classifyId + classifyType) != null) {
            RankTabState rankState = rankStateCache.get(classifyId + classifyType);
            if (rankState != null && TextUtil.isNotEmpty(rankState.getRankType())) {
                rankType = rankState.getRankType();
                setRankType(rankType);
            }
        }
        if (!isRefresh) {
            // Cached data is used only after a network response has supplied categories at least
            // once.
            boolean categoryCacheAvailable = categories != null;
            if (categoryCacheAvailable) {
                List<RankingResponse.RankEntity> rankCache = rankListCache.get(buildCategoryKey(classifyId, classifyType));
                boolean rankListCacheAvailable = TextUtil.isNotEmpty(rankCache);
                RankListEntity data = rankEntityCache.get(buildRankCacheKey(classifyId, classifyType, rankType));
                boolean rankDataCacheAvailable = data != null && data.isDataValid();
                // Both the rank tab list and a valid book page must be cached; if either is
                // missing, the whole level is fetched again.
                if (rankListCacheAvailable && rankDataCacheAvailable) {
                    currentRankType = rankType;
                    updateRankIndex(rankCache, rankType);
                    updateCategoryIndex(categories, classifyId, classifyType);
                    // Updates the selection and remembered state exactly as the network path
                    // would, so the UI cannot tell the two sources apart.
                    updateRankCache(classifyId, classifyType, rankType);

                    if (refreshType == REFRESH_INITIAL) {
                        categoryData.postValue(categories);
                    }
                    if (refreshType != REFRESH_NO_CACHE) {
                        markShowDivide(rankCache);
                        rankListData.postValue(rankCache);
                    }
                    // show_type comes from the selected rank tab, so the cached page is restyled
                    // if the selected rank entry has changed.
                    if (selectedRank != null) {
                        data.setShow_type(selectedRank.getShow_type());
                    }
                    rankEntityData.postValue(data);
                    // A status entity is posted even on a cache hit, so observers waiting for the
                    // end of a load are always notified.
                    RankingErrorEntity errorEntity = new RankingErrorEntity(refreshType, 4, 2);
                    errorData.postValue(errorEntity);
                    return;
                }
            }
        }
        // Disposes the previous in-flight request so an older, slower response cannot overwrite
        // state after this newer one.
        if (disposable != null) {
            disposable.dispose();
        }
        getRepository().requestRanking(rankType, classifyId, tabType, classifyType, originalRank, false, "")
                .subscribe(createRankingObserver(refreshType));
    }

    @NonNull
    private ResponseObserver<RankingResponse> createRankingObserver(int refreshType) {
        // The response handler is the single place where network results update the caches,
        // selection fields and LiveData.
        return new ResponseObserver<RankingResponse>() {
            @Override
            public void doOnNext(RankingResponse response) {
                RankingErrorEntity rankingErrorEntity;
                if (response != null) {
                    RankingResponse.RankingData data = response.getData();
                    if (data != null) {
                        // Records the rank type the server actually chose for this category, so a
                        // return visit restores it.
                        updateRankCache(data.getCategory_id(), data.getCategory_type(), data.getRank_type());
                        rankingResponse = response;
                        rankingErrorEntity = new RankingErrorEntity();
                        rankingErrorEntity.setRefreshType(refreshType);
                        rankingErrorEntity.setLoadStatus(resolveLoadStatus(3));
                        // 服务端返回的榜单类型
                        String data_rank_type = data.getRank_type();
                        // The server's rank type replaces the requested one, since the server may
                        // pick a different rank than was asked for.
                        setRankType(data_rank_type);
                        currentRankType = data_rank_type;
                        // 二级分类
                        List<RankingResponse.CategoryEntity> category_list = data.getCategory_list();
                        boolean hasCategory = TextUtil.isNotEmpty(category_list);
                        if (hasCategory) {
                            // categories is replaced only by a non-empty list; an empty list from
                            // the server keeps the previous tabs.
                            categories = category_list;
                            updateCategoryIndex(category_list, data.getCategory_id(), data.getCategory_type());
                            if (refreshType == REFRESH_INITIAL) {
                                categoryData.postValue(category_list);
                            }
                        }
                        // 三级tab
                        List<RankingResponse.RankEntity> data_rank_list = data.getRank_list();
                        String status_code = "";
                        boolean hasRank = TextUtil.isNotEmpty(data.getRank_list());
                        if (hasRank) {
                            // Cached under the category the server reports, which may differ from
                            // the one requested.
                            rankListCache.put(buildCategoryKey(data.getCategory_id(), data.getCategory_type()), data_rank_list);
                            if (TextUtil.isNotEmpty(data_rank_type)) {
                                // The first rank entry whose type matches becomes the selection
                                // and supplies the page's stat code. If none matches, rankIndex
                                // and selectedRank keep their values from an earlier load.
                                for (int i = 0; i < data_rank_list.size(); i++) {
                                    RankingResponse.RankEntity rankEntity = data_rank_list.get(i);
                                    if (rankEntity.getType().equals(data_rank_type)) {
                                        status_code = rankEntity.getStat_code_open();
                                        rankIndex = i;
                                        selectedRank = rankEntity;
                                        break;
                                    }
                                }
                            }
                            if (refreshType != REFRESH_NO_CACHE) {
                                markShowDivide(data_rank_list);
                                rankListData.postValue(data_rank_list);
                            }
                        }
                        // 书籍列表
                        List<CatalogEntity> books = data.getBooks();
                        boolean hasBooks = TextUtil.isNotEmpty(books);
                        List<CatalogEntity> month_books = data.getMonth_books();
                        boolean hasMonthBooks = TextUtil.isNotEmpty(month_books);
                        // Classifies the response: 1 if nothing came back, 2 if only categories
                        // came back, 3 if categories and ranks came back but no books, and 4
                        // otherwise. For example, no categories with ranks but no books falls to
                        // 4.
                        if (!hasCategory && !hasRank && !hasBooks && !hasMonthBooks) {
                            rankingErrorEntity.setErrorStatus(1);
                        } else if (hasCategory && !hasRank && !hasBooks && !hasMonthBooks) {
                            rankingErrorEntity.setErrorStatus(2);
                        } else {
                            if (hasCategory && hasRank && !hasBooks && !hasMonthBooks) {
                                rankingErrorEntity.setErrorStatus(3);
                            } else {
                                rankingErrorEntity.setErrorStatus(4);
                            }
                            // Only statuses 3 and 4 build a book page. Statuses 1 and 2 keep the
                            // load status from resolveLoadStatus(3) and post no RankListEntity.
                            rankingErrorEntity.setLoadStatus(resolveLoadStatus(2));
                            RankListEntity rankListEntity = new RankListEntity();
                            rankListEntity.setCache_ver(data.getCache_ver());
                            rankListEntity.setCategory_id(data.getCategory_id());
                            rankListEntity.setCategory_type(data.getCategory_type());
                            rankListEntity.setRank_type(data_rank_type);
                            rankListEntity.setBooks(books);
                            rankListEntity.setMonth_books(month_books);
                            rankListEntity.setStat_code_open(status_code);
                            if (selectedRank != null) {
                                rankListEntity.setShow_type(selectedRank.getShow_type());
                            }
                            // Keyed by category id, category type and the server's rank type,
                            // matching the lookup in loadRankData.
                            rankEntityCache.put(buildRankCacheKey(data.getCategory_id(), data.getCategory_type(), data_rank_type), rankListEntity);
                            rankEntityData.postValue(rankListEntity);
                        }
                    } else {
                        // A missing data body and a null response are both reported with error
                        // status 1 and load status 6, passed through resolveLoadStatus.
                        rankingErrorEntity = new RankingErrorEntity(refreshType, 1, resolveLoadStatus(6));
                    }
                } else {
                    rankingErrorEntity = new RankingErrorEntity(refreshType, 1, resolveLoadStatus(6));
                }
                errorData.postValue(rankingErrorEntity);
            }

            // 无网络时，除 1、2、4 以外的加载状态统一转为 4
            private int resolveLoadStatus(int loadErrorStatus) {
                // Statuses 1, 2 and 4 always pass through unchanged; any other status passes
                // through only while the network is available. For example, 6 stays 6 online and
                // becomes 4 offline.
                if (2 == loadErrorStatus || 1 == loadErrorStatus || 4 == loadErrorStatus || NetworkUtil.isNetworkAvailable()) {
                    return loadErrorStatus;
                } else {
                    return 4;
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                super.onError(e);
                // Failures are reported with error status -1 and load status 4, so observers learn
                // about the failure through errorData rather than through an exception.
                errorData.postValue(new RankingErrorEntity(refreshType, -1, resolveLoadStatus(4)));
            }

            @Override
            public void onStart() {
                super.onStart();
                // Stored before the request completes so loadRankData can cancel it; also
                // registered with the base class's disposables.
                disposable = this;
                addDisposable(this);
            }
        };
    }

    public MutableLiveData<RankingErrorEntity> getErrorData() {
        return errorData;
    }

    public MutableLiveData<RankListEntity> getRankEntityData() {
        return rankEntityData;
    }

    /**
     * For example, "12", "0" and "top_list" give "12-0-top_list".
     */
    private String buildRankCacheKey(String classifyId, String classifyType, String rank_type) {
        return String.format("%s-%s-%s", classifyId, classifyType, rank_type);
    }

    public MutableLiveData<List<RankingResponse.CategoryEntity>> getCategoryData() {
        return categoryData;
    }

    public boolean isSubClassifyAvailable() {
        // Reads the page currently held by the LiveData, so this is false until a book page has
        // been posted.
        return rankEntityData.getValue() != null && rankEntityData.getValue().hasSubClassify();
    }

    /**
     * 设置分类 id
     *
     * @param classifyId 所属分类 id
     * @return 当前 ViewModel
     */
    public BookRankingViewModel setClassifyId(String classifyId) {
        this.classifyId = classifyId;
        return this;
    }

    public BookRankingViewModel setClassifyType(String classifyType) {
        this.classifyType = classifyType;
        return this;
    }

    /**
     * Marks an entry true when it is a top or leap list and the next entry is neither. For
     * example, [top_list, leap_list, other, other] gives false, true, false. The last entry is
     * never assigned and keeps whatever flag it already had.
     */
    private void markShowDivide(List<RankingResponse.RankEntity> rankingTabList) {
        if (TextUtil.isEmpty(rankingTabList)) {
            return;
        }
        for (int i = 0; i < rankingTabList.size() - 1; i++) {
            RankingResponse.RankEntity current = rankingTabList.get(i);
            RankingResponse.RankEntity next = rankingTabList.get(i + 1);
            // top_list、leap_list 之后紧接其他类型榜单时显示分割线
            boolean showDivide = isTopOrLeapList(current.getType()) && !isTopOrLeapList(next.getType());
            current.setShowDivide(showDivide);
        }
    }

    /**
     * 设置是否是原创分类
     *
     * @param originalRank true 分类标签，1:原创榜,0:普通分类
     * @return 当前 ViewModel
     */
    public BookRankingViewModel setOriginalRank(boolean originalRank) {
        this.originalRank = originalRank;
        return this;
    }

    /**
     * Public so callers can choose a rank tab before calling loadRankData.
     */
    public void setRankType(String rankType) {
        this.rankType = rankType;
    }

    public BookRankingViewModel setTabType(String tabType) {
        this.tabType = tabType;
        return this;
    }

    /**
     * 根据二级tab位置记住选中分类
     *
     * @param selectedPosition 二级tab选中项
     */
    public void selectCategory(int selectedPosition) {
        // Reads the tab list from the last stored response rather than from categories. It only
        // changes classify id and type; nothing loads until loadRankData is called.
        if (selectedPosition >= 0 && rankingResponse != null) {
            RankingResponse.RankingData data = rankingResponse.getData();
            if (data != null) {
                List<RankingResponse.CategoryEntity> categoryList = data.getCategory_list();
                if (TextUtil.isNotEmpty(categoryList) && selectedPosition < categoryList.size()) {
                    RankingResponse.CategoryEntity category = categoryList.get(selectedPosition);
                    setClassifyId(category.getCategory_id()).setClassifyType(category.getCategory_type());
                }
            }
        }
    }

    /**
     * 处理分类选中态
     */
    private void updateRankCache(String category_id, String category_type, String rank_type) {
        // An empty category id is ignored, so no state is stored for a response without one.
        if (TextUtil.isNotEmpty(category_id)) {
            String key = category_id + category_type;
            // An existing entry is updated in place, so any reference already held to that
            // RankTabState also sees the new rank type.
            if (rankStateCache.containsKey(key)) {
                RankTabState rankState = rankStateCache.get(key);
                if (rankState != null) {
                    rankState.setCategoryId(category_id);
                    rankState.setCategoryType(category_type);
                    rankState.setRankType(rank_type);
                    return;
                }
            }
            rankStateCache.put(key, new RankTabState(category_id, category_type, rank_type));
        }
    }

    /**
     * 仅记录选中的二级分类及其index
     */
    public void updateCategoryIndex(List<RankingResponse.CategoryEntity> categoryList, String category_id, String category_type) {
        if (TextUtil.isEmpty(categoryList) || TextUtil.isEmpty(category_id) || TextUtil.isEmpty(category_type)) {
            return;
        }
        // The loop has no break, so if several entries match, the last one is the one selected.
        for (int i = 0; i < categoryList.size(); i++) {
            RankingResponse.CategoryEntity category = categoryList.get(i);
            if (category != null && category_id.equals(category.getCategory_id()) && category_type.equals(category.getCategory_type())) {
                categoryIndex = i;
                selectedCategory = category;
            }
        }
    }

    /**
     * 仅记录已选择三级榜单及其对应的index。
     *
     * @param rankList 榜单列表
     * @param type     选择的榜单类型
     */
    private void updateRankIndex(List<RankingResponse.RankEntity> rankList, String type) {
        if (TextUtil.isEmpty(rankList)) {
            return;
        }
        if (TextUtil.isEmpty(type)) {
            return;
        }
        // Unlike updateCategoryIndex, this stops at the first matching entry; an unmatched type
        // leaves the previous selection in place.
        for (int i = 0; i < rankList.size(); i++) {
            RankingResponse.RankEntity rank = rankList.get(i);
            if (rank != null && type.equals(rank.getType())) {
                rankIndex = i;
                selectedRank = rank;
                break;
            }
        }
    }
}
