/*
 * A dialog that offers to unlock listening either by watching a video or by opening VIP payment,
 * with a message that shows freeCount. freeCount enters the message only when bindViews runs
 * during view creation, so a later setFreeTimeInfo changes the callback but not the text already
 * shown. A promotion marker is shown to non-VIP users on any day the stored date string differs
 * from today's, and tapping the VIP button stores today's date. reportCloseClick decides whether a
 * dismissal is reported as a close click, and each button sets it before dismissing.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmreader.R;
import com.torlebex.qmreader.ReaderUtil;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmres.button.KMMainButton;
import com.torlebex.qmres.dialog.AbstractCustomDialog;

public class FreeTimeUnlockDialog extends AbstractCustomDialog {
    /**
     * Number formatted into the message tips string by bindViews.
     */
    public int freeCount;

    public FreeTimeUnlockDialog(Activity content) {super(content);}

    public View freeTimePanel;

    public FreeTimeOverCallback callback;

    public TextView openVipView;
    public KMMainButton seeVideoButton;

    public TextView messageTips;
    public TextView promoteTimelyView;

    /**
     * True for the close icon and after showDialog; the VIP and video buttons clear it so their
     * own dismissal is not reported as a close.
     */
    public boolean reportCloseClick = true;


    /**
     * Sets what the buttons call back and the count for the message; the count only shows if this
     * runs before bindViews.
     */
    public void setFreeTimeInfo(FreeTimeOverCallback callback, int free_count) {
        this.callback = callback;
        freeCount = free_count;
    }

    @Override
    public View createDialogView(Activity content) {
        LayoutInflater inflater =
                (LayoutInflater)content.getSystemService(Context.LAYOUT_INFLATER_SERVICE); // 用于layout----> View
        mDialogView = inflater.inflate(R.layout.voice_unlock_chapter_dialog_layout, null);
        bindViews(mDialogView);

        return mDialogView;
    }

    @Override
    public void showDialog() {
        // Reset on every show so that a button tap that cleared the flag during an earlier showing
        // does not suppress close reporting now.
        reportCloseClick = true;
        super.showDialog();
    }

    @Override
    public void dismissDialog() {
        // When the dialog is not showing, this returns early, so neither onClose nor the close
        // report fires.
        if (!isShow()) {
            return;
        }
        super.dismissDialog();
        if (null != mDialogView) {
            mDialogView.setVisibility(View.GONE);
        }
        if (null != callback) {
            // onClose runs on every dismissal path, so for the video button the callback receives
            // onClose first and then onSeeVideoClick.
            callback.onClose();
        }
        if (reportCloseClick) {
            ClickEventReporter.reportClick("listen_adwin_close_click");
        }
    }


    public final void bindViews(View contentView) {
        freeTimePanel = contentView.findViewById(R.id.free_time_pannel);
        // Consuming every touch on the panel keeps taps on its empty areas from reaching anything
        // beneath it.
        freeTimePanel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        openVipView = contentView.findViewById(R.id.voice_open_vip);
        seeVideoButton = contentView.findViewById(R.id.voice_see_video);
        messageTips = contentView.findViewById(R.id.voice_msg_tips);
        promoteTimelyView = contentView.findViewById(R.id.promote_timely);

        // VIP users never see the promotion view; for everyone else it follows isRedPointPending.
        if (BridgeManager.getAppUserBridge().isVipUser(mContext)) {
            promoteTimelyView.setVisibility(View.GONE);
        } else {
            if (isRedPointPending()) {
                promoteTimelyView.setVisibility(View.VISIBLE);
            } else {
                promoteTimelyView.setVisibility(View.GONE);
            }
        }

        Resources resources = mContext.getResources();
        messageTips.setText(resources.getString(R.string.player_video_free_chapter, freeCount));
        seeVideoButton.setText(resources.getString(R.string.player_album_see_video));

        if (BridgeManager.getAppUserBridge().isDarkMode()) {
            seeVideoButton.setBackground(resources.getDrawable(R.drawable.reader_btn_radius_40_selector_night));
        } else {
            seeVideoButton.setBackground(resources.getDrawable(R.drawable.reader_btn_radius_40_selector));
        }
        contentView.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                reportCloseClick = true;
                dismissDialog();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        openVipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Cleared before dismissing so this path records its own VIP click event instead
                // of a close click.
                reportCloseClick = false;
                dismissDialog();

                BridgeManager.getPageRouterBridge().startVipPay(mContext, "listen_unlock_vip");

                // Hiding the view and storing today's date keeps the marker away until the date
                // string changes.
                promoteTimelyView.setVisibility(View.GONE);
                markRedPointShown();
                ClickEventReporter.reportClick("listen_unlock_vip_click");
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        seeVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Cleared before dismissing; the video callback then runs after onClose has
                // already been called.
                reportCloseClick = false;
                dismissDialog();
                if (null != callback) {
                    callback.onSeeVideoClick();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }

    /**
     * Stores today's date string under a fixed MMKV key; isRedPointPending compares against it.
     */
    public void markRedPointShown() {
        String today = ReaderUtil.getTodayDateString();
        ReaderStorage.getMmkvStore().putString("kEY_SHOW_FREE_TIME_DIALOG_SHOW_RED_POINT_UNLOCK_VOICE", today);
    }

    /**
     * Pending whenever the stored date differs from today's date string, so one markRedPointShown
     * hides the marker for the rest of that day only.
     */
    public boolean isRedPointPending() {

        String today = ReaderUtil.getTodayDateString();
        String lastMarkDay = ReaderStorage.getMmkvStore().getString("kEY_SHOW_FREE_TIME_DIALOG_SHOW_RED_POINT_UNLOCK_VOICE", "");

        return !lastMarkDay.equals(today);
    }

    public interface FreeTimeOverCallback {
        void onSeeVideoClick();

        void onClose();
    }
}
