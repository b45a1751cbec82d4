package com.torlebex.qmreader.bookshelf.model.net;

import com.torlebex.qmreader.bookshelf.model.entity.AddBookshelfEntity;
import com.torlebex.qmreader.bookshelf.model.entity.ShelfFloatingEntity;
import com.torlebex.qmreader.bookshelf.model.response.BookUpdateResponse;
import com.torlebex.qmreader.bookshelf.model.response.BookshelfDefaultResponse;
import com.torlebex.qmsdk.base.entity.BaseGenericResponse;

import io.reactivex.Observable;

import java.util.Map;

import unnamed.ae0;
import unnamed.ai1;
import unnamed.fa1;
import unnamed.ig0;
import unnamed.ts0;
import unnamed.vd;
import unnamed.zh1;

/**
 * Each endpoint carries a path plus a base URL key, and the keys differ (bc, ks, main). Moving an
 * endpoint means changing both annotations together.
 */
public interface BookShelfApi {
    /**
     * 获取书架运营浮窗内容
     *
     * @param isVip 是否为vip用户
     */
    @ae0("/api/v1/book-shelf/operation")
    @ig0("KM_BASE_URL:bc")
    Observable<BaseGenericResponse<ShelfFloatingEntity>> getFloatOperation(@zh1("is_vip") String isVip);

    /**
     * The params map is passed through unchanged, so the caller decides which query keys are sent.
     */
    @ae0("/api/v1/init/first-init")
    @ig0("KM_BASE_URL:bc")
    Observable<BookshelfDefaultResponse> getBookstoreFirstBooks(@ai1 Map<String, String> params);

    /**
     * 获取书架书籍标记
     */
    @fa1("/api/v4/book-shelf/corner-tag")
    @ig0("KM_BASE_URL:ks")
    Observable<BookUpdateResponse> getUpdateBooks(@vd ts0 body);

    /* *
     * @Description  书架加书数
     **/
    @ig0("KM_BASE_URL:main")
    @ae0("/api/v1/task/add-bookshelf")
    Observable<AddBookshelfEntity> syncAddBookshelf();
}
