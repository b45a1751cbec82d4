/*
 * Both methods always return null whatever their input, so callers get no family name and no
 * Typeface.
 */
package unnamed;

import android.graphics.Typeface;

public class FontResolver {

  public String resolveFamily(String family) {
    return null;
  }

  public Typeface loadTypeface(String path) {
    return null;
  }
}
