package com.torlebex.qmreader.reader.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torlebex.qmreader.R;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmreader.reader.model.response.FontEntityV2;
import com.torlebex.qmres.dialog.AbstractCustomDialog;

import unnamed.ClickGuard;

/**
 * Shown when a reader who is not a member picks a member font: the font is being tried for a
 * while; the reader may go on trying it or open membership to keep it.
 */
public class FontTrialDialog extends AbstractCustomDialog<FontEntityV2> {

    public interface TrialListener {
        /**
         * The reader goes on with the trial.
         */
        void onTrial();
    }

    public TrialListener trialListener;
    public TextView tipsText;

    public FontTrialDialog(Activity activity) {
        super(activity);
    }

    @Override
    public View createDialogView(final Activity activity) {
        View rootView = LayoutInflater.from(activity).inflate(R.layout.reader_font_trial_dialog, null);
        tipsText = rootView.findViewById(R.id.font_trial_tips);
        rootView.findViewById(R.id.obtain_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拦截背景点击
            }
        });
        rootView.findViewById(R.id.font_trial).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickGuard.isViewFastClick(view)) {
                    return;
                }
                if (trialListener != null) {
                    trialListener.onTrial();
                }
                dismissDialog();
            }
        });
        rootView.findViewById(R.id.open_vip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickGuard.isViewFastClick(view)) {
                    return;
                }
                BridgeManager.getPageRouterBridge().startVipPay(activity, "reader_font");
                dismissDialog();
            }
        });
        showFontName();
        return rootView;
    }

    /**
     * The font being tried; its name shows in the dialog.
     */
    public void bindFont(FontEntityV2 font) {
        setData(font);
        showFontName();
    }

    public void setOnTrialListener(TrialListener listener) {
        this.trialListener = listener;
    }

    public void showFontName() {
        if (tipsText != null && mData != null) {
            tipsText.setText(String.format(mContext.getString(R.string.reader_font_vip_use), mData.getName()));
        }
    }
}
