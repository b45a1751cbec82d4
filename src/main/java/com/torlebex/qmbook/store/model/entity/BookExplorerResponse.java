package com.torlebex.qmbook.store.model.entity;

import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.entity.INetEntity;

/**
 * A page of the book explorer (BookExplorerApi): its groups of recommended books.
 */
public class BookExplorerResponse extends BaseResponse implements INetEntity {

    private BookExplorerEntity data;

    public BookExplorerEntity getData() {
        return data;
    }
}
