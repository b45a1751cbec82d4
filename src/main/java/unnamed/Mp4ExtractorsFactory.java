/*
 * Supplies ExoPlayer with extractors limited to MP4 through one shared INSTANCE.
 */
package unnamed;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.mp4.Mp4Extractor;

import java.util.List;
import java.util.Map;

/**
 * Factory for {@link Mp4Extractor} instances.
 */
public final class Mp4ExtractorsFactory implements ExtractorsFactory {

  public static final Mp4ExtractorsFactory INSTANCE = new Mp4ExtractorsFactory();

  @Override
  public final Extractor[] createExtractors() {
    // Delegates to Mp4Extractor.b().
    return Mp4Extractor.b();
  }

  @Override
  public Extractor[] createExtractors(Uri uri, Map<String, List<String>> responseHeaders) {
    // Passes this factory, the URI and the response headers to ExoExtractors.createExtractors,
    // which decides the result.
    return ExoExtractors.createExtractors(this, uri, responseHeaders);
  }
}
