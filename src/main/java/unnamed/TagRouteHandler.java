package unnamed;

import android.content.Intent;

import androidx.annotation.NonNull;

/**
 * Route book/tag: the books of a tag. The screen is named by class name, as the route table names its
 * screens; the router adds the request's extras.
 */
public class TagRouteHandler extends RouteHandler {

    @NonNull
    @Override
    public Intent createIntent(@NonNull HttpRequest request) {
        return new Intent().setClassName(request.getContext(), "com.torlebex.qmbook.search.view.TagBookListActivity");
    }
}
