package unnamed;

import android.content.Intent;

import androidx.annotation.NonNull;

/**
 * Route book/all-books: all books of a channel, with filters. The screen is named by class name, as the route table names its
 * screens; the router adds the request's extras.
 */
public class AllBooksRouteHandler extends RouteHandler {

    @NonNull
    @Override
    public Intent createIntent(@NonNull HttpRequest request) {
        return new Intent().setClassName(request.getContext(), "com.torlebex.qmbook.classify.view.ClassifyAllBooksActivity");
    }
}
