// Stand-in for ExoPlayer's Mp4Extractor. The stand-in player parses no media, so its factory method gives
// no extractors.
package com.google.android.exoplayer2.extractor.mp4;

import com.google.android.exoplayer2.extractor.Extractor;

public final class Mp4Extractor implements Extractor {

    public static Extractor[] b() {
        return new Extractor[0];
    }
}
