package com.km.repository.net;

import com.torlebex.qmsdk.base.entity.BaseGenericResponse;

/**
 * A cached reply read back by NetCacheInterceptor: only the data's cache version is looked at.
 */
public class BaseCacheResponse extends BaseGenericResponse<BaseCacheResponse.CacheData> {

    public static class CacheData {
        public String cache_ver;

        public String getCache_ver() {
            return cache_ver;
        }
    }
}
