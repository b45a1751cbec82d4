package com.torlebex.qmreader.voice.entity;

import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.entity.INetEntity;

/**
 * 播放器配置 ("/api/v1/player/config"): the voices the listening player offers for a text book
 * (online, offline) and their meta, under a version the app caches.
 */
public class PlayerConfigResponse extends BaseResponse implements INetEntity {

    private PlayerConfigData data;

    public PlayerConfigData getData() {
        return data;
    }
}
