/*
 * Dialog for setting a timer. The inflated layout gets its views bound and click handlers wired,
 * and shows the current timer label along with a scrolling time picker. Confirm passes the picked
 * time to the TimerActionListener and closes, while cancel and taps on the overlay close without
 * action. Showing and closing play paired fade and slide animations, and the base dismissal is
 * deferred until after the hide animations start.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmreader.R;
import com.torlebex.qmreader.voice.view.wheelview.ScrollTimePickerView;
import com.torlebex.qmres.dialog.AbstractCustomDialog;

import java.util.List;

public class TimerDialog extends AbstractCustomDialog<List<String>> {

    public ScrollTimePickerView timePicker;

    public TextView cancelView;
    public TextView confirmView;

    public View overlayView;

    public ConstraintLayout contentLayout;

    public TimerActionListener actionListener;

    /**
     * The running sleep timer's label (remaining time or the end-of-chapter text); null when off.
     */
    public String timerText;
    public TextView timerTextView;

    public void setActionListener(TimerActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public TimerDialog(Activity activity) {
        super(activity);
    }

    @Override
    public View createDialogView(Activity mActivity) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.custom_timer_layout, null, true);
        findView(view);
        return view;
    }


    /**
     * Called from createDialogView, so every view field stays null until the dialog view is
     * created.
     */
    public final void findView(View view) {
        overlayView = view.findViewById(R.id.view_dialog_dg);
        timePicker = view.findViewById(R.id.scroll_timer);

        cancelView = view.findViewById(R.id.cancel);
        confirmView = view.findViewById(R.id.confirm);
        contentLayout = view.findViewById(R.id.content_layout);
        timerTextView = view.findViewById(R.id.timer_text);
        // Applies a label set before the views existed, so setTimerText may be called before or
        // after the view is created.
        setTimerText(timerText);


        View.OnClickListener dismissClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Repeated taps inside FastClickChecker's window are ignored, and the exit hook is
                // still called on that path to keep enter and exit paired.
                if (FastClickChecker.isFastClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                cancel();
                NBSActionInstrumentation.onClickEventExit();
            }
        };

        // Setting a listener makes the content area clickable, so taps on it are consumed and do
        // nothing.
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        cancelView.setOnClickListener(dismissClickListener);
        overlayView.setOnClickListener(dismissClickListener);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (FastClickChecker.isFastClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // With no listener set, confirm neither reports the time nor closes the dialog.
                if (actionListener != null) {
                    actionListener.onTimerSet(timePicker.getSelectedTime(), 6);
                    dismissDialog();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Shows the running sleep timer's label in the dialog; null or empty hides it.
     */
    public void setTimerText(String text) {
        // The text is kept in timerText even while timerTextView is null, for findView to apply
        // later.
        timerText = text;
        if (timerTextView != null) {
            timerTextView.setText(text);
            timerTextView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * The timer was turned off: its label goes.
     */
    public void dismissTimer() {
        setTimerText(null);
    }

    /**
     * Goes through the animated dismissDialog rather than closing directly.
     */
    public void cancel() {
        dismissDialog();
    }

    @Override
    public void showDialog() {
        // The base class shows the dialog first; the animations run only if mDialogView exists.
        super.showDialog();
        if (null != mDialogView) {
            if (null != overlayView) {
                Animation hideAnimation = AnimationUtils.loadAnimation(mContext, R.anim.read_pop_alpha_show);
                overlayView.startAnimation(hideAnimation);
            }
            if (null != contentLayout) {
                Animation hideAnimation = AnimationUtils.loadAnimation(mContext, R.anim.read_pop_translate_show);
                contentLayout.startAnimation(hideAnimation);
            }
            mDialogView.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void dismissDialog() {
        // If mDialogView is null, nothing happens and the base dismissal is not called.
        if (null != mDialogView) {
            if (null != overlayView) {
                Animation hideAnimation = AnimationUtils.loadAnimation(mContext, R.anim.read_pop_alpha_hide);
                overlayView.startAnimation(hideAnimation);
            }
            if (null != contentLayout) {
                Animation hideAnimation = AnimationUtils.loadAnimation(mContext, R.anim.read_pop_translate_hide);
                contentLayout.startAnimation(hideAnimation);
            }
            // The view is hidden and the base dismissal called 250 ms later, after the hide
            // animations have been started.
            mDialogView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mDialogView.setVisibility(View.GONE);
                    // The qualified super is needed inside the Runnable; calling dismissDialog()
                    // here would re-enter this override and post again.
                    TimerDialog.super.dismissDialog();
                }
            }, 250);
        }
    }

}
