/*
 * Builds a popup menu of rows from texts and optional icons that a subclass supplies, and shows it
 * either centered on the activity or dropped below an anchor view. The constructor creates the
 * content view, calls onInit with the extra argument, then adds one row per text to the inner
 * vertical list, which it finds by its android.R.id.list id. Every show applies eye-care styling
 * to the content view and calls onContentReady with that list. Drop-down shows also switch a
 * night-mode foreground on the list.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmreader.ReaderUtil;
import com.torlebex.qmreader2.R;
import com.torlebex.qmres.MaxWidthOrHeightLayout;
import com.torlebex.qmutil.devices.KMScreenUtil;

/**
 * 有Item的下拉提示
 */
public abstract class AbstractMenuPopupWindow extends PopupWindow {

    /**
     * 不带图标
     */
    public static final int TYPE_TEXT = 1;
    /**
     * 带图标
     */
    public static final int TYPE_IMAGE_TEXT = 2;

    public final String tag = getClass().getSimpleName();

    /**
     * The inner vertical list built by createContentLayout; it stays null if an override of that
     * method does not assign it, and onContentReady is then skipped on show.
     */
    public LinearLayout contentLayout;
    public Context context;
    /**
     * Set only when the constructor receives an Activity; otherwise it stays null and showAtCenter
     * does nothing.
     */
    public Activity activity;

    /**
     * Inflates one row with no parent and gives it a minimum width based on the item type. The
     * icon is set and shown only for TYPE_IMAGE_TEXT, so imgRes is ignored for text rows, where
     * populateMenuItems passes -1.
     */
    public final View createMenuItemView(@NonNull Context context, int imgRes,
                                         @NonNull String content, int itemType) {
        View view = LayoutInflater.from(context).inflate(R.layout.base_menu_item,
                null);
        int width = getMenuItemWidth(itemType);
        view.setMinimumWidth(width);
        ImageView iv_menu_icon = view.findViewById(R.id.iv_menu_icon);
        if (itemType == TYPE_IMAGE_TEXT) {
            iv_menu_icon.setImageResource(imgRes);
            iv_menu_icon.setVisibility(View.VISIBLE);
        } else {
            iv_menu_icon.setVisibility(View.GONE);
        }
        TextView tv_menu_info = view.findViewById(R.id.tv_menu_info);
        tv_menu_info.setText(content);
        return view;
    }

    /**
     * Any type other than TYPE_TEXT gets the wider 124dp, which leaves room for the icon;
     * TYPE_TEXT gets 96dp, converted to pixels.
     */
    public final int getMenuItemWidth(int itemType) {
        if (itemType == TYPE_TEXT) {
            return KMScreenUtil.dp2pxNS(96);
        } else {
            return KMScreenUtil.dp2pxNS(124);
        }
    }

    public AbstractMenuPopupWindow(Context context) {
        this(context, null);
    }

    /**
     * The super call passes a null content view, wrap-content size and focusable true, and the
     * transparent background with outside touch lets a tap outside close the popup. The
     * overridable createContentLayout, onInit and populateMenuItems run inside this constructor,
     * so a subclass's own field initializers have not yet run when they are called.
     */
    public AbstractMenuPopupWindow(Context context, Object extra) {
        super(null, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                .WRAP_CONTENT, true);
        this.context = context;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        View contentView = createContentLayout();
        if (contentView != null) {
            setContentView(contentView);
            onInit(extra);
            populateMenuItems(contentView);
        }
    }

    @Nullable
    public final Activity getActivity() {
        return activity;
    }

    /**
     * Wraps the list in a MaxWidthOrHeightLayout that carries the popup frame background. The list
     * has 4dp vertical padding and its own background from getBackgroundRes. populateMenuItems
     * looks up the android.R.id.list id, so an override must keep it.
     */
    public View createContentLayout() {
        FrameLayout containerLayout = new MaxWidthOrHeightLayout(activity);
        containerLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup
                .LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        containerLayout.setBackgroundResource(R.drawable.bookshelf_bg_pop);
        contentLayout = new LinearLayout(activity);
        int padding = KMScreenUtil.dp2pxNS(4);
        contentLayout.setPadding(0, padding, 0, padding);
        contentLayout.setId(android.R.id.list);
        contentLayout.setBackgroundResource(getBackgroundRes());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup
                .LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLayout.setLayoutParams(layoutParams);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        containerLayout.addView(contentLayout);
        return containerLayout;
    }

    public void onContentReady(@NonNull LinearLayout contentLayout) {
    }

    public void onInit(Object extra) {
    }

    /**
     * Images are optional, but if any are given there must be one per text: 3 texts with 0 images
     * builds 3 text rows, while 3 texts with 2 images throws. Both getters are called again for
     * each row, so overrides must return the same contents every time.
     */
    public void populateMenuItems(View contentView) {
        if (getImageResIds().length > 0 && getImageResIds().length != getMenuTexts().length) {
            throw new IllegalArgumentException("The number of images and the number " +
                    "of contents must not be different!!!");
        }
        LinearLayout listView = contentView.findViewById(android.R.id.list);
        setAnimationStyle(R.style.PopupScaleAnimation);
        int itemType = TYPE_TEXT;
        if (getImageResIds().length > 0) {
            itemType = TYPE_IMAGE_TEXT;
        }
        for (int i = 0; i < getMenuTexts().length; i++) {
            int imageResId = -1;
            if (itemType == TYPE_IMAGE_TEXT) {
                imageResId = getImageResIds()[i];
            }
            View itemView =
                    createMenuItemView(activity, imageResId, getMenuTexts()[i], itemType);
            listView.addView(itemView);
        }
    }

    public void showAtCenter() {
        if (activity != null) {
            showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * On API 24 and later the height is first fixed to the screen space below the anchor. For
     * example, on a 1920px-tall screen with the anchor's visible bottom at 400px, the height
     * becomes 1520px. Older versions keep the wrap-content height.
     */
    public void showBelowAnchor(View v) {
        if (Build.VERSION.SDK_INT >= 24) {
            Rect rect = new Rect();
            v.getGlobalVisibleRect(rect);
            int h = v.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        showAsDropDown(v);
    }

    @Override
    public void showAsDropDown(View anchor) {
        showAsDropDown(anchor, 0, 0);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        if (anchor == null) {
            return;
        }
        showAsDropDown(anchor, xoff, yoff, Gravity.START | Gravity.TOP);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        EyeCareModeManager.getInstance().applyToView(getContentView());
        if (contentLayout != null) {
            onContentReady(contentLayout);
        }
        // Only the drop-down path sets this foreground: night mode lays a rounded overlay over the
        // list, and day mode clears it with resource 0.
        if (ThemeManager.getInstance().isNightMode()) {
            ReaderUtil.setForegroundResource(getContentLayout(), R.drawable.shape_round_bg_80000_4dp);
        } else {
            ReaderUtil.setForegroundResource(getContentLayout(), 0);
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        EyeCareModeManager.getInstance().applyToView(getContentView());
        if (contentLayout != null) {
            onContentReady(contentLayout);
        }
    }

    public @DrawableRes
    int getBackgroundRes() {
        return R.drawable.shape_round_bg_fff_4dp;
    }

    public LinearLayout getContentLayout() {
        return contentLayout;
    }

    public @NonNull
    int[] getImageResIds() {
        return new int[0];
    }

    public @NonNull
    abstract String[] getMenuTexts();
}
