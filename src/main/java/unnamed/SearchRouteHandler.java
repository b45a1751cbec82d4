package unnamed;

import android.content.Intent;

import androidx.annotation.NonNull;

/**
 * Route book/search: the search page. The screen is named by class name, as the route table names its
 * screens; the router adds the request's extras.
 */
public class SearchRouteHandler extends RouteHandler {

    @NonNull
    @Override
    public Intent createIntent(@NonNull HttpRequest request) {
        return new Intent().setClassName(request.getContext(), "com.torlebex.qmbook.search.view.SearchActivity");
    }
}
