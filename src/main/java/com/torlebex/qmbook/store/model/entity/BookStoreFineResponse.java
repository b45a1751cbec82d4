package com.torlebex.qmbook.store.model.entity;

import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.entity.INetEntity;

/**
 * 精选书籍: the books of one tag of the fine-books module.
 */
public class BookStoreFineResponse extends BaseResponse implements INetEntity {

    private BookStoreFineDataEntity data;

    public BookStoreFineDataEntity getData() {
        return data;
    }
}
