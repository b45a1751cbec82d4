package unnamed;

import android.content.Context;

import java.util.HashMap;

/**
 * Receives every statistics event the app reports (CommonMethod): its id with its text
 * parameters or its parameter map.
 */
public interface EventCallback {

    void onEvent(Context context, String eventId, String params, HashMap<String, String> values);
}
