/*
 * Shows the full cover description of a book in its own screen, which slides in from the bottom on
 * open and slides down on close. inject reads the text from the intent, fixes the orientation from
 * the reader config and picks the dark dialog theme if needed. initData makes the status bar
 * transparent and binds the views. onCreate sets up swipe-back, whose touch listener tracks the
 * last Y position to tell the drag direction against the scroll view's position. The three close
 * views all route through finish, so the exit animation and the tracking event apply to each of
 * them.
 */
package com.torlebex.qmreader.reader.ui;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import com.torlebex.qmreader.R;
import com.torlebex.qmreader.base.BaseQMReaderActivity;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmres.slidingview.swipeback.SwipeBackLayout;

import unnamed.ClickUtil;
import unnamed.EventTracker;
import unnamed.ReaderConfigManager;

public class CoverProfileDetailActivity extends BaseQMReaderActivity {
    /**
     * Set from the intent extra in inject; getStringExtra gives null when the extra is absent, so
     * this can be null by the time initViews shows it.
     */
    public String coverDetailData = "";

    public View closeArea;
    public View finishView;
    public TextView contentDetailText;
    public TextView closeText;
    public ConstraintLayout container;
    public ScrollView scrollContainer;
    public View gradientMask;

    /**
     * Y of the previous touch event seen by the intercept listener; each new event is compared
     * against it to get the drag direction.
     */
    public float lastTouchY;

    @Override
    public View createSuccessView() {
        return LayoutInflater.from(this).inflate(R.layout.reader_cover_detail_activity_layout, null);
    }

    @Override
    public void finish() {
        super.finish();
        // Called right after super.finish so this exit animation applies to the closing
        // transition; every close click reaches it through finish.
        overridePendingTransition(R.anim.slide_no_animation, R.anim.slide_bottom_out_300);
    }

    @Override
    public String getTitleBarName() {
        return null;
    }

    @Override
    public void initData() {
        super.initData();
        // Transparent status bar so the sheet's own background shows behind it.
        setStatusBarColor(getWindow(), Color.TRANSPARENT);
        initViews();
    }

    @Override
    public void onLoadData() {
    }

    @Override
    public void initSlidingPaneBack() {
        super.initSlidingPaneBack();
        mSlidingPaneLayout.setSwipeMode(4);
        mSlidingPaneLayout.setEdgeTrackingEnabled(4);
        mSlidingPaneLayout.setTranslucentAble(false);
        mSlidingPaneLayout.addOnTouchInterceptListener(new SwipeBackLayout.onTouchInterceptListener() {
            @Override
            public boolean intercept(float mX, float mY) {
                return false;
            }

            @Override
            public boolean intercept(float mX, float mY, MotionEvent event) {
                // gap stays 0 for anything but a move, so down and up events fall through to
                // return false below.
                float gap = 0f;
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    gap = mY - lastTouchY;
                }
                // Updated on every event, including ACTION_DOWN, so the first move of a new
                // gesture is measured from where the finger landed and not from the last gesture.
                lastTouchY = mY;
                // A positive gap is a downward drag; together with scrollY 0 and no room to scroll
                // up, it means the scroll view is at its top.
                if (gap > 0f && scrollContainer.getScrollY() == 0
                        && !scrollContainer.canScrollVertically(-1)) {
                    return false;
                }
                // Example: previous Y 500, move to 520 with the scroll view at its top gives gap
                // 20 and returns false; the same move while scrolled down, or a move to 480 (gap
                // -20), returns true.
                return gap != 0;
            }
        });
    }

    @Override
    public void inject() {
        coverDetailData = getIntent().getStringExtra("INTENT_COVER_DETAIL_DATA");
        // Portrait unless the reader config is in landscape, matching the reader's own
        // orientation.
        setRequestedOrientation(!ReaderConfigManager.getInstance().getConfig().isLandscape()
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // The dark dialog style is chosen here, before initViews runs, so the views pick up the
        // dark theme.
        if (BridgeManager.getAppUserBridge().isDarkMode()) {
            this.setTheme(R.style.ReaderDialogStyleDark);
        }

    }

    @Override
    public boolean isActivityTitleBarEnable() {
        return false;
    }

    @Override
    public boolean isNeedLoadCreateView() {
        return false;
    }

    public final void initViews() {
        closeText = findViewById(R.id.tv_close);
        closeArea = findViewById(R.id.v_closeArea);
        finishView = findViewById(R.id.finish_view);
        contentDetailText = findViewById(R.id.tv_content_detail);
        gradientMask = findViewById(R.id.v_gradient_mask);
        contentDetailText.setText(coverDetailData);
        container = findViewById(R.id.fl_container);
        scrollContainer = findViewById(R.id.scroll_container);

        View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap within the fast-double-click window is ignored, so finish and the
                // tracking event run once.
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                EventTracker.trackEvent("reader-detail_intro-more_close_click");
                finish();
            }
        };
        closeArea.setOnClickListener(closeListener);
        closeText.setOnClickListener(closeListener);
        finishView.setOnClickListener(closeListener);

        boolean isLandScape = ReaderConfigManager.getInstance().getConfig().isLandscape();
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) container.getLayoutParams();
        // Landscape makes the sheet half the width and 81.8% of the height; portrait gives full
        // width and 61.8% of the height.
        layoutParams.matchConstraintPercentWidth = isLandScape ? 0.5f : 1.0f;
        layoutParams.matchConstraintPercentHeight = isLandScape ? 0.818f : 0.618f;
        container.setLayoutParams(layoutParams);

        if (BridgeManager.getAppUserBridge().isDarkMode()) {
            // In dark mode the fade mask over the text uses the night gradient; otherwise the
            // layout's own background stays.
            gradientMask.setBackground(ResourcesCompat.getDrawable(getResources(),
                    R.drawable.reader_cover_gradient_night, null));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, and expects the base class setup, which includes
        // mSlidingPaneLayout, to be in place.
        initSlidingPaneBack();
        overridePendingTransition(R.anim.slide_bottom_in_260, R.anim.slide_no_animation);
    }
}
