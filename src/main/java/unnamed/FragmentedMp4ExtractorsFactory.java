/*
 * Supplies extractors for fragmented MP4 media through one shared instance: the plain method
 * returns the array from a static call on FragmentedMp4Extractor, and the URI-aware method passes
 * this factory, the URI and the response headers on to ExoExtractors.
 */
package unnamed;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.mp4.FragmentedMp4Extractor;

import java.util.List;
import java.util.Map;

/** {@link ExtractorsFactory} that delegates to {@link FragmentedMp4Extractor}. */
public final class FragmentedMp4ExtractorsFactory implements ExtractorsFactory {

  /**
   * The class holds no fields besides this constant, so every caller can share this one instance.
   */
  public static final FragmentedMp4ExtractorsFactory INSTANCE =
      new FragmentedMp4ExtractorsFactory();

  @Override
  public final Extractor[] createExtractors() {
    return FragmentedMp4Extractor.a();
  }

  @Override
  public Extractor[] createExtractors(Uri uri, Map<String, List<String>> responseHeaders) {
    return ExoExtractors.createExtractors(this, uri, responseHeaders);
  }
}
