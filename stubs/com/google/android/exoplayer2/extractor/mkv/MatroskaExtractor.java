// Stand-in for ExoPlayer's MatroskaExtractor. The stand-in player parses no media, so its factory method gives
// no extractors.
package com.google.android.exoplayer2.extractor.mkv;

import com.google.android.exoplayer2.extractor.Extractor;

public final class MatroskaExtractor implements Extractor {

    public static Extractor[] a() {
        return new Extractor[0];
    }
}
