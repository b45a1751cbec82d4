package unnamed;

import android.content.Intent;

import androidx.annotation.NonNull;

/**
 * A route that decides its screen when it opens: createIntent gives the intent for the request
 * (its context, link and the extras under RouteBuilder.FIELD_INTENT_EXTRA); the router adds the
 * extras, flags and request code and starts it.
 */
public abstract class RouteHandler {

    @NonNull
    public abstract Intent createIntent(@NonNull HttpRequest request);
}
