/*
 * ExoPlayer extractor factory tied to TsExtractor, shared through the single INSTANCE.
 * createExtractors() returns the result of TsExtractor's a(), and the overload that takes a URI
 * and headers passes this factory to ExoExtractors.
 */
package unnamed;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.ts.TsExtractor;

import java.util.List;
import java.util.Map;

/**
 * An {@link ExtractorsFactory} that delegates to {@link TsExtractor}.
 */
public final class TsExtractorsFactory implements ExtractorsFactory {

  public static final TsExtractorsFactory INSTANCE = new TsExtractorsFactory();

  @Override
  public Extractor[] createExtractors() {
    return TsExtractor.a();
  }

  @Override
  public Extractor[] createExtractors(Uri uri, Map<String, List<String>> responseHeaders) {
    // Passing this factory lets ExoExtractors use it together with the URI and response headers.
    return ExoExtractors.createExtractors(this, uri, responseHeaders);
  }
}
