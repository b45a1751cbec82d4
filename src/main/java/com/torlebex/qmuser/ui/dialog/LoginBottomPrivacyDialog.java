/*
 * Bottom privacy-consent dialog that shows protocol text with touch handling for its spans.
 * Disagree and the back key both dismiss the dialog and report onDisAgree. Agree only reports
 * onAgree and leaves the dialog open for the caller to close. Both buttons ignore rapid repeat
 * taps through ClickThrottle.
 */
package com.torlebex.qmuser.ui.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torlebex.qmres.dialog.AbstractCustomDialog;
import com.torlebex.qmres.span.CustomMovementMethod;
import com.torlebex.qmuser.R;
import com.torlebex.qmutil.TextUtil;

import unnamed.ClickThrottle;

public class LoginBottomPrivacyDialog extends AbstractCustomDialog<CharSequence> {
    private ClickListener listener;
    /**
     * Assigned in createDialogView, so setData must run only after the view has been created.
     */
    private TextView protocolsTv;

    public LoginBottomPrivacyDialog(Activity context) {
        super(context);
    }

    @Override
    public View createDialogView(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_login_bottom_privacy, null);
        protocolsTv = view.findViewById(R.id.tv_protocols);

        // Marking the background clickable makes it consume taps, so touches there do not fall
        // through.
        view.findViewById(R.id.view_dialog_bg)
                .setClickable(true);
        view.findViewById(R.id.tv_dialog_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fast repeat tap returns before dismissing, so onDisAgree fires once per
                // accepted tap.
                if (ClickThrottle.isFastClick()){
                    return;
                }
                dismissDialog();
                listener.onDisAgree();
            }
        });
        view.findViewById(R.id.btn_dialog_agree).setOnClickListener(v -> {
            if (ClickThrottle.isFastClick()){
                return;
            }
            // Agree does not dismiss; closing the dialog after consent is left to the listener.
            if (listener != null) {
                listener.onAgree();
            }
        });
        return view;
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void setData(CharSequence textSpan) {
        super.setData(textSpan);
        // Null or empty text keeps the previous content and movement method unchanged.
        if (TextUtil.isNotEmpty(textSpan)) {
            protocolsTv.setText(textSpan);
            // The custom movement method is installed with the text so that span regions in it can
            // respond to touch.
            protocolsTv.setMovementMethod(CustomMovementMethod.getInstance());
        }
    }

    /**
     * With no listener set, the back key does nothing here, and the dialog stays open.
     */
    public void onKeyDownBack() {
        if (listener != null) {
            dismissDialog();
            listener.onDisAgree();
        }
    }

    public interface ClickListener {
        void onDisAgree();

        void onAgree();
    }


}
