/*
 * Shows a bottom popup with a message from a task response and an optional action button, then
 * hides itself after a delay. The response must be the first show argument. createControlPanel
 * builds the view, makes the button open the response's schema URI and posts the shared runnable
 * on the main-thread handler. hide_ cancels that runnable, so a manual hide leaves no auto-hide
 * pending.
 */
package org.geometerplus.android.fbreader.popup;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlebex.qmreader.R;
import com.torlebex.qmreader.reader.ReaderApplicationLike;
import com.torlebex.qmreader.reader.book.entity.BaiduTaskResponse;
import com.torlebex.qmsdk.tools.SetToast;

import org.geometerplus.android.fbreader.FBReader;

import unnamed.EventTracker;

/**
 * 百度任务提示弹窗
 */
public class BaiduTaskToastPopup extends ButtonsPopupPanel {

    public final static String ID = "BaiduTaskToastPopup";


    public TextView toast_msg;
    public TextView toask_btn;

    /**
     * Auto-hide task posted by createControlPanel; it closes whatever popup the reader currently
     * has active.
     */
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (fbReader!=null){
                fbReader.hideActivatePopup();
            }
        }
    };

    public BaiduTaskToastPopup(FBReader activity) {
        super(activity);
    }

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public void hide_() {
        super.hide_();
        // Drops a pending auto-hide so that it cannot later close a different popup that became
        // active in the meantime.
        ReaderApplicationLike.getMainThreadHandler().removeCallbacks(runnable);
    }

    @Override
    public void createControlPanel(final FBReader activity, RelativeLayout rootPanel) {

    }

    @Override
    public void createControlPanel(final FBReader activity, RelativeLayout rootPanel, Object... pArgs) {
        // A window already built for this activity is reused as it is, keeping its earlier message
        // and posting no new timer.
        if (myWindow != null && activity == myWindow.getActivity())
            return;

        // Without a response object as the first argument, nothing is built.
        if (pArgs.length <= 0 || !(pArgs[0] instanceof BaiduTaskResponse.DATA))
            return;

        final BaiduTaskResponse.DATA response = (BaiduTaskResponse.DATA) pArgs[0];

        myWindow = new CustomPopupWindow(activity, rootPanel, CustomPopupWindow.Location.BottomTopMenu);
        View view = activity.getLayoutInflater().inflate(R.layout.task_custom_center_toast, myWindow, false);
        toast_msg = (TextView) view.findViewById(R.id.toast_msg);
        toask_btn = (TextView) view.findViewById(R.id.toask_btn);

        toast_msg.setText(response.message);
        // The button is hidden only when both schema and button text are empty; if either one is
        // set, it stays visible.
        if (TextUtils.isEmpty(response.schema) && TextUtils.isEmpty(response.btnText)) {
            toask_btn.setVisibility(View.GONE);
        } else {
            toask_btn.setVisibility(View.VISIBLE);
            toask_btn.setText(response.btnText);
        }
        toask_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any failure in parsing or launching the URI, such as no app handling it, ends in
                // a short toast instead of an exception.
                try {
                    EventTracker.track("reader_baidutask_baidu_click");
                    Intent intentP = new Intent(Intent.ACTION_VIEW, Uri.parse(response.schema));
                    intentP.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    fbReader.startActivity(intentP);
                } catch (Exception e) {
                    SetToast.setToastStrShort(ReaderApplicationLike.getContext(), "未安装客户端");
                }
            }
        });
        // toastDuration is read as seconds, so "5" gives 5000 ms; null or non-numeric text keeps
        // the 3000 ms default.
        long delay = 3000;
        try {
            delay = Long.parseLong(response.toastDuration) * 1000;
        } catch (Exception e) {
        }
        ReaderApplicationLike.getMainThreadHandler().postDelayed(runnable, delay);
        myWindow.addView(view);
    }
}
