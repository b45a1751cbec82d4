/*
 * A tab label with an unread badge: the constructor inflates a layout into this FrameLayout and
 * keeps its name and badge TextViews, and the setters restyle the name or update the badge. Each
 * setter checks for a null view first, since findViewById returns null when the layout lacks the
 * id.
 */
package com.torlebex.qmuser.notification.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torlebex.qmuser.R;

public class MsgNoticeTabItemView extends FrameLayout {
    public final TextView tabNameView;
    public final TextView unreadNumView;

    public MsgNoticeTabItemView(@NonNull Context context) {
        super(context);
        // With attachToRoot set to true, the inflated views are placed under this frame, which
        // lets findViewById on this view find them just below.
        LayoutInflater.from(context).inflate(R.layout.qmuser_msg_notice_tab_item, this, true);
        tabNameView = findViewById(R.id.tv_tab_name);
        unreadNumView = findViewById(R.id.tv_unread_num);
    }

    public void setTextColor(int color) {
        if (tabNameView != null) {
            tabNameView.setTextColor(color);
        }
    }

    public void setTextSize(float textSize) {
        // A size of 0 is ignored and the current size stays; other values go to
        // TextView.setTextSize, which reads them as sp.
        if (textSize == 0) {
            return;
        }
        if (tabNameView != null) {
            tabNameView.setTextSize(textSize);
        }
    }

    public void setBold(boolean isBold) {
        if (tabNameView == null) {
            return;
        }
        if (isBold) {
            tabNameView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            tabNameView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    public void setUnReadNum(String unReadNum) {
        if (unreadNumView == null) {
            return;
        }
        // INVISIBLE rather than GONE keeps the badge's space, so the name does not move when the
        // count drops to "0" or empty.
        if (TextUtils.isEmpty(unReadNum) || TextUtils.equals("0", unReadNum)) {
            unreadNumView.setVisibility(View.INVISIBLE);
        } else {
            unreadNumView.setVisibility(View.VISIBLE);
            // The cap depends on string length, not numeric value: "100" shows "99+", "42" shows
            // "42", and a two-character non-numeric string is shown as it is.
            if (unReadNum.length() >= 3) {
                unreadNumView.setText("99+");
            } else {
                unreadNumView.setText(unReadNum);
            }
        }
    }

    public void setTabName(String tabName) {
        if (tabNameView == null) {
            return;
        }
        tabNameView.setText(tabName);
    }
}
