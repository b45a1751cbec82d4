/*
 * Tip bubble with a black arrowed background and fixed text that closes itself 2.5 seconds after a
 * drop-down show. The constructor builds and styles the view once. showAsDropDown shows it and
 * starts the timer held in dismissTimer; for a BaseProjectActivity context it also closes the
 * bubble when the anchor scrolls while an activity dialog is up. dismiss cancels any pending
 * timer.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torlebex.qmbook.R;
import com.torlebex.qmres.KMBubbleLayout;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmutil.devices.KMScreenUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * 提示气泡，显示2.5秒后自动关闭
 */
public class CoinTipPopup extends PopupWindow {
    KMBubbleLayout bubbleLayout;
    Context context;
    /**
     * Pending auto-dismiss subscription; null before the first drop-down show and replaced on each
     * show.
     */
    private Disposable dismissTimer;

    public CoinTipPopup(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater =
                (LayoutInflater)
                        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.bookstore_popup_tips_layout, null, false);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setTouchable(true);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // A no-argument ColorDrawable is transparent, so only the bubble layout is visible.
        setBackgroundDrawable(new ColorDrawable());
        final int arrowHeight = KMScreenUtil.getDimensPx(context, R.dimen.dp_6);
        int conner = KMScreenUtil.getDimensPx(context, R.dimen.dp_8);
        int arrowWidth = KMScreenUtil.getDimensPx(context, R.dimen.dp_12);
        bubbleLayout = contentView.findViewById(R.id.bubble_layout);
        bubbleLayout.setBubbleBackgroundColor(Color.BLACK);
        bubbleLayout.setCorner(conner);
        bubbleLayout.setTriangleBaseLength(arrowWidth);
        // Top padding of arrowHeight matches the triangle height set below, leaving that much
        // space above the content.
        bubbleLayout.setPadding(0, arrowHeight, 0, 0);
        bubbleLayout.setTriangleDirection(2);
        bubbleLayout.setTriangleHeight(arrowHeight);
        TextView tipsView = contentView.findViewById(R.id.tv_content);
        tipsView.setText("再次点击，可以取消选择哦~");
        ViewGroup.LayoutParams layoutParams = tipsView.getLayoutParams();
        layoutParams.width = KMScreenUtil.getDimensPx(context, R.dimen.dp_200);
        tipsView.setLayoutParams(layoutParams);
    }

    /**
     * 调整箭头偏移
     *
     * @param arrowOffset 箭头左右偏移量
     */
    public void setArrowOffset(int arrowOffset) {
        if (bubbleLayout != null) {
            bubbleLayout.setTriangleOffset(arrowOffset);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cancelling here stops a timer still pending after a manual dismiss from firing later;
        // the null check covers a dismiss before any show.
        if (dismissTimer != null && !dismissTimer.isDisposed()) {
            dismissTimer.dispose();
        }
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        scheduleAutoDismiss();
        // The timer starts before this check, so auto-dismiss applies to every context; only the
        // scroll rule needs the activity.
        if (!(context instanceof BaseProjectActivity)) {
            return;
        }

        if (anchor != null) {
            // A listener is added on each call; on an anchor scroll it closes the popup if it is
            // showing while the activity's dialog helper reports a dialog.
            anchor.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    BaseProjectActivity baseProjectActivity = (BaseProjectActivity) context;
                    if (CoinTipPopup.this.isShowing() && baseProjectActivity.getDialogHelper().isDialogShow()) {
                        CoinTipPopup.this.dismiss();
                    }
                }
            });
        }
    }

    private void scheduleAutoDismiss() {
        // Observable.timer emits on a background scheduler by default, so observeOn moves the
        // callback to the main thread before the window is touched.
        dismissTimer = Observable.timer(2500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (isShowing()) {
                        dismiss();
                    }
                }, throwable -> {

                });
    }
}
