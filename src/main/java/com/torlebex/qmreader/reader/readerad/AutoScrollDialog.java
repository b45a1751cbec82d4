/*
 * Shows a dialog that offers three choices for auto page turning: close, open VIP or watch a
 * video. createDialogView inflates the layout, and bindViews wires the three buttons to onClick.
 * onClick ignores rapid repeat taps, passes the choice to the Listener set through setListener,
 * reports a click event and dismisses the dialog. showDialog also reports a show event each time
 * the dialog is displayed.
 */
package com.torlebex.qmreader.reader.readerad;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torlebex.qmreader.R;
import com.torlebex.qmres.button.KMMainButton;
import com.torlebex.qmres.dialog.AbstractCustomDialog;

import unnamed.ClickEventReporter;
import unnamed.FastClickChecker;

/**
 * 类的作用：自动翻页开通VIP dialog
 **/
@NBSInstrumented
public class AutoScrollDialog extends AbstractCustomDialog implements View.OnClickListener {
    public TextView titleText;
    public TextView messageText;
    public TextView openVipText;
    public KMMainButton seeVideoButton;
    public ImageView closeButton;
    public View dialogView;
    /**
     * Receives the three choices; while it is null, any accepted click only dismisses the dialog.
     */
    public Listener listener;
    public View obtainBg;

    public AutoScrollDialog(Activity context) {
        super(context);
    }

    public final void bindViews(View view) {
        closeButton = (ImageView) view.findViewById(R.id.img_close);
        titleText = (TextView) view.findViewById(R.id.title_tv);
        messageText = (TextView) view.findViewById(R.id.msg_tv);
        openVipText = (TextView) view.findViewById(R.id.open_vip);
        seeVideoButton = (KMMainButton) view.findViewById(R.id.see_video);
        obtainBg = view.findViewById(R.id.obtain_bg);
        // Setting a listener makes this background view clickable, so taps on it are consumed and
        // do not reach the views beneath. The handler itself only wraps the click in the
        // instrumentation enter and exit calls.
        obtainBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // All three buttons share onClick, which tells them apart by view id.
        closeButton.setOnClickListener(this);
        openVipText.setOnClickListener(this);
        seeVideoButton.setOnClickListener(this);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void dismissDialog(boolean isNeedAnimator) {
        super.dismissDialog(isNeedAnimator);
    }

    @Override
    public View createDialogView(Activity activity) {
        dialogView = LayoutInflater.from(activity).inflate(R.layout.reader_auto_scroll_dialog, null);
        bindViews(dialogView);
        return dialogView;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        /*防误点处理*/
        if (FastClickChecker.isFastClick(v)) {
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        /* 防点穿处理*/
        if (listener == null) {
            dismissDialog();
            NBSActionInstrumentation.onClickEventExit();
            return;
        }

        int vId = v.getId();
        // Only the close, VIP and video ids are handled here; any other clicked id still falls
        // through to dismissDialog below.
        if (vId == R.id.img_close) {
            listener.onClose();
        } else if (vId == R.id.open_vip) {
            listener.onOpenVip();
            ClickEventReporter.reportClick("reader_autoread_vip_click");
        } else if (vId == R.id.see_video) {
            listener.onVideo();
            ClickEventReporter.reportClick("reader_autoread_adwin_click");
        }
        // Runs after every handled choice, so the listener callback always fires before the dialog
        // closes.
        dismissDialog();
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void showDialog() {
        super.showDialog();
        // Reported after the base class shows the dialog, once per showDialog call.
        ClickEventReporter.reportClick("reader_autoread_adwin_show");
    }

    public interface Listener {
        void onOpenVip();

        void onClose();

        void onVideo();
    }
}
