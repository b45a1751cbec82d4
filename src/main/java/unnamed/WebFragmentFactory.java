package unnamed;

import android.app.Activity;

/**
 * Makes the link handling of a web screen: a link the page opens that leads to one of the app's
 * screens (a qmread:// route) is opened there, a web link is loaded by the page itself.
 */
public class WebFragmentFactory {

    /**
     * @param loadByX5         web links the app opens itself go to the X5 web page
     * @param jsBridgeListener the page's bridge callbacks
     * @param rewardListener   the page's reward video callbacks
     */
    public static UrlInterceptor create(Activity activity, boolean loadByX5,
                                        JsBridge.JsControlListener jsBridgeListener,
                                        RewardCallback rewardListener) {
        final LinkNavigator navigator = LinkNavigator.create(activity, loadByX5, false).setFromWebView(true)
                .setListeners(jsBridgeListener, rewardListener);
        return new UrlInterceptor() {
            @Override
            public boolean intercept(String url) {
                return navigator.handle(url);
            }
        };
    }
}
