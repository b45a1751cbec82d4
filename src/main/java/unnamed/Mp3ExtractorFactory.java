/*
 * Supplies ExoPlayer with extractors for MP3 streams only.
 */
package unnamed;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.mp3.Mp3Extractor;

import java.util.List;
import java.util.Map;

public final class Mp3ExtractorFactory implements ExtractorsFactory {

    /**
     * One shared instance, since the factory holds no state.
     */
    public static final Mp3ExtractorFactory INSTANCE = new Mp3ExtractorFactory();

    /**
     * Each call returns a new single-element array holding a fresh Mp3Extractor.
     */
    public final Extractor[] createExtractors() {
        return new Extractor[]{new Mp3Extractor()};
    }

    /**
     * Passes this factory, the URI and the response-header map to ExoExtractors.createDefault,
     * which produces the result.
     */
    @Override
    public Extractor[] createExtractors(Uri uri, Map<String, List<String>> map) {
        return ExoExtractors.createDefault(this, uri, map);
    }
}
