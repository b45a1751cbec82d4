/*
 * Determines the app's distribution channel string and keeps it in the CacheManager cache under
 * "CHANNEL_VALUE", so repeated calls return the same value. getChannel reads the packaged channel,
 * or "unknown" on failure, and passes it to selectChannelSource. selectChannelSource picks a
 * branch by matching that value against the constants, runs one vendor reader or a chain of them,
 * and records the tag it finds through PreinstallChannelCache. The chains join deferred
 * single-reader sources with concat, keep only non-empty values and stop at the first one. No
 * scheduler is involved, so every chain runs on the calling thread and finishes before its method
 * returns, which is what lets results come back through one-element arrays.
 */
package unnamed;

import android.text.TextUtils;

import com.dalsavel.reader.app.MainApplication;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.observers.DisposableObserver;

import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.Callable;

public class ChannelResolver {

    /**
     * 未定义渠道
     */
    public static final String defaultLfChannel = "qm-default_lf";
    /**
     * 应用宝渠道
     */
    public static final String tengxunLfChannel = "qm-tengxun_lf";
    /**
     * 百度渠道
     */
    public static final String baiduLfChannel = "qm-baidu_lf";
    /**
     * 小米应用市场渠道
     */
    public static final String xiaomiLfChannel = "qm-xiaomi_lf";
    /**
     * vivo应用市场渠道
     */
    public static final String vivoLfChannel = "qm-vivo_lf";
    /**
     * oppo应用市场渠道
     */
    public static final String oppoLfChannel = "qm-oppo_lf";
    /**
     * 魅族应用市场渠道
     */
    public static final String meizuLfChannel = "qm-meizu_lf";
    /**
     * 华为应用市场渠道
     */
    public static final String huaweiChannel = "qm-huawei";
    /**
     * 小米预装渠道标志
     */
    public static final String xiaomiPreinstallTag = "qm-xmyz";
    /**
     * vivo预装渠道标志
     */
    public static final String vivoPreinstallTag = "qm-vivoyz";
    /**
     * oppo预装渠道标志
     */
    public static final String oppoPreinstallTag = "qm-oppoyz";
    /**
     * 魅族预装渠道标志
     */
    public static final String meizuPreinstallTag = "qm-mzyz";
    /**
     * 华为预装渠道标志
     */
    public static final String huaweiPreinstallTag = "qm-ryyz";

    /**
     * Subscribes to the sources strictly in order, each only after the previous one completes.
     * With take(1) downstream, sources after the first non-empty value are never subscribed, so
     * their files are never read. An error from any source ends the whole sequence.
     */
    @SafeVarargs
    public static Observable<String> concatChannelSources(ObservableSource<String>... source) {
        return Observable.concat(Arrays.asList(source));
    }

    /**
     * vivo预装渠道信息源
     *
     * @return 信息源
     */
    public static ObservableSource<String> vivoPreinstallSource() {
        // fromCallable defers the read until subscription, so building the source touches no file,
        // and the reader runs once per subscriber. In RxJava 2 a null returned by the callable is
        // delivered as an error, not as a value.
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                AppLogger.log("info", String.format("AppInfo--> 读取vivo预装文件 %1s", ""));
                return new VivoPreinstallReader().read();
            }
        });
    }

    /**
     * OPPO预装渠道信息源
     *
     * @return 信息源
     */
    public static ObservableSource<String> oppoPreinstallSource() {
        // Follows the same deferred pattern; an exception from read() becomes onError and stops
        // the concat chain this source is part of.
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                AppLogger.log("info", String.format("AppInfo--> 读取oppo预装文件 %1s", ""));
                return new OppoPreinstallReader().read();
            }
        });
    }

    /**
     * 小米预装渠道信息源
     *
     * @return 信息源
     */
    public static ObservableSource<String> xiaomiPreinstallSource() {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                AppLogger.log("info", String.format("AppInfo--> 读取小米预装文件 %1s", ""));
                return new XiaomiPreinstallReader().read();
            }
        });
    }

    /**
     * 魅族预装渠道信息源
     *
     * @return 信息源
     */
    public static ObservableSource<String> meizuPreinstallSource() {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                AppLogger.log("info", String.format("AppInfo--> 读取魅族预装文件 %1s", ""));
                return new MeizuPreinstallReader().read();
            }
        });
    }

    /**
     * 华为预装渠道信息源
     *
     * @return 信息源
     */
    public static ObservableSource<String> huaweiPreinstallSource() {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                AppLogger.log("info", String.format("AppInfo--> 读取华为预装文件 %1s", ""));
                return new HuaweiPreinstallReader().read();
            }
        });
    }

    /**
     * Delegates to selectChannelSource; getChannel reaches channel selection through this method.
     */
    public static String resolveChannel(String[] channel) {
        return selectChannelSource(channel);
    }

    @androidx.annotation.NonNull
    public static String getChannel() {
        AppLogger.log("info", String.format("AppInfo--> 获取渠道 进程->%1s, 线程->%2s", android.os.Process.myPid(), Thread.currentThread().getName()));
        // Only a String stored here by an earlier successful run triggers the early return; null
        // or any other type falls through to a fresh resolution.
        final Object objectCache = CacheManager.getInstance().getCache(MainApplication.getContext()).get("CHANNEL_VALUE");
        AppLogger.log("info", String.format("AppInfo--> 读取缓存 objectCache = %1s", objectCache));
        if (objectCache instanceof String) { //保证多次进入方法，CHANNEL 都相同
            // onChannelReady is called only on this cached path, not after the fresh resolution
            // below.
            StatisticsHelper.onChannelReady();
            AppLogger.log("info","AppInfo-->-----------------------完成一次渠道获取----------------------------->");
            return (String) objectCache;
        }
        // Every stage shares this one-element array: Observable.just passes the same array object
        // through both maps, which write into it, so channel[0] read after subscribe holds the
        // final value.
        final String[] channel = new String[1];
        Observable.just(channel).map(new Function<String[], String[]>() {
            @Override
            public String[] apply(@io.reactivex.annotations.NonNull String[] channel) throws Exception {
                try {
                    channel[0] = ApkInfoUtil.getChannelOrDefault(MainApplication.getContext(), "unknown");
                    AppLogger.log("info", String.format("AppInfo--> 读取 walle result = %1s", channel[0]));
                } catch (Exception e) {
                    // An exception is replaced by "unknown", so the chain continues to resolution
                    // instead of ending in onError.
                    channel[0] = "unknown";
                    AppLogger.log("info", String.format("AppInfo--> 读取 walle exception, default_channel = %1s", channel[0]));
                }
                return channel;
            }
        }).map(new Function<String[], String[]>() {
            @Override
            public String[] apply(@io.reactivex.annotations.NonNull String[] cha) throws Exception {

                AppLogger.log("info", String.format("AppInfo--> 读取预装文件逻辑 %1s", ""));

                // Keeps the raw channel when resolution returns null or empty. Example: a raw
                // "qm-oppo_lf" whose reader returns "" stays "qm-oppo_lf", while a non-empty tag
                // from the reader replaces it. Unmatched channels get null from
                // selectChannelSource and so keep their raw value.
                String newChannel = resolveChannel(cha);
                if (!TextUtils.isEmpty(newChannel)) {
                    cha[0] = newChannel;
                }
                return cha;
            }
        }).subscribe(new DisposableObserver<String[]>() {
            @Override
            public void onNext(@io.reactivex.annotations.NonNull String[] cha) {
                AppLogger.log("info", String.format("AppInfo--> 获取渠道号 结果 %s, 并且存入内存缓存", cha[0]));
                // Reached only when both maps succeed; this write makes later calls take the early
                // return above.
                CacheManager.getInstance().getCache(MainApplication.getContext()).put("CHANNEL_VALUE", cha[0]);
            }

            @Override
            public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                // A failure in the resolution step only logs here: nothing is cached, channel[0]
                // still holds the raw value from the first map, and the next call resolves again.
                AppLogger.log("info", String.format("AppInfo--> getChannel exception %s", e.toString()));
            }

            @Override
            public void onComplete() {
                AppLogger.log("info", String.format("AppInfo--> getChannel return  %s", channel[0]));
                AppLogger.log("info","AppInfo-->-----------------------完成一次渠道获取----------------------------->");
            }
        });
        // Reading the array right away works because subscribe ran the whole chain synchronously
        // on this thread.
        return channel[0];
    }

    /**
     * 读取所有厂商的预装渠道来源
     */
    public static String readPreinstallChannelAll() {

        // Holds the first non-empty tag; it stays null if every reader yields empty or an error
        // stops the chain.
        final String[] finalPreinstallTag = new String[1];

        // Readers are tried in this order, so when several files yield a tag, the first one listed
        // wins.
        concatChannelSources(
                xiaomiPreinstallSource(),
                vivoPreinstallSource(), oppoPreinstallSource(), meizuPreinstallSource(),
                huaweiPreinstallSource()).filter(new Predicate<String>() {//过滤不为空的渠道
            @Override
            public boolean test(@io.reactivex.annotations.NonNull String channel) throws Exception {
                return !TextUtils.isEmpty(channel);
            }
        }).take(1).subscribe(new DisposableObserver<String>() {//只取第一个非空值
            @Override
            public void onNext(@io.reactivex.annotations.NonNull String s) {

                AppLogger.log("info", String.format("AppInfo--> 读取预装文件 onNext %s", s));

                finalPreinstallTag[0] = s;
            }

            @Override
            public void onError(@io.reactivex.annotations.NonNull Throwable e) {

                AppLogger.log("info", String.format("AppInfo--> 读取预装文件 onError %s", e.toString()));

            }

            @Override
            public void onComplete() {

                AppLogger.log("info", String.format("AppInfo--> 读取预装文件 onComplete %s", ""));

            }
        });
        // Returns only after subscribe has finished. Unlike the variant below, this path saves
        // nothing to PreinstallChannelCache.
        return finalPreinstallTag[0];
    }

    /**
     * Runs the same first-non-empty search as readPreinstallChannelAll, but without
     * xiaomiPreinstallSource, starting from vivoPreinstallSource. It also saves the tag it finds
     * as a market tag.
     */
    public static String readPreinstallChannelWithoutXiaomi() {

        final String[] finalPreinstallTag = new String[1];

        concatChannelSources(
                vivoPreinstallSource(), oppoPreinstallSource(), meizuPreinstallSource(),
                huaweiPreinstallSource()).filter(new Predicate<String>() {//过滤不为空的渠道
            @Override
            public boolean test(@io.reactivex.annotations.NonNull String channel) throws Exception {
                return !TextUtils.isEmpty(channel);
            }
        }).take(1).subscribe(new DisposableObserver<String>() {//只取第一个非空值
            @Override
            public void onNext(@io.reactivex.annotations.NonNull String s) {

                AppLogger.log("info", String.format("AppInfo--> 读取预装文件 onNext %s", s));

                // The save happens inside onNext, so a market tag is recorded only when a
                // non-empty value was found.
                finalPreinstallTag[0] = s;

                //存入预装信息
                PreinstallChannelCache.saveMarketTag(s);
            }

            @Override
            public void onError(@io.reactivex.annotations.NonNull Throwable e) {

                AppLogger.log("info", String.format("AppInfo--> 读取预装文件 onError %s", e.toString()));

            }

            @Override
            public void onComplete() {

                AppLogger.log("info", String.format("AppInfo--> 读取预装文件 onComplete %s", ""));

            }
        });
        return finalPreinstallTag[0];
    }


    /**
     * 选择渠道信息来源
     *
     * @param channel 渠道信息
     * @return 渠道
     */
    public static String selectChannelSource(@NonNull String[] channel) {

        //只收集准入渠道和通过文件获得的渠道信息

        String selectedChannel = null;

        // Branch order matters: first the exact default channel, then the preinstall tags by
        // case-sensitive contains, then market channels by case-insensitive equality, then the
        // huaweiChannel prefix, then the two channels that skip one reader. channel[0] must be
        // non-null, or the first contains call throws. Example: "qm-xmyz-7" contains
        // xiaomiPreinstallTag and takes the second branch, while "QM-XIAOMI_LF" equals
        // xiaomiLfChannel when case is ignored.
        if(defaultLfChannel.equalsIgnoreCase(channel[0])) {

            //小渠道升级准入渠道逻辑
            AppLogger.log("info", String.format("AppInfo--> 升级小渠道用户 %1s", ""));

            // Searches every vendor file and returns the first non-empty tag, or null; nothing is
            // stored in PreinstallChannelCache here.
            selectedChannel = readPreinstallChannelAll();
        }else if (channel[0].contains(xiaomiPreinstallTag)) {
            // The local variable shadows the constant of the same name, so only the value just
            // read is used below. That value may be empty or null and is passed to
            // savePreinstallTag unchanged.
            String xiaomiPreinstallTag = new XiaomiPreinstallReader().read();
            AppLogger.log("info", String.format("AppInfo--> 小米预装包 预装文件读取结果= %1s", xiaomiPreinstallTag));

            selectedChannel = xiaomiPreinstallTag;

            //存入预装信息
            PreinstallChannelCache.savePreinstallTag(selectedChannel);

        } else if (channel[0].contains(oppoPreinstallTag)) {
            String oppoPreinstallTag = new OppoPreinstallReader().read();
            AppLogger.log("info", String.format("AppInfo--> oppo预装包 预装文件读取结果= %1s", oppoPreinstallTag));

            selectedChannel = oppoPreinstallTag;

            //存入预装信息
            PreinstallChannelCache.savePreinstallTag(selectedChannel);
        } else if (channel[0].contains(vivoPreinstallTag)) {
            String vivoPreinstallTag = new VivoPreinstallReader().read();
            AppLogger.log("info", String.format("AppInfo--> vivo预装包 预装文件读取结果= %1s", vivoPreinstallTag));

            selectedChannel = vivoPreinstallTag;

            //存入预装信息
            PreinstallChannelCache.savePreinstallTag(selectedChannel);
        } else if (channel[0].contains(meizuPreinstallTag)) {
            String meizuPreinstallTag = new MeizuPreinstallReader().read();
            AppLogger.log("info", String.format("AppInfo--> 魅族预装包 预装文件读取结果= %1s", meizuPreinstallTag));

            selectedChannel = meizuPreinstallTag;

            //存入预装信息
            PreinstallChannelCache.savePreinstallTag(selectedChannel);
        } else if (channel[0].contains(huaweiPreinstallTag)) {

            String huaweiPreinstallTag = new HuaweiPreinstallReader().read();
            AppLogger.log("info", String.format("AppInfo--> 华为预装包 预装文件读取结果= %1s", huaweiPreinstallTag));

            selectedChannel = huaweiPreinstallTag;

            //存入预装信息
            PreinstallChannelCache.savePreinstallTag(selectedChannel);

        } else if (xiaomiLfChannel.equalsIgnoreCase(channel[0])) {

            // Market-channel branches read the same vendor file as the matching preinstall branch
            // but record the result with saveMarketTag instead of savePreinstallTag.
            String xiaomiPreinstallTag = new XiaomiPreinstallReader().read();
            AppLogger.log("info", String.format("AppInfo--> 小米应用市场包 预装文件读取结果= %1s", xiaomiPreinstallTag));

            selectedChannel = xiaomiPreinstallTag;

            //存入预装信息
            PreinstallChannelCache.saveMarketTag(selectedChannel);

        } else if (oppoLfChannel.equalsIgnoreCase(channel[0])) {

            String oppoPreinstallTag = new OppoPreinstallReader().read();
            AppLogger.log("info", String.format("AppInfo--> oppo应用市场包 预装文件读取结果= %1s", oppoPreinstallTag));

            selectedChannel = oppoPreinstallTag;

            //存入预装信息
            PreinstallChannelCache.saveMarketTag(selectedChannel);

        } else if (vivoLfChannel.equalsIgnoreCase(channel[0])) {

            String vivoPreinstallTag = new VivoPreinstallReader().read();
            AppLogger.log("info", String.format("AppInfo--> vivo应用市场包 预装文件读取结果= %1s", vivoPreinstallTag));

            selectedChannel = vivoPreinstallTag;

            //存入预装信息
            PreinstallChannelCache.saveMarketTag(selectedChannel);

        } else if (meizuLfChannel.equalsIgnoreCase(channel[0])) {

            String meizuPreinstallTag = new MeizuPreinstallReader().read();
            AppLogger.log("info", String.format("AppInfo--> 魅族应用市场包 预装文件读取结果= %1s", meizuPreinstallTag));

            selectedChannel = meizuPreinstallTag;

            //存入预装信息
            PreinstallChannelCache.saveMarketTag(selectedChannel);

        } else if(!TextUtils.isEmpty(channel[0]) && channel[0].startsWith(huaweiChannel)){
            // This is a prefix match, so a value such as "qm-huawei2" also lands here.
            String huaweiPreinstallTag = new HuaweiPreinstallReader().read();
            AppLogger.log("info", String.format("AppInfo--> 华为应用市场包 预装文件读取结果= %1s", huaweiPreinstallTag));

            selectedChannel = huaweiPreinstallTag;

            //存入预装信息
            PreinstallChannelCache.saveMarketTag(selectedChannel);

        }  else if (baiduLfChannel.equalsIgnoreCase(channel[0]) || tengxunLfChannel.equalsIgnoreCase(channel[0])) {
            //从包预装文件中读取包中渠道信息

            AppLogger.log("info", String.format("AppInfo--> 百度｜应用宝 %1s", channel[0]));

            // These two channels search every vendor file except the one behind
            // xiaomiPreinstallSource; the helper saves the first non-empty tag as a market tag.
            selectedChannel = readPreinstallChannelWithoutXiaomi();

        } else{
            //其他渠道只上报预装文件信息

            AppLogger.log("info", String.format("AppInfo--> 其他渠道 %1s", channel[0]));

            // Unmatched channels only report a found file; selectedChannel stays null, so
            // getChannel keeps the raw channel.
            reportUnacceptableChannel();
        }

        // Null when no branch assigned a value or when the chosen reader returned null.
        return selectedChannel;
    }


    /**
     * 非准入渠道读到预装文件时上报
     */
    public static void reportUnacceptableChannel() {
        // Runs the same ordered first-non-empty search as readPreinstallChannelAll, but the result
        // becomes a statistics event instead of being returned or stored.
        concatChannelSources(xiaomiPreinstallSource(),
                vivoPreinstallSource(), oppoPreinstallSource(), meizuPreinstallSource(),
                huaweiPreinstallSource()).filter(new Predicate<String>() {//过滤不为空的渠道
            @Override
            public boolean test(@io.reactivex.annotations.NonNull String channel) throws Exception {
                return !TextUtils.isEmpty(channel);
            }
        }).take(1).subscribe(new DisposableObserver<String>() {//只取第一个非空值
            @Override
            public void onNext(@io.reactivex.annotations.NonNull String s) {

                AppLogger.log("info", String.format("AppInfo--> 读取预装文件 onNext %s", s));

                if (TextUtil.isNotEmpty(s)) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("textsection", s);
                    // take(1) passes at most one value, so at most one event is sent per call;
                    // when no file yields a tag, none is sent.
                    StatisticsHelper.onEvent("Preinstall_anti-cover_unacceptchannel-withfile_use", map);
                }
            }

            @Override
            public void onError(@io.reactivex.annotations.NonNull Throwable e) {

                AppLogger.log("info", String.format("AppInfo--> 读取预装文件 onError %s", e.toString()));

            }

            @Override
            public void onComplete() {

                AppLogger.log("info", String.format("AppInfo--> 读取预装文件 onComplete %s", ""));

            }
        });
    }

}
