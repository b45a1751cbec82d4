/*
 * Builds a three-entry bookshelf group menu on top of MenuPopupWindow: getImageResIds and
 * getMenuTexts supply the icons and labels, and onContentReady binds clicks on the container's
 * first three children to the matching OnMenuClickListener callbacks. The listener must be set
 * through setOnBookshelfMenuClickListener before the content is ready, because onContentReady
 * binds nothing while it is null. showAtAnchor then places the popup against an anchor view,
 * shifted by offsetPx.
 */
package com.torlebex.qmreader.bookshelf.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmreader2.R;
import com.torlebex.qmutil.devices.KMScreenUtil;

import unnamed.MenuPopupWindow;

/**
 * bookshelf menu
 */
public class BookshelfMenuPopup extends MenuPopupWindow {
    /**
     * Read at click time by each handler, so replacing it after binding redirects clicks; a null
     * value when onContentReady runs leaves every entry without a handler.
     */
    public OnMenuClickListener menuListener;
    /**
     * Pixel value from KMScreenUtil.dpToPx for 8 dp, computed once per instance and used negated
     * for both offsets in showAtAnchor.
     */
    public int offsetPx;

    public BookshelfMenuPopup(Context context) {
        super(context);
        offsetPx = KMScreenUtil.dpToPx(context, 8.0F);
    }

    @Override
    public void onContentReady(@NonNull LinearLayout container) {
        if (menuListener == null) {
            return;
        }
        // Handlers are bound by child index: index 0 pairs with the first entry of both arrays, 1
        // with the second and 2 with the third, so the three orders must change together; a
        // missing child is skipped without error.
        View manageView = container.getChildAt(0);
        if (manageView != null) {
            manageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The enter and exit calls bracket the listener call; the other two entries
                    // repeat the same pattern.
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    menuListener.onManageClick();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        View modifyNameView = container.getChildAt(1);
        if (modifyNameView != null) {
            modifyNameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    menuListener.onRenameClick();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        View ungroupView = container.getChildAt(2);
        if (ungroupView != null) {
            ungroupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    menuListener.onUngroupClick();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    @NonNull
    @Override
    public int[] getImageResIds() {
        // Order must match getMenuTexts and the child indexes used in onContentReady.
        return new int[]{
                R.drawable.bookshelf_icon_manage,
                R.drawable.bookshelf_icon_group_rename,
                R.drawable.bookshelf_icon_group_delete
        };
    }

    @NonNull
    @Override
    public String[] getMenuTexts() {
        return new String[]{
                "书籍管理",
                "修改组名",
                "解散分组"
        };
    }

    /**
     * Shows the menu at the top right of the anchor
     */
    public void showAtAnchor(View anchor) {
        //The menu is displayed relative to the anchor.
        if (anchor == null) {
            return;
        }
        // Negative offsets move the popup left and up; if dpToPx gave 24, the popup shifts 24 px
        // in each direction from its default drop-down spot.
        showAsDropDown(anchor, -offsetPx, -offsetPx, Gravity.TOP | Gravity.RIGHT);
    }

    /**
     * Menu operation callback interface
     */
    public interface OnMenuClickListener {
        /**
         * Click to manage the books.
         */
        void onManageClick();

        /**
         * Click to modify the group name
         */
        void onRenameClick();

        /**
         * Click to disband the group
         */
        void onUngroupClick();


    }

    /**
     * Set menu click listener
     */
    public void setOnBookshelfMenuClickListener(OnMenuClickListener listener) {
        this.menuListener = listener;
    }

}
