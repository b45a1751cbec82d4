/*
 * Declares one POST endpoint that sends an EntityRequestBody and emits a BaseGenericResponse
 * wrapping an IllustrationEntity through an RxJava Observable.
 */
package com.torlebex.qmreader.reader.model.api;

import com.torlebex.qmreader.reader.model.entity.IllustrationEntity;
import com.torlebex.qmsdk.base.entity.BaseGenericResponse;

import io.reactivex.Observable;

import unnamed.EntityRequestBody;
import unnamed.KMBody;
import unnamed.KMHeader;
import unnamed.KMPost;

public interface IllustrationApi {

    /**
     * 图例列表
     */
    @KMHeader("KM_BASE_URL:cm")
    @KMPost("/api/v1/paragraph/illustration")
    Observable<BaseGenericResponse<IllustrationEntity>> getParaIllustrations(@KMBody EntityRequestBody body);
}
