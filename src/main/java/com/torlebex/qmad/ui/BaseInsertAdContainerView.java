/*
 * Insert-page ad container that can hold the user on the ad for a forced stay time. When the
 * response asks for it, startForceStayCountdown starts a ForceStayTimer on the tips text view.
 * While that timer runs, the touch intercept helper is told swipes are off and onTouchEvent
 * consumes touches. When the timer finishes, the response's force-stop flag is cleared.
 * stopForceStay clears the flag when an entry is still bound, restores the continue-reading tips
 * and drops the timer.
 */
package com.torlebex.qmad.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.torlebex.qmad.R;
import com.torlebex.qmad.model.entity.AdCacheViewEntity;

import unnamed.AdResponseWrapper2;
import unnamed.AdTouchInterceptHelper;
import com.torlebex.qmad.utils.AdUtil;

/**
 * 插页广告容器基类，支持强制悬停
 */
public abstract class BaseInsertAdContainerView extends BaseAdContainerView {

    public ForceStayTimer forceStayTimer;
    public AdTouchInterceptHelper interceptHelper;
    public final String containerTag = "AdContainerViewGroup";

    public BaseInsertAdContainerView(@NonNull Context context) {
        super(context);
        initInterceptHelper();
    }

    public BaseInsertAdContainerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initInterceptHelper();
    }

    public BaseInsertAdContainerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initInterceptHelper();
    }

    private void initInterceptHelper() {
        // shouldInterceptAll is always false, and swipes are reported enabled only while no forced
        // stay is running.
        interceptHelper = new AdTouchInterceptHelper(this) {
            @Override
            public boolean shouldInterceptAll() {
                return false;
            }

            @Override
            public boolean isSwipeEnabled() {
                return !isForceStopShowing();
            }
        };
        interceptHelper.setLogTag(containerTag);
    }


    @Override
    public void reset() {
        super.reset();
        // This runs after super.reset has nulled cacheViewEntity, so on this path the timer is
        // cancelled and the tips are restored, but the response's force-stop flag is not touched.
        stopForceStay();
    }

    /**
     * 停止强制悬停，用户可以操作广告
     *
     */
    public void stopForceStay() {
        // Without a timer nothing changes, including the tips text. Dropping the timer at the end
        // makes isForceStopShowing false.
        if (forceStayTimer != null) {
            forceStayTimer.cancel();
            //当执行stopForceStay()时，需要强制把forceStop修改值
            if (cacheViewEntity != null) {
                AdResponseWrapper2 adResponseWrapper2 = AdUtil.getResponseWrapper(cacheViewEntity.getAdResponsePackage());
                if (adResponseWrapper2 != null) {
                    adResponseWrapper2.setForceStop(false);
                }
            }
            setContinueReadTips();
            forceStayTimer = null;
        }
    }

    /**
     * 还原为“继续阅读”样式
     */
    public void setContinueReadTips() {
        getTipsTextView().setText(getContext().getText(R.string.ad_slide_to_continue_read));
        getTipsTextView().setTextColor(ContextCompat.getColor(getContext(), R.color.qmskin_ad_insert_page_continue_text));
        getTipsTextView().setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(), R.drawable.ad_lnsert_textlink_arrow_white), null);
    }

    /**
     * 获取继续阅读文案展示View
     *
     * @return
     */
    public abstract TextView getTipsTextView();

    /**
     * 是否处于强制悬停
     *
     * @return
     */
    public boolean isForceStopShowing() {
        return forceStayTimer != null && forceStayTimer.isRunning();
    }

    /**
     * 强制悬停 时间到了之后回调
     */
    public void onForceStopFinished() {

    }

    /**
     * 强制停留逻辑执行
     */
    public void startForceStayCountdown() {
        //增加强制悬浮停留逻辑
        if (cacheViewEntity != null && cacheViewEntity.getAdResponsePackage() != null) {
            AdResponseWrapper2 adResponseWrapper = AdUtil.getResponseWrapper(cacheViewEntity.getAdResponsePackage());
            if (adResponseWrapper != null && adResponseWrapper.isForceStop() ) {
                // The timer is created once and reused on later starts, bound to the tips view
                // returned at creation time.
                if (forceStayTimer == null) {
                    forceStayTimer = new ForceStayTimer(getTipsTextView());
                }
                int duration = adResponseWrapper.getForceStayTime();
                // On finish the flag is cleared before onForceStopFinished, so subclasses already
                // see force-stop off. The timer is not dropped here, so isForceStopShowing then
                // relies on isRunning.
                forceStayTimer.start(new ForceStayTimer.ForceStayCallback() {
                    @Override
                    public void onFinish() {
                        adResponseWrapper.setForceStop(false);
                        //倒计时结束之后向下通知
                        onForceStopFinished();
                    }
                }, duration);
            }
        }
    }

    public void onInsertShown() {
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When the helper exists, it alone decides interception; the superclass is asked only when
        // there is no helper.
        if (interceptHelper != null) {
            return interceptHelper.onInterceptTouchEvent(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 强制悬停时，不能触发视图的点击事件
     *
     * @param event
     *
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true also claims the gesture, so its later events come back to this view
        // instead of going to the parent.
        if (isForceStopShowing()) {
            return true;
        }
        return super.onTouchEvent(event);
    }

}
