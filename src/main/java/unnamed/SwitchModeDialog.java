/*
 * Dialog that lets the user leave basic mode: confirming clears the basic-mode setting and
 * restarts the app, while the close and cancel buttons only dismiss. The view is inflated in
 * createDialogView, which wires all three buttons through findView, and each click handler is
 * bracketed by instrumentation enter and exit calls. showDialog uses the submit button, so the
 * view must exist before it runs.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.km.app.home.view.LoadingActivity;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmres.button.KMMainButton;
import com.torlebex.qmres.dialog.AbstractCustomDialog;
import com.torlebex.qmres.dialog.DialogLimitFrameLayout;
import com.torlebex.qmsdk.app.AppManager;
import com.xk.qreader.R;

public class SwitchModeDialog extends AbstractCustomDialog {
    public View rootView;
    public View closeButton;
    public TextView cancelButton;
    public KMMainButton submitButton;

    public SwitchModeDialog(Activity context) {
        super(context);
    }

    /**
     * 重启应用
     */
    public final void restartApp() {
        Context context = AppContextHolder.getContext();
        // Existing activities are released first, then the loading screen is started, then this
        // process is killed, so none of the current in-memory state survives.
        AppManager.getInstance().releaseActivities(context);
        Intent intent = new Intent(context, LoadingActivity.class);
        // The context may not be an activity, and starting an activity from a non-activity context
        // needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public View createDialogView(Activity activity) {
        rootView = LayoutInflater.from(activity).inflate(R.layout.km_ui_dialog_switch_standard_mode_layout, null);
        // Makes the root clickable, so clicks on it are taken here and not passed to views beneath
        // it.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拦截点击事件
                NBSActionInstrumentation.onClickEventEnter(v, this);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        findView(rootView);
        return rootView;
    }

    public void findView(View view) {
        DialogLimitFrameLayout dialogLimitFrameLayout = view.findViewById(R.id.dialog_limit_fl);
        // Bounds the content area between the small and large dimension resources.
        dialogLimitFrameLayout.setMinimumHeight(mContext.getResources().getDimensionPixelOffset(com.dalsavel.mobad.R.dimen.dp_118));
        dialogLimitFrameLayout.setMaxHeight(mContext.getResources().getDimensionPixelOffset(com.dalsavel.mobad.R.dimen.dp_330));
        closeButton = view.findViewById(R.id.rl_close);
        cancelButton = view.findViewById(com.km.social.R.id.cancel);
        submitButton = view.findViewById(R.id.submit);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dismissDialog();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Dismissal runs before the mode change because the restart then ends the process.
                dismissDialog();
                switchToStandardMode();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dismissDialog();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void showDialog() {
        super.showDialog();
        // Bold is applied after the parent has shown the dialog.
        submitButton.setTypeface(Typeface.DEFAULT_BOLD);
    }

    /**
     * 切换到标准模式
     */
    public final void switchToStandardMode() {
        DeviceConfigStore.getInstance().setBasicModel(false);
        restartApp();
    }

    @Override
    public void dismissDialog() {
        // Every dismissal in this dialog passes false to the parent's overload.
        dismissDialog(false);
    }
}
