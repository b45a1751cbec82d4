/*
 * Confirmation dialog for clearing one of two caches. setData chooses the title and message from
 * the bean's type. The right button reports onClearCache and the left button reports onDismiss,
 * and each then hides the dialog. initView and setData write to views without null checks, so both
 * must run after createDialogView has bound them.
 */
package com.torlebex.qmuser.view.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torlebex.qmres.dialog.AbstractCustomDialog;
import com.torlebex.qmuser.R;
import com.torlebex.qmuser.model.entity.CacheRubbishBean;

@NBSInstrumented
public class ClearCacheDialog extends AbstractCustomDialog<CacheRubbishBean> implements View.OnClickListener {


    public View mLLBackground;

    public TextView mTVTitle;
    public TextView mTVLeft;
    public TextView mTVRight;
    public TextView mTVContent;
    private OnClearClickListener listener;

    public ClearCacheDialog(Activity context) {
        super(context);
    }

    @Override
    public View createDialogView(Activity context) {

        mDialogView = context.getLayoutInflater().inflate(
                R.layout.km_ui_dialog_normal_view, null);
        findView(mDialogView);

        // Making the background clickable lets it take taps inside the card, so those taps do not
        // fall through to the views behind it.
        mLLBackground.setClickable(true);
        return mDialogView;
    }

    private void findView(View view) {
        mLLBackground = view.findViewById(R.id.ll_dialog_normal_view_bg);
        mTVTitle = view.findViewById(R.id.common_ui_dialog_title_tv);
        mTVContent = view.findViewById(R.id.common_ui_dialog_content_tv);
        mTVLeft = view.findViewById(R.id.common_ui_dialog_btn_tv_left);
        mTVRight = view.findViewById(R.id.common_ui_dialog_btn_tv_right);

        mTVLeft.setOnClickListener(this);
        mTVRight.setOnClickListener(this);
    }

    @Override
    public void initView() {
        super.initView();
        mTVRight.setText(mContext.getString(R.string.setting_clear));
        mTVLeft.setText(mContext.getString(R.string.cancel));
        mTVContent.setGravity(Gravity.CENTER);
    }

    /**
     * Only the type "book_cache" gets the book-cache texts; every other type, including null, gets
     * the ad-cache texts. itemData itself must not be null, because getType is called on it.
     */
    @Override
    public void setData(CacheRubbishBean itemData) {
        super.setData(itemData);
        if ("book_cache".equals(itemData.getType())) {
            mTVTitle.setText(mContext.getString(R.string.setting_clear_book_cache));
            mTVContent.setText( mContext.getString(R.string.setting_clear_book_cache_info));
        } else {
            mTVTitle.setText(mContext.getString(R.string.setting_clear_ad_cache));
            mTVContent.setText(mContext.getString(R.string.setting_clear_ad_cache_info));
        }

    }

    /**
     * The listener is called before dismissDialog, so its callback runs while the dialog is still
     * shown; with no listener set, both buttons just close the dialog.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int i = v.getId();
        if (i == R.id.common_ui_dialog_btn_tv_left) {

            if (listener != null) {
                listener.onDismiss();
            }
            dismissDialog();
        } else if (i == R.id.common_ui_dialog_btn_tv_right) {
            if (listener != null) {
                listener.onClearCache();
            }
            dismissDialog();
        }
        NBSActionInstrumentation.onClickEventExit();
    }


    public void setOnClearClickListener(OnClearClickListener listener) {
        this.listener = listener;
    }

    /**
     * onDismiss fires only from the left button, not when the dialog is hidden some other way.
     */
    public interface OnClearClickListener {
        void onClearCache();

        void onDismiss();
    }
}
