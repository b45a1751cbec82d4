/*
 * Shows a dialog that offers a path to the VIP payment page or to watching a video, plus a close
 * icon. bindViews fills in the texts and wires the buttons. Every button dismisses the dialog
 * first, and dismissDialog calls the callback's onClose and reports a close click only while
 * shouldReportClose is true. A promote badge is shown to non-VIP users until the VIP button is
 * tapped, which stamps today's date in MMKV storage and hides the badge for that day.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmreader.R;
import com.torlebex.qmreader.ReaderUtil;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmres.button.KMMainButton;
import com.torlebex.qmres.dialog.AbstractCustomDialog;

public class FreeTimeDialog extends AbstractCustomDialog {
    public FreeTimeOverCallback callback;
    public TextView openVipButton, messageView, messageTipsView, promoteView;
    public KMMainButton watchVideoButton;
    public View freeTimePanel;
    /**
     * Reset to true by showDialog and by the close icon. The VIP and video buttons set it false,
     * so their dismissal is reported under their own event instead of as a close.
     */
    public boolean shouldReportClose = true;

    public FreeTimeDialog(Activity maxLayout) {
        super(maxLayout);
    }


    @Override
    public View createDialogView(Activity act) {
        LayoutInflater layoutInflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDialogView = layoutInflater.inflate(R.layout.free_time_dialog_layout, null);
        bindViews(mDialogView);
        return mDialogView;
    }


    @Override
    public void dismissDialog() {
        // Returns early when the dialog is not showing, so a second dismiss neither calls onClose
        // again nor repeats the report.
        if (!isShow()) {
            return;
        }
        super.dismissDialog();
        if (mDialogView != null) {
            mDialogView.setVisibility(View.GONE);
        }
        if (callback != null) {
            // This also fires for the VIP and video buttons, because both dismiss first.
            // onSeeVideoClick therefore runs after onClose.
            callback.onClose();
        }
        if (shouldReportClose) {
            ClickEventReporter.reportClick("listen_adwin_close_click");
        }
    }

    public final void bindViews(View view) {
        freeTimePanel = view.findViewById(R.id.free_time_pannel);
        // Consumes every touch on the panel, so touches on it stop there.
        freeTimePanel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        openVipButton = view.findViewById(R.id.voice_open_vip);
        watchVideoButton = view.findViewById(R.id.voice_see_video);
        messageView = view.findViewById(R.id.voice_msg);
        messageTipsView = view.findViewById(R.id.voice_msg_tips);
        promoteView = view.findViewById(R.id.promote_timely);
        // The badge shows only for a non-VIP user, and only when markRedPointShown has not stored
        // today's date.
        if (BridgeManager.getAppUserBridge().isVipUser(mContext) || !shouldShowRedPoint()) {
            promoteView.setVisibility(View.GONE);
        } else {
            promoteView.setVisibility(View.VISIBLE);
        }
        Resources resources = mContext.getResources();
        String voiceName = FreeTimeManager.getInstance().getVoiceName();
        String tips = resources.getString(R.string.reader_voice_video_msg, voiceName);
        messageTipsView.setText(tips);
        // Any failure in reading the config value leaves limit at 0 and hides the message; this
        // covers a missing key, a non-String value and unparsable text. A value of "5" builds the
        // message with 5 for both format arguments.
        int limit = 0;
        try {
            limit = Integer.valueOf((String) BridgeManager.getADService().getVoiceInitConfig().get("VOICE_REWARD_LIMIT_COUNT"));
        } catch (Exception e) {

        }
        if (limit > 0) {
            messageView.setVisibility(View.VISIBLE);
            String msg = resources.getString(R.string.reader_voice_video_limit, limit, limit);
            messageView.setText(msg);
        } else {
            messageView.setVisibility(View.GONE);
        }
        if (BridgeManager.getAppUserBridge().isDarkMode()) {
            watchVideoButton.setBackground(resources.getDrawable(R.drawable.reader_btn_radius_40_selector_night));
        } else {
            watchVideoButton.setBackground(resources.getDrawable(R.drawable.reader_btn_radius_40_selector));
        }

        view.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                shouldReportClose = true;
                dismissDialog();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        openVipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Dismisses before opening the pay page. The date stamp below keeps the badge
                // hidden for the rest of the day.
                shouldReportClose = false;
                dismissDialog();
                BridgeManager.getPageRouterBridge().startVipPay(getDialogActivity(), "listen_timeout_vip");
                //hide promote
                promoteView.setVisibility(View.GONE);
                markRedPointShown();
                ClickEventReporter.reportClick("listen_adwin_vip_click");
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        watchVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                shouldReportClose = false;
                dismissDialog();
                ClickEventReporter.reportClick("listen_adwin_video_click");
                // With no callback set, the tap only dismisses and reports the video event.
                if (getCallback() != null) {
                    getCallback().onSeeVideoClick();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void showDialog() {
        // Each new showing starts with close reporting turned back on, undoing a false left by an
        // earlier button tap.
        shouldReportClose = true;
        super.showDialog();
    }

    public Activity getDialogActivity() {
        return mContext;
    }

    public TextView getPromoteView() {
        return promoteView;
    }

    public FreeTimeOverCallback getCallback() {
        return callback;
    }

    public void markRedPointShown() {
        ReaderStorage.getMmkvStore().putString("kEY_SHOW_FREE_TIME_DIALOG_SHOW_RED_POINT_FREE_TIME", ReaderUtil.getTodayDateString());
    }

    public void setCallback(FreeTimeOverCallback callback) {
        this.callback = callback;
    }

    /**
     * True unless markRedPointShown stored the same string that getTodayDateString returns now, so
     * the badge comes back once that string changes.
     */
    public boolean shouldShowRedPoint() {
        String lastDateString = ReaderStorage.getMmkvStore().getString("kEY_SHOW_FREE_TIME_DIALOG_SHOW_RED_POINT_FREE_TIME", "");
        String todayDateStr = ReaderUtil.getTodayDateString();
        return !lastDateString.equals(todayDateStr);
    }

    public interface FreeTimeOverCallback {
        void onSeeVideoClick();

        void onClose();
    }
}
