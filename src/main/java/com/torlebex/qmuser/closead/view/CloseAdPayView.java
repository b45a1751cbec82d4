/*
 * Shows the offer to buy ad-free reading for one book and, once payment starts, a result page in
 * its place, all inflated from one layout into this ConstraintLayout. The hosting CloseAdActivity
 * is taken from the context. requestBookDetail asks it to load the detail, and setVipDetailData
 * then binds the title, cover, privilege rows, price, agreement text and click handlers. Pay
 * clicks go back to the activity through payBookVip. showLoading swaps the offer for a spinner and
 * a five-second countdown that ends in showPayFailed unless a result page replaces it first.
 * isFirstFail, paySucceeded and countDownTimer carry state between these steps.
 */
package com.torlebex.qmuser.closead.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;

import com.torlebex.qmres.button.KMMainButton;
import com.torlebex.qmres.imageview.KMBookShadowImageView;
import com.torlebex.qmres.loading.KMInnerLoadingView;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.closead.model.entity.SingleBookNoAdEntity;
import com.torlebex.qmuser.closead.model.entity.SingleBookPaySuccessEntity;
import com.torlebex.qmuser.model.entity.VipPayResultEntity;
import com.torlebex.qmuser.ui.widget.PayButtonView;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.Locale;

import unnamed.LoginNavigator;
import unnamed.AdManager2;
import unnamed.AppConfigStore;
import unnamed.StatisticsEventTracker;
import unnamed.TextColorSpan;
import unnamed.UserManager;
import unnamed.FastClickChecker;

public class CloseAdPayView extends ConstraintLayout {
    /**
     * Set in initViews only when the context is a CloseAdActivity, otherwise null. bindData and
     * handleClose return early on null. requestBookDetail, setProtocolText and both success pages
     * use it directly, so they need it set.
     */
    public CloseAdActivity activity;

    public TextView privilegesMoreView;//书VIP特权说明
    public TextView deadlineView;//时效
    public KMBookShadowImageView bookCoverView;//封面
    /**
     * Null until setVipDetailData. The pay listeners read it at click time, so a later
     * setVipDetailData changes the product id they send.
     */
    public SingleBookNoAdEntity vipDetailEntity;

    public String bookId = "195631";//书籍ID
    public String imageUrl = "";//封面
    @NonNull
    public PayButtonView payButton;//支付按钮

    public TextView serviceProtocolView;//服务协议
    @NonNull
    public Group bookTitleTipGroup;
    public TextView emphasizeTipTitle;//书名提示
    /**
     * Pixel sizes resolved once in initViews from dimension resources. bindData uses them for each
     * privilege row's bottom margin and text size.
     */
    public int marginPx;
    public int textSizePx;
    public LinearLayout privilegesContainer;
    public View rootView;
    public View singleNoAdView;
    public View resultView;
    public KMInnerLoadingView loadingView;
    public TextView timerView;
    public View resultSuccessView;
    public View resultFailView;
    public TextView successTipsView;
    public TextView buyRightView;
    public TextView buyMoneyView;
    public TextView secondPageTitleView;
    public TextView failTipsView;
    @NonNull
    public TextView nextPayDateView;
    @NonNull
    public TextView nextPayMoneyView;
    @NonNull
    public TextView nextPayTipView;
    @NonNull
   public KMMainButton retryButton;
   @NonNull
    public KMMainButton retryButton2;
   @NonNull
    public KMMainButton askButton;
    /**
     * Written by showLoading and read by both failure pages to choose the message and buttons. The
     * retry buttons pass false, so the first failure offers one retry button and any later failure
     * offers the second retry button plus customer service.
     */
    public boolean isFirstFail = true;

    /**
     * The running five-second wait, or null when none is running. cancelCountdown keeps at most
     * one timer alive.
     */
    public CountDownTimer countDownTimer;

    public CloseAdPayView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public CloseAdPayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CloseAdPayView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public CloseAdPayView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }


    /**
     * Set once a payment went through; back then closes the whole sheet instead of returning to
     * the first page.
     */
    public boolean payFinished;

    public void setPayFinished(boolean payFinished) {
        this.payFinished = payFinished;
    }

    public boolean needFinishOnBack() {
        return payFinished;
    }

    /**
     * When isLoaded is false, asks the activity to load the detail first. The root becomes visible
     * either way and shows whatever is already bound until setVipDetailData rebinds it.
     */
    public void showPayPage(boolean isLoaded) {
        if(!isLoaded){
            requestBookDetail();
        }
        rootView.setVisibility(View.VISIBLE);
    }

    public void hideRootView(){
        // INVISIBLE rather than GONE keeps the root's layout space when hidden.
        rootView.setVisibility(View.INVISIBLE);
    }

    public void setBookId(String id){
        this.bookId = id;
    }

    /**
     * 设置封面
     * @param url imageUrl
     */
    public void setImageUrl(String url){
        this.imageUrl = url;
    }

    public boolean isLoadingHidden(){
        // Only GONE counts as hidden. The result pages set GONE and showLoading sets VISIBLE, so
        // this tells whether a result page has replaced the spinner.
        return loadingView.getVisibility() == View.GONE;
    }

    /**
     * Replaces the spinner with the failure page. It stops the countdown first, then picks the
     * message and buttons from isFirstFail. Both retry buttons restart the spinner with
     * isFirstFail false and ask the activity to retry the pending order. Listeners are reassigned
     * on every call, which replaces them rather than stacking them.
     */
    public void showPayFailed() {
        cancelCountdown();
        loadingView.setVisibility(View.GONE);
        loadingView.controlAnimation(false);
        timerView.setVisibility(View.GONE);
        resultSuccessView.setVisibility(View.GONE);
        resultFailView.setVisibility(View.VISIBLE);
        failTipsView.setText(isFirstFail ? "支付系统繁忙，请点击重试" : "支付系统繁忙，可点击重试或联系客服");
        retryButton.setVisibility(isFirstFail ? View.VISIBLE : View.GONE);
        retryButton2.setVisibility(isFirstFail ? View.GONE : View.VISIBLE);
        askButton.setVisibility(!isFirstFail ? View.VISIBLE : View.GONE);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickChecker.isFastClick()) return;
                // Without an activity the tap does nothing, so the spinner is not started with
                // nothing to retry.
                if(getActivity(CloseAdPayView.this) != null){
                    showLoading(false);
                    getActivity(CloseAdPayView.this).retryPendingOrder();
                }
            }
        });
        retryButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickChecker.isFastClick()) return;
                if(getActivity(CloseAdPayView.this) != null){
                    showLoading(false);
                    getActivity(CloseAdPayView.this).retryPendingOrder();
                }
            }
        });
        askButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickChecker.isFastClick()) return;
                LoginNavigator.openCustomerService(getActivity(CloseAdPayView.this),"0","","");
            }
        });
        // Closing from the failure page finishes the activity unless a tourist login already has
        // paySucceeded set by showVipPaySuccess.
        findViewById(R.id.iv_result_fail_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClose();
            }
        });
    }

    /**
     * Same layout and button rules as showPayFailed, but each retry re-queries the result of the
     * payment through queryPayResult instead of retrying the pending order. The countdown started
     * by such a retry still ends in showPayFailed, whose buttons call retryPendingOrder.
     */
    public void showPayFailedAlt(){
        cancelCountdown();
        loadingView.setVisibility(View.GONE);
        loadingView.controlAnimation(false);
        timerView.setVisibility(View.GONE);
        resultSuccessView.setVisibility(View.GONE);
        resultFailView.setVisibility(View.VISIBLE);
        failTipsView.setText(isFirstFail ? "支付系统繁忙，请点击重试" : "支付系统繁忙，可点击重试或联系客服");
        retryButton.setVisibility(isFirstFail ? View.VISIBLE : View.GONE);
        retryButton2.setVisibility(isFirstFail ? View.GONE : View.VISIBLE);
        askButton.setVisibility(!isFirstFail ? View.VISIBLE : View.GONE);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickChecker.isFastClick()) return;
                if(getActivity(CloseAdPayView.this) != null){
                    showLoading(false);
                    getActivity(CloseAdPayView.this).queryPayResult();
                }
            }
        });
        retryButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickChecker.isFastClick()) return;
                if(getActivity(CloseAdPayView.this) != null){
                    showLoading(false);
                    getActivity(CloseAdPayView.this).queryPayResult();
                }
            }
        });
        askButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickChecker.isFastClick()) return;
                LoginNavigator.openCustomerService(getActivity(CloseAdPayView.this),"0","","");
            }
        });
        findViewById(R.id.iv_result_fail_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClose();
            }
        });
    }

    /**
     * Shows the success page for the single-book purchase without setting paySucceeded. A
     * non-empty message only switches on a fixed success text; the message itself is not shown,
     * and an empty one leaves the earlier text.
     */
    public void showSingleBookPaySuccess(SingleBookPaySuccessEntity entity) {
        cancelCountdown();
        loadingView.setVisibility(View.GONE);
        loadingView.controlAnimation(false);
        timerView.setVisibility(View.GONE);
        resultSuccessView.setVisibility(View.VISIBLE);
        resultFailView.setVisibility(View.GONE);
        if (TextUtil.isNotEmpty(entity.getMessage())) {
            successTipsView.setText("开通成功，恭喜您获得本书免广告权益");
        }
        // The goods line belongs to the VIP result and is hidden here.
        buyRightView.setVisibility(View.GONE);
        if (TextUtil.isNotEmpty(entity.getPrice())) {
            // The span starts after the six-character prefix, currency sign included, so only the
            // price is recolored. With price 6.00 it runs from index 6 to 10. The color is
            // resolved through activity.
            SpannableStringBuilder spannableString = new SpannableStringBuilder("实付金额：¥");
            int start = spannableString.length();
            spannableString.append(entity.getPrice());
            int end = spannableString.length();
            TextColorSpan colorSpan = new TextColorSpan(ContextCompat.getColor(activity, R.color.standard_font_333), false);
            spannableString.setSpan(colorSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            buyMoneyView.setText(spannableString);
        }

        // Both the confirm button and the close icon go through handleClose, which also drops fast
        // repeat taps.
        findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClose();
            }
        });
        findViewById(R.id.iv_result_success_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClose();
            }
        });
    }

    public boolean paySucceeded = false;

    /**
     * Shows the VIP success page and sets paySucceeded, so handleClose shows the tourist dialog
     * instead of finishing for a tourist login. Each optional line appears only when its value is
     * non-empty.
     */
    public void showVipPaySuccess(VipPayResultEntity entity) {
        cancelCountdown();
        loadingView.setVisibility(View.GONE);
        loadingView.controlAnimation(false);
        timerView.setVisibility(View.GONE);
        resultSuccessView.setVisibility(View.VISIBLE);
        resultFailView.setVisibility(View.GONE);
        paySucceeded = true;
        if (TextUtil.isNotEmpty(entity.getTitle())) {
            successTipsView.setText(entity.getTitle());
        }

        // Nothing here hides buyRightView when the goods text is empty; only
        // showSingleBookPaySuccess hides it.
        if (TextUtil.isNotEmpty(entity.getPurchase_goods())) {
            SpannableStringBuilder spannableString = new SpannableStringBuilder("购买VIP会员：");
            int start = spannableString.length();
            spannableString.append(entity.getPurchase_goods());
            int end = spannableString.length();
            TextColorSpan styleSpan = new TextColorSpan(ContextCompat.getColor(activity, R.color.standard_font_333), false);
            spannableString.setSpan(styleSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            buyRightView.setText(spannableString);
            buyRightView.setVisibility(View.VISIBLE);
        }
        if (TextUtil.isNotEmpty(entity.getAmount())) {
            SpannableStringBuilder spannableString = new SpannableStringBuilder("实付金额：");
            int start = spannableString.length();
            spannableString.append(entity.getAmount());
            int end = spannableString.length();
            TextColorSpan styleSpan = new TextColorSpan(ContextCompat.getColor(activity, R.color.standard_font_333), false);
            spannableString.setSpan(styleSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            buyMoneyView.setText(spannableString);
        }
        // Renewal date and amount appear only for a successful signing with a non-empty value.
        // Otherwise INVISIBLE keeps their space instead of collapsing it. The bold span covers
        // only the appended value.
        if (entity.isSignedSuccess() && TextUtil.isNotEmpty(entity.getExecute_time())){
            SpannableStringBuilder spannableString = new SpannableStringBuilder("下次续费时间：");
            int start = spannableString.length();
            spannableString.append(entity.getExecute_time());
            int end = spannableString.length();
            StyleSpan imgSpan = new StyleSpan(Typeface.BOLD);
            spannableString.setSpan(imgSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            nextPayDateView.setText(spannableString);
            nextPayDateView.setVisibility(View.VISIBLE);
        } else {
            nextPayDateView.setVisibility(View.INVISIBLE);
        }

        if (entity.isSignedSuccess() && TextUtil.isNotEmpty(entity.getGoods_price())){
            SpannableStringBuilder spannableString = new SpannableStringBuilder("下次续费金额：");
            int start = spannableString.length();
            spannableString.append(entity.getGoods_price());
            int end = spannableString.length();
            StyleSpan imgSpan = new StyleSpan(Typeface.BOLD);
            spannableString.setSpan(imgSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            nextPayMoneyView.setText(spannableString);
            nextPayMoneyView.setVisibility(View.VISIBLE);
        } else {
            nextPayMoneyView.setVisibility(View.INVISIBLE);
        }

        // The auto-pay tip needs both signing success and auto pay, and uses GONE, so its space
        // collapses.
        if(entity.isSignedSuccess() && entity.isAutoPay()){
            nextPayTipView.setVisibility(View.VISIBLE);
        } else {
            nextPayTipView.setVisibility(View.GONE);
        }

        findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClose();
            }
        });
        findViewById(R.id.iv_result_success_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClose();
            }
        });
    }

    /**
     * Switches from the offer to the result area with the spinner and countdown, and records
     * isFirstFail for any failure page that follows. Both result panes are hidden so a retry from
     * the failure page starts clean.
     */
    public void showLoading(boolean isFirstFail) {
        this.isFirstFail = isFirstFail;
        singleNoAdView.setVisibility(View.GONE);
        resultView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.controlAnimation(true);
        timerView.setVisibility(View.VISIBLE);
        resultSuccessView.setVisibility(View.GONE);
        resultFailView.setVisibility(View.GONE);
        startCountdown();
    }

    /**
     * Shared exit for the result pages and closeFromView. Fast taps are dropped, and nothing
     * happens without an activity. Tourist true with paySucceeded true calls showTouristVipDialog;
     * any other pair calls finish.
     */
    public final void handleClose() {
        if (FastClickChecker.isFastClick()) return;
        if(activity == null){
            return;
        }
        boolean isTouristLoggedIn = UserManager.getInstance().isTouristLoggedIn();
        if (isTouristLoggedIn && paySucceeded) {
            activity.showTouristVipDialog();
        } else {
            activity.finish();
        }
    }

    /**
     * Gives the payment five seconds, ticking each second. If no result page arrives by then,
     * onFinish shows the failure page with its retry buttons. cancelCountdown runs first so two
     * timers can never both call showPayFailed.
     */
    public void startCountdown() {
        cancelCountdown();
        countDownTimer = new CountDownTimer(5 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so a tick at 3999 ms left shows 3.
                CloseAdPayView.this.timerView.setText(
                        String.format(Locale.US, "正在激活VIP会员，请勿关闭 (%ds)", millisUntilFinished / 1000)
                );
            }
            @Override
            public void onFinish() {
               showPayFailed();
            }
        }.start();
    }

    /**
     * Called from each bindData. setOnClickListener replaces earlier listeners, so repeated
     * binding does not stack handlers.
     */
    public void bindClickListeners() {
        serviceProtocolView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickChecker.isFastClick()) return;
                // A non-empty configured agreement address wins; otherwise a fixed fallback
                // address opens. The config is read again on each tap.
                if (TextUtil.isNotEmpty(AppConfigStore.getInstance().getVipServeUrl(getActivity(CloseAdPayView.this)))){
                    AdManager2.getInstance().handUri(getActivity(CloseAdPayView.this), AppConfigStore.getInstance().getVipServeUrl(getActivity(CloseAdPayView.this)));
                }else{
                    AdManager2.getInstance().handUri(getActivity(CloseAdPayView.this),  "https://app.example/app-h5/freebook/article/1/1612168784");

                }
            }
        });
        payButton.setPayButtonOnClickListener(new PayButtonView.OnPayButtonClickListener() {
            @Override
            public void onPrimaryPayClick() {
                // Both pay buttons send the current detail's product id and bookId and differ only
                // in the first argument. bindClickListeners runs only after bindData found the
                // detail non-null.
                if (getActivity(CloseAdPayView.this) != null) {
                    getActivity(CloseAdPayView.this).payBookVip("2", getDetailEntity(CloseAdPayView.this).getProduct_id(), getBookId(CloseAdPayView.this));
                }
            }

            @Override
            public void onSecondaryPayClick() {
                if (getActivity(CloseAdPayView.this) != null) {
                    getActivity(CloseAdPayView.this).payBookVip("3", getDetailEntity(CloseAdPayView.this).getProduct_id(), getBookId(CloseAdPayView.this));
                }
            }
        });
        privilegesMoreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickChecker.isFastClick()) {
                    return;
                }
                // Tracking happens after the fast-click check, so dropped taps are not counted.
                StatisticsEventTracker.trackClick("everypages_bookvip_instruction_click");
                if (TextUtil.isNotEmpty(AppConfigStore.getInstance().getViewMorePrivilegeUrl(getActivity(CloseAdPayView.this)))){
                    AdManager2.getInstance().handUri(getActivity(CloseAdPayView.this), AppConfigStore.getInstance().getViewMorePrivilegeUrl(getActivity(CloseAdPayView.this)));
                }else{
                    AdManager2.getInstance().handUri(getActivity(CloseAdPayView.this), "https://app.example/app-h5/freebook/book-vip-privilege");
                }
            }
        });
    }

    /**
     * Stores the loaded detail and rebinds all offer views. Rebinding does nothing while activity
     * is null.
     */
    public void setVipDetailData(SingleBookNoAdEntity singleBookNoAdEntity) {
        this.vipDetailEntity = singleBookNoAdEntity;
        bindData();
    }

    /**
     * Loads with the current bookId, so setBookId must come before showPayPage(false). In the
     * shown code, detail is bound only through setVipDetailData.
     */
    public void requestBookDetail() {
        // This relies on activity being set.
        activity.loadBookAdInfo(this.bookId);
        activity.notifyLoadStatus(1);
    }

    /**
     * These static accessors read fields of the given instance. The anonymous listeners call them
     * with CloseAdPayView.this, so they see the values current at click time.
     */
    public static CloseAdActivity getActivity(CloseAdPayView instance) {
        return instance.activity;
    }

    public static SingleBookNoAdEntity getDetailEntity(CloseAdPayView instance) {
        return instance.vipDetailEntity;
    }

    public static String getBookId(CloseAdPayView instance) {
        return instance.bookId;
    }

    public static TextView getTimerView(CloseAdPayView instance) {
        return instance.timerView;
    }

    public static void closeFromView(CloseAdPayView instance) {
        instance.handleClose();
    }

    /**
     * Run by every constructor after the field initializers, so isFirstFail starts true. Inflates
     * the layout into this view and caches the child views. The lookups must precede bindData,
     * which returns at once here because vipDetailEntity is still null.
     */
    public final void initViews(){
        if(getContext() instanceof CloseAdActivity){
            activity = (CloseAdActivity) getContext();
        }
        marginPx = KMScreenUtil.getDimensPx(activity, R.dimen.dp_5);
        textSizePx = KMScreenUtil.getDimensPx(activity, R.dimen.dp_16);
        LayoutInflater.from(getContext()).inflate(R.layout.cell_close_ad_pay,this);
        rootView = findViewById(R.id.root_view);
        singleNoAdView = findViewById(R.id.constraint_single_no_ad_view);
        bookCoverView = findViewById(R.id.iv_book_cover_single);
        resultView = findViewById(R.id.result_view);
        loadingView = findViewById(R.id.iv_loading);
        timerView = findViewById(R.id.tv_timer);
        privilegesContainer = findViewById(R.id.ll_privileges_container);
        resultSuccessView = findViewById(R.id.result_success_view);
        resultFailView = findViewById(R.id.result_fail_view);
        successTipsView = findViewById(R.id.tv_success_tips);
        buyRightView = findViewById(R.id.tv_buy_right);
        buyMoneyView = findViewById(R.id.tv_buy_money);
        privilegesMoreView = findViewById(R.id.tv_privileges_more);
        deadlineView = findViewById(R.id.tv_privileges_deadline);
        serviceProtocolView = findViewById(R.id.tv_service_protocol);
        secondPageTitleView = findViewById(R.id.second_page_title);
        failTipsView = findViewById(R.id.tv_fail_tips);
        retryButton = findViewById(R.id.btn_retry);
        retryButton2 = findViewById(R.id.btn_retry2);
        askButton = findViewById(R.id.btn_ask);
        payButton = findViewById(R.id.pay_button_layout_single);
        emphasizeTipTitle = findViewById(R.id.tv_emphasize_tip_title);
        bookTitleTipGroup = findViewById(R.id.book_title_tip_group);
        nextPayDateView = findViewById(R.id.tv_next_pay_date);
        nextPayMoneyView = findViewById(R.id.tv_next_pay_money);
        nextPayTipView = findViewById(R.id.tv_next_pay_tip);
        bindData();
    }

    /**
     * Needs both the detail and the activity; without either, the views stay untouched.
     */
    public void bindData(){
        if(vipDetailEntity == null){
            return;
        }
        if(activity == null){
            return;
        }
        secondPageTitleView.setText(vipDetailEntity.getTitle());
        // An empty book title hides the whole tip group rather than showing an empty title.
        if(TextUtil.isNotEmpty(vipDetailEntity.getBook_title())){
            bookTitleTipGroup.setVisibility(View.VISIBLE);
            emphasizeTipTitle.setText(vipDetailEntity.getBook_title());
            emphasizeTipTitle.requestLayout();
        } else {
            bookTitleTipGroup.setVisibility(View.GONE);
        }
        bookCoverView.setImageURI(vipDetailEntity.getImage_link());
        // Rows are rebuilt only for non-empty content. removeAllViews keeps repeated binding from
        // duplicating rows, while empty content leaves earlier rows in place.
        if(TextUtil.isNotEmpty(vipDetailEntity.getContent())){
            privilegesContainer.removeAllViews();
            for (String item : vipDetailEntity.getContent()){
                TextView text = new TextView(activity);
                // The size is set in raw pixels because textSizePx was resolved as pixels. Each
                // row gets only a bottom margin.
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
                text.setTypeface(Typeface.DEFAULT_BOLD);
                text.setText(item);
                text.setTextColor(Color.parseColor("#222222"));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                layoutParams.setMargins(0,0,0, marginPx);
                text.setLayoutParams(layoutParams);
                privilegesContainer.addView(text);
            }
        }
        payButton.setPrice(vipDetailEntity.getPrice());
        deadlineView.setText(vipDetailEntity.getExpire_time());
        // Protocol text and listeners are set last, once the detail is known to exist.
        setProtocolText();
        bindClickListeners();
    }

    public void resetPayButton(){
        if(payButton != null){
            payButton.reset();
        }
    }


     /** 取消计时 */
     public void cancelCountdown() {
         // Nulling the field makes a second call do nothing and lets startCountdown begin from no
         // timer.
         if (countDownTimer != null) {
             countDownTimer.cancel();
             countDownTimer = null;
         }
     }

    /**
     * Colors the first bracketed title in the agreement text, brackets included. For text ab《cd》,
     * ds is 2 and de is 5, so the span covers 2 to 6. A missing bracket index is clamped to 0, so
     * with no brackets only the first character is colored.
     */
    public void setProtocolText() {
        serviceProtocolView = findViewById(R.id.tv_service_protocol);
        SpannableStringBuilder style = new SpannableStringBuilder(activity.getString(R.string.close_single_book_no_ad_protocol));
        String text = style.toString().trim();
        int ds = text.indexOf("《");
        int de = text.indexOf("》");
        if (ds < 0) {
            ds = 0;
        }
        if (de < 0) {
            de = 0;
        }
        style.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.standard_font_fca000)), ds, de + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        serviceProtocolView.setText(style);
    }

    /**
     * Reports success or failure of a payment for a given product id.
     */
    public interface PayActionCallback {
        void onSuccess(String productId);
        void onFailure(String productId);
    }
}
