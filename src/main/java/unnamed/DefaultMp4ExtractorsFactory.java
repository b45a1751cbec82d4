package unnamed;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.mp4.Mp4Extractor;

/** Default {@link ExtractorsFactory} for MP4 extractors. */
public final class DefaultMp4ExtractorsFactory implements ExtractorsFactory {

  /** Singleton instance of {@code this}. */
  public static final DefaultMp4ExtractorsFactory INSTANCE = new DefaultMp4ExtractorsFactory();

  @Override
  public final Extractor[] createExtractors() {
    return Mp4Extractor.b();
  }
}
