package unnamed;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlebex.qmmodulecore.appinfo.entity.UriMatcherJson;
import com.torlebex.qmservice.reader.entity.KMBook;
import com.torlebex.qmutil.TextUtil;

/**
 * The reader module's links: "reader" opens the book the link names (id, type, title, author,
 * chapterId, image_link, alias_title) in the reader. Other authorities are left to the other
 * modules' handlers.
 */
public class ReaderAuthorityHandler extends AuthorityHandler<UriMatcherJson> {

    public final Context context;
    public final boolean newTask;
    public final boolean fromWebView;
    public final boolean loadByX5;
    public final boolean backEnable;
    public final WebViewBridgeCallbacks.WebViewCallback jsControlListener;

    public ReaderAuthorityHandler(Context context, boolean isNewTask, boolean fromWebView, boolean loadByX5,
                                  boolean backEnable, WebViewBridgeCallbacks.WebViewCallback jsControlListener) {
        this.context = context;
        this.newTask = isNewTask;
        this.fromWebView = fromWebView;
        this.loadByX5 = loadByX5;
        this.backEnable = backEnable;
        this.jsControlListener = jsControlListener;
    }

    @Override
    public boolean handleUri(@NonNull Uri uri, @NonNull RouteResult result, @Nullable UriMatcherJson matcherJson) {
        if (!"reader".equals(uri.getAuthority())) {
            return false;
        }
        // A link without a book id is the reader's, but there is nothing to open.
        if (matcherJson == null || TextUtil.isEmpty(matcherJson.id)) {
            log("reader link without a book: " + uri);
            return true;
        }
        KMBook book = new KMBook(matcherJson.id, TextUtil.replaceNullString(matcherJson.type, "0"), matcherJson.title,
                matcherJson.author, matcherJson.image_link, 0, "", matcherJson.alias_title);
        if (TextUtil.isNotEmpty(matcherJson.chapterId)) {
            book.setBookChapterId(matcherJson.chapterId);
        }
        return ReaderRouter.tryOpenReaderWithToast(context, book, "action.fromBookStore", newTask, true);
    }
}
