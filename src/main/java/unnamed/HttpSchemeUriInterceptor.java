/*
 * URI interceptor for web links. isSupportedScheme accepts "http" or "https" in any letter case.
 * handleUri opens the link through PageRouter.openUrl only when the interceptor was built for a
 * source other than a web view. For web-view sources it returns false and leaves the URI
 * unhandled. The constructor flags are stored unchanged and forwarded to openUrl.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

public class HttpSchemeUriInterceptor extends UriInterceptor {
    public final Context context;
    public final boolean isNewTask;
    public final boolean fromWebView;
    public final boolean isLoadedByX5;
    public final boolean backEnable;

    /**
     * The parameter order here (fromWebView, loadByX5, isNewTask, backEnable) differs from the
     * order passed to openUrl (isNewTask, fromWebView, isLoadedByX5, backEnable), so match
     * arguments by name when changing either.
     */
    public HttpSchemeUriInterceptor(Context context, boolean fromWebView, boolean loadByX5, boolean isNewTask, boolean backEnable) {
        this.context = context;
        this.isNewTask = isNewTask;
        this.fromWebView = fromWebView;
        this.isLoadedByX5 = loadByX5;
        this.backEnable = backEnable;
    }

    @Override
    public boolean isSupportedScheme(String scheme) {
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    @Override
    public boolean handleUri(@NonNull Uri uri, @NonNull UriMatchResult uriMatchResult) {
        // 非 webview 来源时直接打开链接
        if (!fromWebView) {
            // 非webview, 打开链接
            log("非webview, 打开链接");
            PageRouter.openUrl(context, uri.toString(), isNewTask, fromWebView, isLoadedByX5, backEnable);
            return true;
        } else {
            // 不处理
            log("webview, 不处理链接");
            return false;
        }
    }
}
