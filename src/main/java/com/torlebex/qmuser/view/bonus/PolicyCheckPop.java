/*
 * Shows a short text in a bubble-shaped tooltip popup beside an anchor view, and dismisses it
 * about 2.5 seconds after the four-argument showAsDropDown runs. The arrow starts in direction 1,
 * at the bottom, with bottom padding equal to the arrow height. setTriangleDirection moves that
 * padding to the arrow's side. dismiss disposes the pending timer, whether the timer or another
 * caller triggers it.
 */
package com.torlebex.qmuser.view.bonus;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torlebex.qmres.KMBubbleLayout;
import com.torlebex.qmuser.R;
import com.torlebex.qmutil.devices.KMScreenUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class PolicyCheckPop extends PopupWindow {
    private KMBubbleLayout kmBubbleLayout;
    private final Context context;
    /**
     * Arrow height in pixels, reused as the padding that keeps the content clear of the arrow and
     * in getPopupHeight.
     */
    private final int dp_6;
    private TextView tvContent;
    private Disposable disposable;

    public PolicyCheckPop(Context context) {
        super(context);
        this.context = context;
        dp_6 = KMScreenUtil.getDimensPx(context, R.dimen.dp_6);
        int corner = KMScreenUtil.getDimensPx(context, R.dimen.dp_8);
        int triangleBase = KMScreenUtil.getDimensPx(context, R.dimen.dp_12);
        int triangleOffset = KMScreenUtil.getDimensPx(context, R.dimen.dp_16);
        LayoutInflater layoutInflaterCompat = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = layoutInflaterCompat.inflate(R.layout.privacy_check_pop_layout, null, false);
        tvContent = contentView.findViewById(R.id.tv_content);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setTouchable(true);
        setInputMethodMode(INPUT_METHOD_NEEDED);
        setBackgroundDrawable(new ColorDrawable());
        kmBubbleLayout = contentView.findViewById(R.id.root);
        kmBubbleLayout.setBubbleBackgroundColor(ContextCompat.getColor(context, R.color.color_D9000000));
        kmBubbleLayout.setCorner(corner);
        kmBubbleLayout.setTriangleBaseLength(triangleBase);
        kmBubbleLayout.setTriangleDirection(1);
        // Bottom padding matches direction 1 set just above, keeping the text off the arrow.
        kmBubbleLayout.setPadding(0, 0, 0, dp_6);
        kmBubbleLayout.setTriangleHeight(dp_6);
        kmBubbleLayout.setTriangleOffset(triangleOffset);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public void setTipContent(String content) {
        if (tvContent != null) {
            tvContent.setText(content);
        }
    }

    public void setTriangleDirection(int direction) {
        if (kmBubbleLayout != null) {
            kmBubbleLayout.setTriangleDirection(direction);
            // 1: 三角在下方，2: 三角在上方
            if (direction == 1) {
                kmBubbleLayout.setPadding(0, 0, 0, dp_6);
            } else if (direction == 2) {
                kmBubbleLayout.setPadding(0, dp_6, 0, 0);
            }
        }
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        // The timer starts only after the popup has been shown, so the 2.5 seconds count from
        // display.
        startDelay();
    }

    private void startDelay() {
        // Fires once, on the main thread, after 2500 ms. The isShowing check skips a popup that is
        // already closed, and the dismiss call here also disposes this subscription.
        disposable = Observable.timer(2500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (isShowing()) {
                            dismiss();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     * 获取弹窗高度
     *
     * @return 弹窗高度
     */
    public int getPopupHeight() {
        // Computed from dimensions, not measured from the content: the body dimension plus the
        // arrow height dp_6.
        return KMScreenUtil.getDimensPx(context, R.dimen.dp_36) + dp_6;
    }
}
