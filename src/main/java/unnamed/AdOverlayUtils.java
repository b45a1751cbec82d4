/*
 * Returns an empty immutable list of ad overlays for whatever provider is passed, null included.
 */
package unnamed;

import com.google.android.exoplayer2.ui.AdViewProvider;
import com.google.common.collect.ImmutableList;

import java.util.List;

public final class AdOverlayUtils {

  public static List getAdOverlays(AdViewProvider provider) {
    return ImmutableList.of();
  }
}
