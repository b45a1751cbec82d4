/*
 * Provides Matroska extractors to ExoPlayer through one shared instance; the overload that takes a
 * URI hands the work to ExoExtractors.
 */
package unnamed;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.mkv.MatroskaExtractor;

import java.util.Map;

/** Factory for {@link MatroskaExtractor} instances. */
public final class MatroskaExtractorsFactory implements ExtractorsFactory {

  public static final MatroskaExtractorsFactory instance = new MatroskaExtractorsFactory();

  @Override
  public Extractor[] createExtractors() {
    return MatroskaExtractor.a();
  }

  /**
   * Passes this factory itself, with the URI and response headers, to the helper rather than
   * building extractors here.
   */
  @Override
  public Extractor[] createExtractors(Uri uri, Map responseHeaders) {
    return ExoExtractors.createExtractors(this, uri, responseHeaders);
  }
}
