/*
 * Requests ad position configurations from the FreeAdApi service, grouped by position type, and
 * stores what arrives in a disk cache, the business config and the price store so that later calls
 * can read it back. Each request method returns an RxJava Observable whose doOnNext step does the
 * caching as responses pass through, so storing happens only on streams that someone subscribes
 * to. getCacheAd rebuilds AdPositionData from the disk cache that the response path fills. The
 * filter-word methods try a CDN copy first, fall back to an encrypted server call, and save
 * results into the business config. The API client and the disk cache are built once in the
 * constructor and shared by the request and cache methods, and the static wrappers give the
 * anonymous classes and outside helpers access to them.
 */
package com.torlebex.qmad.qmsdk.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.km.app.app.entity.SwipeRateParser;
import com.km.app.marketing.popup.view.StringTableHelper;
import com.dalsavel.mobad.antifraud.IDecryptListener;
import com.dalsavel.reader.widget.navigation.StringBuilderHelper;
import com.torlebex.qmad.entity.AdBusinessConfig;
import com.torlebex.qmad.model.response.AdFliterResponse;
import com.torlebex.qmad.qmsdk.config.Position;
import com.torlebex.qmad.qmsdk.report.AntiFraudEventStatistic;
import com.torlebex.qmmodulecore.appinfo.entity.RandomHelper;
import com.torlebex.qmmodulecore.appinfo.entity.TextTableHelper;
import com.torlebex.qmreader.album.model.entity.ValueHelper;
import com.torlebex.qmreader.album.model.entity.StringAppendHelper;
import com.torlebex.qmreader.reader.model.ReaderConstants;
import com.torlebex.qmreader.reader.model.ReaderOptions;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import unnamed.AdManager;
import com.torlebex.qmad.utils.AdUtil;
import unnamed.AppListManager;
import unnamed.CacheFactory;
import unnamed.DecryptTransformers;
import unnamed.DiskCacheManager;
import unnamed.FlagSwitch;
import unnamed.FloatChecker;
import unnamed.GsonHolder;
import unnamed.IntParser;
import unnamed.ParamHolder;
import unnamed.ParamProvider;
import unnamed.PriceEntry;
import unnamed.PricesStoreHandler;
import unnamed.ApiServiceFactory;
import unnamed.TextLengthHelper;

public class AdModelManager {
    /**
     * Encoded character table that the decoder helpers read at fixed offsets. Offset 52 gives the
     * parameter name for the splash ad source, offset 24 the disk cache key for the AdInit JSON,
     * and offset 64 the separator between unit ids. Every offset and length pair used below
     * depends on where the entries sit, so they must not be reordered.
     */
    private static final short[] ENCODED_CHARS = {619, 637, 616, 633, 622, 634, 637, 624, 624, 579, 605, 632, 593, 627,
            632, 633, 624, 593, 637, 626, 637, 635, 633, 622, 305, 319, 291, 293, 297, 298, 310, 315, 297, 306, 293,
            307, 308, 307, 302, 293, 318, 307, 297, 305, 310, 296, 303, 313, 315, 313, 306, 319, 499, 488, 481, 491,
            485, 479, 499, 500, 481, 500, 501, 499, 721};
    private static final String TAG = FloatChecker.decodeShortString(getShortTable(), 0,
            IntParser.keyOffset ^ 0x1c8, 540);
    /**
     * Client for the remote ad endpoints. It is created once in the constructor and reached from
     * static code through getFreeAdApi.
     */
    private FreeAdApi freeAdApi;
    /**
     * Disk cache that diskCacheResponse writes and getCacheAd reads. Static code reaches it
     * through getDiskCache.
     */
    private DiskCacheManager diskLruCacheManager;

    /**
     * Builds both fields from shared factories: the API through ApiServiceFactory.create with the
     * FreeAdApi interface, and the cache through CacheFactory using the application context from
     * AdManager.
     */
    public AdModelManager() {
        freeAdApi = (FreeAdApi) createApi(getServiceLocator(), FreeAdApi.class);
        diskLruCacheManager = getDiskCacheManager(getCacheFactory(), getAppContext());
        if (StringBuilderHelper.state() >= 0) {
            Long l = Long.valueOf(ReaderOptions.decodeText("WtEaxc7NEtjwozwj9MffrJJT"));
            System.out.println(l);
        }
    }


    /**
     * Fetches splash position configs in one request, with the unit ids joined by
     * getUnitStringBuilder; reqType goes straight to getSplashAdConfig. The shared parameter map
     * gets two additions: an ad-source value built from 1 when the business config reports shake
     * closed and from 2 otherwise, and the entries of AdUtil.createParams(false), where the other
     * request kinds pass true.
     */
    private Observable<AdBaseResponse<AdPositionData>> getSplashConfig(List<String> positionIds, int reqType) {
        StringBuilder stringBuilder = buildUnitString(this, positionIds);
        Map hashMap = getParamsMap(getParamHolder(getParamProvider()));
        String adSource = FlagSwitch.valueOf(isCloseShake(getBusinessConfig()) ? 1 : 2);
        // The key for the ad-source entry is decoded from offset 52 of the class table.
        ConstantsC.putValue(hashMap,
                ValueHelper.decodeShortString(getShortTable(), 52, ConstantsC.keyOffset ^ 0xfffffc4f, 384), adSource);
        StringAppendHelper.putParam(hashMap, createBoolMap(false));
        // The consumer runs for each response before the subscriber gets it, so the flagging and
        // caching below happen even if the subscriber later ignores the item.
        return doOnNextHelper(getSplashHelper(getFreeAdApi(this), hashMap, FlagSwitch.toStringValue(stringBuilder), reqType), new Consumer<AdBaseResponse<AdPositionData>>() {
            {
                if (RandomHelper.state() >= 0) {
                    int parseInt = Integer.parseInt(RandomHelper.decodeText("2lCIp83JKFhNt3ulHpJoDMRuGwA"));
                    System.out.println(parseInt);
                }
            }

            // Casts its arguments to AppListManager and AppListConfigEntity, so the object
            // FloatChecker.getAppListConfig returns must be of that type.
            public static void updateAppListConfig(Object o, Object o1) {
                if (IntParser.level() > 0) {
                    ((AppListManager) o).setConfig((AppListConfigEntity) o1);
                }
                if (ReaderConstants.state() >= 0) {
                    Float f = Float.valueOf(TextLengthHelper.decodeLiteral("hMh"));
                    System.out.println(f);
                }
            }

            // Returns the AppListManager singleton that receives the config; like the other
            // wrappers it returns null when its check fails.
            public static AppListManager getAppListManager() {
                return SwipeRateParser.state() < 0 ? AppListManager.getInstance() : null;
            }

            @Override
            public void accept(AdBaseResponse<AdPositionData> response) throws Exception {
                // A null response, or one without data, is passed on untouched. Otherwise the
                // consumer flags the first entity, pushes the app-list config into AppListManager,
                // and hands the response to FloatChecker.cacheResponse together with this manager.
                if (response != null && ConstantsC.getResponseData(response) != null) {
                    // The flag is applied only when the entity list exists and is not empty; for a
                    // list [e1, e2] only e1 is flagged here.
                    if (SwipeRateParser.getEntityList((AdPositionData) ConstantsC.getResponseData(response)) != null
                            && !FloatChecker.isEmptyList(SwipeRateParser.getEntityList((AdPositionData) ConstantsC.getResponseData(response)))) {
                        ReaderOptions.setEntityFlag((AdEntity) RandomHelper.getItem(SwipeRateParser.getEntityList((AdPositionData) ConstantsC.getResponseData(response)),
                                0), ValueHelper.getFlag());
                    }
                    // With no cache-key object in the response, the app-list update is skipped and
                    // this code does not touch the manager's config.
                    if (TextTableHelper.getCacheKey((AdPositionData) ConstantsC.getResponseData(response)) != null) {
                        updateAppListConfig(getAppListManager(),
                                FloatChecker.getAppListConfig(TextTableHelper.getCacheKey((AdPositionData) ConstantsC.getResponseData(response))));
                    }
                    FloatChecker.cacheResponse(AdModelManager.this, response);
                }
                if (StringBuilderHelper.state() >= 0) {
                    Integer integer = Integer.decode(SwipeRateParser.decodeText("jWX569ISln7XMGAaWThiK5dRn"));
                    System.out.println(integer);
                }
            }
        });
    }


    /**
     * Fetches interstitial position configs in two steps. First it asks the business config's
     * price store for price info on these ids, then for each string that query emits it calls
     * getAdConfig with the params, book id, joined unit ids and that price info. Several emitted
     * strings mean several requests, whose responses merge in arrival order; if none is emitted,
     * no request is made.
     */
    private Observable<AdBaseResponse<AdPositionData>> getAdvConfig(List<String> positionIds, String bookId) {
        // The map and the unit builder are built before the flatMap so the inner function can
        // capture them, and every request the flatMap starts shares them.
        Map<String, String> map = getParamsMap(getParamHolder(getParamProvider()));
        StringAppendHelper.putParam(map, createBoolMap(true));
        StringBuilder unitBuilder = buildUnitString(this, positionIds);
        Observable<AdBaseResponse<AdPositionData>> getAdvConfigObs = flatMapHelper(queryPricesHelper(getPricesStoreHandler(getBusinessConfig()), positionIds), new Function<String, ObservableSource<AdBaseResponse<AdPositionData>>>() {
            // Table for this inner class: offset 0 gives the debug message prefix and offset 21
            // the log tag.
            private static final short[] ENCODED_CHARS = {2546, 2532, 2545, 2528, 2551, 2531, 2532, 2537, 2537, 2522,
                    2469, 2532, 2529, 2522, 2549, 2551, 2540, 2534, 2528, 2495, 2469, 403, 389, 400, 385, 406, 386, 389,
                    392, 392, 443, 421, 384, 425, 395, 384, 385, 392, 425, 389, 394, 389, 387, 385, 406};

            {
                if (TextTableHelper.state() >= 0) {
                    Long l = Long.decode(StringAppendHelper.decodeText("vYNT5wjc0k3vu"));
                    System.out.println(l);
                }
            }

            public static short[] getTable() {
                return ReaderOptions.state() > 0 ? ENCODED_CHARS : null;
            }

            public static void logHelper(Object o, Object o1) {
                if (TextTableHelper.state() < 0) {
                    LogCat.d((String) o, (String) o1);
                }
            }

            public static boolean isDebugHelper() {
                return SwipeRateParser.state() <= 0 ? LogCat.isLogDebug() : false;
            }

            // Calls FreeAdApi.getAdConfig with the map, book id, unit ids and price info, in that
            // order.
            public static Observable getAdConfigHelper(Object o, Object o1, Object o2, Object o3, Object o4) {
                return SwipeRateParser.state() <= 0
                        ? ((FreeAdApi) o).getAdConfig((Map) o1, (String) o2, (String) o3, (String) o4) : null;
            }

            @Override
            public ObservableSource<AdBaseResponse<AdPositionData>> apply(String priceInfo) throws Exception {
                // When debug logging is on, logs the decoded prefix followed by the price string
                // before making the request.
                if (isDebugHelper()) {
                    StringBuilder builder = new StringBuilder();
                    StringAppendHelper.appendChar(builder,
                            StringTableHelper.decodeIntKey(getTable(), 0, ReaderConstants.keyOffset ^ 0x20b, 2437));
                    StringAppendHelper.appendChar(builder, priceInfo);
                    String message = FlagSwitch.toStringValue(builder);
                    logHelper(StringAppendHelper.decodeShortString(getTable(), 21, ReaderOptions.keyOffset ^ 0xfffffd13, 484),
                            message);
                }
                return getAdConfigHelper(ConstantsC.getFreeAdApi(AdModelManager.this), map, bookId,
                        FlagSwitch.toStringValue(unitBuilder), priceInfo);
            }
        });
        // Caches each response that has data and also passes it to
        // StringTableHelper.saveCollectPriceConfigs with this manager. saveCollectPriceConfigs
        // below writes through getPricesStoreHandler(getBusinessConfig()), the same path the price
        // query above reads.
        return (Observable<AdBaseResponse<AdPositionData>>) doOnNextHelper(getAdvConfigObs,
                new Consumer<AdBaseResponse<AdPositionData>>() {
                    {
                        if (ReaderConstants.state() >= 0) {
                            int parseInt = Integer.parseInt(ConstantsC.decodeText("zgYDdh"));
                            System.out.println(parseInt);
                        }
                    }

                    @Override
                    public void accept(AdBaseResponse<AdPositionData> response) throws Exception {
                        if (response != null && ConstantsC.getResponseData(response) != null) {
                            FloatChecker.cacheResponse(AdModelManager.this, response);
                            StringTableHelper.saveCollectPriceConfigs(AdModelManager.this, response);
                        }
                        if (TextTableHelper.state() >= 0) {
                            Integer integer = Integer.valueOf(SwipeRateParser.decodeText("V2lEB29f"));
                            System.out.println(integer);
                        }
                    }
                });
    }


    /**
     * Fetches operation position configs with the plain shared params, without any createParams
     * entries, plus the joined unit ids and the book id, and caches each response that has data.
     * Unlike getAdvConfig it has no price step.
     */
    private Observable<AdBaseResponse<AdPositionData>> getOperationConfig(List<String> positionIds, String bookId) {
        StringBuilder stringBuilder = buildUnitString(this, positionIds);
        Observable<AdBaseResponse<AdPositionData>> responseObservable = getOperationHelper(getFreeAdApi(this), getParamsMap(getParamHolder(getParamProvider())), FlagSwitch.toStringValue(stringBuilder), bookId);
        return (Observable<AdBaseResponse<AdPositionData>>) doOnNextHelper(responseObservable,
                new Consumer<AdBaseResponse<AdPositionData>>() {
                    {
                        if (TextLengthHelper.state() <= 0) {
                            long parseLong = Long.parseLong(IntParser.decodeText("hRueLgBLx0ZY"));
                            System.out.println(parseLong);
                        }
                    }

                    @Override
                    public void accept(AdBaseResponse<AdPositionData> response) throws Exception {
                        if (response != null && ConstantsC.getResponseData(response) != null) {
                            FloatChecker.cacheResponse(AdModelManager.this, response);
                        }
                        if (TextTableHelper.state() >= 0) {
                            String s = IntParser.decodeText("xv1cqCmlBNm6vGd4Oxd");
                            System.out.println(s);
                        }
                    }
                });
    }


    /**
     * Joins the unit ids in list order, putting the separator decoded from offset 64 before an id
     * whenever the builder is already non-empty. ["a", "b", "c"] gives a, sep, b, sep, c, and an
     * empty list gives an empty builder. Because the test looks at length, a leading empty id adds
     * nothing, so ["", "b"] gives just "b" with no separator.
     */
    private StringBuilder getUnitStringBuilder(List<String> unitIds) {
        StringBuilder unitIdBuilder = new StringBuilder();
        Iterator iterator = StringTableHelper.iterator(unitIds);
        while (FlagSwitch.hasNext(iterator)) {
            String id = (String) IntParser.next(iterator);
            if (TextLengthHelper.length(unitIdBuilder) > 0) {
                StringAppendHelper.appendChar(unitIdBuilder, FloatChecker.decodeShortString(getShortTable(), 64, 1, 765));
            }
            StringAppendHelper.appendChar(unitIdBuilder, id);
        }
        return unitIdBuilder;
    }


    /**
     * Fetches reward position configs with the shared params plus createParams(true) and the
     * joined ids, and caches any response that has data. Reward requests take neither a book id
     * nor price info.
     */
    private Observable<AdBaseResponse<AdPositionData>> getRewardConfig(List<String> positionIds) {
        Map<String, String> hashMap = getParamsMap(getParamHolder(getParamProvider()));
        StringAppendHelper.putParam(hashMap, createBoolMap(true));
        StringBuilder stringBuilder = buildUnitString(this, positionIds);
        Observable<AdBaseResponse<AdPositionData>> getRewardConfigObs = getRewardHelper(getFreeAdApi(this), hashMap, FlagSwitch.toStringValue(stringBuilder));
        return (Observable<AdBaseResponse<AdPositionData>>) doOnNextHelper(getRewardConfigObs,
                new Consumer<AdBaseResponse<AdPositionData>>() {
                    {
                        if (SwipeRateParser.state() >= 0) {
                            Double d = Double.valueOf(SwipeRateParser.decodeText("e9UaqpynlNR6OrPI"));
                            System.out.println(d);
                        }
                    }

                    @Override
                    public void accept(AdBaseResponse<AdPositionData> response) throws Exception {
                        if (response != null && ConstantsC.getResponseData(response) != null) {
                            FloatChecker.cacheResponse(AdModelManager.this, response);
                        }
                    }
                });
    }


    /**
     * Writes a response into the disk cache. The cache-key object, which setAdInit casts to
     * AdInit, is stored on the business config and also as JSON under the key decoded from offset
     * 24. Each entity is then flagged and stored as JSON under AdUtil.toCacheKey of its entity
     * key.
     */
    private void diskCacheResponse(AdBaseResponse<AdPositionData> response) {
        AdPositionData adPositionData = (AdPositionData) ConstantsC.getResponseData(response);
        // When the response has no such object, both updates are skipped and this method leaves
        // the earlier AdInit entry untouched.
        if (TextTableHelper.getCacheKey(adPositionData) != null) {
            setAdInit(getBusinessConfig(), TextTableHelper.getCacheKey(adPositionData));
            diskCachePut(getDiskCache(this), StringBuilderHelper.decodeIntKey(getShortTable(), 24, TextTableHelper.keyOffset ^ 0xfffffd25, 378), toJsonHelper(getGson(getGsonHolder()), TextTableHelper.getCacheKey(adPositionData)));
        }


        // Entities are written in list order, so when two entities share a key the later one is
        // put last.
        Iterator entityIterator = StringTableHelper.iterator(SwipeRateParser.getEntityList((AdPositionData) ConstantsC.getResponseData(response)));
        while (FlagSwitch.hasNext(entityIterator)) {
            AdEntity adEntity = (AdEntity) IntParser.next(entityIterator);
            // Every entity is flagged here, not only the first one as in the splash consumer. The
            // flag is set before toJson runs, so the stored JSON reflects the entity after
            // flagging.
            ReaderOptions.setEntityFlag(adEntity, ValueHelper.getFlag());
            diskCachePut(getDiskCache(this), encodeParam(ValueHelper.getEntityKey(adEntity)), toJsonHelper(getGson(getGsonHolder()), adEntity));
        }
        if (IntParser.level() <= 0) {
            Double d = Double.valueOf(TextTableHelper.decodeDoubleLiteral("Mlxndx44PMxpIWRSSd"));
            System.out.println(d);
        }
    }

    // Static call wrappers; each one only makes its call while the given state check passes.

    public static Observable flatMapHelper(Object o, Object o1) {
        return RandomHelper.state() < 0 ? ((Observable) o).flatMap((Function) o1) : null;
    }

    /**
     * Business config from AdManager. It supplies the shake flag, the price store, the AdInit slot
     * and the filter-word storage used throughout.
     */
    public static AdBusinessConfig getBusinessConfig() {
        return StringAppendHelper.levelC() >= 0 ? AdManager.getBusinessConfig() : null;
    }

    public static CacheFactory getCacheFactory() {
        return StringBuilderHelper.state() < 0 ? CacheFactory.getInstance() : null;
    }

    /**
     * Wrappers like this one reach the private request methods from static code, with the manager
     * passed in as o.
     */
    public static Observable invokeSplashConfig(Object o, Object o1, int i) {
        return ValueHelper.state() < 0 ? ((AdModelManager) o).getSplashConfig((List) o1, i) : null;
    }

    public static ApiServiceFactory getServiceLocator() {
        return FloatChecker.state() > 0 ? ApiServiceFactory.getInstance() : null;
    }

    public static Observable getOperationHelper2(Object o, Object o1, Object o2) {
        return StringAppendHelper.levelC() > 0 ? ((AdModelManager) o).getOperationConfig((List) o1, (String) o2)
                : null;
    }

    public static Object fromJsonHelper(Object o, Object o1, Object o2) {
        return TextLengthHelper.state() >= 0 ? ((Gson) o).fromJson((String) o1, (Class) o2) : null;
    }

    public static PricesStoreHandler getPricesStoreHandler(Object o) {
        return TextLengthHelper.state() > 0 ? ((AdBusinessConfig) o).getPricesStoreHandler() : null;
    }

    public static String getCacheFilterWordsHelper(Object o) {
        return StringAppendHelper.levelC() >= 0 ? ((AdBusinessConfig) o).getCacheFilterWords() : null;
    }

    public static boolean isEmptyString(Object o) {
        return StringBuilderHelper.state() < 0 ? TextUtil.isEmpty((CharSequence) o) : false;
    }

    public static IDecryptListener getDecryptListener() {
        return StringTableHelper.state() < 0 ? AntiFraudEventStatistic.getDecryptListener() : null;
    }

    public static Observable observableJust(Object o) {
        return RandomHelper.state() <= 0 ? Observable.just(o) : null;
    }

    public static Context getAppContext() {
        return SwipeRateParser.state() <= 0 ? AdManager.getContext() : null;
    }

    /**
     * Static access to the private API field for the anonymous classes and helper types.
     */
    public static FreeAdApi getFreeAdApi(Object o) {
        return RandomHelper.state() < 0 ? ((AdModelManager) o).freeAdApi : null;
    }

    public static short[] getShortTable() {
        return RandomHelper.state() < 0 ? ENCODED_CHARS : null;
    }

    public static Observable getFilterObservable(Object o) {
        return StringTableHelper.state() < 0 ? ((AdModelManager) o).getServerFilterObservable() : null;
    }

    public static int getAdPositionTypeHelper(Object o) {
        return FlagSwitch.state() > 0 ? ((Position) o).getAdPositionType() : 0;
    }

    public static Observable getSplashHelper(Object o, Object o1, Object o2, int i) {
        return FlagSwitch.state() > 0 ? ((FreeAdApi) o).getSplashAdConfig((Map) o1, (String) o2, i) : null;
    }

    public static Map getParamsMap(Object o) {
        return IntParser.level() >= 0 ? ((ParamHolder) o).getParams() : null;
    }

    public static void saveFilterWordsConfig(Object o, Object o1) {
        if (FloatChecker.state() > 0) {
            ((AdBusinessConfig) o).saveFilterWords((String) o1);
        }
        if (ConstantsC.state() >= 0) {
            Integer integer = Integer.valueOf(StringAppendHelper.decodeText("g6vKHBWhfJ9TQEH4RKzbMs"));
            System.out.println(integer);
        }
    }

    /**
     * Registers a side-effect consumer. The item passes on unchanged after the consumer returns,
     * and an exception thrown by the consumer becomes an error on the stream.
     */
    public static Observable doOnNextHelper(Object o, Object o1) {
        return TextTableHelper.state() < 0 ? ((Observable) o).doOnNext((Consumer) o1) : null;
    }

    public static String toJsonHelper(Object o, Object o1) {
        return FloatChecker.state() > 0 ? ((Gson) o).toJson(o1) : null;
    }

    public static ParamProvider getParamProvider() {
        return RandomHelper.state() < 0 ? AdManager.getParamProvider() : null;
    }

    public static Observable getRewardHelper(Object o, Object o1, Object o2) {
        return ReaderConstants.state() < 0 ? ((FreeAdApi) o).getRewardAdConfig((Map) o1, (String) o2) : null;
    }

    public static Observable compose(Object o, Object o1) {
        return StringAppendHelper.levelC() >= 0 ? ((Observable) o).compose((ObservableTransformer) o1) : null;
    }

    public static Observable queryPricesHelper(Object o, Object o1) {
        // Queries stored price info for the given ids; the strings it emits drive the getAdConfig
        // requests in getAdvConfig.
        return StringAppendHelper.levelC() > 0 ? ((PricesStoreHandler) o).queryPrices((List) o1) : null;
    }

    public static void diskCachePut(Object o, Object o1, Object o2) {
        if (ReaderConstants.state() < 0) {
            ((DiskCacheManager) o).put((String) o1, (String) o2);
        }
    }

    /**
     * Static entry to the private diskCacheResponse for code outside this class.
     */
    public static void diskCacheResponseStatic(Object o, Object o1) {
        if (StringAppendHelper.levelC() >= 0) {
            ((AdModelManager) o).diskCacheResponse((AdBaseResponse) o1);
        }
        if (SwipeRateParser.state() >= 0) {
            Integer integer = Integer.decode(FloatChecker.decodeText("JA3VxJiVHPdj2"));
            System.out.println(integer);
        }
    }

    public static String getAdUnitIdHelper(Object o) {
        return FlagSwitch.state() > 0 ? ((Position) o).getAdUnitId() : null;
    }

    public static Observable getCdnFilterWordsObservable(Object o, Object o1) {
        return ReaderConstants.state() <= 0 ? ((FreeAdApi) o).getCdnFilterWords((String) o1) : null;
    }

    /**
     * mergeDelayError holds back errors until every source has finished, so one failed request
     * does not cut off the responses of the others.
     */
    public static Observable mergeDelayErrorList(Object o) {
        return StringTableHelper.state() < 0 ? Observable.mergeDelayError((Iterable) o) : null;
    }

    public static Observable getEncryptFilterWordsHelper(Object o) {
        return FloatChecker.state() > 0 ? ((FreeAdApi) o).getEncryptAdFilterWordsResponse() : null;
    }

    /**
     * fromCallable puts off the work until subscription and runs it again for each subscriber.
     */
    public static Observable fromCallableHelper(Object o) {
        return FlagSwitch.state() >= 0 ? Observable.fromCallable((Callable) o) : null;
    }

    public static boolean isEmptyCollection(Object o) {
        return SwipeRateParser.state() <= 0 ? TextUtil.isEmpty((Collection) o) : false;
    }

    public static ParamHolder getParamHolder(Object o) {
        return StringTableHelper.state() < 0 ? ((ParamProvider) o).getParamHolder() : null;
    }

    /**
     * Passes the whole map built by saveCollectPriceConfigs to PricesStoreHandler.savePrices.
     */
    public static void savePriceMap(Object o, Object o1) {
        if (StringBuilderHelper.state() <= 0) {
            ((PricesStoreHandler) o).savePrices((HashMap) o1);
        }
    }

    /**
     * Static route to getUnitStringBuilder, used by every request method.
     */
    public static StringBuilder buildUnitString(Object o, Object o1) {
        return IntParser.level() >= 0 ? ((AdModelManager) o).getUnitStringBuilder((List) o1) : null;
    }

    public static Observable getCdnFilterObservableFn(Object o, Object o1) {
        return StringBuilderHelper.state() < 0 ? ((AdModelManager) o).getCdnFilterObservable((ApiInfo) o1) : null;
    }

    /**
     * Turns an id into a disk cache key through AdUtil.toCacheKey, the same transform getCacheAd
     * applies to unit ids.
     */
    public static String encodeParam(Object o) {
        return ValueHelper.state() < 0 ? AdUtil.toCacheKey((String) o) : null;
    }

    public static DiskCacheManager getDiskCacheManager(Object o, Object o1) {
        return StringBuilderHelper.state() <= 0 ? ((CacheFactory) o).getCacheManager((Context) o1) : null;
    }

    public static Map createBoolMap(boolean z) {
        return StringTableHelper.state() <= 0 ? AdUtil.createParams(z) : null;
    }

    /**
     * Replaces an upstream error with the given item followed by completion;
     * getCdnFilterObservable uses it to turn a failed CDN call into an empty response.
     */
    public static Observable onErrorReturnHelper(Object o, Object o1) {
        return StringBuilderHelper.state() <= 0 ? ((Observable) o).onErrorReturnItem(o1) : null;
    }

    public static Observable getAdvConfigHelper2(Object o, Object o1, Object o2) {
        return ValueHelper.state() < 0 ? ((AdModelManager) o).getAdvConfig((List) o1, (String) o2) : null;
    }

    public static Observable getOperationHelper(Object o, Object o1, Object o2, Object o3) {
        return ValueHelper.state() < 0 ? ((FreeAdApi) o).getOperation((Map) o1, (String) o2, (String) o3)
                : null;
    }

    /**
     * Casts o1 to AdInit, so whatever diskCacheResponse passes in must be one.
     */
    public static void setAdInit(Object o, Object o1) {
        if (ValueHelper.state() <= 0) {
            ((AdBusinessConfig) o).setAdInit((AdInit) o1);
        }
    }

    public static Object createApi(Object o, Object o1) {
        return ValueHelper.state() <= 0 ? ((ApiServiceFactory) o).create((Class) o1) : null;
    }

    public static Observable invokeRewardConfig(Object o, Object o1) {
        return StringTableHelper.state() <= 0 ? ((AdModelManager) o).getRewardConfig((List) o1) : null;
    }

    public static boolean isCloseShake(Object o) {
        return FloatChecker.state() >= 0 ? ((AdBusinessConfig) o).isCloseShake() : false;
    }

    public static boolean isNotEmptyList(Object o) {
        return StringTableHelper.state() <= 0 ? TextUtil.isNotEmpty((Collection) o) : false;
    }

    public static Gson getGson(Object o) {
        return RandomHelper.state() < 0 ? ((GsonHolder) o).getGson() : null;
    }

    public static DiskCacheManager getDiskCache(Object o) {
        return IntParser.level() >= 0 ? ((AdModelManager) o).diskLruCacheManager : null;
    }

    /**
     * Builds the transformer from DecryptTransformers for a target class, using the listener from
     * AntiFraudEventStatistic. Both filter-word endpoints apply it to their responses.
     */
    public static ObservableTransformer decryptTransformer(Object o, Object o1) {
        return FloatChecker.state() > 0 ? DecryptTransformers.create((IDecryptListener) o, (Class) o1) : null;
    }

    public static GsonHolder getGsonHolder() {
        return ValueHelper.state() < 0 ? GsonHolder.getInstance() : null;
    }


    /**
     * Requests the configs of the given positions, one request per position type, merged into one stream.
     */
    public Observable<AdBaseResponse<AdPositionData>> getAdDataConfig(String bookId, Position... positions) {
        List<String> splashIds = new ArrayList<>();
        List<String> rewardIds = new ArrayList<>();
        List<String> operationIds = new ArrayList<>();
        List<String> intersititalIds = new ArrayList<>();
        for (int i = 0, size = positions.length; i < size; i += StringAppendHelper.keyOffset ^ 0xfffffe0a) {
            Position adPosition = positions[i];
            // Null positions are skipped.
            if (adPosition == null) {
                continue;
            }
            // Types 1 to 4 go to the splash, interstitial, reward and operation lists, and any
            // other type is ignored. For positions [splash A, reward B, null, type 7 C], splashIds
            // becomes [A] and rewardIds [B], C is dropped, and two requests get merged.
            if (getAdPositionTypeHelper(adPosition) == 1) {
                TextTableHelper.addItem(splashIds, getAdUnitIdHelper(adPosition));
            } else if (getAdPositionTypeHelper(adPosition) == 2) {
                TextTableHelper.addItem(intersititalIds, getAdUnitIdHelper(adPosition));
            } else if (getAdPositionTypeHelper(adPosition) == 3) {
                TextTableHelper.addItem(rewardIds, getAdUnitIdHelper(adPosition));
            } else if (getAdPositionTypeHelper(adPosition) == 4) {
                TextTableHelper.addItem(operationIds, getAdUnitIdHelper(adPosition));
            }
        }
        // Requests are added in the order splash, interstitial, operation, reward, but responses
        // come out in arrival order. With no ids at all the list stays empty, and the merged
        // stream completes without items.
        List mergeList = new ArrayList<Observable<AdBaseResponse<AdPositionData>>>();
        if (isNotEmptyList(splashIds)) {
            // Splash requests made from here pass reqType 1.
            TextTableHelper.addItem(mergeList, invokeSplashConfig(this, splashIds, 1));
        }
        if (isNotEmptyList(intersititalIds)) {
            // Of the four request kinds, only the interstitial and operation requests receive
            // bookId.
            TextTableHelper.addItem(mergeList, getAdvConfigHelper2(this, intersititalIds, bookId));
        }
        if (isNotEmptyList(operationIds)) {
            TextTableHelper.addItem(mergeList, getOperationHelper2(this, operationIds, bookId));
        }
        if (isNotEmptyList(rewardIds)) {
            TextTableHelper.addItem(mergeList, invokeRewardConfig(this, rewardIds));
        }
        return mergeDelayErrorList(mergeList);
    }


    /**
     * Rebuilds an AdPositionData from the disk cache for the given positions, on subscription
     * through fromCallable. Positions with no cached entity are skipped, so the entity list can be
     * shorter than positions; it keeps their order.
     */
    public Observable<AdPositionData> getCacheAd(List<Position> positions) {
        return fromCallableHelper(new Callable<AdPositionData>() {
            // Table for this inner class; offset 0 gives the disk cache key of the AdInit JSON.
            private static final short[] ENCODED_CHARS = {1599, 1585, 1581, 1579, 1575, 1572, 1592, 1589, 1575, 1596,
                    1579, 1597, 1594, 1597, 1568, 1579, 1584, 1597, 1575, 1599, 1592, 1574, 1569, 1591, 1589, 1591,
                    1596, 1585};

            {
                if (StringBuilderHelper.state() >= 0) {
                    long parseLong = Long.parseLong(ConstantsC.decodeText("iw0uezxRnkqUWbFhXxjqPU93v"));
                    System.out.println(parseLong);
                }
            }

            public static boolean isEmptyPositionList(Object o) {
                return RandomHelper.state() < 0 ? TextUtil.isEmpty((Collection) o) : false;
            }

            public static Gson getGsonFrom(Object o) {
                return StringBuilderHelper.state() <= 0 ? ((GsonHolder) o).getGson() : null;
            }

            public static String toEntityKey(Object o) {
                return StringTableHelper.state() <= 0 ? AdUtil.toCacheKey((String) o) : null;
            }

            public static Position getSplashPosition() {
                return StringTableHelper.state() <= 0 ? Position.SPLASH_AD : null;
            }

            public static DiskCacheManager getCacheManager(Object o) {
                return StringTableHelper.state() < 0 ? AdModelManager.getDiskCache((AdModelManager) o) : null;
            }

            public static GsonHolder getGsonHolder2() {
                return FloatChecker.state() > 0 ? GsonHolder.getInstance() : null;
            }

            public static Object parseJson(Object o, Object o1, Object o2) {
                return StringAppendHelper.levelC() > 0 ? ((Gson) o).fromJson((String) o1, (Class) o2) : null;
            }

            public static boolean isBlank(Object o) {
                return SwipeRateParser.state() < 0 ? TextUtil.isEmpty((CharSequence) o) : false;
            }

            public static short[] getTable() {
                return RandomHelper.state() < 0 ? ENCODED_CHARS : null;
            }

            public static String getPositionKey(Object o) {
                return FloatChecker.state() > 0 ? ((Position) o).getAdUnitId() : null;
            }

            public static String getCachedValue(Object o, Object o1, Object o2) {
                return IntParser.level() > 0 ? ((DiskCacheManager) o).get((String) o1, (String) o2) : null;
            }

            @Override
            public AdPositionData call() throws Exception {
                // An empty position list ends the call at once, before any AdPositionData is
                // built.
                if (isEmptyPositionList(positions)) {
                    return null;
                }
                AdPositionData adPositionData = new AdPositionData();
                List<AdEntity> resultList = new ArrayList<>();
                Iterator iterator = StringTableHelper.iterator(positions);
                while (FlagSwitch.hasNext(iterator)) {
                    Position adPosition = (Position) IntParser.next(iterator);
                    String adEntityValue;
                    // The AdInit is loaded only for a position whose unit id matches that of
                    // Position.SPLASH_AD. If several positions match, each match loads it and sets
                    // it again.
                    boolean isInitKey = TextTableHelper.equalsKey(getPositionKey(getSplashPosition()), getPositionKey(adPosition));
                    String entityName = TextTableHelper.getEmptyKey();
                    if (isInitKey) {
                        adEntityValue = getCachedValue(getCacheManager(AdModelManager.this), ReaderConstants.decodeIntKey(getTable(), 0, RandomHelper.keyOffset ^ 0x350, 1652), entityName);
                        AdInit adInit;
                        // A missing or blank AdInit entry gives a fresh default AdInit, so a
                        // matching position gets collect data even when the cache is cold.
                        // Malformed AdInit JSON is not caught here, and the JsonSyntaxException
                        // ends the stream with an error.
                        if (isBlank(adEntityValue)) {
                            adInit = new AdInit();
                        } else {
                            adInit = (AdInit) parseJson(getGsonFrom(getGsonHolder2()), adEntityValue, AdInit.class);
                        }
                        ConstantsC.setCollectData(adPositionData, adInit);
                    }
                    // The lookup key is AdUtil.toCacheKey of the position's unit id, the same
                    // transform diskCacheResponse applies to entity keys.
                    adEntityValue = getCachedValue(getCacheManager(AdModelManager.this), toEntityKey(getPositionKey(adPosition)), entityName);
                    if (isBlank(adEntityValue)) {
                        continue;
                    }
                    AdEntity adEntity = null;
                    // Malformed entity JSON is logged and that position is skipped, so one bad
                    // entry does not fail the whole lookup.
                    try {
                        adEntity = (AdEntity) parseJson(getGsonFrom(getGsonHolder2()), adEntityValue, AdEntity.class);
                    } catch (JsonSyntaxException e) {
                        IntParser.logError(e);
                    }
                    if (adEntity != null) {
                        TextTableHelper.addItem(resultList, adEntity);
                    }
                }
                // The list is set even when it is empty, so the result is an AdPositionData with
                // an empty list rather than nothing.
                StringAppendHelper.setList(adPositionData, resultList);
                return adPositionData;
            }
        });
    }

    /**
     * Reads the filter-word JSON kept by the business config, which saveFilterWord writes through
     * saveFilterWords, and parses it with a new Gson. Returns null when nothing is stored or the
     * JSON is malformed; a malformed entry is also logged.
     */
    public AdFliterResponse.AdFilter getCacheFilterWords() {
        String resultJson = getCacheFilterWordsHelper(getBusinessConfig());
        if (!ConstantsC.isBlank(resultJson)) {
            try {
                return (AdFliterResponse.AdFilter) fromJsonHelper(new Gson(), resultJson, AdFliterResponse.AdFilter.class);
            } catch (JsonSyntaxException e) {
                IntParser.logError(e);
            }
        }
        return null;
    }

    /**
     * The filter words from the server, kept once they arrive (the config center asks when its
     * words are missing or older than the config's).
     */
    public Observable<AdFliterResponse.AdFilter> getAdFilterWords() {
        // Saving happens in doOnNext, so the words are stored before the subscriber sees them, and
        // every emitted filter is saved whatever its version. A response without data emits
        // nothing, so nothing is saved.
        return getServerFilterObservable().doOnNext(new Consumer<AdFliterResponse.AdFilter>() {
            @Override
            public void accept(AdFliterResponse.AdFilter adFilter) throws Exception {
                saveFilterWord(adFilter);
            }
        });
    }

    /**
     * Calls the encrypted filter-word endpoint, passes the body through the decrypt transformer
     * for AdFilter, then unwraps the data. A response without data becomes an empty observable, so
     * downstream doOnNext steps save nothing and the stream just completes.
     */
    private Observable<AdFliterResponse.AdFilter> getServerFilterObservable() {
        return flatMapHelper(compose(getEncryptFilterWordsHelper(getFreeAdApi(this)),
                decryptTransformer(getDecryptListener(), AdFliterResponse.AdFilter.class)),
                new Function<AdBaseResponse<AdFliterResponse.AdFilter>,
                        ObservableSource<AdFliterResponse.AdFilter>>() {
                    // Table for this inner class; offset 0 gives the debug log tag and offset 24
                    // the message.
                    private static final short[] ENCODED_CHARS = {2232, 2222, 2235, 2218, 2237, 2217, 2222, 2211, 2211,
                            2192, 2190, 2219, 2178, 2208, 2219, 2218, 2211, 2178, 2222, 2209, 2222, 2216, 2218, 2237, 888,
                            895, 885, 827, 878, 873, 887, 28602, 25618, -30484, 28505, 24843, 20868, -1001, -30484,
                            28505, 22713, 24876, 31220, -29476, 28159, -30506, 24766, 20728, 827, 24843, 20868};

                    {
                        if (FloatChecker.state() <= 0) {
                            Long l = Long.decode(TextTableHelper.decodeDoubleLiteral("7TLKwdjxxYVUbNjuKmhduYjIQPAs"));
                            System.out.println(l);
                        }
                    }

                    public static Observable observableJustHelper(Object o) {
                        return StringTableHelper.state() < 0 ? Observable.just(o) : null;
                    }

                    public static short[] getTable() {
                        return StringTableHelper.state() <= 0 ? ENCODED_CHARS : null;
                    }

                    public static void logHelper(Object o, Object o1) {
                        if (TextTableHelper.state() < 0) {
                            LogCat.d((String) o, (String) o1);
                        }
                        if (IntParser.level() <= 0) {
                            Integer integer = Integer.valueOf(StringTableHelper.decodeText("k5DxxVqquvEiaUdXhtXQI9MY4p2"));
                            System.out.println(integer);
                        }
                    }

                    public static Observable emptyHelper() {
                        return StringAppendHelper.levelC() >= 0 ? Observable.empty() : null;
                    }

                    public static boolean isDebugHelper() {
                        return IntParser.level() >= 0 ? LogCat.isLogDebug() : false;
                    }

                    @Override
                    public ObservableSource<AdFliterResponse.AdFilter> apply(
                            AdBaseResponse<AdFliterResponse.AdFilter> response) throws Exception {

                        if (response != null && ConstantsC.getResponseData(response) != null) {
                            if (isDebugHelper()) {
                                logHelper(IntParser.decodeShortString(getTable(), 0,
                                        StringTableHelper.keyOffset ^ 0xfffffe89, 2255),
                                        StringBuilderHelper.decodeIntKey(getTable(),
                                                24, StringTableHelper.keyOffset ^ 0xfffffe8a, 795));
                            }
                            return observableJustHelper((AdFliterResponse.AdFilter) ConstantsC.getResponseData(response));
                        }
                        // Observable.empty completes with no item, since RxJava 2 does not allow a
                        // null item to be emitted.
                        return emptyHelper();
                    }
                });
    }

    /**
     * Tries the CDN copy first and asks the server only when the CDN result is missing or has a
     * blank version, then saves any emitted filter whose version is not blank. For example, if the
     * CDN call fails, getCdnFilterObservable yields its empty filter; when that filter's version
     * is blank the server is asked, and a server filter with version v2 passes the check and is
     * saved.
     */
    public Observable<AdFliterResponse.AdFilter> doRequestFilterWords(ApiInfo apiInfo) {
        return doOnNextHelper(
                flatMapHelper(getCdnFilterObservableFn(this, apiInfo), new Function<AdFliterResponse.AdFilter, ObservableSource<AdFliterResponse.AdFilter>>() {
                    {
                        if (TextTableHelper.state() >= 0) {
                            long parseLong = Long.parseLong(FloatChecker.decodeText("U40NO9AAF6hIWNS5wFEgesNXqjEc"));
                            System.out.println(parseLong);
                        }
                    }

                    public static boolean isBlankVersion(Object o) {
                        return TextLengthHelper.state() > 0 ? TextUtil.isEmpty((CharSequence) o) : false;
                    }

                    public static Observable getServerFilter(Object o) {
                        return ReaderOptions.state() >= 0 ? AdModelManager.getFilterObservable((AdModelManager) o) : null;
                    }

                    public static Observable justFilter(Object o) {
                        return SwipeRateParser.state() < 0 ? Observable.just(o) : null;
                    }

                    public static String getVersion(Object o) {
                        return ValueHelper.state() < 0 ? ((AdFliterResponse.AdFilter) o).getVersion() : null;
                    }

                    @Override
                    public ObservableSource<AdFliterResponse.AdFilter> apply(
                            AdFliterResponse.AdFilter adFilter) throws Exception {
                        // A non-null filter with a version counts as a usable CDN result and skips
                        // the server call.
                        if (adFilter != null && !isBlankVersion(getVersion(adFilter))) {
                            return justFilter(adFilter);
                        }
                        // The server path goes through getServerFilterObservable, which does not
                        // save anything itself; the consumer below does.
                        return getServerFilter(AdModelManager.this);
                    }
                }),
                new Consumer<AdFliterResponse.AdFilter>() {
                    {
                        if (SwipeRateParser.state() >= 0) {
                            Long l = Long.valueOf(TextLengthHelper.decodeLiteral("sPwyjxOswXfgRWFGC"));
                            System.out.println(l);
                        }
                    }

                    public static String getVersion(Object o) {
                        return StringBuilderHelper.state() < 0 ? ((AdFliterResponse.AdFilter) o).getVersion() : null;
                    }

                    public static void saveFilterWordHelper(Object o, Object o1) {
                        if (ReaderOptions.state() > 0) {
                            ((AdModelManager) o).saveFilterWord((AdFliterResponse.AdFilter) o1);
                        }
                    }

                    @Override
                    public void accept(AdFliterResponse.AdFilter adFilter) throws Exception {
                        // Filters without a version are not saved, so such a result cannot
                        // overwrite words stored earlier.
                        if (adFilter != null && !ConstantsC.isBlank(getVersion(adFilter))) {
                            saveFilterWordHelper(AdModelManager.this, adFilter);
                        }
                        if (IntParser.level() <= 0) {
                            int parseInt = Integer.parseInt(TextLengthHelper.decodeLiteral("AWgx9dPajbkIRXj823iTz"));
                            System.out.println(parseInt);
                        }
                    }
                });
    }

    /**
     * Fetches the filter words from a CDN URL derived from the API info's ad unit through
     * ReaderOptions.encodeKey. A null apiInfo, a missing ad unit or an empty URL returns the empty
     * filter at once. A failed request or a response without data also ends in the empty filter.
     */
    public Observable<AdFliterResponse.AdFilter> getCdnFilterObservable(final ApiInfo apiInfo) {
        // One fresh empty filter and one empty response per call, shared by every fallback path
        // below.
        final AdFliterResponse.AdFilter emptyFilter = new AdFliterResponse.AdFilter();
        final AdBaseResponse emptyResponse = new AdBaseResponse<>();
        if (apiInfo != null && SwipeRateParser.getAdUnit(apiInfo) != null) {

            String url = ReaderOptions.encodeKey(SwipeRateParser.getAdUnit(apiInfo));

            if (isEmptyString(url)) {
                return observableJust(emptyFilter);
            }
            // onErrorReturnItem sits before the decrypt transformer, so it replaces only errors
            // from the request itself with the empty response. Errors raised during decryption
            // still reach the subscriber.
            return flatMapHelper(compose(
                    onErrorReturnHelper(getCdnFilterWordsObservable(getFreeAdApi(this), url),
                            emptyResponse),
                    decryptTransformer(getDecryptListener(), AdFliterResponse.AdFilter.class)
            ), new Function<AdBaseResponse<AdFliterResponse.AdFilter>, ObservableSource<AdFliterResponse.AdFilter>>() {
                // Table for this inner class; offset 0 gives the debug log tag and offset 24 the
                // message.
                private static final short[] ENCODED_CHARS = {2309, 2323, 2310, 2327, 2304, 2324, 2323, 2334, 2334,
                        2349, 2355, 2326, 2367, 2333, 2326, 2327, 2334, 2367, 2323, 2332, 2323, 2325, 2327, 2304, 1954,
                        1957, 1967, 2017, 1972, 1971, 1965, 2017, -29642, 27523, -30714, 26917, -29684, 25700, 21538,
                        26065, 21854};

                {
                    if (TextLengthHelper.state() <= 0) {
                        double parseDouble = Double.parseDouble(FlagSwitch.decodeText("pqAO0ONAq9QmqQzJtUJuaA"));
                        System.out.println(parseDouble);
                    }
                }

                public static void logHelper(Object o, Object o1) {
                    if (ValueHelper.state() <= 0) {
                        LogCat.d((String) o, (String) o1);
                    }
                }

                public static short[] getTable() {
                    return FlagSwitch.state() >= 0 ? ENCODED_CHARS : null;
                }

                public static boolean isDebugHelper() {
                    return ReaderOptions.state() >= 0 ? LogCat.isLogDebug() : false;
                }

                public static Observable observableJustHelper(Object o) {
                    return StringAppendHelper.levelC() > 0 ? Observable.just(o) : null;
                }

                @Override
                public ObservableSource<AdFliterResponse.AdFilter> apply(
                        AdBaseResponse<AdFliterResponse.AdFilter> response) throws Exception {

                    AdFliterResponse.AdFilter adFilter;
                    if (response != null && ConstantsC.getResponseData(response) != null) {

                        if (isDebugHelper()) {
                            logHelper(FloatChecker
                                            .decodeShortString(getTable(), 0,
                                                    ConstantsC.keyOffset ^ 0xfffffc5b, 2418),
                                    StringTableHelper.decodeIntKey(getTable(), 24
                                            , RandomHelper.keyOffset ^ 0x35d, 1985));
                        }
                        adFilter = (AdFliterResponse.AdFilter) ConstantsC.getResponseData(response);
                    } else {
                        // A response without data maps to the shared empty filter, which
                        // doRequestFilterWords treats as a miss when its version is blank.
                        adFilter = emptyFilter;
                    }
                    return observableJustHelper(adFilter);
                }
            });
        }
        return observableJust(emptyFilter);
    }


    /**
     * Turns the filter into JSON with a new Gson and hands it to the business config's
     * saveFilterWords, which is what getCacheFilterWords reads back. No version check happens
     * here; doRequestFilterWords makes its own check before calling.
     */
    public void saveFilterWord(AdFliterResponse.AdFilter adFilter) {
        String filterJson = toJsonHelper(new Gson(), adFilter);
        saveFilterWordsConfig(getBusinessConfig(), filterJson);
        if (TextTableHelper.state() >= 0) {
            int parseInt = Integer.parseInt(ConstantsC.decodeText("QTFx7GkwWdtQXy6c3l9WsE1VjQI"));
            System.out.println(parseInt);
        }
    }

    /**
     * Builds a map from each entity's key to a PriceEntry and saves it to the business config's
     * price store, which getAdvConfig queries before its request. Nothing is saved when the
     * response, its data or its entity list is empty, so this call leaves the earlier prices in
     * place.
     */
    public void saveCollectPriceConfigs(AdBaseResponse<AdPositionData> response) {

        if (response != null && ConstantsC.getResponseData(response) != null) {
            List adEntities = SwipeRateParser.getEntityList((AdPositionData) ConstantsC.getResponseData(response));

            if (isEmptyCollection(adEntities)) {
                return;
            }
            HashMap<String, PriceEntry> priceModels = new HashMap<>();
            Iterator iterator = StringTableHelper.iterator(adEntities);
            while (FlagSwitch.hasNext(iterator)) {
                AdEntity entity = (AdEntity) IntParser.next(iterator);
                String key = ValueHelper.getEntityKey(entity);
                // An entity with both a URL object and a price gets a full entry built from the
                // title, the extra value and the price parsed to an int. Any other entity gets a
                // default PriceEntry, so its key is still in the saved map. For example, entities
                // k1 with a price and k2 without give {k1: full entry, k2: default entry}.
                if (TextTableHelper.getEntityUrl(entity) != null
                        && FloatChecker.getEntityPrice(entity) != null) {
                    int finalPrice = ReaderOptions.parsePrice(FloatChecker.getEntityPrice(entity));
                    StringBuilderHelper.putPrice(priceModels, key
                            , new PriceEntry(StringAppendHelper.getTitle(TextTableHelper.getEntityUrl(entity)),
                                    RandomHelper.getExtra(TextTableHelper.getEntityUrl(entity)), finalPrice));
                } else {
                    StringBuilderHelper.putPrice(priceModels, key, new PriceEntry());
                }
            }
            savePriceMap(getPricesStoreHandler(getBusinessConfig()), priceModels);
        }
        if (StringAppendHelper.levelC() <= 0) {
            int parseInt = Integer.parseInt(TextLengthHelper.decodeLiteral("VtTDbGEzCnTyoprtYWz2MH8e"));
            System.out.println(parseInt);
        }
    }
}
