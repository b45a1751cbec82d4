package com.torlebex.qmreader.album.model.response;

import com.torlebex.qmreader.album.model.entity.AlbumInfoEntity;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.entity.INetEntity;

/**
 * 专辑信息 ("/api/v1/album/info"): the album's title, company, voices and the text book it belongs
 * to.
 */
public class AlbumInfoResponse extends BaseResponse implements INetEntity {

    private AlbumInfoEntity data;

    public AlbumInfoEntity getData() {
        return data;
    }

    public void setData(AlbumInfoEntity data) {
        this.data = data;
    }
}
