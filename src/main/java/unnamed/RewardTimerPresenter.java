/*
 * Drives a timed coin reward while reading: it keeps one GoldCoinRewardData for the current book,
 * counts timer ticks and asks RewardRepository for the reward once the count reaches the reward
 * time or a retry is pending. An AtomicBoolean stops requests from overlapping, while RetryPolicy
 * gates non-forced requests, is told of failures and is reset after success. onStop caches valid
 * data so loadRewardData can restore it at the next init. A successful response overwrites the
 * data, sets its tick count back to 0, drops the cache and notifies listeners.
 */
package unnamed;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.torlebex.qmreader.ReaderUtil;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.goldcoin.model.entity.CoinRewardEntity;
import com.torlebex.qmreader.goldcoin.model.response.TimingRewardSwitchResponse;
import com.torlebex.qmreader.goldcoin.model.reward.GoldCoinRewardData;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmservice.reader.entity.KMBook;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class RewardTimerPresenter {

    public ReaderPageContract readerContract;
    public KMBook book;
    /**
     * True from the start of requestReward until a response or error arrives; init also resets it.
     */
    public AtomicBoolean isRequesting = new AtomicBoolean(false);
    public RetryPolicy retryPolicy;
    public RewardRepository rewardRepository;
    /**
     * Holds every subscription so init can cancel them all at once.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
    public RewardStateListener rewardListener;
    public GoldCoinRewardData rewardData;
    /**
     * Holds each listener once; see addListener.
     */
    public List<RewardDataListener> listeners = new ArrayList<>();

    public RewardTimerPresenter(ReaderPageContract contract) {
        this.readerContract = contract;
        this.rewardRepository = new RewardRepository();
        this.retryPolicy = rewardRepository.createRetryPolicy();
    }

    /**
     * Clearing disposables cancels any request still in flight, which is why isRequesting is reset
     * here; otherwise it could stay true. When gaidReturner is true the bundle is not read, so
     * book must already be set, because loadRewardData reads it whenever no cached data exists.
     */
    public void init(Bundle bundle, boolean gaidReturner) {
        disposables.clear();
        isRequesting.set(false);
        retryPolicy.reset();

        if (gaidReturner) {
            loadRewardData();
            tryRequestReward(false);
        } else {
            readBookFromBundle(bundle);
            loadRewardData();
            tryRequestReward(false);
        }
    }

    public void onStop() {
        if (ReaderApplicationLike.isDebug()) {
            LogCat.e(" 30s  onStop ", new Object[0]);
        }
        // Valid data is cached and a forced request is made, which bypasses the retry policy but
        // still waits while another request is running.
        if (rewardData != null && rewardData.valid()) {
            rewardRepository.cacheRewardData(rewardData);
            tryRequestReward(true);
        }
        // The timer is stopped whether or not any data was saved.
        readerContract.timeStop();
    }

    public void onTimerElapsed() {
        if (ReaderApplicationLike.isDebug()) {
            LogCat.d(" 30s  30s到后调用 ");
        }
        boolean shouldRetry = false;
        // A pending retry wins: the tick is not counted and a non-forced request is attempted
        // instead.
        if (retryPolicy.hasRetryPending()) {
            if (ReaderApplicationLike.isDebug()) {
                LogCat.e(" 30s  30s到后调用 重试 ", new Object[0]);
            }
            shouldRetry = true;
        } else if (rewardData != null) {
            // A missing login is only logged; the tick is still counted.
            if (!rewardRepository.isLoginReady()) {
                if (ReaderApplicationLike.isDebug()) {
                    LogCat.e(" 30s  30s到后调用 用户未登录 ", new Object[0]);
                }
            }
            // Each call adds one to the count, and a request fires on the tick where
            // reachRewardTime reports true; a successful response sets the count back to 0.
            rewardData.increaseRewardTimes();
            shouldRetry = rewardData.reachRewardTime();
        }
        if (shouldRetry) {
            tryRequestReward(false);
        }
        // The contract is told of every tick, whichever branch ran above.
        readerContract.timeClick(book);
    }

    public void addListener(RewardDataListener listener) {
        // A duplicate add is ignored; a new listener is given the current data right away, which
        // may be null.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            listener.onRewardDataChanged(rewardData);
        }
    }

    public void removeListener(RewardDataListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public final void readBookFromBundle(Bundle bundle) {
        // Throws when either the bundle or its serialized book is missing.
        if (bundle == null)
            throw new IllegalArgumentException("has no book");
        KMBook bookData = (KMBook) bundle.getSerializable("INTENT_BOOK_DATA");
        if (bookData == null)
            throw new IllegalArgumentException("has no book");
        this.book = bookData;
    }

    public final void loadRewardData() {
        // Cached data is reused with tr cleared; otherwise fresh data is keyed by the book. For
        // book type "1" the id is stored as "", so type "1" with id "123" is saved with an empty
        // id.
        GoldCoinRewardData cached = rewardRepository.getCachedRewardData();
        if (cached != null) {
            cached.setTr(null);
            rewardData = cached;
        } else {
            rewardData = new GoldCoinRewardData();
            String bookType = book.getBookType();
            String bookId = "1".equals(bookType) ? "" : book.getBookId();
            rewardData.setBookId(bookId).setBookType(bookType);
        }
    }

    public final void tryRequestReward(boolean force) {
        // In basic mode no reward request is ever made.
        if (BridgeManager.getAppUserBridge().isBasicModel()) {
            return;
        }
        // force skips only the retry check, never the in-flight check: with a request running the
        // answer is false, and with none running and force false it depends on canRetry.
        boolean canRequest = !isRequesting.get() &&
                (force || retryPolicy.canRetry());
        if (ReaderApplicationLike.isDebug()) {
            LogCat.e(" 30s canRequest = " + canRequest, new Object[0]);
        }
        if (canRequest) {
            requestReward();
        }
    }

    public final void requestReward() {
        if (ReaderApplicationLike.isDebug()) {
            LogCat.d(" 30s 网络请求 ");
        }
        // Set before subscribing so ticks arriving meanwhile do not start a second request. It is
        // cleared again when a response arrives or the request fails.
        isRequesting.set(true);
        Disposable disposable = rewardRepository.fetchRewardData(rewardData)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(coinRewardResponse -> {
                    if (ReaderApplicationLike.isDebug()) {
                        LogCat.d(" 30s 网络请求 request suc ");
                    }
                    // A null response or null data only clears the flag; no failure is recorded
                    // and the retry state stays as it was.
                    if (coinRewardResponse != null && coinRewardResponse.getData() != null) {
                        CoinRewardEntity coinRewardEntity = coinRewardResponse.getData();
                        String serverTime = coinRewardEntity.getServerTime();
                        String coinStatus = coinRewardEntity.getCoinStatus();
                        List<Integer> fixedRewards = coinRewardEntity.getFixedRewards();

                        // rewardData is null after clearRewardData, in which case the response
                        // fields are dropped and listeners are told null.
                        if (rewardData != null) {
                            String bookType = book.getBookType();
                            String bookId = "1".equals(bookType) ? "" : book.getBookId();
                            rewardData.setServerTime(serverTime)
                                    .setRewardCoinList(fixedRewards)
                                    .setCn(coinRewardEntity.getCn())
                                    .setRd(coinRewardEntity.getRd())
                                    .setTrd(coinRewardEntity.getTrd())
                                    .setRewardTimes(0)
                                    .setBookId(bookId)
                                    .setBookType(bookType)
                                    .setCoinStatus(coinStatus)
                                    .setTr(coinRewardEntity.getTr());
                        }

                        // After a success the retry state is reset and the cache is dropped, so a
                        // later init with no cache starts from fresh data.
                        isRequesting.set(false);
                        notifyListeners();
                        retryPolicy.reset();
                        rewardRepository.clearCachedRewardData();

                        if (rewardListener != null) {
                            // Passes true when the response carried no fixed rewards.
                            rewardListener.onRewardStateChanged(fixedRewards == null || fixedRewards.isEmpty());
                        }
                    } else {
                        isRequesting.set(false);
                    }
                }, throwable -> {
                    // Recording the failure lets a later tick take the pending-retry path, which
                    // still needs canRetry before a request is sent.
                    isRequesting.set(false);
                    if (ReaderApplicationLike.isDebug()) {
                        LogCat.d(" 30s 网络请求 request fail ");
                    }
                    retryPolicy.recordFailure();
                });
        // Registered so that init can cancel this request.
        disposables.add(disposable);
    }

    public final void notifyListeners() {
        for (RewardDataListener listener : listeners) {
            listener.onRewardDataChanged(rewardData);
        }
    }

    public int getRewardTimes() {
        return this.rewardData != null ? this.rewardData.getRewardTimes() : 0;
    }

    /**
     * On success the switches are saved and the callback gets whether the login switch is on. On a
     * network error the previously saved switch decides success, otherwise it fails with code -100
     * when offline or 0 when online. On a response error the switches are reset to zeros and it
     * fails with 0.
     */
    public void requestTimingSwitch(@NonNull final TaskCallback<Boolean> callback) {
        disposables.add(rewardRepository.fetchTimingSwitch()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new SimpleObserver<TimingRewardSwitchResponse>() {
                    @Override
                    public void doOnNext(TimingRewardSwitchResponse baseResponse) {
                        TimingRewardSwitchResponse.DATA data = baseResponse.getData();
                        if (data != null) {
                            ReaderUtil.saveReadCoinSwitches(data.getMemberSwitch(), data.getGuestSwitch(), data.getRetryNumber());
                            boolean isOn = ReaderUtil.isReadCoinLoginSwitchOn();
                            if (isOn) {
                                callback.onTaskSuccess(true);
                                return;
                            }
                        }
                        callback.onTaskSuccess(false);
                    }

                    @Override
                    public void onNetError(Throwable e) {
                        super.onNetError(e);
                        boolean isOn = ReaderUtil.isReadCoinLoginSwitchOn();
                        if (isOn) {
                            callback.onTaskSuccess(true);
                        } else {
                            if (!NetworkUtil.isNetworkConnected()) {
                                callback.onTaskFail(false, -100);
                            } else {
                                callback.onTaskFail(false, 0);
                            }
                        }
                    }

                    @Override
                    public void onResponseError(BaseResponse.Errors errors) {
                        super.onResponseError(errors);
                        ReaderUtil.saveReadCoinSwitches(0, 0, 0);
                        callback.onTaskFail(false, 0);
                    }
                })
        );
    }

    public boolean isRewardLoginReady() {
        // Returns false whenever no reward data is loaded, without asking the repository.
        return this.rewardData != null ? rewardRepository.isLoginReady() : false;
    }

    public boolean isUserLoggedIn() {
        return rewardRepository.isLoggedIn();
    }

    public boolean isSpeechModeEnabled() {
        return this.readerContract.isSpeechMode();
    }

    public boolean canShowReward() {
        return VoiceStatusManager.getInstance().isAudioPlaying();
    }

    public void onPause() {
    }

    public void clearRewardData() {
        // While this is null, ticks are no longer counted, getRewardTimes returns 0 and responses
        // update nothing; loadRewardData builds new data.
        this.rewardData = null;
    }

    public interface RewardDataListener {
        void onRewardDataChanged(GoldCoinRewardData rewardData);
    }

    public interface RewardStateListener {
        /**
         * Receives true when the response had a null or empty fixed-rewards list.
         */
        void onRewardStateChanged(boolean isThreshold1);
    }

    public void setRewardStateListener(RewardStateListener listener) {
        this.rewardListener = listener;
    }

    public RewardStateListener getRewardStateListener() {
        return this.rewardListener;
    }
}
