package com.torlebex.qmreader.reader.model.api;

import com.torlebex.qmreader.reader.model.response.ReaderInitResponse;

import io.reactivex.Observable;

import unnamed.KMGet;
import unnamed.KMHeader;

public interface ReaderInitApi {

    /**
     * 阅读器初始化
     */
    @KMHeader("KM_BASE_URL:ks")
    @KMGet("/api/v1/reader/init")
    Observable<ReaderInitResponse> getReaderInit();
}
