/*
 * Inflates a bubble-style tip layout into this FrameLayout and styles its KMBubbleLayout, found by
 * id root, as a black bubble with rounded corners and a triangular pointer. The pointer starts at
 * a fixed dp_116 offset. updateTriangleOffset later recomputes that offset from an anchor's screen
 * position once the bubble has been laid out, so the pointer lines up with the anchor's center.
 */
package com.torlebex.qmad.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmad.R;
import com.torlebex.qmres.KMBubbleLayout;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmutil.devices.KMScreenUtil;

/**
 * 广告小窗
 *
 */
public class MobilePlayVideoTipView extends FrameLayout {
    public KMBubbleLayout bubbleLayout;

    public MobilePlayVideoTipView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public MobilePlayVideoTipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MobilePlayVideoTipView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        // With attachToRoot set to true, inflate returns this view itself, so the findViewById
        // below searches this layout.
        View popView = LayoutInflater.from(getContext()).inflate(R.layout.layout_mobile_play_video_tip, this, true);
        // widthTriangle becomes the triangle height and lengthTriangle its base length. dp_8 is
        // used as the corner size.
        int widthTriangle = KMScreenUtil.getDimensPx(context, R.dimen.dp_6);
        int widthCorner = KMScreenUtil.getDimensPx(context, R.dimen.dp_8);
        int lengthTriangle = KMScreenUtil.getDimensPx(context, R.dimen.dp_12);
        bubbleLayout = popView.findViewById(R.id.root);
        bubbleLayout.setBubbleBackgroundColor(Color.BLACK);
        bubbleLayout.setCorner(widthCorner);
        bubbleLayout.setTriangleBaseLength(lengthTriangle);
        bubbleLayout.setTriangleDirection(1);
        bubbleLayout.setTriangleHeight(widthTriangle);
        final int offset = KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_116);
        bubbleLayout.setTriangleOffset(offset);
    }

    /**
     * 动态计算小三角的偏移
     */
    public void updateTriangleOffset(final int locationX, final int width, final int rightMargin) {
        // The work is posted to the bubble's queue, so it runs after pending layout and getWidth
        // returns the laid-out width. It is skipped unless the context is a BaseProjectActivity
        // that is not yet destroyed.
        bubbleLayout.post(new Runnable() {
            @Override
            public void run() {
                if (getContext() instanceof BaseProjectActivity && !((BaseProjectActivity) getContext()).isDestroyed()) {
                    int totalRightMargin = bubbleLayout.getWidth() + rightMargin;
                    //可视区域距屏幕右侧的长度 滑块距可视区域右侧的长度
                    int phoneWidth = KMScreenUtil.getPhoneWindowWidthPx((Activity) getContext());
                    // If the bubble's right edge sits rightMargin from the window's right edge,
                    // this is the distance from the bubble's left edge to the anchor's center,
                    // minus dp_3. Example: bubble 300, rightMargin 20, window 1080, locationX 900,
                    // width 60, dp_3 = 9 gives 320 - 180 + 30 - 9 = 161.
                    int offset = (int) (totalRightMargin - (phoneWidth - locationX) + width * 0.5f - KMScreenUtil.getDimensPx(getContext(), R.dimen.dp_3));
                    bubbleLayout.setTriangleOffset(offset);
                }
            }
        });
    }
}
