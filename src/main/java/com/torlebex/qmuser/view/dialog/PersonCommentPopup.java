/*
 * Shows a two-entry drop-down menu and passes taps to a listener. The base popup takes its entry
 * titles from getItemTitles and hands the built rows to handleItemClick. Row 0 is bound to
 * editInfo and row 1 to msgList. Each tap dismisses the popup even when no listener is set. show
 * anchors the menu to a view using an offset computed once in the constructor.
 */
package com.torlebex.qmuser.view.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmuser.R;
import com.torlebex.qmutil.devices.KMScreenUtil;

import unnamed.BaseMenuPopup;

/**
 * 弹出菜单：编辑个人资料、消息列表
 */
public class PersonCommentPopup extends BaseMenuPopup {
    private OnBookshelfMenuClickListener listener;
    /**
     * Pixel value for 8 dp, worked out once per popup. show passes it negated as both offsets, so
     * at 3x density the offsets are -24 and -24.
     */
    private int mOff;

    public PersonCommentPopup(Context context) {
        super(context);
        mOff = KMScreenUtil.dpToPx(context, 8);
    }

    @NonNull
    @Override
    public String[] getItemTitles() {
        // The order matters: titles at index 0 and 1 must match the children that handleItemClick
        // binds to editInfo and msgList.
        return new String[]{mActivity.getString(R.string.edit_person_info), mActivity.getString(R.string.person_msg_list)};
    }

    @Override
    public void handleItemClick(@NonNull LinearLayout listView) {
        listView.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // A null listener only skips the callback, and the tap still dismisses the popup.
                if (listener != null) {
                    listener.editInfo();
                }
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        listView.getChildAt(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (listener != null) {
                    listener.msgList();
                }
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    public void show(View view) {
        if (view == null) {
            return;
        }
        // A null anchor returns without showing anything.
        showAsDropDown(view, -mOff, -mOff, Gravity.TOP | Gravity.RIGHT);
    }

    public void setOnBookshelfMenuClickListener(OnBookshelfMenuClickListener listener) {
        this.listener = listener;
    }

    public interface OnBookshelfMenuClickListener {

        void editInfo();
        void msgList();
    }
}
