/*
 * Full-page reward card shown inside the reader, with a cover image, a button and a "not today"
 * link, whose cover is sized to the screen and whose flow runs on a small state machine in
 * rewardState. The first tap plays a reward video through RewardVideoLoader. When the video
 * finishes, getRewardCoin asks ReceiveCoinHelper to grant coins, and the result updates the
 * button, shows a toast, records statistics through trackEvent and stores receive limits. Whether
 * the card came from a floor-price or a strategy trigger (InsertRewardType) selects the coin
 * amount, the request position and which stored limit is updated. When the view leaves the window,
 * the pending coin request is disposed and the state is reset.
 */
package com.torlebex.qmad.ui.viewstyle;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;

import com.facebook.drawee.drawable.ScalingUtils;
import com.torlebex.qmad.R;
import com.torlebex.qmad.base.ExpressBaseAdView;
import com.torlebex.qmad.entity.AdGetCoinResponse;
import com.torlebex.qmad.helper.ReceiveCoinHelper;
import com.torlebex.qmad.utils.AdUtil;
import com.torlebex.qmres.imageview.KMImageView;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmservice.ad.entity.AdDataConfig;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import io.reactivex.disposables.Disposable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

import unnamed.AppContext;
import unnamed.AdConfigManager;
import unnamed.AdManagerProvider;
import unnamed.AdRewardHelper;
import unnamed.SettingsStore;
import unnamed.AccountManager;
import unnamed.ObserverAdapter;
import unnamed.RewardVideoLoader;
import unnamed.ClickFilter;
import unnamed.AdCounter;
import unnamed.RewardCallback;
import unnamed.AdStatistics;
import unnamed.StatusBarUtil;

public class InsertPageRewardView extends ExpressBaseAdView {
    /**
     * Guards initView so the layout is inflated and bound only once, even if initView runs again.
     */
    public boolean inflated;
    public TextView buttonView;//里面的按钮，根据获取状态的不同，展示不同的文字
    public TextView closeView;//今日不再展示布局
    public KMImageView coverImage;//底图
    public int screenBangHeight;//屏幕刘海高度
    public int statusBarHeight;//状态栏高度
    /**
     * Holds REWARD_TYPE_NONE, REWARD_STATE_READY, REWARD_STATE_DONE, or 3 while a coin request is
     * in flight. The button handler acts only on NONE and READY, so taps in the other states are
     * ignored.
     */
    public int rewardState; //激励视频的状态
    public static final int REWARD_STATE_READY = 1;//可以领取奖励状态
    public static final int REWARD_STATE_DONE = 2;//已领取完成状态
    public static final int REWARD_TYPE_NONE = 0;//初始状态，需先观看视频
    public RewardVideoLoader rewardLoader; //激励视频广告加载器
    public ReceiveCoinHelper coinHelper;
    /**
     * Subscription of the current coin request; onDetachedFromWindow disposes it so its callbacks
     * stop touching this view.
     */
    public Disposable coinDisposable;
    /**
     * Prefix for statistics event names, set by prepareStatCode with every '#' removed.
     */
    public String statCode;//打点前缀
    /**
     * Format string with one placeholder, which bindData fills with the coin amount.
     */
    public String watchVideoText;

    /**
     * Each constructor creates its own ReceiveCoinHelper, so coinHelper is non-null in every
     * instance.
     */
    public InsertPageRewardView(@NonNull Context context) {
        super(context);
        if (coinHelper == null) {
            coinHelper = new ReceiveCoinHelper();
        }
    }

    public InsertPageRewardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (coinHelper == null) {
            coinHelper = new ReceiveCoinHelper();
        }
    }

    public InsertPageRewardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (coinHelper == null) {
            coinHelper = new ReceiveCoinHelper();
        }
    }

    @Override
    public void prepareStatCode() {
        //打点前缀
        statCode = adDataConfig.getStat_code() == null ? "" : adDataConfig.getStat_code();
        // A null stat code has already become "", so replaceAll never sees null; for example
        // "reader#_" becomes "reader_".
        statCode = statCode.replaceAll("#", "");
    }

    @Override
    public void initView() {
        if (!inflated) {
            View largeView = LayoutInflater.from(context).inflate(getLayoutRes(), this, true);
            bindViews(largeView);
            inflated = true;
        }
        // The state is reset on every call, so a re-initialised card starts again at the
        // watch-video step.
        rewardState = REWARD_TYPE_NONE;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.ad_insert_page_reward_video;
    }

    /**
     * Left empty because the card plays no inline video; the reward video is shown by
     * RewardVideoLoader instead.
     */
    @Override
    public void playVideo() {
    }

    @Override
    public void stopVideo() {

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the loader and disposing the pending request means a later attach starts a
        // fresh flow. It also means no success or error callback updates views that are no longer
        // shown.
        rewardState = REWARD_TYPE_NONE;
        if (rewardLoader != null) {
            rewardLoader = null;
        }
        if (coinDisposable != null && !coinDisposable.isDisposed()) {
            coinDisposable.dispose();
            coinDisposable = null;
        }
    }

    @Override
    public void bindData() {
        AdUtil.setViewVisibility(coverImage, View.VISIBLE);
        updateCoverSize();
        //设置按钮文案与点击事件
        String coinNum;
        // Floor-triggered cards take the floor reward coin amount, and any other type takes the
        // strategy amount. showRewardFail repeats this choice for its retry text.
        if (InsertRewardType.TYPE_FLOOR.equals(adResponseWrapper.getInsertRewardVideoType())) {
            coinNum = AdConfigManager.getInstance().getFloorRewardCoin();
            LogCat.d("insert_reward_wzq", "当前激励视频是底价触发");
        } else {
            coinNum = AdConfigManager.getInstance().getStrategyRewardCoin();
            LogCat.d("insert_reward_wzq", "当前激励视频是策略触发");
        }
        buttonView.setTextColor(getResources().getColor(R.color.color_fffe4a22));
        // watchVideoText must already be loaded by bindViews, which initView runs on first
        // inflation.
        buttonView.setText(String.format(watchVideoText, coinNum));
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that ClickFilter reports as too fast are dropped, so one tap cannot start
                // two flows.
                if (ClickFilter.isFastClick(v)) {
                    return;
                }
                // NONE starts the video and records a click event, even when startRewardFlow
                // returns without doing anything because the context is not a live Activity. READY
                // retries the claim, while DONE and the in-flight state fall through.
                if (rewardState == REWARD_TYPE_NONE) {
                    startRewardFlow();
                    trackEvent("click", true);
                } else if (rewardState == REWARD_STATE_READY) {
                    //可领取状态，点击领取奖励
                    getRewardCoin();
                }
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickFilter.isFastClick(v)) {
                    return;
                }
                // Turns off the insert reward through AdRewardHelper, records a close event with
                // full parameters, then asks the provider to reset the reader view.
                AdRewardHelper.setInsertRewardEnabled(false);
                trackEvent("close", true);
                AdManagerProvider.getInstance().resetReaderView();
            }
        });
        // Reports this response to AdRewardHelper with true when the card is bound. The success
        // path in getRewardCoin calls the same helper with false once the server returns a
        // positive times count.
        AdRewardHelper.updateRewardState(adResponseWrapper, true);
    }

    public final void updateCoverSize() {
        //按1.6的高宽比计算封面宽高，并限制封面的最大高度
        int coverButtomHeight = AdConfigManager.getInstance().getBottomExtraHeight() + 114;
        int contentHeight = KMScreenUtil.dpToPx(context, coverButtomHeight);
        if (AdManagerProvider.getInstance().getShowStatusBarFlag()) {
            contentHeight += statusBarHeight;
        }
        if (screenBangHeight > 0) {
            contentHeight += screenBangHeight;
        }
        // Reserved height is the bottom extra height plus 114 dp, plus the status bar when the
        // provider's flag is set, plus the notch height when it is positive. For example, 0 extra
        // at density 3 gives 342 px, and adding a 72 px status bar gives 414. A 2340 px screen
        // then leaves a maximum cover height of 1926 px.
        int coverMaxHeight = KMScreenUtil.getRealScreenHeight(context) - contentHeight;

        int screenWidth;
        // Each side margin is one dp_20 or one dp_30 dimension, depending on
        // AdUtil.isNarrowMargin.
        if (AdUtil.isNarrowMargin()) {
            screenWidth = KMScreenUtil.getRealScreenWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.dp_20) * 2;
        } else {
            screenWidth = KMScreenUtil.getRealScreenWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.dp_30) * 2;
        }
        int coverHeight = (int) (screenWidth * 1.6f);
        int coverWidth = screenWidth;
        // If a height of 1.6 times the width is too tall, the height is clamped and the width
        // recomputed to keep the ratio. For example, width 900 gives height 1440, and a 1086 px
        // limit turns that into 1086 by 678.
        if (coverHeight > coverMaxHeight) {
            coverHeight = coverMaxHeight;
            coverWidth = (int) (coverMaxHeight / 1.6f);
        }

        coverImage.getLayoutParams().width = coverWidth;
        coverImage.getLayoutParams().height = coverHeight;
        coverImage.setScaleType(ScalingUtils.ScaleType.FIT_XY);
        coverImage.setImageResource(R.drawable.ad_insert_videos_gold, coverWidth, coverHeight);
    }

    public final void bindViews(View view) {
        //初始化view
        buttonView = view.findViewById(R.id.tv_btn);
        closeView = view.findViewById(R.id.tv_today_not_show);
        coverImage = view.findViewById(R.id.iv_pic);
        // The status bar height, notch height and button text are cached here because
        // updateCoverSize and bindData read them later.
        statusBarHeight = StatusBarUtil.getStatusBarHeight(context);
        screenBangHeight = AdManagerProvider.getInstance().getScreenBangHeight();
        watchVideoText = getResources().getString(R.string.ad_watch_video_earn_coin);
        // The root listener consumes taps on empty areas so they do not reach the reader views
        // beneath the card.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //消费点击事件，不传递到下层
            }
        });
    }

    //请求领取金币奖励
    private void getRewardCoin() {
        String rewardPosition;
        String datajsonPosition;
        // Floor-triggered cards send a different position code for each page type and an empty
        // second argument. Strategy cards always send position "8" and name the page type
        // ("inner", "chapter_end" or "middle_page") in the second argument. Any type other than
        // inner or chapter_end is treated as the middle page.
        if (InsertRewardType.TYPE_FLOOR.equals(adResponseWrapper.getInsertRewardVideoType())) {
            switch (adDataConfig.getType()) {
                case "inner":
                    rewardPosition = "5";
                    datajsonPosition = "";
                    break;
                case "chapter_end":
                    rewardPosition = "4";
                    datajsonPosition = "";
                    break;
                default:
                    rewardPosition = "3";
                    datajsonPosition = "";
                    break;
            }
        } else {
            switch (adDataConfig.getType()) {
                case "inner":
                    rewardPosition = "8";
                    datajsonPosition = "inner";
                    break;
                case "chapter_end":
                    rewardPosition = "8";
                    datajsonPosition = "chapter_end";
                    break;
                default:
                    rewardPosition = "8";
                    datajsonPosition = "middle_page";
                    break;
            }
        }

        // The button text and the in-flight state are set before subscribing, so further taps
        // cannot send a second request until the response arrives.
        buttonView.setText("领取中...");
        //领取中
        rewardState = 3;
        coinDisposable = coinHelper.receiveCoinWithPosition(rewardPosition, datajsonPosition)
                .subscribeWith(new ObserverAdapter<AdGetCoinResponse>() {
                    @Override
                    public void doOnNext(AdGetCoinResponse adGetCoinResponse) {
                        // On success the button becomes a grey "received" label and the state
                        // stays DONE, so the card accepts no further claims.
                        rewardState = REWARD_STATE_DONE;
                        buttonView.setText("已领取奖励");
                        buttonView.setTextColor(getResources().getColor(R.color.standard_font_bbb));
                        String coinNum = adGetCoinResponse.getData().getCoin();
                        String sectionText;
                        // Visitors get a toast saying the coins need a login before withdrawal;
                        // logged-in users get a plain congratulation.
                        if (AccountManager.getInstance().isVisitor()) {
                            sectionText = String.format("已领取%s金币,登录后方可提现", coinNum);
                        } else {
                            sectionText = String.format("恭喜你获得%s金币", coinNum);
                        }
                        SetToast.setNewToastIntShort(getContext(), sectionText, Gravity.CENTER);
                        int receiveTimes = 0;
                        // A positive times value updates the reward state with false. If reading
                        // the data throws, receiveTimes stays 0 and the success event and limit
                        // update still run.
                        try {
                            receiveTimes = adGetCoinResponse.getData().getTimes();
                            if (receiveTimes > 0) {
                                AdRewardHelper.updateRewardState(adResponseWrapper, false);
                            }
                        } catch (Exception e) {

                        }
                        trackEvent("succeed", false);
                        //更新记录的领取奖励次数
                        updateReceiveTimes(receiveTimes, adGetCoinResponse);
                    }

                    @Override
                    public void onNetError(@NonNull Throwable e) {
                        super.onNetError(e);
                        // A network failure restores the READY state through showRewardFail, so
                        // tapping the button retries the claim without replaying the video.
                        showRewardFail(getResources().getString(R.string.net_connect_error_retry));
                    }

                    @Override
                    public void onResponseError(@NonNull BaseResponse.Errors error) {
                        super.onResponseError(error);
                        // Server errors also return to READY and show the server's message as a
                        // toast. For the error code below, the configured limit is written as the
                        // stored receive count.
                        showRewardFail(error.getDetail());
                        //超过当日领取额度
                        if (error.getCode() == 20080001) {
                            // Strategy cards write the insert reward limit under one shared key.
                            // Floor cards write the bonus limit of the matching floor-price
                            // config, under the key AdRewardHelper derives from the page type.
                            if (InsertRewardType.TYPE_INSERT_STRATEGY.equals(adResponseWrapper.getInsertRewardVideoType())) {
                                //当前展示的广告属于策略
                                AdCounter.saveString("KEY_AD_INSERT_REWARD_RECEIVER_COUNT", AdConfigManager.getInstance().getInsertRewardReceiveLimit() + "");
                            } else {
                                //当前展示的广告属于底价穿插
                                String rewardCount;
                                switch (adDataConfig.getType()) {
                                    case "inner":
                                        rewardCount = AdConfigManager.getInstance().getBaseConfig().getFloor_price_config().getPage_turn_floor_price().getBonus_receive_limit();
                                        AdCounter.saveString(AdRewardHelper.getReceiveCountKey("inner"), rewardCount);
                                        break;
                                    case "chapter_end":
                                        rewardCount = AdConfigManager.getInstance().getBaseConfig().getFloor_price_config().getChapter_front_floor_price().getBonus_receive_limit();
                                        AdCounter.saveString(AdRewardHelper.getReceiveCountKey("chapter_end"), rewardCount);
                                        break;
                                    default:
                                        rewardCount = AdConfigManager.getInstance().getBaseConfig().getFloor_price_config().getChapter_floor_price().getBonus_receive_limit();
                                        AdCounter.saveString(AdRewardHelper.getReceiveCountKey("middle_page"), rewardCount);
                                        break;
                                }
                            }
                        }
                    }
                });
    }

    public final void showRewardFail(String failMessage) {
        // READY lets the next tap call getRewardCoin again. The button shows the same coin amount
        // bindData chose, now as a claim prompt.
        rewardState = REWARD_STATE_READY;
        String coinNum = InsertRewardType.TYPE_FLOOR.equals(adResponseWrapper.getInsertRewardVideoType())
                ? AdConfigManager.getInstance().getFloorRewardCoin() : AdConfigManager.getInstance().getStrategyRewardCoin();
        buttonView.setText(String.format("点击领取%s金币", coinNum));
        // The toast needs a non-empty message and a context that is an Activity not yet destroyed.
        // Otherwise only the button text and the fail event change.
        if (TextUtil.isNotEmpty(failMessage) && getContext() instanceof Activity && !((Activity) getContext()).isDestroyed()) {
            SetToast.setNewToastIntShort(getContext(), failMessage, Gravity.CENTER);
        }
        trackEvent("fail", false);
    }


    public final void trackEvent(String action, boolean needParams) {
        //打点
        String event = statCode + "bonus_" + action;
        HashMap<String, String> params = new HashMap<>();
        //是不是底价穿插打的标识
        String type = "1";
        // tagid is "0" for floor-triggered cards and "1" for every other type.
        if (InsertRewardType.TYPE_FLOOR.equals(adResponseWrapper.getInsertRewardVideoType())) {
            type = "0";
        }
        params.put("tagid", type);
        // Without needParams the event is always sent with only tagid. With needParams it is sent
        // only when statCode is non-empty, adding each non-empty AB group, trace, placement and
        // eCPM value.
        if (!needParams) {
            AdStatistics.onEvent(event, params);
        } else {
            if (TextUtil.isNotEmpty(statCode)) {
                String sectionAb = adDataConfig.getAb_group_id();
                String traceinfo = adDataConfig.getAbtest_group_id();
                String adid = adDataConfig.getPlacementId();
                String ecpm = adResponseWrapper.getECPM();
                if (TextUtil.isNotEmpty(sectionAb)) {
                    params.put("sectionid", sectionAb);
                }
                if (TextUtil.isNotEmpty(traceinfo)) {
                    params.put("traceinfo", traceinfo);
                }
                if (TextUtil.isNotEmpty(adid)) {
                    params.put("adid", adid);
                }
                if (TextUtil.isNotEmpty(ecpm)) {
                    params.put("ecpm", ecpm);
                }
                //广告商为11时按qmadx单独打点
                if ("11".equals(adDataConfig.getAdvertiser())) {
                    // For advertiser "11" adtype is fixed and the response's advertiser goes in
                    // adxtype; otherwise adtype comes from AdStatistics.
                    params.put("adtype", "qmadx");
                    String protraitType = adResponseWrapper.getAdvertiser();
                    if (TextUtil.isNotEmpty(protraitType)) {
                        params.put("adxtype", protraitType);
                    }
                } else {
                    String adtype = AdStatistics.getAdType(adDataConfig);
                    if (TextUtil.isNotEmpty(adtype)) {
                        params.put("adtype", adtype);
                    }
                }
                AdStatistics.onEvent(event, params);
            }
        }

    }

    public final void startRewardFlow() {
        // Does nothing unless the context is an Activity that is not destroyed, since the loader
        // is given that Activity to show the video.
        if (getContext() instanceof Activity && !((Activity) getContext()).isDestroyed()) {
            if (rewardLoader == null) {
                rewardLoader = new RewardVideoLoader();
            }
            //更新一下打点
            for (AdDataConfig config : AdConfigManager.getInstance().getRewardConfig().getInsert_reward_getcoin()) {
                // Every insert reward config gets statCode + "bonus" as its stat code, so the
                // video's own events share this card's prefix. This changes the config objects
                // held by AdConfigManager.
                config.setStat_code(statCode + "bonus");
            }
            rewardLoader.showRewardVideo((Activity) getContext(), "", AdConfigManager.getInstance().getRewardConfig().getInsert_reward_getcoin(), new RewardCallback() {
                @Override
                public void onAdClose(String type) {
                    // The playback outcome is read from a stored preference. "1" means finished,
                    // so the state becomes READY and the claim starts at once. Any other value,
                    // including the default "0", returns to NONE so the user must watch again.
                    String videoStatus = SettingsStore.getInstance().getPreferences(AppContext.getContext()).getString("KEY_REWARD_VIDEO_PLAY_STATUS", "0");
                    if ("1".equals(videoStatus)) {
                        //播放完成
                        rewardState = REWARD_STATE_READY;
                        //播放完毕自动领取奖励
                        getRewardCoin();
                    } else {
                        //播放中断或者异常
                        rewardState = REWARD_TYPE_NONE;
                    }
                }

                @Override
                public long getDelayTime() {
                    return 0;
                }

                @Override
                public void onError() {
                    // A load or show error returns to NONE, so the next button tap starts the flow
                    // again.
                    rewardState = REWARD_TYPE_NONE;
                }
            });
        }
    }

    //按返回的总次数更新各类型的领取上限，剩余次数用完时记录已领取次数
    public final void updateReceiveTimes(int rewardTimes, AdGetCoinResponse response) {
        // A non-numeric all_times or missing data throws, and every update is skipped.
        try {
            // all_times is the total allowance. Strategy cards store it as the insert reward limit
            // and floor cards as the bonus limit of the floor config for their page type. Any
            // other type updates nothing.
            int receiveTimes = Integer.parseInt(response.getData().getAll_times());
            if (InsertRewardType.TYPE_INSERT_STRATEGY.equals(adResponseWrapper.getInsertRewardVideoType())) {
                //当前展示的广告属于策略
                AdConfigManager.getInstance().setInsertRewardReceiveLimit(receiveTimes + "");
                // rewardTimes is the remaining count from the success response. At 0 or below, the
                // stored receive count is set to the total; for example, all_times "3" with times
                // 0 stores "3".
                if (rewardTimes <= 0) {
                    AdCounter.saveString("KEY_AD_INSERT_REWARD_RECEIVER_COUNT", receiveTimes + "");
                }
            } else if (InsertRewardType.TYPE_FLOOR.equals(adResponseWrapper.getInsertRewardVideoType())) {
                switch (adDataConfig.getType()) {
                    case "inner":
                        AdConfigManager.getInstance().getBaseConfig().getFloor_price_config().getPage_turn_floor_price().setBonus_receive_limit(receiveTimes + "");
                        if (rewardTimes <= 0) {
                            AdCounter.saveString(AdRewardHelper.getReceiveCountKey("inner"), receiveTimes + "");
                        }
                        break;
                    case "chapter_end":
                        AdConfigManager.getInstance().getBaseConfig().getFloor_price_config().getChapter_front_floor_price().setBonus_receive_limit(receiveTimes + "");
                        if (rewardTimes <= 0) {
                            AdCounter.saveString(AdRewardHelper.getReceiveCountKey("chapter_end"), receiveTimes + "");
                        }
                        break;
                    default:
                        AdConfigManager.getInstance().getBaseConfig().getFloor_price_config().getChapter_floor_price().setBonus_receive_limit(receiveTimes + "");
                        if (rewardTimes <= 0) {
                            AdCounter.saveString(AdRewardHelper.getReceiveCountKey("middle_page"), receiveTimes + "");
                        }
                        break;
                }
            }

        } catch (Exception e) {

        }
    }

    /**
     * bindData, showRewardFail and trackEvent treat any value other than TYPE_FLOOR like the
     * strategy case. updateReceiveTimes and the error handler compare against each constant
     * explicitly.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({InsertRewardType.TYPE_FLOOR, InsertRewardType.TYPE_INSERT_STRATEGY})
    public @interface InsertRewardType {
        /**
         * 表示穿插激励视频的底价触发
         */
        String TYPE_FLOOR = "1";
        /**
         * 表示穿插激励视频的策略触发
         */
        String TYPE_INSERT_STRATEGY = "2";
    }
}
