/*
 * Declares two callback contracts with no logic. WebViewCallback lists requests a web page hands
 * to native code: login, sharing, navigation, payment, downloads, audio, page and screen settings,
 * clipboard, storage, and event and task reporting. RewardAdCallback receives a loaded reward ad
 * response.
 */
package unnamed;

import com.torlebex.qmservice.ad.entity.RewardAdResponse;
import com.torlebex.qmservice.app.webview.WebviewConfigModel;

/**
 * WebView 与原生交互的回调接口
 */
public interface WebViewBridgeCallbacks {

    /** WebView 向原生发起操作的回调 */
    interface WebViewCallback {
        /**
         * This contract fixes only method names and parameter types; how each string argument is
         * parsed is left to implementations.
         */
        void requestLogin(String loginParam);

        void onResultCode(int resultCode, String resultMessage);

        void shareContent(String shareTitle, String shareUrl, int shareType, String shareInfo);

        void openUrlInApp(String url);

        void openNative(String targetColumns);

        void setOrientation(int orientation);

        void showPayment(String paymentData);

        void downloadFile(String fileUrl);

        void playAudio(String audioUrl);

        void finishPage();

        void clearCache();

        void onTaskReport(int taskType, String taskData, String pageExtra);

        void setFullScreen(boolean fullScreen);

        void applyConfig(WebviewConfigModel config);

        void setRefreshEnabled(boolean enabled);

        void openPage(String scheme, String channel);

        void setPageTitle(String title);

        void copyText(String text);

        void showMessage(String message);

        void closeWebView();

        void refresh();

        void hideKeyboard();

        void setLoadingVisible(boolean visible);

        void openScheme(String scheme);

        void saveData(String key, String value);

        void reportEvent(int srt, String webViewType, String activeData);

        /** The page asks the web view to load another url in its place (redirect_webview). */
        void redirectWebView(String url);
    }

    /** 激励广告结果回调 */
    interface RewardAdCallback {
        /**
         * The single abstract method makes this interface usable as a lambda target.
         */
        void onRewardAdLoaded(RewardAdResponse rewardAdResponse);
    }
}
