/*
 * Base container for one ad, where selection drives showing and duration reporting.
 * setAdCacheViewEntity binds the cached entry and pulls out its response, slot and entity.
 * setSelected(true) starts the show and records a start time. Deselection, losing window focus and
 * detaching each report the time shown since then and zero the start time, and detaching also
 * resets all bound state for reuse. Subclasses build their layout in initView, which runs from the
 * base constructor before subclass field initialisers.
 */
package com.torlebex.qmad.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmad.entity.AdTextLinkEntity;
import com.torlebex.qmad.model.entity.AdCacheViewEntity;
import com.torlebex.qmad.qmsdk.model.AdEntity;
import com.torlebex.qmutil.TextUtil;

import java.util.concurrent.atomic.AtomicLong;

import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;
import unnamed.AdManager;
import unnamed.AdResponsePackage;
import unnamed.AdResponseWrapper2;
import unnamed.AdStatistics;
import unnamed.CounterStore;
import unnamed.NetworkUtil;

/**
 *
 * 展示单种类型广告的容器
 *
 */

public abstract class BaseAdContainerView extends FrameLayout {
    /***
     * 缓存的view
     */
    public AdCacheViewEntity cacheViewEntity;
    /***
     * 响应应答
     */
    public AdResponsePackage adResponsePackage;
    /***
     * 包裹广告数据信息的对象
     */
    public AdResponseWrapper2 adSlot;
    /***
     * 广告实体对象
     */
    public AdEntity adEntity;
    public boolean offlineAd; // 是否是离线广告
    /**
     * Start of the current showing in epoch milliseconds. Null or 0 means no showing is being
     * timed.
     */
    public AtomicLong showStartTime;

    public BaseAdContainerView(@NonNull Context context) {
        this(context, null);
    }

    public BaseAdContainerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseAdContainerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //布局
        initView();
    }
    /**
     * 创建父容器布局，由子类实现
     */
    public abstract void initView();

    /**
     * 退出前台
     */
    public abstract void onDeselected();

    /**
     * 进入前台
     */
    public abstract void onSelected();

    public abstract void onAdExposed();

    /**
     * 停止展示的操作
     */
    public void stopShow() {
        if (cacheViewEntity != null) {
            cacheViewEntity.getmAdFrameLayout().onStopShow();
        }
        //停止
        reportShowDuration();
    }

    /***
     * 开始展示广告素材
     *
     */
    public void startShow() {
        // onStartShow is posted to run later, while playVideo runs at once. The null check is
        // repeated inside the Runnable because reset may clear the entry before the post runs.
        post(new Runnable() {
            @Override
            public void run() {
                if (cacheViewEntity != null) {
                    cacheViewEntity.getmAdFrameLayout().onStartShow();
                }
            }
        });
        if (cacheViewEntity != null) {
            cacheViewEntity.getmAdFrameLayout().playVideo();
        }
        //记录开始展示时间
        if (showStartTime == null) {
            showStartTime = new AtomicLong(System.currentTimeMillis());
        } else if (showStartTime.get() <= 0) {
            showStartTime.set(System.currentTimeMillis());
        }

    }

    /***
     * 文字链类型支持配置其他类型的文字链
     *
     * @param withTextLinkRootView
     * @param adTextLinkEntity
     */
    public void addTextLinkView(ViewGroup withTextLinkRootView, AdTextLinkEntity adTextLinkEntity) {
        View view = AdManager.getInstance().getEngine().getView(getContext(), 4);
        // -2, -2 is WRAP_CONTENT for both sides. The new view replaces any earlier children of the
        // root and receives the entity as its tag.
        view.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
        withTextLinkRootView.setVisibility(VISIBLE);
        withTextLinkRootView.removeAllViews();
        withTextLinkRootView.addView(view);
        // 传值给文字链
        view.setTag(adTextLinkEntity);
    }

    /**
     * 重置此view的各种状态，以供复用
     */
    public void reset() {
        // showStartTime is nulled without reporting, so callers that need the duration call
        // reportShowDuration first, as onDetachedFromWindow does. offlineAd is left as set.
        this.removeAllViews();
        cacheViewEntity = null;
        adResponsePackage = null;
        adSlot = null;
        adEntity = null;
        showStartTime = null;
    }

    /**
     * 上报分段播放时长
     */
    public final void reportShowDuration() {
        // With no network, nothing is reported and the start time is kept, so the elapsed time
        // keeps growing until a later call passes. After a report, the showduration event is set
        // back to empty. When the render type is empty, nothing is reported and the value stays on
        // the slot.
        if (adSlot != null && adSlot.getQmAdBaseSlot() != null && showStartTime != null
                && showStartTime.get() > 0 && NetworkUtil.isNetworkAvailable()) {
            long showDuration = Math.abs(System.currentTimeMillis() - showStartTime.get());
            showStartTime.set(0);
            QMAdBaseSlot qmAdBaseSlot = adSlot.getQmAdBaseSlot();
            qmAdBaseSlot.putEvent("showduration", String.valueOf(showDuration));
            String renderType = adSlot.getRenderType();
            if (TextUtil.isNotEmpty(renderType)) {
                AdStatistics.report(renderType, qmAdBaseSlot);
            qmAdBaseSlot.putEvent("showduration", "");
            }
        }
    }

    public AdResponsePackage getmAdResponsePackage() {
        return adResponsePackage;
    }

    /**
     * 设置缓存的广告实体
     *
     * @param cacheViewEntity
     */
    public void setAdCacheViewEntity(AdCacheViewEntity cacheViewEntity) {
        // The entity is used directly, so it must not be null. adSlot keeps its previous value
        // when the entity has no response package.
        this.cacheViewEntity = cacheViewEntity;
        adResponsePackage = cacheViewEntity.getAdResponsePackage();
        adEntity = cacheViewEntity.getAdEntity();
        if (adResponsePackage != null) {
            adSlot = adResponsePackage.getResponseWrapper();
        }
    }

    public void setOfflineAd(boolean offlineAd) {
        this.offlineAd = offlineAd;
    }

    public void recordCoinShowCount(AdTextLinkEntity adTextLinkEntity) {
        // The counter key joins type and position. For example, type 2 at position 3 increments
        // KEY_AD_COIN_SHOW_COUNT2_3.
        String key = adTextLinkEntity.getType() + "_" + adTextLinkEntity.getTextLinkPos();
        CounterStore.increment("KEY_AD_COIN_SHOW_COUNT" + key);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The report runs before reset because reset clears adSlot and showStartTime, which the
        // report needs.
        reportShowDuration();
        reset();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // Losing focus ends the current timed segment. Regaining focus does not restart timing;
        // only startShow does.
        if (!hasWindowFocus) {
            reportShowDuration();
        }
    }

    @Override
    public void requestLayout() {
        super.requestLayout();

        // After the normal request, a posted pass re-measures this view at its current measured
        // size with exact specs and lays it out at its current bounds. Any exception in that pass
        // is ignored.
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    int widthMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
                    int heightMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
                    measure(widthMeasureSpec, heightMeasureSpec);
                    layout(getLeft(), getTop(), getRight(), getBottom());
                } catch (Exception e) {
                }

            }
        });
    }

    @Override
    public void setSelected(boolean selected) {
        // Start or stop runs before the subclass hook, so onSelected sees the start time already
        // set and onDeselected runs after the duration is reported. The global selected-show flag
        // is updated on every call.
        if (selected) {
            startShow();
            onSelected();
        } else {
            stopShow();
            onDeselected();
        }
        AdManager.getShowState().setAdSelectedShow(selected);
    }

    @Override
    public void setTag(Object tag) {
        super.setTag(tag);

        // Clearing this tag also clears the tag of the cached frame layout. A non-null tag is not
        // copied to it.
        if (tag == null && cacheViewEntity != null && cacheViewEntity.getmAdFrameLayout() != null) {
            cacheViewEntity.getmAdFrameLayout().setTag(null);
        }
    }
}
