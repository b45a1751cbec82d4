/*
 * Builds a white, rounded, vertical drop-down lazily: showing it with the four-argument
 * showAsDropDown first fills the container with one text row per menu text, each with the icon at
 * the same index, then hands the container to the subclass through onContentReady. The rows are
 * built at most once per window, so the subclass's bindings are made only once.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torlebex.qmutil.devices.KMScreenUtil;

/**
 * A drop-down menu: one row a menu item, each an icon and a text, in the order of getImageResIds
 * and getMenuTexts. Subclasses bind the rows' clicks in onContentReady.
 */
public abstract class MenuPopupWindow extends PopupWindow {
    public final Context context;
    public final LinearLayout container;

    public MenuPopupWindow(Context context) {
        super(context);
        this.context = context;
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(KMScreenUtil.dpToPx(context, 8));
        container.setBackground(background);
        setContentView(container);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The transparent window background lets the container's rounded white background show
        // through, with nothing painted behind its corners.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /**
     * Builds the rows on first show and lets the subclass bind them.
     */
    public void buildContent() {
        // Rows already exist after the first show, so later shows keep them, and neither the rows
        // nor onContentReady's bindings are doubled.
        if (container.getChildCount() > 0) {
            return;
        }
        int[] icons = getImageResIds();
        String[] texts = getMenuTexts();
        int padding = KMScreenUtil.dpToPx(context, 14);
        // The row count comes from texts alone; icons may be shorter, so with three texts and two
        // icons the third row shows only its text.
        for (int i = 0; i < texts.length; i++) {
            TextView row = new TextView(context);
            row.setText(texts[i]);
            row.setTextColor(Color.rgb(0x22, 0x22, 0x22));
            row.setTextSize(15);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // The right padding is doubled to leave space after the text; at 14dp that gives 14,
            // 14, 28 and 14.
            row.setPadding(padding, padding, padding * 2, padding);
            // An icon id of 0 also means the row has no icon, and its icon spacing is then not set
            // either.
            if (i < icons.length && icons[i] != 0) {
                row.setCompoundDrawablesWithIntrinsicBounds(icons[i], 0, 0, 0);
                row.setCompoundDrawablePadding(KMScreenUtil.dpToPx(context, 8));
            }
            container.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        onContentReady(container);
    }

    @Override
    public void showAsDropDown(android.view.View anchor, int xoff, int yoff, int gravity) {
        // The rows are built before the window is shown, so it has content to measure and lay out.
        buildContent();
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }

    public abstract void onContentReady(@NonNull LinearLayout container);

    @NonNull
    public abstract int[] getImageResIds();

    @NonNull
    public abstract String[] getMenuTexts();
}
