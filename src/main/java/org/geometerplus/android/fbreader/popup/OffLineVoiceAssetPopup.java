/*
 * Shows a dialog that downloads the voice asset as soon as it is shown, displays percent progress,
 * and on completion closes itself and turns on voice mode. show_ starts the download through
 * downLoadAsset, and the listener callbacks switch between the progress text and the retry button
 * that findView bound during createControlPanel. The field offLineHidePopbyBack decides whether a
 * hide counts as a cancel. The retry, later and online-only buttons and a successful download
 * clear it before hiding, and initData sets it again each time the panel is created or reused.
 */
package org.geometerplus.android.fbreader.popup;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.torlebex.qmreader.R;
import com.torlebex.qmsdk.tools.SetToast;

import java.util.HashMap;
import java.util.Map;

import org.geometerplus.android.fbreader.FBReader;

import unnamed.AppContext;
import unnamed.AssetDownloadModel;
import unnamed.DownloadEntity;
import unnamed.PlaybackController;
import unnamed.PlayerManager;
import unnamed.SpeechConfigKeys;
import unnamed.EventTracker;

/**
 * 已废弃
 */
@Deprecated
public class OffLineVoiceAssetPopup extends ButtonsPopupPanel {
    public final static String ID = "offline_voice_download_popup";
    private static final String TAG = "OffLineVoiceAssetPopup";
    public TextView mProgress;
    public TextView mDownLoad;
    private final boolean isOffLine = true;
    /**
     * True means closing the popup counts as a cancel, so hide_ shows a toast and tracks a cancel
     * event. Only cancelDownload, playOnlineOnly and downLoadSuccess clear it, and initData sets it again.
     */
    private boolean offLineHidePopbyBack = true;
    /**
     * Drives the asset download; downLoadAsset starts every attempt through this model, including
     * retries.
     */
    private AssetDownloadModel downLoadModel;

    public OffLineVoiceAssetPopup(FBReader fbReader) {
        super(fbReader);
        downLoadModel = new AssetDownloadModel();
    }

    @Override
    public void createControlPanel(FBReader activity, RelativeLayout root) {
        createControlPanel(activity, root, new Object[]{});
    }


    @Override
    public void hide_() {
        super.hide_();
        if (offLineHidePopbyBack) {
            SetToast.setToastStrShort(AppContext.getContext(),"下载取消，无法开启听书模式");
            EventTracker.track("listen_ttssdkwin_cancel_click");
        }
    }

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public void show_(Object... params) {
        super.show_(params);
        downLoadAsset();
    }

    @Override
    public void createControlPanel(FBReader activity, RelativeLayout root, Object... params) {

        // When the window already belongs to this activity, nothing is inflated again. Only the
        // cancel flag is re-armed, so the views and listeners bound earlier stay in use.
        if (myWindow != null && activity == myWindow.getActivity())
        {
            initData(activity);
            return;
        }
        myWindow = new CustomPopupWindow(
                activity,
                root,
                CustomPopupWindow.Location.DialogPopup
        );

        // 加载
        View view = activity.getLayoutInflater().inflate(
                R.layout.voice_offline_download_dialog, myWindow, false);
        myWindow.addView(view);

        findView(view);
        initData(activity);
    }

    /**
     * Each call starts a download of the URL that PlayerManager gives at that moment. The retry
     * button calls it again after a failure.
     */
    private void downLoadAsset() {
        String url = PlayerManager.getInstance().getAssetUrl();
        downLoadModel.startDownload(url, new AssetDownloadModel.AssetDownloadListener() {

            @Override
            public void progress(DownloadEntity downloadEntity) {
                // Computed in double before truncating, so small fractions are not lost to integer
                // division; for example, 512 of 2048 bytes gives 25, shown as 25%.
                int progress = (int)(100.0*downloadEntity.getDownloadedSize()/downloadEntity.getTotalSize());
                mProgress.setText("听书功能开启中("+progress+"%)\n请稍后...");
            }

            @Override
            public void taskEnd(DownloadEntity downloadEntity) {
                // A download that finishes after the popup was closed does nothing, so voice mode
                // is not turned on behind the user's back.
                if(!isShowing()){
                    return;
                }

                downLoadSuccess();
            }

            @Override
            public void taskStart(DownloadEntity downloadEntity) {
                // INVISIBLE rather than GONE keeps the retry button's space, so the layout does
                // not shift between the progress and retry states.
                mProgress.setVisibility(View.VISIBLE);
                mDownLoad.setVisibility(View.INVISIBLE);
            }

            @Override
            public void taskError(DownloadEntity entity) {
                downLoadFail();
            }
        });

    }

    /**
     * Puts back the retry button with the failure text; the retry click handler compares against
     * this exact text to decide whether to track a re-download.
     */
    private void downLoadFail() {
        mProgress.setVisibility(View.INVISIBLE);
        mDownLoad.setVisibility(View.VISIBLE);
        mDownLoad.setText("下载失败，点击重试");


    }

    private void downLoadSuccess() {
        PlaybackController controller = PlayerManager.getInstance();

        // Cleared before hiding so that a hide_ run for this close does not show the cancel toast
        // or track a cancel.
        offLineHidePopbyBack = false;
        fbReader.hideActivatePopup();
        SetToast.setToastStrShort(AppContext.getContext(), "下载成功，开启听书模式");
        controller.enableVoiceMode();
        EventTracker.track("listen_ttssdkwin_download_succeed");
    }


    private void findView(View view) {
        mProgress = view.findViewById(R.id.voice_download_progress);
        mDownLoad = view.findViewById(R.id.voice_download_offline);
        mDownLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                downLoadAsset();
                // The re-download event is tracked only when the button still shows the failure
                // text, that is, when this click follows a failed attempt.
                if(mDownLoad!=null && "下载失败，点击重试".equals(mDownLoad.getText())){
                    EventTracker.track("listen_ttssdkwin_redown_click");
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        view.findViewById(R.id.voice_download_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                cancelDownload();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        view.findViewById(R.id.voice_online_only).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                playOnlineOnly();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Closes without the cancel toast but tracks its own "later" event instead.
     */
    public void cancelDownload() {
        offLineHidePopbyBack = false;
        fbReader.hideActivatePopup();
        EventTracker.track("listen_ttssdkwin_later_click");
    }

    /**
     * Switches playback to online only through a one-entry config map, then starts playback
     * without the asset.
     */
    public void playOnlineOnly(){
        offLineHidePopbyBack = false;
        fbReader.hideActivatePopup();
        PlaybackController controller = PlayerManager.getInstance();
        Map<String, String> map = new HashMap<>(2);
        map.put(SpeechConfigKeys.KEY_ONLY, SpeechConfigKeys.VALUE_ONLINE);
        controller.configure(map);
        controller.startPlayback();
    }

    /**
     * Called on every createControlPanel, so each new showing treats a plain close as a cancel
     * again.
     */
    private void initData(FBReader activity) {
        offLineHidePopbyBack = true;
    }
}
