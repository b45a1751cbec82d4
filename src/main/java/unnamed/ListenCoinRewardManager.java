/*
 * Turns listening time into coin reward requests. onVoicePlayStateChanged drives it: starting
 * playback sets a tick baseline, and each later call while playing, or the call that pauses, adds
 * the elapsed time to the vd of coinRewardData through checkTimeMaybeReport. That method saves
 * progress, pushes a progress percentage and calls tryRequest once the accumulated time reaches
 * the server threshold. tryRequest is gated by the coin switch fetched in register, by network
 * state, by an in-flight flag and by RetryCounter. A successful response refreshes coinRewardData,
 * publishes it through LiveData and resets the retry count. The constructor registers network and
 * preference listeners, which unregister removes.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.goldcoin.model.entity.CoinRewardEntity;
import com.torlebex.qmreader.goldcoin.model.response.CoinRewardResponse;
import com.torlebex.qmreader.goldcoin.model.reward.GoldCoinRewardData;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmsdk.net.networkmonitor.OnNetworkChange;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmservice.reader.entity.KMBook;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ListenCoinRewardManager {
    public static final int DEFAULT_RETRY_MAX = 3;
    public boolean isDebug = ReaderApplicationLike.isDebug();
    public String TAG = getClass().getSimpleName();
    /**
     * True from requestReward until its success or failure callback, or until resetState; while it
     * is true, tryRequest starts nothing.
     */
    public AtomicBoolean requesting = new AtomicBoolean(false);

    public CompositeDisposable disposables = new CompositeDisposable();

    public volatile boolean isPlaying = false;
    /**
     * Baseline for elapsed play time; every path through checkTimeMaybeReport moves it to now, so
     * no interval is counted twice.
     */
    public long lastTickTime;
    public GoldCoinRewardData coinRewardData;
    /**
     * Parsed from the rd and trd strings in parseRewardConfig; seekVoiceProgress uses them to
     * compute the percentage.
     */
    public int rdValue, trdValue;
    /**
     * serverRewardTimes × 30000, so a value of 2 gives 60000ms. While this is 0,
     * checkTimeMaybeReport counts no time.
     */
    public int serverRewardMs;
    public boolean voiceStarted = false;

    public boolean networkAvailable = true;

    /**
     * Counts ticks taken while playing; every third tick saves progress.
     */
    public int reportCount;

    public CoinRewardRepository repository;

    public PreferenceStore2 spCache;
    public PreferenceStore2 preferences;
    public RetryCounter retryCounter;
    public KMBook book;
    /**
     * Set by onCoinSwitchResult, and cleared when a reward response has no fixed rewards.
     */
    public boolean netProfitEnabled;

    public ListenCoinRewardManager() {
        lastTickTime = SystemClock.elapsedRealtime();
        repository = new CoinRewardRepository();
        // Must come before createRetryCounter, which reads the retry maximum from spCache.
        spCache = BridgeManager.getSpCacheBridge().getSpCache(ReaderApplicationLike.getContext(), 1);
        preferences = PreferenceProvider.getInstance().getPreferences(ReaderApplicationLike.getContext());
        retryCounter = createRetryCounter();
        NetworkMonitor.getInstance().register(this);
        // Field initializers run before the constructor body, so preferenceListener is already
        // assigned here.
        preferences.registerChangeListener("KEY_COIN_ACTIVATE", preferenceListener);
        register();
    }

    /**
     * Acts only when KEY_COIN_ACTIVATE reads "1" during playback. It writes "0" back before
     * restarting, so any further notification for that key fails the "1" check and does not
     * restart again.
     */
    public SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if (isDebug) {
                Log.d(TAG, " onSharedPreferenceChanged key: " + key);
            }
            if ("KEY_COIN_ACTIVATE".equals(key)) {
                if (isPlaying && "1".equals(preferences.getString("KEY_COIN_ACTIVATE", "0"))) {
                    preferences.saveString("KEY_COIN_ACTIVATE", "0");
                    LogCat.d("jdoe-->album statistic coin status: 请求了tts 30s接口");
                    restartRequest();
                }
            }
        }
    };

    @OnNetworkChange(onlyFromNoneToValid = false)
    public void onNetworkChange(NetworkType networkType, NetworkType oldType) {
        // Reads the actual availability instead of relying on the network types passed in.
        networkAvailable = NetworkUtil.isNetworkAvailable();
        if (isDebug) {
            Log.d(TAG, " 30s 听书 onNetworkChange : " + networkAvailable + "， isPlaying： " + isPlaying);
        }
        if (isPlaying) {
            if (!networkAvailable) {
                // Losing the connection during playback saves the current progress through the
                // repository.
                if (coinRewardData != null) {
                    repository.saveRewardData(coinRewardData);
                }
            }
        }
    }

    /**
     * Clearing disposables drops any response still in flight; the baseline and the retry state
     * start over.
     */
    public final void resetState() {
        lastTickTime = SystemClock.elapsedRealtime();
        disposables.clear();
        requesting.set(false);
        retryCounter.reset();
    }

    public MutableLiveData<GoldCoinRewardData> getRewardLiveData() {
        return VoiceStatusManager.getInstance().getCoinRewardLiveData();
    }

    /**
     * 听书领金币，从任务页面回来 或者 登录之后 调用，需要 重新请求一次接口
     */
    public void restartRequest() {
        if (isDebug) {
            Log.d(TAG, " 听书领金币，从任务页面回来 或 登录之后，需要重新请求接口 ");
        }
        resetState();
        tryRequest();
    }

    public final boolean isCoinEnabled() {
        return netProfitEnabled && networkAvailable;
    }

    /**
     * Returns whether a request was started; the failure callback uses this to decide whether to
     * record a retry.
     */
    public final boolean tryRequest() {
        boolean canRequest = false;
        if (isCoinEnabled()) {
            canRequest = !requesting.get() && retryCounter.canRetry();
            if (isDebug) {
                Log.e(TAG, " 30s 听书时长 canRequest = " + canRequest);
            }
            if (canRequest) {
                // Guarantees requestReward sends a non-null data object.
                ensureData();
                requestReward();
            }
        }
        return canRequest;
    }

    public final void requestReward() {
        requesting.set(true);
        Disposable disposable = repository.requestCoinReward(coinRewardData)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CoinRewardResponse>() {
                    @Override
                    public void accept(CoinRewardResponse coinRewardResponse) throws Exception {
                        if (isDebug) {
                            Log.d(TAG, " 30s 听书时长 网络请求 request suc ");
                        }
                        requesting.set(false);
                        if (coinRewardResponse != null && coinRewardResponse.getData() != null) {
                            CoinRewardEntity entity = coinRewardResponse.getData();
                            String serverTime = entity.getServerTime();
                            String coinStatus = entity.getCoinStatus();
                            List<Integer> rewardCoinList = entity.getFixedRewards();
                            if (coinRewardData != null) {
                                // Without a book the type defaults to "1", and type "1" always
                                // sends an empty bookId.
                                String type = book != null ? book.getBookType() : "1";
                                //听书的bookId放空处理
                                String bookId = "1".equals(type) || book == null ? "" : book.getBookId();
                                coinRewardData.setServerTime(serverTime)
                                        .setRewardCoinList(rewardCoinList)
                                        .setCn(entity.getCn())
                                        .setRd(entity.getRd())
                                        .setTrd(entity.getTrd())
                                        .setRewardTimes(0)
                                        .setVd(coinRewardData.getVd() % 30000L)
                                        .setBookId(bookId)
                                        .setBookType(type)
                                        .setCoinStatus(coinStatus);
                            }
                            // Re-derives trdValue, rdValue and serverRewardMs from the values just
                            // copied in.
                            parseRewardConfig();
                            repository.clearCachedData();
                            retryCounter.reset();
                            requesting.set(false);
                            getRewardLiveData().setValue(coinRewardData);
                            // A null or empty fixed-reward list turns tracking off until
                            // onCoinSwitchResult enables it again.
                            netProfitEnabled = !(rewardCoinList == null || rewardCoinList.isEmpty());
                            if (isDebug && !netProfitEnabled) {
                                Log.e(TAG, " rewardApi() 30s 金币请求数据空，关闭");
                            }
                            seekVoiceProgress();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        requesting.set(false);
                        if (isDebug) {
                            Log.d(TAG, " 30s 听书时长 网络请求 request fail , count: " + retryCounter.count);
                        }
                        //请求失败后重试，并记录本次重试时的时长
                        if (tryRequest() && coinRewardData != null) {
                            retryCounter.record(coinRewardData.getVd());
                        }
                    }
                });
        disposables.add(disposable);
    }

    /**
     * 根据听书时长计算金币进度并同步
     */
    public final void seekVoiceProgress() {
        if (coinRewardData != null) {
            // Progress is pushed only for coin status "1". A zero trd returns early to avoid
            // dividing by zero.
            if ("1".equals(coinRewardData.getCoinStatus())) {
                if (trdValue == 0) {
                    return;
                }
                // Integer arithmetic: rd 60, two reward units and trd 300 give (60 + 60) × 100 /
                // 300 = 40.
                int percent = (rdValue + (coinRewardData.getRewardTimes() * 30)) * 100 / trdValue;
                if (isDebug) {
                    Log.d(TAG, " 30s seekVoiceProgress : " + percent);
                }
                VoiceStatusManager.getInstance().notifyProgress(percent);
            }
        }
    }

    /**
     * A non-null book is required to start tracking. voiceStarted is set at once, so repeated
     * calls during the 500ms delay do not post startCoinReward again.
     */
    public void onVoicePlayStateChanged(boolean playing, KMBook book) {
        if (book != null) {
            this.book = book;
            if (!voiceStarted && playing) {
                if (isCoinEnabled()) {
                    setVoiceStarted(true);
                    ReaderApplicationLike.getMainThreadHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startCoinReward(book);
                        }
                    }, 500);
                }
            }
        }

        // A change of state either starts timing or closes the interval as a pause; an unchanged
        // playing state counts a normal tick.
        if (isPlaying != playing) {
            //播放状态切换的时候，记录当前时间戳，用于后续计算
            isPlaying = playing;
            if (isPlaying) {
                //开始播放
                lastTickTime = SystemClock.elapsedRealtime();
            } else {
                //暂停 或者 非听书 页面，计算阅读时长
                checkTimeMaybeReport(true);
            }
        } else {
            if (isPlaying) {
                //正常播放中
                checkTimeMaybeReport(false);
            }
        }
        // The playing state is forwarded on every call, whatever the coin state.
        VoiceStatusManager.getInstance().setPlaying(playing);
    }

    public final void startCoinReward(KMBook book) {
        this.book = book;
        // Even when coins are off, this still makes sure a data object exists.
        if (!isCoinEnabled()) {
            ensureData();
            if (isDebug) {
                Log.e(TAG, " 30s 金币奖励关闭，无法初始化金币状态");
            }
            return;
        }
        setVoiceStarted(true);
        if (isDebug) {
            Log.e(TAG, " 30s 金币奖励开启，startVoice");
        }
        restartVoice();
    }

    /**
     * Saves progress, then, if an earlier response set a server time and whole units are pending,
     * requests to claim them.
     */
    public final void stopCoinReward() {
        setVoiceStarted(false);
        if (!isCoinEnabled()) {
            if (isDebug) {
                Log.d(TAG, " 30s 金币奖励关闭，停止听书");
            }
            return;
        }
        ensureData();
        resetState();
        //保存一次当前进度
        repository.saveRewardData(coinRewardData);

        if (isDebug) {
            Log.d(TAG, " 30s 金币奖励开启，停止听书 stopVoice , 奖励次数：" + coinRewardData.getRewardTimes());
        }
        //有服务器时间，说明请求到过金币接口，且 奖励次数大于0
        boolean canRequest = !TextUtils.isEmpty(coinRewardData.getServerTime())
                && coinRewardData.getRewardTimes() > 0;
        if (canRequest) {
            tryRequest();
        }
    }

    /**
     * pause true closes the current interval. For example, with serverRewardMs 30000, a vd of
     * 20000 and a baseline 15s old, vd becomes 35000, rewardTimes becomes 1 and a request follows.
     */
    public final void checkTimeMaybeReport(boolean pause) {
        ensureData();
        if (serverRewardMs == 0 || !isCoinEnabled()) {
            lastTickTime = SystemClock.elapsedRealtime();
            if (isDebug) {
                Log.e(TAG, "金币奖励关闭，playing: " + !pause);
            }
            return;
        }
        long now = SystemClock.elapsedRealtime();
        long lastVd = coinRewardData.getVd();
        coinRewardData.setVd(lastVd + now - lastTickTime);
        // Counts whole 30-second units in vd: 95000ms gives 3.
        int reward = (int) coinRewardData.getVd() / 1000 / 30;
        coinRewardData.setRewardTimes(reward);

        if (pause) {
            repository.saveRewardData(coinRewardData);
        } else {
            //播放中每3次保存一次进度
            reportCount++;
            if (reportCount % 3 == 0) {
                repository.saveRewardData(coinRewardData);
            }
            seekVoiceProgress();
        }
        if (isDebug) {
            Log.d(TAG, " 30s checkTimeMaybeReport() -- lastVd: " + lastVd + ", vd: " + coinRewardData.getVd()
                    + ", rrn: " + coinRewardData.getRewardTimes() + "， 服务端配置: " + serverRewardMs + " rty: " + retryCounter.count);
        }

        if (pause) {
            // On pause, any earned unit leads to stopCoinReward, which saves and claims; otherwise
            // only voiceStarted is cleared, so the next play runs the startup path again.
            boolean rewardGot = coinRewardData.getRewardTimes() > 0;
            if (rewardGot) {
                //暂停获取到奖励，停止监控听书时间
                stopCoinReward();
            } else {
                setVoiceStarted(false);
            }
        } else {
            long okVd = coinRewardData.getVd();
            long lastVd1 = retryCounter.getLastVd();
            if (okVd >= serverRewardMs) {
                //满足最小触发条件；重试次数用尽时，需跨过新的达标线才构成触发
                boolean shouldRequest = retryCounter.canRetry() || okVd / serverRewardMs > lastVd1 / serverRewardMs;

                if (shouldRequest) {
                    if (isDebug) {
                        Log.d(TAG, "checkTimeMaybeReport() -- reward(), pause: " + pause);
                    }
                    // Resets the counter so the canRetry check in tryRequest passes for the new
                    // threshold.
                    if (!retryCounter.canRetry()) {
                        retryCounter.reset();
                    }
                    tryRequest();
                } else {
                    //重试次数用尽，且未跨过新的达标线，只更新时间戳
                    lastTickTime = SystemClock.elapsedRealtime();
                }
            } else {
                lastTickTime = SystemClock.elapsedRealtime();
            }
        }
        lastTickTime = SystemClock.elapsedRealtime();
    }

    /**
     * count is the number of failures that started a retry, and lastVd is vd at the latest one.
     * canRetry holds while count is below maxRetry, so a maximum of 0 never allows a request.
     */
    public static class RetryCounter {
        public final int maxRetry;
        public int count;
        public long lastVd;

        public RetryCounter(int maxRetry) {
            this.maxRetry = maxRetry;
        }

        public void reset() {
            count = 0;
            lastVd = 0;
        }

        public void record(long vd) {
            count++;
            lastVd = vd;
        }

        public boolean canRetry() {
            return count < maxRetry;
        }

        public long getLastVd() {
            return lastVd;
        }
    }

    public final RetryCounter createRetryCounter() {
        // Falls back to 1 when the key is missing.
        int max = spCache.getInt("KEY_READ_COIN_RETRY_MAX", 1);
        return new RetryCounter(max);
    }

    public final void ensureData() {
        if (coinRewardData == null) {
            //容错处理
            initData();
            if (isDebug) {
                Log.e(TAG, " faultTolerant ----- 容错处理");
            }
        }
    }


    /**
     * Cached data brings back thresholds and progress. A new object carries only the book fields,
     * so serverRewardMs keeps its previous value, which is 0 at first, until a response arrives.
     */
    public final void initData() {
        coinRewardData = repository.getCachedRewardData();
        if (coinRewardData == null) {
            coinRewardData = new GoldCoinRewardData();
            //新对象，直接初始化参数
            String type = book != null ? book.getBookType() : "1";
            //听书的bookId放空处理
            String bookId = "1".equals(type) || book == null ? "" : book.getBookId();
            coinRewardData.setBookId(bookId)
                    .setBookType(type);
        } else {
            parseRewardConfig();
            seekVoiceProgress();
        }
    }

    /**
     * resetState comes first so that a stale in-flight flag or pending response cannot block or
     * overwrite the reloaded data that tryRequest sends.
     */
    public final void restartVoice() {
        resetState();
        initData();
        tryRequest();
    }


    /**
     * 解析 服务端配置，用于判断听书计时的 达标线
     */
    public final void parseRewardConfig() {
        // A non-numeric trd leaves all three values unchanged. A non-numeric rd keeps the new
        // trdValue but leaves the old rdValue and serverRewardMs.
        try {
            trdValue = Integer.parseInt(coinRewardData.getTrd());
            rdValue = Integer.parseInt(coinRewardData.getRd());
            serverRewardMs = coinRewardData.getServerRewardTimes() * 30 * 1000;
        } catch (Exception e) {
        }
    }

    public void unregister() {
        NetworkMonitor.getInstance().unregister(this);
        preferences.unregisterChangeListener("KEY_COIN_ACTIVATE", preferenceListener);
    }

    public void register() {
        // Both outcomes go through onCoinSwitchResult with whatever flag the callback supplies.
        repository.checkCoinSwitch(new TaskCallback<Boolean>() {

            @Override
            public void onTaskFail(Boolean isCoinSwitchOpen, int taskCase) {
                onCoinSwitchResult(isCoinSwitchOpen);
            }

            @Override
            public void onTaskSuccess(Boolean isCoinSwitchOpen) {
                onCoinSwitchResult(isCoinSwitchOpen);
            }
        });
    }

    public final void onCoinSwitchResult(boolean isOn) {
        // Net profit must be open, and either the switch is on or young mode is active.
        netProfitEnabled = BridgeManager.getAppUserBridge().isOpenNetProfit() && (isOn || BridgeManager.getAppUserBridge().isYoungModel());
        if (isDebug) {
            Log.d(TAG, " 30s 金币开关获取结果： " + netProfitEnabled + ", isPlaying: " + isPlaying);
        }

        if (netProfitEnabled) {
            networkAvailable = true;
            // If playback began before the switch answered, tracking starts here right away,
            // without the 500ms delay.
            if (!voiceStarted && isPlaying) {
                if (isCoinEnabled() && book != null) {
                    startCoinReward(book);
                }
            }
        }
    }

    public final void setVoiceStarted(boolean result) {
        this.voiceStarted = result;
    }
}
