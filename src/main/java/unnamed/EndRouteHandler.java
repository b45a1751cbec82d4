package unnamed;

import android.content.Intent;

import androidx.annotation.NonNull;

/**
 * Route book/end: the page after a book's last chapter. The screen is named by class name, as the route table names its
 * screens; the router adds the request's extras.
 */
public class EndRouteHandler extends RouteHandler {

    @NonNull
    @Override
    public Intent createIntent(@NonNull HttpRequest request) {
        return new Intent().setClassName(request.getContext(), "com.torlebex.qmbook.finalchapter.view.FinalChapterActivity");
    }
}
