package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

/**
 * Opens a link where it leads: a qmread:// link through its route (RouteRegistry), any other
 * through the link chain (getRouter): the app's authority links (freereader://…) to the modules'
 * handlers, a web link to the app's web page. Made per use: from a web page or not, whether to
 * load with X5 and whether to start a new task.
 */
public class LinkNavigator extends UrlSchemeHandler {
    public static final String TAG = "LinkNavigator";

    public final Context context;
    public final boolean loadByX5;
    public final boolean isNewTask;
    public boolean fromWebView;
    public boolean backEnable = true;
    public JsBridge.JsControlListener jsControlListener;
    public RewardCallback rewardListener;

    public LinkNavigator(Context context, boolean loadByX5, boolean isNewTask) {
        this.context = context;
        this.loadByX5 = loadByX5;
        this.isNewTask = isNewTask;
    }

    public static LinkNavigator create(Context context, boolean loadByX5, boolean isNewTask) {
        return new LinkNavigator(context, loadByX5, isNewTask);
    }

    public static LinkNavigator with(Context context, boolean loadByX5, boolean isNewTask) {
        return create(context, loadByX5, isNewTask);
    }

    public static LinkNavigator createHandler(Context context, boolean loadByX5, boolean isNewTask) {
        return create(context, loadByX5, isNewTask);
    }

    public LinkNavigator setFromWebView(boolean fromWebView) {
        this.fromWebView = fromWebView;
        return this;
    }

    /**
     * The web page's bridge and reward callbacks, handed on to the handlers of its links.
     */
    public LinkNavigator setListeners(JsBridge.JsControlListener jsControlListener, RewardCallback rewardListener) {
        this.jsControlListener = jsControlListener;
        this.rewardListener = rewardListener;
        return this;
    }

    /**
     * True when the link was opened.
     */
    public boolean handle(String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri;
        try {
            uri = Uri.parse(url.trim());
        } catch (Exception e) {
            return false;
        }
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase(Locale.US);
        if (RouteRegistry.DEFAULT_SCHEME.equals(scheme)) {
            RouteBuilder builder = new RouteBuilder(context, uri);
            if (isNewTask || !(context instanceof Activity)) {
                builder.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            return builder.start();
        }
        if (super.handleUrl(url.trim())) {
            return true;
        }
        Log.w(TAG, "no handler for " + url);
        return false;
    }

    /**
     * The link chain: the app's authority links go to the modules' handlers, web links (not from a
     * web page, which opens its own) to the app's web page.
     */
    @Override
    public UriRouter2 getRouter() {
        return new UriRouter2(new RouteHandlerChain(context, loadByX5, fromWebView, isNewTask, backEnable, jsControlListener, rewardListener),
                new HttpSchemeUriInterceptor(context, fromWebView, loadByX5, isNewTask, backEnable));
    }

    @Override
    public boolean handleUrl(String url) {
        return handle(url);
    }

    public boolean handleUri(String url) {
        return handle(url);
    }

    public boolean open(String url) {
        return handle(url);
    }
}
