package com.torlebex.qmbook.detail.model.response;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import unnamed.ApiFactory;
import unnamed.AppContextHolder;
import unnamed.BaseDataLoader;
import unnamed.BookDetailMapper;
import unnamed.BookStoreApi;
import unnamed.ConfigManager;
import unnamed.UserInfoManager;

/**
 * 书籍详情数据：the detail of one book ("/api/v5/book/detail"), laid out as the detail list's rows
 * (BookDetailMapper). The route that opens the detail posts it ahead so the request starts with
 * the page; the list's later changes (the first chapter opened in full, the recommended books'
 * place) are asked of the same mapping.
 */
public class BookDetailLoader extends BaseDataLoader<BookDetailResponse> {

    public final String bookId;
    /**
     * "1" for the young mode's detail, else "0".
     */
    public final String teenyMode;
    public final BookDetailMapper mapper = new BookDetailMapper();

    public BookDetailLoader(String bookId, String teenyMode) {
        this.bookId = bookId;
        this.teenyMode = teenyMode;
    }

    @Override
    public Observable<BookDetailResponse> getData() {
        return ApiFactory.create(BookStoreApi.class)
                .getBookDetail(bookId, ConfigManager.getInstance().getImeiIp(AppContextHolder.getContext()), teenyMode,
                        UserInfoManager.getInstance().getEffectivePreference(), ConfigManager.getInstance().getBookPrivacy())
                .map(mapper)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Where the recommended books start in the list.
     */
    public int getBottomBooksPosition() {
        return mapper.getBottomBookCount();
    }

    public void setBottomBooksPosition(int position) {
        mapper.setBottomBooksPosition(position);
    }

    /**
     * The first chapter's rows with the chapter in full, for the rows of its cut preview.
     */
    public List<BookDetailMapEntity> getExpandList() {
        return mapper.buildFirstChapterEntities(true);
    }

    /**
     * Where the first chapter's rows start in the list.
     */
    public int getStartIndex() {
        return mapper.getFirstChapterStart();
    }

    /**
     * Where the first chapter's rows end in the list (exclusive).
     */
    public int getEndIndex() {
        return mapper.getFirstChapterEnd();
    }
}
