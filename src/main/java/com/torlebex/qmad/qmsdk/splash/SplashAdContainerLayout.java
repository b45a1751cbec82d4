/*
 * Outer splash-ad layout that tags each finished touch as a click ("1") or an upward slide ("2"),
 * and reports how long the user stayed away after an ad click. dispatchTouchEvent keeps the down Y
 * and classifies the gesture on the up event. setClickAdInfo stores a click time and slot; when
 * window focus next returns, the elapsed milliseconds go to the slot as a "duration" event.
 * Detaching clears the tag and the click time.
 */
package com.torlebex.qmad.qmsdk.splash;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.devices.KMScreenUtil;

import com.torlebex.qmad.qmsdk.slot.QMAdBaseSlot;
import unnamed.AdCacheStore;

/**
 * 开屏广告外层布局
 */
public class SplashAdContainerLayout extends FrameLayout {

    public final static String TAG = "SplashAdContainerLayout";
    public float touchDownY = 0;
    public int slideThreshold = 0;
    public QMAdBaseSlot adSlot;
    public long clickAdTime;

    public SplashAdContainerLayout(@NonNull Context context) {
        this(context, null);
    }

    public SplashAdContainerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SplashAdContainerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Slide threshold is the system touch slop plus 10dp, e.g. a slop of 24px at density 3
        // gives 24 + 30 = 54px.
        slideThreshold = ViewConfiguration.get(context).getScaledTouchSlop() + KMScreenUtil.dpToPx(context, 10.0F);
    }

    /**
     * 是否将slot保存起来，如果点击了广告，可以根据用户返回的时间，统计广告浏览时长
     *
     * @param mClickAdTime
     * @param qmAdBaseSlot
     */
    public void setClickAdInfo(long mClickAdTime, QMAdBaseSlot qmAdBaseSlot) {
        this.clickAdTime = mClickAdTime;
        this.adSlot = qmAdBaseSlot;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev == null) {
            // A null event is passed on without classification.
            return super.dispatchTouchEvent(ev);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                float endTouchY = ev.getY();
                // Screen Y grows downward, so a positive difference means the finger moved up:
                // down at 800, up at 700 gives 100 > 54, so the tag is "2"; short or downward
                // moves give "1".
                if (touchDownY - endTouchY > slideThreshold) {//计算滑动距离，如果是向上滑动，上滑
                    if (LogCat.isLogDebug()) {
                        LogCat.d(TAG, "trigger by slide up");
                    }
                    setTag("2");
                } else {
                    if (LogCat.isLogDebug()) {
                        LogCat.d(TAG, "trigger by click");
                    }
                    setTag("1");
                }
                break;
        }
        // The tag is set before the event reaches children, so a child handling the same up event
        // already sees the new value.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onDetachedFromWindow() {
        setTag(null);
        super.onDetachedFromWindow();
        clickAdTime = 0;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        // Reports only the first focus gain after a click, because the click time is reset to 0
        // right after.
        if (hasWindowFocus && clickAdTime > 0 && adSlot != null) {
            long timeCost = System.currentTimeMillis() - clickAdTime;
            // A non-positive elapsed time is not reported, but the state is still cleared.
            if (timeCost > 0) {
                adSlot.putEvent("duration", "" + timeCost);
            }

            clickAdTime = 0;

            AdCacheStore.getInstance().remove("KEY_AD_LAST_LICK_INFO");
        }
    }
}
