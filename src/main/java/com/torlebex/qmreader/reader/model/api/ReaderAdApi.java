package com.torlebex.qmreader.reader.model.api;

import com.torlebex.qmreader.R;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmreader.reader.model.response.ReaderCopyRightResponse;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public interface ReaderAdApi {

    /**
     * Implicitly static final. It reads a string resource when the interface is initialized, so
     * ReaderApplicationLike.getContext() must already return a context by then.
     */
    String URL = ReaderApplicationLike.getContext().getString(R.string.reader_slogan_url);

    /**
     * 获取阅读器 底部版权信息
     */
    @Headers({"Cache-Control: public, max-age=3600", "KM_BASE_URL:cdn"})
    @GET("{path}")
    Observable<ReaderCopyRightResponse> getReaderCopyRight(@Path(value = "path", encoded = true) String path);
}
