/*
 * Builds one ordered list of authority handlers from six module services, then hands a URI to them
 * until one accepts it. The constructor asks each service for handlers, passing the same flags and
 * listener to all. It sums the sizes of the non-empty lists to size the ArrayList, then appends
 * the lists in a fixed order. That order is the dispatch priority. isSupportedScheme limits the
 * chain to three schemes, compared without regard to case.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.torlebex.qmutil.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * uri路由处理链
 *
 */
public class RouteHandlerChain extends UriInterceptor {
    public ArrayList<AuthorityHandler<?>> handlers;

    public RouteHandlerChain(Context context,
                             boolean loadByX5,
                             boolean isFromWebView,
                             boolean isNewTask,
                             boolean backEnable,
                             JsBridge.JsControlListener jsControlListener,
                             RewardCallback webViewListener
    ) {
        // index is only a capacity hint. It totals the handler counts so the list is allocated
        // once at the right size.
        int index = 0;
        List<AuthorityHandler<?>> pluginHandlers = UriRouter.getPluginService().getAuthorityHandlers(context, isNewTask, isFromWebView, loadByX5, backEnable, jsControlListener);
        if (TextUtil.isNotEmpty(pluginHandlers)) {
            index = index + pluginHandlers.size();
        }

        // Only the book service also receives the reward callback.
        List<AuthorityHandler<?>> bookHandlers = UriRouter.getBookService().getAuthorityHandlers(context, isNewTask, isFromWebView, loadByX5, backEnable, jsControlListener, webViewListener);
        if (TextUtil.isNotEmpty(bookHandlers)) {
            index = index + bookHandlers.size();
        }


        List<AuthorityHandler<?>> readerHandler = UriRouter.getReaderService().getAuthorityHandlers(context, isNewTask, isFromWebView, loadByX5, backEnable, jsControlListener);
        if (TextUtil.isNotEmpty(readerHandler)) {
            index = index + readerHandler.size();
        }

        List<AuthorityHandler<?>> mineHandlers = UriRouter.getMineService().getAuthorityHandlers(context, isNewTask, isFromWebView, loadByX5, backEnable, jsControlListener);
        if (TextUtil.isNotEmpty(mineHandlers)) {
            index = index + mineHandlers.size();
        }

        List<AuthorityHandler<?>> protocolHandlers = UriRouter.getProtocolService().getAuthorityHandlers(context, isNewTask, isFromWebView, loadByX5, backEnable, jsControlListener);
        if (TextUtil.isNotEmpty(protocolHandlers)) {
            index = index + protocolHandlers.size();
        }

        List<AuthorityHandler<?>> bookStoreHandlers = UriRouter.getBookStoreService().getAuthorityHandlers(context, isNewTask, isFromWebView, loadByX5, backEnable, jsControlListener);
        if (TextUtil.isNotEmpty(bookStoreHandlers)) {
            index = index + bookStoreHandlers.size();
        }

        // addAll runs on every list whatever the emptiness checks found, so each service has to
        // return a non-null list. An empty list simply adds nothing.
        handlers = new ArrayList<>(index);
        handlers.addAll(pluginHandlers);
        handlers.addAll(bookHandlers);
        handlers.addAll(readerHandler);
        handlers.addAll(mineHandlers);
        handlers.addAll(protocolHandlers);
        handlers.addAll(bookStoreHandlers);
    }

    @Override
    public boolean dispatch(@NonNull Uri uri, @NonNull UriMatchResult matchResult) {
        boolean result = false;
        // Handlers are tried in insertion order and the first one returning true stops the loop. A
        // plugin handler therefore shadows a later module's handler for the same URI. With no
        // match, or with no handlers at all, the result stays false.
        for (AuthorityHandler<?> iService : handlers) {
            result = iService.handle(uri, matchResult);
            if (result) {
                Logger.log(TAG, "新结构已处理");
                break;
            }
        }
        return result;
    }

    @Override
    public boolean isSupportedScheme(String scheme) {
        // Any other scheme, including null, yields false.
        return "xkmfxs".equalsIgnoreCase(scheme) || "freereader".equalsIgnoreCase(scheme) || "xmmfxs".equalsIgnoreCase(scheme);
    }
}
