/*
 * Supplies ExoPlayer with ADTS extractors through the shared INSTANCE: the no-argument method
 * returns the array from AdtsExtractor.a(), while the URI-aware overload passes this factory, the
 * URI and the map to ExoExtractors.createExtractors.
 */
package unnamed;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.ts.AdtsExtractor;

import java.util.Map;

public final class AdtsExtractorsFactory implements ExtractorsFactory {
    public static final AdtsExtractorsFactory INSTANCE = new AdtsExtractorsFactory();

    @Override
    public Extractor[] createExtractors() {
        return AdtsExtractor.a();
    }


    @Override
    public Extractor[] createExtractors(Uri uri, Map map) {
        return ExoExtractors.createExtractors(this, uri, map);
    }

}
