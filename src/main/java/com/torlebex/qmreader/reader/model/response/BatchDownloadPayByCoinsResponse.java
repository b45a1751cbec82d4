package com.torlebex.qmreader.reader.model.response;

import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.entity.INetEntity;

/**
 * The answer to paying for a whole-book download with coins.
 */
public class BatchDownloadPayByCoinsResponse extends BaseResponse implements INetEntity {

    private PayData data;

    public PayData getData() {
        return data;
    }

    public static class PayData implements INetEntity {

        /**
         * "1" when the coins were taken and the download is granted.
         */
        private String status;

        public String getStatus() {
            return status;
        }
    }
}
