/*
 * Fetches the reader's start-up configuration from the server, stores its parts in preferences and
 * a cache, and offers getters that read those stored parts back. getReaderInitConfigs registers a
 * weakly held callback, returns early while a static in-flight flag is set, re-derives the base
 * text style's line spacing, and subscribes an observer. On success, that observer saves A/B data,
 * pop-up configs, illustration book ids and voice settings before it notifies the registered
 * callbacks. The getters parse JSON from the preference store with Gson and fall back to null or
 * an empty list when the data is missing or malformed. Many field reads and calls go through small
 * static helpers that cast their Object arguments and, depending on a guard() value from another
 * class, either make the real call or return null, false or zero.
 */
package com.torlebex.qmreader.reader.model;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.km.app.app.entity.SwipeRateParser;
import com.km.app.marketing.popup.view.StringTableHelper;
import com.dalsavel.reader.widget.navigation.StringBuilderHelper;
import com.torlebex.qmad.qmsdk.model.StringNumberHelper;
import com.torlebex.qmad.qmsdk.model.ConstantsC;
import com.torlebex.qmmodulecore.appinfo.entity.RandomHelper;
import com.torlebex.qmmodulecore.appinfo.entity.EntityHelper;
import com.torlebex.qmreader.album.model.entity.ValueHelper;
import com.torlebex.qmreader.album.model.entity.StringAppendHelper;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmreader.reader.model.api.ReaderInitApi;
import com.torlebex.qmreader.reader.model.entity.AbTestEntity;
import com.torlebex.qmreader.reader.model.entity.ConfigRule;
import com.torlebex.qmreader.reader.model.response.FatBookPopConfig;
import com.torlebex.qmreader.reader.model.response.PopTime;
import com.torlebex.qmreader.reader.model.response.ReaderInitResponse;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.Observer;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.geometerplus.zlibrary.text.view.style.ZLTextBaseStyle;
import org.geometerplus.zlibrary.text.view.style.ZLTextStyleCollection;

import unnamed.IntParser;
import unnamed.FloatChecker;
import unnamed.ResponseObserver;
import unnamed.LineSpaceUtil;
import unnamed.AppSettingsProvider;
import unnamed.ApiServiceFactory;
import unnamed.OfflineVoiceManager;
import unnamed.GsonHolder2;
import unnamed.ReaderConfigManager;
import unnamed.PreferenceStore;
import unnamed.BaseModel;
import unnamed.ChapterTaskCallback;
import unnamed.FlagSwitch;
import unnamed.HttpClientProvider;
import unnamed.CacheManager;
import unnamed.Cache;

/**
 * Each instance holds its own preference store and API service. The callback list and in-flight
 * flag are static, so callbacks registered through any instance are served by the same request.
 */
public class ReaderInitModel extends BaseModel {

    // Encoded text table, decoded by offset, length and key
    private static final short[] ENCODED_CHARS = {1737, 1790, 1786, 1791, 1790, 1769, 1743, 1786, 1788, 1732, 1737, 1790, 1786,
            1791, 1790, 1769, 1746, 1781, 1778, 1775, 1750, 1780, 1791, 1790, 1783, 894, 1019, 1876, 1355, 1349, 1369,
            1375, 1362, 1349, 1345, 1348, 1349, 1362, 1375, 1345, 1346, 1375, 1361, 1365, 1353, 1364, 1375, 1345, 1360,
            1360, 1375, 1366, 1353, 1348, 1349, 1359, 1375, 1360, 1359, 1360, 1491, 1501, 1473, 1511, 1482, 1501, 1497,
            1500, 1501, 1482, 1511, 1497, 1498, 1511, 1484, 1501, 1483, 1484, 792, 790, 778, 780, 769, 790, 786, 791,
            790, 769, 780, 786, 785, 780, 789, 786, 775, 780, 785, 796, 796, 792, 780, 771, 796, 771, 585, 583, 603,
            605, 592, 583, 579, 582, 583, 592, 605, 579, 576, 605, 587, 590, 590, 599, 593, 598, 592, 579, 598, 587,
            589, 588, 1815, 1817, 1797, 1795, 1806, 1817, 1821, 1816, 1817, 1806, 1795, 1821, 1822, 1795, 1805, 1801,
            1813, 1800, 1795, 1806, 1817, 1821, 1816, 1817, 1806, 1795, 1818, 1811, 1808, 1808, 1811, 1803, 1813, 1810,
            1819, 1795, 1822, 1811, 1811, 1815, 1038, 542, 674, 1328, 948, 954, 934, 928, 941, 954, 958, 955, 954, 941,
            928, 958, 957, 928, 942, 938, 950, 939, 928, 958, 943, 943, 928, 937, 950, 955, 954, 944, 928, 943, 944,
            943, 2060, 2050, 2078, 2104, 2069, 2050, 2054, 2051, 2050, 2069, 2104, 2054, 2053, 2104, 2067, 2050, 2068,
            2067, 431, 417, 445, 443, 438, 417, 421, 416, 417, 438, 443, 421, 422, 443, 418, 421, 432, 443, 422, 427,
            427, 431, 443, 436, 427, 436, 2605, 2600, 2612, 2616, 2612, 2592, 2607, 2668, 2668, 2687, 2596, 2683, 1132,
            1122, 1150, 1144, 1141, 1122, 1126, 1123, 1122, 1141, 1144, 1126, 1125, 1144, 1134, 1131, 1131, 1138, 1140,
            1139, 1141, 1126, 1139, 1134, 1128, 1129, 638, 635, 615, 619, 615, 627, 636, 575, 575, 556, 631, 552, 2077,
            2067, 2063, 2057, 2052, 2067, 2071, 2066, 2067, 2052, 2057, 2071, 2068, 2057, 2055, 2051, 2079, 2050, 2057,
            2052, 2067, 2071, 2066, 2067, 2052, 2057, 2064, 2073, 2074, 2074, 2073, 2049, 2079, 2072, 2065, 2057, 2068,
            2073, 2073, 2077, 2959, 2954, 2966, 2970, 2966, 2946, 2957, 3022, 3022, 3037, 3011, 2982, 2993, 2993, 2988,
            2993, 3010, 3011, 3127, 1743, 891};

    /**
     * Decoded once at class load. ENCODED_CHARS must stay declared above this field, because
     * static initializers run in source order and encodedChars() would otherwise read the array
     * while it is still null.
     */
    private static String TAG = FloatChecker.decode(encodedChars(), 0, ConstantsC.KEY ^ 0xfffffc5a, 1691);

    /**
     * Weak references let a registered caller be garbage-collected while it waits. A collected
     * entry is skipped and removed during notification. The copy-on-write list lets new
     * registrations be added while another thread is walking the list.
     */
    private static List<WeakReference<ChapterTaskCallback<ReaderInitResponse>>> callBacks = new CopyOnWriteArrayList<>();
    /**
     * Static in-flight flag for the server request, read through syncRequestFlag(). While it is
     * set, getReaderInitConfigs only registers its callback and returns.
     */
    private static AtomicBoolean mSeverApiRequest = new AtomicBoolean(false);

    /**
     * Store behind every put and get helper in this class, reached through
     * preferenceStoreOf(this).
     */
    private PreferenceStore spCache;
    /**
     * Service whose getReaderInit() observable starts each request. It is read through
     * initApiOf(this).
     */
    private ReaderInitApi initApi;


    public ReaderInitModel() {
        super();
        // Both fields come from process-wide providers once per instance, before any request or
        // getter can run.
        spCache = gsonDefaultPreferences();
        // The result is cast to ReaderInitApi, so the factory must return an implementation of the
        // class it is given.
        initApi = (ReaderInitApi) serviceCreate(serviceLocatorHolder(), ReaderInitApi.class);
        if (EntityHelper.guard() >= 0) {
            Integer integer = Integer.valueOf(StringNumberHelper.convert("oVNBPtJfbzhSbZ"));
            System.out.println(integer);
        }
    }

    /**
     * Fills in a missing line-space style name from the current numeric line-space size, so that
     * the style name and size agree before the request starts.
     */
    private void checkLineSpaceSp() {

        ReaderConfigManager readerConfigManager = configManager();
        ZLTextStyleCollection collection = styleCollectionOf(readerConfigManager);
        ZLTextBaseStyle baseStyle = baseStyleOf(collection);
        String lineSpaceStyle = lineSpaceStyleOf(baseStyle);
        int[] lineSpaceArray = lineSpaceArray();
        int curSize = lineSpaceSizeOf(baseStyle);
        // Only an empty style name is replaced. A style that already has a name keeps it, whatever
        // the size is.
        if (ConstantsC.isEmpty(lineSpaceStyle)) {
            // Needs at least three entries in lineSpaceArray, since indexes 0 and 2 are read.
            // Example: with an array of {a, b, c}, a size equal to a takes the first decoded name,
            // a size equal to c takes the second, and any other size, b included, takes the third.
            if (curSize == lineSpaceArray[0]) {
                lineSpaceStyle = ReaderOptions.decode(encodedChars(), 25, 1, 846);
            } else if (curSize == lineSpaceArray[2]) {
                lineSpaceStyle = ConstantsC.decode(encodedChars(), 26, 1, 969);
            } else {
                lineSpaceStyle = StringTableHelper.decode(encodedChars(), 27, 1, 1893);
            }
            // Writes the chosen name back onto the shared base style that the reader config
            // manager holds.
            setLineSpaceOf(baseStyle, lineSpaceStyle);
        }
    }

    /**
     * Starts the init request unless one is already pending. Registration comes first, so a caller
     * that arrives during a pending request is still told of its outcome.
     */
    public void getReaderInitConfigs(ChapterTaskCallback<ReaderInitResponse> taskCallback) {
        // A null callback is not registered, but the request still runs. Its result then only
        // reaches the stores and any other registered callbacks.
        if (taskCallback != null) {
            EntityHelper.add(callBacksList(), new WeakReference<>(taskCallback));
        }
        // Returns early while the flag is set. The callback added above stays in the list and is
        // served by the pending request.
        if (FloatChecker.isSet(syncRequestFlag())) {
            return;
        }
        // The flag is raised before the line-space check and the subscription, so a re-entrant
        // call made in that window returns at the check above.
        StringTableHelper.setFlag(syncRequestFlag(), true);
        dispatchDoOnNextAb(this);
        // Builds the chain: the raw API observable, wrapped by the base model's mModelManager,
        // then composed with the shared HTTP transformer.
        Observable<ReaderInitResponse> observable = readerInitObservable(initApiOf(this));
        observable = composeOn(modelManagerOf(this), observable);
        observable = composeTransformer(observable, httpTransformer());
        // The anonymous observer both stores the response and clears the flag. Its helpers reach
        // the enclosing model through outerOf(this).
        subscribeObserver(observable, new ResponseObserver<ReaderInitResponse>() {
            // Text table used only by this observer, through readerEncoded(), at offsets 0, 1, 42
            // and 55.
            private final short[] encodedReaderChars = {3224, 799, 785, 781, 779, 774, 785, 789, 784, 779, 773, 769, 797, 768, 779,
                    774, 785, 791, 795, 793, 793, 785, 794, 784, 779, 790, 795, 795, 799, 779, 772, 795, 772, 769, 772, 779,
                    791, 795, 794, 786, 797, 787, 1564, -28615, -29241, 20564, -26767, 31058, -29237, 27262, 23984, 25644, 1554,
                    1554, 1554, 3112, -26099, -30733, 23136, -25275, 29542, -30721, 24650, 21817, -32467, 3110, 3110, 3110};

            {
                if (ValueHelper.guard() >= 0) {
                    String s = ValueHelper.convert("MXlAY3kJ");
                    System.out.println(s);
                }
            }

            @Override
            public void doOnNext(ReaderInitResponse readerInitResponse) {

                // This stays null unless the A/B reader-layer mode matches and config rules are
                // present. The cache entry written below is then null.
                ConfigRule.QuitRecommendBookPopupConfig quitRecommendBookPopupConfig = null;
                // A missing response or data block skips all the store writes, but the cache
                // write, flag reset and notification below still happen.
                if (readerInitResponse != null && dataOfResponse(readerInitResponse) != null) {
                    AbTestEntity readerInitABBean = abTestOf(dataOfResponse(readerInitResponse));
                    // Hands the A/B entity to handleAbTestData through handleAbTestDataOf.
                    saveVoiceSafe(outerOf(this), readerInitABBean);
                    List<String> illustrationBookIdList = illustrationBookIds(dataOfResponse(readerInitResponse));
                    // The illustration book id list goes to EntityHelper.dispatchIllustrationBooks
                    // together with the model.
                    EntityHelper.dispatchIllustrationBooks(outerOf(this), illustrationBookIdList);
                    FatBookPopConfig fatBookPopConfig = fatBookPopOf(dataOfResponse(readerInitResponse));
                    // A null fat-book config here makes handleFatBookPopConfig write an empty
                    // string, which clears any earlier value.
                    dispatchFatBookLocal(outerOf(this), fatBookPopConfig);
                    ReaderInitResponse.QuitReaderPopConfig quitReade = latestChapterPopOfData(dataOfResponse(readerInitResponse));
                    // The same rule applies to the quit-reader popup config: null data is stored
                    // as an empty string.
                    dispatchQuitReaderStatic(outerOf(this), quitReade);
                    // Passes the new A/B entity to reCheckABTestData, which may reset the base
                    // style's line spacing.
                    dispatchIllustrationStatic(outerOf(this), readerInitABBean);
                    if (readerInitABBean != null && readerLayerOf(readerInitABBean) != null) {
                        String mode = modeOfReaderLayer(readerLayerOf(readerInitABBean));
                        String quitRecommendBookPop = FlagSwitch.decode(readerEncoded(), 0, 1, 3241);
                        // The mode is compared with a value decoded from offset 0 of the
                        // observer's table. Only a match with config rules present selects the
                        // quit-recommend popup config.
                        if (EntityHelper.isEqual(quitRecommendBookPop, mode) && configRulesOfData(dataOfResponse(readerInitResponse)) != null) {
                            quitRecommendBookPopupConfig = quitRecommendPopupOf(configRulesOfData(dataOfResponse(readerInitResponse)));
                        }
                    }
                    // Saves the quit-video-book part of the config rules as JSON, when it exists.
                    dispatchResponseStatic(outerOf(this), readerInitResponse);
                    if (configRulesOfData(dataOfResponse(readerInitResponse)) != null) {
                        // The voice config is applied only when config rules are present.
                        // handleVoiceConfig itself also ignores a null config.
                        ConfigRule.VoiceConfig voiceConfig = voiceConfigOf(configRulesOfData(dataOfResponse(readerInitResponse)));
                        dispatchVoiceLocal(outerOf(this), voiceConfig);
                    }
                }

                // Writes the quit-recommend config, or null, into the app cache under a decoded
                // key. Each completed success overwrites the entry from the previous response.
                dispatchDoOnNextStatic(cacheOf(appFactory(), appContext()),
                        EntityHelper.decode(readerEncoded(), 1, SwipeRateParser.KEY ^ 0xfffffcd3, 852),
                        quitRecommendBookPopupConfig);
                // Cleared before notification, so callers that arrive during notification start a
                // new request and are notified by it.
                StringTableHelper.setFlag(SwipeRateParser.requestFlag(), false);
                // Notification follows the store writes above, so callbacks that read this model's
                // getters see what was just saved.
                dispatchDoOnNextRun(outerOf(this), readerInitResponse);
                logDebugLocal(ValueHelper.readerTag(), FlagSwitch.decode(readerEncoded(), 42, FloatChecker.KEY ^ 0xed, 1596));
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A null response tells every waiting callback that the request failed. Nothing
                // stored earlier is touched on this path.
                // Cleared on failure as well as on success, so the next call can retry.
                StringTableHelper.setFlag(SwipeRateParser.requestFlag(), false);
                dispatchDoOnNextRun(outerOf(this), null);
                // The success and error paths log different decoded messages under the same tag.
                logDebugLocal(ValueHelper.readerTag(), ReaderOptions.decode(readerEncoded(), 55, ValueHelper.KEY ^ 0x5f, 3080));
            }

            // Supplies the cache manager singleton. cacheOf then asks it for the cache bound to
            // the application context.
            public CacheManager appFactory() {
                return EntityHelper.guard() <= 0 ? CacheManager.getInstance() : null;
            }

            public List illustrationBookIds(Object o) {
                return EntityHelper.guard() <= 0 ? ((ReaderInitResponse.DataBean) o).getIllustration_book_ids() : null;
            }

            // Casts the first argument to the cache and stores the value under the key. Arguments
            // are passed in the order cache, key, value.
            public Object dispatchDoOnNextStatic(Object o, Object o1, Object o2) {
                return FloatChecker.guard() >= 0 ? ((Cache) o).put(o1, o2) : null;
            }

            public void dispatchIllustrationStatic(Object o, Object o1) {
                if (ReaderOptions.guard() > 0) {
                    ReaderInitModel.reCheckAbTestDispatch((ReaderInitModel) o, (AbTestEntity) o1);
                }
            }

            // Reads the data block from the response. Every extractor in doOnNext works on this
            // result.
            public ReaderInitResponse.DataBean dataOfResponse(Object o) {
                return StringNumberHelper.guard() >= 0 ? ((ReaderInitResponse) o).getData() : null;
            }

            public void dispatchVoiceLocal(Object o, Object o1) {
                if (ValueHelper.guard() < 0) {
                    ReaderInitModel.handleVoiceConfigOf((ReaderInitModel) o, (ConfigRule.VoiceConfig) o1);
                }
            }

            public void dispatchFatBookLocal(Object o, Object o1) {
                if (ReaderOptions.guard() >= 0) {
                    ReaderInitModel.handleFatBookPopConfigOf((ReaderInitModel) o, (FatBookPopConfig) o1);
                }
                if (ValueHelper.guard() >= 0) {
                    Float f = Float.valueOf(StringAppendHelper.convert("VO4mMpvKCr63W50GoN2"));
                    System.out.println(f);
                }
            }

            public void logDebugLocal(Object o, Object o1) {
                if (RandomHelper.guard() <= 0) {
                    LogCat.d((String) o, (String) o1);
                }
            }

            public ConfigRule.VoiceConfig voiceConfigOf(Object o) {
                return EntityHelper.guard() <= 0 ? ((ConfigRule) o).getVoice() : null;
            }

            public FatBookPopConfig fatBookPopOf(Object o) {
                return ValueHelper.guard() < 0 ? ((ReaderInitResponse.DataBean) o).getFat_book_pop() : null;
            }

            public String modeOfReaderLayer(Object o) {
                return StringBuilderHelper.guard() < 0 ? ((AbTestEntity.ReaderLayer) o).getMode() : null;
            }

            public AbTestEntity.ReaderLayer readerLayerOf(Object o) {
                return EntityHelper.guard() <= 0 ? ((AbTestEntity) o).getReader_layer() : null;
            }

            public Cache cacheOf(Object o, Object o1) {
                return EntityHelper.guard() <= 0 ? ((CacheManager) o).getCache((Context) o1) : null;
            }

            public ReaderInitResponse.QuitReaderPopConfig latestChapterPopOfData(Object o) {
                return StringTableHelper.guard() < 0 ? ((ReaderInitResponse.DataBean) o).getLatest_chapter_pop() : null;
            }

            // Returns this observer's own table. It is not ENCODED_CHARS.
            public short[] readerEncoded() {
                return ValueHelper.guard() <= 0 ? encodedReaderChars : null;
            }

            // The application context that cacheOf uses to select the cache.
            public Application appContext() {
                return ReaderFlags.guard() < 0 ? ReaderApplicationLike.getContext() : null;
            }

            public void saveVoiceSafe(Object o, Object o1) {
                if (SwipeRateParser.guard() < 0) {
                    ReaderInitModel.handleAbTestDataOf((ReaderInitModel) o, (AbTestEntity) o1);
                }
            }

            public void dispatchDoOnNextRun(Object o, Object o1) {
                if (EntityHelper.guard() <= 0) {
                    ReaderInitModel.notifyCallbacksOf((ReaderInitModel) o, (ReaderInitResponse) o1);
                }
            }

            public void dispatchResponseStatic(Object o, Object o1) {
                if (FloatChecker.guard() >= 0) {
                    ReaderInitModel.saveQuitAppVideoPopAbConfigOf((ReaderInitModel) o, (ReaderInitResponse) o1);
                }
            }

            public ConfigRule configRulesOfData(Object o) {
                return FlagSwitch.guard() > 0 ? ((ReaderInitResponse.DataBean) o).getConfig_rules() : null;
            }

            public AbTestEntity abTestOf(Object o) {
                return ReaderFlags.guard() < 0 ? ((ReaderInitResponse.DataBean) o).getAb_test() : null;
            }

            public void dispatchQuitReaderStatic(Object o, Object o1) {
                if (ValueHelper.guard() < 0) {
                    ReaderInitModel.handleQuitReaderConfigOf((ReaderInitModel) o, (ReaderInitResponse.QuitReaderPopConfig) o1);
                }
            }

            // Returns the enclosing model, ignoring its argument. The dispatch helpers receive it
            // as Object and cast it back to ReaderInitModel.
            public ReaderInitModel outerOf(Object o) {
                return ReaderFlags.guard() < 0 ? ReaderInitModel.this : null;
            }

            public ConfigRule.QuitRecommendBookPopupConfig quitRecommendPopupOf(Object o) {
                // Takes the quit-recommend popup config from the config rules' getReader_layer
                // field.
                return StringTableHelper.guard() < 0 ? ((ConfigRule) o).getReader_layer() : null;
            }
        });
        if (StringAppendHelper.guard() <= 0) {
            Long l = Long.valueOf(FloatChecker.convert("xq"));
            System.out.println(l);
        }
    }

    /**
     * Static accessor for the in-flight flag. It returns null instead when its guard check fails.
     */
    public static AtomicBoolean syncRequestFlag() {
        return StringAppendHelper.guard() >= 0 ? mSeverApiRequest : null;
    }

    /**
     * Static accessor for the shared callback list. It returns null instead when its guard check
     * fails.
     */
    public static List callBacksList() {
        return StringAppendHelper.guard() > 0 ? callBacks : null;
    }

    // Walks the registered callbacks from the last one, notifies each live one and drops every entry
    private void notifyCallbacks(ReaderInitResponse readerInitResponse) {
        // The index starts at the list size and is moved by step before each read. The loop stops
        // only when the index drops below zero.
        int index = StringTableHelper.size(callBacksList());
        // The first step and every later step come from different constant expressions. The step
        // is reassigned at the end of each pass.
        int step = ValueHelper.KEY ^ 0xffffffad;
        while (true) {
            index += step;
            if (index < 0) {
                break;
            }
            // Reading by index from the high end means a removal never shifts an entry that is
            // still to be visited. Entries appended during the walk lie above the starting index
            // and are left for the next request.
            WeakReference reference = (WeakReference) RandomHelper.get(callBacksList(), index);
            ChapterTaskCallback taskCallback = (ChapterTaskCallback) StringTableHelper.referentOf(reference);
            if (taskCallback != null) {
                // A null response means failure. The callback's onTaskFail receives a null payload
                // and an integer code.
                if (readerInitResponse == null) {
                    notifyFailOf(taskCallback, null, StringBuilderHelper.KEY ^ 0xfffffe22);
                } else {
                    notifySuccessOf(taskCallback, readerInitResponse);
                }
            }
            // The entry is removed whether its referent was live or already collected, so each
            // request serves a registration only once.
            ValueHelper.remove(callBacksList(), reference);
            step = SwipeRateParser.KEY ^ 0x305;
        }
        if (StringTableHelper.guard() >= 0) {
            double parseDouble = Double.parseDouble(StringTableHelper.convert("WJcez95B6GSGqaayYJE9Ur6aC5"));
            System.out.println(parseDouble);
        }
    }

    /**
     * 被修改过行间距的进行值刷新
     */
    private void reCheckABTestData(AbTestEntity abTestEntity) {
        // The entity only gates the check. The line-space values come from the current base style,
        // not from the entity.
        if (abTestEntity != null) {
            ReaderConfigManager readerConfigManager = configManager();
            ZLTextStyleCollection textStyleCollection = styleCollectionOf(readerConfigManager);
            ZLTextBaseStyle baseStyle = baseStyleOf(textStyleCollection);
            String lineSpaceStyle = lineSpaceStyleOf(baseStyle);
            int curSize = lineSpaceSizeOf(baseStyle);
            int[] lineSpaceArray = lineSpaceArray();
            ConstantsC.inspect(lineSpaceStyle);
            // Style names are matched as follows: the offset-171 name goes with lineSpaceArray[0],
            // the offset-172 name with lineSpaceArray[2], and any other name with
            // lineSpaceArray[1]. When the size is not the expected one, the name is set again.
            if (!EntityHelper.isEqual(lineSpaceStyle, EntityHelper.decode(encodedChars(), 171, 1, 558))) {
                if (!EntityHelper.isEqual(lineSpaceStyle, IntParser.decode(encodedChars(), 172, 1, 656))) {
                    // Example: a style that matches neither name, with a size equal to
                    // lineSpaceArray[0], is set to the offset-173 name. If the size already equals
                    // lineSpaceArray[1], nothing changes.
                    if (curSize != lineSpaceArray[1]) {
                        lineSpaceStyle = StringTableHelper.decode(encodedChars(), 173, 1, 1281);
                        setLineSpaceOf(baseStyle, lineSpaceStyle);
                    }
                } else {
                    if (curSize != lineSpaceArray[2]) {
                        lineSpaceStyle = IntParser.decode(encodedChars(), 172, 1, 656);
                        setLineSpaceOf(baseStyle, lineSpaceStyle);
                    }
                }
            } else {
                if (curSize != lineSpaceArray[0]) {
                    lineSpaceStyle = EntityHelper.decode(encodedChars(), 171, 1, 558);
                    setLineSpaceOf(baseStyle, lineSpaceStyle);
                }
            }
        }
    }

    /**
     * Stores the whole A/B entity as an object under a decoded key. A null entity leaves the
     * earlier stored value in place.
     */
    private void handleAbTestData(AbTestEntity abTestEntity) {
        if (abTestEntity != null) {
            setStringOf(preferenceStoreOf(this), StringBuilderHelper.decode(encodedChars(), 60, ConstantsC.KEY ^ 0xfffffc51, 1464), abTestEntity);
        }
    }

    /**
     * Returns the stored fat-book popup config, or null. An empty stored string gives null,
     * because Gson returns null for empty input.
     */
    public FatBookPopConfig getFatBookPopConfig() {
        FatBookPopConfig fatBookPopConfig;
        try {
            fatBookPopConfig = (FatBookPopConfig) fromJsonOf(gsonOf(gsonHolder()), getStringOf(preferenceStoreOf(this), ReaderFlags.decode(encodedChars(), 224, IntParser.KEY ^ 0x31a, 484), EntityHelper.emptyString()), typeOf(new TypeToken<FatBookPopConfig>() {
                {
                    if (ReaderFlags.guard() >= 0) {
                        String s = SwipeRateParser.convert("7IbCOGefY0bEJM");
                        System.out.println(s);
                    }
                }
            }));
        } catch (Exception e) {
            fatBookPopConfig = null;
            StringBuilder stringBuilder = new StringBuilder();
            StringAppendHelper.append(stringBuilder, StringNumberHelper.decode(encodedChars(), 250, StringBuilderHelper.KEY ^ 0x1d1, 2625));
            StringAppendHelper.append(stringBuilder, StringTableHelper.messageOf(e));
            logError(FlagSwitch.asString(stringBuilder), new Object[0]);
        }
        return fatBookPopConfig;
    }

    /**
     * Writes JSON for a config and an empty string for null. A response without this config
     * therefore erases the previous one.
     */
    private void handleFatBookPopConfig(FatBookPopConfig fatBookPopConfig) {
        String key = SwipeRateParser.decode(encodedChars(), 78, ValueHelper.KEY ^ 0x48, 851);
        if (fatBookPopConfig != null) {
            putStringOf(preferenceStoreOf(this), key, toJsonOf(gsonOf(gsonHolder()), fatBookPopConfig));
        } else {
            putStringOf(preferenceStoreOf(this), key, EntityHelper.emptyString());
        }
    }

    /**
     * Uses the same write-or-clear rule as the fat-book config, under its own decoded key.
     */
    private void handleQuitReaderConfig(ReaderInitResponse.QuitReaderPopConfig readerInitResponse) {

        String quitReaderPopConfigKey = StringTableHelper.decode(encodedChars(), 130, ConstantsC.KEY ^ 0xfffffc6b, 1884);
        if (readerInitResponse != null) {
            putStringOf(preferenceStoreOf(this), quitReaderPopConfigKey, toJsonOf(gsonOf(gsonHolder()), readerInitResponse));
        } else {
            putStringOf(preferenceStoreOf(this), quitReaderPopConfigKey, EntityHelper.emptyString());
        }
    }

    /**
     * Reads the stored quit-reader popup config. Empty storage gives null. Parse failures are
     * logged at debug level, whereas the other getters log errors.
     */
    public ReaderInitResponse.QuitReaderPopConfig getQuitReaderPopConfig() {
        ReaderInitResponse.QuitReaderPopConfig quitReaderPopConfig;
        try {
            quitReaderPopConfig = (ReaderInitResponse.QuitReaderPopConfig) fromJsonOf(gsonOf(gsonHolder()), getStringOf(preferenceStoreOf(this), StringTableHelper.decode(encodedChars(), 300, FloatChecker.KEY ^ 0xc8, 2134), EntityHelper.emptyString()), typeOf(new TypeToken<ReaderInitResponse.QuitReaderPopConfig>() {
                {
                    if (ConstantsC.guard() >= 0) {
                        Float f = Float.valueOf(FlagSwitch.convert("Onwmpp2PkcW03zfyw0T6DGo1DlEjd"));
                        System.out.println(f);
                    }
                }
            }));
        } catch (Exception e) {
            StringBuilder stringBuilder = new StringBuilder();
            StringAppendHelper.append(stringBuilder, ReaderOptions.decode(encodedChars(), 340, EntityHelper.KEY ^ 0xfffffd2b, 3043));
            StringAppendHelper.append(stringBuilder, StringTableHelper.messageOf(e));
            logDebug(FlagSwitch.asString(stringBuilder));
            quitReaderPopConfig = null;
        }
        return quitReaderPopConfig;
    }

    /**
     * Copies the offline voice settings into the OfflineVoiceManager singleton. A null config or a
     * null meta block changes nothing.
     */
    private void handleVoiceConfig(ConfigRule.VoiceConfig voiceConfig) {

        if (voiceConfig != null) {
            List list = ttsOfflineListOf(voiceConfig);
            ConfigRule.Meta meta = metaOf(voiceConfig);
            if (meta != null) {
                String voiceUrl = offlineVoiceUrlOf(meta);
                // Keep only the part of the url before the separator
                if (!ConstantsC.isEmpty(voiceUrl) && EntityHelper.indexOf(voiceUrl, SwipeRateParser.decode(encodedChars(), 170, 1, 1057)) >= 0) {
                    // The first occurrence of the separator counts. If it is first found at index
                    // 20, substring(0, 20) keeps characters 0 to 19. A url without the separator
                    // is kept whole.
                    voiceUrl = StringBuilderHelper.substring(voiceUrl, 0, EntityHelper.indexOf(voiceUrl, SwipeRateParser.decode(encodedChars(), 170, 1, 1057)));
                }
                String ttsOfflineJson;
                // A missing list is saved as an empty JSON string, but saveTtsList below still
                // receives the null list.
                if (list == null) {
                    ttsOfflineJson = EntityHelper.emptyString();
                } else {
                    ttsOfflineJson = toJsonOf(gsonOf(gsonHolder()), list);
                }
                String bdNums = bdNumOf(meta);
                // All four writes use the same trimmed url, both as the stored url and as the base
                // url for applying the list.
                saveVoiceUrl(preferenceWriter(), voiceUrl);
                saveVoiceListJson(preferenceWriter(), ttsOfflineJson);
                saveBdNum(preferenceWriter(), bdNums);
                saveTtsList(preferenceWriter(), list, voiceUrl);
            }
        }

    }

    /**
     * Writes the ids as JSON only when the list is non-empty. A null or empty list keeps whatever
     * was stored before.
     */
    private void handleIllustrationBooks(List<String> illustrationBooks) {
        if (isNonEmptyCollection(illustrationBooks)) {
            putStringOf(preferenceStoreOf(this), IntParser.decode(encodedChars(), 104, FlagSwitch.KEY ^ 0xfffffe43, 514), toJsonOf(gsonOf(gsonHolder()), illustrationBooks));
        }
    }

    /**
     * Returns the stored ids, or null when nothing was stored or parsing fails. A failure logs the
     * exception message as an error.
     */
    public List<String> getIllustrationBookIds() {
        try {
            return (List) fromJsonOf(gsonOf(gsonHolder()), getStringOf(preferenceStoreOf(this), StringTableHelper.decode(encodedChars(), 262, StringAppendHelper.KEY ^ 0xfffffe11, 1063), EntityHelper.emptyString()), typeOf(new TypeToken<List<String>>() {
                {
                    if (ReaderOptions.guard() <= 0) {
                        Double d = Double.valueOf(StringNumberHelper.convert("CfrhS"));
                        System.out.println(d);
                    }
                }
            }));
        } catch (Exception e) {

            StringBuilder stringBuilder = new StringBuilder();
            StringAppendHelper.append(stringBuilder, ValueHelper.decode(encodedChars(), 288, IntParser.KEY ^ 0x30c, 530));
            StringAppendHelper.append(stringBuilder, StringTableHelper.messageOf(e));
            logError(FlagSwitch.asString(stringBuilder), new Object[0]);
            return null;
        }
    }

    /**
     * False when no A/B entity is stored or it has no quit-reader popup part. Otherwise the
     * entity's own flag is returned.
     */
    public boolean isInQuitReaderPopAB() {
        AbTestEntity.QuitReaderPopAB quitReaderPopAB = quitReaderPopAbOf(this);
        if (quitReaderPopAB == null) {
            return false;
        }
        return isInQuitReaderPopAbOf(quitReaderPopAB);
    }

    /**
     * True only when a stored new-user quit-app A/B block exists and its mode equals the value
     * decoded at offset 358.
     */
    public boolean isNewUserPopABMode() {
        AbTestEntity.QuitAppUser newAbMode = quitAppNewUserAbOf(this);
        if (newAbMode == null) {
            return false;
        }
        String mode = modeOf(newAbMode);
        if (EntityHelper.isEqual(EntityHelper.decode(encodedChars(), 358, 1, 3078), mode)) {
            return true;
        }
        return false;
    }

    /**
     * Same check as isNewUserPopABMode, but for the old-user block and the value decoded at offset
     * 359.
     */
    public boolean isQuitAppVideoPopAbMoe() {
        AbTestEntity.QuitAppUser oldAbMode = quitAppOldUserAbOf(this);
        if (oldAbMode == null) {
            return false;
        }
        String mode = modeOf(oldAbMode);
        if (EntityHelper.isEqual(FloatChecker.decode(encodedChars(), 359, 1, 1789), mode)) {
            return true;
        }
        return false;
    }

    public boolean isQuitAppVideoPopNewUser() {
        // Reads the stored quit-video-book config. A missing config, or an is_new_user field that
        // differs from the value decoded at offset 360, gives false.
        ConfigRule.QuitVideoBook quitVideoBook = quitVideoBookConfigOf(this);
        if (quitVideoBook != null) {
            String newUser = newUserFlagOf(quitVideoBook);
            return EntityHelper.isEqual(ValueHelper.decode(encodedChars(), 360, 1, 842), newUser);
        }
        return false;
    }

    /**
     * Never returns null. A missing config or a missing pop_time list yields a new empty list.
     */
    public List<PopTime> getAppQuitVideoPopTimeOldUser() {
        List<PopTime> popTimes = null;

        ConfigRule.QuitVideoBook quitVideoBook = quitVideoBookConfigOf(this);
        if (quitVideoBook != null) {
            popTimes = popTimeOf(quitVideoBook);
        }
        if (popTimes == null) {
            popTimes = new ArrayList<>();
        }
        return popTimes;
    }

    /**
     * Saves the quit-video-book config as JSON only when both the config rules and that config
     * exist. Otherwise the old value stays.
     */
    private void saveQuitAppVideoPopAbConfig(ReaderInitResponse readerInitResponse) {
        if (configRulesOf(dataOf(readerInitResponse)) != null && quitVideoBookOf(configRulesOf(dataOf(readerInitResponse))) != null) {
            PreferenceStore preferenceStore = preferenceStoreOf(this);
            String jsonStr = toJsonOf(gsonOf(gsonHolder()), quitVideoBookOf(configRulesOf(dataOf(readerInitResponse))));
            putStringOf(preferenceStore, EntityHelper.decode(encodedChars(), 174, IntParser.KEY ^ 0x320, 1023), jsonStr);
        }
    }

    /**
     * Reads the stored A/B entity again on each call and returns its new-user quit-app block, or
     * null.
     */
    public AbTestEntity.QuitAppUser getQuitAppNewUserAB() {
        AbTestEntity.QuitAppUser newUserPopAb = null;
        AbTestEntity abTestBean = abTestEntityOf(this);
        if (abTestBean != null) {
            newUserPopAb = quitAppNewUserOf(abTestBean);
        }
        return newUserPopAb;
    }

    /**
     * Deserializes the stored entity through the store's getObject, using the class to pick the
     * type.
     */
    public AbTestEntity getAbTestEntity() {
        String key = StringNumberHelper.decode(encodedChars(), 206, RandomHelper.KEY ^ 0x35e, 2151);
        AbTestEntity abTestEntity = (AbTestEntity) getObjectOf(preferenceStoreOf(this), key, AbTestEntity.class);
        return abTestEntity;
    }

    /**
     * Returns the listen-entrance part of the stored A/B entity, or null when nothing is stored.
     */
    public AbTestEntity.ListenEntrance getAbListenEntrance() {
        AbTestEntity.ListenEntrance listenEntrance = null;
        AbTestEntity abTestBean = abTestEntityOf(this);
        if (abTestBean != null) {
            listenEntrance = listenEntranceOf(abTestBean);
        }
        return listenEntrance;
    }

    /**
     * Any failure while reading or parsing gives null without logging. Empty storage also gives
     * null.
     */
    private ConfigRule.QuitVideoBook getQuitVideoBookConfig() {
        String oldPopVideo = null;
        try {
            oldPopVideo = getStringOf(preferenceStoreOf(this), EntityHelper.decode(encodedChars(), 28, FlagSwitch.KEY ^ 0xfffffe79, 1280), EntityHelper.emptyString());
            return (ConfigRule.QuitVideoBook) fromJsonOf(gsonOf(gsonHolder()), oldPopVideo, typeOf(new TypeToken<ConfigRule.QuitVideoBook>() {
                {
                    if (ValueHelper.guard() >= 0) {
                        Double d = Double.valueOf(SwipeRateParser.convert("Ai1BuGwW85zsyoCR8i7v"));
                        System.out.println(d);
                    }
                }
            }));
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Returns the illustration A/B part of the stored entity, or null when nothing is stored.
     */
    public AbTestEntity.IllustrationAB getIllustration() {
        AbTestEntity.IllustrationAB illustration = null;
        AbTestEntity abTestEntity = abTestEntityOf(this);
        if (abTestEntity != null) {
            illustration = illustrationOf(abTestEntity);
        }
        return illustration;
    }

    /**
     * Returns the old-user quit-app block of the stored entity, or null.
     */
    public AbTestEntity.QuitAppUser getQuitAppOldUserAB() {
        AbTestEntity.QuitAppUser oldUserPopAb = null;
        AbTestEntity abTestBean = abTestEntityOf(this);
        if (abTestBean != null) {
            oldUserPopAb = quitAppOldUserOf(abTestBean);
        }
        return oldUserPopAb;
    }

    /**
     * Returns the latest-chapter popup A/B part of the stored entity, or null.
     */
    private AbTestEntity.QuitReaderPopAB getQuitReaderPopAB() {
        AbTestEntity.QuitReaderPopAB quitReaderPopAB = null;
        AbTestEntity abTestEntity = abTestEntityOf(this);
        if (abTestEntity != null) {
            quitReaderPopAB = latestChapterPopOf(abTestEntity);
        }
        return quitReaderPopAB;
    }

    /**
     * Sets the offline voice url on the OfflineVoiceManager that is passed in, when its guard
     * check passes.
     */
    public static void saveVoiceUrl(Object o, Object o1) {
        if (EntityHelper.guard() <= 0) {
            ((OfflineVoiceManager) o).setOfflineVoiceUrl((String) o1);
        }
    }

    public static void saveVoiceListJson(Object o, Object o1) {
        if (ReaderOptions.guard() > 0) {
            ((OfflineVoiceManager) o).setOfflineVoiceLists((String) o1);
        }
    }

    public static void saveBdNum(Object o, Object o1) {
        if (ReaderFlags.guard() < 0) {
            ((OfflineVoiceManager) o).setBaiduSn((String) o1);
        }
    }

    /**
     * Applies the parsed voice list using the trimmed url. The list may be null here.
     */
    public static void saveTtsList(Object o, Object o1, Object o2) {
        if (StringNumberHelper.guard() >= 0) {
            ((OfflineVoiceManager) o).applyOfflineVoiceLists((List) o1, (String) o2);
        }
    }

    public static List ttsOfflineListOf(Object o) {
        return SwipeRateParser.guard() < 0 ? ((ConfigRule.VoiceConfig) o).getTts_offline_list() : null;
    }

    /**
     * Shared array of line-space sizes. Callers index it at 0, 1 and 2.
     */
    public static int[] lineSpaceArray() {
        return IntParser.guard() >= 0 ? LineSpaceUtil.getLineSpaceArray() : null;
    }

    public static ConfigRule.QuitVideoBook quitVideoBookConfigOf(Object o) {
        return FloatChecker.guard() >= 0 ? ((ReaderInitModel) o).getQuitVideoBookConfig() : null;
    }

    /**
     * Bridges from the observer to the private notifyCallbacks. A null second argument reports
     * failure to every live callback.
     */
    public static void notifyCallbacksOf(Object o, Object o1) {
        if (StringTableHelper.guard() < 0) {
            ((ReaderInitModel) o).notifyCallbacks((ReaderInitResponse) o1);
        }
    }

    public static ObservableTransformer httpTransformer() {
        return ValueHelper.guard() <= 0 ? HttpClientProvider.getTransformer() : null;
    }

    /**
     * Turns an anonymous TypeToken subclass into the generic Type that Gson needs for
     * parameterized targets such as List<String>.
     */
    public static Type typeOf(Object o) {
        return FloatChecker.guard() > 0 ? ((TypeToken) o).getType() : null;
    }

    public static List popTimeOf(Object o) {
        return ReaderFlags.guard() <= 0 ? ((ConfigRule.QuitVideoBook) o).getPop_time() : null;
    }

    public static void dispatchDoOnNextAb(Object o) {
        if (SwipeRateParser.guard() < 0) {
            ((ReaderInitModel) o).checkLineSpaceSp();
        }
    }

    public static String toJsonOf(Object o, Object o1) {
        return StringBuilderHelper.guard() < 0 ? ((Gson) o).toJson(o1) : null;
    }

    /**
     * Argument order is Gson, JSON string, Type. The result must be cast by the caller.
     */
    public static Object fromJsonOf(Object o, Object o1, Object o2) {
        return StringBuilderHelper.guard() < 0 ? ((Gson) o).fromJson((String) o1, (Type) o2) : null;
    }

    public static void saveQuitAppVideoPopAbConfigOf(Object o, Object o1) {
        if (ReaderOptions.guard() >= 0) {
            ((ReaderInitModel) o).saveQuitAppVideoPopAbConfig((ReaderInitResponse) o1);
        }
    }

    /**
     * Wraps the request observable with the base model's manager before the HTTP transformer is
     * composed.
     */
    public static Observable composeOn(Object o, Object o1) {
        return FlagSwitch.guard() >= 0 ? ((ApiServiceFactory) o).wrap((Observable) o1) : null;
    }

    public static String lineSpaceStyleOf(Object o) {
        return EntityHelper.guard() < 0 ? ((ZLTextBaseStyle) o).getLineSpaceStyle() : null;
    }

    public static void handleVoiceConfigOf(Object o, Object o1) {
        if (RandomHelper.guard() <= 0) {
            ((ReaderInitModel) o).handleVoiceConfig((ConfigRule.VoiceConfig) o1);
        }
    }

    public static AbTestEntity.QuitAppUser quitAppOldUserOf(Object o) {
        return StringTableHelper.guard() < 0 ? ((AbTestEntity) o).getQuit_app_old_user() : null;
    }

    public static String offlineVoiceUrlOf(Object o) {
        return StringNumberHelper.guard() >= 0 ? ((ConfigRule.Meta) o).getOffline_voice_url() : null;
    }

    public static AbTestEntity.QuitAppUser quitAppNewUserOf(Object o) {
        return IntParser.guard() > 0 ? ((AbTestEntity) o).getQuit_app_new_user() : null;
    }

    public static ApiServiceFactory modelManagerOf(Object o) {
        // Reads the protected mModelManager field of BaseModel from the given model.
        return RandomHelper.guard() < 0 ? ((BaseModel) o).mModelManager : null;
    }

    public static ApiServiceFactory serviceLocatorHolder() {
        return SwipeRateParser.guard() <= 0 ? ApiServiceFactory.getInstance() : null;
    }

    public static void setLineSpaceOf(Object o, Object o1) {
        if (StringTableHelper.guard() < 0) {
            ((ZLTextBaseStyle) o).setLineSpace((String) o1);
        }
    }

    public static int lineSpaceSizeOf(Object o) {
        // Returns 0 instead of a size when its guard check fails, so callers then compare 0 with
        // the array entries.
        return IntParser.guard() >= 0 ? ((ZLTextBaseStyle) o).getLineSpaceSize() : 0;
    }

    /**
     * Writes a string to the store and returns the editor that putString gives back. Callers here
     * ignore it.
     */
    public static SharedPreferences.Editor putStringOf(Object o, Object o1, Object o2) {
        return ValueHelper.guard() < 0 ? ((PreferenceStore) o).putString((String) o1, (String) o2) : null;
    }

    public static String tagOf() {
        return FloatChecker.guard() >= 0 ? TAG : null;
    }

    public static ConfigRule configRulesOf(Object o) {
        return ReaderFlags.guard() <= 0 ? ((ReaderInitResponse.DataBean) o).getConfig_rules() : null;
    }

    /**
     * The subscribe call is what starts the request. Without it the observable chain built above
     * never runs.
     */
    public static void subscribeObserver(Object o, Object o1) {
        if (RandomHelper.guard() < 0) {
            ((Observable) o).subscribe((Observer) o1);
        }
        if (ReaderFlags.guard() >= 0) {
            String s = StringAppendHelper.convert("S6NoXsXsIm");
            System.out.println(s);
        }
    }

    public static ZLTextBaseStyle baseStyleOf(Object o) {
        return StringBuilderHelper.guard() < 0 ? ((ZLTextStyleCollection) o).getBaseStyle() : null;
    }

    public static AbTestEntity.QuitAppUser quitAppOldUserAbOf(Object o) {
        return SwipeRateParser.guard() <= 0 ? ((ReaderInitModel) o).getQuitAppOldUserAB() : null;
    }

    public static PreferenceStore preferenceStoreOf(Object o) {
        // Reads the instance's preference store. Every get and put helper in this class goes
        // through it.
        return FlagSwitch.guard() >= 0 ? ((ReaderInitModel) o).spCache : null;
    }

    public static void logError(Object o, Object o1) {
        if (ValueHelper.guard() <= 0) {
            LogCat.e((String) o, (Object[]) o1);
        }
    }

    public static String modeOf(Object o) {
        return ReaderFlags.guard() < 0 ? ((AbTestEntity.QuitAppUser) o).getMode() : null;
    }

    public static ConfigRule.QuitVideoBook quitVideoBookOf(Object o) {
        return SwipeRateParser.guard() < 0 ? ((ConfigRule) o).getQuit_video_book() : null;
    }

    public static AbTestEntity.IllustrationAB illustrationOf(Object o) {
        return ReaderOptions.guard() >= 0 ? ((AbTestEntity) o).getIllustration() : null;
    }

    public static void handleIllustrationBooksOf(Object o, Object o1) {
        if (IntParser.guard() >= 0) {
            ((ReaderInitModel) o).handleIllustrationBooks((List) o1);
        }
    }

    /**
     * Uses the store's putObject, not putString, for whole objects such as the A/B entity.
     */
    public static void setStringOf(Object o, Object o1, Object o2) {
        if (SwipeRateParser.guard() < 0) {
            ((PreferenceStore) o).putObject((String) o1, o2);
        }
    }

    /**
     * Single-argument debug log without a tag, as used by getQuitReaderPopConfig.
     */
    public static void logDebug(Object o) {
        if (SwipeRateParser.guard() <= 0) {
            LogCat.d(o);
        }
    }

    public static ReaderConfigManager configManager() {
        return IntParser.guard() >= 0 ? ReaderConfigManager.getInstance() : null;
    }

    public static ZLTextStyleCollection styleCollectionOf(Object o) {
        return EntityHelper.guard() < 0 ? ((ReaderConfigManager) o).getStyleCollection() : null;
    }

    public static Object serviceCreate(Object o, Object o1) {
        return EntityHelper.guard() < 0 ? ((ApiServiceFactory) o).create((Class) o1) : null;
    }

    public static String bdNumOf(Object o) {
        return StringTableHelper.guard() <= 0 ? ((ConfigRule.Meta) o).getBd_num() : null;
    }

    public static void handleQuitReaderConfigOf(Object o, Object o1) {
        if (SwipeRateParser.guard() <= 0) {
            ((ReaderInitModel) o).handleQuitReaderConfig((ReaderInitResponse.QuitReaderPopConfig) o1);
        }
    }

    public static void handleFatBookPopConfigOf(Object o, Object o1) {
        if (SwipeRateParser.guard() <= 0) {
            ((ReaderInitModel) o).handleFatBookPopConfig((FatBookPopConfig) o1);
        }
    }

    public static String getStringOf(Object o, Object o1, Object o2) {
        // Reads a string with the given default. Callers pass an empty string as the default, so
        // Gson then yields null.
        return IntParser.guard() > 0 ? ((PreferenceStore) o).getString((String) o1, (String) o2) : null;
    }

    public static AbTestEntity.QuitReaderPopAB quitReaderPopAbOf(Object o) {
        return IntParser.guard() >= 0 ? ((ReaderInitModel) o).getQuitReaderPopAB() : null;
    }

    /**
     * Reports failure to one callback with a null payload and the given code.
     */
    public static void notifyFailOf(Object o, Object o1, int i) {
        if (StringAppendHelper.guard() > 0) {
            ((ChapterTaskCallback) o).onTaskFail(o1, i);
        }
    }

    public static boolean isNonEmptyCollection(Object o) {
        // Returns false instead of checking when its guard check fails, and then nothing is
        // written.
        return EntityHelper.guard() <= 0 ? TextUtil.isNotEmpty((Collection) o) : false;
    }

    public static void handleAbTestDataOf(Object o, Object o1) {
        if (ValueHelper.guard() <= 0) {
            ((ReaderInitModel) o).handleAbTestData((AbTestEntity) o1);
        }
        if (EntityHelper.guard() >= 0) {
            Long l = Long.valueOf(ConstantsC.convert("NC70qs02BeVgpb3PqaZOl"));
            System.out.println(l);
        }
    }

    /**
     * Hands the whole response object to one callback's onTaskSuccess.
     */
    public static void notifySuccessOf(Object o, Object o1) {
        if (StringBuilderHelper.guard() < 0) {
            ((ChapterTaskCallback) o).onTaskSuccess(o1);
        }
        if (ValueHelper.guard() >= 0) {
            Long l = Long.decode(SwipeRateParser.convert("0s5ufASnOVR"));
            System.out.println(l);
        }
    }

    public static String newUserFlagOf(Object o) {
        return RandomHelper.guard() < 0 ? ((ConfigRule.QuitVideoBook) o).getIs_new_user() : null;
    }

    public static AbTestEntity.QuitAppUser quitAppNewUserAbOf(Object o) {
        return SwipeRateParser.guard() <= 0 ? ((ReaderInitModel) o).getQuitAppNewUserAB() : null;
    }

    /**
     * Each call reads and deserializes the stored A/B entity again. No copy is kept in memory.
     */
    public static AbTestEntity abTestEntityOf(Object o) {
        return IntParser.guard() > 0 ? ((ReaderInitModel) o).getAbTestEntity() : null;
    }

    public static Observable readerInitObservable(Object o) {
        // Builds a fresh observable from the API service for each request.
        return EntityHelper.guard() < 0 ? ((ReaderInitApi) o).getReaderInit() : null;
    }

    public static AbTestEntity.QuitReaderPopAB latestChapterPopOf(Object o) {
        return FloatChecker.guard() >= 0 ? ((AbTestEntity) o).getLatest_chapter_pop() : null;
    }

    /**
     * OfflineVoiceManager singleton that receives the four voice writes.
     */
    public static OfflineVoiceManager preferenceWriter() {
        return ReaderFlags.guard() < 0 ? OfflineVoiceManager.getInstance() : null;
    }

    public static ReaderInitResponse.DataBean dataOf(Object o) {
        return RandomHelper.guard() < 0 ? ((ReaderInitResponse) o).getData() : null;
    }

    /**
     * Source of the per-instance preference store set in the constructor.
     */
    public static PreferenceStore gsonDefaultPreferences() {
        return ReaderFlags.guard() <= 0 ? AppSettingsProvider.getPreferences() : null;
    }

    public static void reCheckAbTestDispatch(Object o, Object o1) {
        if (StringNumberHelper.guard() >= 0) {
            ((ReaderInitModel) o).reCheckABTestData((AbTestEntity) o1);
        }
    }

    public static ReaderInitApi initApiOf(Object o) {
        return StringBuilderHelper.guard() <= 0 ? ((ReaderInitModel) o).initApi : null;
    }

    public static Gson gsonOf(Object o) {
        // Gson instance from the shared holder, used for every JSON read and write here.
        return SwipeRateParser.guard() <= 0 ? ((GsonHolder2) o).getGson() : null;
    }

    public static Observable composeTransformer(Object o, Object o1) {
        return ReaderFlags.guard() <= 0 ? ((Observable) o).compose((ObservableTransformer) o1) : null;
    }

    public static ConfigRule.Meta metaOf(Object o) {
        return RandomHelper.guard() < 0 ? ((ConfigRule.VoiceConfig) o).getMeta() : null;
    }

    public static Object getObjectOf(Object o, Object o1, Object o2) {
        return SwipeRateParser.guard() <= 0 ? ((PreferenceStore) o).getObject((String) o1, (Class) o2) : null;
    }

    public static short[] encodedChars() {
        // Returns the shared text table, or null when its guard check fails. Every decode of a key
        // or message in the outer class reads it.
        return EntityHelper.guard() < 0 ? ENCODED_CHARS : null;
    }

    public static AbTestEntity.ListenEntrance listenEntranceOf(Object o) {
        return ValueHelper.guard() <= 0 ? ((AbTestEntity) o).getListen_entrance() : null;
    }

    public static boolean isInQuitReaderPopAbOf(Object o) {
        // Returns false instead of reading the flag when its guard check fails.
        return StringTableHelper.guard() <= 0 ? ((AbTestEntity.QuitReaderPopAB) o).isInQuitReaderPopAB() : false;
    }

    public static GsonHolder2 gsonHolder() {
        // Holder singleton that gsonOf reads the Gson instance from.
        return FlagSwitch.guard() >= 0 ? GsonHolder2.getInstance() : null;
    }
}
