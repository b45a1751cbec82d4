/*
 * Builds the bookmark confirmation dialog's view in code rather than from a layout: a full-screen
 * dimmed FrameLayout with a centred white card holding a title, a tip line and a confirm button.
 * The backdrop and the confirm button both call dismissDialog. The card is clickable, so its own
 * taps stop there and never reach the backdrop. All sizes go through dp, which converts to pixels
 * with the activity's display metrics.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlebex.qmreader.R;
import com.torlebex.qmres.dialog.AbstractCustomDialog;

/**
 * Shown in the reader after a bookmark was added: tells the user it is saved and where to find
 * it (the catalogue's bookmark tab). A tap on the button or outside the card closes it.
 */
public class BookmarkDialog extends AbstractCustomDialog {

    public BookmarkDialog(Activity activity) {
        super(activity);
    }

    @Override
    public View createDialogView(Activity activity) {
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(0x66000000);
        // Only taps that land on the backdrop reach this listener, because the clickable card
        // consumes taps made inside it.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        // The bottom padding is 8dp rather than 20dp; the confirm button's 44dp minimum height
        // already fills the space below.
        int padding = dp(activity, 20);
        LinearLayout card = new LinearLayout(activity);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER_HORIZONTAL);
        card.setPadding(padding, padding, padding, dp(activity, 8));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(activity, 12));
        card.setBackground(background);
        // Taps on the card itself do not close the dialog.
        card.setClickable(true);

        TextView title = new TextView(activity);
        title.setText(R.string.reader_bookmark_added);
        title.setTextColor(0xFF222222);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        card.addView(title);

        TextView tips = new TextView(activity);
        tips.setText(R.string.reader_bookmark_added_tips);
        tips.setTextColor(0xFF999999);
        tips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tips.setPadding(0, dp(activity, 10), 0, dp(activity, 10));
        card.addView(tips);

        TextView confirm = new TextView(activity);
        confirm.setText(R.string.reader_bookmark_added_confirm);
        confirm.setTextColor(0xFFFCA000);
        confirm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        confirm.setGravity(Gravity.CENTER);
        confirm.setMinHeight(dp(activity, 44));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        // MATCH_PARENT makes the confirm button's tap area span the whole inner width of the card.
        card.addView(confirm, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // The card is a fixed 280dp wide, as tall as its content, and centred in the backdrop.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dp(activity, 280),
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        root.addView(card, params);
        return root;
    }

    @Override
    public View setAnimatedView(View rootView) {
        // Passes the whole root, backdrop included, as the animated view.
        return rootView;
    }

    public static int dp(Activity activity, int value) {
        // The dp value is multiplied by the screen density and then truncated by the cast. For
        // example, 20dp at density 1.5 gives 30px, and 12dp at density 1.33 gives 15.96, which
        // becomes 15px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics());
    }
}
