package unnamed;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.torlebex.qmreader.commonvoice.CommonVoiceActivityV2;

/**
 * Router entry for reader host path /reading-common_voice; opens the voice player
 * CommonVoiceActivityV2. The router adds the request's extras (the book under "IVB", the source).
 */
@RouteAnnotation(path = "/reading-common_voice", host = "reader")
public class VoiceRouteHandler extends RouteHandler {

    @NonNull
    @Override
    public Intent createIntent(@NonNull HttpRequest request) {
        return new Intent(request.getContext(), CommonVoiceActivityV2.class);
    }
}
