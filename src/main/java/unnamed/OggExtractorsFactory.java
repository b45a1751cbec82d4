/*
 * Gives ExoPlayer an Ogg extractor factory. The plain call returns whatever OggExtractor.a()
 * yields, and the URI and headers variant passes to ExoExtractors with this factory.
 */
package unnamed;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.ogg.OggExtractor;

import java.util.List;
import java.util.Map;

/**
 * An {@link ExtractorsFactory} that creates extractors through {@link OggExtractor}.
 */
public final class OggExtractorsFactory implements ExtractorsFactory {

    public static final OggExtractorsFactory INSTANCE = new OggExtractorsFactory();

    @Override
    public Extractor[] createExtractors() {
        return OggExtractor.a();
    }

    @Override
    public Extractor[] createExtractors(Uri uri, Map<String, List<String>> responseHeaders) {
        return ExoExtractors.createExtractors(this, uri, responseHeaders);
    }
}
