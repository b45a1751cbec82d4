/*
 * Shows a two-button reward dialog whose title, body and button labels come from setTexts.
 * createDialogView inflates the layout, caches the child views and calls updateView, which hides
 * every empty part and wires the buttons. A button click goes to the ButtonClickListener and then
 * dismisses the dialog, but only when a listener is set; with none, the click does nothing. The
 * texts are plain fields, so calling setTexts after the view exists needs another updateView call
 * before the change shows.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmad.R;
import com.torlebex.qmres.dialog.AbstractCustomDialog;
import com.torlebex.qmutil.TextUtil;

public class AdRewardDialog extends AbstractCustomDialog {
    public ButtonClickListener buttonListener;
    /**
     * An empty string hides the matching view in updateView; the title and content are rendered as
     * HTML, while the button labels are set as plain text.
     */
    public String title = "";
    public String content = "";
    public String leftText = "";
    public String rightText = "";
    public TextView titleView;
    public TextView contentView;
    public TextView leftButton;
    public TextView rightButton;
    public View dividerView;

    public AdRewardDialog(Activity activity) {
        super(activity);
    }

    public void setTexts(String title, String content, String left, String right) {
        this.title = title;
        this.content = content;
        this.leftText = left;
        this.rightText = right;
    }

    @Override
    public View createDialogView(Activity activity) {
        mDialogView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ad_dialog_reward_advanced, null);
        titleView = mDialogView.findViewById(R.id.tv_title);
        contentView = mDialogView.findViewById(R.id.tv_content);
        leftButton = mDialogView.findViewById(R.id.tv_left);
        rightButton = mDialogView.findViewById(R.id.tv_right);
        dividerView = mDialogView.findViewById(R.id.line);
        // Setting a listener makes the root clickable, so taps on its blank area are consumed here
        // and do nothing but the instrumentation calls.
        mDialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Must come after the findViewById calls, since updateView dereferences all five cached
        // views.
        updateView();
        return mDialogView;
    }

    /**
     * Requires createDialogView to have run first; before that the cached views are null.
     */
    public final void updateView() {
        if (TextUtil.isNotEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(Html.fromHtml(title));
        } else {
            titleView.setVisibility(View.GONE);
        }
        if (TextUtil.isNotEmpty(content)) {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(Html.fromHtml(content));
        } else {
            contentView.setVisibility(View.GONE);
        }
        // The divider shows only when both buttons show; for example, a left label "Cancel" with
        // an empty right label gives a single button and no divider.
        if (TextUtil.isNotEmpty(leftText) && TextUtil.isNotEmpty(rightText)) {
            dividerView.setVisibility(View.VISIBLE);
        } else {
            dividerView.setVisibility(View.GONE);
        }
        if (TextUtil.isNotEmpty(leftText)) {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(leftText);
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // Dismissal sits inside the null check, so without a listener the dialog stays
                    // open after a click.
                    if (buttonListener != null) {
                        buttonListener.onLeftClick();
                        dismissDialog();
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        } else {
            leftButton.setVisibility(View.GONE);
            // Clearing the listener keeps a hidden button from running a handler left over from an
            // earlier updateView call.
            leftButton.setOnClickListener(null);
        }
        if (TextUtil.isNotEmpty(rightText)) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(rightText);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (buttonListener != null) {
                        buttonListener.onRightClick();
                        dismissDialog();
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        } else {
            rightButton.setVisibility(View.GONE);
            rightButton.setOnClickListener(null);
        }
    }

    /**
     * Can be called before or after the view is built, because the click handlers read this field
     * only when a click happens.
     */
    public void setOnBtnClickListener(ButtonClickListener buttonClickListener) {
        this.buttonListener = buttonClickListener;
    }

    public interface ButtonClickListener {
        void onRightClick();

        void onLeftClick();
    }
}
