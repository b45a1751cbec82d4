package unnamed;

import android.content.Intent;

import androidx.annotation.NonNull;

/**
 * Route book/audio-book-detail: an audio book's detail. The screen is named by class name, as the route table names its
 * screens; the router adds the request's extras.
 */
public class AudioBookDetailRouteHandler extends RouteHandler {

    @NonNull
    @Override
    public Intent createIntent(@NonNull HttpRequest request) {
        return new Intent().setClassName(request.getContext(), "com.torlebex.qmbook.audiobook.view.AudioBookDetailActivity");
    }
}
