// Stand-in for ExoPlayer's Mp3Extractor. The stand-in player parses no media.
package com.google.android.exoplayer2.extractor.mp3;

import com.google.android.exoplayer2.extractor.Extractor;

public final class Mp3Extractor implements Extractor {
}
