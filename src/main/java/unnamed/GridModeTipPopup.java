/*
 * Builds the grid-mode tip bubble in code as a single text view on a translucent rounded
 * background; the caller shows it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torlebex.qmreader.R;
import com.torlebex.qmutil.devices.KMScreenUtil;

/**
 * A bubble under the shelf's "more" button telling that the shelf can be shown as a grid. A tap
 * closes it.
 */
public class GridModeTipPopup extends PopupWindow {

    public GridModeTipPopup(Context context) {
        super(context);
        TextView tip = new TextView(context);
        tip.setText(R.string.bookshelf_grid_mode_tip);
        tip.setTextColor(Color.WHITE);
        tip.setTextSize(13);
        int padding = KMScreenUtil.dpToPx(context, 10);
        // Vertical padding is half the horizontal: at density 3, 10dp gives 30px sideways and 15px
        // above and below.
        tip.setPadding(padding, padding / 2, padding, padding / 2);
        GradientDrawable background = new GradientDrawable();
        // Alpha 0xCC is 204 of 255, so the black is about 80% opaque.
        background.setColor(Color.argb(0xCC, 0, 0, 0));
        background.setCornerRadius(KMScreenUtil.dpToPx(context, 6));
        tip.setBackground(background);
        tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(tip);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background drawable lets the outside-touch setting below close the bubble
        // on platforms that need one, without hiding the rounded shape.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }
}
