/*
 * Holds ad configuration per position and book key in memory, fetches it from the network with a
 * disk-cache fallback, and pushes each change to registered listeners. Callers use the
 * getAdDataConfig overloads. These register a listener, deliver cached data right away when it has
 * not expired, and send missing or stale positions to pullAdConfig. pullAdConfig skips keys whose
 * request is already pending in requestSet and calls getNetAdConfig. Its results go through
 * updateCache, which stores them in configMap and calls configUpdate to notify listeners. A
 * main-looper Handler keeps at most one delayed message per key that pulls the config again after
 * the refresh interval, and removing the last listener for a key cancels that message. Filter
 * words take a side path under the AD_FILTER key and are fetched again when the server reports a
 * higher filter version.
 */
package com.torlebex.qmad.qmsdk.config;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.torlebex.qmad.model.response.AdFliterResponse;
import com.torlebex.qmad.qmsdk.AdManager;
import com.torlebex.qmad.qmsdk.model.AdBaseResponse;
import com.torlebex.qmad.qmsdk.model.AdEntity;
import com.torlebex.qmad.qmsdk.model.AdModelManager;
import com.torlebex.qmad.qmsdk.model.AdPositionData;
import com.torlebex.qmad.qmsdk.model.AdPositionParams;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

public class AdConfigCenter {

    /**
     * 使用 {@link AdPositionParams }作为key
     */
    private final Map<AdPositionParams, Object> configMap = new ConcurrentHashMap<>();

    /**
     * 使用{@link CompositeAdConfigListener}作为监听
     */
    private final Map<AdPositionParams, CompositeAdConfigListener> listeners = new ConcurrentHashMap<>();

    /**
     * Holds keys with a network request in flight. Each callback path clears its marker again on
     * both success and error, so later pulls are not blocked.
     */
    private Set<AdPositionParams> requestSet = Collections.synchronizedSet(new HashSet<AdPositionParams>());


    /**
     * Holds the filter-word version as a decimal string for Long.parseLong. Starting at "0" means
     * any positive server version triggers the first fetch.
     */
    private volatile String version = "0";

    public volatile AdModelManager adModelManager = new AdModelManager();

    /**
     * Created in the constructor. Every timer method dereferences it without a null check.
     */
    private volatile Handler handler;

    public AdConfigCenter() {
        init();
    }


    /**
     * Returns true when a request for this key is already pending, and the caller then skips it.
     * Otherwise it marks the key as pending and returns false.
     */
    private boolean addIfNoExitsRequest(AdPositionParams adPositionParams) {
        if (requestSet.contains(adPositionParams)) {
            return true;
        }
        requestSet.add(adPositionParams);
        return false;

    }


    /**
     * Fetches only when the server version is numerically higher than the stored one and no
     * AD_FILTER request is pending. For example, stored "3" with server "5" fetches, while server
     * "3" does nothing.
     */
    private void checkFilterVersion(String filterVersionStr) {
        if (TextUtils.isEmpty(filterVersionStr)) {
            return;
        }
        long filterVersion = Long.parseLong(filterVersionStr);
        if (filterVersion > Long.parseLong(version)) {
            if (addIfNoExitsRequest(new AdPositionParams(Position.AD_FILTER))) {
                return;
            }
            adModelManager.getAdFilterWords()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<AdFliterResponse.AdFilter>() {
                        @Override
                        public void accept(AdFliterResponse.AdFilter adFilter) throws Exception {
                            removeRequest(null, Position.AD_FILTER);
                            if (adFilter != null) {
                                // The version is set before updateCache, so listeners notified
                                // inside it already read the new value through getFilterVersion.
                                version = adFilter.getVersion();
                                updateCache(null, adFilter, Position.AD_FILTER);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            removeRequest(null, Position.AD_FILTER);
                        }
                    });
        }

    }


    /**
     * Delivers the current cached value to the key's composite, and that value may be null. If the
     * composite is empty afterwards, or none exists, the entry and its refresh timer are removed.
     * One-shot listeners therefore end polling for a key once they have fired.
     */
    private void configUpdate(AdPositionParams adPositionParams) {
        Object adCache = getAdCache(adPositionParams);
        CompositeAdConfigListener listener = listeners.get(adPositionParams);
        if (listener != null) {
            listener.configUpdate(adPositionParams.getPosition(), adPositionParams.getBookId(), adCache);
            if (listener.isEmpty()) {
                listeners.remove(adPositionParams);
                cancelCountDownTask(adPositionParams);
            }
        } else {
            listeners.remove(adPositionParams);
            cancelCountDownTask(adPositionParams);
        }
    }


    private Object getAdCache(String bookId, Position position) {
        return getAdCache(new AdPositionParams(position, bookId));
    }

    /**
     * 获取缓存广告
     *
     * @param bookId
     * @param positions
     */
    private void getDiskCacheAd(final String bookId, final List<Position> positions) {
        // Loads positions from disk. Entities found are cached and notified through updateCache.
        // The positions left in the list get a configUpdate with whatever memory holds, so each
        // listener for these positions is called even when nothing was found.
        if (positions == null || positions.isEmpty()) {
            return;
        }
        // A copy, because matched positions are removed from it while the caller's list stays
        // intact.
        final List<Position> list = new ArrayList<>(positions);
        adModelManager
                .getCacheAd(list)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<AdPositionData, List<Position>>() {
                    @Override
                    public List<Position> apply(AdPositionData adPositionData) throws Exception {
                        // The init block from the disk data is applied to the shared common config
                        // before any entity is handled.
                        if (adPositionData != null && adPositionData.getInit() != null) {
                            AdManager.getInstance().getAdCommonConfig().setAdInit(adPositionData.getInit());
                        }
                        if (adPositionData == null || TextUtil.isEmpty(adPositionData.getAdv())) {
                            return list;
                        }
                        List<AdEntity> entityList = adPositionData.getAdv();
                        for (AdEntity entity : entityList) {
                            if (entity == null) {
                                continue;
                            }
                            Position position = getPosition(entity.getAdUnitId());
                            if (position == null) {
                                continue;
                            }
                            if (entity.getConfig() != null) {
                                int updateInterval = entity.getConfig().getUpdateInterval();
                                if (updateInterval > 0) {
                                    // The interval is in minutes, so 10 becomes 600,000 ms. This
                                    // timer's key carries no bookId.
                                    sendCountdownTimerTask(new AdPositionParams(position), updateInterval * 60 * 1000);

                                }
                            }

                            updateCache(bookId, entity, position);
                            // SPLASH_AD stays in the list, so the subscriber notifies it again
                            // after updateCache has already done so.
                            if (!position.equals(Position.SPLASH_AD)) {
                                list.remove(position);
                            }
                        }

                        return list;
                    }
                }).onErrorReturn(new Function<Throwable, List<Position>>() {
            @Override
            public List<Position> apply(Throwable throwable) throws Exception {
                return list;
            }
        })
                .subscribe(new Consumer<List<Position>>() {
                    @Override
                    public void accept(List<Position> positionList) throws Exception {
                        for (Position position : positionList) {
                            configUpdate(new AdPositionParams(position, bookId));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Uses the original positions, because the filtered list may be incomplete
                        // when this path runs.
                        for (Position position : positions) {
                            configUpdate(new AdPositionParams(position, bookId));
                        }
                    }
                });
    }


    /**
     * 从网络获取广告配置
     *
     * @param positions
     */
    private void getNetAdConfig(final String bookId, final Position... positions) {
        // The first map caches each returned entity and yields the positions the server did not
        // return. onErrorReturn schedules a retry and yields all positions. The second map
        // notifies positions that memory already holds. Whatever remains goes to the disk cache.
        if (positions.length == 0) {
            return;
        }
        final List<Position> list = new ArrayList<>();
        for (Position position : positions) {
            list.add(position);
        }
        adModelManager
                .getAdDataConfig(bookId, positions)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<AdBaseResponse<AdPositionData>, List<Position>>() {
                    @Override
                    public List<Position> apply(AdBaseResponse<AdPositionData> adPositionDataAdBaseResponse) throws Exception {
                        // Cleared first, so a timer or forced pull can start a new request for
                        // these keys.
                        removeRequest(bookId, positions);
                        if (adPositionDataAdBaseResponse == null || adPositionDataAdBaseResponse.getData() == null || adPositionDataAdBaseResponse.getData().getAdv() == null) {
                            for (Position adPos : positions) {
                                // An empty response schedules a retry for every position in 30
                                // minutes (1,800,000 ms).
                                sendCountdownTimerTask(new AdPositionParams(adPos, bookId), 30 * 60 * 1000);
                            }
                            return list;
                        }

                        if (adPositionDataAdBaseResponse.getData().getApiInfo() != null) {
                            String filterVersion = adPositionDataAdBaseResponse.getData().getApiInfo().getFilterVersion();
                            // A filter version sent along with ad data can start a background
                            // filter-word fetch.
                            checkFilterVersion(filterVersion);
                        }

                        List<AdEntity> entityList = adPositionDataAdBaseResponse.getData().getAdv();
                        for (AdEntity entity : entityList) {
                            Position position = getPosition(entity.getAdUnitId());
                            if (position != null) {
                                // pullAdConfig cancelled this key's timer before the request, so
                                // this normally schedules a fresh one at the entity's interval.
                                sendCountdownTimerTask(new AdPositionParams(position, bookId), getUpdateIntervalTime(entity));
                                updateCache(bookId, entity, position);
                            }
                            list.remove(position);

                        }

                        return list;
                    }
                })
                .onErrorReturn(new Function<Throwable, List<Position>>() {
                    @Override
                    public List<Position> apply(Throwable throwable) throws Exception {
                        removeRequest(bookId, positions);
                        for (Position adPos : positions) {
                            // A network error retries each position in 5 minutes (300,000 ms).
                            sendCountdownTimerTask(new AdPositionParams(adPos, bookId), 5 * 60 * 1000);
                        }

                        return list;
                    }
                })
                .map(new Function<List<Position>, List<Position>>() {
                    @Override
                    public List<Position> apply(List<Position> list) throws Exception {
                        // Matches are removed from a copy, because the loop iterates the original
                        // list.
                        List<Position> cacheList = new ArrayList<>(list);
                        for (Position pos : list) {
                            AdPositionParams adPositionParams = new AdPositionParams(pos, bookId);
                            Object object = getAdCache(adPositionParams);
                            if (object != null) {
                                configUpdate(adPositionParams);
                                cacheList.remove(pos);
                            }
                        }
                        return cacheList;
                    }
                })
                .subscribe(new Consumer<List<Position>>() {
                    @Override
                    public void accept(List<Position> list) throws Exception {
                        // Only positions with nothing in memory reach the disk lookup, and an
                        // empty list returns there at once.
                        getDiskCacheAd(bookId, list);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        getDiskCacheAd(bookId, list);
                    }
                });
    }

    /**
     * Converts the entity's updateInterval from minutes to milliseconds. Non-entity values and
     * non-positive results fall back to 30 minutes, so 15 gives 900,000 and 0 gives 1,800,000.
     */
    private int getUpdateIntervalTime(Object object) {
        int time = 0;
        if (object instanceof AdEntity) {
            AdEntity entity = (AdEntity) object;
            time = entity.getConfig().getUpdateInterval() * 60 * 1000;
        }
        if (time <= 0) {
            time = 30 * 60 * 1000;
        }

        return time;
    }


    private void pullAdConfig(String bookId, Position position) {
        pullAdConfig(bookId, Collections.singletonList(position));
    }


    /**
     * The bookId must match the one used when the marker was added, because the key compares both
     * fields. AD_FILTER uses null.
     */
    private void removeRequest(String bookId, Position... positions) {
        if (positions != null) {
            for (Position position : positions) {
                requestSet.remove(new AdPositionParams(position, bookId));
            }
        }
    }


    /**
     * 开启倒计时请求
     *
     * @param timeMillis
     */
    private void sendCountdownTimerTask(AdPositionParams adPositionParams, int timeMillis) {
        // The message "what" is the key's hashCode. While one is queued, a new call is ignored, so
        // the earlier due time wins.
        if (!handler.hasMessages(adPositionParams.hashCode())) {
            handler.sendMessageDelayed(handler.obtainMessage(adPositionParams.hashCode(), adPositionParams), timeMillis);
        }
    }


    /**
     * A null position or value is ignored, so a null never replaces cached data. Otherwise every
     * store is followed at once by a notification.
     */
    private void updateCache(String bookId, Object object, Position position) {
        if (position == null || object == null) {
            return;
        }

        AdPositionParams key = new AdPositionParams(position, bookId);
        configMap.put(key, object);
        configUpdate(key);
    }


    /**
     * 获取广告数据（不设置监听）
     *
     * @param positions 广告位置
     */
    public void getAdDataConfig(Position... positions) {
        // With a null listener nothing is registered, and the call only fills the cache.
        getAdDataConfig(null, null, positions);
    }


    /**
     * 获取敏感字
     */
    public void getFilterWord(final AdConfigListener<AdFliterResponse.AdFilter> listener) {
        // A copy in memory is delivered synchronously. Otherwise the disk cache is read on the io
        // thread, and the network is used only if the disk has nothing.
        AdPositionParams params = new AdPositionParams(Position.AD_FILTER);
        Object object = configMap.get(params);
        // The listener is registered first, so it stays subscribed after a direct delivery and
        // also gets the asynchronous result through updateCache.
        registerAdConfigListener(listener, null, Position.AD_FILTER);
        if (object != null) {
            listener.configUpdate(Position.AD_FILTER, null, (AdFliterResponse.AdFilter) object);
        } else {
            Observable.fromCallable(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    AdFliterResponse.AdFilter adFilter = adModelManager.getCacheFilterWords();
                    if (adFilter != null) {
                        return adFilter;
                    }
                    // A plain Object marks "nothing on disk", because RxJava 2 streams cannot
                    // carry null and the flatMap tests for it.
                    return new Object();
                }
            }).subscribeOn(Schedulers.io())
                    .flatMap(new Function<Object, ObservableSource<AdFliterResponse.AdFilter>>() {
                        @Override
                        public ObservableSource<AdFliterResponse.AdFilter> apply(Object object) throws Exception {
                            if (object instanceof AdFliterResponse.AdFilter) {
                                return Observable.just(((AdFliterResponse.AdFilter) object));
                            }
                            return adModelManager.getAdFilterWords();
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<AdFliterResponse.AdFilter>() {
                        @Override
                        public void accept(AdFliterResponse.AdFilter adFilter) throws Exception {
                            // Clears any pending AD_FILTER marker so checkFilterVersion can fetch
                            // again.
                            removeRequest(null, Position.AD_FILTER);
                            if (adFilter != null) {
                                version = adFilter.getVersion();
                                updateCache(null, adFilter, Position.AD_FILTER);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            removeRequest(null, Position.AD_FILTER);
                        }
                    });
        }

    }
    /**
     * Scans every Position for a matching adUnitId and returns null when none matches. Callers
     * skip entities whose id is unknown.
     */
    public Position getPosition(String adUnitId){

        for(Position position: Position.values()){
            if(position.getAdUnitId().equals(adUnitId)){
               return position;
            }
        }
        return  null;
    }

    /**
     * 设置广告配置监听
     *
     * @param adConfigListener 配置更新监听
     * @param positions        广告位置
     * @param <T>
     */
    public <T> void registerAdConfigListener(AdConfigListener<T> adConfigListener, String bookId, Position... positions) {
        // Adds the listener to each (position, bookId) composite and creates the composite on
        // first use. A null listener registers nothing.
        if (adConfigListener != null) {
            for (Position position : positions) {
                AdPositionParams adPositionParams = new AdPositionParams(position, bookId);
                CompositeAdConfigListener listenerSets = listeners.get(new AdPositionParams(position, bookId));
                if (listenerSets == null) {
                    listenerSets = new CompositeAdConfigListener<T>();
                    listeners.put(adPositionParams, listenerSets);
                }
                listenerSets.addAdConfigListener(adConfigListener);
            }
        }
    }


    /**
     * 因为部分广告需要在后台执行所以使用这个方法主动获取广告数据
     *
     * @param position 广告位置
     */
    public AdEntity syncGetAdDataConfig(String bookId, Position position) {
        return syncGetAdDataConfig(null, bookId, position);

    }

    /**
     * 取消广告监听
     * （非阅读页使用此接口）
     *
     * @param position 广告位置
     */
    public void unRegisterAdConfigListener(Position position) {
        // A null bookId matches by position alone, so this removes the listeners for this position
        // for every book.
        if (position != null) {
            unRegisterAdConfigListener(null, position);
        }
    }


    /**
     * 拉去广告配置
     *
     * @param positions
     */
    private void pullAdConfig(final String bookId, List<Position> positions) {
        // Keys with a request in flight are dropped from the batch. For the others the refresh
        // timer is cancelled before the request, because the response reschedules it.
        if (positions.isEmpty()) {//去拉取时有空判断
            return;
        }
        List<Position> removeList = new ArrayList<>(positions);
        for (Position position : positions) {
            AdPositionParams adPositionParams = new AdPositionParams(position, bookId);
            if (addIfNoExitsRequest(adPositionParams)) {
                removeList.remove(position);
            } else {
                cancelCountDownTask(adPositionParams);
            }
        }
        // An empty array returns at once inside getNetAdConfig.
        getNetAdConfig(bookId, removeList.toArray(new Position[removeList.size()]));
    }

    /**
     * 获取广告数据
     * 通过{@link AdConfigListener}进行数据配置监听
     * 请在需要获取数据的地方主动调用{@link #unRegisterAdConfigListener(Position)} 取消该配置，否者会出现内存泄漏
     *
     * @param positions         广告位置
     */
    public void getAdDataConfig(String bookId, Position... positions) {
        getAdDataConfig(bookId, null, positions);
    }


    /**
     * 获取广告数据
     * 通过{@link AdConfigListener}进行数据配置监听，每隔一段配置的时间后获取最新的广告数据配置
     * 请在需要获取数据的地方主动调用{@link #unRegisterAdConfigListener(String, Position)} 取消该配置，否者会出来内存泄漏
     *
     * @param adConfigListener 配置更新监听
     * @param positions        广告位置
     * @param <T>
     */
    public <T> void getAdDataConfig(AdConfigListener<T> adConfigListener, Position... positions) {
        getAdDataConfig(null, adConfigListener, positions);
    }


    /**
     * 取消广告监听
     * （非阅读页使用此接口）
     *
     * @param adUnitId 广告位id
     */
    public void unRegisterAdConfigListener(String adUnitId) {
        unRegisterAdConfigListener(null, adUnitId);
    }


    /**
     * 获取广告数据
     * 通过{@link AdConfigListener}进行数据配置监听，每隔一段配置的时间后获取最新的广告数据配置
     * <p>
     * 请在需要获取数据的地方主动调用{@link #unRegisterAdConfigListener(Position)} 取消该配置，否者会出现内存泄漏
     *
     * @param adConfigListener 配置更新监听
     * @param bookId           书籍ID
     * @param positions        广告位置
     * @param <T>
     */
    public <T> void getAdDataConfig(final String bookId, AdConfigListener<T> adConfigListener, final Position... positions) {

        getAdDataConfig(-1, false, bookId, adConfigListener, positions);

    }


    /**
     * 取消广告监听
     *
     * @param bookId   书籍ID
     * @param adUnitId 广告位id
     */
    public void unRegisterAdConfigListener(String bookId, String adUnitId) {
        // An unknown adUnitId resolves to a null position, and the call then removes nothing.
        unRegisterAdConfigListener(bookId, getPosition(adUnitId), null);
    }


    /**
     * 取消广告监听
     * （非阅读页使用此接口）
     *
     * @param bookId   书籍ID
     * @param position 广告位置
     */
    public void unRegisterAdConfigListener(String bookId, Position position) {

        if (position != null) {
            unRegisterAdConfigListener(bookId, position, null);
        }
    }


    /**
     * 获取广告数据
     * （功能与{@link AdConfigCenter#getAdDataConfig(AdConfigListener, Position...)}相同，只是第一次获取是只回调一次）
     *
     * @param disposable
     * @param adConfigListener
     * @param positions
     * @param <T>
     */
    public <T> void getAdDataConfig(boolean disposable, AdConfigListener<T> adConfigListener, Position... positions) {

        // A timeout of -1 disables the delayed fallback check.
        getAdDataConfig(-1, disposable, null, adConfigListener, positions);

    }


    /**
     * 读书阅读页使用此接口
     * 与{@link AdConfigCenter#unRegisterAdConfigListener(String, Position)}成对调用
     *
     * @param disposable       true 第一次获取但能获取到数据时返回数据 false 每隔一段时间配置时间内返回数据
     * @param bookId           书籍ID
     * @param adConfigListener
     * @param positions        广告位置
     * @param <T>
     */
    public <T> void getAdDataConfig(boolean disposable, final String bookId, AdConfigListener<T> adConfigListener, Position... positions) {

        getAdDataConfig(-1, disposable, bookId, adConfigListener, positions);

    }


    /**
     * 取消广告监听
     * （非阅读页使用此接口）
     *
     * @param position          广告位置
     * @param adConfigListenert
     */
    public void unRegisterAdConfigListener(Position position, AdConfigListener adConfigListenert) {
        if (position != null) {
            unRegisterAdConfigListener(null, position, adConfigListenert);
        }
    }

    /**
     * 获取广告数据
     * 通过{@link AdConfigListener}进行数据配置监听，每隔一段配置的时间后获取最新的广告数据配置
     *
     * @param timestamp        加载最大超时时间
     * @param disposable       true 第一次获取但能获取到数据时返回数据 false 每隔一段时间配置时间内返回数据
     * @param adConfigListener 配置更新监听
     * @param positions        广告位置
     * @param <T>
     */
    public <T> void getAdDataConfig(int timestamp, boolean disposable, AdConfigListener<T> adConfigListener, Position... positions) {
        getAdDataConfig(timestamp, disposable, null, adConfigListener, positions);

    }

    /**
     * 取消广告监听
     * （非阅读页使用此接口）
     *
     * @param bookId           书籍ID
     * @param position
     * @param adConfigListener
     */
    public void unRegisterAdConfigListener(String bookId, Position position, AdConfigListener adConfigListener) {
        // A null bookId matches every key with this position, while a non-null one matches the
        // exact key. A null listener drops the whole composite, and otherwise only that listener
        // and its one-shot wrappers are removed. Each removal also cancels that key's timer.
        if (position != null) {
            //遍历注册的所有监听
            Iterator<Map.Entry<AdPositionParams, CompositeAdConfigListener>> iterator = listeners.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<AdPositionParams, CompositeAdConfigListener> entry = iterator.next();
                AdPositionParams adPositionParams = entry.getKey();
                CompositeAdConfigListener compositeAdConfigListener = entry.getValue();
                if ((bookId == null && adPositionParams.getPosition().equals(position)) || (bookId != null && adPositionParams.equals(new AdPositionParams(position, bookId)))) {
                    if (compositeAdConfigListener != null) {
                        if (adConfigListener == null) {
                            // iterator.remove is supported on ConcurrentHashMap views, so entries
                            // can be dropped while scanning.
                            iterator.remove();
                            cancelCountDownTask(adPositionParams);
                        } else {
                            compositeAdConfigListener.removeAdConfigListener(adConfigListener);
                            if (compositeAdConfigListener.isEmpty()) {
                                iterator.remove();
                                cancelCountDownTask(adPositionParams);
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * 获取广告数据
     * 通过{@link AdConfigListener}进行数据配置监听，每隔一段配置的时间后获取最新的广告数据配置
     * <p>
     * 请在需要获取数据的地方主动调用{@link #unRegisterAdConfigListener(Position)} 或 {@link #unRegisterAdConfigListener(String, Position)}取消该配置，否者会出现内存泄漏
     *
     * @param timeMillis       超时时间，不大于0时不超时
     * @param disposable       true 第一次获取但能获取到数据时返回数据 false 每隔一段时间配置时间内返回数据
     * @param bookId           书籍ID
     * @param adConfigListener 配置更新监听
     * @param positions        广告位置
     * @param <T>
     */
    public <T> void getAdDataConfig(final int timeMillis, boolean disposable, final String bookId, AdConfigListener<T> adConfigListener, final Position... positions) {
        if (disposable) {
            // The wrapper delivers once, and the composite then removes it, so only the first
            // update reaches the caller.
            adConfigListener = new AdConfigDisposableListener<>(adConfigListener);
        }

        registerAdConfigListener(adConfigListener, bookId, positions);
        List<Position> needRequest = new ArrayList<>();

        // A cached and fresh position is scheduled and notified now. A cached but expired one, or
        // a missing one, is queued for a network pull.
        for (Position position : positions) {
            Object cacheData = getAdCache(bookId, position);
            if (cacheData != null) {
                // SPLASH_AD, non-entity values and a saveTime of 0 skip the expiry test. For
                // example, with saveTime T and an interval of 15 minutes, the entry is stale once
                // now exceeds T + 900,000.
                if (!position.equals(Position.SPLASH_AD) && cacheData instanceof AdEntity) {//广告过期
                    final long saveTime = ((AdEntity) cacheData).getSaveTime();
                    if (saveTime > 0) {
                        if (saveTime + getUpdateIntervalTime(cacheData) < System.currentTimeMillis()) {
                            needRequest.add(position);
                            continue;
                        }

                    }

                }
                // Without a listener, cached positions are neither scheduled nor notified.
                if (adConfigListener != null) {
                    sendCountdownTimerTask(new AdPositionParams(position, bookId), getUpdateIntervalTime(cacheData));
                    configUpdate(new AdPositionParams(position, bookId));
                }

                // SPLASH_AD is always pulled again, even after the cached copy has been served.
                if (position.equals(Position.SPLASH_AD)) {
                    pullAdConfig(bookId, position);
                }
            } else {
                needRequest.add(position);
            }

        }
        pullAdConfig(bookId, needRequest);
        // The timeout applies only to single-position calls. After timeMillis it notifies from
        // memory, or falls back to disk, so a listener that is not one-shot may hear back twice.
        if (timeMillis > 0 && positions.length == 1) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Object object = getAdCache(bookId, positions[0]);
                    if (object == null) {
                        getDiskCacheAd(bookId, Arrays.asList(positions));
                    } else {
                        configUpdate(new AdPositionParams(positions[0], bookId));
                    }

                }
            }, timeMillis);
        }

    }


    private void cancelCountDownTask(AdPositionParams adPositionParams) {
        handler.removeMessages(adPositionParams.hashCode());
    }


    private boolean hasCountdownTask(AdPositionParams adPositionParams) {
        return handler.hasMessages(adPositionParams.hashCode());

    }


    private Object getAdCache(AdPositionParams adPositionParams) {
        return configMap.get(adPositionParams);
    }


    /**
     * 因为部分广告需要在后台执行所以使用这个方法主动获取广告数据
     *
     * @param adConfigListener 广告配置监听
     * @param <T>
     * @return 获取缓存中的广告数据
     */
    public <T> AdEntity syncGetAdDataConfig(AdConfigListener<T> adConfigListener, String bookId, Position position) {
        // A cached entity is returned at once, and the listener is only registered, with no fetch
        // or notification. Without a cache, a full request starts and null is returned. A cached
        // value that is not an AdEntity also gives null.
        Object object = getAdCache(bookId, position);
        if (object != null) {
            registerAdConfigListener(adConfigListener, bookId, position);
        } else {
            getAdDataConfig(bookId, adConfigListener, position);
        }
        if (object instanceof AdEntity) {
            return (AdEntity) object;
        }

        return null;
    }


    private void init() {
        initHandler();
    }


    private void initHandler() {
        // The handler runs on the main looper, so timed pulls start on the main thread. Each
        // message's obj is the key to pull.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                if (msg.obj instanceof AdPositionParams) {
                    AdPositionParams adPositionParams = (AdPositionParams) msg.obj;
                    pullAdConfig(adPositionParams.getBookId(), adPositionParams.getPosition());
                }
            }
        };
    }

    /**
     * 强制拉取请求
     *
     * @param bookId
     * @param postions
     */
    public void forcedUpdateAdDataConfig(String bookId, Position... postions) {
        // Still goes through pullAdConfig, so keys already pending are not requested twice.
        pullAdConfig(bookId, Arrays.asList(postions));
    }


    public String getFilterVersion() {
        return version;
    }


}
