/*
 * Confirmation dialog with fixed resource texts, shown for a comment flagged as a bad comment.
 * createDialogView inflates the layout, hides the rule link, fills in the title and content, and
 * sends left, right and shade clicks to onClick. Within onClick, a fast repeated click is dropped.
 * A left or right click records an event, runs the listener set through setClickListeners (if
 * any), then dismisses the dialog. Each click is bracketed by NBSActionInstrumentation enter and
 * exit calls, and showDialog records a show event.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torlebex.qmbook.R;
import com.torlebex.qmres.dialog.AbstractCustomDialog;

@NBSInstrumented
public class CommentSensitiveWarningDialog extends AbstractCustomDialog implements View.OnClickListener {

    public View.OnClickListener leftClickListener;
    public View.OnClickListener rightClickListener;
    public TextView ruleLinkView;
    public TextView titleView;
    public TextView contentView;

    public CommentSensitiveWarningDialog(Activity activity) {
        super(activity);
    }

    @Override
    public View setAnimatedView(View contentView) {
        // Only the qmres_dialog_limit_layout container inside the inflated view is handed back as
        // the part to animate.
        return contentView.findViewById(R.id.qmres_dialog_limit_layout);
    }


    /**
     * 设置左右按钮点击事件监听
     */
    public void setClickListeners(View.OnClickListener leftClickListener, View.OnClickListener rightClickListener) {
        this.leftClickListener = leftClickListener;
        this.rightClickListener = rightClickListener;
    }

    @Override
    public View createDialogView(Activity activity) {
        // Inflated with a null parent, so the layout's root layout parameters are not applied from
        // a container.
        final View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_comment_sensitive_warning, null);
        ruleLinkView = dialogView.findViewById(R.id.rule_link);
        ruleLinkView.setVisibility(View.GONE);
        titleView = dialogView.findViewById(R.id.dialog_title);
        titleView.setText(activity.getResources().getString(R.string.book_comment_bad_comment_warning_title));
        contentView = dialogView.findViewById(R.id.dialog_content);
        contentView.setText(activity.getResources().getString(R.string.book_comment_bad_comment_warning_content));
        dialogView.findViewById(R.id.dialog_left).setOnClickListener(this);
        dialogView.findViewById(R.id.dialog_right).setOnClickListener(this);
        // The shade is registered too, but its id matches neither branch in onClick. A shade tap
        // therefore neither dismisses the dialog nor calls a listener.
        dialogView.findViewById(R.id.view_dialog_shade).setOnClickListener(this);

        return dialogView;
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // Every return path calls onClickEventExit, keeping each onClickEventEnter paired with an
        // exit.
        if (ClickGuard.isFastClick()) {
            NBSActionInstrumentation.onClickEventExit();
            return;
        }

        int id = view.getId();
        if (id == R.id.dialog_left) {
            //取消
            if (ClickGuard.isFastClick()) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            EventTracker5.trackEvent("appraise_confirm_cancel_click");
            // The caller's listener runs before dismissDialog, so it still sees the dialog
            // showing. A null listener is skipped and the dialog still closes.
            if (null != leftClickListener) {
                leftClickListener.onClick(view);
            }
            dismissDialog();
        } else if (id == R.id.dialog_right) {
            //确定
            if (ClickGuard.isFastClick()) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            EventTracker5.trackEvent("appraise_confirm_ok_click");
            if (null != rightClickListener) {
                rightClickListener.onClick(view);
            }
            dismissDialog();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void showDialog() {
        super.showDialog();
        // Recorded after super.showDialog, so the event follows the base class's show logic.
        EventTracker5.trackEvent("appraise_confirm_#_show");
    }

}
