/*
 * Renders one reader text-link ad from an AdTextLinkEntity, and turns a tap on it into opening a
 * link, playing a rewarded video for ad-free time, or playing a rewarded video for coins. setData,
 * or setTag with an entity, stores the entity, rebuilds the extra reward parameters and calls
 * updateStyle. updateStyle picks the icon, colors, padding, arrow and keyword highlight from the
 * entity's position id, link type and the current background mode. While the view is attached, its
 * EventObservable observer reruns updateStyle whenever that mode changes. onClick routes by link
 * type into requestReward, whose success callback either saves the no-ad time and shows a tip or
 * dialog, or calls requestRewardCoin, which asks the server for coins, saves the returned coin
 * config and hides this view.
 */
package com.torlebex.qmad.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.torlebex.qmad.R;
import com.torlebex.qmad.entity.AdGetCoinResponse;
import com.torlebex.qmad.entity.AdTextLinkEntity;
import com.torlebex.qmad.entity.RewardCoinConfig;
import com.torlebex.qmad.entity.RewardCoinConfigManager;
import com.torlebex.qmad.qmsdk.config.CoinPosition;
import com.torlebex.qmad.qmsdk.config.Position;
import com.torlebex.qmad.qmsdk.model.AdEntity;
import com.torlebex.qmad.ui.BaseInsertAdContainerView;
import com.torlebex.qmsdk.base.entity.BaseResponse;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.HashMap;
import java.util.Observable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.UserManager;
import com.torlebex.qmad.utils.AdUtil;
import unnamed.UriRouter;
import unnamed.ResponseObserver;
import unnamed.AdStatistics;
import unnamed.CoinRequest;
import unnamed.AdRewardHelper;
import unnamed.AdVipUtil;
import unnamed.TouchEventTracker;
import unnamed.RewardCoinSubmitter;
import unnamed.StatsReporter;
import unnamed.AdLinkOpener;
import unnamed.AppContextHolder;
import unnamed.RewardCallback;
import unnamed.BookConfigManager;
import unnamed.GestureInterceptHelper;
import unnamed.AdManager;
import unnamed.EventObservable;
import java.util.Observer;
import unnamed.ThemeColorManager;

/**
 * 文字链展位视图
 */
public class AdTextLineView extends FrameLayout implements Observer, View.OnClickListener {

    /**
     * Passed to the gesture helper as its log tag in initView.
     */
    private static final String TAG = "AdTextLineView";
    /**
     * Set only through setData; stays null until then, so the click, slide-mode and position
     * helpers check it before reading.
     */
    private AdTextLinkEntity textLinkEntity;
    /**
     * Constructor context, kept so the coin reward display after a successful coin request has a
     * context to show in.
     */
    private Context context;
    private ViewGroup containerView;
    private ImageView iconView;
    private TextView textView;
    private GestureInterceptHelper gestureHelper;
    /**
     * Extra parameters handed to the rewarded-video call. refreshExtraInfo rebuilds this on every
     * setData, and it stays null when no fixed minute or coin amount is known.
     */
    private HashMap<String, String> extraInfo;
    /**
     * Subscription to the login flow started from the reward dialog. It is disposed before a new
     * one replaces it and again on detach.
     */
    private Disposable loginDisposable;
    /**
     * Created lazily on the first coin request and reused for later ones.
     */
    private CoinRequest coinRequest;
    /**
     * Subscription to the pending coin request, disposed in onDetachedFromWindow so the callback
     * does not run against a detached view.
     */
    private Disposable coinDisposable;

    //文字链前缀类型 1. vip免广告
    private final static int STYLE_VIP_DISPLAY = 1;
    /**
     * Used for link types 2 and 3 to color the first run of digits in the description.
     */
    private static final String DIGITS_REGEX = "\\d+";
    /**
     * Used for link type 1 to color the first occurrence of this word.
     */
    private static final String VIP_WORD = "会员";
    /**
     * String flag compared against the slide mode, the reward type and the dynamic-coin result,
     * and sent as the advance-coin value.
     */
    private static final String FLAG_ON = "1";
    /**
     * Default advance-coin value, and the "not dynamic" value in the success statistics.
     */
    private static final String FLAG_OFF = "0";

    /**
     * Each constructor inflates the layout and wires listeners through initView, so a view built
     * from code or from XML ends up in the same state.
     */
    public AdTextLineView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public AdTextLineView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AdTextLineView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Runs normal dispatch first, so the tracker learns whether the event was consumed before the
     * same result is returned.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = super.dispatchTouchEvent(ev);
        TouchEventTracker.trackTouchEvent(ev, this, result);
        return result;
    }

    public AdTextLinkEntity getAdTextLinkEntity() {
        return textLinkEntity;
    }

    /**
     * 获取文字背景颜色渐变色
     */
    private int[] getBackgroundColors(int frontStyle) {
        // Two-stop gradient for the large style with position id 6. Index 0 is the start color and
        // index 1 the end color, chosen by the VIP display style and night mode.
        int[] bgColors = new int[2];
        // The VIP display style uses its own red-orange pair; every other front style uses the
        // text-chain end colors from this module's resources.
        if (frontStyle == STYLE_VIP_DISPLAY) {
            if (BookConfigManager.getInstance().isNightMode()) {
                bgColors[0] = ContextCompat.getColor(getContext(), com.torlebex.qmad2.R.color.color_FFD67458);
                bgColors[1] = ContextCompat.getColor(getContext(), com.torlebex.qmad2.R.color.color_FFD63A44);
            } else {
                bgColors[0] = ContextCompat.getColor(getContext(), com.torlebex.qmad2.R.color.color_FFFF8464);
                bgColors[1] = ContextCompat.getColor(getContext(), com.torlebex.qmad2.R.color.color_FFFF3D4C);
            }
        } else {
            if (BookConfigManager.getInstance().isNightMode()) {
                bgColors[0] = ContextCompat.getColor(getContext(), R.color.ad_text_chain_end_background_color_start_dark);
                bgColors[1] = ContextCompat.getColor(getContext(), R.color.ad_text_chain_end_background_color_end_dark);
            } else {
                bgColors[0] = ContextCompat.getColor(getContext(), R.color.ad_text_chain_end_background_color_start);
                bgColors[1] = ContextCompat.getColor(getContext(), R.color.ad_text_chain_end_background_color_end);
            }
        }
        return bgColors;
    }

    /**
     * 文字链高亮颜色
     */
    private int getHighLightTextColor() {
        // Highlight color for the matched keyword, switched by night mode only.
        if (BookConfigManager.getInstance().isNightMode()) {
            return ContextCompat.getColor(getContext(), R.color.ad_text_chain_high_light_color_dark);
        } else {
            return ContextCompat.getColor(getContext(), R.color.ad_text_chain_high_light_color);
        }
    }

    /**
     * Returns a copy of the description with only the first match colored. For example, type 2
     * with "看30分钟" gets the span on "30". Types other than 1, 2 and 3, and empty text, come back
     * unchanged.
     */
    private CharSequence highlightKeyword(int textLinkType, CharSequence originDesc, int highLightColor) {
        if (TextUtils.isEmpty(originDesc)) {
            return originDesc;
        }
        Pattern pattern = null;
        if (textLinkType == 2 || textLinkType == 3) {
            pattern = Pattern.compile(DIGITS_REGEX);
        } else if (textLinkType == 1) {
            pattern = Pattern.compile(VIP_WORD);
        }
        if (pattern == null) {
            return originDesc;
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(originDesc);
        Matcher matcher = pattern.matcher(ssb);
        if (matcher.find()) {
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(highLightColor);
            // SPAN_EXCLUSIVE_INCLUSIVE extends the color to text inserted right after the match,
            // but not to text inserted before it.
            ssb.setSpan(colorSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return ssb;
    }


    /**
     * 获取icon
     */
    private Drawable getIconDrawable(int statId, int textLinkType, int frontStyle) {
        // Type 3 (coins) always gets the gold icon, whatever the front style. Position id 6
        // selects the button variant of the gold or no-ad icon.
        Drawable iconDrawable = null;
        if (textLinkType == 3) {//金币
            iconDrawable = ContextCompat.getDrawable(getContext(), statId == 6 ? R.drawable.ad_icon_excitation_but_gold : R.drawable.ad_icon_excitation_gold);
        } else {
            // The VIP icon is chosen only when the caller passes the VIP display style;
            // updateStyle passes 0 for every position except 6.
            if (frontStyle == STYLE_VIP_DISPLAY) {//会员+文字链
                iconDrawable = ContextCompat.getDrawable(getContext(), BookConfigManager.getInstance().isNightMode() ? com.torlebex.qmad2.R.drawable.ad_textlink_vip_night : com.torlebex.qmad2.R.drawable.ad_textlink_vip);
            } else {
                iconDrawable = ContextCompat.getDrawable(getContext(), statId == 6 ? R.drawable.ad_icon_excitation_but_noad : R.drawable.ad_icon_excitation_noad);
            }
        }
        return iconDrawable;
    }

    /**
     * 获得文字颜色
     */
    private int getTextColor(int buttonStyle) {
        // The title color comes from the theme config for the current button style, so the inline
        // text follows the reader background.
        String endColor = ThemeColorManager.getInstance().getThemeConfig(buttonStyle, 1).getTitleColor();
        // The mask keeps the RGB bits and caps alpha at 0xCC (204 of 255, about 80%). For example,
        // 0xFF333333 becomes 0xCC333333, while a color whose alpha is already below 0xCC keeps
        // only the alpha bits it shares with 0xCC.
        int color = Color.parseColor(endColor);
        // 透明度为80%
        return color & 0xccffffff;
    }

    /**
     * 获取箭头图标
     */
    private Drawable getArrowDrawable(int buttonStyle) {
        // Night mode always gets the black arrow. In day mode, button styles 0 and -1 get the
        // parchment arrow and any other style gets the white one.
        int resId;
        if (BookConfigManager.getInstance().isNightMode()) {
            resId = R.drawable.ad_lnsert_textlink_arrow_black;
        } else {
            if (buttonStyle == 0 || buttonStyle == -1) {
                resId = R.drawable.ad_lnsert_textlink_arrow_parchment;
            } else {
                resId = R.drawable.ad_lnsert_textlink_arrow_white;
            }
        }
        return ContextCompat.getDrawable(getContext(), resId);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers for background-mode changes only while attached; the matching removal is in
        // onDetachedFromWindow.
        EventObservable.getInstance().addObserver(this);

    }

    @Override
    public void onClick(View v) {
        // Without an entity there is nothing to route or report, so the click is ignored.
        if (getAdTextLinkEntity() == null) {
            return;
        }
        switch (getAdTextLinkEntity().getTextLinkType()) {
            case 1://原文字链跳转操作
                // Type 1 opens the URL of the final link selection, if it has one. A missing
                // selection or an empty URL does nothing, but the click is still reported below.
                String url = getAdTextLinkEntity().getFinalWordLinkSelection() == null ? null : getAdTextLinkEntity().getFinalWordLinkSelection().getUrl();
                if (!TextUtils.isEmpty(url)) {
                    AdLinkOpener.openUrl(v.getContext(), url);
                }
                break;
            case 2://文字链领免广告
                // Any exception while starting the rewarded video is caught, so the click
                // statistic below is still sent.
                try {
                    requestReward(Position.REWARD_TEXT_LINK_NO_AD);
                } catch (Exception e) {

                }
                break;
            case 3://文字链激励获取金币
                try {
                    requestReward(Position.REWARD_TEXT_LINK_GET_COIN);
                } catch (Exception e) {

                }
                break;
        }
        // Sent for every entity-backed click, including link types outside 1 to 3, with the
        // entity's site id and stat id.
        HashMap<String, String> stringHashMap = new HashMap<>();
        stringHashMap.put("siteid", getAdTextLinkEntity().getSiteId());
        stringHashMap.put("statid", getAdTextLinkEntity().getStatidId());
        AdStatistics.onEvent("reader_textlink_ad_click", stringHashMap);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Disposing the coin and login subscriptions here means neither callback runs after the
        // view leaves the window; the fields are nulled so a later dispose is not repeated.
        if (coinDisposable != null) {
            coinDisposable.dispose();
            coinDisposable = null;
        }
        if (loginDisposable != null) {
            loginDisposable.dispose();
            loginDisposable = null;
        }
        // Stops background-mode updates; without this, the singleton observable would keep a
        // reference to this view.
        EventObservable.getInstance().deleteObserver(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The gesture helper decides whether to intercept, using the slide-mode answers defined in
        // initView, unless AdUtil disables gesture interception globally.
        if (!AdUtil.isGestureInterceptDisabled() && gestureHelper != null) {
            return gestureHelper.interceptTouchEvent(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Shows the message as a toast only when it is non-empty and the host Activity is not
     * destroyed. The failure statistic with the error code is always sent.
     */
    private void showRequestError(String error, int code) {
        if (TextUtil.isNotEmpty(error) && getContext() instanceof Activity && !((Activity) getContext()).isDestroyed()) {
            SetToast.setNewToastIntShort(getContext(), error, Gravity.CENTER);
        }
        HashMap<String, String> stringHashMap = new HashMap<>();
        stringHashMap.put("adunitid", Position.REWARD_TEXT_LINK_GET_COIN.getAdUnitId());
        stringHashMap.put("siteid", "1");
        stringHashMap.put("adecode", String.valueOf(code));
        AdStatistics.onEvent("everypages_getcoin_#_requestfail", stringHashMap);
    }

    /**
     * Posting with a 100 ms delay lets the current callback finish first. The view then becomes
     * GONE and its insert-ad container is asked to lay out again.
     */
    private void hideAfterDelay() {
        //延迟隐藏文字链
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
                notifyParentLayout();
            }
        }, 100);
    }

    /**
     * 初始化View
     */
    private void initView(Context context) {
        this.context = context;
        // attachToRoot is true, so the returned view is this FrameLayout and the child lookups
        // search the inflated layout inside it.
        View view = LayoutInflater.from(context).inflate(R.layout.ad_text_line_view, this, true);
        this.containerView = view.findViewById(R.id.ad_text_line_root);
        this.iconView = view.findViewById(R.id.ad_text_line_img);
        this.textView = view.findViewById(R.id.ad_text_line_text);
        // The whole view is the click target, so a tap anywhere on the line reaches onClick.
        setOnClickListener(this);
        if (gestureHelper == null) {
            gestureHelper = new GestureInterceptHelper(this) {
                @Override
                public boolean isSlideEnabled() {
                    // Slide mode comes from the entity's trigger flag. Any value other than "0",
                    // including the empty string used when no entity is set, allows sliding.
                    return !"0".equals(getSlideMode());
                }

                @Override
                public boolean isTriggerAdEnabled() {
                    // Only the value "1" lets a gesture trigger the ad, so an unset entity or "0"
                    // never triggers it.
                    return FLAG_ON.equals(getSlideMode());
                }

            };
            gestureHelper.setLogTag(TAG);
        }
    }

    private void requestReward(final Position position) {
        // The rewarded video needs a live Activity; when the context is not an Activity, or it is
        // destroyed or finishing, the click does nothing.
        if (getContext() instanceof Activity && !((Activity) getContext()).isDestroyed() && !((Activity) getContext()).isFinishing()) {
            AdRewardHelper.showRewardVideo((Activity) getContext(), new RewardCallback() {
                @Override
                public void onError(int code, String message) {
                    // Errors from the video only surface as a toast on the application context,
                    // and only when a message is present.
                    if (TextUtil.isNotEmpty(message)) {
                        SetToast.setToastStrShort(AppContextHolder.getContext(), message);
                    }
                }

                @Override
                public void onSuccess(int code, HashMap<String, String> result) {
                    // REWARD_TYPE controls the follow-up. The coin position forwards it with
                    // REWARD_PRICE to the server request, and the no-ad position uses "1" and "2"
                    // to choose which tip to show.
                    String rewardType = result.get("REWARD_TYPE");
                    // Positions are compared by ad unit id, so the branch follows whichever
                    // position onClick passed in.
                    if (Position.REWARD_TEXT_LINK_GET_COIN.getAdUnitId().equals(position.getAdUnitId())) {
                        String coinCount = result.get("REWARD_PRICE");
                        requestRewardCoin(rewardType, coinCount);
                    } else if (Position.REWARD_TEXT_LINK_NO_AD.getAdUnitId().equals(position.getAdUnitId())) {
                        // Duration arrives in milliseconds and is converted to whole minutes, e.g.
                        // 5,400,000 becomes 90. The no-ad time is saved and the reader ads are
                        // closed before any tip is shown.
                        int time = textLinkEntity.getDuration() / 1000 / 60;
                        AdVipUtil.saveNoAdDuration(time);
                        AdVipUtil.refreshNoAdState();
                        //关闭阅读器广告
                        UriRouter.getReaderService().closeReaderAD(false);
                        String duration1 = time + "分钟";
                        // Whole hours are shown in hours: 120 minutes reads "2小时", while 90
                        // minutes stays "90分钟".
                        if (time >= 60 && time % 60 == 0) {
                            duration1 = time / 60 + "小时";
                        }
                        // Type "1" shows only the ad-free tip. Type "2" may add bonus coins from
                        // ADVANCE_COIN; an empty or "0" value falls back to the same plain tip.
                        if (FLAG_ON.equals(rewardType)) {
                            AdUtil.showRewardTip(getContext(), String.format("恭喜获得<font color='#FCA000'>%s</font>阅读器免广告特权", duration1), "", false, Gravity.CENTER, 0);
                        } else if ("2".equals(rewardType)) {
                            String coin = result.get("ADVANCE_COIN");
                            if (TextUtil.isEmpty(coin) || "0".equals(coin)) {
                                AdUtil.showRewardTip(getContext(), String.format("恭喜获得<font color='#FCA000'>%s</font>阅读器免广告特权", duration1), "", false, Gravity.CENTER, 0);
                            } else {
                                // A logged-in user sees the bonus coins as a second line of the
                                // tip. Otherwise a dialog asks the user to log in to claim them.
                                if (UserManager.getInstance().isLoggedIn()) {
                                    AdUtil.showRewardTip(getContext(), String.format("恭喜获得<font color='#FCA000'>%s</font>阅读器免广告特权", duration1), String.format("额外奖励<font color='#FCA000'>+%s金币</font>", coin), false, Gravity.CENTER, 0);
                                } else {
                                    // The dialog is taken from the host activity's dialog helper
                                    // and added first if it is not registered yet, so the same
                                    // instance is reused across rewards.
                                    RewardDialog dialog = (RewardDialog) ((BaseProjectActivity) getContext()).getDialogHelper().getDialog(RewardDialog.class);
                                    if (dialog == null) {
                                        ((BaseProjectActivity) getContext()).getDialogHelper().addDialog(RewardDialog.class);
                                        dialog = (RewardDialog) ((BaseProjectActivity) getContext()).getDialogHelper().getDialog(RewardDialog.class);
                                    }

                                    if (dialog != null) {
                                        dialog.setContent(String.format("恭喜获得<font color='#FCA000'>%s</font>阅读器免广告特权", duration1), String.format("登录领取额外奖励<font color='#FCA000'>+%s金币</font>", coin), "去登录", "继续阅读");
                                        dialog.setOnBtnClickListener(new RewardDialog.ButtonClickListener() {
                                            @Override
                                            public void onCancelClick() {

                                            }

                                            @Override
                                            public void onConfirmClick() {
                                                // Disposing any earlier login subscription keeps at
                                                // most one login listener alive, so a repeated tap
                                                // does not toast twice.
                                                if (loginDisposable != null) {
                                                    loginDisposable.dispose();
                                                }
                                                loginDisposable = UriRouter.getUserService().getUserCallWithStart("login", getContext())
                                                        .filter(new Predicate<Boolean>() {
                                                            @Override
                                                            public boolean test(Boolean aBoolean) throws Exception {
                                                                // Only a successful login (true) passes the filter
                                                                // and reaches the coin-synced toast; false emissions
                                                                // are dropped.
                                                                return aBoolean;
                                                            }
                                                        })
                                                        .subscribe(new Consumer<Boolean>() {
                                                            @Override
                                                            public void accept(Boolean aBoolean) throws Exception {
                                                                String content = String.format("金币已同步至当前账号+%s金币", "" + coin);
                                                                SetToast.setNewToastIntShort(AppContextHolder.getContext(), content, Gravity.CENTER);
                                                            }
                                                        }, new Consumer<Throwable>() {
                                                            @Override
                                                            public void accept(Throwable throwable) throws Exception {

                                                            }
                                                        });
                                            }
                                        });

                                        ((BaseProjectActivity) getContext()).getDialogHelper().showDialog(dialog.getClass());
                                    }
                                }
                            }
                        }
                    }
                }
            }, position, extraInfo);
        }
    }


    /**
     * 设置文字链数据
     */
    public void setData(AdTextLinkEntity entity) {
        // A null entity is ignored and the current content stays. Otherwise the text is set, the
        // style is applied for the current background mode, and the reward parameters are rebuilt.
        if (entity != null) {
            this.textLinkEntity = entity;
            textView.setText(entity.getDesc());
            updateStyle(textLinkEntity.getTextLinkPos(), textLinkEntity.getTextLinkType(), EventObservable.getInstance().getBgMode());
            refreshExtraInfo();
        }
    }

    @Override
    public void setTag(Object tag) {
        // Any other tag value is neither applied nor stored, because super.setTag is not called.
        if (tag instanceof AdTextLinkEntity) {
            setData((AdTextLinkEntity) tag);
        }
    }

    private void refreshExtraInfo() {
        // The previous map is cleared and dropped first, so an entity without a known amount
        // leaves extraInfo null rather than stale.
        if (extraInfo != null) {
            extraInfo.clear();
            extraInfo = null;
        }
        if (getAdTextLinkEntity() == null) {
            return;
        }
        int type = getAdTextLinkEntity().getTextLinkType();
        if (2 == type) {
            // Type 2 reports the ad-free minutes, e.g. 1,800,000 ms gives 30. A duration under one
            // minute truncates to 0, and no parameters are built.
            int duration = 0;
            if (textLinkEntity != null) {
                duration = textLinkEntity.getDuration() / 1000 / 60;
            }
            if (duration > 0) {
                extraInfo = AdUtil.buildExtraParams("分钟免广告", String.valueOf(duration));
            }
        } else if (3 == type) {
            if (textLinkEntity != null && textLinkEntity.getWordLinkPositionConfig() != null) {
                // Type 3 reports a coin amount only when the coin provide mode is not dynamic and
                // the configured amount is positive.
                boolean isDynamic = RewardCoinConfig.isDynamic(textLinkEntity.getWordLinkPositionConfig().getCoinProvide());
                int coinAmount = textLinkEntity.getWordLinkPositionConfig().getCoinAmount();
                if (!isDynamic && coinAmount > 0) {
                    extraInfo = AdUtil.buildExtraParams("金币", String.valueOf(coinAmount));
                }
            }
        }
    }

    private void notifyParentLayout() {
        // Walks up the ancestors until a parent is not a View (the top of the tree) or is the
        // insert-ad container. Only that container is told the insert was shown and asked to lay
        // out again.
        View adView = AdTextLineView.this;
        ViewParent parent;
        do {
            parent = adView.getParent();
            if (!(parent instanceof View)) {
                break;
            }
            if (parent instanceof BaseInsertAdContainerView) {
                ((BaseInsertAdContainerView) parent).onInsertShown();
                parent.requestLayout();
                break;
            }
            adView = (View) parent;
        } while (adView != null);
    }

    @Override
    public void update(Observable o, Object arg) {//背景模式变化时刷新样式
        // The argument is the new background mode as an int. A null or non-Integer argument would
        // fail this cast.
        int buttonStyle = (int) arg;
        // Before setData has run there is nothing to restyle; the next setData reads the current
        // mode itself.
        if (textLinkEntity != null) {
            updateStyle(textLinkEntity.getTextLinkPos(), textLinkEntity.getTextLinkType(), buttonStyle);
        }
    }

    /**
     * 刷新样式
     */
    private void updateStyle(int statId, int textLinkType, int buttonStyle) {
        // Font size and margin hold resource ids that are resolved to pixels only at the end. The
        // paddings default to 0, so switching away from the large style clears its padding.
        int fontSize = R.dimen.sp_13;
        int marginEnd = R.dimen.dp_4;
        int textColor = 0;
        CharSequence desc = textLinkEntity.getDesc();
        int paddingLeft = 0, paddingRight = 0, paddingTop = 0, paddingBottom = 0;
        Drawable arrowDrawable = null;
        // Position id 6 is the large button-like style with a gradient background. Every other
        // position is the inline style with a theme-colored text and an arrow.
        if (statId == 6) {
            fontSize = R.dimen.sp_14;
            int frontStyle = 0;
            // Only type 1 with a final selection can use the VIP display style; every other case
            // uses front style 0.
            if (textLinkType == 1 && textLinkEntity.getFinalWordLinkSelection() != null) {
                frontStyle = textLinkEntity.getFinalWordLinkSelection().getDisplayStyle();
            }
            Drawable iconDrawable = getIconDrawable(statId, textLinkType, frontStyle);
            iconView.setImageDrawable(iconDrawable);
            if (frontStyle == STYLE_VIP_DISPLAY) {
                textColor = ContextCompat.getColor(getContext(), BookConfigManager.getInstance().isNightMode() ? com.torlebex.qmad2.R.color.color_FFD6BB81 : com.torlebex.qmad2.R.color.color_FFFFDF98);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                textView.setShadowLayer(KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_3), 0, KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_2), ContextCompat.getColor(getContext(), BookConfigManager.getInstance().isNightMode() ? com.torlebex.qmad2.R.color.color_5ca40a0a : com.torlebex.qmad2.R.color.color_66d50000));
                // The VIP style pads only the right side by 10dp, while the other large style pads
                // 20dp horizontally and 8dp vertically around white text.
                paddingRight = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_10);
            } else {
                textColor = ContextCompat.getColor(getContext(), R.color.white);
                paddingLeft = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_20);
                paddingTop = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_8);
                paddingRight = paddingLeft;
                paddingBottom = paddingTop;
            }
            // The layout's background is recolored in place with the gradient pair; when it has no
            // background, nothing is recolored.
            Drawable background = containerView.getBackground();
            if (background != null) {
                ((GradientDrawable) background).setColors(getBackgroundColors(frontStyle));
            }
        } else {
            Drawable iconDrawable = getIconDrawable(statId, textLinkType, 0);
            iconView.setImageDrawable(iconDrawable);
            textColor = getTextColor(buttonStyle);
            // The inline style removes the container background, so an earlier large-style
            // gradient does not show.
            containerView.setBackground(null);
            arrowDrawable = getArrowDrawable(buttonStyle);
            // Positions 1 and 3 use a tighter 2dp icon margin and show the icon only for coin
            // links. Other inline positions keep the icon state and color the description's
            // keyword instead.
            if (statId == 1 || statId == 3) {
                marginEnd = R.dimen.dp_2;
                iconView.setVisibility(textLinkType == 3 ? VISIBLE : GONE);
            } else {
                desc = highlightKeyword(textLinkType, desc, getHighLightTextColor());
            }
        }

        containerView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        // The arrow is placed at the text's end. It stays null for position 6, which clears any
        // arrow left from an earlier inline style.
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawable, null);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, KMScreenUtil.getDimensPx(getContext(), fontSize));
        textView.setTextColor(textColor);
        // Sets the text again because the highlighted copy may differ from the plain description
        // set in setData.
        textView.setText(desc);
        // The icon must sit in a RelativeLayout for this cast to hold; the margin is converted
        // from its dimension id to pixels here.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
        params.setMarginEnd(KMScreenUtil.getDimensPx(getContext(), marginEnd));
        iconView.setLayoutParams(params);
    }

    private String getSlideMode() {
        // An empty string stands for "no entity", which the gesture helper treats as slide allowed
        // and trigger disabled.
        return textLinkEntity != null ? textLinkEntity.getTriggerAdEnable() : "";
    }

    private int getPosId() {
        // Returns 0 when no entity is set.
        if (getAdTextLinkEntity() == null) {
            return 0;
        }
        return getAdTextLinkEntity().getPosition_id();
    }

    private void requestRewardCoin(String rewardAdvanceStatus, String rewardCoin) {
        // The ad entity is looked up by the opening book's id, or by an empty id when the reader
        // has no open book.
        String bookId = UriRouter.getReaderService() != null && UriRouter.getReaderService().getOpeningBook() != null ? UriRouter.getReaderService().getOpeningBook().getBookId() : "";
        AdEntity adEntity = AdManager.getInstance().getAdEntity(bookId, Position.OPERATE_WORD_LINK);
        // Without a word-link policy there is no way to count remaining attempts, so no request is
        // sent.
        if (adEntity == null || adEntity.getPolicy() == null || adEntity.getPolicy().getWordLinkPolicy() == null) {
            return;
        }
        // Remaining first-round coin claims for "LINK" come from the saved count, the entity's
        // save time and the policy's first-round total. With none left, the request is skipped.
        int leaveTimes = StatsReporter.getLeaveTimes("LINK", adEntity.getSaveTime(), adEntity.getPolicy().getWordLinkPolicy().getCoinTimesAtFirst());
        if (leaveTimes <= 0) {
            return;
        }
        if (textLinkEntity == null || textLinkEntity.getWordLinkPositionConfig() == null) {
            return;
        }

        // Remaining extra claims for "LINK_AGAIN" are not a gate here; the count is only sent with
        // the request.
        int ad_again_leave_times = StatsReporter.getLeaveTimes("LINK_AGAIN", adEntity.getSaveTime(), adEntity.getPolicy().getWordLinkPolicy().getCoinTimesExtra());
        if (coinRequest == null) {
            coinRequest = new CoinRequest();
        }
        // A reward type of "2" is sent as advance coin "1"; anything else, including null, is sent
        // as "0".
        String advance_coin = FLAG_OFF;
        if ("2".equals(rewardAdvanceStatus)) {
            advance_coin = FLAG_ON;
        }
        // Only the latest subscription is kept, so onDetachedFromWindow can dispose it.
        coinDisposable = coinRequest.requestCoin(textLinkEntity.getWordLinkPositionConfig().getCoinScene(), "2",
                rewardCoin, ad_again_leave_times, adEntity.getAdUnitId(), advance_coin).subscribeWith(new ResponseObserver<AdGetCoinResponse>() {
            @Override
            public void doOnNext(AdGetCoinResponse adGetCoinResponse) {
                if (adGetCoinResponse != null && adGetCoinResponse.getData() != null) {
                    // The returned coin amounts, provide modes and remaining counts are stored
                    // before the UI changes, so later reads of this coin position see the new
                    // config.
                    saveCoinConfig(textLinkEntity.getCoinPosition(), adGetCoinResponse.getData().getFirstDefaultCoin(),
                            adGetCoinResponse.getData().getNextCoin(), adGetCoinResponse.getData().getNextCoinSecond(),
                            adGetCoinResponse.getData().getCoinProvide(), adGetCoinResponse.getData().getCoinProvideSecond(),
                            adGetCoinResponse.getData().getCoinProvideLeaveTime(), adGetCoinResponse.getData().getCoinProvideLeaveTimeSecond());
                    // The line hides only while the Activity is alive; the statistics, saved count
                    // and coin display below still run either way.
                    if (getContext() instanceof Activity && !((Activity) getContext()).isDestroyed()) {
                        hideAfterDelay();
                    }

                    String coin = adGetCoinResponse.getData().getCoin();
                    String extraCoin = adGetCoinResponse.getData().getExtraCoin();
                    String sign = adGetCoinResponse.getData().getReport();
                    HashMap<String, String> stringHashMap = new HashMap<>();
                    stringHashMap.put("adunitid", Position.REWARD_TEXT_LINK_GET_COIN.getAdUnitId());
                    // The coin, extra coin and report sign are added only when present; the
                    // dynamic flag, the set price and the site id are always sent.
                    if (TextUtil.isNotEmpty(coin)) {
                        stringHashMap.put("num", coin);
                    }
                    if (TextUtil.isNotEmpty(extraCoin)) {
                        stringHashMap.put("sortid", extraCoin);
                    }
                    if (TextUtil.isNotEmpty(sign)) {
                        stringHashMap.put("ext", sign);
                    }
                    stringHashMap.put("trends", RewardCoinConfig.isDynamic(adGetCoinResponse.getData().getCoinProvide()) ? FLAG_ON : FLAG_OFF);
                    stringHashMap.put("setprice", rewardCoin);
                    stringHashMap.put("siteid", "1");
                    AdStatistics.onEvent("everypages_getcoin_#_requestsucc", stringHashMap);
                    try {
                        // The server's remaining count replaces the stored "LINK" count, which the
                        // next request reads at its first check.
                        StatsReporter.saveLeaveTimes("LINK", adGetCoinResponse.getData().getLeaveTimes());
                    } catch (Exception e) {

                    }
                    // The coin config saved a few lines above is read back to supply the second
                    // coin amount, or an empty string when none is found.
                    RewardCoinConfig coinConfig = RewardCoinConfigManager.getInstance().getRewardCoinConfig(textLinkEntity.getCoinPosition());
                    new RewardCoinSubmitter().showCoinReward(context, coin, coinConfig == null ? "" : coinConfig.getCoinAmountSecond(), extraCoin, textLinkEntity, RewardCoinConfig.isDynamic(adGetCoinResponse.getData().getCoinProvideSecond()));

                }
            }

            @Override
            public void onNetError(@NonNull Throwable throwable) {
                super.onNetError(throwable);
                // Network failures show the generic retry message and report code 120004.
                showRequestError(getResources().getString(R.string.net_connect_error_retry), 120004);
            }

            @Override
            public void onResponseError(@NonNull BaseResponse.Errors errors) {
                super.onResponseError(errors);
                String error = errors.getDetail();
                showRequestError(error, errors.getCode());
                // For server code 25080001 the line is hidden and the stored "LINK" remaining
                // count is set to 0, on top of the error toast and statistic.
                if (errors.getCode() == 25080001) {
                    hideAfterDelay();
                    StatsReporter.saveLeaveTimes("LINK", 0);
                }
            }
        });
    }

    //保存当前金币配置
    private void saveCoinConfig(CoinPosition position, String fDefaultCoin, String normalCoin, String advanceCoin, String coinProvide,
                                String coinProvideSecond, String leaveTime, String leaveTimeSecond) {
        // The current time is stored with the config as its save time.
        RewardCoinConfig rewardCoinConfig = new RewardCoinConfig(fDefaultCoin, normalCoin, advanceCoin, coinProvide, coinProvideSecond, System.currentTimeMillis());
        // The config is filed under the entity's coin position, together with the first and second
        // remaining counts from the response.
        RewardCoinConfigManager.getInstance().saveNewestRewardCoinConfig(position, rewardCoinConfig, leaveTime, leaveTimeSecond);
    }

}
