/*
 * Shows a one-button "copy" bubble: setContent stores the text, a tap copies it to the clipboard,
 * toasts and dismisses, and getPopupHeight lets the caller measure the bubble before showing it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torlebex.qmsdk.tools.SetToast;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.KMScreenUtil;

/**
 * The "copy" bubble shown over the account id on a long press: a tap puts the id on the clipboard.
 */
public class OptionsPopup extends PopupWindow {
    private final Context context;
    private final TextView copyView;
    /**
     * Stays null until setContent is called; a tap then copies an empty string.
     */
    private CharSequence content;

    public OptionsPopup(Context context) {
        super(context);
        this.context = context;
        copyView = new TextView(context);
        copyView.setText("复制");
        copyView.setTextColor(Color.WHITE);
        copyView.setTextSize(14);
        copyView.setGravity(Gravity.CENTER);
        // With 8dp as the base, the bubble gets 8dp of padding above and below and 16dp at each
        // side.
        int padding = KMScreenUtil.dp2pxNS(8);
        copyView.setPadding(padding * 2, padding, padding * 2, padding);
        copyView.setBackgroundColor(0xCC000000);
        copyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Content is read at tap time, so a setContent call made after showing still takes
                // effect.
                TextUtil.setTextToClipboard(OptionsPopup.this.context, content == null ? "" : content.toString());
                SetToast.setToastStrShort(OptionsPopup.this.context, "已复制");
                dismiss();
            }
        });
        setContentView(copyView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The transparent background lets setOutsideTouchable dismiss the bubble on taps outside
        // it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void setContent(CharSequence content) {
        this.content = content;
    }

    /**
     * The bubble's height, measured unconstrained, so the caller can place it above the anchor.
     */
    public int getPopupHeight() {
        // The bubble is not laid out before it is shown, so it is measured here instead.
        copyView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return copyView.getMeasuredHeight();
    }
}
