/*
 * Top bar of the reader holding a back control and a title. The title's right margin is sized from
 * ReaderMenuManager's menu and gold flags, so it leaves room for controls that sit to its right.
 * initViews sets the margin at construction, and updateTitleMargin must be called again after
 * those flags change. A back tap, once FastClickChecker lets it through, asks the hosting FBReader
 * to run its exit-switch layout and reports the click. requestLayout also posts a forced measure
 * and layout at the view's current size.
 */
package com.torlebex.qmreader.reader.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torlebex.qmreader.R;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmutil.devices.KMScreenUtil;

import org.geometerplus.android.fbreader.FBReader;

import unnamed.ClickEventReporter;
import unnamed.FastClickChecker;
import unnamed.ReaderMenuManager;

/**
 * 自定义控件：阅读器顶部view
 *
 */
@NBSInstrumented
public class ReaderTopView extends ConstraintLayout implements View.OnClickListener {

    public int screenTop;
    public View contentView;
    public ImageView backBgView;
    public TextView titleView;
    /**
     * These pixel sizes come from fixed dp values (20, 10, 64 and 74) converted with the
     * application context when the view is created.
     */
    public final int basePadding = KMScreenUtil.dpToPx(ReaderApplicationLike.getContext(), 20);
    public int smallPadding = KMScreenUtil.dpToPx(ReaderApplicationLike.getContext(), 10);
    public int closeWidth = KMScreenUtil.dpToPx(ReaderApplicationLike.getContext(), 64);
    public int menuWidth = KMScreenUtil.dpToPx(ReaderApplicationLike.getContext(), 74);

    public ReaderTopView(Context context) {
        super(context);
        initViews(context);
    }

    public ReaderTopView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ReaderTopView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public final void initViews(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.reader_top_view_layout, this, true);
        backBgView = contentView.findViewById(R.id.top_back_bg);
        backBgView.setOnClickListener(this);

        titleView = contentView.findViewById(R.id.top_header_title);
        int paddingRight;
        // Example with both flags set: 20 + 10 + 74 + 64 = 168 dp of right margin. With neither
        // flag set it is 20 + 10 = 30 dp.
        if (ReaderMenuManager.isReadMenuShown()) {
            if (ReaderMenuManager.isReadGoldShown()) {
                paddingRight = basePadding + smallPadding + menuWidth + closeWidth;
            } else {
                paddingRight = basePadding + smallPadding + closeWidth;
            }
        } else {
            if (ReaderMenuManager.isReadGoldShown()) {
                paddingRight = basePadding + smallPadding + menuWidth;
            } else {
                paddingRight = basePadding + smallPadding;
            }
        }
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) titleView.getLayoutParams();
        layoutParams.rightMargin = paddingRight;
        titleView.setLayoutParams(layoutParams);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearTag();
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        // The posted pass re-measures with the current measured width and height as exact sizes
        // and lays out at the current bounds, so a layout request made where the normal pass may
        // not run still takes effect on the next message loop.
        post(new Runnable() {
            @Override
            public void run() {
                measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
                layout(getLeft(), getTop(), getRight(), getBottom());

            }
        });
    }

    public final void clearTag() {
        // Drops whatever object was stored as the view's tag once it leaves the window.
        setTag(null);
    }

    /**
     * screenTop is only stored and returned here; nothing in this view reads it.
     */
    public int getScreenTop() {
        return screenTop;
    }

    public void setScreenTop(int screenTop) {
        this.screenTop = screenTop;
    }

    public void setTitleContent(final String title) {
        titleView.setText(title);
    }

    /**
     * Uses the same rules as initViews with the flags' current values.
     */
    public void updateTitleMargin() {
        int leftRight;
        if (ReaderMenuManager.isReadMenuShown()) {
            if (ReaderMenuManager.isReadGoldShown()) {
                leftRight = basePadding + smallPadding + menuWidth + closeWidth;
            } else {
                leftRight = basePadding + smallPadding + closeWidth;
            }
        } else {
            if (ReaderMenuManager.isReadGoldShown()) {
                leftRight = basePadding + smallPadding + menuWidth;
            } else {
                leftRight = basePadding + smallPadding;
            }
        }
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) titleView.getLayoutParams();
        layoutParams.rightMargin = leftRight;
        titleView.setLayoutParams(layoutParams);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setColorBg(Drawable drawable) {
        backBgView.setImageDrawable(drawable);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Repeated taps within FastClickChecker's window are ignored. The instrumentation exit is
        // still called so enter and exit stay paired.
        if (FastClickChecker.isFastClick(v)) {
            NBSActionInstrumentation.onClickEventExit();
            return;
        }

        Context context = getContext();
        // Only an FBReader host reacts, and the click is reported only in that case.
        if (context instanceof FBReader) {
            ((FBReader) context).setExitSwichLayout();
            ClickEventReporter.reportClick("reader_top_back_click");
        }
        NBSActionInstrumentation.onClickEventExit();
    }
}
