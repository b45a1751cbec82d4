package unnamed;

import android.content.Intent;

import androidx.annotation.NonNull;

/**
 * Route book/original-history: the original area's history. The screen is named by class name, as the route table names its
 * screens; the router adds the request's extras.
 */
public class OriginalHistoryRouteHandler extends RouteHandler {

    @NonNull
    @Override
    public Intent createIntent(@NonNull HttpRequest request) {
        return new Intent().setClassName(request.getContext(), "com.torlebex.qmbook.originalarea.view.OriginalHistoryActivity");
    }
}
