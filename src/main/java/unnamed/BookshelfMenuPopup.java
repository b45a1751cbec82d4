/*
 * Builds a three-item popup menu for the bookshelf page. getIconResIds and getTitles return
 * parallel arrays in the same order, and bindMenuItems wires the first three children of the given
 * layout to the listener's manage, switch-grid and import callbacks. The listener must be set
 * through setOnBookshelfMenuClickListener before bindMenuItems runs, or no item gets a handler.
 * showAtAnchor places the popup below an anchor view, shifted by an 8dp margin.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmreader2.R;
import com.torlebex.qmutil.devices.KMScreenUtil;

/**
 * 书架页面悬浮菜单类
 */
public class BookshelfMenuPopup extends BasePopupWindow {

    /**
     * 8dp converted to pixels for this context's density; passed as a negative x and y offset in
     * showAtAnchor.
     */
    public int marginPx;
    public BookshelfMenuListener menuClickListener;

    public BookshelfMenuPopup(Context context) {
        super(context);
        marginPx = KMScreenUtil.dpToPx(context, 8);
    }

    @Override
    public void bindMenuItems(@NonNull LinearLayout rootView) {
        // With no listener nothing is bound. Once bound, each handler reads this field at click
        // time, so a later setter call redirects items that are already bound.
        if (menuClickListener == null) {
            return;
        }

        // The child index must match the array position in getIconResIds and getTitles, so index 0
        // is manage. getChildAt returns null when the layout has fewer children, which skips that
        // binding.
        View viewFirst = rootView.getChildAt(0);
        if (viewFirst != null) {
            viewFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    menuClickListener.onManageClick();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        View viewSecond = rootView.getChildAt(1);
        if (viewSecond != null) {
            viewSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    menuClickListener.onSwitchGridClick();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        View viewThird = rootView.getChildAt(2);
        if (viewThird != null) {
            viewThird.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    menuClickListener.onImportClick();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    @NonNull
    @Override
    public int[] getIconResIds() {
        return new int[]{
                R.drawable.bookshelf_icon_manage,
                R.drawable.bookshelf_icon_thumbnail,
                R.drawable.bookshelf_icon_upload};
    }

    @NonNull
    @Override
    public String[] getTitles() {
        return new String[]{
                context.getString(R.string.bookshelf_manage),
                context.getString(R.string.bookshelf_switch_grid),
                context.getString(R.string.bookshelf_import)
        };
    }

    /**
     * 显示在锚点下方（适合作为菜单点击后的弹出）
     */
    public void showAtAnchor(View anchorView) {
        // A null anchor shows nothing.
        if (anchorView == null) return;
        //设置间距，右对齐显示在anchor下方
        showAsDropDown(anchorView, -marginPx, -marginPx, Gravity.TOP | Gravity.RIGHT);
    }

    public void setOnBookshelfMenuClickListener(BookshelfMenuListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }
}
