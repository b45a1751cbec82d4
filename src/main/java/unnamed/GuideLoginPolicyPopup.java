/*
 * Shows a dark, rounded tooltip bubble with a triangle pointer and one line of text. It hides
 * itself 2.5 seconds after being shown as a drop-down. The constructor inflates the layout and
 * styles the bubble from dimension resources, and setTriangleDirection moves the pointer along
 * with the padding that makes room for it. The timer started by showAsDropDown is kept in
 * dismissTimer and disposed in dismiss, so dismissing by hand also stops it.
 */
package unnamed;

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

/**
 * 气泡提示弹窗，显示后自动消失
 */
public class GuideLoginPolicyPopup extends PopupWindow {
    public final Context context;
    /**
     * Triangle height in pixels, used as padding on the pointer side and added in getTotalHeight.
     */
    public final int triangleHeight;
    public TextView tipTextView;
    public KMBubbleLayout bubbleLayout;
    public Disposable dismissTimer;

    public GuideLoginPolicyPopup(Context context) {
        super(context);
        this.context = context;
        this.triangleHeight = KMScreenUtil.getDimensPx(context, R.dimen.dp_6);
        int corner = KMScreenUtil.getDimensPx(context, R.dimen.dp_8);
        int baseLength = KMScreenUtil.getDimensPx(context, R.dimen.dp_12);
        int offset = KMScreenUtil.getDimensPx(context, R.dimen.dp_16);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.popup_guide_login_policy, null, false);
        tipTextView = contentView.findViewById(R.id.tv_content);
        setContentView(contentView);

        // 设置弹窗属性
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setTouchable(true);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // A ColorDrawable with no color set gives the popup a transparent background.
        setBackgroundDrawable(new ColorDrawable());

        bubbleLayout = contentView.findViewById(R.id.root);
        bubbleLayout.setBubbleBackgroundColor(ContextCompat.getColor(context, R.color.color_cc000000));
        bubbleLayout.setCorner(corner);
        bubbleLayout.setTriangleBaseLength(baseLength);
        bubbleLayout.setTriangleDirection(1);
        // The popup starts with direction 1, so bottom padding reserves room for the triangle.
        bubbleLayout.setPadding(0, 0, 0, triangleHeight);
        bubbleLayout.setTriangleHeight(triangleHeight);
        bubbleLayout.setTriangleOffset(offset);
    }

    public void setTipContent(String content) {
        if (tipTextView != null) {
            tipTextView.setText(content);
        }
    }

    public void setTriangleDirection(int direction) {
        if (bubbleLayout != null) {
            bubbleLayout.setTriangleDirection(direction);
            // Direction 1 pads the bottom and 2 pads the top by the triangle height; any other
            // value changes the direction but leaves the earlier padding in place.
            if (direction == 1) {
                bubbleLayout.setPadding(0, 0, 0, triangleHeight);
            } else if (direction == 2) {
                bubbleLayout.setPadding(0, triangleHeight, 0, 0);
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Disposing a pending timer keeps it from calling dismiss again later.
        if (dismissTimer != null && !dismissTimer.isDisposed()) {
            dismissTimer.dispose();
        }
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        startAutoDismiss();
    }

    public int getTotalHeight() {
        // Content height of dp_36 plus the triangle, e.g. 36dp + 6dp = 42dp, converted to pixels.
        return KMScreenUtil.getDimensPx(context, R.dimen.dp_36) + triangleHeight;
    }

    public final void startAutoDismiss() {
        dismissTimer = Observable.timer(2500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // The popup may already be gone when the timer fires, so dismiss runs only
                        // while it is still showing.
                        if (isShowing()) {
                            dismiss();
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Timer errors are swallowed without effect.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }
}
