/*
 * Backs the close-ad payment screens. Each load, order or query method builds a key-value request,
 * sends it through the pay API (or through the cached single-book request), and subscribes an
 * observer. On success the observer posts the payload to that method's own LiveData; on failure it
 * posts a code-and-message pair to errorTip. Every observer handles failure the same way: a null
 * response or null data posts a message, a network error posts a network message, and a server
 * error posts an empty message. The pair's integer groups the source: 6 or 4 for the ad-info and
 * no-ad loads, 2 for order and prepay calls, 3 for result queries.
 */
package com.torlebex.qmuser.closead.viewmodel;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.torlebex.qmsdk.base.entity.BaseGenericResponse;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.repository.KMBaseViewModel;
import com.torlebex.qmuser.closead.model.entity.CloseAdInfoEntity;
import com.torlebex.qmuser.closead.model.entity.SingleBookNoAdEntity;
import com.torlebex.qmuser.closead.model.entity.SingleBookPaySuccessEntity;
import com.torlebex.qmuser.closead.model.entity.SingleBookPrePayEntity;
import com.torlebex.qmuser.model.entity.VipPayResultEntity;
import com.torlebex.qmuser.model.entity.VipPrePayEntity;

import unnamed.AppConfigStore;
import unnamed.AppContextHolder;
import unnamed.CacheProvider;
import unnamed.CloseAdModel;
import unnamed.LoginRequest;
import unnamed.ModelFactory;
import unnamed.SimpleObserver;
import unnamed.SingleBookNoAdRequest;

/**
 * 关闭广告相关的 ViewModel。
 */
public class CloseAdViewModel extends KMBaseViewModel {

    /**
     * Receives a value only when the response, its data and the data's content are all non-null.
     */
    public final MutableLiveData<CloseAdInfoEntity> adInfo = new MutableLiveData<>();
    /**
     * Shared by prepareVipOrder and createVipOrder, so an observer cannot tell which of the two
     * calls produced a value.
     */
    public final MutableLiveData<VipPrePayEntity> vipPrePay = new MutableLiveData<>();
    /**
     * Fed by both checkAlipayResult and checkVipOrderStatus.
     */
    public final MutableLiveData<VipPayResultEntity> vipPayResult = new MutableLiveData<>();

    /**
     * Sent as pay_way in both VIP order requests; the single-book prepay request does not use it.
     */
    public final String payWay = "2";
    /**
     * Holds the payType passed to the most recent of the three order methods. It is null until one
     * of them runs, and the result queries leave it unchanged.
     */
    public String payType;
    /**
     * Every observer's failure path writes here, so one observer sees the failures of all
     * requests. The second element is empty for server-side errors.
     */
    public final MutableLiveData<Pair<Integer, String>> errorTip = new MutableLiveData<>();
    public final MutableLiveData<SingleBookNoAdEntity> singleBookNoAd = new MutableLiveData<>();
    public final MutableLiveData<SingleBookPrePayEntity> singleBookPrePay = new MutableLiveData<>();
    public final MutableLiveData<SingleBookPaySuccessEntity> singleBookPaySuccess = new MutableLiveData<>();

    /**
     * Public and not final, so it can be replaced or set to null from outside; internal calls go
     * through getPayApi for that reason.
     */
    public CloseAdModel payApi = ModelFactory.create(CloseAdModel.class);
    /**
     * Starts as the factory-made instance and is replaced by getSingleBookApi when the book id
     * changes.
     */
    public SingleBookNoAdRequest singleBookApi = ModelFactory.create(SingleBookNoAdRequest.class);
    /**
     * Book id from the last getSingleBookApi call; it stays null until the first call, which the
     * replacement check relies on.
     */
    private String singleBookApiBookId;

    /**
     * Returns the existing instance, or constructs one directly (not through the factory) and
     * stores it so later calls reuse it.
     */
    public CloseAdModel getPayApi() {
        if (payApi == null) {
            payApi = new CloseAdModel();
        }
        return payApi;
    }

    /**
     * Returns an empty string when the switch is off or when the cache lookup throws, for example
     * a ClassCastException if the stored value is not a String. If the key is absent, casting null
     * yields null, so callers can get null as well as an empty string.
     */
    public String getPhoneNumber(Context context) {
        try {
            if (!isPhoneInfoEnabled()) {
                return "";
            }
            return (String) CacheProvider.getInstance().getPrimaryCache(context).get("KEY_PHONE_NUMBER_INFO");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * True only when the one-click login switch string equals "1"; null or any other value gives
     * false.
     */
    public boolean isPhoneInfoEnabled() {
        return "1".equals(AppConfigStore.getInstance().getOneClickLoginSwitch(AppContextHolder.getContext()));
    }

    /**
     * 加载广告信息
     *
     */
    public void loadCloseAdInfo(@NonNull String bookId) {
        getPayApi().subscribe(new SimpleObserver<BaseGenericResponse<CloseAdInfoEntity>>() {
            @Override
            public void doOnNext(BaseGenericResponse<CloseAdInfoEntity> response) {
                // Unlike the other observers, this one also requires getContent() to be non-null
                // before posting adInfo.
                if (response == null || response.getData() == null || response.getData().getContent() == null) {
                    errorTip.postValue(new Pair<>(6, "\u6570\u636e\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5"));
                } else {
                    adInfo.postValue(response.getData());
                }
            }

            @Override
            public void onNetError(Throwable throwable) {
                // The base handling runs first, and the stack trace is printed only when the DEBUG
                // flag is set.
                super.onNetError(throwable);
                if (AppContextHolder.DEBUG) {
                    throwable.printStackTrace();
                }
                errorTip.postValue(new Pair<>(4, "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5\u540e\u91cd\u8bd5"));
            }

            @Override
            public void onResponseError(BaseResponse.Errors errors) {
                super.onResponseError(errors);
                // Server-side errors post code 6 with an empty message, so the screen gets no text
                // from this path.
                errorTip.postValue(new Pair<>(6, ""));
            }
        });
    }

    /**
     * 加载单本免广告状态
     */
    public void loadNoAdStatus(String bookId, boolean isPreload) {
        // When isPreload is true, this reuses the request object from getSingleBookApi, which is
        // the same instance while the book id is unchanged. When false, it issues a new call
        // through the pay API each time. Both paths use createNoAdObserver, so results reach the
        // same LiveData.
        if (isPreload) {
            getSingleBookApi(bookId).subscribe(createNoAdObserver());
        } else {
            getPayApi().getSingleBookNoAd(bookId).subscribe(createNoAdObserver());
        }
    }

    @NonNull
    public final SimpleObserver<BaseGenericResponse<SingleBookNoAdEntity>> createNoAdObserver() {
        return new SimpleObserver<BaseGenericResponse<SingleBookNoAdEntity>>() {
            @Override
            public void doOnNext(BaseGenericResponse<SingleBookNoAdEntity> response) {
                if (response == null || response.getData() == null) {
                    errorTip.postValue(new Pair<>(6, "\u6570\u636e\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5"));
                } else {
                    singleBookNoAd.postValue(response.getData());
                }
            }

            @Override
            public void onNetError(Throwable throwable) {
                super.onNetError(throwable);
                if (AppContextHolder.DEBUG) {
                    throwable.printStackTrace();
                }
                errorTip.postValue(new Pair<>(4, "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5"));
            }

            @Override
            public void onResponseError(BaseResponse.Errors errors) {
                super.onResponseError(errors);
                errorTip.postValue(new Pair<>(6, ""));
            }
        };
    }

    /**
     * VIP 预下单
     */
    public void prepareVipOrder(@NonNull String productId, @NonNull String payType,
                                @NonNull String orderSource, @NonNull String couponNo) {
        // Stored before the request is sent, so getPayType reflects this attempt even if the
        // request fails.
        this.payType = payType;
        LoginRequest request = new LoginRequest();
        request.put("product_id", productId);
        request.put("pay_type", payType);
        request.put("pay_way", payWay);
        request.put("order_source", orderSource);
        request.put("coupon_no", couponNo);
        // On success the prepay payload goes to vipPrePay; every failure posts code 2.
        getPayApi().prepareVipOrder(request).subscribe(new SimpleObserver<BaseGenericResponse<VipPrePayEntity>>() {
            @Override
            public void doOnNext(BaseGenericResponse<VipPrePayEntity> response) {
                if (response == null || response.getData() == null) {
                    errorTip.postValue(new Pair<>(2, "\u670d\u52a1\u5668\u6570\u636e\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5"));
                } else {
                    vipPrePay.postValue(response.getData());
                }
            }

            @Override
            public void onNetError(Throwable throwable) {
                super.onNetError(throwable);
                errorTip.postValue(new Pair<>(2, "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5"));
            }

            @Override
            public void onResponseError(BaseResponse.Errors errors) {
                super.onResponseError(errors);
                errorTip.postValue(new Pair<>(2, ""));
            }
        });
    }

    /**
     * VIP 预下单
     */
    public void createVipOrder(@NonNull String productId, @NonNull String payType,
                               @NonNull String orderSource, @NonNull String couponNo) {
        // Builds the same request body and uses the same handling as prepareVipOrder; only the pay
        // API method differs.
        this.payType = payType;
        LoginRequest request = new LoginRequest();
        request.put("product_id", productId);
        request.put("pay_type", payType);
        request.put("pay_way", payWay);
        request.put("order_source", orderSource);
        request.put("coupon_no", couponNo);
        getPayApi().createVipOrder(request).subscribe(new SimpleObserver<BaseGenericResponse<VipPrePayEntity>>() {
            @Override
            public void doOnNext(BaseGenericResponse<VipPrePayEntity> response) {
                if (response == null || response.getData() == null) {
                    errorTip.postValue(new Pair<>(2, "\u670d\u52a1\u5668\u6570\u636e\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5"));
                } else {
                    vipPrePay.postValue(response.getData());
                }
            }

            @Override
            public void onNetError(Throwable throwable) {
                super.onNetError(throwable);
                errorTip.postValue(new Pair<>(2, "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5"));
            }

            @Override
            public void onResponseError(BaseResponse.Errors errors) {
                super.onResponseError(errors);
                errorTip.postValue(new Pair<>(2, ""));
            }
        });
    }

    /**
     * 单本免广告支付
     */
    public void prepaySingleBook(@NonNull String productId, @NonNull String payType, @NonNull String bookId) {
        this.payType = payType;
        LoginRequest request = new LoginRequest();
        request.put("product_id", productId);
        // Sends three fields: product_id, the payType argument under the pay_way key, and book_id.
        // No pay_type key is sent and the payWay constant is not used.
        request.put("pay_way", payType);
        request.put("book_id", bookId);
        // On success the payload goes to singleBookPrePay; every failure posts code 2.
        getPayApi().prepaySingleBook(request).subscribe(new SimpleObserver<BaseGenericResponse<SingleBookPrePayEntity>>() {
            @Override
            public void doOnNext(BaseGenericResponse<SingleBookPrePayEntity> response) {
                if (response == null || response.getData() == null) {
                    errorTip.postValue(new Pair<>(2, "\u670d\u52a1\u5668\u6570\u636e\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5"));
                } else {
                    singleBookPrePay.postValue(response.getData());
                }
            }

            @Override
            public void onNetError(Throwable throwable) {
                super.onNetError(throwable);
                errorTip.postValue(new Pair<>(2, "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5"));
            }

            @Override
            public void onResponseError(BaseResponse.Errors errors) {
                super.onResponseError(errors);
                errorTip.postValue(new Pair<>(2, ""));
            }
        });
    }

    /**
     * 查询VIP支付宝支付结果
     *
     * @param orderNo 订单号
     */
    public void checkAlipayResult(@NonNull String orderNo) {
        LoginRequest request = new LoginRequest();
        request.put("order_no", orderNo);
        // pay_type is fixed to "alipay" here, independent of the payType field.
        request.put("pay_type", "alipay");
        getPayApi().queryAlipayResult(request).subscribe(new SimpleObserver<BaseGenericResponse<VipPayResultEntity>>() {
            @Override
            public void doOnNext(BaseGenericResponse<VipPayResultEntity> response) {
                if (response == null || response.getData() == null) {
                    errorTip.postValue(new Pair<>(3, "\u670d\u52a1\u5668\u6570\u636e\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5"));
                } else {
                    vipPayResult.postValue(response.getData());
                }
            }

            @Override
            public void onNetError(Throwable throwable) {
                super.onNetError(throwable);
                errorTip.postValue(new Pair<>(3, "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5"));
            }

            @Override
            public void onResponseError(BaseResponse.Errors errors) {
                super.onResponseError(errors);
                errorTip.postValue(new Pair<>(3, ""));
            }
        });
    }

    /**
     * 查询VIP订单支付结果
     *
     * @param orderNo 订单号
     */
    public void checkVipOrderStatus(@NonNull String orderNo) {
        LoginRequest request = new LoginRequest();
        // Only the order number is sent; the result shares vipPayResult with the Alipay query.
        request.put("order_no", orderNo);
        getPayApi().queryVipOrderStatus(request).subscribe(new SimpleObserver<BaseGenericResponse<VipPayResultEntity>>() {
            @Override
            public void doOnNext(BaseGenericResponse<VipPayResultEntity> response) {
                if (response == null || response.getData() == null) {
                    errorTip.postValue(new Pair<>(3, "\u670d\u52a1\u5668\u6570\u636e\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5"));
                } else {
                    vipPayResult.postValue(response.getData());
                }
            }

            @Override
            public void onNetError(Throwable throwable) {
                super.onNetError(throwable);
                errorTip.postValue(new Pair<>(3, "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5"));
            }

            @Override
            public void onResponseError(BaseResponse.Errors errors) {
                super.onResponseError(errors);
                errorTip.postValue(new Pair<>(3, ""));
            }
        });
    }

    /**
     * 查询单本免广告支付结果
     */
    public void checkSingleBookPayResult(@NonNull String orderNo, @NonNull String productId) {
        LoginRequest request = new LoginRequest();
        request.put("order_no", orderNo);
        // Sends the order number plus the product id; a success payload goes to
        // singleBookPaySuccess, and every failure posts code 3.
        request.put("product_id", productId);
        getPayApi().querySingleBookPayResult(request).subscribe(new SimpleObserver<BaseGenericResponse<SingleBookPaySuccessEntity>>() {
            @Override
            public void doOnNext(BaseGenericResponse<SingleBookPaySuccessEntity> response) {
                if (response == null || response.getData() == null) {
                    errorTip.postValue(new Pair<>(3, "\u670d\u52a1\u5668\u6570\u636e\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5"));
                } else {
                    singleBookPaySuccess.postValue(response.getData());
                }
            }

            @Override
            public void onNetError(Throwable throwable) {
                super.onNetError(throwable);
                errorTip.postValue(new Pair<>(3, "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5"));
            }

            @Override
            public void onResponseError(BaseResponse.Errors errors) {
                super.onResponseError(errors);
                errorTip.postValue(new Pair<>(3, ""));
            }
        });
    }

    /**
     * 获取单例的免广告接口
     */
    public SingleBookNoAdRequest getSingleBookApi(String bookId) {
        // The field starts as the request that the page's route preloaded for the page's own book
        // (or null), so the first call keeps it. A new instance is created when the field is null
        // or bookId differs from the one of an earlier call. Otherwise the cached instance is
        // returned.
        if (singleBookApi == null || (singleBookApiBookId != null && !TextUtils.equals(bookId, singleBookApiBookId))) {
            singleBookApi = new SingleBookNoAdRequest(bookId);
        }
        // Example with calls using "A", "A", then "B". The first keeps the initial instance and
        // records "A". The second sees an equal id and returns the same instance. The third sees
        // "B" differs from "A" and creates a new one. Recording the id after the check is what
        // lets the next call compare against it.
        singleBookApiBookId = bookId;
        return singleBookApi;
    }

    /**
     * These getters return the same mutable instances as the public fields, so callers can post to
     * them as well.
     */
    public MutableLiveData<Pair<Integer, String>> getErrorTipLiveData() {
        return errorTip;
    }

    public MutableLiveData<CloseAdInfoEntity> getAdInfoLiveData() {
        return adInfo;
    }

    /**
     * 支付后的订单结果
     *
     * @return LiveData
     */
    public MutableLiveData<VipPayResultEntity> getVipPayResultLiveData() {
        return vipPayResult;
    }

    /**
     * Returns null before any order method has run.
     */
    public String getPayType() {
        return payType;
    }

    public MutableLiveData<VipPrePayEntity> getVipPrePayLiveData() {
        return vipPrePay;
    }

    /**
     * 单本免广告情况
     */
    public MutableLiveData<SingleBookNoAdEntity> getSingleBookNoAdLiveData() {
        return singleBookNoAd;
    }

    public MutableLiveData<SingleBookPaySuccessEntity> getSingleBookPaySuccessLiveData() {
        return singleBookPaySuccess;
    }

    public MutableLiveData<SingleBookPrePayEntity> getSingleBookPrePayLiveData() {
        return singleBookPrePay;
    }

}
