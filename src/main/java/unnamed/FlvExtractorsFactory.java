/*
 * ExoPlayer extractor factory tied to FlvExtractor, shared through the single INSTANCE.
 * createExtractors() returns the result of FlvExtractor's a(), and the overload that takes a URI
 * and headers passes this factory to ExoExtractors.
 */
package unnamed;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.flv.FlvExtractor;

import java.util.List;
import java.util.Map;

/**
 * An {@link ExtractorsFactory} that delegates to {@link FlvExtractor}.
 */
public final class FlvExtractorsFactory implements ExtractorsFactory {

  public static final FlvExtractorsFactory INSTANCE = new FlvExtractorsFactory();
  @Override
  public Extractor[] createExtractors() {
    return FlvExtractor.a();
  }

  @Override
  public Extractor[] createExtractors(Uri uri, Map<String, List<String>> responseHeaders) {
    // Passing this factory lets ExoExtractors use it together with the URI and response headers.
    return ExoExtractors.createExtractors(this, uri, responseHeaders);
  }
}
