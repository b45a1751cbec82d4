/*
 * Shows a dialog asking the user to confirm withdrawing privacy consent. createDialogView inflates
 * the layout and findView binds the views, bounds the dialog height and wires the clicks: the
 * close view and the submit button only dismiss, while the view bound to cancelText runs cancel().
 * cancel clears the privacy-tips flag, sets the one-click login switch to "0", withdraws consent
 * through MartialAgent and DeviceIdentity, then releases the app's activities. showDialog fills in
 * the title and content, so findView must have run first.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorvelix.MartialAgent;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmres.button.KMMainButton;
import com.torlebex.qmres.dialog.AbstractCustomDialog;
import com.torlebex.qmres.dialog.DialogLimitFrameLayout;
import com.torlebex.qmsdk.app.AppManager;
import com.xk.qreader.R;

public class PrivacyRecallDialog extends AbstractCustomDialog {

    public TextView titleText, contentText, cancelText;
    public View rootView, closeButton;
    public KMMainButton submitButton;

    public PrivacyRecallDialog(Activity activity) {
        super(activity);
    }

    /**
     * The two store writes and both consent withdrawals happen before releaseActivities, so they
     * are all done even though the screens are then released.
     */
    public void cancel() {
        SdkConfigRegistry.getInstance().getStore(mContext, "sdk-config").putBoolean("PERMISSION_PRIVACY_TIPS", false);
        SdkConfigRegistry.getInstance().getOrCreate(mContext, "com.xk.qreader").putString("KEY_ONE_CLICK_LOGIN_SWITCH", "0");
        MartialAgent.recallPrivacyPermissions();
        DeviceIdentity.revokePrivacyPermission();
        AppManager.getInstance().releaseActivities(mContext);
    }

    @Override
    public View createDialogView(Activity activity) {
        rootView = LayoutInflater.from(activity).inflate(R.layout.km_ui_dialog_recall_layout, null);
        // Setting a listener makes the root clickable, so taps on empty parts of the dialog are
        // consumed here and do nothing beyond the instrumentation calls.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        findView(rootView);
        return rootView;
    }

    @Override
    public void showDialog() {
        // Texts are set after super.showDialog; titleText, submitButton and contentText are null
        // until findView has bound them.
        super.showDialog();
        titleText.setText("隐私政策撤回提示");
        submitButton.setTypeface(Typeface.DEFAULT_BOLD);
        contentText.setText(mContext.getResources().getString(R.string.privacy_recall_tip));

    }

    @Override
    public void dismissDialog() {
        dismissDialog(false);
    }

    public void findView(View view) {
        contentText = (TextView) view.findViewById(R.id.km_ui_content_tv);
        titleText = (TextView) view.findViewById(R.id.title_tv);
        closeButton = view.findViewById(R.id.rl_close);
        DialogLimitFrameLayout mainLayout = view.findViewById(R.id.dialog_limit_fl);
        // The content area is kept between the dp_118 and dp_330 dimension values, so long text is
        // capped at the larger height.
        mainLayout.setMinimumHeight(mContext.getResources().getDimensionPixelOffset(com.dalsavel.mobad.R.dimen.dp_118));
        mainLayout.setMaxHeight(mContext.getResources().getDimensionPixelOffset(com.dalsavel.mobad.R.dimen.dp_330));
        // Despite its field name, this button is labelled with the cancel string and only
        // dismisses; the confirm-recall label goes on cancelText below.
        submitButton = (KMMainButton) view.findViewById(R.id.submit);
        submitButton.setText(mContext.getResources().getString(R.string.cancel));
        // This id comes from a different library's R class than the other views in this layout.
        cancelText = (TextView) view.findViewById(com.km.social.R.id.cancel);
        cancelText.setText(mContext.getResources().getString(R.string.privacy_confirm_recall));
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
                dismissDialog();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                cancel();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }
}
