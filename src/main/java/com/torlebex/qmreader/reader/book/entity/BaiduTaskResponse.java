package com.torlebex.qmreader.reader.book.entity;

import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.entity.INetEntity;

/**
 * Reply to the Baidu reading-task token upload: whether and what to tell the reader in a toast,
 * with an optional button that opens schema.
 */
public class BaiduTaskResponse extends BaseResponse {

    public DATA data;

    public DATA getData() {
        return data;
    }

    public static class DATA implements INetEntity {
        /**
         * "1" when a toast is to be shown.
         */
        public String showToast;
        public String message;
        public String btnText;
        public String schema;
        /**
         * How long the toast stays, in seconds.
         */
        public String toastDuration;
    }
}
