/*
 * Reads two ExoPlayer cache metadata entries: the redirect target under "exo_redir" and the
 * content length under "exo_len".
 */
package unnamed;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.cache.ContentMetadata;

public final class ContentMetadataUtils {
    @Nullable
    public static Uri getRedirectedUri(ContentMetadata contentMetadata) {
        String uriString = contentMetadata.get("exo_redir", (String) null);
        // A missing redirect entry gives null rather than a Uri.
        return uriString != null ? Uri.parse(uriString) : null;
    }

    public static long getContentLength(ContentMetadata contentMetadata) {
        // -1 is returned when no length is stored.
        return contentMetadata.get("exo_len", -1L);
    }
}
