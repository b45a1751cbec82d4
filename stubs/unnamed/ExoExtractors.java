// Stand-in for ExoPlayer's extractor helpers: the bodies of ExtractorsFactory's default method
// (the Uri-and-headers form gives the factory's plain extractors) and the default extractor set.
package unnamed;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.flac.FlacExtractor;
import com.google.android.exoplayer2.extractor.flv.FlvExtractor;
import com.google.android.exoplayer2.extractor.mkv.MatroskaExtractor;
import com.google.android.exoplayer2.extractor.mp3.Mp3Extractor;
import com.google.android.exoplayer2.extractor.mp4.FragmentedMp4Extractor;
import com.google.android.exoplayer2.extractor.mp4.Mp4Extractor;
import com.google.android.exoplayer2.extractor.ogg.OggExtractor;
import com.google.android.exoplayer2.extractor.ts.AdtsExtractor;
import com.google.android.exoplayer2.extractor.ts.TsExtractor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * All three Uri-and-headers forms ignore the uri and headers and return the factory's plain
 * createExtractors() result, as ExtractorsFactory's default method does; createDefaultExtractors
 * joins each format's extractors into one array.
 */
public final class ExoExtractors {

    private ExoExtractors() {
    }

    public static Extractor[] createExtractors(ExtractorsFactory factory, Uri uri, Map<String, List<String>> responseHeaders) {
        return factory.createExtractors();
    }

    public static Extractor[] createDefault(ExtractorsFactory factory, Uri uri, Map<String, List<String>> responseHeaders) {
        return factory.createExtractors();
    }

    public static Extractor[] createExtractorsForUri(ExtractorsFactory factory, Uri uri, Map<String, List<String>> responseHeaders) {
        return factory.createExtractors();
    }

    /**
     * The extractors of every format, in one array.
     */
    public static Extractor[] createDefaultExtractors() {
        List<Extractor> all = new ArrayList<>();
        all.addAll(Arrays.asList(MatroskaExtractor.a()));
        all.addAll(Arrays.asList(FragmentedMp4Extractor.a()));
        all.addAll(Arrays.asList(Mp4Extractor.b()));
        all.add(new Mp3Extractor());
        all.addAll(Arrays.asList(AdtsExtractor.a()));
        all.addAll(Arrays.asList(TsExtractor.a()));
        all.addAll(Arrays.asList(FlvExtractor.a()));
        all.addAll(Arrays.asList(OggExtractor.a()));
        all.addAll(Arrays.asList(FlacExtractor.a()));
        return all.toArray(new Extractor[0]);
    }
}
