package unnamed;

import androidx.annotation.NonNull;

import com.torlebex.qmbook.store.model.entity.BookStoreMapEntity;
import com.torlebex.qmbook.store.model.entity.BookStoreResponse;
import com.torlebex.qmbook.store.model.entity.BookStoreSectionHeaderEntity;
import com.torlebex.qmmodulecore.appinfo.domain.Domain;
import com.torlebex.qmutil.TextUtil;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

/**
 * The books of one tab of the original area (OriginalListViewModel): pages of the server's
 * original-area list of the tab, drawn as store rows with a load-more footer. It keeps where the
 * first page's ranking sections (new rank, top-leap rank) lie, so that a ranking tab can swap their
 * rows.
 */
public class OriginalListRepository extends BaseDataLoader<BookStoreResponse> {

    /**
     * 原创专区 api. The files name no request path for it; this one was chosen next to the store's.
     */
    @Domain("bc")
    public interface OriginalAreaApi {
        @GET("/api/v1/original/index")
        @Headers("KM_BASE_URL:bc")
        Observable<BookStoreResponse> getOriginalList(@Query("tab_type") String tabType, @Query("page_no") String pageNo);
    }

    public final String tabType;
    /** The last page loaded, from 1. */
    private int page = 1;
    private final BookStoreResponseValidator mapper = new BookStoreResponseValidator();
    private final RankRangeRecord rankingRange = new RankRangeRecord();
    private final RankRangeRecord topLeapRange = new RankRangeRecord();

    public OriginalListRepository(String tabType) {
        this.tabType = tabType;
    }

    private OriginalAreaApi getApi() {
        return ServiceLocator2.get(OriginalAreaApi.class);
    }

    @Override
    public Observable<BookStoreResponse> getData() {
        return getRefreshData(tabType);
    }

    /**
     * The first page again, mapped whole.
     */
    public Observable<BookStoreResponse> getRefreshData(String tab) {
        return getApi().getOriginalList(tab, "1")
                .subscribeOn(Schedulers.io())
                .map(new Function<BookStoreResponse, BookStoreResponse>() {
                    @Override
                    public BookStoreResponse apply(@NonNull BookStoreResponse response) throws Exception {
                        page = 1;
                        mapper.setLoadMore(false);
                        mapper.apply(response);
                        findRanges(response.getMappedEntities());
                        return response;
                    }
                });
    }

    /**
     * The page after the last one loaded, as the server sends it (the caller maps it).
     */
    public Observable<BookStoreResponse> getMoreData(String tab) {
        final int next = page + 1;
        return getApi().getOriginalList(tab, String.valueOf(next))
                .doOnNext(new Consumer<BookStoreResponse>() {
                    @Override
                    public void accept(BookStoreResponse response) {
                        if (response != null && response.getData() != null) {
                            page = next;
                        }
                    }
                });
    }

    @NonNull
    public RankRangeRecord getRankingRange() {
        return rankingRange;
    }

    @NonNull
    public RankRangeRecord getTopLeapRange() {
        return topLeapRange;
    }

    /**
     * Records the ranking sections' title row (104) and the range of their book rows (9).
     */
    private void findRanges(List<BookStoreMapEntity> entities) {
        for (RankRangeRecord record : new RankRangeRecord[]{rankingRange, topLeapRange}) {
            record.setTitlePosition(-1);
            record.setStartPosition(-1);
            record.setEndPosition(-1);
        }
        if (TextUtil.isEmpty(entities)) {
            return;
        }
        for (int i = 0; i < entities.size(); i++) {
            BookStoreMapEntity entity = entities.get(i);
            BookStoreSectionHeaderEntity header = entity.getSectionHeader();
            if (header == null) {
                continue;
            }
            RankRangeRecord record = header.isNewRank() ? rankingRange : header.isTopLeapRank() ? topLeapRange : null;
            if (record == null) {
                continue;
            }
            if (entity.getItemType() == 104) {
                record.setTitlePosition(i);
            } else if (entity.getItemType() == 9) {
                if (record.getStartPosition() == -1) {
                    record.setStartPosition(i);
                }
                record.setEndPosition(i);
            }
        }
    }
}
