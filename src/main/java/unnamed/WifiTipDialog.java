/*
 * Modal confirmation dialog shown before a download: onCreate inflates the layout, finds the text
 * and both buttons, and picks its message from network availability. With a network it warns of a
 * non-WiFi connection and offers a confirm button; otherwise it shows a network error and hides
 * confirm, leaving only cancel. Clicks run the matching optional listener and then dismiss, and
 * show is skipped when the owning activity is finishing or destroyed.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.xk.qreader.R;

@NBSInstrumented
public class WifiTipDialog extends Dialog implements View.OnClickListener {

    public Activity activity;
    public TextView networkTipsText;
    public TextView submitButton;
    public TextView cancelButton;
    public OnDialogClickListener positiveListener;
    public OnDialogClickListener negativeListener;

    public WifiTipDialog(@NonNull Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public final void initViews() {
        // Must run after setContentView, since findViewById searches the inflated layout; the
        // cancel id comes from a different resource package.
        networkTipsText = (TextView) findViewById(R.id.network_tips_textview);
        submitButton = (TextView) findViewById(R.id.submit);
        cancelButton = (TextView) findViewById(com.km.social.R.id.cancel);
    }

    @Override
    public void onClick(View view) {
        // Instrumentation enter and exit hooks bracket the click handling.
        NBSActionInstrumentation.onClickEventEnter(view, this);
        int id = view.getId();
        if (id == R.id.submit) {
            if (positiveListener != null) {
                positiveListener.onClick();
            }
            // Dismisses whether or not a listener was set.
            dismiss();
        } else if (id == com.km.social.R.id.cancel) {
            if (negativeListener != null) {
                negativeListener.onClick();
            }
            dismiss();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // Android requires requestFeature to come before setContentView.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        setContentView(com.xk.qreader.R.layout.loading_dialog_network_tips);
        initViews();
        if (LoginManager.isNetworkAvailable()) {
            networkTipsText.setText("当前为非WIFI环境，确定继续下载");
            submitButton.setVisibility(View.VISIBLE);
            // The confirm button gets the click handler only in this branch, since it is hidden
            // otherwise.
            submitButton.setOnClickListener(this);
        } else {
            networkTipsText.setText(activity.getString(R.string.km_ui_empty_remind_network_error));
            submitButton.setVisibility(View.GONE);
        }
        cancelButton.setOnClickListener(this);
        // Back presses and outside touches cannot close it, so only the buttons dismiss it.
        setCancelable(false);
    }

    @Override
    public void show() {
        // Showing a dialog for a finishing or destroyed activity fails on Android, so the call is
        // ignored then.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            super.show();
        }
    }

    public void setNegativeListener(OnDialogClickListener negativeListener) {
        this.negativeListener = negativeListener;
    }

    public void setPositiveListener(OnDialogClickListener positiveListener) {
        this.positiveListener = positiveListener;
    }

    public interface OnDialogClickListener {
        void onClick();
    }
}
