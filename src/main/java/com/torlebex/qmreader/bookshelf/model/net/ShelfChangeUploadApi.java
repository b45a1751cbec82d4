package com.torlebex.qmreader.bookshelf.model.net;

import com.torlebex.qmreader.bookshelf.model.entity.CloudBookEntity;
import com.torlebex.qmsdk.base.entity.BaseGenericResponse;

import io.reactivex.Observable;

import unnamed.fa1;
import unnamed.ig0;
import unnamed.ts0;
import unnamed.vd;

/**
 * The form body is built by the caller. This interface adds no fields of its own.
 */
public interface ShelfChangeUploadApi {
    /**
     * 书架上传下载书籍
     */
    @fa1("/api/v2/update")
    @ig0("KM_BASE_URL:bs")
    Observable<BaseGenericResponse<CloudBookEntity>> pushAndPullBooks(@vd ts0 formBody);
}
