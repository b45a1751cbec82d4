/*
 * Builds the ad feedback page and wires its controls: a switch for playing ads on mobile networks,
 * report ad, close ad, a reward video entry, links to the info page, and a horizontal list of VIP
 * plans with payment buttons. The constructor stores the data and calls initViews, which inflates
 * the layout, looks up views and then binds them. Picking a plan sets selectedContent and day,
 * refreshes the price and coupon display, and shows or hides the auto-pay tip while asking the
 * activity to grow or shrink its container by dp25. The pay buttons go through payWithType, which
 * records click statistics and then pays through the activity or asks the user to log in. The
 * static autoPayPending flag is shared by every instance: it is set on detach and read on the next
 * plan selection.
 */
package com.torlebex.qmuser.closead.view;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlebex.qmres.button.SwitchButton;
import com.torlebex.qmres.dialog.AbstractCustomDialog;
import com.torlebex.qmres.dialog.KMDialogHelper;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.ad.entity.AdButtonStateBean;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.UserCallManager;
import com.torlebex.qmuser.closead.model.entity.CloseAdInfoEntity;
import com.torlebex.qmuser.closead.model.entity.CouponEntity;
import com.torlebex.qmuser.closead.view.adpter.VipSelectAdapter;
import com.torlebex.qmuser.ui.widget.PayButtonView;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.HashMap;

import unnamed.AdManager2;
import unnamed.AppConfigStore;
import unnamed.AppContextHolder;
import unnamed.AutoPayServiceDialog;
import unnamed.FastClickChecker;
import unnamed.LoginNavigator;
import unnamed.PreferenceFactory;
import unnamed.RewardCallback;
import unnamed.RewardTextFormatter;
import unnamed.StatisticsEventTracker;
import unnamed.UserCacheManager;
import unnamed.UserManager;

/**
 * 关闭广告页面主页
 *
 */
public class CloseAdHomeView extends ConstraintLayout {

    /**
     * Plan lengths in days, matched against content.getDay() in reportOpenVipClick to pick a
     * per-period statistics event; for example a day of "31" sends the one-month event.
     */
    public final String sevenDays = "7",
            oneMonth = "31",
            threeMonths = "93",
            twelveMonths = "372";
    public CloseAdActivity activity;
    public VipSelectAdapter vipSelectAdapter;
    public PayButtonView payButton;
    public VipCouponView couponLayout;
    public TextView autoPayTipView;
    public ImageView autoPayTipIconView;
    public TextView rightInfoView;
    public TextView mobileAdView;
    public TextView reportAdView;
    public ImageView reportIconView;
    public View closeAdView;
    public ImageView closeIconView;
    /**
     * Read from the user MMKV settings with a default of true, flipped on each tap of the switch
     * row, and written back only in onDetachedFromWindow.
     */
    public boolean mobilePlayEnabled; //移动网络播放广告开关
    public String day;
    public CloseAdInfoEntity closeAdInfo;
    public CloseAdInfoEntity.ContentEntity selectedContent;
    public AdButtonStateBean adButtonState;
    public int dp25;
    public int standardFontColor;
    /**
     * Follows the activity's isShowCoupon flag; when false, updatePriceInfo stops after setting
     * the base price and never binds a coupon.
     */
    public boolean hasCoupon;
    /**
     * Static, so it outlives this view: onDetachedFromWindow sets it when an auto-pay plan was
     * selected, and the next auto-pay selection clears it instead of growing the container.
     */
    public static boolean autoPayPending;

    /**
     * activity is assigned only when the context is a CloseAdActivity, and initViews runs last so
     * closeAdInfo and adButtonState are in place before binding reads them.
     */
    public CloseAdHomeView(@NonNull Context context, CloseAdInfoEntity closeAdInfo, AdButtonStateBean adButtonState) {
        super(context);
        this.closeAdInfo = closeAdInfo;
        if (context instanceof CloseAdActivity) {
            this.activity = (CloseAdActivity) context;
        }
        this.adButtonState = adButtonState;
        initViews();
    }

    /**
     * Computes the pixel size of R.dimen.dp_25 once and caches it; zero counts as not yet
     * computed, so a dimension that resolves to zero is looked up again on every call.
     */
    private int getDp25() {
        if (dp25 == 0) {
            dp25 = KMScreenUtil.getDimensPx(this.getContext(), R.dimen.dp_25);;
        }
        return dp25;
    }

    /**
     * Order matters: the layout is inflated into this view first, and findViews must fill
     * payButton, couponLayout and the auto-pay views before bindViews uses them.
     */
    public final void initViews() {
        LayoutInflater.from(activity).inflate(R.layout.cell_close_ad_home, this);
        findViews();
        bindViews();
    }

    public final void bindViews() {

        // With no info, nothing is bound: every listener below stays unset and the views keep
        // their layout defaults.
        if (closeAdInfo == null) {
            return;
        }
        // Highlight color later passed to RewardTextFormatter for the VIP info text.
        standardFontColor = activity.getResources().getColor(R.color.standard_font_fca000);
        //活动优惠券
        if(closeAdInfo.getActivity()!=null && closeAdInfo.getActivity().isShowCoupon()){
            couponLayout.setVisibility(View.VISIBLE);
            hasCoupon = true;
        }else{
            couponLayout.setVisibility(View.GONE);
            hasCoupon = false;
        }
        //移动网络播放广告
        mobilePlayEnabled = UserCacheManager.getUserMmkvSettings().getBoolean("MOBILE_PLAY_AD_SWITCH", true);
        View area1 = findViewById(R.id.area1);
        mobileAdView = findViewById(R.id.tv_mobile_ad);
        SwitchButton switchButton = findViewById(R.id.switch_mobile_button);
        View redPoint = findViewById(R.id.view_switch_mobile_red_point);
        // The red dot follows adButtonState and is hidden on the first tap of the row.
        redPoint.setVisibility(adButtonState.showSwitchRedPoint() ? VISIBLE : GONE);

        switchButton.setChecked(mobilePlayEnabled);
        area1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickChecker.isFastClick()) {
                    return;
                }
                redPoint.setVisibility(View.GONE);
                // performClick flips the switch widget and the next line flips the field, keeping
                // the two in step; for example true becomes false, false is sent to the ad service
                // now, and it is saved to MMKV only on detach.
                switchButton.performClick();
                mobilePlayEnabled = !mobilePlayEnabled;
                //移动网络播放广告开关状态上报
                AdManager2.getAdService().mobileNetworkPlayVideoToggleStatus(mobilePlayEnabled);
            }
        });
        //举报广告
        View area2 = findViewById(R.id.area2);
        reportAdView = findViewById(R.id.tv_report_ad);
        reportIconView = findViewById(R.id.iv_report_icon);
        // The same reportAd flag drives the label, the icon and the tappable row, so all three
        // appear or hide together.
        reportAdView.setVisibility(adButtonState.reportAd ? VISIBLE : GONE);
        reportIconView.setVisibility(adButtonState.reportAd ? VISIBLE : GONE);
        area2.setVisibility(adButtonState.reportAd ? VISIBLE : GONE);
        area2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickChecker.isFastClick()) {
                    return;
                }
                HashMap<String, String> map = new HashMap<>();
                // Statistics parameters always carry tagid; trace_info is added only when it is
                // non-empty. The close, video, info and open-VIP handlers build the same map.
                map.put("tagid",activity.getTagId());
                if (!TextUtils.isEmpty(activity.getTraceInfo())) {
                    map.put("trace_info",activity.getTraceInfo());
                }
                StatisticsEventTracker.trackClickWithParams("everypages_adfeedback_report_click",map);
                AdManager2.getAdService().reportAd(activity.getTagId(), activity.getInfo());
                // Reporting closes the page right away.
                activity.finish();
            }
        });
        //关闭广告
        View area3 = findViewById(R.id.area3);
        closeAdView = findViewById(R.id.tv_close_ad);
        closeIconView = findViewById(R.id.iv_close_icon);
        closeAdView.setVisibility(adButtonState.closeAd ? VISIBLE : GONE);
        closeIconView.setVisibility(adButtonState.closeAd ? VISIBLE : GONE);
        area3.setVisibility(adButtonState.closeAd ? VISIBLE : GONE);

        area3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickChecker.isFastClick()) {
                    return;
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("tagid",activity.getTagId());
                if (!TextUtils.isEmpty(activity.getTraceInfo())) {
                    map.put("trace_info",activity.getTraceInfo());
                }
                StatisticsEventTracker.trackClickWithParams("everypages_adfeedback_closead_click",map);
                AdManager2.getAdService().closeAd(activity.getTagId());
                // Closing the ad also finishes the page.
                activity.finish();
            }
        });

        //激励视频区域是否显示
        View watchVideoLayout = findViewById(R.id.ll_watch);
        if (adButtonState.seeRewardVideo) {
            // The video entry shows only while the stored watch count is below the configured
            // limit; with a count of 2 and a limit of 3 it is visible, and at 3 it is gone. The
            // count is read here, not incremented.
            int num = PreferenceFactory.getInstance().getDefault(AppContextHolder.getContext()).getInt("KEY_WATCH_VIDEO_FREE_AD_COUNT", 0);
            watchVideoLayout.setVisibility(num < AppConfigStore.getInstance().getWatchVideoFreeAdNumber(AppContextHolder.getContext()) ? View.VISIBLE : View.GONE);
        } else {
            watchVideoLayout.setVisibility(View.GONE);
        }

        // The listener is attached even when the entry is hidden.
        watchVideoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickChecker.isFastClick()) {
                    return;
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("tagid",activity.getTagId());
                if (!TextUtils.isEmpty(activity.getTraceInfo())) {
                    map.put("trace_info",activity.getTraceInfo());
                }
                StatisticsEventTracker.trackClickWithParams("everypages_adfeedback_watchvideos_click",map);
                // Both the error and the success callback finish the activity, so the page closes
                // whatever the outcome of the reward video.
                AdManager2.getAdService().playRewardVideo(activity.getTagId(), new RewardCallback() {
                    @Override
                    public void onError(int errorCode, String message) {
                        activity.finish();
                    }
                    @Override
                    public void onSuccess(int type, HashMap<String, String> resultMap) {
                        activity.finish();
                    }
                });
            }
        });

        //说明
        bindRightInfoClicks();

        //开通选项
        RecyclerView rvVipTypes = findViewById(R.id.rv_vip_types);
        // Plan cards scroll horizontally.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        rvVipTypes.setLayoutManager(linearLayoutManager);
        // The adapter is created only when there is plan content; otherwise vipSelectAdapter stays
        // null and setData skips the refresh.
        if (closeAdInfo.getContent() != null) {
            vipSelectAdapter = new VipSelectAdapter(activity, closeAdInfo.getContent());
            vipSelectAdapter.setOnClickListener(new VipSelectAdapter.ItemSelectListener() {
                @Override
                public void onItemSelected(CloseAdInfoEntity.ContentEntity content) {
                    // A single-book no-ad item switches to page 1 instead of being selected, so
                    // selectedContent, day and the price stay as before.
                    if (content.isSingleBookNoAd()) {
                        if (activity != null) {
                            activity.switchPage(1, false);
                        }

                    } else {
                        selectedContent = content;
                        day = content.getDay();
                        updatePriceInfo(content);

                        if (TextUtil.isNotEmpty(content.getAuto_pay_tip())) {
                            //高度增加控制
                            if (View.GONE == autoPayTipView.getVisibility() && !autoPayPending) {
                                activity.adjustContainerHeight(getDp25());
                            }
                            autoPayPending = false;
                            // The text is set in a posted runnable, so it lands after the current
                            // message, while the visibility change takes effect at once.
                            autoPayTipView.post(new Runnable() {
                                @Override
                                public void run() {
                                    autoPayTipView.setText(content.getAuto_pay_tip());
                                }
                            });

                            autoPayTipView.setVisibility(View.VISIBLE);
                            autoPayTipIconView.setVisibility(VISIBLE);
                        } else {
                            //高度增加控制
                            if (autoPayTipView.getVisibility() == View.VISIBLE) {
                                activity.adjustContainerHeight(-getDp25());
                            }
                            autoPayTipView.setVisibility(View.GONE);
                            autoPayTipIconView.setVisibility(GONE);
                        }
                    }
                }
            });
            rvVipTypes.setAdapter(vipSelectAdapter);
        }
        TextView vipInfoView = findViewById(R.id.tv_vip_info);
        // The formatted text can carry clickable spans; LinkMovementMethod is what lets taps on
        // them respond.
        vipInfoView.setText(RewardTextFormatter.getVipInfoText(standardFontColor, closeAdInfo));
        vipInfoView.setMovementMethod(LinkMovementMethod.getInstance());
        payButton.setPayButtonOnClickListener(new PayButtonView.OnPayButtonClickListener() {
            @Override
            public void onWechatPay() {
                // The channel strings "wxpay" and "alipay" are passed unchanged to payAdProduct.
                payWithType("wxpay");
            }

            @Override
            public void onAliPay() {
                payWithType("alipay");
            }
        });

        autoPayTipIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsEventTracker.trackClick("everypages_adfeedback_renewalmark_click");
                //对话框
                KMDialogHelper kmDialogHelper = activity.getDialogHelper();
                // The dialog is added and shown first, then fetched by class so the auto-pay
                // protocol from closeAdInfo can be given to it.
                kmDialogHelper.addAndShowDialog(AutoPayServiceDialog.class);
                AbstractCustomDialog autoPayServiceDialog = (AutoPayServiceDialog) kmDialogHelper.getDialog(AutoPayServiceDialog.class);

                if (autoPayServiceDialog != null) {
                    autoPayServiceDialog.setData(closeAdInfo.getProtocol().getAutoPay());
                }

            }
        });
    }

    /**
     * Without an activity or a selected plan this returns silently. The open-VIP statistics are
     * sent before the login check, so they are recorded even when payment does not start; a
     * logged-in user pays directly with the first coupon's number and the plan's auto-pay flag.
     */
    public final void payWithType(@NonNull String channel) {
        if (activity == null) {
            return;
        }
        if (selectedContent == null) {
            return;
        }
        reportOpenVipClick();
        if (UserManager.getInstance().isUserLogin()) {
            activity.payAdProduct(channel, selectedContent.getProductId(), getCouponNo(),selectedContent.isAutoPay());
        } else {
            // The pay button is reset before the tourist check, so it leaves its pressed state
            // whether a tourist payment follows or the login prompt is shown.
            payButton.resetState();
            if (UserManager.getInstance().isTouristLogin() && selectedContent.touristCanPay()) {
                //可以游客支付
                activity.payAdProduct(channel, selectedContent.getProductId(), getCouponNo(),selectedContent.isAutoPay());
            } else {
                showLoginRequired();
            }
        }
    }

    /**
     * Lets callers return the pay button to its idle state; does nothing before findViews has run.
     */
    public void resetPayButton() {
        if (payButton != null) {
            payButton.resetState();
        }
    }

    // 说明
    public final void bindRightInfoClicks() {
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickChecker.isFastClick()) {
                    return;
                }
                if (activity != null) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("tagid",activity.getTagId());
                    if (!TextUtils.isEmpty(activity.getTraceInfo())) {
                        map.put("trace_info",activity.getTraceInfo());
                    }
                    StatisticsEventTracker.trackClickWithParams("everypages_adfeedback_instruction_click",map);
                    activity.switchPage(2, false);
                }
            }
        };
        rightInfoView = findViewById(R.id.tv_right_info);
        rightInfoView.setOnClickListener(listener);
        findViewById(R.id.tv_right_1).setOnClickListener(listener);
        findViewById(R.id.tv_right_2).setOnClickListener(listener);
        findViewById(R.id.tv_right_3).setOnClickListener(listener);
        findViewById(R.id.tv_right_4).setOnClickListener(listener);
    }

    /**
     * Shows a toast and a bottom login dialog, then subscribes to the "login" user call; the
     * filter passes only true, so the activity reloads its data only after a successful login, and
     * errors go to an empty handler.
     */
    public final void showLoginRequired() {
        SetToast.setToastStrShort(activity, activity.getString(R.string.login_phone_toast));
        LoginNavigator.showLoginDialog(activity, activity.getString(R.string.close_ad_login_dialog_title), Gravity.BOTTOM, false, false);
        UserCallManager.getInstance().createUserCall("login").filter(new Predicate<Boolean>() {
            @Override
            public boolean test(Boolean result) throws Exception {
                return result;
            }
        }).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean result) throws Exception {
                if (result) {//登录成功，重新加载
                    activity.onLoadData();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    /**
     * Only-Alipay mode is set at once from the auto-pay flag, with null content counting as not
     * auto-pay; the price and coupon work runs in a posted runnable.
     */
    public final void updatePriceInfo(final CloseAdInfoEntity.ContentEntity content) {

        //是否只允许支付宝支付
        if (content != null && content.isAutoPay()) {
            payButton.setOnlyAli(true);
        } else {
            payButton.setOnlyAli(false);
        }
        payButton.post(new Runnable() {
            @Override
            public void run() {

                if (content == null) {
                    return;
                }

                // The plan's money becomes the button price; with an active coupon and a non-empty
                // list, the first coupon's final price replaces it, for example money "30" and a
                // final price of "25" leave "25" on the button.
                if (TextUtil.isNotEmpty(content.getMoney())) {
                    payButton.setPriceText(content.getMoney());
                }

                if (!hasCoupon) {
                    return;
                }
                String title = "";
                if (CloseAdHomeView.this.closeAdInfo != null
                        && CloseAdHomeView.this.closeAdInfo.getActivity() != null) {
                    title =  CloseAdHomeView.this.closeAdInfo.getActivity().getTitle();
                }
                if(TextUtil.isNotEmpty(content.getCoupon_list())) {
                    // The first coupon is given the activity title before binding; without any
                    // coupon, an entity holding only the title is bound so the coupon area shows
                    // the no-coupon state.
                    content.getCoupon_list().get(0).setActivity_title(title);
                    couponLayout.bindCoupon(content.getCoupon_list().get(0));
                    payButton.setPriceText(content.getCoupon_list().get(0).getFinal_price());
                }else{
                    //提示没有优惠券
                    CouponEntity noCoupon = new CouponEntity(title);
                    couponLayout.bindCoupon(noCoupon);
                }
            }
        });
    }

    /**
     * Returns the first coupon number of the selected plan, or an empty string when there is no
     * selection, no list, or a null first entry.
     */
    public String getCouponNo() {
        if (selectedContent != null && !TextUtil.isEmpty(selectedContent.getCoupon_list())
                && selectedContent.getCoupon_list().get(0) != null) {
            return selectedContent.getCoupon_list().get(0).getCoupon_no();
        }
        return "";
    }

    /**
     * Records a pending auto-pay state for the next instance when the selected plan is auto-pay,
     * and saves the mobile-network switch to MMKV.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (selectedContent != null && selectedContent.isAutoPay()) {
            autoPayPending = true;
        }
        UserCacheManager.getUserMmkvSettings().putBoolean("MOBILE_PLAY_AD_SWITCH", mobilePlayEnabled);
    }

    /**
     * Replaces the info, refreshes the plan list when an adapter exists and recomputes coupon
     * visibility; the other rows, the current selection and the displayed price are left as they
     * were.
     */
    public void setData(CloseAdInfoEntity closeAdInfoEntity) {
        this.closeAdInfo = closeAdInfoEntity;
        if (vipSelectAdapter != null) {
            vipSelectAdapter.setData(closeAdInfoEntity.getContent());
        }
        //活动优惠券
        if (closeAdInfo.getActivity() != null&&closeAdInfo.getActivity().isShowCoupon()) {
            couponLayout.setVisibility(View.VISIBLE);
            hasCoupon = true;
        } else {
            couponLayout.setVisibility(View.GONE);
            hasCoupon = false;
        }
    }

    /**
     * Caches the views used across methods; the rest are looked up inside bindViews.
     */
    public final void findViews() {
        payButton = findViewById(R.id.pay_button_layout);
        couponLayout = findViewById(R.id.coupon_layout);
        autoPayTipView = findViewById(R.id.tv_auto_pay);
        autoPayTipIconView = findViewById(R.id.iv_auto_pay_tip);
    }

    /**
     * The general open-VIP event is always sent; at most one period event follows, chosen by day,
     * and any other day value adds none.
     */
    public void reportOpenVipClick() {
        //开通新会员点击上报 everypages_adfeedback_openvip_click
        HashMap<String, String> map = new HashMap<>();
        map.put("tagid",activity.getTagId());
        if (!TextUtils.isEmpty(activity.getTraceInfo())) {
            map.put("trace_info",activity.getTraceInfo());
        }
        StatisticsEventTracker.trackClickWithParams("everypages_adfeedback_openvip_click",map);
        if (sevenDays.equals(day)) {
            StatisticsEventTracker.trackClickWithParams("everypages_adfeedback_7days_click",map);//（7天）
        } else if (oneMonth.equals(day)) {
            StatisticsEventTracker.trackClickWithParams("everypages_adfeedback_1month_click",map);//（1个月）
        } else if (threeMonths.equals(day)) {
            StatisticsEventTracker.trackClickWithParams("everypages_adfeedback_3months_click",map);//（3个月）
        } else if (twelveMonths.equals(day)) {
            StatisticsEventTracker.trackClickWithParams("everypages_adfeedback_12months_click",map);//（12个月）
        }

    }
}
