/*
 * Draws a strip at the bottom of the reader that holds a slogan image and, as extra children, ad
 * views. Its background and slogan tint follow the "bg_index" preference: updateColors picks a
 * colour pair, dispatchDraw paints it, and BgIndexListener with onAttachedToWindow keep it
 * current. refreshSlogan weighs VIP, reward, young and basic modes, page-turn mode and ad state to
 * show or hide the strip, and the ad callbacks later show it or strip the ad views. Each
 * visibility change goes to VisibilityListener, and showing or hiding asks ResetListener to adjust
 * the reader.
 */
package com.torlebex.qmreader.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torlebex.qmreader.R;
import com.torlebex.qmreader.reader.model.ReaderConstants;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.bridge.ad.IAdLoadBridgeListener;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmsdk.tools.LogCat;

import unnamed.PreferenceStore2;
import unnamed.ReaderSettings;
import unnamed.SdkConfigRegistry;

/**
 * 阅读器底部布局View(包含列表广告，标语)
 */
@NBSInstrumented
public class ReaderBottomLayoutWidget extends FrameLayout implements IAdLoadBridgeListener, View.OnClickListener {

    public static final String TAG = "ReaderBottomLayoutWidget";

    /**
     * Child kept by removeExtraViews; every other child counts as extra, ad, content.
     */
    public ImageView sloganView;
    public BgIndexListener bgIndexListener;
    public ResetListener resetListener;
    public PreferenceStore2 preferences;

    /**
     * Last seen "bg_index" value; new values are compared against it so colours are recomputed
     * only on change.
     */
    public int bgIndex;
    public boolean isSingleBookVip;//单书vip
    /**
     * Painted over the whole canvas in dispatchDraw before any child is drawn.
     */
    @ColorInt
    public int backgroundColor;
    /**
     * Applied to the slogan image as a colour filter on every draw.
     */
    @ColorInt
    public int filterColor;
    public VisibilityListener visibilityListener;
    public AdStateProvider adStateProvider;

    public ReaderBottomLayoutWidget(@NonNull Context context) {
        super(context);
        initView();
    }

    public ReaderBottomLayoutWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ReaderBottomLayoutWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 是否有广告
     */
    public boolean hasExtraChildren() {
        // Relies on the slogan being a child, so a count above one means something else, such as
        // an ad, was added.
        return getChildCount() > 1;
    }

    public void setAdStateProvider(AdStateProvider adStateProvider) {
        this.adStateProvider = adStateProvider;
    }

    public void clearAdStateProvider() {
        this.adStateProvider = null;
    }

    public void setResetListener(ResetListener resetListener) {
        this.resetListener = resetListener;
    }


    public void clearResetListener() {
        this.resetListener = null;
    }

    public void setVisibilityChangeListener(VisibilityListener listener) {
        visibilityListener = listener;
    }

    public VisibilityListener getVisibilityChangeListener() {
        return visibilityListener;
    }

    public void setSingleBookVip(boolean singleBookVip) {
        isSingleBookVip = singleBookVip;
    }

    public boolean isSingleBookVip() {
        return isSingleBookVip;
    }

    /**
     * 判断当前是否为VIP用户
     */
    public boolean isVipUser3() {
        if (BridgeManager.getAppUserBridge().isVipUser(ReaderApplicationLike.getContext())) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // This paint covers whatever view background is set, including the transparent one that
        // removeExtraViews applies.
        canvas.drawColor(backgroundColor);//绘制相应的背景颜色
        if (sloganView != null) {
            // Reapplied on each draw, so the tint follows filterColor after a theme change.
            sloganView.setColorFilter(filterColor);
        }
        super.dispatchDraw(canvas);//绘制其它内容
    }

    /**
     * 移除除slogan之外的其他View
     * 目前这里的其他View是广告
     */
    public void removeExtraViews() {
        // Iterates backwards so removals do not shift the indices still to be visited.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChildAt(i) != sloganView) {
                removeViewAt(i);
            }
        }
        setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    /**
     * 隐藏底部布局
     *
     * @param needResetReaderLayout 是否重置阅读器布局
     */
    public void hideSlogan(boolean needResetReaderLayout) {
        // Goes through the overridden setVisibility, so VisibilityListener hears GONE before
        // ResetListener is called with afterAdRequest false.
        setVisibility(View.GONE);
        if (resetListener != null) {
            resetListener.reset(false, needResetReaderLayout);
        }
    }

    public final void initView() {
        // Preferences and colours are loaded before inflation so the first draw already has the
        // right pair.
        preferences = SdkConfigRegistry.getInstance().getDefault(ReaderApplicationLike.getContext());
        bgIndex = preferences.getInt("bg_index", ReaderConstants.ReaderIntentConstants.DEFAULT_BG_INDEX);
        updateColors();
        bgIndexListener = new BgIndexListener();
        // Registered here and in onAttachedToWindow, and removed in onDetachedFromWindow.
        preferences.registerOnChangeListener("bg_index", bgIndexListener);


        // With attachToRoot, inflate returns this layout itself, so findViewById searches the
        // whole strip.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.ad_reader_bottom_layout, this);
        sloganView = view.findViewById(R.id.iv_reader_slogan);

        refreshSlogan();
        sloganView.setOnClickListener(this);
    }

    public final void updateColors() {
        // Maps the preference index to a background and filter pair; cases are not in numeric
        // order, -1 has its own pair, and any unlisted index falls back to the same pair as 0.
        switch (bgIndex) {
            case 0:
                backgroundColor = getContext().getResources().getColor(R.color.reader_bottom_view_default_bg_color);
                filterColor = getContext().getResources().getColor(R.color.reader_bottom_bg_parchment_filter);
                break;
            case 1:
                backgroundColor = getContext().getResources().getColor(R.color.reader_bottom_view_eye_bg_color);
                filterColor = getContext().getResources().getColor(R.color.reader_bottom_bg_eye_filter);
                break;
            case 2:
                backgroundColor = getContext().getResources().getColor(R.color.reader_bottom_view_refresh_bg_color);
                filterColor = getContext().getResources().getColor(R.color.reader_bottom_bg_fresh_filter);
                break;
            case 5:
                backgroundColor = getContext().getResources().getColor(R.color.reader_bottom_view_brown_bg_color);
                filterColor = getContext().getResources().getColor(R.color.reader_bottom_bg_brown_filter);
                break;
            case 3:
                backgroundColor = getContext().getResources().getColor(R.color.reader_bottom_view_night_bg_color);
                filterColor = getContext().getResources().getColor(R.color.reader_bottom_bg_night_filter);
                break;
            case 6:
                backgroundColor = getContext().getResources().getColor(R.color.reader_bottom_view_dark_bg_color);
                filterColor = getContext().getResources().getColor(R.color.reader_bottom_bg_dark_filter);
                break;
            case 7:
                backgroundColor = getContext().getResources().getColor(R.color.reader_bottom_view_pink_bg_color);
                filterColor = getContext().getResources().getColor(R.color.reader_bottom_bg_pink_filter);
                break;
            case 4:
                backgroundColor = getContext().getResources().getColor(R.color.reader_bottom_view_yellowish_bg_color);
                filterColor = getContext().getResources().getColor(R.color.reader_bottom_bg_yellow_filter);
                break;
            case 9:
                backgroundColor = getContext().getResources().getColor(R.color.reader_bottom_view_snow_bg_color);
                filterColor = getContext().getResources().getColor(R.color.reader_bottom_bg_snow_filter);
                break;
            case 8:
                backgroundColor = getContext().getResources().getColor(R.color.reader_bottom_view_star_bg_color);
                filterColor = getContext().getResources().getColor(R.color.reader_bottom_bg_star_filter);
                break;
            case -1:
                backgroundColor = getContext().getResources().getColor(R.color.reader_bottom_view_desert_bg_color);
                filterColor = getContext().getResources().getColor(R.color.reader_bottom_bg_desert_filter);
                break;
            default://兜底样式
                backgroundColor = getContext().getResources().getColor(R.color.reader_bottom_view_default_bg_color);
                filterColor = getContext().getResources().getColor(R.color.reader_bottom_bg_parchment_filter);
                break;
        }
    }

    /**
     * 根据会员与广告状态刷新标语的显示
     */
    public void refreshSlogan() {
        //APP免广告
        if (isVipUser3() || isSingleBookVip() || !BridgeManager.getADService().isVideoRewardExpire()
                || !BridgeManager.getADService().isNoAdRewardExpire() || BridgeManager.getAppUserBridge().isYoungModel()) {
            if (ReaderApplicationLike.isDebug()) {
                LogCat.d("compareAd===> %s %s ", TAG, " oncreate hideSlogan 隐藏广告");
            }
            // Any ad-free condition (VIP, single-book VIP, an unexpired reward, young mode) hides
            // the strip without a reader layout reset.
            hideSloganDefault();
        } else {
            // Otherwise the strip shows in up/down slide mode or while a provider reports no ad
            // ready; with no provider and not in that mode it is hidden.
            if ((ReaderSettings.isUpDownSlidePage()) ||
                    (adStateProvider != null && !adStateProvider.isAdReady())) {
                //标语显示
                showSlogan();
            } else {
                //隐藏标语
                hideSloganDefault();
            }
        }

        // Basic mode overrides the result above, so one call can show and then hide the strip,
        // firing the listeners each time.
        if (BridgeManager.getAppUserBridge().isBasicModel()) {
            hideSloganDefault();
        }
    }

    public void displayAdIfAllowed() {
        if (ReaderApplicationLike.isDebug()) {
            LogCat.d("compareAd===> %s %s ", TAG, " displayAdOnCondition hideSlogan 隐藏广告");
        }
        // Hides the strip and asks for a reader layout reset, unlike hideSloganDefault.
        hideSlogan(true);
    }

    @Override
    public void onAdError(boolean update) {
        // Outside up/down slide mode the error is ignored when no provider is set or it reports
        // the ad hidden; in slide mode the ad views are always removed.
        if (!ReaderSettings.isUpDownSlidePage()) {
            if (adStateProvider == null || adStateProvider.isAdHidden()) {//翻页界面隐藏了广告
                return;
            }
        }
        removeExtraViews();
    }

    @Override
    public void onAdSuccess() {
        // Same filter as onAdError, then shows only if a provider allows ads, since false is
        // passed.
        if (!ReaderSettings.isUpDownSlidePage()) {
            if (adStateProvider == null || adStateProvider.isAdHidden()) {//翻页界面隐藏了广告
                return;
            }
        }
        showOnSlideCondition(false);
    }

    /**
     * 满足条件时显示底部布局
     *
     * @param isSwitchToUpDownSlidePage 是否切换到上下翻页
     */
    public void showOnSlideCondition(boolean isSwitchToUpDownSlidePage) {
        // Passing true shows the strip whatever the provider says; each show also calls
        // reset(true, false).
        if ((adStateProvider != null && adStateProvider.isAdAllowed()) || isSwitchToUpDownSlidePage) {
            if (getVisibility() == GONE) {
                setVisibility(VISIBLE);
            }
            if (resetListener != null) {
                resetListener.reset(true, false);
            }
        }
    }

    /**
     * 移除广告视图并注销背景监听
     */
    @Override
    public void onDetachedFromWindow() {

        super.onDetachedFromWindow();

        // Ad views are dropped whenever the strip leaves the window.
        removeExtraViews();

        if (bgIndexListener != null) {
            preferences.unregisterOnChangeListener("bg_index", bgIndexListener);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Unregistering first avoids a second registration after initView's. The index is then
        // re-read because changes made while detached were not observed.
        if (bgIndexListener != null) {
            preferences.unregisterOnChangeListener("bg_index", bgIndexListener);
            preferences.registerOnChangeListener("bg_index", bgIndexListener);
            int index = preferences.getInt("bg_index", ReaderConstants.ReaderIntentConstants.DEFAULT_BG_INDEX);
            if (bgIndex != index) {
                bgIndex = index;
                updateColors();
                invalidate();
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A single child is taken to mean the slogan alone, so the slogan is hidden whenever any
        // other view is also present.
        if (1 == getChildCount()) {//只有标语，没有广告
            sloganView.setVisibility(VISIBLE);
        } else {
            sloganView.setVisibility(GONE);
        }
    }

    /**
     * Shows the strip and reports reset(true, false) without checking any ad state.
     */
    public void showSlogan() {
        setVisibility(VISIBLE);
        if (resetListener != null) {
            resetListener.reset(true, false);
        }
    }

    /**
     * Inner class so it can update the outer bgIndex and colours; invalidate makes dispatchDraw
     * repaint with the new pair.
     */
    public class BgIndexListener implements SharedPreferences.OnSharedPreferenceChangeListener {

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Only "bg_index" matters; other keys in the same preferences are ignored.
            if ("bg_index".equals(key)) {
                int index = sharedPreferences.getInt(key, ReaderConstants.ReaderIntentConstants.DEFAULT_BG_INDEX);
                if (bgIndex != index) {
                    bgIndex = index;
                    updateColors();//同步更新相应的颜色
                    invalidate();//触发绘制过程的调用
                }

            }
        }
    }


    public void hideSloganDefault() {
        hideSlogan(false);
    }


    @Override
    public void setVisibility(int visibility) {
        // Every call is forwarded, even when the value is unchanged.
        super.setVisibility(visibility);
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(visibility);
        }
    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 阅读器底部布局View可见性改变监听
     */
    public interface VisibilityListener {
        void onVisibilityChanged(int visibility);

    }

    /**
     * In this class afterAdRequest is true when the strip is shown and false when hidden, and
     * resetReaderLayout is true only from displayAdIfAllowed.
     */
    public interface ResetListener {
        void reset(boolean afterAdRequest, boolean resetReaderLayout);
    }

    /**
     * When no provider is set, refreshSlogan acts as if an ad were ready, the ad callbacks as if
     * it were hidden, and showOnSlideCondition as if ads were not allowed.
     */
    public interface AdStateProvider {
        boolean isAdReady();

        boolean isAdHidden();//隐藏底部布局

        boolean isAdAllowed();//当前阅读器模式允许广告展示
    }
}
