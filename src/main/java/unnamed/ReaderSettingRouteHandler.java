/*
 * Routes the reader host's /reader-setting path to the reading-settings screen by building an
 * explicit intent with the request's context.
 */
package unnamed;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.torlebex.qmreader.reader.ui.ReadSettingActivity;

@RouteAnnotation(path = "/reader-setting", host = "reader")
public class ReaderSettingRouteHandler extends RouteHandler {

    @NonNull
    @Override
    public Intent createIntent(@NonNull HttpRequest request) {
        return new Intent(request.getContext(), ReadSettingActivity.class);
    }
}
