package com.dalsavel.mobad.cache;

import com.dalsavel.mobad.entity.AdEventEntity;

import java.util.List;

/**
 * The ad SDK's store of ad events waiting to be reported: add them, read them by event name, take
 * them out (read and remove), or drop them.
 */
public interface IAdEventCacheManager {

    void addEvent(AdEventEntity entity);

    void addEvent(List<AdEventEntity> list);

    List<AdEventEntity> getEvent(String... event);

    List<AdEventEntity> pollEvent(String... event);

    void remove(String... event);
}
