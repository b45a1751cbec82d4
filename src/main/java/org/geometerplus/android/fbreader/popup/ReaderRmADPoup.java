/*
 * A dialog offering ways to drop the ads: buying VIP or watching a reward video, with a close
 * button. createControlPanel inflates the layout and wires it once per activity. Later calls for
 * the same activity only reset offLineHidePopbyBack to true, and each button sets it to false
 * before hiding the popup. Each click also sends its own tracking event.
 */
package org.geometerplus.android.fbreader.popup;

import android.view.View;
import android.widget.RelativeLayout;

import com.torlebex.qmreader.R;
import com.torlebex.qmreader.bridge.BridgeManager;
import com.torlebex.qmres.button.KMMainButton;

import org.geometerplus.android.fbreader.FBReader;

import unnamed.EventTracker;

/**
 * 阅读器去广告弹窗
 */
public class ReaderRmADPoup extends ButtonsPopupPanel {
    public static final String ID = "reader_remove_ad_popup";
    public KMMainButton mOpenVip;
    public KMMainButton seeRewardVideo;

    private boolean offLineHidePopbyBack = true;

    public ReaderRmADPoup(FBReader application) {
        super(application);
    }

    private void findView(View containerView) {
        mOpenVip = containerView.findViewById(R.id.voice_open_vip);
        seeRewardVideo = containerView.findViewById(R.id.voice_see_video);
        // The ad service is asked whether the VIP-chance reward video is finished only when the
        // view is built. Reusing the window for the same activity does not check it again.
        boolean isVideoCompleted = BridgeManager.getADService().isVipChanceRewardVideoCompleted();
        if (!isVideoCompleted) {
            seeRewardVideo.setVisibility(View.VISIBLE);
        } else {
            seeRewardVideo.setVisibility(View.GONE);
        }
        containerView.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                offLineHidePopbyBack = false;
                fbReader.hideActivatePopup();
                EventTracker.track("listen_adwin_close_click");
            }
        });

        mOpenVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                offLineHidePopbyBack = false;
                fbReader.hideActivatePopup();
                // The popup is hidden before VIP payment is routed, with an empty string as the
                // second argument.
                BridgeManager.getPageRouterBridge().startVipPay(fbReader, "");
                EventTracker.track("reader_inchapter_noadvip_click");
            }
        });
        seeRewardVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                offLineHidePopbyBack = false;
                fbReader.hideActivatePopup();
                // Here the video button only hides the popup and tracks the click.
                EventTracker.track("reader_inchapter_watchvideos_click");
            }
        });
    }

    private void initData(FBReader application) {
        this.offLineHidePopbyBack = true;
    }

    @Override
    public void createControlPanel(FBReader application, RelativeLayout root) {
        createControlPanel(application, root, new Object[0]);
    }

    @Override
    public void createControlPanel(FBReader application, RelativeLayout root, Object... objs) {
        // When the window is reused for the same activity, only the flag is reset and no new view
        // is inflated.
        if (myWindow != null && application == myWindow.getActivity()) {
            initData(application);
            return;
        }
        myWindow = new CustomPopupWindow(application, root, CustomPopupWindow.Location.DialogPopup);

        View dialogLayout = application.getLayoutInflater().inflate(R.layout.reader_remove_ad_dialog, myWindow, false);
        myWindow.addView(dialogLayout);
        findView(dialogLayout);
        initData(application);
    }

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public void hide_() {
        super.hide_();
    }

    @Override
    public void show_(Object... args) {
        super.show_(args);
    }
}
