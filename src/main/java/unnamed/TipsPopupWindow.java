/*
 * Black rounded bubble tip that closes itself 2.5 seconds after showAsDropDown. When its context
 * is a BaseProjectActivity, it also closes on a scroll of the anchor's view tree while that
 * activity's dialog helper reports a dialog showing. dismiss cancels the timer and detaches the
 * scroll listener, so both last for a single showing.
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

import com.torlebex.qmbook.R;
import com.torlebex.qmres.KMBubbleLayout;
import com.torlebex.qmsdk.base.ui.BaseProjectActivity;
import com.torlebex.qmutil.devices.KMScreenUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 圆角提示弹窗
 */
public class TipsPopupWindow extends PopupWindow {
    public Context mContext;
    public KMBubbleLayout bubbleLayout;
    public Disposable timerDisposable;
    private View mScrollAnchor;
    private ViewTreeObserver.OnScrollChangedListener mScrollListener;

    public TipsPopupWindow(Context context) {
        super(context);
        mContext = context;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = layoutInflater.inflate(R.layout.bookstore_popup_tips_layout, null, false);
        setContentView(contentView);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setTouchable(true);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setBackgroundDrawable(new ColorDrawable());

        int triangleHeight = KMScreenUtil.getDimensPx(context, R.dimen.dp_6);
        int bubbleRadius = KMScreenUtil.getDimensPx(context, R.dimen.dp_8);
        int triangleBaseLength = KMScreenUtil.getDimensPx(context, R.dimen.dp_12);

        bubbleLayout = contentView.findViewById(R.id.bubble_layout);
        bubbleLayout.setBubbleBackgroundColor(Color.BLACK);
        bubbleLayout.setCorner(bubbleRadius);
        bubbleLayout.setTriangleBaseLength(triangleBaseLength);
        bubbleLayout.setPadding(0, triangleHeight, 0, 0);
        bubbleLayout.setTriangleDirection(2);
        bubbleLayout.setTriangleHeight(triangleHeight);
    }

    /**
     * Does nothing when bubbleLayout is null; otherwise moves the pointer along the bubble edge by
     * offset.
     */
    public void setTriangleOffset(int offset) {
        if (bubbleLayout != null) {
            bubbleLayout.setTriangleOffset(offset);
        }
    }

    @Override
    public void dismiss() {
        // Called directly, by the timer and by the scroll listener alike; the timer is disposed
        // only if it is still live.
        super.dismiss();
        removeScrollListener();
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
    }

    /**
     * A ViewTreeObserver that is no longer alive throws if used, so removal is skipped for it; the
     * fields are cleared either way.
     */
    private void removeScrollListener() {
        if (mScrollAnchor != null && mScrollListener != null) {
            ViewTreeObserver observer = mScrollAnchor.getViewTreeObserver();
            if (observer.isAlive()) {
                observer.removeOnScrollChangedListener(mScrollListener);
            }
        }
        mScrollAnchor = null;
        mScrollListener = null;
    }

    @Override
    public void showAsDropDown(final View anchor, int xOff, int yOff, int gravity) {
        super.showAsDropDown(anchor, xOff, yOff, gravity);
        // The timer starts before the context check, so every showing closes itself, even outside
        // a BaseProjectActivity.
        scheduleAutoDismiss();
        if (!(mContext instanceof BaseProjectActivity)) {
            return;
        }
        if (anchor != null) {
            // Any listener from an earlier show is removed first, so at most one scroll listener
            // is attached at a time.
            removeScrollListener();
            mScrollListener = new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    // Scrolling alone leaves the tip open; it is closed only while the activity's
                    // dialog helper reports a dialog showing.
                    if (isShowing() && ((BaseProjectActivity) mContext).getDialogHelper().isDialogShow()) {
                        dismiss();
                    }
                }
            };
            mScrollAnchor = anchor;
            anchor.getViewTreeObserver().addOnScrollChangedListener(mScrollListener);
        }
    }

    /**
     * Emits once after 2500 ms, switches to the main thread, and closes the tip only if it is
     * still showing. The empty error consumer keeps timer errors out of RxJava's default error
     * handling.
     */
    public final void scheduleAutoDismiss() {
        timerDisposable =
                Observable.timer(2500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (isShowing()) dismiss();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }
}
