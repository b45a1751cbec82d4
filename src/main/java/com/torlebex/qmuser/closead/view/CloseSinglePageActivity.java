/*
 * Shows a page that sells the ad-free benefit for one book, runs the payment through the pay SDK
 * and then shows the result. inject reads the intent extras, works out the statistics tag, creates
 * CloseAdViewModel and subscribes to its four LiveData streams. onLoadData asks the view model for
 * the offer, and its observer binds the offer and wires up the pay buttons. A pay click checks
 * login and then requests a prepay order, which the prepay observer hands to startPay to open
 * AliPay or WeixinPay. After the SDK reports success, a 5-second countdown runs while the order is
 * checked, and then the success or failure panel replaces it. backBlocked and the loading view's
 * visibility decide whether back, swipe and the close buttons leave the page.
 */
package com.torlebex.qmuser.closead.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.km.pay.PayException;
import com.km.pay.QMPay;
import com.km.pay.ali.AliPay;
import com.km.pay.weixin.WeixinPay;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.torlebex.qmres.button.KMMainButton;
import com.torlebex.qmres.imageview.KMBookShadowImageView;
import com.torlebex.qmres.loading.KMInnerLoadingView;
import com.torlebex.qmres.loading.KMLoadStatusView;
import com.torlebex.qmres.loading.LoadingViewManager;
import com.torlebex.qmres.slidingview.swipeback.SwipeBackLayout;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.ad.entity.AdButtonStateBean;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.UserCallManager;
import com.torlebex.qmuser.base.BaseUserActivity;
import com.torlebex.qmuser.closead.model.entity.SingleBookNoAdEntity;
import com.torlebex.qmuser.closead.model.entity.SingleBookPaySuccessEntity;
import com.torlebex.qmuser.closead.model.entity.SingleBookPrePayEntity;
import com.torlebex.qmuser.closead.viewmodel.CloseAdViewModel;
import com.torlebex.qmuser.ui.dialog.OfflineNotificationDialog;
import com.torlebex.qmuser.ui.widget.PayButtonView;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.HashMap;
import java.util.Locale;

import unnamed.AdLogger;
import unnamed.AdManager2;
import unnamed.AppConfigStore;
import unnamed.AppContextHolder;
import unnamed.BookVipStatistics;
import unnamed.ClickGuard;
import unnamed.FastClickChecker;
import unnamed.GsonProvider2;
import unnamed.LoginNavigator;
import unnamed.StatisticsEventTracker;
import unnamed.TextColorSpan;
import unnamed.UserManager;

/**
 * 关闭广告后弹单书顺位单页
 *
 */
public class CloseSinglePageActivity extends BaseUserActivity {
    /**
     * Close icon on the offer panel; showLoadingState and hideBookCover hide it, so it is
     * unavailable while a payment is being verified.
     */
    public ImageView closeButton;
    public KMInnerLoadingView loadingView;
    public TextView timerText;
    public PayButtonView payButton;

    public View resultView;
    public View noAdView;
    public View resultSuccessView;
    public View resultFailView;

    public TextView successTips;
    public TextView buyMoneyText;

    public TextView failTips;
    public KMMainButton retryButton;
    public KMMainButton retryButton2;
    public KMMainButton askButton;

    /**
     * Timer for the verifying phase; null whenever no countdown is active, which cancelCountDown
     * relies on.
     */
    public CountDownTimer countDownTimer;


    public CloseAdViewModel viewModel;
    /**
     * Set by requestPay; the prepay observer reads it when it calls startPay.
     */
    public String productId = "";
    /**
     * Recorded only after an SDK payment has been launched; queryPayResult re-checks this order
     * when the user retries.
     */
    public String orderNo;
    public String bookUrl;
    public String bookId = "";
    /**
     * Tag sent with every statistics event. It starts from the button state in the intent and may
     * be overridden in inject by the source extra.
     */
    public String tagId = "";
    public String traceInfo = "";
    /**
     * Set to "1" by requestPay and not read anywhere else in this class.
     */
    public String payStatus = "";
    /**
     * Once true, the close icon, the outer finish area, swipe-back and setExitSwichLayout all stop
     * closing the page. Only hideBookCover sets it.
     */
    public boolean backBlocked = false;
    public String fromSource = "";

    /**
     * Parsed from the JSON intent extra; null when the extra is absent or parses to nothing, and
     * then tagId and traceInfo keep their empty defaults.
     */
    public AdButtonStateBean buttonState;
    /**
     * 布局
     */
    public KMBookShadowImageView bookCover;
    public LinearLayout flContainer;
    public TextView pageTitle;
    public TextView privilegesMoreText;
    public LinearLayout privilegesContainer;
    public TextView deadlineText;
    public TextView serviceProtocolText;
    /**
     * Offer received from the view model; the pay buttons read its product id, so it must be set
     * before bindNoAdEntity runs.
     */
    public SingleBookNoAdEntity bookNoAdEntity;

    /**
     * Pixel sizes from dimension resources, computed in createSuccessView before any offer is
     * bound; they set the bottom margin and text size of each generated privilege line.
     */
    public int bottomMarginPx;
    public int contentTextSizePx;

    public TextView bookTitleTip;
    public Group bookTitleTipGroup;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The NBS tracing calls bracket super.onCreate so the library can time activity creation.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        /* 设置进入动画及退出动画 */
        overridePendingTransition(R.anim.slide_bottom_in_200, R.anim.slide_bottom_out_300);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public View createSuccessView() {
        // The dimensions are read before initView and initContentView, because the views they find
        // and the privilege lines built later depend on them.
        View rootView = LayoutInflater.from(this).inflate(R.layout.single_book_layout_activity, null);
        bottomMarginPx = KMScreenUtil.getDimensPx(this, R.dimen.dp_5);
        contentTextSizePx = KMScreenUtil.getDimensPx(this, R.dimen.dp_16);
        // initView must run first: it creates flContainer through initLoadStatusLayout, and
        // showLoadingState and hideBookCover later use it.
        initView(rootView);
        initContentView(rootView);
        return rootView;
    }

    @Override
    public void finish() {
        // The exit animation is set after super.finish, so every path through finish, including
        // finishActivity and the back key, slides the page out the same way.
        super.finish();
        /* 设置进入动画及退出动画效果 */
        overridePendingTransition(R.anim.slide_no_animation, R.anim.push_bottom_out);
    }

    /**
     * Looks up every view of the offer and result panels once, so later state changes only toggle
     * visibility and text on these references.
     */
    public void initContentView(View rootView) {
        noAdView = rootView.findViewById(R.id.constraint_single_no_ad_view);
        bookCover = rootView.findViewById(R.id.iv_book_cover_single);

        resultView = rootView.findViewById(R.id.result_view);
        loadingView = rootView.findViewById(R.id.iv_loading);
        timerText = rootView.findViewById(R.id.tv_timer);
        payButton = rootView.findViewById(R.id.pay_button_single_activity);

        resultSuccessView = rootView.findViewById(R.id.result_success_view);
        resultFailView = rootView.findViewById(R.id.result_fail_view);
        successTips = rootView.findViewById(R.id.tv_success_tips);
        buyMoneyText = rootView.findViewById(R.id.tv_buy_money);

        privilegesMoreText = rootView.findViewById(R.id.tv_privileges_more);
        privilegesContainer = rootView.findViewById(R.id.ll_privileges_container_single);
        deadlineText = rootView.findViewById(R.id.tv_privileges_deadline);
        serviceProtocolText = rootView.findViewById(R.id.tv_service_protocol);
        pageTitle = rootView.findViewById(R.id.second_page_title);

        failTips = rootView.findViewById(R.id.tv_fail_tips);
        retryButton = rootView.findViewById(R.id.btn_retry);
        retryButton2 = rootView.findViewById(R.id.btn_retry2);
        askButton = rootView.findViewById(R.id.btn_ask);
        bookTitleTip = rootView.findViewById(R.id.tv_emphasize_tip_title);
        bookTitleTipGroup = rootView.findViewById(R.id.book_title_tip_group);
    }

    @Override
    public void initData() {
        super.initData();
        // Makes the status bar transparent so the bottom sheet layout shows through behind it.
        setStatusBarColor(getWindow(), Color.TRANSPARENT);
    }

    @Override
    public void inject() {
        Intent intent = getIntent();
        if (intent != null) {
            String jsonStr = intent.getStringExtra("INTENT_CLOSE_AD_DATA");
            // Gson gives null when the extra is null, which the null check below handles.
            buttonState = GsonProvider2.getInstance().getGson()
                    .fromJson(jsonStr, AdButtonStateBean.class);
            if (buttonState != null) {
                tagId = buttonState.tagid;
                traceInfo = buttonState.trace_info;
            }
            fromSource = intent.getStringExtra("INTENT_CLOSE_AD_SINGLE_FROM");
            bookUrl = intent.getStringExtra("INTENT_SINGLE_BOOK_URL");
            bookId = intent.getStringExtra("INTENT_CLOSE_AD_BOOK_ID");
            // The source extra takes priority over the button state's tag. A value longer than one
            // character is used as is (e.g. "book-detail" becomes the tag). "1" becomes
            // "reader-more", and any other single character (e.g. "2") becomes "banner". An empty
            // or null source leaves the earlier tag in place.
            if (TextUtil.isNotEmpty(fromSource)) {
                if (fromSource.length() > 1) {
                    tagId = fromSource;
                }else {
                    if ("1".equals(fromSource)) {
                        tagId = "reader-more";
                    }else {
                        tagId = "banner";
                    }
                }
            }
        }
        // The view model is created and observed here, before any load or pay call, so no LiveData
        // emission is missed.
        viewModel = new ViewModelProvider(this).get(CloseAdViewModel.class);
        initObserve();
    }


    /**
     * 设置从侧滑返回
     */
    @Override
    public void initSlidingPaneBack() {
        super.initSlidingPaneBack();
        // The numeric swipe and edge modes are passed straight to SwipeBackLayout.
        mSlidingPaneLayout.setSwipeMode(4);
        mSlidingPaneLayout.setEdgeTrackingEnabled(4);
        mSlidingPaneLayout.setTranslucentAble(false);
        // Returns true, intercepting the swipe gesture, while the offline notification dialog is
        // showing or the page is back-blocked.
        mSlidingPaneLayout.addOnTouchInterceptListener(new SwipeBackLayout.onTouchInterceptListener() {
            @Override
            public boolean intercept(float downX, float downY) {
                return getDialogHelper().isDialogShow(OfflineNotificationDialog.class) ||
                        isBackBlocked();
            }
        });
    }

    public void initView(View rootView) {
        initLoadStatusLayout(rootView);
        //滑动返回布局
        initSlidingPaneBack();
        // Tapping the area outside the sheet closes the page directly, unless the tap repeats too
        // fast or back is blocked.
        rootView.findViewById(R.id.finish_view).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickGuard.isFastClick()) {
                            return;
                        }
                        if (isBackBlocked()) {
                            return;
                        }
                        finish();

                    }
                });
        closeButton = rootView.findViewById(R.id.iv_close);
        // The close icon goes through setExitSwichLayout, which first removes a loading view or
        // open dialogs before it finishes the page.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ClickGuard.isFastClick()){
                    return;
                }
                if (isBackBlocked()) {
                    return;
                }
                setExitSwichLayout();

            }
        });

    }

    /**
     * Any running timer is cancelled first, so repeated calls never leave two timers ticking. The
     * label counts down from 5 seconds at 1-second steps, and expiry is treated as a failed
     * payment.
     */
    public void startCountDown() {
        cancelCountDown();
        countDownTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds by integer division: 3400 ms left shows "(3s)".
                timerText.setText(String.format(
                        Locale.US,
                        "正在激活VIP会员，请勿关闭 (%ds)",
                        millisUntilFinished / 1000
                ));
            }

            @Override
            public void onFinish() {
                showPayFailed();
            }
        };
        countDownTimer.start();
    }


    /**
     * Validates the order before choosing an SDK. A missing pay type, order number, pay data or
     * book id resets the button and shows a toast instead of paying.
     */
    public final void startPay(final SingleBookPrePayEntity prePayEntity, final String bookId) {
        if (viewModel == null || TextUtil.isEmpty(viewModel.getPayType()) || TextUtil.isEmpty(prePayEntity.getOrder_no())
            || TextUtil.isEmpty(prePayEntity.getPay_data()) || TextUtil.isEmpty(bookId)) {
            payButton.resetLoading();
            SetToast.setToastStrShort(this, "出错了，请求参数为空！");
            return;
        }

        QMPay pay;
        // Pay type "3" selects AliPay and "2" selects WeixinPay; any other value leaves pay null,
        // so nothing is launched and orderNo stays unchanged.
        switch (viewModel.getPayType()) {
            case "3":
                pay = new AliPay(this);
                break;
            case "2":
                pay = new WeixinPay(this);
                break;
            default:
                pay = null;
        }

        QMPay.PayCallback payCallback = new QMPay.PayCallback() {
            @Override
            public void payStart() {
            }

            @Override
            public void payError(PayException exception) {
                // A null exception leaves the button in its loading state and logs nothing;
                // otherwise the message is shown and logged with the pay type and status code.
                if (exception != null) {
                    payButton.resetLoading();
                    SetToast.setToastStrShort(AppContextHolder.getContext(), exception.getMessage());
                    AdLogger.log("CloseAdActivity", "payError",
                            String.format(
                                    "pay_type=%1s, statusCode=%2s, message=%3s",
                                    viewModel.getPayType(),
                                    exception.getStatusCode(),
                                    exception.getMessage()
                            )
                    );
                }
            }

            @Override
            public void paySuccess() {
                // SDK success is not final. The server is asked to confirm the order while the
                // verifying countdown runs, with isFirstFail set to true.
                payButton.resetLoading();
                //支付成功
                viewModel.checkSingleBookPayResult(prePayEntity.getOrder_no(), bookId);
                showLoadingState(true);
            }
        };
        if (pay != null) {
            pay.order(prePayEntity.getPay_data()).callback(payCallback).pay();
            // The order number is stored only when an SDK was launched, so queryPayResult later
            // checks the order the user actually paid.
            orderNo=prePayEntity.getOrder_no();
        }
    }



    /**
     * 请求登录
     */
    public final void loginAndReload() {
        // resetState is used here, not resetLoading, because the purchase is abandoned until the
        // user logs in.
        payButton.resetState();
        SetToast.setToastStrShort(this, getString(R.string.login_phone_toast));
        LoginNavigator.startLoginActivity(this);
        // Listens on the "login" user call. Only true values pass the filter, and each one reloads
        // the offer. Errors are swallowed by the empty consumer.
        UserCallManager.getInstance().createUserCall("login").
                filter(new Predicate<Boolean>() {
                    @Override
                    public boolean test(Boolean isReLogin) throws Exception {
                        //只需要登录消息
                        return isReLogin;
                    }
                }).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean isReLogin) throws Exception {
                onLoadData();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        });
    }

    /**
     * 发起支付
     */
    public void requestPay(@NonNull String payType, @NonNull String product_id,@NonNull String bookId) {
        // Only types "3" and "2" start a prepay request; for any other type no request is sent,
        // yet productId and payStatus are still recorded.
        if("3".equals(payType)) {
            viewModel.prepaySingleBook(product_id, "3",bookId);
        }else if("2".equals(payType)) {
            viewModel.prepaySingleBook(product_id, "2",bookId);

        }
        productId = product_id;
        payStatus = "1";

    }

    /**
     * 主动查询支付结果
     */
    public void queryPayResult() {
        // Without a view model there is nothing to query. Otherwise the stored orderNo and bookId
        // are sent, and the answer arrives through the pay-success LiveData observer.
        if (viewModel == null) {
            return;
        }
        viewModel.checkSingleBookPayResult(orderNo,bookId);
    }



    public void cancelCountDown() {
        // Nulling the field lets startCountDown and the result panels call this repeatedly without
        // effect.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * 服务协议
     */
    public void setProtocolText() {
        // Colours the text from the first "《" through the first "》", the end index being +1
        // because span ends are exclusive. If the marks sit at 4 and 9, the span covers 4..9
        // inclusive. A missing mark is clamped to 0.
        serviceProtocolText = findViewById(R.id.tv_service_protocol);
        String serviceProtocolContentText = getString(R.string.close_single_book_no_ad_protocol);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(serviceProtocolContentText);
        String text = spannableString.toString().trim();
        int start = text.indexOf("《");
        int end = text.indexOf("》");
        start = (start < 0) ? 0 : start;
        end = (end < 0) ? 0 : end;
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.standard_font_fca000)), start, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        serviceProtocolText.setText(spannableString);
    }


    @SuppressLint("SetTextI18n")
    public void showPayFailed() {
        // The countdown is stopped first, so its onFinish cannot show this panel a second time
        // over a result that arrives late.
        cancelCountDown();
        loadingView.setVisibility(View.GONE);
        loadingView.controlAnimation(false);
        timerText.setVisibility(View.GONE);
        resultSuccessView.setVisibility(View.GONE);
        resultFailView.setVisibility(View.VISIBLE);
        // After the first failure only one retry button is offered. A retry calls
        // showLoadingState(false), so a second failure shows the second retry button and the
        // customer-service button instead.
        failTips.setText(isFirstFail ? "支付系统繁忙，请点击重试" : "支付系统繁忙，可点击重试或联系客服");
        retryButton.setVisibility(isFirstFail ? View.VISIBLE : View.GONE);
        retryButton2.setVisibility(!isFirstFail ? View.VISIBLE : View.GONE);
        askButton.setVisibility(!isFirstFail ? View.VISIBLE : View.GONE);

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickChecker.isFastClick()) {
                    return;
                }
                // Retrying restarts the countdown with isFirstFail set to false and re-queries the
                // same order rather than paying again.
                showLoadingState(false);
                queryPayResult();
            }
        });

        retryButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickChecker.isFastClick()) {
                    return;
                }
                showLoadingState(false);
                queryPayResult();
            }
        });

        askButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickChecker.isFastClick()) {
                    return;
                }
                // Opens the online service page with fixed arguments.
                LoginNavigator.startOnlineServiceActivity(CloseSinglePageActivity.this, "0","","");
            }
        });

        findViewById(R.id.iv_result_fail_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
    }

    public boolean isLoadingHidden() {
        // The loading view is visible only while a payment is being verified, so GONE means no
        // verification is running.
        return loadingView.getVisibility() == View.GONE;
    }

    public void bindNoAdEntity(SingleBookNoAdEntity noAdEntity) {
        // Returns early while bookNoAdEntity is unset; the LiveData observer assigns that field
        // before calling this method.
        if (bookNoAdEntity == null) {
            return;
        }
        pageTitle.setText(noAdEntity.getTitle());
        bookCover.setImageURI(noAdEntity.getImage_link());

        // The book-title tip group is shown only when the offer carries a book title.
        if(TextUtil.isNotEmpty(noAdEntity.getBook_title())){
            bookTitleTipGroup.setVisibility(View.VISIBLE);
            bookTitleTip.setText(noAdEntity.getBook_title());
        }else{
            bookTitleTipGroup.setVisibility(View.GONE);
        }

        if (TextUtil.isNotEmpty(noAdEntity.getContent())) {
            // Existing lines are removed first, so binding the offer again after a login reload
            // does not duplicate the privilege list.
            privilegesContainer.removeAllViews();
            for (String item : noAdEntity.getContent()) {
                TextView privilegesItem = new TextView(this);
                // Size is given in pixels because contentTextSizePx was already converted from a
                // dimension resource.
                privilegesItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSizePx);
                privilegesItem.setTypeface(Typeface.DEFAULT_BOLD);
                privilegesItem.setText(item);
                privilegesItem.setTextColor(Color.parseColor("#222222"));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, bottomMarginPx);
                privilegesItem.setLayoutParams(params);
                privilegesContainer.addView(privilegesItem);
            }
        }
        payButton.setPrice(noAdEntity.getPrice());
        deadlineText.setText(noAdEntity.getExpire_time());
        setProtocolText();
        // The listeners are bound only after an offer exists, because the pay handlers read
        // bookNoAdEntity's product id.
        bindClickListeners();
    }

    public void bindClickListeners() {
        serviceProtocolText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClickChecker.isFastClick()) {
                    // Opens the configured protocol URL when one is set, otherwise a built-in
                    // fallback address.
                    if (TextUtil.isNotEmpty(AppConfigStore.getInstance().getSingleBookNoAdProtocolUrl(CloseSinglePageActivity.this))) {
                        AdManager2.getRouterService().handUri(CloseSinglePageActivity.this, AppConfigStore.getInstance().getSingleBookNoAdProtocolUrl(CloseSinglePageActivity.this));
                    } else {
                        AdManager2.getRouterService().handUri(CloseSinglePageActivity.this, "https://novel-app.example/app-h5/freebook/article/1/1612168784");
                    }
                }
            }
        });

        payButton.setPayButtonOnClickListener(new PayButtonView.OnPayButtonClickListener() {
            @Override public void onWechatPay() {
                // Each pay click logs its statistics event before the login check, so clicks by
                // logged-out users are counted too.
                HashMap<String, String> data = new HashMap<>();
                data.put("tagid", tagId);
                data.put("bookid", bookId);
                StatisticsEventTracker.trackEventWithParams("everypages_bookvip_wechat_click", data);


                if (UserManager.getInstance().isUserLogin()) {
                    // A logged-in user starts the prepay; otherwise login is requested and the
                    // offer reloads once login succeeds.
                    requestPay("2", bookNoAdEntity.getProduct_id(),bookId);
                } else {
                    loginAndReload();
                }

            }

            @Override public void onAliPay() {
                HashMap<String, String> data = new HashMap<>();
                data.put("tagid", tagId);
                data.put("bookid", bookId);
                StatisticsEventTracker.trackEventWithParams("everypages_bookvip_alipay_click", data);


                if (UserManager.getInstance().isUserLogin()) {
                    requestPay("3", bookNoAdEntity.getProduct_id(),bookId);
                } else {
                    loginAndReload();
                }
            }
        });


        privilegesMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClickChecker.isFastClick()) {
                    StatisticsEventTracker.trackEvent("everypages_bookvip_instruction_click");
                    // Same pattern as the protocol link: the configured privilege URL, or a
                    // built-in fallback when it is empty.
                    if (TextUtil.isNotEmpty(AppConfigStore.getInstance().getBookVipPrivilegeUrl(CloseSinglePageActivity.this))) {
                        AdManager2.getRouterService().handUri(CloseSinglePageActivity.this, AppConfigStore.getInstance().getBookVipPrivilegeUrl(CloseSinglePageActivity.this));
                    } else {
                        AdManager2.getRouterService().handUri(CloseSinglePageActivity.this, "https://novel-app.example/app-h5/freebook/book-vip-privilege");
                    }
                }
            }
        });
    }

    /**
     * Chooses the layout of the failure panel. showLoadingState sets it on every verification run:
     * true after SDK success, false after a retry.
     */
    public boolean isFirstFail = true;

    public void showLoadingState(boolean isFirst) {
        isFirstFail = isFirst;
        // Switches the sheet from the offer to the result area and shows the spinner and timer. It
        // hides the close icon and clears the container background so nothing can dismiss the page
        // mid-check, then starts the 5-second countdown.
        noAdView.setVisibility(View.GONE);
        resultView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.controlAnimation(true);
        timerText.setVisibility(View.VISIBLE);
        resultSuccessView.setVisibility(View.GONE);
        resultFailView.setVisibility(View.GONE);
        closeButton.clearAnimation();
        closeButton.setVisibility(View.GONE);
        flContainer.setBackground(ContextCompat.getDrawable(this, R.color.transparent));
        startCountDown();
    }

    public void showPaySuccess(SingleBookPaySuccessEntity entity) {
        // Stops the countdown before changing panels, so its expiry cannot switch the page to the
        // failure panel afterwards.
        cancelCountDown();
        loadingView.setVisibility(View.GONE);
        loadingView.controlAnimation(false);
        timerText.setVisibility(View.GONE);
        resultSuccessView.setVisibility(View.VISIBLE);
        resultFailView.setVisibility(View.GONE);
        // A non-empty server message triggers a fixed tip text; an empty message keeps the
        // layout's default text.
        if (TextUtil.isNotEmpty(entity.getMessage())) {
            successTips.setText("支付成功，恭喜您获得本书免广告权益");
        }
        if (TextUtil.isNotEmpty(entity.getPrice())) {
            // Only the appended price is coloured. The prefix is 6 characters, so a price of
            // "6.00" gets a span from 6 to 10.
            SpannableStringBuilder spannableString = new SpannableStringBuilder("实付金额：¥");
            int start = spannableString.length();
            spannableString.append(entity.getPrice());
            int end = spannableString.length();
            spannableString.setSpan(new TextColorSpan(ContextCompat.getColor(this, R.color.standard_font_333), false), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            buyMoneyText.setText(spannableString);
        }
        findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        findViewById(R.id.iv_result_success_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
    }


    public final void finishActivity() {
        // Shared close path for the result panels; the fast-click check stops a double tap from
        // finishing twice.
        if (FastClickChecker.isFastClick()) {
            return;
        }
        finish();
    }

    public final boolean canFinishDirectly() {
        // The page may close at once only while no payment verification is showing.
        return isLoadingHidden();
    }

    public final void hideBookCover() {
        // Besides hiding the close icon, this sets backBlocked, which disables every close path
        // that checks isBackBlocked.
        closeButton.clearAnimation();
        closeButton.setVisibility(View.GONE);
        backBlocked = true;
        flContainer.setBackground(ContextCompat.getDrawable(this, R.color.transparent));
    }

    public final void fetchVipBooks2() {
        // Asks the VIP book service to refresh its list after a confirmed purchase.
        AdManager2.getVipBookService().fetchVipBooks();
    }

    public final boolean isBackBlocked() {
        return backBlocked;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always consumes the key. With no verification running it finishes; otherwise it
        // takes the same path as the close icon, which returns while back is blocked.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (canFinishDirectly()) {
                finish();
            } else {
                setExitSwichLayout();
            }
            return true;
        } else {
            boolean isConsume = false;
            // Other keys go to the superclass. Any exception there is printed, and the key is
            // reported as not consumed.
            try {
                isConsume = super.onKeyDown(keyCode, event);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return isConsume;
        }
    }

    @Override
    public void setExitSwichLayout() {
        // Checks run in a fixed order: a blocked page ignores the request, a global loading view
        // is removed first, open dialogs are dismissed while the container is visible, and only
        // then does the page finish.
        if (isBackBlocked()) {
            return;
        }
        if (LoadingViewManager.hasLoadingView()) {
            LoadingViewManager.removeLoadingView();
        } else if (getDialogHelper().isDialogShow() && flContainer.getVisibility() == View.VISIBLE) {
            getDialogHelper().dismissAllDialog();
        } else {
            finish();
        }
    }

    /**
     * 初始化加载状态布局
     */
    public final void initLoadStatusLayout(View rootView) {
        // flContainer is fetched here because initView calls this before initContentView; the
        // load-status view is added to it with both dimensions at -1 (MATCH_PARENT).
        flContainer = rootView.findViewById(R.id.fl_container);
        setmLoadStatusLayout(new KMLoadStatusView(this) {
            @SuppressLint("InflateParams")
            @Override
            public View createSuccessView() {
                // The offer layout is what the load-status view shows as its success state.
                return LayoutInflater.from(CloseSinglePageActivity.this).inflate(R.layout.single_book_no_ad_view_layout, null, false);
            }

        });
        setEmptyViewListener(getLoadStatusLayout().getEmptyDataView());
        flContainer.addView(getLoadStatusLayout(), new LinearLayout.LayoutParams(-1, -1));
    }



    @Override
    public boolean isNeedLoadCreateView() {
        // Returns false for this base-activity hook.
        return false;
    }

    @Override
    public void onLoadData() {
        // Sets load status 1, then requests the offer; the offer observer later sets status 2
        // whether or not data arrived.
        notifyLoadStatus(1);
        viewModel.loadNoAdStatus(bookId, true);
    }

    @Override
    public String getTitleBarName() {
        // A single space is returned as the title-bar name.
        return " ";
    }

    @Override
    public void onSlidingCloseStart() {
        // Swiping may start after the page is already closing, so finish is skipped in that case.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        finish();
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        // The NBS calls bracket each lifecycle callback so the library can time it.
        NBSAppInstrumentation.activityRestartEndIns();	}

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 设置进入动画及退出动画
        overridePendingTransition(R.anim.slide_bottom_in_200, R.anim.slide_bottom_out_300);
    }
    public final void initObserve() {
        // Offer stream: non-null data resets the button, records the show event, stores the offer
        // and binds it; null only ends the loading status.
        viewModel.getSingleBookNoAdLiveData().observe(this, new Observer<SingleBookNoAdEntity>() {
            @Override
            public void onChanged(SingleBookNoAdEntity data) {
                if (data != null ) {
                    payButton.resetLoading();
                    notifyLoadStatus(2);
                    HashMap<String, String> data1=new HashMap<>();
                    data1.put("tagid", tagId);
                    data1.put("bookid", bookId);
                    StatisticsEventTracker.trackEventWithParams("everypages_bookvip_#_show", data1);

                    bookNoAdEntity=data;
                    bindNoAdEntity(data);


                } else {
                    notifyLoadStatus(2);
                }
            }
        });

        // Prepay stream: a non-null order goes to startPay together with the stored productId;
        // null resets the button with a "data error" toast.
        viewModel.getSingleBookPrePayLiveData().observe(this, new Observer<SingleBookPrePayEntity>() {
            @Override
            public void onChanged(SingleBookPrePayEntity data) {
                if (data != null) {
                    startPay(data,productId);
                } else {
                    payButton.resetLoading();
                    SetToast.setToastStrShort(AppContextHolder.getContext(), "数据异常");
                }
            }
        });

        // Result stream shared by the post-SDK check and the retries. Non-null means confirmed: it
        // logs events, shows success and refreshes VIP books. Null shows the failure panel at
        // once, without waiting for the countdown.
        viewModel.getSingleBookPaySuccessLiveData().observe(this, new Observer<SingleBookPaySuccessEntity>() {
            @Override
            public void onChanged(SingleBookPaySuccessEntity data) {
                payButton.resetLoading();
                if (data != null) {
                    HashMap<String, String> data1 = new HashMap<>();
                    data1.put("tagid", tagId);
                    data1.put("bookid", bookId);
                    StatisticsEventTracker.trackEventWithParams("everypages_bookvip_successful_show", data1);

                    showPaySuccess(data);
                    // The numeric event id is sent unchanged with the book id.
                    BookVipStatistics.sendEvent(331795,bookId);
                    fetchVipBooks2();

                } else {
                    showPayFailed();
                }
            }
        });

        // Error stream: every error resets the pay button first. Codes 2 and 3 remove the global
        // loading view, codes 4 and 6 become the load status, and other codes change nothing more.
        viewModel.getErrorTipLiveData().observe(this, new Observer<Pair<Integer, String>>() {
            @Override
            public void onChanged(Pair<Integer, String> pair) {
                payButton.resetLoading();
                if (pair != null && pair.first != null) {
                    switch (pair.first) {
                        case 2:
                        case 3:
                            LoadingViewManager.removeLoadingView();
                            break;
                        case 4:
                        case 6:
                            notifyLoadStatus(pair.first);
                            break;
                    }
                }
            }
        });

    }

}
