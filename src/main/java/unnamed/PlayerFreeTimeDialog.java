/*
 * Builds a dialog that offers opening VIP or watching a video, with texts chosen for album or
 * other content. setFreeTimeInfo supplies the callback, the album flag and the free count, which
 * bindViews reads to pick the texts. Every dismissal calls the callback's onClose. shouldLogClose
 * decides whether a dismissal also reports a close click, and showDialog resets it so each showing
 * starts out reporting.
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

public class PlayerFreeTimeDialog extends AbstractCustomDialog {
    public View freeTimePanel;
    public TextView openVipText;
    public TextView promoteTimelyText;
    public TextView voiceMsg;
    public KMMainButton seeVideoButton;
    public TextView voiceMsgTips;
    public FreeTimeCallback freeTimeCallback;
    public boolean isAlbum;
    public int freeCount;
    /**
     * True means the next dismissal reports a close click. The VIP and video buttons clear it
     * before dismissing.
     */
    public boolean shouldLogClose = true;

    public PlayerFreeTimeDialog(Activity context) {
        super(context);
    }

    @Override
    public View createDialogView(Activity activity) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDialogView = inflater.inflate(R.layout.player_free_time_dialog_layout, null);
        bindViews(mDialogView);
        return mDialogView;
    }

    @Override
    public void dismissDialog() {
        // Skipped while the dialog is not showing, so a repeated dismissal neither calls onClose
        // nor reports again.
        if (!isShow()) {
            return;
        }
        super.dismissDialog();
        if (mDialogView != null) {
            mDialogView.setVisibility(View.GONE);
        }
        if (freeTimeCallback != null) {
            freeTimeCallback.onClose();
        }
        if (shouldLogClose) {
            ClickEventReporter.reportClick("listen_adwin_close_click");
        }
    }

    /**
     * The texts depend on isAlbum and freeCount, so setFreeTimeInfo must run before this for its
     * values to show.
     */
    public final void bindViews(View itemView) {
        freeTimePanel = itemView.findViewById(R.id.free_time_pannel);
        // Consumes every touch on the panel so that touches do not pass to the views beneath.
        freeTimePanel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        openVipText = (TextView) itemView.findViewById(R.id.voice_open_vip);
        seeVideoButton = (KMMainButton) itemView.findViewById(R.id.voice_see_video);
        voiceMsg = (TextView) itemView.findViewById(R.id.voice_msg);
        voiceMsgTips = (TextView) itemView.findViewById(R.id.voice_msg_tips);
        promoteTimelyText = (TextView) itemView.findViewById(R.id.promote_timely);
        // Non-VIP users see the red point until they tap the VIP text on a given date.
        if (!BridgeManager.getAppUserBridge().isVipUser(mContext) && shouldShowRedPoint()) {
            promoteTimelyText.setVisibility(View.VISIBLE);
        } else {
            promoteTimelyText.setVisibility(View.GONE);
        }

        Resources res = mContext.getResources();
        // Albums show freeCount in the tip. Other content always formats the fixed argument "1小时"
        // (the reader's panel fills the same text with the voice's name).
        String msgTips = isAlbum ? res.getString(R.string.player_video_free_chapter, freeCount) : res.getString(R.string.reader_voice_video_msg, "1小时");
        voiceMsgTips.setText(msgTips);
        openVipText.setText(res.getString(R.string.voice_vip_msg));
        seeVideoButton.setText(res.getString(R.string.player_album_see_video));
        if (isAlbum) {
            voiceMsg.setVisibility(View.VISIBLE);
            voiceMsg.setText(res.getString(R.string.player_video_free_tips));
        } else {
            voiceMsg.setVisibility(View.GONE);
        }
        // Chooses the night or day button background once, when the view is bound.
        if (BridgeManager.getAppUserBridge().isDarkMode()) {
            seeVideoButton.setBackground(res.getDrawable(R.drawable.reader_btn_radius_40_selector_night));
        } else {
            seeVideoButton.setBackground(res.getDrawable(R.drawable.reader_btn_radius_40_selector));
        }
        View vClose = itemView.findViewById(R.id.img_close);
        vClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                shouldLogClose = true;
                dismissDialog();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Dismisses without a close report, though onClose still fires, then opens VIP payment. It
        // then hides the red point and stores today's date, so the point stays hidden for that
        // date.
        openVipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                shouldLogClose = false;
                dismissDialog();
                BridgeManager.getPageRouterBridge().startVipPay(mContext, "audiobook_unlock_vip");
                promoteTimelyText.setVisibility(View.GONE);
                saveRedPointState();
                if (isAlbum) {
                    ClickEventReporter.reportClick("audiobook_adwin_vip_click");
                } else {
                    ClickEventReporter.reportClick("listen_adwin_vip_click");
                }
                NBSActionInstrumentation.onClickEventExit();
            }

        });
        // onClose runs inside dismissDialog before onWatchVideo, so the callback sees the close
        // first.
        seeVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                shouldLogClose = false;
                dismissDialog();
                if (isAlbum) {
                    ClickEventReporter.reportClick("audiobook_adwin_video_click");
                } else {
                    ClickEventReporter.reportClick("listen_adwin_video_click");
                }
                if (freeTimeCallback != null) {
                    freeTimeCallback.onWatchVideo();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    public void setFreeTimeInfo(FreeTimeCallback freeTimeOverCallback, boolean isAlbum, int free_count) {
        this.freeTimeCallback = freeTimeOverCallback;
        this.isAlbum = isAlbum;
        this.freeCount = free_count;
    }

    /**
     * Resets the flag so that a dialog last closed by a button reports its next close.
     */
    @Override
    public void showDialog() {
        shouldLogClose = true;
        super.showDialog();
    }

    public interface FreeTimeCallback {
        void onWatchVideo();

        void onClose();
    }

    public void saveRedPointState() {
        ReaderStorage.getMmkvStore().putString("kEY_SHOW_FREE_TIME_DIALOG_SHOW_RED_POINT_UNLOCK_CHAPTER", ReaderUtil.getTodayDateString());
    }

    /**
     * True while the stored date differs from today's date string.
     */
    public boolean shouldShowRedPoint() {
        return !ReaderStorage.getMmkvStore().getString("kEY_SHOW_FREE_TIME_DIALOG_SHOW_RED_POINT_UNLOCK_CHAPTER", "").equals(ReaderUtil.getTodayDateString());
    }
}
