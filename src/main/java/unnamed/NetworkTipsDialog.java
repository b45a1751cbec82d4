/*
 * Shows the player's network and error prompts in a single dialog whose content depends on a tip
 * type. setup stores the player binder, type, error code and listener. showDialog calls
 * refreshTips to set the title, text and buttons for that type. Button handlers send
 * TipsActionListener callbacks and click reports. Views are bound in findView from
 * createDialogView, which must run before refreshTips touches them. Every button path dismisses
 * first, and dismissDialog fires onClose once per shown dialog and drops the binder.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;

import com.torlebex.qmreader.R;
import com.torlebex.qmres.dialog.AbstractCustomDialog;

import java.util.HashMap;

/**
 * 播放器中网络相关的提示信息，目前统一一个类来处理所有的提示框
 */
public class NetworkTipsDialog extends AbstractCustomDialog {
    /** 3g/4g网络提示 */
    public static final int TYPE_NOT_WIFI = 1;
    /** 高音质播放失败提示 */
    public static final int TYPE_OFFLINE = 2;
    /** 流量播放提示 */
    public static final int TYPE_TRAFFIC = 7;

    /** 章节获取失败 */
    public static final int TYPE_CHAPTER_ERROR = 4;

    /** 书籍元信息获取失败 */
    public static final int TYPE_BOOK_ERROR = 3;
    /** chapterList获取失败 */
    public static final int TYPE_NETWORK_ERROR = 5;
    /** 本地播放失败 */
    public static final int TYPE_PLAYER_ERROR = 8;
    /** 其他播放错误 */

    public static final int TYPE_OTHER_ERROR = 9;

    /**
     * TTS数据获取失败
     */
    public static final int TYPE_TTS_ERROR = 6;

    public View dialogView;
    public TextView titleText;
    public TextView tipsText;

    public TextView continueButton;
    public TextView standardButton;
    public View clickMaskView;
    public TextView cancelButton;
    public Group trafficGroup;
    public TextView allowOnceButton, allowAlwaysButton;
    /** 是否是听书提示信息 */
    public boolean audioBook;
    /**
     * One of the TYPE_ constants. An unknown value only gets the reset layout in refreshTips, and
     * no action in the click handlers.
     */
    public int tipsType;
    /**
     * When non-null, appended in brackets to the tip text of some types.
     */
    public Integer errorCode;
    /**
     * Cleared in dismissDialog, so setup must run again before a later show.
     */
    public VoiceBinder playerBinder;
    public TipsActionListener listener;

    public NetworkTipsDialog(Activity context) {
        super(context);
    }

    @Override
    public View createDialogView(Activity activity) {
        LayoutInflater layoutInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialogView = layoutInflater.inflate(R.layout.network_tips_dialog_layout, null);
        findView(dialogView);
        return dialogView;
    }

    /**
     * playerBinder must be non-null, since it is dereferenced here. audioBook is true only when a
     * current book exists and reports itself as an audio book.
     */
    public void setup(VoiceBinder playerBinder, int type, Integer errorCode, @NonNull TipsActionListener listener) {
        this.playerBinder = playerBinder;
        this.audioBook = playerBinder.getCurrentBook() != null && playerBinder.getCurrentBook().isAudioBook();
        tipsType = type;
        this.errorCode = errorCode;
        this.listener = listener;
    }

    /** 按类型展示提示 */
    public final void refreshTips() {
        // These three lines reset the layout so a reused dialog does not keep the previous type's
        // layout. Each case then hides what it does not use. Example: TYPE_BOOK_ERROR, errorCode
        // 1002, non-audio book gives book_data_error_tips + "[1002]" with only the retry button.
        continueButton.setVisibility(View.VISIBLE);
        standardButton.setVisibility(View.VISIBLE);
        trafficGroup.setVisibility(View.GONE);
        switch (tipsType) {
            // The TTS error offers retry only; the standard button is hidden.
            case TYPE_TTS_ERROR:
                ClickEventReporter.reportClick("listen_nowordwin_#_show");
                titleText.setText(mContext.getString(R.string.error_tips));
                String ttsTips = mContext.getString(R.string.tts_data_error_tips);
                if (errorCode != null) {
                    ttsTips += "[" + errorCode + "]";
                }
                tipsText.setText(ttsTips);
                continueButton.setText(mContext.getString(R.string.player_retry));
                standardButton.setVisibility(View.GONE);
                break;
            case TYPE_NOT_WIFI:
                ClickEventReporter.reportClick("listen_notwifiwin_#_show");
                titleText.setText(mContext.getString(R.string.network_tips));
                tipsText.setText(mContext.getString(R.string.network_mobile_tips));
                continueButton.setText(mContext.getString(R.string.player_continue));
                standardButton.setText(mContext.getString(R.string.play_standard));
                break;
            case TYPE_OFFLINE:
                ClickEventReporter.reportClick("listen_offlinewin_#_show");
                titleText.setText(mContext.getString(R.string.error_tips));
                tipsText.setText(mContext.getString(R.string.height_quality_error_tips));
                continueButton.setText(mContext.getString(R.string.player_retry));
                standardButton.setText(mContext.getString(R.string.play_standard));
                break;
            case TYPE_BOOK_ERROR:
                ClickEventReporter.reportClick("listen_nowordwin_#_show");
                titleText.setText(mContext.getString(R.string.error_tips));
                //错误信息（有网络弱网等场景区分）+错误码
                String bookTips = mContext.getString(audioBook ? R.string.player_network_error_tips : R.string.book_data_error_tips);
                if (errorCode != null) {
                    bookTips += "[" + errorCode + "]";
                }
                tipsText.setText(bookTips);
                continueButton.setText(mContext.getString(R.string.player_retry));
                standardButton.setVisibility(View.GONE);
                break;
            case TYPE_CHAPTER_ERROR:
            case TYPE_NETWORK_ERROR:
                ClickEventReporter.reportClick("listen_nowordwin_#_show");
                titleText.setText(mContext.getString(R.string.network_tips));
                //错误信息（有网络弱网等场景区分）+错误码
                String tips = mContext.getString(audioBook ? R.string.player_network_error_tips : R.string.get_chapter_error_tips);
                if (errorCode != null) {
                    tips += "[" + errorCode + "]";
                }
                tipsText.setText(tips);
                continueButton.setText(mContext.getString(R.string.player_retry));
                // Audio books get retry only. Other books get a network-settings button, which
                // onStandardClick routes to onSettings.
                if (audioBook) {
                    standardButton.setVisibility(View.GONE);
                } else {
                    standardButton.setText(mContext.getString(R.string.goto_set_network));
                }
                break;
            // Traffic prompts replace both main buttons with the allow-once / allow-always group.
            case TYPE_TRAFFIC:
                titleText.setText(mContext.getString(R.string.player_network_traffic_title));
                tipsText.setText(mContext.getString(R.string.player_network_traffic_tips));
                continueButton.setVisibility(View.GONE);
                standardButton.setVisibility(View.GONE);
                trafficGroup.setVisibility(View.VISIBLE);
                break;
            case TYPE_PLAYER_ERROR:
                ClickEventReporter.reportClick("listen_offline_error_show");
                titleText.setText(mContext.getString(R.string.player_error_title));
                tipsText.setText(mContext.getString(R.string.player_network_error_tips));
                continueButton.setText(mContext.getString(R.string.player_retry));
                standardButton.setVisibility(View.GONE);
                break;
            case TYPE_OTHER_ERROR:
                titleText.setText(mContext.getString(R.string.player_error_title));
                String error = mContext.getString(R.string.player_other_error_tips);
                if (errorCode != null) {
                    error += "[" + errorCode + "]";
                }
                // Params are filled only when a binder and current book exist. Otherwise the
                // report goes out with an empty map. A null errorCode is sent as the string
                // "null".
                HashMap<String, String> params = new HashMap<>();
                if (playerBinder != null && playerBinder.getCurrentBook() != null) {
                    params.put("albumid", playerBinder.getCurrentBook().getBookId());
                    params.put("audioid", playerBinder.getCurrentBook().getBookChapterId());
                    params.put("tagid", playerBinder.getPlayPosition() + "");
                    params.put("adecode", errorCode + "");
                }
                ClickEventReporter.reportClickWithParams("listen_#_error_show", params);
                tipsText.setText(error);
                continueButton.setText(mContext.getString(R.string.player_retry));
                standardButton.setVisibility(View.GONE);
                break;
            // Other types keep the reset layout and leave the texts unchanged.
            default:
                break;
        }
    }

    public final void findView(View view) {
        titleText = view.findViewById(R.id.title_tv);
        tipsText = view.findViewById(R.id.tips_tv);
        cancelButton = view.findViewById(R.id.cancel);
        clickMaskView = view.findViewById(R.id.view_dialog_dg);
        continueButton = view.findViewById(R.id.play_continue);
        standardButton = view.findViewById(R.id.play_standard);
        trafficGroup = view.findViewById(R.id.group_traffic_tips);
        allowOnceButton = view.findViewById(R.id.allow_once);
        allowAlwaysButton = view.findViewById(R.id.allow_always);

        standardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStandardClick();
            }
        });
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onContinueClick();
            }
        });
        // Shared by both allow buttons, which it tells apart by view id. Because dismissDialog
        // runs first, listener.onClose fires before onAllow.
        View.OnClickListener trafficPlayClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickChecker.isFastClick(v)) {
                    return;
                }
                dismissDialog();
                if (listener != null) {
                    boolean isAlways = v.getId() == R.id.allow_always;
                    // Saves "2" for allow-always and "1" for allow-once.
                    saveRoamingChoice(isAlways ? "2" : "1");
                    listener.onAllow(isAlways, false);
                }
            }
        };
        allowOnceButton.setOnClickListener(trafficPlayClick);
        allowAlwaysButton.setOnClickListener(trafficPlayClick);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        // Covers the title, tips text and mask view, with a double-click guard. onMaskClick does
        // nothing here, so these taps only have an effect when a subclass overrides it.
        View.OnClickListener maskClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickChecker.isFastDoubleClick()) {
                    return;
                }
                onMaskClick();
            }
        };
        tipsText.setOnClickListener(maskClick);
        titleText.setOnClickListener(maskClick);
        clickMaskView.setOnClickListener(maskClick);
    }


    /** 保存流量允许选择 */
    public void saveRoamingChoice(String flag) {
        // Stores the choice under "ALBUM_4G_ROAMING_PLAY" in the reader's key-value store.
        ReaderStorage.getReaderMmkv().putString("ALBUM_4G_ROAMING_PLAY", flag);
    }

    public void onMaskClick() {
    }

    /** 取消 */
    public final void cancel() {
        // TYPE_PLAYER_ERROR and TYPE_OTHER_ERROR only dismiss, with no report. TYPE_TRAFFIC
        // reports nothing but calls onAllow(false, true) so the listener knows playback was
        // refused.
        dismissDialog();
        switch (tipsType) {
            case TYPE_NOT_WIFI:
                ClickEventReporter.reportClick("listen_notwifiwin_cancel_click");
                break;
            case TYPE_OFFLINE:
                ClickEventReporter.reportClick("listen_offlinewin_cancel_click");
                break;
            case TYPE_BOOK_ERROR:
            case TYPE_TTS_ERROR:
            case TYPE_CHAPTER_ERROR:
            case TYPE_NETWORK_ERROR:
                ClickEventReporter.reportClick("listen_nowordwin_cancel_click");
                break;
            case TYPE_TRAFFIC:
                if (listener != null) {
                    listener.onAllow(false, true);
                }
                break;
        }
    }

    /**
     * Returns silently after dismissing when no listener is set. TYPE_TRAFFIC matches no branch,
     * since its continue button is hidden.
     */
    public void onContinueClick() {
        dismissDialog();
        if (listener == null) {
            return;
        }
        if (tipsType == TYPE_NOT_WIFI) {
            // 继续播放
            listener.onPlay();
            ClickEventReporter.reportClick("listen_notwifiwin_play_click");
        } else if (tipsType == TYPE_OFFLINE) {
            // 再次检查
            listener.onRetry(false);
            ClickEventReporter.reportClick("listen_offlinewin_retry_click");
        } else if (tipsType == TYPE_TTS_ERROR || tipsType == TYPE_NETWORK_ERROR) {
            //重试
            listener.onRetry(false);
            ClickEventReporter.reportClick("listen_nowordwin_retry_click");
        } else if (tipsType == TYPE_CHAPTER_ERROR || tipsType == TYPE_BOOK_ERROR) {//章节，书籍出错，需要从书籍信息开始请求
            // true asks the listener to restart from the book information rather than only the
            // failed step.
            listener.onRetry(true);
            ClickEventReporter.reportClick("listen_nowordwin_retry_click");
        } else if (tipsType == TYPE_PLAYER_ERROR) {
            listener.onRetry(false);
            ClickEventReporter.reportClick("listen_offlinewin_retry_click");
        } else if (tipsType == TYPE_OTHER_ERROR) {
            listener.onRetry(false);
            ClickEventReporter.reportClick("listen_offlinewin_retry_click");
        }
    }

    /**
     * Only TYPE_NOT_WIFI and TYPE_OFFLINE (both onPlayTts) and the chapter/network errors
     * (onSettings) act. Other types only dismiss, matching refreshTips hiding this button for
     * them.
     */
    public void onStandardClick() {
        dismissDialog();
        if (listener == null) {
            return;
        }
        if (tipsType == TYPE_NOT_WIFI) {
            // 普通音质继续播放
            listener.onPlayTts();
            ClickEventReporter.reportClick("listen_notwifiwin_playtts_click");
        } else if (tipsType == TYPE_OFFLINE) {
            // 播放tts
            listener.onPlayTts();
            ClickEventReporter.reportClick("listen_offlinewin_playtts_click");
        } else if (tipsType == TYPE_CHAPTER_ERROR || tipsType == TYPE_NETWORK_ERROR) {
            // 去设置
            listener.onSettings();
            ClickEventReporter.reportClick("listen_nowordwin_settings_click");
        }
    }

    /**
     * The base dialog is shown first, and the content is filled only once a view exists.
     */
    @Override
    public void showDialog() {
        super.showDialog();
        if (dialogView != null) {
            dialogView.setVisibility(View.VISIBLE);
            refreshTips();
        }
    }

    /**
     * The isShow guard makes repeated dismiss calls do nothing, so onClose fires once per shown
     * dialog. audioBook is not cleared and keeps its value until the next setup.
     */
    @Override
    public void dismissDialog() {
        if (!isShow()) {
            return;
        }
        super.dismissDialog();
        if (dialogView != null) {
            dialogView.setVisibility(View.GONE);
        }
        notifyClose();
        playerBinder = null;
    }

    public final void notifyClose() {
        if (listener != null) {
            listener.onClose();
        }
    }

    /**
     * onRetry(true) means start again from the book information. onAllow's cancel flag is true
     * only when the traffic prompt was cancelled.
     */
    public interface TipsActionListener {
        /** 点击普通音质/Tts播放 */
        void onPlayTts();

        void onSettings();

        /** 点击继续播放 */
        void onPlay();

        /** 重试 */
        void onRetry(boolean chapterOrBook);

        /** 点击流量允许播放 */
        void onAllow(boolean allowAlways, boolean cancel);

        void onClose();
    }
}
