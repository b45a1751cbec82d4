/*
 * Dialog shown for a download that offers four actions: close, open VIP, watch a video, or pay
 * with coins. bindViews fills the message and the coin button from mData when the view is created.
 * It hides the coin option when mData is empty or the coin_download feature is forbidden, and
 * restyles the coin button in dark mode. Clicks on the four controls are passed to
 * DownloadDialogListener, when one is set, and then close the dialog.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torlebex.qmreader.R;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmres.button.KMMainButton;
import com.torlebex.qmres.dialog.AbstractCustomDialog;
import com.torlebex.qmutil.devices.KMScreenUtil;

@NBSInstrumented
public class VipDownloadDialog extends AbstractCustomDialog<String> implements View.OnClickListener {


    public DownloadDialogListener listener;

    public View rootView;
    public ImageView closeButton;
    public TextView    msgText;
    public TextView    openVipText;
    public KMMainButton seeVideoButton;
    public KMMainButton payByCoinButton;
    public View        obtainBgView;

    public void setListener(DownloadDialogListener listener) {
        this.listener = listener;
    }


    public VipDownloadDialog(Activity activity) {
        super(activity);
    }

    @Override
    public View createDialogView(Activity mActivity) {
        LayoutInflater mInflater = LayoutInflater.from(mActivity);
        rootView = mInflater.inflate(R.layout.reader_download_dialog, null);
        bindViews(rootView);
        return rootView;
    }

    public final void bindViews(View v) {
        closeButton = (ImageView) v.findViewById(R.id.img_close);
        msgText = (TextView) v.findViewById(R.id.msg_tv);
        openVipText = (TextView) v.findViewById(R.id.open_vip);
        seeVideoButton = (KMMainButton) v.findViewById(R.id.see_video);
        payByCoinButton = (KMMainButton) v.findViewById(R.id.pay_by_coin);
        obtainBgView = v.findViewById(R.id.obtain_bg);

        // A listener makes this background clickable, so taps on it are consumed and do nothing.
        obtainBgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        boolean isNightMode = BridgeManager.getAppUserBridge().isDarkMode();

        // Runs before the visibility checks below, so the coin button is restyled even when it
        // ends up hidden.
        initBtnStyle(isNightMode);

        closeButton.setOnClickListener(this);
        openVipText.setOnClickListener(this);
        seeVideoButton.setOnClickListener(this);
        // mData fills both the tip and the coin button label through the format strings; when it
        // is null or empty the no-coin tip is shown and the button hidden.
        if (!TextUtils.isEmpty(mData)) {
            msgText.setText(String.format(mContext.getString(R.string.reader_book_whole_download_download_tips), mData));
            payByCoinButton.setOnClickListener(this);
            payByCoinButton.setVisibility(View.VISIBLE);
            if (isNightMode) {
                payByCoinButton.setTextColor(ContextCompat.getColor(mContext, R.color.reader_text_222222_night));
            } else {
                payByCoinButton.setTextColor(ContextCompat.getColor(mContext, R.color.km_ui_button_selector_text_color_one));
            }
            payByCoinButton.setText(String.format(mContext.getString(R.string.reader_book_whole_download_pay_by_coins), mData));
        } else {
            msgText.setText(mContext.getString(R.string.reader_book_whole_download_no_coin_tips));
            payByCoinButton.setVisibility(View.GONE);
        }

        // setFlags replaces the paint's whole flag set with the underline flag rather than adding
        // it.
        openVipText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        // Checked after the mData branch so it wins: even with a non-empty mData, a forbidden
        // coin_download hides the button and restores the no-coin tip.
        if (BridgeManager.getFeatureBridge().forbiddenFeatures().contains("coin_download")) { //禁用金币下载功能 屏蔽金币下载
            payByCoinButton.setVisibility(View.GONE);
            msgText.setText(mContext.getString(R.string.reader_book_whole_download_no_coin_tips));
        }
    }

    private void initBtnStyle(boolean isNightMode) {

        // In day mode the layout's own background is kept.
        if (isNightMode) {
            // A StateListDrawable with one empty state set matches every state, so the button
            // looks the same pressed or not.
            StateListDrawable bg = new StateListDrawable();
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(Color.TRANSPARENT);
            shape.setShape(GradientDrawable.RECTANGLE);// 设置矩形
            // Stroke width 1 is in pixels; the corner radius comes from the dp_40 dimension
            // converted to pixels.
            shape.setStroke(1, ContextCompat.getColor(mContext, R.color.reader_text_222222_night));
            shape.setCornerRadius(KMScreenUtil.getDimensPx(mContext, R.dimen.dp_40));
            bg.addState(new int[]{}, shape);
            payByCoinButton.setBackground(bg);
        }

    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // Repeated taps on the same view within FastClickChecker's window are ignored without
        // closing the dialog.
        if(FastClickChecker.isFastClickOn(view)){
            NBSActionInstrumentation.onClickEventExit();
            return;
        }

        // Without a listener any click just closes the dialog.
        if (listener == null) {
            dismissDialog();
            NBSActionInstrumentation.onClickEventExit();
            return;
        }

        // An id outside these four still falls through to dismissDialog.
        int id = view.getId();

        if (id == R.id.img_close) {
            listener.onClose();

        } else if (id == R.id.open_vip) {
            listener.onOpenVip();

        } else if (id == R.id.see_video) {
            listener.onVideo();

        } else if (id == R.id.pay_by_coin) {
            listener.onPayByCoin();
        }

        dismissDialog();
        NBSActionInstrumentation.onClickEventExit();
    }


    /**
     * One callback per clickable control, each followed by closing the dialog.
     */
    public interface DownloadDialogListener {

        void onClose();

        void onOpenVip();

        void onVideo();

        void onPayByCoin();

    }

}
