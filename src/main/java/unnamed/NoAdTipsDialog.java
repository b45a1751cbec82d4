/*
 * Shows a dialog with the user's remaining free time, read from FreeTimeManager and shown as
 * HH:MM:SS, which can count down once per second through a Handler. createDialogView inflates the
 * layout and bindViews wires the views: it hides the head image when the feature bridge forbids
 * 'brand_logo', rounds its corners, and shows the shade only in theme mode 3. startCountdown must
 * be called separately to begin ticking, and dismissDialog clears pending ticks before closing.
 * Showing the dialog also reports an event through ClickEventReporter.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Outline;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torlebex.qmreader.R;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmres.button.KMMainButton;
import com.torlebex.qmres.dialog.AbstractCustomDialog;

/**
 * 无广提示 dialog
 */
public class NoAdTipsDialog extends AbstractCustomDialog {

    public static final String DIALOG_TAG = "NoAdTimeTipsDialog";

    /**
     * Milliseconds left; set in bindViews and lowered by 1000 on each countdown tick.
     */
    public long remainingTime;
    public View shadeView;
    public TextView remainTimeView;
    public ImageView headView;
    public TextView gotItView;
    public KMMainButton tipsButton;
    public Handler countdownHandler;

    public NoAdTipsDialog(Activity activity) {
        super(activity);
    }

    /**
     * mDialogView comes from the base dialog; bindViews runs on it before it is returned because
     * it fills the time text and sets every listener.
     */
    @Override
    public View createDialogView(Activity activity) {
        LayoutInflater mLayoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDialogView = mLayoutInflater.inflate(R.layout.reader_speak_tips_dialog_layout, null);
        bindViews(mDialogView);
        return mDialogView;
    }


    /**
     * Passing null removes every pending message on the handler, which ends the chain of
     * self-scheduled ticks.
     */
    public final void cancelCountdown() {
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Stops the countdown first so no later tick touches the views after the dialog is gone.
     */
    @Override
    public void dismissDialog() {
        cancelCountdown();
        super.dismissDialog();
    }

    /**
     * Splits milliseconds into hours, minutes and seconds, e.g. 3,725,000 ms gives 1 h, 2 min, 5 s
     * and the text '01:02:05'; zero or a negative value returns '00:00:00' at once.
     */
    public final String formatDuration(long millisecond) {
        long hour;
        long minute;
        long second;
        if (millisecond > 0) {
            hour = millisecond / 1000 / 60 / 60;
            minute = millisecond % (1000 * 60 * 60) / 1000 / 60;
            second = millisecond % (1000 * 60 * 60) / 1000 % 60;

        } else {
            return "00:00:00";
        }

        StringBuilder stringBuilder = new StringBuilder();
        if (second != 0) {
            if (minute == 60) {
                minute = 0;
                hour = hour + 1;
            }
        } else {
            // A positive value under one second, e.g. 500 ms, gives 0 h, 0 min and 0 s, so minute
            // is set to 1 and the text reads '00:01:00' rather than all zeros.
            if (hour == 0 && minute == 0) {
                minute = 1;
            }
        }

        stringBuilder.append(String.format("%02d", hour));
        stringBuilder.append(":");
        stringBuilder.append(String.format("%02d", minute));
        stringBuilder.append(":");
        stringBuilder.append(String.format("%02d", second));
        return stringBuilder.toString();
    }


    public final void bindViews(View view) {
        shadeView = view.findViewById(R.id.shade);
        gotItView = view.findViewById(R.id.got_it);
        gotItView.setText("我知道了");
        tipsButton = view.findViewById(R.id.tips_tv);
        remainTimeView = view.findViewById(R.id.remain_time_tv);

        headView = view.findViewById(R.id.head_iv);
        // The head image is hidden whenever the feature bridge's forbidden list contains
        // 'brand_logo'.
        boolean isForbiddenHeadIcon = BridgeManager.getFeatureBridge().forbiddenFeatures().contains("brand_logo");
        headView.setVisibility(isForbiddenHeadIcon ? View.GONE : View.VISIBLE);
        // Clips the head image to its current bounds with corners of dp_12 radius; the outline is
        // read from the view's size each time it is asked for.
        headView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int right = view.getWidth();
                int bottom = view.getHeight();
                int radius = view.getResources().getDimensionPixelOffset(R.dimen.dp_12);
                outline.setRoundRect(0, 0, right, bottom, radius);
            }
        });
        headView.setClipToOutline(true);

        remainingTime = FreeTimeManager.getInstance().getRemainingTime();
        remainTimeView.setText(formatDuration(remainingTime));

        // 拦截点击，避免穿透
        view.findViewById(R.id.title_tv).setOnClickListener(v -> {

        });
        view.findViewById(R.id.view_dialog_dg).setOnClickListener(v -> {

        });
        // The tips button, the close icon and the 'got it' text all dismiss, which also cancels
        // the countdown.
        tipsButton.setOnClickListener(v -> dismissDialog());
        view.findViewById(R.id.fb_coin_reward_rule_panel_close).setOnClickListener(v -> dismissDialog());
        gotItView.setOnClickListener(v -> dismissDialog());

        // Theme mode 3 shows the shade overlay; every other mode hides it.
        if (ThemeManager.getInstance().getThemeMode() == 3) {
            shadeView.setVisibility(View.VISIBLE);
        } else {
            shadeView.setVisibility(View.GONE);
        }
    }

    /**
     * The no-argument Handler binds to the calling thread's looper, so this must run on a looper
     * thread such as the main thread. Pending messages are cleared first so repeated calls never
     * start a second chain. Each tick subtracts 1000 ms and redraws, and schedules the next tick
     * only while time remains: 2500 ms goes to 1500, then 500, then -500, which shows '00:00:00'
     * and stops.
     */
    public final void startCountdown() {
        if (countdownHandler == null) {
            countdownHandler = new Handler() {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    super.handleMessage(msg);

                    remainingTime -= 1000;
                    remainTimeView.setText(formatDuration(remainingTime));
                    if (remainingTime > 0) {
                        countdownHandler.sendEmptyMessageDelayed(1, 1000);
                    }
                }
            };
        }
        countdownHandler.removeCallbacksAndMessages(null);
        countdownHandler.sendEmptyMessageDelayed(1, 1000);
    }

    @Override
    public void showDialog() {
        super.showDialog();
        // The show event is reported only after the base dialog has been shown.
        ClickEventReporter.reportClick("listen_trialwin_#_show");

    }
}
