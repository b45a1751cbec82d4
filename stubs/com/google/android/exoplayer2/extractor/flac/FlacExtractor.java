// Stand-in for ExoPlayer's FlacExtractor. The stand-in player parses no media, so its factory method gives
// no extractors.
package com.google.android.exoplayer2.extractor.flac;

import com.google.android.exoplayer2.extractor.Extractor;

public final class FlacExtractor implements Extractor {

    public static Extractor[] a() {
        return new Extractor[0];
    }
}
