/*
 * Single-method contract mapping a non-null Uri to a UriMatchResult.
 */
package unnamed;

import android.net.Uri;

import androidx.annotation.NonNull;

public interface UriResolver {
    UriMatchResult resolve(@NonNull Uri uri);
}
