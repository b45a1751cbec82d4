package com.torlebex.qmuser.shumei;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlebex.qmres.dialog.AbstractCustomDialog;

/**
 * The picture captcha asked for before a code is sent, when the server turns it on. The captcha
 * itself is a web page of the captcha service, which is not part of this app: the dialog says the
 * check can't be done here, and closing it reports an error to the listener, so no code is sent.
 * A passed check would hand its rid to the listener, or post it as event 327686 when no listener
 * was given.
 */
public class SMCaptchaDialog extends AbstractCustomDialog<Object> {

    private SmCaptchaWebViewListener listener;

    public SMCaptchaDialog(Activity activity) {
        super(activity);
    }

    public void setListener(SmCaptchaWebViewListener listener) {
        this.listener = listener;
    }

    @Override
    public View createDialogView(Activity activity) {
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.parseColor("#80000000"));
        root.setClickable(true);
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        int padding = dp(activity, 20);
        panel.setPadding(padding, padding, padding, padding);
        TextView message = new TextView(activity);
        message.setText("图形验证暂不可用，请稍后重试");
        message.setTextColor(Color.parseColor("#222222"));
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        panel.addView(message);
        TextView close = new TextView(activity);
        close.setText("知道了");
        close.setGravity(Gravity.CENTER);
        close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        close.setPadding(0, padding, 0, 0);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (listener != null) {
                    listener.onError();
                }
            }
        });
        panel.addView(close);
        root.addView(panel, new FrameLayout.LayoutParams(dp(activity, 280),
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }

    private static int dp(Activity activity, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                activity.getResources().getDisplayMetrics());
    }

    /**
     * Hears the result of the captcha: the rid of a passed check, or an error.
     */
    public interface SmCaptchaWebViewListener {

        void onError();

        void onSuccess(CharSequence rid);
    }
}
