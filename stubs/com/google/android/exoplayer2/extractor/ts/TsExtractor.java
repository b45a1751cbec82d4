// Stand-in for ExoPlayer's TsExtractor. The stand-in player parses no media, so its factory method gives
// no extractors.
package com.google.android.exoplayer2.extractor.ts;

import com.google.android.exoplayer2.extractor.Extractor;

public final class TsExtractor implements Extractor {

    public static Extractor[] a() {
        return new Extractor[0];
    }
}
