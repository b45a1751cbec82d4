/*
 * Shows a dialog whose single button restarts the app. createDialogView inflates the layout and
 * calls findView, which bounds the container height and wires the button. On click, the dialog is
 * dismissed, all activities are released, LoadingActivity is started in a new task, and the
 * current process is killed.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.View;

import com.km.app.home.view.LoadingActivity;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmres.button.KMMainButton;
import com.torlebex.qmres.dialog.AbstractCustomDialog;
import com.torlebex.qmres.dialog.DialogLimitFrameLayout;
import com.torlebex.qmsdk.app.AppManager;
import com.xk.qreader.R;

/**
 * 重启应用弹窗
 *
 */

public class RebootAppDialog extends AbstractCustomDialog {
    public View rebootView;
    public KMMainButton submitButton;


    public RebootAppDialog(Activity activity ) {
        super(activity);
    }

    @Override
    public View createDialogView(Activity activity) {
        // Inflated with a null root, so the dialog's container supplies the layout parameters.
        rebootView = LayoutInflater.from(activity).inflate(R.layout.km_ui_dialog_reboot_app_layout, null);
        rebootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拦截弹窗区域的点击
                NBSActionInstrumentation.onClickEventEnter(v, this);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        findView(rebootView);
        return rebootView;
    }

    @Override
    public void showDialog() {
        super.showDialog();
        // submitButton is assigned in findView during createDialogView; this line needs that view
        // to exist before it runs.
        submitButton.setTypeface(Typeface.DEFAULT_BOLD);
        
    }

    @Override
    public void dismissDialog() {
        // The no-argument dismiss always delegates to the overload with false.
        dismissDialog(false);
    }

    public void findView(View view) {
        DialogLimitFrameLayout flContainer = (DialogLimitFrameLayout) view.findViewById(R.id.dialog_limit_fl);
        // The container height is limited to between the dp_118 and dp_330 dimensions.
        flContainer.setMinimumHeight(mContext.getResources().getDimensionPixelOffset(com.dalsavel.mobad.R.dimen.dp_118));
        flContainer.setMaxHeight(mContext.getResources().getDimensionPixelOffset(com.dalsavel.mobad.R.dimen.dp_330));

        submitButton = view.findViewById(R.id.submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The dialog is dismissed before restartApp, because restartApp ends the process.
                dismissDialog();
                restartApp();
                NBSActionInstrumentation.onClickEventExit();
            }
        });


    }
    public final void restartApp() {
        Context context = AppContextHolder.getContext();

        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a context that is not an
        // Activity.
        AppManager.getInstance().releaseActivities(context);
        Intent mStartActivity = new Intent(context, LoadingActivity.class);
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mStartActivity);
        // Killing the current process right after startActivity means LoadingActivity comes up in
        // a new process with fresh state.
        Process.killProcess(Process.myPid());
    }

}
