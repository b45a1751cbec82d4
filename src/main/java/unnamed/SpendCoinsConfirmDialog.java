/*
 * Confirmation dialog that shows a tip built from mData, reports the user's choice to an optional
 * ConfirmCallback, and logs show, confirm and close statistics with event names chosen by
 * pageType. createDialogView clears confirmed and logs the show event. The confirm button sets
 * confirmed before calling dismissDialog, which reads and clears the flag to pick between the
 * confirm and close events. pageType defaults to 0, which logs nothing, so setPageType must be
 * called before the view is created for the show event to count.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torlebex.qmreader.R;
import com.torlebex.qmres.dialog.AbstractCustomDialog;

/**
 * 阅读器全本下载消耗的确认弹窗
 */
public class SpendCoinsConfirmDialog extends AbstractCustomDialog<String> {

    /**
     * onConfirm runs before confirmed is set, and onCancel only for the cancel button; background
     * taps reach neither.
     */
    public interface ConfirmCallback {
        void onConfirm();

        void onCancel();
    }

    /**
     * Values compared against pageType; any other value, including the default 0, produces no
     * statistics events.
     */
    public interface PageType {
        /**
         * 阅读器
         */
        int READER_SOURCE = 1;

        /**
         * 详情页
         */
        int DETAIL_SOURCE = 2;
    }

    public ConfirmCallback callback;
    /**
     * True only between a confirm click and the dismissDialog call it triggers, which resets it.
     */
    public boolean confirmed;
    public int pageType;

    public SpendCoinsConfirmDialog(Activity fatherActivity) {
        super(fatherActivity);
    }

    @Override
    public View createDialogView(Activity activity) {
        View rootView = LayoutInflater.from(activity).inflate(R.layout.reader_download_spend_coins_confirm_dialog, null);
        bindClickListeners(rootView, activity);
        // Reset on every creation so a flag left from an earlier showing cannot turn a close into
        // a confirm event.
        confirmed = false;
        if (PageType.READER_SOURCE == pageType) {
            StatisticsHelper.onEvent("reader_convertdown_#_show");
        } else if (PageType.DETAIL_SOURCE == pageType) {
            StatisticsHelper.onEvent("detail_convertdown_#_show");
        }
        return rootView;
    }

    public final void bindClickListeners(View rootView, final Context context) {
        View obtainBg = rootView.findViewById(R.id.obtain_bg);
        TextView confirmTips = rootView.findViewById(R.id.confirm_tips);
        TextView cancel = rootView.findViewById(R.id.cancel_button);
        TextView confirm = rootView.findViewById(R.id.confirm_button);
        obtainBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拦截背景点击
            }
        });

        // A null mData becomes an empty string, so the formatted tip never contains the text
        // "null".
        if (mData == null) {
            mData = "";
        }
        confirmTips.setText(String.format(context.getString(R.string.reader_book_whole_download_confirm_tips), mData));

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A repeat tap that ClickGuard flags as fast returns before the callback runs or
                // the dialog closes.
                if (ClickGuard.isViewFastClick(view)) {
                    return;
                }
                if (callback != null) {
                    callback.onCancel();
                }
                dismissDialog();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickGuard.isViewFastClick(view)) {
                    return;
                }
                if (callback != null) {
                    callback.onConfirm();
                }
                // Set after the callback and before dismissDialog, which needs the flag to log the
                // confirm event instead of close.
                confirmed = true;
                dismissDialog();
            }
        });
    }

    @Override
    public void dismissDialog() {
        // Events are logged only when mIsShow is true; super.dismissDialog runs in every case.
        if (mIsShow) {
            if (confirmed) {
                confirmed = false;
                if (PageType.READER_SOURCE == pageType) {
                    StatisticsHelper.onEvent("reader_convertdown_confirm_click");
                } else if (PageType.DETAIL_SOURCE == pageType) {
                    StatisticsHelper.onEvent("detail_convertdown_confirm_click");
                }
            } else {
                // Any dismissal without a prior confirm, including the cancel button, is logged as
                // a close.
                if (PageType.READER_SOURCE == pageType) {
                    StatisticsHelper.onEvent("reader_convertdown_close_click");
                } else if (PageType.DETAIL_SOURCE == pageType) {
                    StatisticsHelper.onEvent("detail_convertdown_close_click");
                }
            }
        }
        super.dismissDialog();
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public void setCallback(ConfirmCallback callback) {
        this.callback = callback;
    }
}
