package unnamed;

import com.google.gson.Gson;
import com.torlebex.qmbook.detail.model.response.BookDetailResponse;
import com.torlebex.qmreader.reader.model.entity.CoverDetailEntity;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * 封面详情数据：the book's detail ("/api/v5/book/detail"), whose book part carries the cover
 * page's fields under the same names (title, author, image_link, intro, is_over, attribute,
 * book_tag_list...). The book part is read into a CoverDetailEntity; a reply without it is an
 * error, which CoverViewModel reports as status 100.
 */
public class CoverRepository {

    public Observable<CoverDetailEntity> getCoverDetail(String bookId) {
        return ApiFactory.create(BookStoreApi.class)
                .getBookDetail(bookId, ConfigManager.getInstance().getImeiIp(AppContextHolder.getContext()), "0",
                        UserInfoManager.getInstance().getEffectivePreference(), ConfigManager.getInstance().getBookPrivacy())
                .map(new Function<BookDetailResponse, CoverDetailEntity>() {
                    @Override
                    public CoverDetailEntity apply(BookDetailResponse response) throws Exception {
                        if (response.getData() == null || response.getData().getBook() == null) {
                            throw new IllegalStateException("no cover data for book " + bookId);
                        }
                        Gson gson = GsonHolder2.getInstance().getGson();
                        return gson.fromJson(gson.toJsonTree(response.getData().getBook()), CoverDetailEntity.class);
                    }
                })
                .subscribeOn(Schedulers.io());
    }
}
