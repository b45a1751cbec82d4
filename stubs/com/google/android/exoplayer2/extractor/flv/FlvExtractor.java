// Stand-in for ExoPlayer's FlvExtractor. The stand-in player parses no media, so its factory method gives
// no extractors.
package com.google.android.exoplayer2.extractor.flv;

import com.google.android.exoplayer2.extractor.Extractor;

public final class FlvExtractor implements Extractor {

    public static Extractor[] a() {
        return new Extractor[0];
    }
}
