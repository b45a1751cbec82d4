/*
 * Carries the extra context attached to one ad request: book and album ids, parameter maps, a
 * strategy config and a source of reading-event data.
 */
package com.torlebex.qmad.entity;

import com.torlebex.qmad.qmsdk.model.AdStrategyConfig;
import com.torlebex.qmsdk.base.entity.INetEntity;

import java.util.HashMap;
import java.util.Map;

import unnamed.ReadEventData;

public class ExtraAdEntity implements INetEntity {

    /**
     * Public with no setter, so callers assign it directly; the getter returns whatever was
     * assigned, possibly null.
     */
    public ReadEventData eventData;
    private String albumId;
    private String bookId;
    private HashMap<String, String> paramsMap;
    private Map<String, String> baiduExt;
    private AdStrategyConfig strategyConfig;

    public String getAlbumId() {
        return albumId;
    }

    public Map<String, String> getBaiduExt() {
        return baiduExt;
    }

    public String getBookId() {
        // Returns an empty string for an unset book id; albumId has no such default and may be
        // null.
        return bookId == null ? "" : bookId;
    }

    public ReadEventData getEventData() {
        return eventData;
    }

    public HashMap<String, String> getParamsMap() {
        return paramsMap;
    }

    public AdStrategyConfig getStrategyConfig() {
        return strategyConfig;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setBaiduExt(Map<String, String> baiduExt) {
        this.baiduExt = baiduExt;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setParamsMap(HashMap<String, String> paramsMap) {
        this.paramsMap = paramsMap;
    }

    public void setStrategyConfig(AdStrategyConfig strategyConfig) {
        this.strategyConfig = strategyConfig;
    }
}
