/*
 * Adapts ExoPlayer's ExtractorsFactory to the ExoExtractors helpers: the no-argument call returns
 * the default extractor set, and the URI call delegates with this factory, the URI and the
 * response-header map.
 */
package unnamed;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;

import java.util.List;
import java.util.Map;

public final class ExoExtractorsFactory implements ExtractorsFactory {

  public static final ExoExtractorsFactory INSTANCE = new ExoExtractorsFactory();

  public ExoExtractorsFactory() {}

  @Override
  public Extractor[] createExtractors() {
    return ExoExtractors.createDefaultExtractors();
  }

  @Override
  public Extractor[] createExtractors(Uri uri, Map<String, List<String>> map) {
    return ExoExtractors.createExtractorsForUri(this, uri, map);
  }
}
