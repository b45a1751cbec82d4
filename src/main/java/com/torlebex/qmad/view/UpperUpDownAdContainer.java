/*
 * Ad container placed in the reader's vertical scroll that can hold the reader on the ad for a
 * forced stay. On attach it registers a scroll listener and an EventObservable observer. Each page
 * scroll calls checkAutoStop, which starts the forced-stay countdown once the container's parent
 * reaches or crosses the top edge while the ad data asks for a force stop. The countdown stops and
 * locks reader scrolling and the menu and records both locks in flags. A touch down restores
 * scrolling, and onForceStopFinished or detachment restores both. Observer notifications restyle
 * the continue-reading tip.
 */
package com.torlebex.qmad.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.torlebex.qmad.R;
import com.torlebex.qmad.model.entity.ThemeColorEntity;
import com.torlebex.qmad.ui.UpDownAdContainer;
import com.torlebex.qmreader.reader.widget.read.ReaderView;

import java.util.Observable;

import unnamed.AdManager;
import unnamed.BookConfigManager;
import unnamed.ClickUtil;
import unnamed.EventObservable;
import unnamed.LoginHelper;
import unnamed.ReaderScrollListenerAdapter;
import unnamed.ThemeColorManager;
import java.util.Observer;
import unnamed.UriRouter;

/**
 * 上下滑广告
 */
public class UpperUpDownAdContainer extends UpDownAdContainer implements Observer {

    /**
     * Calls checkAutoStop on every reader scroll. It is removed and set to null on detach, after
     * which the null checks skip both registering and removing it.
     */
    public ReaderView.ScrollListener scrollListener = new ReaderScrollListenerAdapter() {
        @Override
        public void onPageScrolled(ReaderView readerView, int offsetX, int offsetY) {
            checkAutoStop();
        }
    };

    /**
     * Integer.MAX_VALUE marks that no top has been recorded yet. The first parent top seen while a
     * force stop is pending becomes the reference point for the crossing test.
     */
    public int savedTop=Integer.MAX_VALUE;
    /**
     * Records that this container turned reader scrolling off, so the restore paths re-enable only
     * what this container disabled.
     */
    public boolean readerScrollDisabled=false;
    /**
     * Records that this container disabled the reader menu, for the same restore paths.
     */
    public boolean readerMenuDisabled=false;
    public UpperUpDownAdContainer(@NonNull Context context) {
        super(context);
    }

    public UpperUpDownAdContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UpperUpDownAdContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        super.initView();
        goOnTipView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                isForceStopShowing();
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Any touch down gives reader scrolling back during a forced stay. The menu stays disabled
        // until onForceStopFinished or detachment. The event is still passed on to super in every
        // case.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            if (readerScrollDisabled) {
                readerScrollDisabled = false;
                UriRouter.getReaderService().setReaderViewScrollEnable(true);
            }

            if (AdManager.isDebug()) {
                Log.d("AdContainerViewGroup", "dispatchTouchEvent() called with: ev = [" + ev + "]");
            }
        }
        return super.dispatchTouchEvent(ev);
    }
    @Override
    public void onSelected() {
        super.onSelected();
        LoginHelper.notifyAdSelected(getContext());
    }


    @Override
    public void onForceStopFinished() {
        super.onForceStopFinished();
        // Both locks are undone here, and each flag is cleared first so a later detach does not
        // re-enable them a second time.
        if (readerScrollDisabled) {
            readerScrollDisabled = false;
            UriRouter.getReaderService().setReaderViewScrollEnable(true);
        }

        if (readerMenuDisabled) {
            readerMenuDisabled = false;
            UriRouter.getReaderService().setReaderViewMenuEnable(true);
        }
    }
    @Override
    public void startForceStayCountdown() {
        super.startForceStayCountdown();
        // Scrolling is stopped before it is disabled, and the flags are set afterwards so every
        // restore path knows both locks are in place.
        UriRouter.getReaderService().stopScroll();
        UriRouter.getReaderService().setReaderViewScrollEnable(false);
        UriRouter.getReaderService().setReaderViewMenuEnable(false);
        readerMenuDisabled=true;
        readerScrollDisabled=true;
        View parent = (View) getParent();
        if (parent != null) {
            // Passes the negated parent top. For example, a top of 120 gives -120 and a top of -30
            // gives 30.
            UriRouter.getReaderService().scrollReaderViewVerticalBy(-1 * parent.getTop());
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with deleteObserver in onDetachedFromWindow, so theme updates reach the view only
        // while it is attached.
        EventObservable.getInstance().addObserver(this);
        if (scrollListener != null) {
            UriRouter.getReaderService().addOnReaderViewScrollListener(scrollListener);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventObservable.getInstance().deleteObserver(this);
        // Restores anything still locked, so removing the view during a countdown does not leave
        // the reader unable to scroll or open its menu.
        if (readerScrollDisabled) {
            readerScrollDisabled = false;
            UriRouter.getReaderService().setReaderViewScrollEnable(true);
        }

        if (readerMenuDisabled) {
            readerMenuDisabled = false;
            UriRouter.getReaderService().setReaderViewMenuEnable(true);
        }
        if (scrollListener != null) {
            UriRouter.getReaderService().removeOnReaderViewScrollListener(scrollListener);
            scrollListener = null;
        }
    }

    @Override
    public void setContinueReadTips() {
        goOnTipView.setText(getContext().getText(R.string.ad_slide_to_continue_read));
        // Color.parseColor throws IllegalArgumentException if the entity's title color is not a
        // parseable color string.
        ThemeColorEntity entity = ThemeColorManager.getInstance().getThemeColor(EventObservable.getInstance().getThemeMode(), 1);
        goOnTipView.setTextColor(Color.parseColor(entity.getTitleColor()));
        // A dark text theme takes priority and uses the black arrow. Otherwise theme modes 0 and
        // -1 use the parchment arrow and every other mode uses the white one.
        if (BookConfigManager.getInstance().isDarkTextTheme()) {
            goOnTipView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(), R.drawable.ad_lnsert_textlink_arrow_black), null);
        } else if (EventObservable.getInstance().getThemeMode() == 0 || EventObservable.getInstance().getThemeMode() == -1) {
            goOnTipView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(), R.drawable.ad_lnsert_textlink_arrow_parchment), null);
        } else {
            goOnTipView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(), R.drawable.ad_lnsert_textlink_arrow_white), null);
        }
    }

    /**
     * Does nothing when there is no parent. The crossing test runs only while adViewData asks for
     * a force stop and isForceStopShowing() returns false.
     */
    public void checkAutoStop(){
        View parent = (View) getParent();
        if (parent != null) {
            int top = parent.getTop();
            if (adViewData.isForceStop()
                    && !isForceStopShowing()) {

                if (savedTop == Integer.MAX_VALUE) {
                    savedTop = top;
                }
                // Start the forced stay once the container reaches or crosses the top edge
                boolean stopMoving = false;
                // Since && binds tighter than ||, this reads as: the saved top is 0, or the parent
                // moved from below zero to at least zero, or from above zero to at most zero. For
                // example, with savedTop 300, a top of 250 does not start the stay but a top of -5
                // does. With savedTop -200, a top of 10 starts it.
                if (savedTop == 0
                        || savedTop < 0 && top >= 0
                        || savedTop > 0 && top <= 0) {
                    stopMoving = true;
                }

                if (stopMoving) {
                    startForceStayCountdown();
                    if (AdManager.isDebug()) {
                        Log.d("AdContainerViewGroup", "startForceStopTimer  top = " + top);
                    }
                }
            }
        }
    }
    @Override
    public void update(Observable o, Object arg) {
        // Theme notifications that arrive while detached are ignored, since the tip is restyled
        // again once the view is attached.
        if (!isAttachedToWindow()) {
            return;
        }
        setContinueReadTips();
    }



}
