// Stand-in for ExoPlayer's OggExtractor. The stand-in player parses no media, so its factory method gives
// no extractors.
package com.google.android.exoplayer2.extractor.ogg;

import com.google.android.exoplayer2.extractor.Extractor;

public final class OggExtractor implements Extractor {

    public static Extractor[] a() {
        return new Extractor[0];
    }
}
