/*
 * Caches ad events on disk, grouped by event name. Each entity is stored under the key returned by
 * its getEvent(). One shared instance keeps a disk LRU cache in the event cache directory, capped
 * at 2 MB, with its own single-thread executor. The read, poll and remove methods take event names
 * as varargs, handle one name at a time, and merge the results in argument order. A list being
 * added is stored under one key when every entry has the same event name, and otherwise each entry
 * is added on its own.
 */
package com.dalsavel.mobad.cache.file;

import android.content.Context;

import com.dalsavel.mobad.cache.IAdEventCacheManager;
import com.dalsavel.mobad.entity.AdEventEntity;
import com.dalsavel.mobad.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdEventCacheManager implements IAdEventCacheManager {
    /**
     * volatile makes double-checked locking in getInstance work: other threads never see an
     * instance that is only partly built.
     */
    private static volatile AdEventCacheManager instance = null;
    private File file;
    private DiskLruCacheManager diskLruCacheManager;
    /**
     * 2 * 1024 * 1024 = 2,097,152 bytes, passed to the cache as its size limit.
     */
    private static final int MAX_SIZE = 2 * 1024 * 1024;//2M
    public Context context;


    private AdEventCacheManager(Context context) {
        // The singleton keeps the application context, so it never holds on to a shorter-lived
        // context.
        this.context = context.getApplicationContext();
        file = FileUtils.getEventCacheDir(this.context);
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        diskLruCacheManager = new DiskLruCacheManager(executorService,file, MAX_SIZE);
    }

    /**
     * Only the context from the first call is used; contexts passed in later calls are ignored.
     */
    public static AdEventCacheManager getInstance(Context context) {
        if (null == instance) {
            synchronized (AdEventCacheManager.class) {
                if (null == instance) {
                    instance = new AdEventCacheManager(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void addEvent(AdEventEntity entity) {
        diskLruCacheManager.addStringSync(entity.getEvent(), entity);
    }

    @Override
    public List<AdEventEntity> getEvent(String... event) {
        // A null or empty argument returns null, not an empty list, so callers must check for
        // null.
        if(event == null || event.length <= 0){
            return null;
        }
        List<AdEventEntity> result = new ArrayList<>();
        for(int i = 0; i< event.length; i++){
            // A name with no stored events adds nothing. For ("a","b") with two "a" events and no
            // "b" events, the result has 2 entries.
            List<AdEventEntity> list = diskLruCacheManager.getList(event[i],AdEventEntity.class);
            if(list != null && list.size() > 0){
                result.addAll(list);
            }
        }
        return result;
    }

    @Override
    public List<AdEventEntity> pollEvent(String... event) {
        if(event == null || event.length <= 0){
            return null;
        }
        List<AdEventEntity> result = new ArrayList<>();
        for(int i = 0; i< event.length; i++){
            List<AdEventEntity> list = diskLruCacheManager.pollList(event[i],AdEventEntity.class);
            if(list != null && list.size() > 0){
                result.addAll(list);
            }
        }
        return result;
    }

    @Override
    public void remove(String... event) {
        if(event == null || event.length <= 0){
            return;
        }
        for(int i = 0; i< event.length; i++){
            diskLruCacheManager.remove(event[i]);
        }
    }

    @Override
    public void addEvent(List<AdEventEntity> list) {
        if(list == null || list.size() <= 0){
            return;
        }
        // The first entry's event name sets the key, and any mismatch clears the flag. For events
        // x, x, y the flag ends at 0, so each entry is stored under its own name.
        String key = list.get(0).getEvent();
        int isIdentical = 1;//是否是同一个事件
        for(AdEventEntity entit : list){
            if(!entit.getEvent().equals(key)){
                isIdentical = 0;
            }
        }
        if(isIdentical == 1){
            diskLruCacheManager.addStringSync(key,list,AdEventEntity.class);
        }else{

            for(AdEventEntity entit : list){

                addEvent(entit);
            }
        }


    }
}
