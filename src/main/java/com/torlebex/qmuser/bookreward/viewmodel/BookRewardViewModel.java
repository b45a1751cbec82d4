/*
 * Drives a book gift-reward screen. It loads the reward info, pre-pays a gift, confirms the
 * payment, keeps a local coin balance and rotates or selects gift messages. Network calls go
 * through BookRewardApi and SimpleObserver callbacks that post data to LiveData. Failures post
 * (code, text) pairs to toastLiveData, with codes that tell the step apart: 1, 0 or -1 for
 * loading, 2 for pre-pay and 3 for confirming. The message methods read and change the
 * RewardInfoEntity held in rewardInfoLiveData, so they do nothing until loadReward has delivered a
 * value. prePayGift sets newReward and confirmPay sets paid, and getNextRewardUserNum needs both.
 */
package com.torlebex.qmuser.bookreward.viewmodel;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmsdk.base.entity.BaseGenericResponse;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmuser.bookreward.model.entity.GiftInfoEntity;
import com.torlebex.qmuser.bookreward.model.entity.RewardInfoEntity;
import com.torlebex.qmuser.model.entity.PaySuccessEntity;
import com.torlebex.qmuser.model.entity.PrePayResultEntity;
import com.torlebex.qmuser.model.entity.SelectedMessage;

import java.net.ConnectException;
import java.util.List;
import java.util.Map;

import unnamed.CustomApiException;
import unnamed.AppContextHolder;
import unnamed.BookRewardApi;
import unnamed.LoginRequest;
import unnamed.NetworkUtil;
import unnamed.SimpleObserver;
import unnamed.StatisticsEventTracker;

public class BookRewardViewModel extends KMBaseViewModel {
    /**
     * Copied from the pre-pay result's isNewReward on each successful pre-pay, so a later pre-pay
     * can clear it again.
     */
    public boolean newReward = false;
    /**
     * Set true only when confirmPay receives data; nothing in this class resets it.
     */
    public boolean paid = false;

    /**
     * The first value is a step-specific code and the second is a message, often empty, leaving
     * the screen to choose the text.
     */
    public final MutableLiveData<Pair<Integer, String>> toastLiveData = new MutableLiveData<>();

    public final MutableLiveData<RewardInfoEntity> rewardInfoLiveData = new MutableLiveData<>();

    public final MutableLiveData<PrePayResultEntity> prePayLiveData = new MutableLiveData<>();

    public final MutableLiveData<PaySuccessEntity> paySuccessLiveData = new MutableLiveData<>();

    public BookRewardApi api = new BookRewardApi();

    public BookRewardApi getApi() {
        if (api == null) {
            api = new BookRewardApi();
        }
        return api;
    }

    public MutableLiveData<Pair<Integer, String>> getToastLiveData() {
        return toastLiveData;
    }

    public MutableLiveData<RewardInfoEntity> getRewardInfoLiveData() {
        return rewardInfoLiveData;
    }

    public MutableLiveData<PaySuccessEntity> getPaySuccessLiveData() {
        return paySuccessLiveData;
    }

    public MutableLiveData<PrePayResultEntity> getPrePayLiveData() {
        return prePayLiveData;
    }

    /**
     * The result lands in rewardInfoLiveData, which every message-handling method below depends
     * on.
     */
    public void loadReward(@NonNull String bookId) {
        getApi().getRewardInfo(bookId).subscribe(createRewardObserver());
    }

    public final SimpleObserver<BaseGenericResponse<RewardInfoEntity>> createRewardObserver() {
        return new SimpleObserver<BaseGenericResponse<RewardInfoEntity>>() {
            @Override
            public void onStart() {
                super.onStart();
                addDisposable(this);
            }

            @Override
            public void doOnNext(BaseGenericResponse<RewardInfoEntity> body) {
                // A response without data posts code 1 with empty text and leaves the previous
                // reward info in place.
                if (body == null || body.getData() == null) {
                    getToastLiveData().postValue(new Pair<>(1, ""));
                    return;
                }
                getRewardInfoLiveData().postValue(body.getData());
            }

            @Override
            public void onNetError(Throwable e) {
                super.onNetError(e);
                if (AppContextHolder.isDebug) {
                    e.printStackTrace();
                }
                // No connectivity, a ConnectException or a CustomApiException all post -1. Any other
                // network error posts 0, the same code as a response error.
                if (!NetworkUtil.isNetworkConnected() || e instanceof ConnectException || e instanceof CustomApiException) {
                    getToastLiveData().postValue(new Pair<>(-1, ""));
                } else {
                    getToastLiveData().postValue(new Pair<>(0, ""));
                }
            }

            @Override
            public void onResponseError(BaseResponse.Errors e) {
                super.onResponseError(e);
                // Server-side errors share code 0 with the network errors that are not classed as
                // -1.
                getToastLiveData().postValue(new Pair<>(0, ""));
            }
        };
    }

    /**
     * 打赏预支付
     */
    public void prePayGift(@NonNull String bookId, GiftInfoEntity entity, @NonNull final int payMoney, @NonNull String payType, String giftMessage, String source) {
        // A null gift ends the call with no request and no toast. The parameters send the gift id,
        // count, amount, pay type, book id and message, with numbers converted to strings.
        if (entity == null) {
            return;
        }

        LoginRequest param = new LoginRequest();
        param.put("gift_id", entity.getGift_id());
        param.put("pay_type", payType);
        param.put("gift_num", String.valueOf(entity.getCount()));
        param.put("pay_money", String.valueOf(payMoney));
        param.put("book_id", bookId);
        param.put("gift_message", giftMessage);
        getApi().prePay(param).subscribe(
                new SimpleObserver<BaseGenericResponse<PrePayResultEntity>>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        addDisposable(this);
                    }

                    @Override
                    public void doOnNext(BaseGenericResponse<PrePayResultEntity> body) {
                        if (body == null || body.getData() == null) {
                            getToastLiveData().postValue(new Pair<>(2, "服务器数据异常，请稍后重试"));
                            return;
                        }
                        // Stores the requested amount on the result so observers of prePayLiveData
                        // receive it together with the order.
                        body.getData().setTotalCoin(payMoney);
                        newReward = body.getData().isNewReward();
                        getPrePayLiveData().postValue(body.getData());
                    }

                    @Override
                    public void onNetError(Throwable e) {
                        super.onNetError(e);
                        getToastLiveData().postValue(new Pair<>(2, "网络异常，请稍后重试"));
                    }

                    @Override
                    public void onResponseError(BaseResponse.Errors e) {
                        super.onResponseError(e);
                        // Only error code 60010103 is tracked, under a click name chosen by source
                        // ("reader" or "reward_list"); other sources are not tracked. Every
                        // response error still posts code 2.
                        if (e != null && 60010103 == e.code) {
                            if ("reader".equals(source)) {
                                StatisticsEventTracker.trackClick("reader_rewardcoin_#_fail");
                            } else if ("reward_list".equals(source)) {
                                StatisticsEventTracker.trackClick("rewardrank_rewardcoin_#_fail");
                            }
                        }

                        getToastLiveData().postValue(new Pair<>(2, ""));

                    }
                }
        );
    }


    /**
     * 打赏支付成功
     */
    public void confirmPay(@NonNull String orderId, int payCoin) {
        // Sends only the order number. On success it marks paid and attaches payCoin to the result
        // for observers; every failure path posts code 3.
        LoginRequest param = new LoginRequest();
        param.put("order_no", orderId);
        getApi().paySuccess(param).subscribe(
                new SimpleObserver<BaseGenericResponse<PaySuccessEntity>>() {
                    @Override
                    public void doOnNext(BaseGenericResponse<PaySuccessEntity> body) {
                        if (body == null || body.getData() == null) {
                            getToastLiveData().postValue(new Pair<>(3, "服务器数据异常，请稍后重试"));
                            return;
                        }

                        paid = true;
                        body.getData().setPayCoin(payCoin);
                        getPaySuccessLiveData().postValue(body.getData());
                    }

                    @Override
                    public void onNetError(Throwable e) {
                        super.onNetError(e);
                        getToastLiveData().postValue(new Pair<>(3, "网络异常，请稍后重试"));
                    }

                    @Override
                    public void onResponseError(BaseResponse.Errors e) {
                        super.onResponseError(e);
                        getToastLiveData().postValue(new Pair<>(3, ""));
                    }
                }
        );
    }

    /**
     * The balance is stored as a string under KEY_LEFT_COIN per context, and -1 means unknown. For
     * example, "120" gives 120, while a missing or empty value gives -1. A non-numeric value such
     * as "abc", or any exception from the lookup or the cast, also gives -1.
     */
    public int getLeftCoin(@NonNull Context context) {
        try {
            String coin = (String) super.mViewModelManager.getViewModel(context).get("KEY_LEFT_COIN");
            if (TextUtils.isEmpty(coin)) {
                coin = "-1";
            }
            return Integer.parseInt(coin);
        } catch (Exception e) {

        }
        return -1;
    }

    public void setLeftCoin(@NonNull Context context, String leftCoin) {
        // Null or empty input is stored as "-1" so that getLeftCoin reads it back as unknown.
        if (TextUtils.isEmpty(leftCoin)) {
            leftCoin = "-1";
        }
        super.mViewModelManager.getViewModel(context).put("KEY_LEFT_COIN", leftCoin);
    }

    /**
     * Leaves the balance unchanged for a non-positive amount, or when the balance is below the
     * amount, which includes the unknown value -1. For example, a balance of 100 paying 30 stores
     * "70", while paying 150 changes nothing.
     */
    public void deductCoin(@NonNull Context context, int payCoin) {
        if (payCoin <= 0) {
            return;
        }

        int leftCoin = getLeftCoin(context);
        if (leftCoin < payCoin) {
            return;
        }

        leftCoin = leftCoin - payCoin;
        setLeftCoin(context, String.valueOf(leftCoin));
    }

    /**
     * 切换打赏寄语
     */
    public SelectedMessage switchGiftMessage(@NonNull String giftId, int msgIndex) {
        // Advances to the next message for giftId and wraps at the end. With three messages,
        // msgIndex 0 gives 1, 1 gives 2, 2 gives 0 and -1 gives 0. It returns null when no info is
        // loaded or the gift has no messages.
        if (rewardInfoLiveData == null || rewardInfoLiveData.getValue() == null) {
            return null;
        }

        RewardInfoEntity rewardInfo = rewardInfoLiveData.getValue();

        Map<String, List<String>> giftMessage = rewardInfo.getReward_gift_message();
        if (giftMessage == null) {
            return null;
        }

        List<String> messageList = giftMessage.get(giftId);
        if (messageList == null || messageList.size() <= 0) {
            return null;
        }

        int currIndex = 0;
        if (msgIndex < messageList.size() - 1) {
            currIndex = msgIndex + 1;
        }

        String currMessage = messageList.get(currIndex);

        // Records the chosen message as the screen's current one, typed by giftId.
        rewardInfo.setCurrentMessage(currIndex, giftId, currMessage);

        // Also marks the message on the first gift with a matching id across all pages and stops
        // there. For giftId "0" every page is skipped, so only the current message changes.
        List<List<GiftInfoEntity>> giftPageList = rewardInfo.getGiftList();
        if (giftPageList != null) {
            for (List<GiftInfoEntity> cGiftList : giftPageList) {
                if (cGiftList == null || cGiftList.size() <= 0 || "0".equals(giftId)) {
                    continue;
                }

                boolean matched = false;
                for (GiftInfoEntity entity : cGiftList) {
                    if (giftId.equals(entity.getGift_id())) {
                        entity.setSelectedMessage(currIndex, giftId, currMessage);
                        matched = true;
                        break;
                    }
                }

                if (matched) {
                    break;
                }
            }
        }
        return rewardInfo.getCurrentMessage();
    }

    /**
     * Null until reward info has been loaded.
     */
    public SelectedMessage getCurrentMessage2() {
        if (rewardInfoLiveData == null || rewardInfoLiveData.getValue() == null) {
            return null;
        }
        return rewardInfoLiveData.getValue().getCurrentMessage();
    }

    public void setCurrentMessage2(SelectedMessage currentMessage) {
        if (currentMessage == null) {
            return;
        }

        if (rewardInfoLiveData == null || rewardInfoLiveData.getValue() == null) {
            return;
        }

        // Copies index, type and content into the loaded info; a null argument or unloaded info
        // does nothing.
        rewardInfoLiveData.getValue().setCurrentMessage(currentMessage.getIndex(), currentMessage.getType(), currentMessage.getContent());
    }

    /**
     * 选中礼物寄语
     */
    public void selectGiftMessage(@NonNull GiftInfoEntity giftEntity,
                                  boolean isChangedClicked,
                                  @NonNull OnMessageSelectedListener onMessageSelectedListener) {
        // Proceeds only for a gift id other than "0", with the info loaded, a message map and
        // current message present, and the current message typed "0" with non-empty content.
        String giftId = giftEntity.getGift_id();
        if ("0".equals(giftId)) {
            return;
        }

        if (rewardInfoLiveData == null || rewardInfoLiveData.getValue() == null) {
            return;
        }

        RewardInfoEntity rewardInfo = rewardInfoLiveData.getValue();

        SelectedMessage currentMessage = rewardInfo.getCurrentMessage();
        Map<String, List<String>> giftMessage = rewardInfo.getReward_gift_message();

        if (giftMessage == null || currentMessage == null) {
            return;
        }

        if (!"0".equals(currentMessage.getType()) || TextUtils.isEmpty(currentMessage.getContent())) {
            return;
        }

        int index = 0;
        String content = "";
        List<String> messageList = giftMessage.get(giftId);
        // When isChangedClicked is true, the current content is kept. Its index is the first equal
        // entry in the gift's list, or 0 when none matches, and the current index becomes -1. The
        // listener is not called on this path.
        if (isChangedClicked) {
            content = currentMessage.getContent();
            if (messageList != null && messageList.size() > 0) {
                for (int i = 0; i < messageList.size(); i++) {
                    String itemContent = messageList.get(i);
                    if (content.equals(itemContent)) {
                        index = i;
                        break;
                    }
                }
            }
            giftEntity.setSelectedMessage(index, giftId, content);
            index = -1;

        } else {
            // Without a change click, the gift takes its first listed message, falling back to the
            // current content when the list is empty, at index 0, and the listener is told.
            if (messageList != null && messageList.size() > 0) {
                content = messageList.get(0);
            } else {
                content = currentMessage.getContent();
            }

            giftEntity.setSelectedMessage(0, giftId, content);
            onMessageSelectedListener.onMessageSelected(giftEntity.getSelectedMessage());
        }
        // Re-typing the current message to the gift id means later calls return early at the type
        // check until something sets the type back to "0".
        currentMessage.setIndex(index);
        currentMessage.setType(giftId);
    }

    public String getNextRewardUserNum() {
        // Returns a value only after reward info is loaded and a new reward has been both pre-paid
        // and confirmed.
        if (rewardInfoLiveData == null || rewardInfoLiveData.getValue() == null || !newReward || !paid) {
            return "";
        }
        try {
            String value = rewardInfoLiveData.getValue().getReward_user_num();
            // An empty count gives "1". A count longer than two characters gives "". Otherwise the
            // count is parsed and incremented, so "7" gives "8" and "99" gives "100", while a
            // non-numeric value falls through to "".
            if (TextUtils.isEmpty(value)) {
                return "1";
            }

            if (value.length() > 2) {
                return "";
            }
            return String.valueOf(Integer.parseInt(value) + 1);
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * Called by selectGiftMessage only when the selection was not triggered by a change click.
     */
    public interface OnMessageSelectedListener {
        void onMessageSelected(@NonNull SelectedMessage selectedMessage);
    }

}
