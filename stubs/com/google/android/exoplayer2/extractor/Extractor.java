// Stand-in for ExoPlayer's Extractor: the stand-in player reads no container, so an extractor only
// names its format.
package com.google.android.exoplayer2.extractor;

public interface Extractor {
}
