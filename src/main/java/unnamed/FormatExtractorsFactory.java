/*
 * Supplies ExoPlayer extractors for one fixed media format: the no-argument variant passes that
 * format to a DefaultMediaSourceFactory helper, and the URI and header variant hands this factory
 * to ExoExtractors.
 */
package unnamed;

import android.net.Uri;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;

import java.util.List;
import java.util.Map;

public final class FormatExtractorsFactory implements ExtractorsFactory {
  public final Format format;

  public FormatExtractorsFactory(Format format) {
    this.format = format;
  }

  @Override
  public final Extractor[] createExtractors() {
    return DefaultMediaSourceFactory.a(format);
  }

  @Override
  public Extractor[] createExtractors(Uri uri, Map<String, List<String>> responseHeaders) {
    return ExoExtractors.createExtractors(this, uri, responseHeaders);
  }
}
