package com.torlebex.qmuser.closead.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.km.pay.PayException;
import com.km.pay.QMPay;
import com.km.pay.ali.AliPay;
import com.km.pay.weixin.WeixinPay;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.torlebex.qmres.CustomViewPager;
import com.torlebex.qmres.ViewPagerUtils;
import com.torlebex.qmres.loading.KMLoadStatusView;
import com.torlebex.qmres.loading.LoadingViewManager;
import com.torlebex.qmres.slidingview.swipeback.SwipeBackLayout;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.ad.entity.AdButtonStateBean;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.base.BaseUserActivity;
import com.torlebex.qmuser.closead.model.entity.CloseAdInfoEntity;
import com.torlebex.qmuser.closead.model.entity.SingleBookNoAdEntity;
import com.torlebex.qmuser.closead.model.entity.SingleBookPaySuccessEntity;
import com.torlebex.qmuser.closead.model.entity.SingleBookPrePayEntity;
import com.torlebex.qmuser.closead.view.adpter.CloseAdAdapter;
import com.torlebex.qmuser.closead.viewmodel.CloseAdViewModel;
import com.torlebex.qmuser.model.entity.VipPayResultEntity;
import com.torlebex.qmuser.model.entity.VipPrePayEntity;
import com.torlebex.qmuser.ui.dialog.OfflineNotificationDialog;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import java.util.HashMap;

import unnamed.AdLogger;
import unnamed.AppConfigStore;
import unnamed.AppContextHolder;
import unnamed.BookVipStatistics;
import unnamed.ClickGuard;
import unnamed.GsonProvider;
import unnamed.LoginNavigator;
import unnamed.PreferenceFactory;
import unnamed.RewardTextFormatter;
import unnamed.ServiceProvider;
import unnamed.SimpleObserver;
import unnamed.StatisticsEventTracker;
import unnamed.TouristVipDialog;
import unnamed.UserEventBus;
import unnamed.UserManager;

/**
 * Bottom-sheet screen offering ways to remove ads, paged by a ViewPager: 0 is the ad options page,
 * 1 the pay page, 2 the detail page (see the PAGE_ constants). Once a payment succeeds, the sheet
 * stays on page 1 and ignores close gestures.
 */
@NBSInstrumented
public class CloseAdActivity extends BaseUserActivity {
    public static final int PAGE_AD = 0;
    public static final int PAGE_VIP_DETAIL = 2;
    public static final int PAGE_VIP_PAY = 1;
    public LinearLayout containerLayout;
    public ImageView closeIcon;
    public CustomViewPager viewPager;
    public View finishView;
    public CloseAdViewModel viewModel;
    public CloseAdAdapter adapter;
    public int currentPage;
    /**
     * Set only by hideAdAfterPay and never cleared. Together with page 1 being current, it blocks
     * the close icon, the outside tap, swipe-back and the back key's page switching.
     */
    public boolean adPageClosed;
    public String tagId;
    public String info;
    public String traceInfo;
    public String bookId;
    public String singleBookUrl;
    public String singleBookFrom;
    /**
     * Which purchase flow started the last order, not the payment channel (the view model holds
     * the channel). "0" is a normal ad-free order, "1" a single-book order, "2" an auto pre-pay.
     * requestOrderCheck and the VIP result handler branch on it.
     */
    public String payType;
    public String productId;
    public String orderNo;
    /**
     * True until the first ad-info result arrives. initLoading sets the starting height, so only
     * later loads need updateContainerHeight to reset it.
     */
    public boolean firstLoad;
    public AdButtonStateBean adButtonState;
    public NBSTraceUnit _nbs_trace;

    public CloseAdActivity() {
        this.tagId = "";
        this.adPageClosed = false;
        this.traceInfo = "";
        this.bookId = "";
        this.singleBookFrom = "";
        this.payType = "";
        this.productId = "";
        this.singleBookUrl = "";
        this.firstLoad = true;
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

    @Override
    public boolean isNeedLoadCreateView() {
        return false;
    }

    @Override
    public View createSuccessView() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.user_activity_close_ad, (ViewGroup) null);
        initView(inflate);
        initContentView(inflate);
        return inflate;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_no_animation, R.anim.push_bottom_out);
    }

    @Override
    public void inject() {
        Intent intent = getIntent();
        if (intent != null) {
            String stringExtra = intent.getStringExtra("INTENT_CLOSE_AD_DATA");
            Gson gson = GsonProvider.getInstance().getGson();
            // A missing extra makes fromJson return null, which is handled by the fallback below.
            this.adButtonState = (AdButtonStateBean) (!(gson instanceof Gson)
                    ? gson.fromJson(stringExtra, AdButtonStateBean.class)
                    : NBSGsonInstrumentation.fromJson(gson, stringExtra, AdButtonStateBean.class));
            AdButtonStateBean adButtonStateBean = this.adButtonState;
            // The fallback keeps adButtonState non-null, because initLoading and the adapter read
            // its fields without a check.
            if (adButtonStateBean == null) {
                this.adButtonState = new AdButtonStateBean(false, false, false, "", "");
            }
            this.tagId = TextUtil.replaceNullString(this.adButtonState.tagid);
            this.traceInfo = TextUtil.replaceNullString(this.adButtonState.trace_info);
            this.singleBookUrl = intent.getStringExtra("INTENT_SINGLE_BOOK_URL");
            this.bookId = intent.getStringExtra("INTENT_CLOSE_AD_BOOK_ID");
            this.singleBookFrom = intent.getStringExtra("INTENT_CLOSE_AD_SINGLE_FROM");
            this.info = intent.getStringExtra("info");
            // opened from the landscape reader without a tag id
            if (TextUtil.isNotEmpty(this.singleBookFrom) && TextUtil.isEmpty(this.tagId)) {
                if ("2".equals(this.singleBookFrom)) {
                    this.tagId = "landscape";
                }
            }
        }
        // Created after the intent is parsed and before observers are attached. Observers must
        // exist before onLoadData triggers the first request.
        this.viewModel = (CloseAdViewModel) new ViewModelProvider(this).get(CloseAdViewModel.class);
        initObserve();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_bottom_in_200, R.anim.slide_bottom_out_300);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        overridePendingTransition(R.anim.slide_bottom_in_200, R.anim.slide_bottom_out_300);
    }

    public final void initContentView(View view) {
        this.viewPager = (CustomViewPager) view.findViewById(R.id.view_pager);
        // With three pages, a limit of 2 keeps every page attached whichever page is current, so
        // the home and pay views stay available.
        this.viewPager.setOffscreenPageLimit(2);
        this.adapter = new CloseAdAdapter(this, this.adButtonState, TextUtil.replaceNullString(this.bookId), TextUtil.replaceNullString(this.singleBookUrl));
        this.viewPager.setAdapter(this.adapter);
        this.viewPager.setScrollLeftRight(false);
        this.viewPager.setNeedScrollAnim(true);
        ViewPagerUtils.initSwitchTime(this, this.viewPager, 600);
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                CloseAdActivity.this.animateCloseIcon(position);
                NBSActionInstrumentation.onPageSelectedExit();
            }
        });
        // autoPayPending is static, so it would otherwise carry the last screen's value into this
        // one.
        CloseAdHomeView.autoPayPending = false;
    }

    public final void initView(View view) {
        initLoading(view);
        initSlidingPaneBack();
        this.finishView = view.findViewById(R.id.finish_view);
        this.finishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (ClickGuard.isFastClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // After a successful payment, a tap outside the sheet does nothing instead of
                // closing it.
                if (CloseAdActivity.this.isAdPageClosed()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                CloseAdActivity.this.finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        this.closeIcon = (ImageView) view.findViewById(R.id.iv_close);
        this.closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (ClickGuard.isFastClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (CloseAdActivity.this.isAdPageClosed()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                CloseAdActivity.this.setExitSwichLayout();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        setStatusBarColor(getWindow(), 0);
    }

    @Override
    public void initSlidingPaneBack() {
        super.initSlidingPaneBack();
        this.mSlidingPaneLayout.setSwipeMode(4);
        this.mSlidingPaneLayout.setEdgeTrackingEnabled(4);
        this.mSlidingPaneLayout.setTranslucentAble(false);
        this.mSlidingPaneLayout.addOnTouchInterceptListener(new SwipeBackLayout.onTouchInterceptListener() {
            @Override
            public boolean intercept(float downX, float downY) {
                // Returning true blocks swipe-to-close: while the offline dialog is up, on the
                // detail page (item 2), or after payment has locked the sheet.
                return CloseAdActivity.this.getDialogHelper().isDialogShow(OfflineNotificationDialog.class)
                        || 2 == CloseAdActivity.this.viewPager.getCurrentItem()
                        || CloseAdActivity.this.isAdPageClosed();
            }
        });
    }

    @Override
    public String getTitleBarName() {
        return "";
    }

    public void initLoading(View view) {
        this.containerLayout = (LinearLayout) view.findViewById(R.id.fl_container);
        // Base height is 400dp. It grows by 40dp only while a reward video is offered and the
        // stored watch count is below the configured limit. For example, limit 3 and count 2 gives
        // 440dp; count 3 keeps 400dp. updateContainerHeight repeats this rule and must stay in
        // step.
        int dimensPx = KMScreenUtil.getDimensPx(this, R.dimen.dp_400);
        AdButtonStateBean adButtonStateBean = this.adButtonState;
        if (adButtonStateBean.seeRewardVideo) {
            int watchCount = PreferenceFactory.getInstance().getDefault(AppContextHolder.getContext()).getInt("KEY_WATCH_VIDEO_FREE_AD_COUNT", 0);
            AppConfigStore appConfigStore = AppConfigStore.getInstance();
            if (watchCount < appConfigStore.getWatchVideoFreeAdNumber(AppContextHolder.getContext())) {
                dimensPx = KMScreenUtil.getDimensPx(this, R.dimen.dp_400) + KMScreenUtil.getDimensPx(this, R.dimen.dp_40);
            }
        }
        ViewGroup.LayoutParams layoutParams = this.containerLayout.getLayoutParams();
        layoutParams.height = dimensPx;
        this.containerLayout.setLayoutParams(layoutParams);
        setmLoadStatusLayout(new KMLoadStatusView(this) {
            @Override
            @SuppressLint({"InflateParams"})
            public View createSuccessView() {
                return LayoutInflater.from(CloseAdActivity.this).inflate(R.layout.cell_close_ad, (ViewGroup) null, false);
            }
        });
        setEmptyViewListener(getLoadStatusLayout().getEmptyDataView());
        // -1, -1 is MATCH_PARENT for both width and height, so the status view fills the sized
        // container.
        this.containerLayout.addView(getLoadStatusLayout(), new LinearLayout.LayoutParams(-1, -1));
    }

    @Override
    public void onLoadData() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("tagid", this.tagId);
        if (!TextUtils.isEmpty(this.traceInfo)) {
            hashMap.put("trace_info", this.traceInfo);
        }
        StatisticsEventTracker.trackClickWithParams("everypages_adfeedback_#_show", hashMap);
        // Status 1 is set before the request. The ad-info observer moves it to 2 when data arrives
        // or to 3 when the result is null.
        notifyLoadStatus(1);
        this.viewModel.loadCloseAdInfo(this.bookId);
    }

    @Override
    public void onSlidingCloseStart() {
        // Avoids calling finish twice when the sliding close fires during an exit that is already
        // running.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        finish();
    }

    public final void initObserve() {
        this.viewModel.getAdInfoLiveData().observe(this, new Observer<CloseAdInfoEntity>() {
            @Override
            public void onChanged(CloseAdInfoEntity closeAdInfoEntity) {
                if (closeAdInfoEntity != null) {
                    // The coupon step below adds 38dp to the current height. Resetting first keeps
                    // reloads from stacking it: without the reset, 440dp would become 478dp and
                    // then 516dp.
                    if (!CloseAdActivity.this.firstLoad) {
                        CloseAdActivity.this.updateContainerHeight();
                    }
                    CloseAdActivity.this.resetPageState();
                    CloseAdActivity.this.notifyLoadStatus(2);
                    CloseAdActivity.this.adapter.updateInfo(closeAdInfoEntity);
                    CloseAdActivity.this.applyCouponHeight(closeAdInfoEntity);
                    if (CloseAdActivity.this.adapter.getPayView() != null) {
                        CloseAdActivity.this.adapter.getPayView().setBookId(TextUtil.replaceNullString(CloseAdActivity.this.bookId));
                    }
                    // Always returns to the ad page after a load. switchPage does nothing when
                    // page 0 is already current, which it is on first load.
                    CloseAdActivity.this.switchPage(0, false);
                } else {
                    CloseAdActivity.this.notifyLoadStatus(3);
                }
                // Cleared even when the result is null, so the next load resets the height.
                CloseAdActivity.this.firstLoad = false;
            }
        });
        this.viewModel.getSingleBookNoAdLiveData().observe(this, new Observer<SingleBookNoAdEntity>() {
            @Override
            public void onChanged(SingleBookNoAdEntity singleBookNoAdEntity) {
                if (singleBookNoAdEntity != null) {
                    CloseAdActivity.this.resetPageState();
                    CloseAdActivity.this.notifyLoadStatus(2);
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("tagid", CloseAdActivity.this.tagId);
                    hashMap.put("bookid", CloseAdActivity.this.bookId);
                    StatisticsEventTracker.trackClickWithParams("everypages_bookvip_#_show", hashMap);
                    if (CloseAdActivity.this.adapter.getPayView() != null) {
                        CloseAdActivity.this.adapter.getPayView().setBookId(TextUtil.replaceNullString(CloseAdActivity.this.bookId));
                        CloseAdActivity.this.adapter.getPayView().setVipDetailData(singleBookNoAdEntity);
                    }
                }
            }
        });
        this.viewModel.getVipPrePayLiveData().observe(this, new Observer<VipPrePayEntity>() {
            @Override
            public void onChanged(VipPrePayEntity vipPrePayEntity) {
                // A null pre-pay result means no order was created. Buttons are released and a
                // generic error toast is shown.
                if (vipPrePayEntity != null) {
                    CloseAdActivity.this.payVipOrder(vipPrePayEntity);
                } else {
                    CloseAdActivity.this.resetPageState();
                    SetToast.setToastStrShort(AppContextHolder.getContext(), "数据异常");
                }
            }
        });
        this.viewModel.getSingleBookPrePayLiveData().observe(this, new Observer<SingleBookPrePayEntity>() {
            @Override
            public void onChanged(SingleBookPrePayEntity singleBookPrePayEntity) {
                if (singleBookPrePayEntity != null) {
                    CloseAdActivity.this.paySingleBookOrder(singleBookPrePayEntity, CloseAdActivity.this.productId);
                } else {
                    CloseAdActivity.this.resetPageState();
                    SetToast.setToastStrShort(AppContextHolder.getContext(), "数据异常");
                }
            }
        });
        this.viewModel.getVipPayResultLiveData().observe(this, new Observer<VipPayResultEntity>() {
            @Override
            public void onChanged(VipPayResultEntity vipPayResultEntity) {
                // Buttons are released before anything else, so a null pay view still leaves the
                // page usable.
                CloseAdActivity.this.resetPageState();
                if (CloseAdActivity.this.adapter.getPayView() != null) {
                    if (vipPayResultEntity != null) {
                        if (vipPayResultEntity.isPaySuccess()) {
                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put("tagid", CloseAdActivity.this.tagId);
                            if (!TextUtils.isEmpty(CloseAdActivity.this.traceInfo)) {
                                hashMap.put("trace_info", CloseAdActivity.this.traceInfo);
                            }
                            StatisticsEventTracker.trackClickWithParams("everypages_adfeedback_successful_show", hashMap);
                            CloseAdActivity.this.adapter.getPayView().showVipPaySuccess(vipPayResultEntity);
                            // Payment made from the single-book flow announces the book and
                            // refreshes the VIP book list. Otherwise the user state is refreshed:
                            // a tourist account is logged in again, and a normal account reloads
                            // its user info.
                            if ("1".equals(CloseAdActivity.this.payType)) {
                                UserEventBus.postEvent(331795, CloseAdActivity.this.bookId);
                                CloseAdActivity.this.refreshVipBookList();
                            } else if (UserManager.getInstance().isTourist()) {
                                ServiceProvider.getUserService().loginTourist().subscribe(new SimpleObserver<Boolean>() {
                                    @Override
                                    public void doOnNext(Boolean aBoolean) {
                                        // the login result is not needed here
                                    }
                                });
                            } else {
                                ServiceProvider.getUserService().getUserInfo();
                            }
                        }
                        // A non-null result that is not a success shows neither the success nor
                        // the failure view. Only a null result shows the failure view.
                        return;
                    }
                    CloseAdActivity.this.adapter.getPayView().showPayFailed();
                }
            }
        });
        this.viewModel.getSingleBookPaySuccessLiveData().observe(this, new Observer<SingleBookPaySuccessEntity>() {
            @Override
            public void onChanged(SingleBookPaySuccessEntity singleBookPaySuccessEntity) {
                CloseAdActivity.this.resetPageState();
                if (CloseAdActivity.this.adapter.getPayView() != null) {
                    if (singleBookPaySuccessEntity != null) {
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("tagid", CloseAdActivity.this.tagId);
                        hashMap.put("bookid", CloseAdActivity.this.bookId);
                        StatisticsEventTracker.trackClickWithParams("everypages_bookvip_successful_show", hashMap);
                        CloseAdActivity.this.adapter.getPayView().showSingleBookPaySuccess(singleBookPaySuccessEntity);
                        BookVipStatistics.postEvent(331795, CloseAdActivity.this.bookId);
                        CloseAdActivity.this.refreshVipBookList();
                        return;
                    }
                    CloseAdActivity.this.adapter.getPayView().showPayFailedAlt();
                }
            }
        });
        this.viewModel.getErrorTipLiveData().observe(this, new Observer<Pair<Integer, String>>() {
            @Override
            public void onChanged(Pair<Integer, String> pair) {
                // Error codes 2 and 3 only remove the loading overlay. Codes 4 and 6 are passed to
                // notifyLoadStatus. Any other code only releases the buttons.
                if (pair != null && pair.first != null) {
                    CloseAdActivity.this.resetPageState();
                    int intValue = pair.first.intValue();
                    if (intValue != 2 && intValue != 3) {
                        if (intValue == 4) {
                            CloseAdActivity.this.notifyLoadStatus(pair.first.intValue());
                            return;
                        } else if (intValue == 6) {
                            CloseAdActivity.this.notifyLoadStatus(pair.first.intValue());
                            return;
                        } else {
                            return;
                        }
                    }
                    LoadingViewManager.removeLoadingView();
                }
            }
        });
    }

    /**
     * The extra 38dp applies only when the activity data asks for a coupon. It relies on the
     * height having been reset first.
     */
    public final void applyCouponHeight(CloseAdInfoEntity closeAdInfoEntity) {
        if (closeAdInfoEntity != null && closeAdInfoEntity.getActivity() != null && closeAdInfoEntity.getActivity().isShowCoupon()) {
            int dimensPx = KMScreenUtil.getDimensPx(this, R.dimen.dp_38);
            adjustContainerHeight(dimensPx);
        }
    }

    public void adjustContainerHeight(int changeHeight) {
        if (this.containerLayout == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = this.containerLayout.getLayoutParams();
        // Adds to the current height rather than setting it, so repeated calls accumulate.
        layoutParams.height += changeHeight;
        this.containerLayout.setLayoutParams(layoutParams);
    }

    public final void updateContainerHeight() {
        int dimensPx = KMScreenUtil.getDimensPx(this, R.dimen.dp_400);
        AdButtonStateBean adButtonStateBean = this.adButtonState;
        if (adButtonStateBean.seeRewardVideo) {
            int watchCount = PreferenceFactory.getInstance().getDefault(AppContextHolder.getContext()).getInt("KEY_WATCH_VIDEO_FREE_AD_COUNT", 0);
            AppConfigStore appConfigStore = AppConfigStore.getInstance();
            if (watchCount < appConfigStore.getWatchVideoFreeAdNumber(AppContextHolder.getContext())) {
                dimensPx = KMScreenUtil.getDimensPx(this, R.dimen.dp_400) + KMScreenUtil.getDimensPx(this, R.dimen.dp_40);
            }
        }
        // The params object is changed in place. requestLayout makes the new height take effect.
        ViewGroup.LayoutParams layoutParams = this.containerLayout.getLayoutParams();
        layoutParams.height = dimensPx;
        this.containerLayout.requestLayout();
    }

    /**
     * Releases pressed or loading states in both pages. It is called on every result path so a
     * button is never left disabled.
     */
    public final void resetPageState() {
        if (this.adapter.getHomeView() != null) {
            this.adapter.getHomeView().resetPayButton();
        }
        if (this.adapter.getPayView() != null) {
            this.adapter.getPayView().resetPayButton();
        }
    }

    public final void animateCloseIcon(int position) {
        Animation loadAnimation;
        if (this.closeIcon == null) {
            return;
        }
        // After payment the icon is removed for good. Page changes no longer bring it back.
        if (isAdPageClosed()) {
            this.closeIcon.clearAnimation();
            this.closeIcon.setVisibility(8);
            return;
        }
        // The ad page and the other pages each use their own icon animation.
        if (position == 0) {
            loadAnimation = AnimationUtils.loadAnimation(this, R.anim.close_ad_back_animation2);
        } else {
            loadAnimation = AnimationUtils.loadAnimation(this, R.anim.close_ad_back_animation);
        }
        this.closeIcon.startAnimation(loadAnimation);
        this.closeIcon.setVisibility(0);
    }

    public void showTouristVipDialog() {
        // When a phone number is bound, a tips dialog is shown and the sheet closes. Otherwise the
        // sheet is hidden and the tourist dialog finishes the activity when closed.
        if (TextUtil.isNotEmpty(this.viewModel.getPhoneNumber(this))) {
            LoginNavigator.showTipsDialog(this, getString(R.string.close_ad_tourist_vip_dialog_title), RewardTextFormatter.getTipsText(), 17, 2, false);
            finish();
            return;
        }
        LinearLayout linearLayout = this.containerLayout;
        if (linearLayout != null && this.finishView != null) {
            linearLayout.setVisibility(8);
            this.finishView.setVisibility(8);
        }
        this.mDialogHelper.addAndShowDialog(TouristVipDialog.class);
        TouristVipDialog touristVipDialog = (TouristVipDialog) this.mDialogHelper.getDialog(TouristVipDialog.class);
        if (touristVipDialog != null) {
            touristVipDialog.setOnCloseListener(new TouristVipDialog.OnCloseListener() {
                @Override
                public void onClose() {
                    CloseAdActivity.this.finish();
                }
            });
        }
        StatisticsEventTracker.trackClick("vip_touristremind_login_show");
    }

    public void loadBookAdInfo(String bookId) {
        if (TextUtil.isEmpty(bookId)) {
            return;
        }
        this.viewModel.loadNoAdStatus(bookId, false);
    }

    /**
     * Rechecks the last order launched. orderNo is null if no payment has started.
     */
    public void retryPendingOrder() {
        if (this.viewModel != null) {
            requestOrderCheck(this.orderNo);
        }
    }

    public void queryPayResult() {
        CloseAdViewModel closeAdViewModel = this.viewModel;
        if (closeAdViewModel != null) {
            closeAdViewModel.checkSingleBookPayResult(this.orderNo, this.bookId);
        }
    }

    public final void requestOrderCheck(String orderNo) {
        // Only the auto pre-pay flow sets payType "2". Every other flow checks the order through
        // checkVipOrderStatus.
        if ("2".equals(this.payType)) {
            this.viewModel.checkAlipayResult(orderNo);
        } else {
            this.viewModel.checkVipOrderStatus(orderNo);
        }
    }

    /**
     * Maps placement tags to the names sent with VIP orders. Unknown tags pass through unchanged,
     * and null or empty returns "".
     */
    public final String mapTagId(String tagId) {
        if (TextUtil.isEmpty(tagId)) {
            return "";
        }
        switch (tagId) {
            case "listen_prerolls":
                return "listen_preroll_ad";
            case "inchapter":
                return "read_chapter_ad";
            case "bottom":
                return "read_bottom_ad";
            case "inchapter-noad":
                return "read_chapter_vip";
            case "listen_bottom":
                return "listen_bottom_ad";
            case "shelf":
                return "shelf_ad";
            case "landscape":
                return "landscape";
            default:
                return tagId;
        }
    }

    public final void payVipOrder(VipPrePayEntity vipPrePayEntity) {
        QMPay qmPay = null;
        CloseAdViewModel closeAdViewModel = this.viewModel;
        // If any required order field is empty, the buttons are released without a toast. The
        // single-book path does show one.
        if (closeAdViewModel == null || TextUtil.isEmpty(closeAdViewModel.getPayType()) || TextUtil.isEmpty(vipPrePayEntity.getOrder_info().getOrder_no()) || TextUtil.isEmpty(vipPrePayEntity.getClient_payment().getPay_data())) {
            resetPageState();
            return;
        }
        String selectedPayType = this.viewModel.getPayType();
        // The VIP flow uses channel names "alipay" and "wxpay". Any other value launches no
        // payment and leaves orderNo unchanged.
        if (selectedPayType.equals("alipay")) {
            qmPay = new AliPay(this);
        } else if (selectedPayType.equals("wxpay")) {
            qmPay = new WeixinPay(this);
        }
        QMPay.PayCallback payCallback = new QMPay.PayCallback() {
            @Override
            public void payStart() {
            }

            @Override
            public void payError(PayException payException) {
                if (payException != null) {
                    CloseAdActivity.this.resetPageState();
                    SetToast.setToastStrShort(AppContextHolder.getContext(), payException.getMessage());
                    String format = String.format("pay_type=%1s, statusCode=%2s, message=%3s", CloseAdActivity.this.viewModel.getPayType(), Integer.valueOf(payException.getStatusCode()), payException.getMessage());
                    AdLogger.error("CloseAdActivity", "payError", format);
                }
            }

            @Override
            public void paySuccess() {
                CloseAdActivity.this.resetPageState();
                // isPayResult true moves to the pay page without logging the click stat. The order
                // is then confirmed with the server, and the sheet is locked so it cannot be
                // dismissed mid-result.
                CloseAdActivity.this.switchPage(1, true);
                CloseAdActivity.this.requestOrderCheck(vipPrePayEntity.getOrder_info().getOrder_no());
                CloseAdActivity.this.hideAdAfterPay();
            }
        };
        if (qmPay != null) {
            qmPay.order(vipPrePayEntity.getClient_payment().getPay_data()).callback(payCallback).pay();
            // Recorded only once a payment is launched. retryPendingOrder and queryPayResult use
            // it.
            this.orderNo = vipPrePayEntity.getOrder_info().getOrder_no();
        }
    }

    public final void paySingleBookOrder(final SingleBookPrePayEntity singleBookPrePayEntity, final String productId) {
        QMPay qmPay;
        CloseAdViewModel closeAdViewModel = this.viewModel;
        // productId is required here because the result check below is keyed on it.
        if (closeAdViewModel == null || TextUtil.isEmpty(closeAdViewModel.getPayType()) || TextUtil.isEmpty(singleBookPrePayEntity.getOrder_no()) || TextUtil.isEmpty(singleBookPrePayEntity.getPay_data()) || TextUtil.isEmpty(productId)) {
            resetPageState();
            SetToast.setToastStrShort(this, "出错了，请求参数为空！");
            return;
        }
        String selectedPayType = this.viewModel.getPayType();
        // The single-book flow uses channel codes "2" for WeChat and "3" for Alipay, unlike the
        // VIP flow's names.
        if (selectedPayType.equals("2")) {
            qmPay = new WeixinPay(this);
        } else if (selectedPayType.equals("3")) {
            qmPay = new AliPay(this);
        } else {
            qmPay = null;
        }
        QMPay.PayCallback payCallback = new QMPay.PayCallback() {
            @Override
            public void payStart() {
            }

            @Override
            public void payError(PayException payException) {
                if (payException != null) {
                    CloseAdActivity.this.resetPageState();
                    SetToast.setToastStrShort(AppContextHolder.getContext(), payException.getMessage());
                    String format = String.format("pay_type=%1s, statusCode=%2s, message=%3s", CloseAdActivity.this.viewModel.getPayType(), Integer.valueOf(payException.getStatusCode()), payException.getMessage());
                    AdLogger.error("CloseAdActivity", "payError", format);
                }
            }

            @Override
            public void paySuccess() {
                CloseAdActivity.this.resetPageState();
                CloseAdActivity.this.switchPage(1, true);
                CloseAdActivity.this.viewModel.checkSingleBookPayResult(singleBookPrePayEntity.getOrder_no(), productId);
                CloseAdActivity.this.hideAdAfterPay();
            }
        };
        if (qmPay != null) {
            qmPay.order(singleBookPrePayEntity.getPay_data()).callback(payCallback).pay();
            this.orderNo = singleBookPrePayEntity.getOrder_no();
        }
    }

    public void payAdProduct(@NonNull String payType, @NonNull String productId, @NonNull String couponId, boolean isAutoPrePay) {
        // Auto pre-pay uses prepareVipOrder and logs no click stat. payType becomes "2" even for
        // an unknown channel.
        if (isAutoPrePay) {
            if ("alipay".equals(payType)) {
                this.viewModel.prepareVipOrder(productId, "alipay", mapTagId(this.tagId), couponId);
            } else if ("wxpay".equals(payType)) {
                this.viewModel.prepareVipOrder(productId, "wxpay", mapTagId(this.tagId), couponId);
            }
            this.payType = "2";
            return;
        }
        if ("alipay".equals(payType)) {
            HashMap<String, String> hashMap = new HashMap<>(2);
            hashMap.put("tagid", this.tagId);
            if (!TextUtils.isEmpty(this.traceInfo)) {
                hashMap.put("trace_info", this.traceInfo);
            }
            StatisticsEventTracker.trackClickWithParams("everypages_adfeedback_alipay_click", hashMap);
            this.viewModel.createVipOrder(productId, "alipay", mapTagId(this.tagId), couponId);
        } else if ("wxpay".equals(payType)) {
            HashMap<String, String> hashMap2 = new HashMap<>(2);
            hashMap2.put("tagid", this.tagId);
            if (!TextUtils.isEmpty(this.traceInfo)) {
                hashMap2.put("trace_info", this.traceInfo);
            }
            StatisticsEventTracker.trackClickWithParams("everypages_adfeedback_wechat_click", hashMap2);
            this.viewModel.createVipOrder(productId, "wxpay", mapTagId(this.tagId), couponId);
        }
        // Set even when the channel matched neither branch and no order was requested.
        this.payType = "0";
    }

    public void payBookVip(@NonNull String payType, @NonNull String productId, @NonNull String bookId) {
        if ("3".equals(payType)) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("tagid", this.tagId);
            hashMap.put("bookid", bookId);
            StatisticsEventTracker.trackClickWithParams("everypages_bookvip_alipay_click", hashMap);
            // A logged-out user is sent to login with the buttons released. productId and payType
            // are still recorded below.
            if (UserManager.getInstance().isLogin()) {
                this.viewModel.prepaySingleBook(productId, "3", bookId);
            } else {
                SetToast.setToastStrShort(this, getString(R.string.login_phone_toast));
                LoginNavigator.startLogin(this);
                resetPageState();
            }
        } else if ("2".equals(payType)) {
            HashMap<String, String> hashMap2 = new HashMap<>();
            hashMap2.put("tagid", this.tagId);
            hashMap2.put("bookid", bookId);
            StatisticsEventTracker.trackClickWithParams("everypages_bookvip_wechat_click", hashMap2);
            if (UserManager.getInstance().isLogin()) {
                this.viewModel.prepaySingleBook(productId, "2", bookId);
            } else {
                SetToast.setToastStrShort(this, getString(R.string.login_phone_toast));
                LoginNavigator.startLogin(this);
                resetPageState();
            }
        }
        this.productId = productId;
        this.payType = "1";
    }

    public void switchPage(int page, boolean isPayResult) {
        // Re-selecting the current page does nothing, so the pay view's show and hide hooks fire
        // only on real changes.
        if (page == this.currentPage) {
            return;
        }
        // The click stat counts only pages opened by the user, not switches caused by a payment
        // result.
        if (1 == page && !isPayResult) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("tagid", this.tagId);
            if (!TextUtils.isEmpty(this.bookId)) {
                hashMap.put("bookid", this.bookId);
            }
            StatisticsEventTracker.trackClickWithParams("everypages_adfeedback_bookvip_click", hashMap);
        }
        CustomViewPager customViewPager = this.viewPager;
        if (customViewPager != null) {
            if (this.adapter.getPayView() != null) {
                if (1 == page) {
                    this.adapter.getPayView().showPayPage(isPayResult);
                } else {
                    this.adapter.getPayView().hideRootView();
                }
            }
            this.viewPager.setCurrentItem(page, true);
        }
        // Updated even without a ViewPager, so later calls compare against the requested page.
        this.currentPage = page;
    }

    public final void refreshVipBookList() {
        ServiceProvider.getBookService().fetchVipBooks();
    }

    @Override
    public void setExitSwichLayout() {
        if (isAdPageClosed()) {
            return;
        }
        // Back handling runs in this order: remove the loading overlay, then close dialogs, then
        // return to the ad page, then finish. Dialogs are dismissed only while the sheet is
        // visible. When the tourist dialog has hidden the sheet, back goes on to the later steps.
        if (LoadingViewManager.hasLoadingView()) {
            LoadingViewManager.removeLoadingView();
        } else if (getDialogHelper().isDialogShow() && this.containerLayout.getVisibility() == 0) {
            getDialogHelper().dismissAllDialog();
        } else if (this.currentPage != 0) {
            switchPage(0, false);
        } else {
            finish();
        }
    }

    public final boolean isAdPageClosed() {
        // Both conditions are needed: being on page 1 alone must not block closing before payment.
        return 1 == this.viewPager.getCurrentItem() && this.adPageClosed;
    }

    /**
     * Does nothing without a pay view, so the sheet stays closable in that case.
     */
    public final void hideAdAfterPay() {
        if (this.adapter.getPayView() != null) {
            this.adapter.getPayView().setPayFinished(true);
            this.closeIcon.clearAnimation();
            this.closeIcon.setVisibility(8);
            this.adPageClosed = true;
            this.containerLayout.setBackground(ContextCompat.getDrawable(this, R.color.transparent));
        }
    }

    public final boolean isVipPageShowing() {
        CustomViewPager customViewPager = this.viewPager;
        if (customViewPager != null && this.adapter != null && 1 == customViewPager.getCurrentItem() && this.adapter.getPayView() != null) {
            // The pay view decides whether back closes the activity outright instead of switching
            // pages.
            return this.adapter.getPayView().needFinishOnBack();
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is KEYCODE_BACK. Other keys go to the base class, and any exception it throws is
        // swallowed as unhandled.
        if (keyCode != 4) {
            try {
                return super.onKeyDown(keyCode, event);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        if (isVipPageShowing()) {
            finish();
        } else {
            setExitSwichLayout();
        }
        // Back is always consumed here, so the system never runs its default finish.
        return true;
    }

    public String getInfo() {
        return this.info;
    }

    public String getTagId() {
        return this.tagId;
    }

    public String getTraceInfo() {
        return this.traceInfo;
    }
}
