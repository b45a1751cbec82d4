package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torlebex.qmutil.devices.KMScreenUtil;

/**
 * A drop-down menu: one row a text (getTitles, or getItemTexts) with its icon (getIconResIds, or
 * getIconRes), the rows built when the menu is made (and again by setMenuLayout). Each time the
 * menu is shown, its rows' clicks are bound (bindItemClicks, or initItemClicks, or initListView)
 * and its theme applied (applyTheme). A subclass may give the rows' layout, width and padding, the
 * menu's background and its animation.
 */
public abstract class BasePopupWindow2 extends PopupWindow {
    /**
     * Rows of text only.
     */
    public static final int TYPE_TEXT = 1;
    /**
     * Rows of an icon and a text.
     */
    public static final int TYPE_IMAGE_TEXT = 2;

    public final Context context;
    /**
     * The context when it is an activity, else null.
     */
    public final Activity activity;

    public BasePopupWindow2(Context context) {
        super(context);
        this.context = context;
        this.activity = context instanceof Activity ? (Activity) context : null;
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);
        int animationStyle = getAnimationStyle();
        if (animationStyle != 0) {
            setAnimationStyle(animationStyle);
        }
        getHorizontalOffset();
        setMenuLayout(createMenuLayout());
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * The menu: one row a text, with the icon of the same index when there are icons.
     */
    public LinearLayout createMenuLayout() {
        LinearLayout menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.VERTICAL);
        updateBackground(menu, 0);
        String[] texts = getTitles();
        int[] icons = getIconResIds();
        if (texts == null) {
            return menu;
        }
        int type = icons != null && icons.length > 0 ? TYPE_IMAGE_TEXT : TYPE_TEXT;
        for (int i = 0; i < texts.length; i++) {
            int icon = icons != null && i < icons.length ? icons[i] : 0;
            menu.addView(createItemView(menu, texts[i], icon), new LinearLayout.LayoutParams(getItemWidth(type),
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return menu;
    }

    /**
     * One row: the subclass's row layout (its first text view gets the text) or a plain text view,
     * with the icon at its start.
     */
    public View createItemView(@NonNull LinearLayout menu, String text, int icon) {
        View item;
        TextView textView;
        if (getItemLayoutId() != 0) {
            item = LayoutInflater.from(context).inflate(getItemLayoutId(), menu, false);
            textView = findTextView(item);
        } else {
            textView = new TextView(context);
            textView.setTextColor(Color.rgb(0x22, 0x22, 0x22));
            textView.setTextSize(15);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            item = textView;
        }
        int padding = getItemPadding();
        if (padding > 0) {
            item.setPadding(padding, padding, padding * 2, padding);
        }
        if (textView != null) {
            textView.setText(text);
            if (icon != 0) {
                textView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
                textView.setCompoundDrawablePadding(KMScreenUtil.dpToPx(context, 8));
            }
        }
        return item;
    }

    private static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The menu becomes the window's content.
     */
    public void setMenuLayout(View menu) {
        setContentView(menu);
        setupContentView(menu);
    }

    /**
     * The content was set; a subclass may measure or dress it.
     */
    public void setupContentView(View view) {
    }

    /**
     * resId as the view's background; 0 gives the menu's own background (getBackgroundResId, or
     * white with round corners).
     */
    public void updateBackground(View view, int resId) {
        if (view == null) {
            return;
        }
        int background = resId != 0 ? resId : getBackgroundResId();
        if (background != 0) {
            view.setBackgroundResource(background);
        } else {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(Color.WHITE);
            drawable.setCornerRadius(KMScreenUtil.dpToPx(context, 8));
            view.setBackground(drawable);
        }
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        prepareShow();
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        prepareShow();
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * Binds the rows' clicks and applies the theme before the menu shows.
     */
    public void prepareShow() {
        View content = getContentView();
        if (content instanceof LinearLayout) {
            bindItemClicks((LinearLayout) content);
        }
        applyTheme();
    }

    // ---------------------------------------------------------------- what a subclass gives

    public String[] getTitles() {
        return getItemTexts();
    }

    public String[] getItemTexts() {
        return new String[0];
    }

    public int[] getIconResIds() {
        return getIconRes();
    }

    public int[] getIconRes() {
        return new int[0];
    }

    public void bindItemClicks(@NonNull LinearLayout menu) {
        initItemClicks(menu);
    }

    public void initItemClicks(@NonNull LinearLayout menu) {
        initListView(menu);
    }

    public void initListView(@NonNull LinearLayout menu) {
    }

    public int getBackgroundResId() {
        return getBackgroundRes();
    }

    public int getBackgroundRes() {
        return 0;
    }

    /**
     * How far the menu is moved sideways from its anchor; asked once when the menu is made.
     */
    public int getHorizontalOffset() {
        return 0;
    }

    public int getItemPadding() {
        return KMScreenUtil.dpToPx(context, 14);
    }

    public int getItemLayoutId() {
        return 0;
    }

    /**
     * The width of a row of the type (TYPE_TEXT or TYPE_IMAGE_TEXT): the menu's width by default.
     */
    public int getItemWidth(int type) {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public int getAnimationStyle() {
        return 0;
    }

    public void applyTheme() {
    }

    /**
     * What the menu shows was handed over (TabTypePopup: the tab type).
     */
    public void initData(Object obj) {
    }
}
