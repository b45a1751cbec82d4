// Stand-in for ExoPlayer's AdtsExtractor. The stand-in player parses no media, so its factory method gives
// no extractors.
package com.google.android.exoplayer2.extractor.ts;

import com.google.android.exoplayer2.extractor.Extractor;

public final class AdtsExtractor implements Extractor {

    public static Extractor[] a() {
        return new Extractor[0];
    }
}
