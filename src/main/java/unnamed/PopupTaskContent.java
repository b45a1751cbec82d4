/*
 * Base for the content shown in a PopupTaskDialog. bindViews finds the title, content and two
 * button views; subclasses fill them in refreshContent and wire the clicks in bindEvents.
 */
package unnamed;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import com.km.social.R;
import com.torlebex.qmsdk.base.dialog.PopupTaskDialog;

public abstract class PopupTaskContent {
    public PopupTaskDialog<?> dialog;
    public TextView contentText;
    public TextView titleText;
    public View rootView;
    public TextView cancelButton;
    public TextView submitButton;
    public Context context;

    public PopupTaskContent(Context context, PopupTaskDialog<?> dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    public void bindViews(View itemView) {
        rootView = itemView;
        contentText = (TextView) itemView.findViewById(com.xk.qreader.R.id.km_ui_content_tv);
        titleText = (TextView) itemView.findViewById(com.xk.qreader.R.id.title_tv);
        // The cancel id comes from a different R class than the other three views.
        cancelButton = (TextView) itemView.findViewById(R.id.cancel);
        submitButton = (TextView) itemView.findViewById(com.xk.qreader.R.id.submit);
    }

    public abstract void refreshContent();

    public abstract void bindEvents();

    /**
     * Adds a blank line of set height: a single space between two line breaks carries a
     * VerticalSpacingSpan of dp_4 pixels. The exclusive bounds keep text appended later out of the
     * span.
     */
    public void appendSpacedLine(SpannableStringBuilder content) {
        content.append("\n");
        int start = content.length();
        content.append(" ");
        content.setSpan(new VerticalSpacingSpan(context.getResources().getDimensionPixelOffset(R.dimen.dp_4)),
                start, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.append("\n");
    }
}
